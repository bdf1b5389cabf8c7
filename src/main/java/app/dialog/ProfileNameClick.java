/*
 * Click listener for a name form. An empty name shows the fill-in error and keeps the dialog open.
 * Otherwise it starts UpdateNameTask only if the name differs from userData.playerName, then
 * closes the dialog.
 */
package app.dialog;

import android.os.AsyncTask;
import android.support.design.widget.TextInputEditText;
import android.view.View;

import com.daltetro.luckycardspoker.R;
import com.daltetro.luckycardspoker.ui.ProfileActivity;

public class ProfileNameClick implements View.OnClickListener {

    public final ProfileActivity activity;
    public final TextInputEditText nameField;

    public ProfileNameClick(ProfileActivity a, TextInputEditText nf) {
        activity = a;
        nameField = nf;
    }

    @Override
    public void onClick(View v) {
        if("".equals(nameField.getText().toString())) {
            a.b.h.a.C.showError(activity.getApplicationContext(), activity.getString(R.string.fill_in_input_fields));
        } else {
            // The comparison is exact and case-sensitive, so resubmitting the current name only
            // closes the dialog.
            if(!activity.userData.playerName.equals(nameField.getText().toString())) {
                (activity.new UpdateNameTask(nameField.getText().toString())).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            }

            activity.dialog.dismiss();
        }
    }
}
