/*
 * Runnable posted to the UI thread that makes the LevelUpRequest's activity show its next pending
 * dialog.
 */
package app.dialog;

public class HolderRefreshRunnable implements Runnable {

    public final LevelUpRequest holder;

    public HolderRefreshRunnable(LevelUpRequest r) {
        holder = r;
    }

    @Override
    public void run() {
        holder.activity.showNextPendingDialog();
    }
}
