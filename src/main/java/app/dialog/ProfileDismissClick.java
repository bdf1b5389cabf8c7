/*
 * Click listener that dismisses the ProfileActivity's dialog at once. It also schedules
 * ProfileDelayTask on a new Timer to run 200 ms later.
 */
package app.dialog;

import android.view.View;

import com.daltetro.luckycardspoker.ui.ProfileActivity;

import java.util.Timer;

public class ProfileDismissClick implements View.OnClickListener {

    public final ProfileActivity activity;

    public ProfileDismissClick(ProfileActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        Timer t = new Timer();

        t.schedule(new ProfileDelayTask(this), 200);

        activity.dialog.dismiss();
    }
}
