/*
 * Hosts the poker game screen and runs every dialog and the daily-task download shown over it. On
 * each resume it reloads chat messages, profile, player state and game logic state from storage.
 * Rewards wait in pendingDialogs and are shown one at a time from the front through displayDialog,
 * which closes any open dialog before building the next one. The level-up branches add the
 * reward's levels and save them, then remove that reward from the queue. showProgress shows a
 * blocking overlay and starts DailyTaskLoader, which clears dailyTaskData, refills it off the main
 * thread, then hides the overlay and shows the task dialog or an error.
 */
package com.daltetro.luckycardspoker.ui;

import a.b.h.a.C;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter.TaskAdapter;
import app.util.AuthDialogType;
import app.data.ChatStore;
import app.data.GameData;
import app.data.Reward;
import app.dialog.DialogCloseClick;
import app.dialog.DialogDismissListener;
import app.dialog.DismissClick;
import app.dialog.LevelUpDialog;
import app.dialog.LevelUpRequest;
import app.dialog.LevelUpWinRequest;
import app.dialog.MainDismissListener;
import app.dialog.MainNoopClick;
import app.dialog.ResultDismissListener;
import app.dialog.WinDialog;
import app.game.PokerHands;

import com.daltetro.luckycardspoker.R;
import com.daltetro.luckycardspoker.game.GameView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    /**
     * The game view owns the profile, player state and game logic that this activity loads,
     * updates and saves.
     */
    public GameView gameView;

    // custom dialog
    public Dialog dialog;
    /**
     * Holds the inflated root of the dialog built most recently. It is replaced on every
     * displayDialog call that builds one.
     */
    public View dialogView;

    /**
     * Overlay shown while the daily task loads. Its click listener makes it clickable, so it takes
     * the taps instead of the views under it.
     */
    public LinearLayout progressBarLayout;
    public ChatStore chatStore;
    /**
     * Indexed by a reward's winType to choose the image in the winner dialog.
     */
    public TypedArray levelUpIcons;

    /**
     * One instance is reused for every load. The loader clears and refills it, and the task dialog
     * and its adapter read from it.
     */
    public GameData dailyTaskData = new GameData();

    /**
     * Rewards are consumed from index 0. Each branch that reads a reward expects the list to be
     * non-empty and throws an IndexOutOfBoundsException otherwise.
     */
    public ArrayList<Reward> pendingDialogs = new ArrayList<>();
    public int levelUpResult = -1;

    @Override
    public void onBackPressed() {
        // super is not called, so Back does not close the activity. It opens the quit dialog
        // instead.
        displayDialog(AuthDialogType.QUIT_GAME);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        chatStore = new ChatStore(this);

        gameView = findViewById(R.id.gameView);

        progressBarLayout = findViewById(R.id.linearLayoutProgressBar);
        progressBarLayout.setOnClickListener(new MainNoopClick(this));

        // While this activity is in front, the hardware volume keys change the music stream and
        // not the ringer.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        levelUpIcons = MainActivity.this.getResources().obtainTypedArray(R.array.level_up);
    }


    @Override
    public void onResume() {

        // These loads run on every resume, so the profile's accessToken is loaded before any
        // daily-task request reads it.
        chatStore.loadMessages();

        gameView.profile.load();
        gameView.playerState.load();
        gameView.gameLogic.loadState();



        super.onResume();
        Log.d("onResume", "onResume");
    }


    @Override
    public void onPause() {

        super.onPause();
    }

    public void submitGameResult(int handRank, int earnedCoins, int tableCardId1, int tableCardId2, int tableCardId3, int tableCardId4, int tableCardId5) {

        // The request runs on a new plain thread, so this method returns at once and the result is
        // not awaited here.
        new Thread(new LevelUpRequest(this, handRank, earnedCoins, tableCardId1, tableCardId2, tableCardId3, tableCardId4, tableCardId5)).start();
    }

    public void syncPlayerData(int coins) {

        // Runs on its own thread and returns at once, like submitGameResult.
        new Thread(new LevelUpWinRequest(this, coins)).start();

    }

    public void showNextPendingDialog() {

        // Only reads the head of the queue. The chosen branch decides whether that reward is
        // removed.
        if (pendingDialogs.size() > 0) {
            displayDialog(pendingDialogs.get(0).dialogId);
        }
    }

    public void displayDialog(int dialogType) {

        // Only one dialog is shown at a time, and the field always points to the newest one.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        // NONE, like any unknown type below, only closes the current dialog.
        if (dialogType == AuthDialogType.NONE) {

            return;

        } else if (dialogType == AuthDialogType.QUIT_GAME) {

            dialog = new Dialog(MainActivity.this, R.style.CustomDialogTheme);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialogView = (RelativeLayout) inflater.inflate(R.layout.dialog_quit_game, null);

            Button buttonExit = (Button) dialogView.findViewById(R.id.button);
            buttonExit.setOnClickListener(new DismissClick(MainActivity.this));

            // Android requires window features to be requested before content is set, so this line
            // must stay ahead of setContentView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(dialogView);
            dialog.setCanceledOnTouchOutside(false);

        } else if (dialogType == AuthDialogType.LEVEL_UP) {

            dialog = new LevelUpDialog(MainActivity.this, MainActivity.this, R.style.CustomDialogTheme);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialogView = (RelativeLayout) inflater.inflate(R.layout.dialog_level_up, null);

            TextView textViewLevel = (TextView) dialogView.findViewById(R.id.textViewLevel);
            // A reward with levelUp 2 shows "+2".
            textViewLevel.setText("+" + pendingDialogs.get(0).levelUp);

            // The level is added and saved while the dialog is built, before the user has seen it.
            // For example, level 5 plus levelUp 2 saves 7. Removing the reward afterwards lets the
            // next showNextPendingDialog call reach the following one.
            gameView.playerState.level = gameView.playerState.level + pendingDialogs.get(0).levelUp;
            gameView.playerState.save();
            pendingDialogs.remove(0);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(dialogView);
            // Tapping outside cancels the dialog, which still fires the dismiss listener set
            // below.
            dialog.setCanceledOnTouchOutside(true);
            dialog.setOnDismissListener(new MainDismissListener(this));

        } else if (dialogType == AuthDialogType.LEVEL_UP_WINNER) {

            dialog = new WinDialog(MainActivity.this, MainActivity.this, R.style.CustomDialogTheme);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialogView = (RelativeLayout) inflater.inflate(R.layout.dialog_level_up_winner, null);

            TextView textViewLevel = (TextView) dialogView.findViewById(R.id.textViewLevel);
            textViewLevel.setText("+" + pendingDialogs.get(0).levelUp);

            ImageView imageView = dialogView.findViewById(R.id.imageView);
            // If the array has no resource at winType, the fallback is -1.
            imageView.setImageResource(levelUpIcons.getResourceId(pendingDialogs.get(0).winType, -1));

            gameView.playerState.level = gameView.playerState.level + pendingDialogs.get(0).levelUp;
            gameView.playerState.save();
            pendingDialogs.remove(0);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(dialogView);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setOnDismissListener(new DialogDismissListener(this));
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // This branch shows its own dialog and returns early, skipping the shared tail below,
            // so the fullscreen flag is set here as well. The win sound plays only after the
            // dialog is on screen.
            dialog.show();

            gameView.gameLogic.soundPlayer.playWin();
            return;

        } else if (dialogType == AuthDialogType.DAILY_TASK) {

            // Uses the fullscreen theme, unlike the other dialogs.
            dialog = new Dialog(MainActivity.this, R.style.CustomDialogThemeFullscreen);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialogView = (RelativeLayout) inflater.inflate(R.layout.dialog_daily_task, null);

            TextView textViewFirstPlace = dialogView.findViewById(R.id.textViewFirstPlace);
            TextView textViewOtherPlaces = dialogView.findViewById(R.id.textViewOtherPlaces);
            LinearLayout buttonGroup = dialogView.findViewById(R.id.linearLayoutTasks);
            // Both counts come from the last successful load and stay 0 after a reset whose
            // request failed.
            textViewFirstPlace.setText(String.valueOf(dailyTaskData.firstPlace));
            textViewOtherPlaces.setText(String.valueOf(dailyTaskData.otherPlaces));

            // add a row for each task with a target
            for (int i = 0; i < dailyTaskData.tasks.size(); i++) {

                // Only entries with a positive total get a row. Zero or negative marks an entry
                // with no target.
                if (dailyTaskData.tasks.get(i).total > 0) {

                    View buttonView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.view_task, null);

                    TextView textViewName = buttonView.findViewById(R.id.textViewName);
                    // The type maps to a hand name counted from the end: type 8 gives index 0 and
                    // type 0 gives index 8. A type above 8 gives a negative index and throws.
                    textViewName.setText(PokerHands.handNames[8 - dailyTaskData.tasks.get(i).type]);

                    TextView textViewValue = buttonView.findViewById(R.id.textViewValue);
                    // Progress is shown as number/total, for example "3/5". The row turns yellow
                    // once number reaches or passes total.
                    textViewValue.setText(String.valueOf(dailyTaskData.tasks.get(i).number) + "/" + String.valueOf(dailyTaskData.tasks.get(i).total));

                    if (dailyTaskData.tasks.get(i).number >= dailyTaskData.tasks.get(i).total) {
                        textViewName.setTextColor(getResources().getColor(R.color.colorYellow));
                        textViewValue.setTextColor(getResources().getColor(R.color.colorYellow));
                    }

                    buttonGroup.addView(buttonView);
                }
            }

            // Shows the loaded players in a horizontal list from the same shared data.
            RecyclerView recyclerView = dialogView.findViewById(R.id.recyclerView);
            TaskAdapter taskAdapter = new TaskAdapter(this, dailyTaskData);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(taskAdapter);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(dialogView);
            dialog.setCanceledOnTouchOutside(false);

            // make background darker
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            // 0 means no dimming and 1 means fully dark.
            lp.dimAmount = 0.5f;
            dialog.getWindow().setAttributes(lp);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        } else if (dialogType == AuthDialogType.DAILY_TASK_COMPLETED) {

            dialog = new Dialog(MainActivity.this, R.style.CustomDialogTheme);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialogView = (RelativeLayout) inflater.inflate(R.layout.dialog_daily_task_completed, null);

            // Drops the head of the queue without reading its fields, so the queue must hold at
            // least one reward here.
            pendingDialogs.remove(0);

            Button buttonExit = dialogView.findViewById(R.id.button);
            buttonExit.setOnClickListener(new DialogCloseClick(this));

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(dialogView);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnDismissListener(new ResultDismissListener(this));

        } else {
            return;
        }

        // Reached by every branch except NONE, unknown types and LEVEL_UP_WINNER, which returns
        // after showing its own dialog.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.show();
    }

    public void showProgress() {
        // The overlay stays up until the loader's onPostExecute hides it, whatever the result.
        progressBarLayout.setVisibility(View.VISIBLE);
        loadDailyTask();
    }

    public void hideProgressBar() {
        // Calling it again after the overlay is hidden changes nothing.
        if (progressBarLayout.getVisibility() != View.GONE) {
            progressBarLayout.setVisibility(View.GONE);
        }
    }

    /**
     * An inner class, so it reads gameView and writes the activity's dailyTaskData directly.
     * onPreExecute and onPostExecute run on the main thread and doInBackground on a worker thread.
     * The outcome is passed through the fields, and -1 means no success code was read.
     */
    public class DailyTaskLoader extends AsyncTask<String, Void, Object> {

        public int resultCode = -1;
        public String resultMessage;

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // reset data
            dailyTaskData.tasks.clear();
            // Clearing first means a failed load leaves empty data and not stale data from a
            // previous load.
            dailyTaskData.players.clear();
            dailyTaskData.firstPlace = 0;
            dailyTaskData.otherPlaces = 0;
        }

        @Override
        public Object doInBackground(String... lists) {

            try {

                // Builds a form-encoded body. A token "a b" becomes "accessToken=a+b".
                String parameters = "";

                String accessToken = gameView.profile.accessToken;
                // Java guarantees UTF-8, so this catch should not run. If it did, the body would
                // stay empty.
                try {
                    parameters = parameters.concat("accessToken=" + URLEncoder.encode(accessToken, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                JSONObject data = C.post("https://server.example/poker/android/ver1/loadDailyTask.php", parameters);

                // If the key is missing, getInt throws a JSONException that is caught below, and
                // resultCode stays -1.
                resultCode = data.getInt("success");
                resultMessage = data.getString("message");

                // Only code 1 fills the data. Any other code keeps the server message for
                // onPostExecute.
                if (resultCode == 1) {
                    dailyTaskData.firstPlace = data.getInt("firstPlace");
                    dailyTaskData.otherPlaces = data.getInt("otherPlaces");

                    JSONArray friends = data.getJSONArray("players");
                    for (int i = 0; i < friends.length(); i++) {

                        JSONObject friend = friends.getJSONObject(i);

                        // The constructor arguments must stay in this order: name, icon,
                        // completed, firstCompleted, image URL.
                        dailyTaskData.players.add(new GameData.Message(
                                friend.getString("namePlayer"),
                                friend.getInt("iconPlayer"),
                                friend.getBoolean("completed"),
                                friend.getBoolean("firstCompleted"),
                                friend.getString("urlImage")
                        ));
                    }

                    JSONArray tasks = data.getJSONArray("tasks");
                    for (int i = 0; i < tasks.length(); i++) {

                        JSONObject task = tasks.getJSONObject(i);

                        // The order is type, total and number, the same fields the task rows read
                        // when the dialog is built.
                        dailyTaskData.tasks.add(new GameData.Score(
                                task.getInt("type"),
                                task.getInt("total"),
                                task.getInt("number")
                        ));
                    }
                }
            } catch (IOException e) {
                // Each failure is logged and swallowed. Whatever fields were set before the
                // exception remain, so a parse error after the code 1 read still leads to a dialog
                // with partial data.
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (TimeoutException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }

            // Always returns null, because onPostExecute reads the fields and not this result.
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            hideProgressBar();

            // -1 is shown as a connection failure, for example an IOException before any response
            // was read.
            if (resultCode == -1) {
                C.showError(getApplicationContext(), getString(R.string.no_connection_to_server));
            } else if (resultCode == 1) {
                // A table already left shows no dialog.
                if (!isFinishing()) displayDialog(AuthDialogType.DAILY_TASK);
            } else {
                C.showError(getApplicationContext(), resultMessage);
            }
        }
    }

    public void loadDailyTask() {

        // An AsyncTask can run only once, so each load needs a new loader.
        DailyTaskLoader loader = new DailyTaskLoader();
        // The thread-pool executor lets this run in parallel with other AsyncTasks, not behind
        // them in the default serial queue.
        loader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
