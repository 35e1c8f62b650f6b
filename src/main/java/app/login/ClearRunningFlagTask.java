/*
 * A Runnable that, when run, sets the owner NavigationController's resumed flag to false.
 */
package app.login;

public class ClearRunningFlagTask implements Runnable {
    public final NavigationController owner;

    public ClearRunningFlagTask(NavigationController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.resumed = false;
    }
}
