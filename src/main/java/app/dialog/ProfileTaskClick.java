/*
 * Click listener that starts ProfileRequestTask on the thread-pool executor, then dismisses the
 * ProfileActivity's dialog.
 */
package app.dialog;

import android.os.AsyncTask;
import android.view.View;

import com.daltetro.luckycardspoker.ui.ProfileActivity;

public class ProfileTaskClick implements View.OnClickListener {

    public final ProfileActivity activity;

    public ProfileTaskClick(ProfileActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        (activity.new ProfileRequestTask()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);

        activity.dialog.dismiss();
    }
}
