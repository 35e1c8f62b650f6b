package app.login;

import java.util.TimerTask;

/**
 * Task that implements response to refresh timer.
 */
public class RefreshTimerTask extends TimerTask
{
    public final SplashActivity splash;

    public RefreshTimerTask(SplashActivity splash) {
        this.splash = splash;
    }

    @Override
    public void run()
    {
        // Runs on the timer thread, not on the main thread.
        splash.launchNextScreen();
    }
}
