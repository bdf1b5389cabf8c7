/*
 * Shows a paged list of chat entries fetched from the server. LoadChatTask fills pendingMessages
 * on a worker thread, and onPostExecute appends them to messages, the list the adapter displays,
 * so that list changes only on the main thread. The loading and reachedEnd flags stop loadMore
 * from starting a load while one runs, or after a short page or an error. ChatStore loads its
 * saved state on create, receives the first two entries of the first page, and saves on pause.
 */
package com.daltetro.luckycardspoker.ui;

import a.b.h.a.C;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.adapter.ChatAdapter;
import app.data.ChatItem;
import app.data.ChatStore;
import app.dialog.ChatNoopClick;
import app.dialog.ChatScrollListener;

import com.daltetro.luckycardspoker.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends AppCompatActivity {

    public LinearLayout progressBar;

    public ListView listView;
    public ChatAdapter adapter;

    public ChatStore bubbleController;

    /**
     * messages backs the adapter; pendingMessages is a per-load buffer that is cleared before each
     * request.
     */
    public ArrayList<ChatItem> messages = new ArrayList<>();
    public ArrayList<ChatItem> pendingMessages = new ArrayList<>();

    /**
     * The shown code never resets reachedEnd, so once it is set no further page is requested for
     * this activity instance.
     */
    public boolean reachedEnd = false;
    public boolean loading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        bubbleController = new ChatStore(this);
        bubbleController.loadMessages();

        progressBar = findViewById(R.id.linearLayoutProgressBar);
        progressBar.setOnClickListener(new ChatNoopClick(this));

        listView = (ListView) findViewById(R.id.listView);

        adapter = new ChatAdapter(this, messages);
        listView.setAdapter(adapter);

        listView.setOnScrollListener(new ChatScrollListener(this));

        new LoadChatTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onPause() {
        bubbleController.saveMessages();

        super.onPause();
    }

    public void hideProgressBar() {
        if (progressBar.getVisibility()!=View.GONE) {
            progressBar.setVisibility(View.GONE);
        }
    }

    public void loadMore() {
        if (!loading) {
            if (!reachedEnd) {
                new LoadChatTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    public void showProgressBar() {
        if (progressBar.getVisibility()!=View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public class LoadChatTask extends AsyncTask {
        public int success;
        public String message;

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            showProgressBar();

            // Set on the main thread before the task runs, so a loadMore call right after
            // executeOnExecutor already sees it.
            loading = true;

            pendingMessages.clear();

            // Reset to -1 because an int field starts at 0, which onPostExecute would read as a
            // server refusal if the request failed.
            success = -1;
        }

        @Override
        public Object doInBackground(Object[] params) {
            try {
                // The number of entries already shown is sent as the actions parameter; for
                // example, 200 entries give "actions=200".
                String actionsCountStr = String.valueOf(messages.size());
                String data = "";

                try {
                    data = "actions=" + URLEncoder.encode(actionsCountStr, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                JSONObject jsonObject = C.post("https://app-server.example/app/android/ver1/loadChat.php", data);

                success = jsonObject.getInt("success");
                message = jsonObject.getString("message");

                if (success==1) {
                    JSONArray actions = jsonObject.getJSONArray("actions");

                    for (int i = 0; i < actions.length(); i++) {
                        JSONObject item = actions.getJSONObject(i);

                        pendingMessages.add(new ChatItem(item.getString("namePlayer"), item.getInt("iconPlayer"), item.getString("urlImage"), item.getInt("typeWin"), item.getString("description"), item.getInt("card_0"), item.getInt("card_1"), item.getInt("card_2"), item.getInt("card_3"), item.getInt("card_4"), item.getLong("dateCreate")));

                        // Only on the first page, while messages is still empty, are the first two
                        // entries passed to ChatStore as "name: description". For example,
                        // namePlayer "P1" and description "won" give "P1: won".
                        if (i==0 & messages.size()==0) {
                            bubbleController.setFirstMessage(item.getString("namePlayer")+": "+item.getString("description"));
                        } else {
                            if (i==1 & messages.size()==0) {
                                bubbleController.setSecondMessage(item.getString("namePlayer")+": "+item.getString("description"));
                            }
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (TimeoutException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            hideProgressBar();

            loading = false;

            // Both failure branches also set reachedEnd, so scrolling does not retry.
            if (success==-1) {
                reachedEnd = true;
                C.showError(getApplicationContext(), getString(R.string.no_connection_to_server));
            } else if (success==0) {
                reachedEnd = true;
                C.showError(getApplicationContext(), message);
            } else {
                // a page shorter than 100 entries means there is nothing more to load
                if (pendingMessages.size()<100) {
                    reachedEnd = true;
                }

                // A 37-entry page after 200 loaded entries leaves 237 in the list and ends paging;
                // notifyDataSetChanged then refreshes the ListView.
                messages.addAll(pendingMessages);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
