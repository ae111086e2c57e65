// Stand-in for the aliyun SLS (log service) android SDK com.aliyun.sls.android.sdk.LOGClient: posts log groups
// to a log store. The stand-in hands each record to the app's own log instead and reports success.
package com.aliyun.sls.android.sdk;

import android.content.Context;

import com.aliyun.sls.android.sdk.core.auth.PlainTextAKSKCredentialProvider;
import com.aliyun.sls.android.sdk.core.callback.CompletedCallback;
import com.aliyun.sls.android.sdk.model.Log;
import com.aliyun.sls.android.sdk.request.PostLogRequest;
import com.aliyun.sls.android.sdk.result.PostLogResult;
import com.ixtaro.toupiao.util.log.Logger;

public class LOGClient {

    private final String endpoint;

    public LOGClient(Context context, String endpoint, PlainTextAKSKCredentialProvider credentialProvider,
                     ClientConfiguration configuration) {
        this.endpoint = endpoint;
    }

    public void asyncPostLog(PostLogRequest request, CompletedCallback<PostLogRequest, PostLogResult> callback) {
        for (Log log : request.logGroup.getLogs()) {
            Logger.log("SLS " + endpoint + "/" + request.project + "/" + request.logStore + ": " + log.GetContent());
        }
        // Succeeds at once; the SDK answers only after its network post.
        callback.onSuccess(request, new PostLogResult());
    }
}
