/*
 * A stateless RxJava map function that hands each Response to ConfigRequest.validateResponse and
 * returns it unchanged. An exception thrown there ends the stream with an error.
 */
package app.vote;

import com.ixtaro.toupiao.model.Response;

import io.reactivex.functions.Function;

public final class ResponseValidator implements Function {
    public static final ResponseValidator instance = new ResponseValidator();

    private ResponseValidator() {
    }

    @Override
    public final Object apply(Object o) throws Exception {
        Response response = (Response) o;
        ConfigRequest.validateResponse(response);
        return response;
    }
}
