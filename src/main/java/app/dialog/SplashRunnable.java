/*
 * Runnable that shows the splash activity's continue prompt; SplashTimerTask posts it to the UI
 * thread.
 */
package app.dialog;

public class SplashRunnable implements Runnable {

    public final SplashTimerTask task;

    public SplashRunnable(SplashTimerTask t) {
        task = t;
    }

    @Override
    public void run() {
        task.activity.showContinuePrompt();
    }
}
