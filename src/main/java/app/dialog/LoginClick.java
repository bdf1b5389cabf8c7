/*
 * Click listener for a single email field. When the email passes both checks, it closes the
 * AuthActivity's dialog and starts ForgotPasswordTask with that email on the thread-pool executor.
 */
package app.dialog;

import android.os.AsyncTask;
import android.support.design.widget.TextInputEditText;
import android.view.View;

import com.daltetro.luckycardspoker.R;
import com.daltetro.luckycardspoker.ui.AuthActivity;

public class LoginClick implements View.OnClickListener {

    public final AuthActivity activity;
    public final TextInputEditText emailField;

    public LoginClick(AuthActivity a, TextInputEditText f) {
        activity = a;
        emailField = f;
    }

    @Override
    public void onClick(View v) {
        // An empty field shows the fill-in error; the format check only runs on non-empty text.
        if("".equals(emailField.getText().toString())) {
            a.b.h.a.C.showError(activity.getApplicationContext(), activity.getString(R.string.fill_in_input_fields));
        } else if(!a.b.h.a.C.isValidEmail(emailField.getText().toString())) {
            a.b.h.a.C.showError(activity.getApplicationContext(), activity.getString(R.string.incorrect_email_address));
        } else {
            // The dialog closes before the task starts, so the form is gone while the request
            // runs; either error above leaves it open for correction.
            activity.dialog.dismiss();
            (activity.new ForgotPasswordTask(emailField.getText().toString())).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        }
    }
}
