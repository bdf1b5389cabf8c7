package app.dialog;

import android.view.View;

import com.daltetro.luckycardspoker.ui.ProfileActivity;

public class ProfileNoopClick implements View.OnClickListener {

    public ProfileNoopClick(ProfileActivity a) {}

    /**
     * The click handler is empty, so clicks have no effect.
     */
    @Override
    public void onClick(View v) {}
}
