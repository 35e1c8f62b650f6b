/*
 * Lets callers empty the helper's buffered fetches through WebServiceHelper.
 */
package com.belroren.comms;

import m1x.webservice.WebServiceHelper;

/**
 * The queue of deferred requests of the helper (the request buffer).
 */
public final class RequestQueue {

    /**
     * Drops the queued requests that are waiting to run; what the user submitted is still sent.
     */
    public void clear() {
        WebServiceHelper.clearBufferedFetches();
    }
}
