/*
 * A stateless RxJava map function that passes each Response to ConfigRequest.logResponse and
 * returns it unchanged. Any non-Response input fails the cast.
 */
package app.vote;

import com.ixtaro.toupiao.model.Response;

import io.reactivex.functions.Function;

public final class ResponseLogger implements Function {
    public static final ResponseLogger instance = new ResponseLogger();

    private ResponseLogger() {
    }

    @Override
    public final Object apply(Object o) throws Exception {
        Response response = (Response) o;
        ConfigRequest.logResponse(response);
        return response;
    }
}
