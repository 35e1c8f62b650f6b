/*
 * Treats one fixed source and operation pair, matched ignoring case, apart: it is never sent
 * directly and is buffered only after a recoverable error. Every other pair is sent and never
 * buffered.
 */
package m1x.webservice;

import m1x.webservice.model.ServiceException;

public class DefaultRequestFilter implements RequestFilter {
    @Override
    public boolean allowsRequest(String source, String operation) {
        return (!"M1xDomainService".equalsIgnoreCase(source) || !"SubmitMobileUserActivity".equalsIgnoreCase(operation) );
    }

    @Override
    public boolean allowsBufferedRequest(String source, String operation, ServiceException error) {
        return error.isRecoverable() && "M1xDomainService".equalsIgnoreCase(source) && "SubmitMobileUserActivity".equalsIgnoreCase(operation);
    }
}
