/*
 * Passes a tap on StatsFragment's settings button to the hosting activity's pushEditFragment call.
 */
package app.profile.fragment;

import android.view.View;

public class SettingsClickListener implements View.OnClickListener {
    public final StatsFragment fragment;

    public SettingsClickListener(StatsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.activity.pushEditFragment();
    }
}
