/*
 * Sign-in screen. It checks the email and password fields, posts them to the server from a
 * background task and, on success, stores the returned player profile and coin state on the device
 * before opening ProfileActivity. showAuthDialog builds the forgot-password, sign-up and
 * password-sent dialogs and dismisses the previous one through the shared dialog field. Each
 * nested task shows the progress overlay, records a success code and message on a worker thread,
 * and reacts to them on the main thread. A code of -1 means no usable reply, 0 means the server
 * refused with a message, and any other value counts as success.
 */
package com.daltetro.luckycardspoker.ui;

import a.b.h.a.C;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltetro.luckycardspoker.R;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

import app.dialog.DismissDialogClick;
import app.dialog.LoginClick;
import app.dialog.RegisterClick;
import app.game.CoinWallet;
import app.util.AuthDialogType;
import app.util.RequestParams;

public class AuthActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Most recently built dialog, which the next showAuthDialog call dismisses if it is still
     * showing; dialogView holds its inflated content.
     */
    public Dialog dialog;
    public View dialogView;

    /**
     * Overlay shown while a request runs; onCreate makes it clickable so it takes taps meant for
     * the form beneath.
     */
    public LinearLayout progressBar;

    public Button signInButton;
    public TextView signUpView;
    public TextView forgotPasswordView;
    public TextView privacyPolicyView;

    public TextInputEditText emailInput;
    public TextInputEditText passwordInput;

    public void showAuthDialog(int type) {
        if (dialog!=null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        // The current dialog is already dismissed at this point, so NONE, or any unrecognised
        // type, just closes it and builds nothing.
        if (type==AuthDialogType.NONE) {
            return;
        } else if (type==AuthDialogType.FORGOT_PASSWORD) {
            // The soft keyboard starts hidden even though this layout has an email field.
            dialog = new Dialog(this, R.style.CustomDialogTheme);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            //LayoutInflater
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // The layout root must be a RelativeLayout or this cast throws ClassCastException;
            // with a null parent the root's own layout parameters are not applied.
            dialogView = (RelativeLayout) inflater.inflate(R.layout.dialog_forgot_password, null);
            TextInputEditText textInputEditTextEmail = dialogView.findViewById(R.id.textInputEditTextEmail);

            Button buttonContinue = dialogView.findViewById(R.id.buttonContinue);
            buttonContinue.setOnClickListener(new LoginClick(this, textInputEditTextEmail));
        } else if (type==AuthDialogType.SIGN_UP) {
            dialog = new Dialog(this, R.style.CustomDialogTheme);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            //LayoutInflater
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            dialogView = (RelativeLayout) inflater.inflate(R.layout.dialog_sign_up, null);

            TextInputEditText textInputEditTextName = dialogView.findViewById(R.id.textInputEditTextName);
            TextInputEditText textInputEditTextEmail = dialogView.findViewById(R.id.textInputEditTextEmail);

            Button buttonContinue = dialogView.findViewById(R.id.buttonContinue);
            buttonContinue.setOnClickListener(new RegisterClick(this, textInputEditTextName, textInputEditTextEmail));
        } else if (type==AuthDialogType.PASSWORD_SENT) {
            dialog = new Dialog(this, R.style.CustomDialogTheme);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            //LayoutInflater
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            dialogView = (RelativeLayout) inflater.inflate(R.layout.dialog_password_sent, null);

            Button button = dialogView.findViewById(R.id.button);
            button.setOnClickListener(new DismissDialogClick(this));
        } else {
            return;
        }

        // Must run before setContentView, because the framework throws when a window feature is
        // requested after content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //before
        dialog.setContentView(dialogView);
        // Taps outside the dialog leave it open.
        dialog.setCanceledOnTouchOutside(false);

        // The same flag is passed as value and mask, so only the fullscreen bit changes and the
        // status bar stays hidden while the dialog shows.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        dialog.show();
    }

    @Override
    public void onClick(View view) {
        // Sign-in needs both fields non-empty; otherwise fill_in_input_fields is shown and nothing
        // is sent.
        if (view.getId()==R.id.buttonSignIn) {
            // The text is not trimmed, so input made only of spaces passes this check and goes on
            // to the email check.
            if ("".equals(emailInput.getText().toString())==false && "".equals(passwordInput.getText().toString())==false) {
                // The request starts only when C.isValidEmail accepts the email text. Otherwise a short
                // message is shown and the inputs are left as they are for correction.
                if (C.isValidEmail(emailInput.getText().toString())) {
                    // The keyboard is hidden only on the path that sends a request; invalid input
                    // keeps it up.
                    hideKeyboard();

                    // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead
                    // of queuing behind them on the default serial executor.
                    new SignInTask(emailInput.getText().toString(), passwordInput.getText().toString()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    C.showError(getApplicationContext(), getString(R.string.incorrect_email_address));
                }
            } else {
                C.showError(getApplicationContext(), getString(R.string.fill_in_input_fields));
            }
        } else if (view.getId()==R.id.textViewForgotPassword) {
            showAuthDialog(AuthDialogType.FORGOT_PASSWORD);
        } else if (view.getId()==R.id.textViewSignUp) {
            showAuthDialog(AuthDialogType.SIGN_UP);
        } else if (view.getId()==R.id.textViewPrivacyPolicy) {
            // Any failure to open the link, such as no app handling ACTION_VIEW, is only logged
            // and the screen stays as it is.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app-server.example/privacypolicy/app/index.html"));
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // other views, such as the progress overlay, only consume the click
            view.getId();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.activity_auth);

        forgotPasswordView = findViewById(R.id.textViewForgotPassword);
        forgotPasswordView.setOnClickListener(this);

        signUpView = findViewById(R.id.textViewSignUp);
        signUpView.setOnClickListener(this);

        privacyPolicyView = findViewById(R.id.textViewPrivacyPolicy);
        privacyPolicyView.setOnClickListener(this);

        emailInput = findViewById(R.id.textInputEditTextEmail);
        passwordInput = findViewById(R.id.textInputEditTextPassword);

        signInButton = findViewById(R.id.buttonSignIn);
        signInButton.setOnClickListener(this);

        progressBar = findViewById(R.id.linearLayoutProgressBar);
        // Registering this activity as the listener sends taps on the overlay to onClick's last
        // branch instead of the form underneath.
        progressBar.setOnClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the root view's window token, which is the same whichever field currently has
        // focus.
        imm.hideSoftInputFromWindow(findViewById(android.R.id.content).getRootView().getWindowToken(), 2);//InputMethodManager.HIDE_NOT_ALWAYS 2
    }

    public void hideProgressBar() {
        // Visibility is changed only when it differs, so repeated calls from several task
        // callbacks are harmless; showProgressBar below works the same way.
        if (progressBar.getVisibility()!=View.GONE) {
            progressBar.setVisibility(View.GONE);
        }
    }

    public void showProgressBar() {
        if (progressBar.getVisibility()!=View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts the email with the device's Android id to the forgot-password endpoint; onPostExecute
     * maps the recorded code to an error or to the PASSWORD_SENT dialog.
     */
    public class ForgotPasswordTask extends AsyncTask {
        public String email;
        /**
         * Stays -1 unless the reply's code is parsed, which is how onPostExecute tells a failed
         * request from a refusal (0).
         */
        public int success = -1;
        public String message;

        public ForgotPasswordTask(String email) {
            this.email = email;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            showProgressBar();
        }

        @Override
        public Object doInBackground(Object[] params) {
            // Every caught exception, including any RuntimeException, is logged and swallowed. If
            // it happens before getInt, success is still -1.
            try {
                RequestParams requestParams = new RequestParams();
                requestParams.put("androidId", C.androidId(getApplicationContext()));
                requestParams.put("emailPlayer", email);
                JSONObject jsonObject = C.post("https://app-server.example/app/android/ver1/forgotPassword.php", requestParams.params);

                success = jsonObject.getInt("success");
                // If only the message is missing, success already holds the server's code and
                // message stays null.
                message = jsonObject.getString("message");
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

        /**
         * Runs on the main thread after doInBackground; AsyncTask makes the fields written there
         * visible here.
         */
        @Override
        public void onPostExecute(Object result) {
            hideProgressBar();

            if (success==-1) {
                C.showError(getApplicationContext(), getString(R.string.no_connection_to_server));
            } else if (success==0) {
                C.showError(getApplicationContext(), message);
            } else if (!isFinishing()) {
                showAuthDialog(AuthDialogType.PASSWORD_SENT);
            }
        }
    }

    /**
     * Registers a new account by sending its name and email together with the player id, locale,
     * device details and local coin totals; the outcome mapping matches ForgotPasswordTask.
     */
    public class SignUpTask extends AsyncTask {
        public String name;
        public String email;
        public int success = -1;
        public String message;

        public SignUpTask(String name, String email) {
            this.name = name;
            this.email = email;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            showProgressBar();
        }

        @Override
        public Object doInBackground(Object[] params) {
            try {
                // The wallet is loaded before its start, in and out counts are read. Each count is
                // sent as a decimal string; for example, 1500 becomes "1500".
                CoinWallet coinWallet = new CoinWallet(getApplicationContext());
                coinWallet.load();

                RequestParams requestParams = new RequestParams();
                requestParams.put("idPlayer", C.playerId(getApplicationContext()));
                // Sends both the default locale's language code, such as "en", and its display
                // name, such as "English".
                requestParams.put("languagePlayer", Locale.getDefault().getLanguage());
                requestParams.put("displayLanguage", Locale.getDefault().getDisplayLanguage());
                requestParams.put("androidId", C.androidId(getApplicationContext()));
                requestParams.put("deviceModel", C.deviceModel());
                requestParams.put("namePlayer", name);
                requestParams.put("emailPlayer", email);
                requestParams.put("coinsStart", String.valueOf(coinWallet.getStartCoins()));
                requestParams.put("coinsIn", String.valueOf(coinWallet.getCoinsIn()));
                requestParams.put("coinsOut", String.valueOf(coinWallet.getCoinsOut()));
                JSONObject jsonObject = C.post("https://app-server.example/app/android/ver1/signUp.php", requestParams.params);

                success = jsonObject.getInt("success");
                message = jsonObject.getString("message");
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

            if (success==-1) {
                C.showError(getApplicationContext(), getString(R.string.no_connection_to_server));
            } else if (success==0) {
                C.showError(getApplicationContext(), message);
            } else if (!isFinishing()) {
                // Sign-up ends with the same PASSWORD_SENT dialog as the forgot-password flow,
                // unless the screen has been left.
                showAuthDialog(AuthDialogType.PASSWORD_SENT);
            }
        }
    }

    /**
     * On a reply code of exactly 1, it saves the returned player profile and coin state on the
     * device before onPostExecute opens ProfileActivity.
     */
    public class SignInTask extends AsyncTask {
        public String email;
        public String password;
        public int success = -1;
        public String message;

        public SignInTask(String email, String password) {
            this.email = email;
            this.password = password;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            showProgressBar();
        }

        @Override
        public Object doInBackground(Object[] params) {
            try {
                RequestParams requestParams = new RequestParams();
                requestParams.put("emailPlayer", email);
                requestParams.put("passwordPlayer", password);
                JSONObject jsonObject = C.post("https://app-server.example/app/android/ver1/signIn.php", requestParams.params);

                success = jsonObject.getInt("success");
                message = jsonObject.getString("message");

                // Only an exact 1 triggers the local save, while onPostExecute treats any value
                // other than -1 and 0 as success and navigates even when this block is skipped.
                if (success==1) {
                    JSONObject jsonObjectPlayer = jsonObject.getJSONObject("player");
                    Context context = getApplicationContext();
                    String name = jsonObjectPlayer.getString("namePlayer");
                    int icon = jsonObjectPlayer.getInt("iconPlayer");
                    String urlImage = jsonObjectPlayer.getString("urlImage");
                    String accessToken = jsonObjectPlayer.getString("accessToken");
                    // A JSONException while building the local copy is logged here, so the coin
                    // update below still runs.
                    try {
                        // Built from the selected reply fields, plus isSigned and updateAvatar,
                        // both set to true.
                        JSONObject player = new JSONObject();
                        player.put("namePlayer", name);
                        player.put("iconPlayer", icon);
                        player.put("urlImage", urlImage);
                        player.put("isSigned", true);
                        player.put("accessToken", accessToken);
                        player.put("updateAvatar", true);
                        SharedPreferences prefs = context.getSharedPreferences("MY_PREFS", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        // Stored as Base64 text of the JSON under key "player" in the private
                        // MY_PREFS file. commit() blocks until written, and this code runs on the
                        // worker thread, not the main one.
                        editor.putString("player", Base64.encodeToString(player.toString().getBytes(), Base64.DEFAULT));
                        editor.commit();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // A new wallet is loaded, updated through startLevel with the server's level
                    // and coin count, then saved.
                    CoinWallet coinWallet = new CoinWallet(getApplicationContext());
                    coinWallet.load();

                    JSONObject jsonObjectCoins = jsonObject.getJSONObject("coins");
                    // If the coins object or one of its fields is missing, this throws
                    // JSONException after the profile is already saved. success is still 1 then,
                    // so onPostExecute still opens the profile screen.
                    coinWallet.startLevel(jsonObjectCoins.getInt("levelPlayer"), jsonObjectCoins.getInt("coins"));
                    coinWallet.save();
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

            if (success==-1) {
                C.showError(getApplicationContext(), getString(R.string.no_connection_to_server));
            } else if (success==0) {
                C.showError(getApplicationContext(), message);
            } else {
                Intent intent = new Intent(getApplicationContext(), ProfileActivity.class);
                // NO_ANIMATION suppresses the transition, and finish() then removes this screen so
                // the back key does not return to the sign-in form.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);

                finish();
            }
        }
    }
}
