package streamed.request;

import i.d0.f.f_2;
import i.s;
import i.w;
import i.z;

/**
 * Adds the given User-Agent header to every request that passes through the chain.
 */
public class UserAgentInterceptor implements s {
    public final String userAgent;

    public UserAgentInterceptor(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public z a(s.a chain) {
        // Depends on the chain being this concrete type, so its request and other fields can be
        // read and passed on unchanged.
        f_2 request = (f_2) chain;
        w requestObject = request.f;
        w.a builder = new w.a(requestObject);
        builder.b("User-Agent", userAgent);
        w finalRequest = builder.a();
        return request.b(finalRequest,
                request.b,
                request.c,
                request.d
        );
    }
}
