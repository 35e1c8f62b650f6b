/*
 * Combines several filters: a request is allowed only when every filter allows it, and buffered
 * when any filter allows buffering. With no filters, requests are allowed and never buffered.
 */
package m1x.webservice;

import m1x.webservice.model.ServiceException;

import java.util.ArrayList;
import java.util.List;

public class CompositeRequestFilter implements RequestFilter {

    public List<RequestFilter> filters = new ArrayList( 1 );

    @Override
    public boolean allowsRequest(String source, String operation) {
        boolean value = true;

        for (RequestFilter f : this.filters) {
            // &= and |= do not short-circuit, so every filter is asked even once the result is
            // settled.
            value &= f.allowsRequest( source, operation );
        }

        return value;
    }

    @Override
    public boolean allowsBufferedRequest(String source, String operation, ServiceException error) {
        boolean value = false;
        for (RequestFilter f : this.filters ) {
            value |= f.allowsBufferedRequest( source, operation,error );
        }

        return value;
    }
}
