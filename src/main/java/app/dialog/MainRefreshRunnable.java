/*
 * Runnable posted to the UI thread that makes the LevelUpWinRequest's activity show its next
 * pending dialog.
 */
package app.dialog;

public class MainRefreshRunnable implements Runnable {

    public final LevelUpWinRequest holder;

    public MainRefreshRunnable(LevelUpWinRequest r) {
        holder = r;
    }

    @Override
    public void run() {
        holder.activity.showNextPendingDialog();
    }
}
