/*
 * Click listener that dismisses whichever dialog the MainActivity's dialog field holds at click
 * time.
 */
package app.dialog;

import android.view.View;

import com.daltetro.luckycardspoker.ui.MainActivity;

public class DialogCloseClick implements View.OnClickListener {

    public final MainActivity activity;

    public DialogCloseClick(MainActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
    }
}
