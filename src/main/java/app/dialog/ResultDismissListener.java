/*
 * Dismiss listener that calls MainActivity.showNextPendingDialog once each time its dialog is
 * dismissed.
 */
package app.dialog;

import android.content.DialogInterface;

import com.daltetro.luckycardspoker.ui.MainActivity;

public class ResultDismissListener implements DialogInterface.OnDismissListener {

    public final MainActivity activity;

    public ResultDismissListener(MainActivity a) {
        activity = a;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.showNextPendingDialog();
    }
}
