/*
 * Timer task that finishes the activity of its DismissClick when the timer fires.
 */
package app.dialog;

import java.util.TimerTask;

public class DismissDelayTask extends TimerTask {

    public final DismissClick task;

    public DismissDelayTask(DismissClick t) {
        task = t;
    }

    @Override
    public void run() {
        task.activity.finish();
    }
}
