/*
 * On each tab change, stores the tab host's current tab index in currentTab, then calls
 * TopActivity.loadCurrentTab. The order means the index is already updated when loading runs.
 */
package app.dialog;

import android.widget.TabHost;

import com.daltetro.luckycardspoker.ui.TopActivity;

public class TabChangeListener implements TabHost.OnTabChangeListener {

    public final TopActivity activity;

    public TabChangeListener(TopActivity a) {
        activity = a;
    }

    @Override
    public void onTabChanged(String tabId) {
        activity.currentTab = activity.tabHost.getCurrentTab();

        TopActivity.loadCurrentTab(activity);
    }
}
