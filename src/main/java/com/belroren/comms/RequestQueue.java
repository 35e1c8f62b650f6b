package com.belroren.comms;

import m1x.webservice.DateFormatter;

/**
 * The queue of deferred requests of the helper (the request buffer).
 */
public final class RequestQueue {

    /**
     * Drops every queued request.
     */
    public void clear() {
        DateFormatter.clearBuffer();
    }
}
