/*
 * A Runnable that starts the stored intent from the owner's activity. When finishAfter is set, it
 * then finishes that activity, so the started screen takes its place.
 */
package app.login;

import android.content.Intent;

public class DeferredActivityLaunch implements Runnable {
    public final NavigationController owner;
    public final Intent intent;
    public final boolean finishAfter;

    public DeferredActivityLaunch(NavigationController owner, Intent intent, boolean finishAfter) {
        this.owner = owner;
        this.intent = intent;
        this.finishAfter = finishAfter;
    }

    @Override
    public void run() {
        owner.activity.startActivity(intent);
        if (finishAfter) {
            owner.activity.finish();
        }
    }
}
