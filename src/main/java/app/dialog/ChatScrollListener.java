/*
 * Scroll listener for a ChatActivity list that logs the scroll state and positions. It calls the
 * activity's loadMore when the list reaches its last item.
 */
package app.dialog;

import android.util.Log;
import android.widget.AbsListView;

import com.daltetro.luckycardspoker.ui.ChatActivity;

public class ChatScrollListener implements AbsListView.OnScrollListener {

    public final ChatActivity activity;

    public ChatScrollListener(ChatActivity a) {
        activity = a;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        Log.d("scrollState", scrollState + "");
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        Log.d("---", "---");
        Log.d("firstVisibleItem", firstVisibleItem + "");
        Log.d("visibleItemCount", visibleItemCount + "");
        Log.d("totalItemCount", totalItemCount + "");

        // True when the last visible row is the last row and the list is not empty. For example,
        // 20 items with first visible 15 and 5 visible gives 20 == 15 + 5.
        boolean loadMore = (totalItemCount == firstVisibleItem + visibleItemCount) & (totalItemCount > 0);

        // loadMore runs only while the list's item count equals messages.size(). It runs on every
        // onScroll call in which both conditions hold.
        if(loadMore & (totalItemCount == activity.messages.size())) {
            activity.loadMore();
        }
    }
}
