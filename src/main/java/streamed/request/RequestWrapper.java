/*
 * Holds a single OkHttp Response in a mutable public field named body.
 */
package streamed.request;

import okhttp3.Response;

public class RequestWrapper {

    public Response body;

    public RequestWrapper(Response body) {
        this.body = body;
    }
}
