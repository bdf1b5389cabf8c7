/*
 * A TimerTask that, when run, finishes the activity held by the given ProfileDismissClick.
 */
package app.dialog;

import java.util.TimerTask;

public class ProfileDelayTask extends TimerTask {

    public final ProfileDismissClick task;

    public ProfileDelayTask(ProfileDismissClick t) {
        task = t;
    }

    /**
     * Runs on the Timer thread 200 ms after the click.
     */
    @Override
    public void run() {
        task.activity.finish();
    }
}
