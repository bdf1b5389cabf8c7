/*
 * Click listener for a sign-up form. An empty email or password shows the fill-in error, and a
 * false isValidEmail result shows the incorrect-email error. Otherwise it dismisses the
 * AuthActivity's dialog and starts SignUpTask with both values on the thread-pool executor.
 */
package app.dialog;

import android.os.AsyncTask;
import android.support.design.widget.TextInputEditText;
import android.view.View;

import com.daltetro.luckycardspoker.R;
import com.daltetro.luckycardspoker.ui.AuthActivity;

public class RegisterClick implements View.OnClickListener {

    public final AuthActivity activity;
    public final TextInputEditText emailField;
    public final TextInputEditText passwordField;

    public RegisterClick(AuthActivity a, TextInputEditText e, TextInputEditText p) {
        activity = a;
        emailField = e;
        passwordField = p;
    }

    @Override
    public void onClick(View v) {
        // Both fields are tested for emptiness before the format check, so an empty form never
        // reaches it.
        if("".equals(emailField.getText().toString()) || "".equals(passwordField.getText().toString())) {
            a.b.h.a.C.showError(activity.getApplicationContext(), activity.getString(R.string.fill_in_input_fields));
        } else if(!a.b.h.a.C.isValidEmail(passwordField.getText().toString())) {
            a.b.h.a.C.showError(activity.getApplicationContext(), activity.getString(R.string.incorrect_email_address));
        } else {
            // Dismissing first hides the form while the task runs; after either error the form
            // stays open.
            activity.dialog.dismiss();
            (activity.new SignUpTask(emailField.getText().toString(), passwordField.getText().toString())).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        }
    }
}
