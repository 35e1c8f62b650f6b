/*
 * OkHttp interceptor that copies each outgoing request with its User-Agent header set to the fixed
 * string given at construction, then passes the copy down the chain.
 */
package streamed.request;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class UserAgentInterceptor implements Interceptor {
    public final String userAgent;

    public UserAgentInterceptor(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request requestObject = chain.request();
        Request.Builder builder = requestObject.newBuilder();
        // header() replaces any existing value rather than adding one, so only one User-Agent is
        // sent.
        builder.header("User-Agent", userAgent);
        Request finalRequest = builder.build();
        return chain.proceed(finalRequest);
    }
}
