/*
 * Decides for each source and operation whether a request is sent, and whether a failed one is
 * buffered.
 */
package m1x.webservice;

import m1x.webservice.model.ServiceException;

public interface RequestFilter {
    boolean allowsRequest(String source, String operation);

    boolean allowsBufferedRequest(String source, String operation, ServiceException error);
}
