package android.support.customtabs;

import android.os.IInterface;

/**
 * Callback interface a session hands to {@link ICustomTabsService#newSession}; only its binder
 * travels to the service.
 */
public interface ICustomTabsCallback extends IInterface {
}
