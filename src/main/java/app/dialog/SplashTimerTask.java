/*
 * Timer task that sets both adReady and dataLoaded to true on the timer thread, then posts
 * SplashRunnable to show the continue prompt on the UI thread.
 */
package app.dialog;

import com.daltetro.luckycardspoker.ui.SplashActivity;

import java.util.TimerTask;

public class SplashTimerTask extends TimerTask {

    public final SplashActivity activity;

    public SplashTimerTask(SplashActivity a) {
        activity = a;
    }

    @Override
    public void run() {
        activity.adReady = true;
        activity.dataLoaded = true;

        activity.runOnUiThread(new SplashRunnable(this));
    }
}
