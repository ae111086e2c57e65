/*
 * Builds the Retrofit instance behind the API: OkHttp with a 10 MiB response cache, fixed
 * timeouts, RxJava2 call adapters and the injected converter. One interceptor adds the common
 * parameters to requests whose URL starts with baseUrl and, in debug mode, logs the method and
 * URL. The CommonParams is created once, but getParams is called for each request, so its dynamic
 * values are fresh every time.
 */
package com.ixtaro.toupiao.network;

import com.ixtaro.toupiao.network.params.CommonParams;
import com.ixtaro.toupiao.util.log.Logger;

import java.io.File;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * OkHttp + Retrofit（RxJava2），每个发往 baseUrl 的请求都带上公共参数：
 * 表单 POST 放在表单字段里，其他请求放在查询参数里
 */
public class ApiClient {

    public interface HeaderConfig {
        CommonParams createCommonParams();
    }

    private final Retrofit retrofit;

    public ApiClient(String baseUrl, File cacheFile, boolean debug, Converter.Factory converterFactory, HeaderConfig config) {
        CommonParams commonParams = config.createCommonParams();
        // 10 * 1024 * 1024 is a 10485760-byte cache limit in cacheFile.
        OkHttpClient client = new OkHttpClient.Builder()
                .cache(new Cache(cacheFile, 10 * 1024 * 1024))
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    // This is a plain string prefix test, so requests to any other host go out
                    // unchanged.
                    if (request.url().toString().startsWith(baseUrl)) {
                        request = addParams(request, commonParams.getParams());
                    }
                    if (debug) {
                        Logger.debug(request.method() + " " + request.url());
                    }
                    return chain.proceed(request);
                })
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(converterFactory)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * Form POST bodies are rebuilt with the extra fields; every other request, including GETs and
     * non-form bodies, gets them as query parameters. A key the request already has is never
     * overwritten, and null values are skipped. Example: a form with uid=5 and common parameters
     * uid=9 and v=2 is sent as uid=5&v=2.
     */
    private static Request addParams(Request request, Map<String, String> params) {
        if (request.body() instanceof FormBody) {
            FormBody body = (FormBody) request.body();
            FormBody.Builder builder = new FormBody.Builder();
            Set<String> names = new HashSet<>();
            for (int i = 0; i < body.size(); i++) {
                // The existing pairs are copied in encoded form so they are not encoded a second
                // time. Decoded names are recorded for the duplicate check.
                builder.addEncoded(body.encodedName(i), body.encodedValue(i));
                names.add(body.name(i));
            }
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (!names.contains(entry.getKey()) && entry.getValue() != null) {
                    builder.add(entry.getKey(), entry.getValue());
                }
            }
            // The original method is kept; only the body changes.
            return request.newBuilder().method(request.method(), builder.build()).build();
        }
        HttpUrl.Builder url = request.url().newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // The check reads the original URL, so a duplicate key inside params itself would be
            // added only once per entry.
            if (request.url().queryParameter(entry.getKey()) == null && entry.getValue() != null) {
                url.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return request.newBuilder().url(url.build()).build();
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }
}
