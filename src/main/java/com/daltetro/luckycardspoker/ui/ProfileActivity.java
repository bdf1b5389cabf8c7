/*
 * Profile screen. onCreate loads the player profile and the coins, then shows the stats fragment.
 * pushEditFragment puts the settings fragment on top of it. showProfileDialog opens the dialogs
 * those settings use, and their click classes start the ProfileTask subclasses. Each task shows
 * the overlay, posts the access token plus its own fields, and on a confirmed reply updates
 * userData or playerStats in the background, then refreshes or closes the screen on the main
 * thread. onActivityResult shrinks a camera or gallery picture and uploads it through
 * UpdateAvatarTask.
 */
package com.daltetro.luckycardspoker.ui;

import a.b.h.a.C;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import app.adapter.AvatarAdapter;
import app.dialog.ProfileItemClick;
import app.dialog.ProfileNameClick;
import app.dialog.ProfileNoopClick;
import app.dialog.ProfilePasswordClick;
import app.dialog.ProfileTaskClick;
import app.game.CoinWallet;
import app.game.PlayerProfile;
import app.profile.fragment.SettingsFragment;
import app.profile.fragment.StatsFragment;
import app.util.AuthDialogType;
import app.util.RequestParams;

import com.daltetro.luckycardspoker.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Profile screen of a signed-in player: the stats fragment first, the settings fragment on top of
 * it, and the dialogs and server calls that the settings open.
 */
public class ProfileActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The one dialog currently open. showProfileDialog dismisses it before making a new one, and
     * onClick dismisses whichever one is held.
     */
    public Dialog dialog;

    /**
     * Full-screen overlay shown by showProgress while a task runs.
     */
    public LinearLayout progressBar;

    /**
     * Loaded in onCreate. The tasks read its accessToken and write back and save what the server
     * confirms.
     */
    public PlayerProfile userData;
    /**
     * Reset and saved only by ProfileRequestTask on sign-out.
     */
    public CoinWallet playerStats;
    public TypedArray avatarsArray;

    /**
     * Both fragments are made once, so pushEditFragment always pushes the same settings instance.
     */
    public StatsFragment statsFragment;
    public SettingsFragment settingsFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        // Loaded before any dialog or task can run, since every request sends
        // userData.accessToken.
        userData = new PlayerProfile(this);
        userData.load();
        playerStats = new CoinWallet(this);
        playerStats.load();
        avatarsArray = getResources().obtainTypedArray(R.array.avatars);

        progressBar = findViewById(R.id.linearLayoutProgressBar);
        // The overlay consumes taps while a request runs.
        progressBar.setOnClickListener(new ProfileNoopClick(this));

        statsFragment = new StatsFragment(this);
        settingsFragment = new SettingsFragment(this);
        // Only the stats fragment is added here. The settings fragment appears only through
        // pushEditFragment.
        getSupportFragmentManager().beginTransaction().add(R.id.frameLayout, statsFragment).commit();
    }

    /**
     * The settings replace the stats on the back stack, so the back key returns to the stats.
     */
    public void pushEditFragment() {
        // replace together with addToBackStack means the back key undoes the replace and brings
        // back the stats.
        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, settingsFragment).addToBackStack(null).commit();
    }

    public void showProfileDialog(int type) {
        // Closing the previous dialog keeps two dialogs from stacking when the settings are tapped
        // quickly.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        dialog = new Dialog(this, R.style.CustomDialogTheme);
        // Keeps the keyboard closed when the dialog opens, even for the text fields.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView;

        if (type == AuthDialogType.SELECT_AVATAR) {
            dialogView = inflater.inflate(R.layout.dialog_profile_avatar, null);
            AvatarAdapter avatarAdapter = new AvatarAdapter(this);
            // ProfileItemClick receives the adapter as well, so it can map a clicked position to
            // an avatar.
            avatarAdapter.listener = new ProfileItemClick(this, avatarAdapter);
            RecyclerView recyclerView = dialogView.findViewById(R.id.recyclerView);
            // Shows the avatars in a grid four columns wide.
            recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
            recyclerView.setAdapter(avatarAdapter);
        } else if (type == AuthDialogType.CHANGE_NAME) {
            dialogView = inflater.inflate(R.layout.dialog_profile_name, null);
            TextInputEditText textInputEditTextName = dialogView.findViewById(R.id.textInputEditTextName);
            // The field starts with the current name, which ProfileNameClick compares against.
            textInputEditTextName.setText(userData.playerName);
            dialogView.findViewById(R.id.buttonContinue).setOnClickListener(new ProfileNameClick(this, textInputEditTextName));
        } else if (type == AuthDialogType.CHANGE_PASSWORD) {
            dialogView = inflater.inflate(R.layout.dialog_profile_password, null);
            // Both fields are handed to ProfilePasswordClick, which reads them only when the
            // button is pressed.
            dialogView.findViewById(R.id.buttonContinue).setOnClickListener(new ProfilePasswordClick(this,
                    (TextInputEditText) dialogView.findViewById(R.id.textInputEditTextPassword),
                    (TextInputEditText) dialogView.findViewById(R.id.textInputEditTextNewPassword)));
        } else if (type == AuthDialogType.SIGN_OUT) {
            dialogView = inflater.inflate(R.layout.dialog_profile_sign_out, null);
            // The confirm button starts sign-out through ProfileTaskClick. Cancel comes back to
            // this activity's onClick.
            dialogView.findViewById(R.id.button).setOnClickListener(new ProfileTaskClick(this));
            dialogView.findViewById(R.id.buttonCancel).setOnClickListener(this);
        } else {
            // For any other type nothing is shown. The old dialog is already dismissed, and dialog
            // now holds a new one that is never shown.
            return;
        }

        // Android requires window features to be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        // A touch outside does not close the dialog, so only its buttons or the back key do.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.show();
    }

    /**
     * The sign-out dialog's cancel button only closes the dialog.
     */
    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }

    /**
     * True when every permission the picture needs is granted. Otherwise they are asked for and
     * the player picks the entry again.
     */
    public boolean checkPermissions(int requestCode) {
        // The loop stops at the first missing permission and asks for all three in one request.
        // Returning false leaves the caller to do nothing until the player tries again.
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, permissions, requestCode);
                return false;
            }
        }
        return true;
    }

    public void startCameraCapture(int requestCode) {
        try {
            // Without a camera app, startActivityForResult throws ActivityNotFoundException. It is
            // caught and printed, so nothing happens.
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pickImage(int requestCode) {
        try {
            // Without any app that can pick an image, the same exception is caught and nothing
            // happens.
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request code 0 is the camera, which hands back a small bitmap in its extras; any other is the
     * gallery, which hands back the picture's address. The picture is sent as a Base64 JPEG whose
     * longer side is at most 512 pixels.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a missing result stops here before any work is done.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        try {
            // Missing camera extras or an undecodable stream gives null, and the
            // NullPointerException that follows is caught below. A missing file is the
            // IOException.
            Bitmap bitmap = requestCode == 0 ? (Bitmap) data.getExtras().get("data")
                    : BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
            // The factor shrinks only. For example, 2048x1536 gives 0.25 and so 512x384, while
            // 300x200 gives min(1, 1.7) = 1 and stays the same size.
            float scale = Math.min(1f, 512f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Quality 90 out of 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            // icon is false, so the reply's urlImage is stored. The current icon index is sent
            // along unchanged. NO_WRAP keeps line breaks out of the string, and RequestParams then
            // escapes the + / and = characters. THREAD_POOL_EXECUTOR lets the upload run beside
            // other tasks instead of waiting on AsyncTask's serial default.
            new UpdateAvatarTask(false, userData.playerIcon, Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    public void hideProgress() {
        // Changes visibility only when it differs, so repeated calls cost nothing.
        if (progressBar.getVisibility() != View.GONE) {
            progressBar.setVisibility(View.GONE);
        }
    }

    public void showProgress() {
        if (progressBar.getVisibility() != View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The frame the four tasks share: the overlay shows while the request runs; no reply shows the
     * no-connection message, a refusal the server's message, and a success runs done().
     */
    public abstract class ProfileTask extends AsyncTask<String, Void, Object> {
        /**
         * -1 means no reply was parsed. Any exception before getInt leaves it at -1, which
         * onPostExecute shows as no connection.
         */
        public int success = -1;
        public String message;

        /** Puts the request's own values beside the access token and returns its endpoint. */
        public abstract String request(RequestParams requestParams);

        /** Keeps what a successful reply confirms; runs off the main thread. */
        public void confirmed(JSONObject jsonObject) throws JSONException {
        }

        /** Runs on the main thread after a success. */
        public abstract void done();

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        public Object doInBackground(String... strings) {
            try {
                RequestParams requestParams = new RequestParams();
                // The token always goes first. request appends its own fields after it.
                requestParams.put("accessToken", userData.accessToken);
                String endpoint = request(requestParams);
                // The endpoint is appended to the fixed base. C.post sends it elsewhere when
                // gameserver.url is set.
                JSONObject jsonObject = C.post("https://app-server.example/app/android/ver1/" + endpoint, requestParams.params);

                success = jsonObject.getInt("success");
                message = jsonObject.getString("message");
                // Only a success of 1 stores anything. An exception thrown by confirmed still
                // leaves success at 1, so done runs anyway.
                if (success == 1) {
                    confirmed(jsonObject);
                }
            } catch (IOException | JSONException | TimeoutException | RuntimeException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            hideProgress();
            // Any success other than -1 or 0 falls to done. For example, 2 runs done without
            // confirmed ever being called.
            if (success == -1) {
                C.showError(getApplicationContext(), getString(R.string.no_connection_to_server));
            } else if (success == 0) {
                C.showError(getApplicationContext(), message);
            } else {
                done();
            }
        }
    }

    /**
     * Sends a bundled icon (icon true, image empty) or a picture (image a Base64 JPEG). On success
     * the profile keeps what the server answers and is saved with avatarUpdated set, so the table
     * rebuilds its avatar.
     */
    public class UpdateAvatarTask extends ProfileTask {
        /**
         * True for a bundled icon, in which case the reply's iconPlayer is kept. False for an
         * uploaded picture, in which case urlImage is kept.
         */
        public boolean icon;
        public int index;
        public String image;

        public UpdateAvatarTask(boolean icon, int index, String image) {
            this.icon = icon;
            this.index = index;
            this.image = image;
        }

        @Override
        public String request(RequestParams requestParams) {
            requestParams.put("iconPlayer", String.valueOf(index));
            // The picture's Base64 is URL-encoded by RequestParams. For an icon the value is
            // empty.
            requestParams.put("image", image);
            return "updateAvatar.php";
        }

        @Override
        public void confirmed(JSONObject jsonObject) throws JSONException {
            if (icon) {
                userData.setIcon(jsonObject.getInt("iconPlayer"));
            } else {
                userData.avatarUrl = jsonObject.getString("urlImage");
                userData.avatarUpdated = true;
            }
            // Saved on the background thread, before done refreshes the screen.
            userData.save();
        }

        @Override
        public void done() {
            // Runs on the main thread, after userData already holds the new avatar.
            settingsFragment.refreshProfile();
        }
    }

    /**
     * Renames the player. The stored name is the one the server returns, not the one typed.
     */
    public class UpdateNameTask extends ProfileTask {
        public String name;

        public UpdateNameTask(String name) {
            this.name = name;
        }

        @Override
        public String request(RequestParams requestParams) {
            requestParams.put("namePlayer", name);
            return "updateName.php";
        }

        @Override
        public void confirmed(JSONObject jsonObject) throws JSONException {
            userData.playerName = jsonObject.getString("namePlayer");
            // Sets avatarUpdated just as the avatar change does, then saves.
            userData.avatarUpdated = true;
            userData.save();
        }

        @Override
        public void done() {
            settingsFragment.refreshProfile();
        }
    }

    /**
     * Changes the password. It has no confirmed override, so nothing is stored on the device, and
     * success only shows a toast.
     */
    public class ChangePasswordTask extends ProfileTask {
        public String oldPassword;
        public String newPassword;

        public ChangePasswordTask(String oldPassword, String newPassword) {
            this.oldPassword = oldPassword;
            this.newPassword = newPassword;
        }

        @Override
        public String request(RequestParams requestParams) {
            // Both passwords are URL-encoded, so characters such as & or = stay inside their
            // fields.
            requestParams.put("oldPassword", oldPassword);
            requestParams.put("newPassword", newPassword);
            return "changePassword.php";
        }

        @Override
        public void done() {
            C.showSuccess(getApplicationContext(), getString(R.string.successfully));
        }
    }

    /**
     * Signs out: once the server confirms, the stored profile and coins go back to a guest's and
     * the screen closes.
     */
    public class ProfileRequestTask extends ProfileTask {

        @Override
        public String request(RequestParams requestParams) {
            // Sends only the access token.
            return "signOut.php";
        }

        @Override
        public void confirmed(JSONObject jsonObject) {
            // The profile is reset and saved first, then the coins. Both are done before done
            // closes the screen.
            userData.resetDefaults();
            userData.avatarUpdated = true;
            userData.save();
            playerStats.reset();
            playerStats.save();
        }

        @Override
        public void done() {
            // Runs only after the server confirms. A refusal keeps the player signed in, with the
            // screen open.
            finish();
        }
    }
}
