/*
 * Watches history-list scrolling and asks StatsFragment for the next page when the last row shows.
 * StatsFragment.loadMore ignores the request while a load runs or once reachedEnd is set.
 */
package app.profile.fragment;

import android.util.Log;
import android.widget.AbsListView;

public class HistoryScrollListener implements AbsListView.OnScrollListener {
    public final StatsFragment fragment;
    public HistoryScrollListener(StatsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        Log.d("---", "---");
        Log.d("firstVisibleItem", firstVisibleItem + "");
        Log.d("visibleItemCount", visibleItemCount + "");
        Log.d("totalItemCount", totalItemCount + "");
        // load the next page once the last loaded item becomes visible
        final boolean atTheEnd = totalItemCount == firstVisibleItem + visibleItemCount & totalItemCount > 0;
        // With total 100 and rows 90 to 99 visible, 100 == 90 + 10 and the end test passes. An
        // empty list (total 0) never passes. Loading also needs the list count to equal
        // historyItems.size().
        final boolean hasMore = totalItemCount == fragment.historyItems.size();
        if (atTheEnd & hasMore) {
            fragment.loadMore();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        Log.d("scrollState", scrollState + "");
    }
}
