/*
 * Builds the profile stats screen: a two-tab host with wins and history lists, a header with
 * avatar, name and level, and a settings button. onCreate makes the adapters once around winsIds
 * and historyItems, and onCreateView attaches them to freshly inflated lists, so the data lists
 * outlive view recreation. onResume fills the header and starts the first load when no win
 * counters are held, and HistoryScrollListener asks for further pages through loadMore. The flags
 * loading, reachedEnd and resumed are changed only on the UI thread; they decide whether a task
 * starts and whether its result is applied.
 */
package app.profile.fragment;

import a.b.h.a.C;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import app.ImageRequest;
import app.adapter.HistoryAdapter;
import app.adapter.WinsAdapter;
import app.data.Offer;
import app.util.RequestParams;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.daltetro.luckycardspoker.R;
import com.daltetro.luckycardspoker.ui.ProfileActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Profile screen with a wins tab and a paged history tab. WinsLoadTask collects each page in
 * pendingHistoryItems and the win counters in pendingWins, and onPostExecute adds them to
 * historyItems and winsIds on the UI thread.
 */
@SuppressLint("ValidFragment")
public class StatsFragment extends Fragment {
    public ProfileActivity activity;
    public TabHost tabHost;
    public ListView winsList;
    public WinsAdapter winsAdapter;
    public ArrayList<Integer> winsIds = new ArrayList<>();
    public ArrayList<Offer> historyItems = new ArrayList<>();
    public ArrayList<Offer> pendingHistoryItems = new ArrayList<>();
    public ListView historyList;
    public HistoryAdapter historyAdapter;
    public ImageView avatarView;
    public TextView nameView, levelView;
    /**
     * Set when a page comes back short, or when a load fails while resumed. Nothing here clears
     * it, so afterwards loadMore never starts another task on this instance.
     */
    public boolean reachedEnd = false;
    /**
     * True only between onResume and onPause. A task that finishes outside that window discards
     * its result.
     */
    public boolean resumed = false;
    /**
     * Stops loadMore from starting a second task while one is in flight. It is set in onPreExecute
     * and cleared in onPostExecute.
     */
    public boolean loading = false;
    public ImageView settingsButton;

    public StatsFragment(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, null);

        settingsButton = (ImageView) view.findViewById(R.id.imageViewSettings);
        settingsButton.setOnClickListener(new SettingsClickListener(StatsFragment.this));

        tabHost = (TabHost) view.findViewById(R.id.tabHost);
        // setup must run before addTab because this TabHost is found by id rather than hosted by a
        // TabActivity.
        tabHost.setup();

        TabHost.TabSpec tabSpec = tabHost.newTabSpec(getString(R.string.wins));
        tabSpec.setContent(R.id.tabWins);
        View indicator = LayoutInflater.from(getContext()).inflate(R.layout.tab_left, null, false);
        tabSpec.setIndicator(indicator);
        TextView name1 = (TextView) indicator.findViewById(R.id.textViewLabel);
        name1.setText(getString(R.string.wins));
        tabHost.addTab(tabSpec);
        tabSpec = tabHost.newTabSpec(getString(R.string.history));
        tabSpec.setContent(R.id.tabHistory);
        indicator = LayoutInflater.from(getContext()).inflate(R.layout.tab_right, null, false);
        tabSpec.setIndicator(indicator);
        TextView name2 = (TextView) indicator.findViewById(R.id.textViewLabel);
        name2.setText(getString(R.string.history));
        tabHost.addTab(tabSpec);

        avatarView = (ImageView) view.findViewById(R.id.imageView);
        nameView = (TextView) view.findViewById(R.id.textViewName);
        levelView = (TextView) view.findViewById(R.id.textViewLevel);

        View includeWins = view.findViewById(R.id.includeWins);
        // Both included layouts use the same listView id, so each list is looked up inside its own
        // include.
        winsList = (ListView) includeWins.findViewById(R.id.listView);
        winsList.setAdapter(winsAdapter);
        View includeHistory = view.findViewById(R.id.includeHistory);
        historyList = (ListView) includeHistory.findViewById(R.id.listView);
        historyList.setAdapter(historyAdapter);
        historyList.setOnScrollListener(new HistoryScrollListener(StatsFragment.this));
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // enable the options menu
        setHasOptionsMenu(true);
        // Adapters are built once per fragment instance. A later onCreate on the same instance
        // keeps them and the lists they wrap.
        if (historyAdapter == null) {
            historyAdapter = new HistoryAdapter(getContext(), historyItems);
            winsAdapter = new WinsAdapter(getContext(), winsIds);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        ImageRequest<Drawable> imageRequest;
        // Makes the same avatar choice as SettingsFragment.refreshProfile, with a 24-pixel corner
        // radius instead.
        if (("").equals(activity.userData.avatarUrl)) {
            imageRequest = C.glide(activity)
                    .load(activity.avatarsArray.getResourceId(activity.userData.playerIcon, -1))
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(24)));
        } else {
            imageRequest = C.glide(this.activity).load(activity.userData.avatarUrl)
                    .transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(24)));
        }
        imageRequest.error(R.drawable.ic_error).into(avatarView);
        nameView.setText(activity.userData.playerName);
        levelView.setText(String.valueOf(activity.playerStats.level));
        // Only a resume with no win counters triggers a load. A failed load seen while resumed
        // leaves winsIds empty but sets reachedEnd, so later resumes return from loadMore without
        // retrying.
        if (winsIds.size() == 0) {
            loadMore();
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class WinsLoadTask extends AsyncTask<String, Void, String> {
        public int resultCode;
        public String message;
        public ArrayList<Integer> pendingWins = new ArrayList<>();

        WinsLoadTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            activity.showProgress();
            loading = true;
            pendingHistoryItems.clear();
            // -1 marks "no usable reply". It stays so if the request or the success field fails,
            // and onPostExecute then reports no connection.
            resultCode = -1;
        }

        @Override
        public String doInBackground(String... strings) {
            try {
                if (false) throw new TimeoutException();
                RequestParams params = new RequestParams();
                params.put("accessToken", activity.userData.accessToken);
                // The count of history entries already held is sent as "histories": 0 on the first
                // load and 100 after one full page.
                params.put("histories", String.valueOf(historyItems.size()));
                JSONObject response
                        = C.post("https://cardgame.example/api/android/ver1/getWinsAndHistory.php", params.params);
                // resultCode is set before message and the other fields are read. A JSON error
                // further down keeps this code along with whatever entries were already added.
                resultCode = response.getInt("success");
                message = response.getString("message");
                if (resultCode == 1) {
                    // Win counters are read only while none are shown. Later pages only add
                    // history.
                    if (winsIds.size() == 0) {
                        // The four counters enter the wins list in this order: royal, cupTask,
                        // cupDay, cupMonth.
                        pendingWins.add(response.getInt("royal"));
                        pendingWins.add(response.getInt("cupTask"));
                        pendingWins.add(response.getInt("cupDay"));
                        pendingWins.add(response.getInt("cupMonth"));
                    }
                    JSONArray result = response.getJSONArray("histories");
                    for (int i = 0; i < result.length(); i++) {
                        JSONObject o = result.getJSONObject(i);
                        pendingHistoryItems.add(new Offer(o.getInt("typeWin"), o.getString("dateCreate")));
                    }
                }
            } catch (IOException | JSONException | TimeoutException | RuntimeException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            activity.hideProgress();
            loading = false;
            // While paused, the result is dropped: nothing is added, reachedEnd stays as it was,
            // and the next onPreExecute clears the buffer.
            if (resumed) {
                if (resultCode == -1) {
                    reachedEnd = true;
                    C.showError(activity, getString(R.string.no_connection_to_server));
                } else if (resultCode == 0) {
                    reachedEnd = true;
                    C.showError(activity, message);
                } else {
                    // a page shorter than 100 entries means there is nothing more to load
                    if (pendingHistoryItems.size() < 100) reachedEnd = true;
                    // Example: 250 entries arrive as pages of 100, 100 and 50, and the 50-entry
                    // page sets reachedEnd. An exact multiple of 100 ends only after an empty
                    // page.
                    historyItems.addAll(pendingHistoryItems);
                    // Counters are kept only from the first successful task, matching the winsIds
                    // check in doInBackground.
                    if (winsIds.size() == 0) winsIds.addAll(pendingWins);
                    historyAdapter.notifyDataSetChanged();
                    winsAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    public void loadMore() {
        if (loading) return;
        if (reachedEnd) return;
        // Runs on the shared thread pool instead of AsyncTask's default serial executor.
        // onPreExecute runs before this call returns, so loading is already true for the next
        // scroll event.
        new WinsLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
