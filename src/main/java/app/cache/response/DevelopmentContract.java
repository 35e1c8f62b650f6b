/*
 * Holds only the content URI for development data.
 */
package app.cache.response;

import android.net.Uri;

public final class DevelopmentContract {

    public static final DevelopmentContract NONE = null;

    public static final Uri CONTENT_URI = Uri.parse("content://com.coinsglobal.msales/development");
}
