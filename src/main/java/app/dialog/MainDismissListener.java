/*
 * Dismiss listener that asks the MainActivity to show its next pending dialog each time the
 * attached dialog closes.
 */
package app.dialog;

import android.content.DialogInterface;

import com.daltetro.luckycardspoker.ui.MainActivity;

public class MainDismissListener implements DialogInterface.OnDismissListener {

    public final MainActivity activity;

    public MainDismissListener(MainActivity a) {
        activity = a;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        activity.showNextPendingDialog();
    }
}
