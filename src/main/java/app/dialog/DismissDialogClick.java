/*
 * Click listener that dismisses whichever dialog the AuthActivity's dialog field holds when
 * clicked.
 */
package app.dialog;

import android.view.View;

import com.daltetro.luckycardspoker.ui.AuthActivity;

public class DismissDialogClick implements View.OnClickListener {

    public final AuthActivity activity;

    public DismissDialogClick(AuthActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
    }
}
