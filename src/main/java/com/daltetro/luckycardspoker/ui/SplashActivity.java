/*
 * Runs a splash screen that proceeds only when two flags, dataLoaded and adReady, are both true.
 * LoadDataTask syncs the player profile, coin wallet and chat messages with a server on a
 * background thread, then sets dataLoaded and calls showContinuePrompt. A one-shot 15-second timer
 * runs SplashTimerTask in parallel. tryProceed cancels that timer and either calls a_5.c() on
 * interstitialAd or opens MainActivity. The navigating flag ensures openMainActivity starts
 * MainActivity at most once.
 */
package com.daltetro.luckycardspoker.ui;

import a.b.h.a.C;

import android.annotation.SuppressLint;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.data.ChatStore;
import app.dialog.SplashAdListener;
import app.dialog.SplashClickListener;
import app.dialog.SplashTimerTask;
import app.game.CoinWallet;
import app.game.PlayerProfile;
import app.util.RequestParams;
import c.d.b.a.a.d_2;
import c.d.b.a.a.i_2;
import c.d.b.a.g.a.B;

import com.daltetro.luckycardspoker.R;

import java.io.IOException;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity implements LifecycleOwner {

    /**
     * Set true in onPostExecute whether or not the server sync succeeded, so a failed sync never
     * blocks the splash.
     */
    public boolean dataLoaded;
    /**
     * Guard for openMainActivity, so a second call from another path does not start MainActivity
     * again or call finish twice.
     */
    public boolean navigating;
    /**
     * Reset to false in onCreate; tryProceed and showContinuePrompt do nothing until it and
     * dataLoaded are both true.
     */
    public boolean adReady;
    public i_2 interstitialAd;

    public TextView clickText;
    public ProgressBar progressBar;

    /**
     * The timer and its task are kept as fields so cancelTimeout can stop them once the splash can
     * proceed.
     */
    public Timer timeoutTimer;
    public TimerTask timeoutTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        dataLoaded = false;
        navigating = false;
        adReady = false;

        clickText = findViewById(R.id.textView);
        progressBar = findViewById(R.id.progressBar);

        // showContinuePrompt later calls performClick on this view, so the listener runs even
        // without a user tap.
        clickText.setOnClickListener(new SplashClickListener(this));

        B.a().a(this, "ca-app-pub-0000000000000000~0000000000", null, null);

        interstitialAd = new i_2(this);
        interstitialAd.a("ca-app-pub-0000000000000000/0000000000");
        interstitialAd.a(new SplashAdListener(this));
        d_2 request = new d_2.a_2().a();
        interstitialAd.a_5.a(request.a);

        timeoutTimer = new Timer();
        timeoutTask = new SplashTimerTask(this);
        // Runs once, 15_000 ms (15 seconds) after onCreate, unless cancelTimeout runs first.
        timeoutTimer.schedule(timeoutTask, 15_000L);

        // THREAD_POOL_EXECUTOR runs the task in parallel with other AsyncTasks instead of queuing
        // it on the default serial executor.
        new LoadDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onBackPressed() {
        // Disable back button on splash screen
    }

    /**
     * Static and takes the activity as an argument. It cancels the timeout before branching, so
     * the timer task cannot fire afterwards. When a_5.b() is true, this method calls a_5.c() and
     * does not open MainActivity itself.
     */
    public static void tryProceed(SplashActivity splash) {
        if (splash.adReady & splash.dataLoaded) {
            splash.cancelTimeout();
            if (splash.interstitialAd != null && splash.interstitialAd.a_5.b()) {
                splash.interstitialAd.a_5.c();
            }
            else {
                splash.openMainActivity();
            }
        }
    }

    public void cancelTimeout() {
        timeoutTask.cancel();
        timeoutTimer.cancel();
    }

    /**
     * finish() removes the splash from the back stack, so pressing back in MainActivity does not
     * return here.
     */
    public void openMainActivity() {
        if (!navigating) {
            navigating = true;
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            // setFlags replaces all existing flags on the intent with this single flag.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Hides the spinner and shows the continue text once both flags are set. It then clicks the
     * text programmatically, so the click listener runs immediately.
     */
    public void showContinuePrompt() {
        if (adReady & dataLoaded) {
            progressBar.setVisibility(View.GONE);
            clickText.setText(getString(R.string.click_to_continue));
            clickText.performClick();
        }
    }

    /**
     * A non-static inner class, so it can read and write the activity's fields directly; the
     * annotation silences the lint warning about holding the activity.
     */
    @SuppressLint("StaticFieldLeak")
    public class LoadDataTask extends AsyncTask<String, Void, String> {
        /**
         * Taken from the server's success field. onPostExecute treats -1 as no response, 0 as a
         * server-reported failure, and any other value as success.
         */
        public int result;
        public String message;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Reset before each run, so an exception thrown before success is read leaves -1 and
            // triggers the no-connection error.
            result = -1;
        }

        @Override
        public String doInBackground(String... params) {
            JSONObject json;
            try {
                // load player profile
                PlayerProfile profile = new PlayerProfile(getApplicationContext());
                profile.load();
                // no access token yet: first run
                if ("".equals(profile.accessToken)) {
                    // create request parameters
                    RequestParams paramsPost = new RequestParams();
                    paramsPost.put("idPlayer", C.playerId(getApplicationContext()));
                    paramsPost.put("languagePlayer", Locale.getDefault().getLanguage());
                    paramsPost.put("displayLanguage", Locale.getDefault().getDisplayLanguage());
                    paramsPost.put("androidId", C.androidId(getApplicationContext()));
                    paramsPost.put("deviceModel", C.deviceModel());
                    // send data to web server
                    json = C.post("https://server.example/app/android/ver1/firstOpen.php", paramsPost.params);
                    // If getInt throws here, result stays -1. If getString("message") throws
                    // instead, result keeps the value it just read.
                    result = json.getInt("success");
                    message = json.getString("message");
                    if (result == 1) {
                        // parse server response
                        JSONObject jsonPlayer = json.getJSONObject("player");
                        // update profile data
                        profile.setProfile(
                                jsonPlayer.getString("namePlayer"),
                                jsonPlayer.getInt("iconPlayer"),
                                jsonPlayer.getString("urlImage"),
                                jsonPlayer.getString("accessToken")
                        );
                        // save profile
                        profile.save();
                        // parse server response
                        JSONObject coinsPlayer = json.getJSONObject("coins");
                        // load coin wallet
                        CoinWallet wallet = new CoinWallet(getApplicationContext());
                        wallet.load();
                        // initialize coins and level
                        wallet.startLevel(
                                coinsPlayer.getInt("levelPlayer"),
                                coinsPlayer.getInt("coins")
                        );
                        // save wallet
                        wallet.save();
                    }
                } else {
                    // load coin wallet
                    CoinWallet wallet = new CoinWallet(getApplicationContext());
                    wallet.load();
                    // collect data
                    RequestParams coinsData = new RequestParams();
                    coinsData.put("accessToken", profile.accessToken);
                    // Sends the wallet's start, in and out counts as decimal strings.
                    coinsData.put("coinsStart", String.valueOf(wallet.getStartCoins()));
                    coinsData.put("coinsIn", String.valueOf(wallet.getCoinsIn()));
                    coinsData.put("coinsOut", String.valueOf(wallet.getCoinsOut()));
                    // send data to server and await response
                    json = C.post("https://server.example/app/android/ver1/nextOpen.php", coinsData.params);
                    result = json.getInt("success");
                    message = json.getString("message");
                    // Only on success are the wallet level and coins replaced and the two chat
                    // messages stored.
                    if (result == 1) {
                        // parse server response for coins and level
                        JSONObject jsonPlayer = json.getJSONObject("coins");
                        // update coin data
                        wallet.startLevel(
                                jsonPlayer.getInt("levelPlayer"),
                                jsonPlayer.getInt("coins")
                        );
                        wallet.save();
                        // create chat store
                        ChatStore chatBox = new ChatStore(getApplicationContext());
                        // update chat store
                        chatBox.setFirstMessage(json.getString("firstMessage"));
                        chatBox.setSecondMessage(json.getString("secondMessage"));
                        chatBox.saveMessages();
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
            // Always returns null; onPostExecute ignores its argument and relies on result and
            // message.
            return null;
        }

        @Override
        public void onPostExecute(final String dataFromServer) {
            if (result == -1)
                C.showError(getApplicationContext(), getString(R.string.no_connection_to_server));
            else if (result == 0)
                C.showError(getApplicationContext(), message);
            // Set after any error toast, then showContinuePrompt proceeds only if adReady is also
            // true.
            dataLoaded = true;
            showContinuePrompt();
        }
    }
}
