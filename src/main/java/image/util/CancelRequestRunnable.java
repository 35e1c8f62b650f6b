package image.util;

import com.bumptech.glide.Glide;

/**
 * Wraps a request so its clearMemory() call can be posted to run later, for example on another thread.
 */
public final class CancelRequestRunnable implements Runnable {
    public final Glide request;

    public CancelRequestRunnable(Glide request) {
        this.request = request;
    }

    @Override
    public void run() {
        request.clearMemory();
    }
}
