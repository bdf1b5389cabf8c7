/*
 * Click listener for a password change form. If either the old or the new field is empty, it shows
 * the fill-in error and keeps the dialog open. Otherwise it starts ChangePasswordTask with both
 * values on the thread-pool executor, then dismisses the dialog.
 */
package app.dialog;

import android.os.AsyncTask;
import android.support.design.widget.TextInputEditText;
import android.view.View;

import com.daltetro.luckycardspoker.R;
import com.daltetro.luckycardspoker.ui.ProfileActivity;

public class ProfilePasswordClick implements View.OnClickListener {

    public final ProfileActivity activity;
    public final TextInputEditText oldField, newField;

    public ProfilePasswordClick(ProfileActivity a, TextInputEditText o, TextInputEditText n) {
        activity = a;
        oldField = o;
        newField = n;
    }

    @Override
    public void onClick(View v) {
        // Only exact emptiness is tested, so text made only of spaces counts as filled.
        if("".equals(oldField.getText().toString()) || "".equals(newField.getText().toString())) {
            a.b.h.a.C.showError(activity.getApplicationContext(), activity.getString(R.string.fill_in_input_fields));
        } else {
            (activity.new ChangePasswordTask(oldField.getText().toString(), newField.getText().toString())).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);

            activity.dialog.dismiss();
        }
    }
}
