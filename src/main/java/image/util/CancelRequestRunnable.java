package image.util;

import e.c.a.f_2;

/**
 * Wraps a request so its d() call can be posted to run later, for example on another thread.
 */
public final class CancelRequestRunnable implements Runnable {
    public final f_2 request;

    public CancelRequestRunnable(f_2 request) {
        this.request = request;
    }

    @Override
    public void run() {
        request.d();
    }
}
