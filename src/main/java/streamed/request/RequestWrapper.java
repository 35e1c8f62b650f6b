package streamed.request;

import i.z;

/**
 * Holds a mutable body reference that can be replaced after the wrapper is made.
 */
public class RequestWrapper {

    public z body;

    public RequestWrapper(z body) {
        this.body = body;
    }
}
