/*
 * Covers ProfileActivity for a player who is signed up on a local GameServer and then signed in
 * through AuthActivity. signUp() creates the account; open() takes the Intent that AuthActivity
 * starts after sign-in, builds the profile screen with it and waits until StatsFragment has
 * loaded. The tests then go through the stats and their paging, the settings dialogs for the
 * avatar, name, password and sign-out, and check the profile saved on the device through a fresh
 * PlayerProfile as well as the server's own record. dialog() opens the settings fragment once and
 * reuses it for later calls.
 */
package com.daltetro.luckycardspoker.ui;

import static com.daltetro.luckycardspoker.Phone.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import a.b.h.a.C;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.game.CoinWallet;
import app.game.PlayerProfile;
import app.profile.fragment.StatsFragment;

import com.daltetro.luckycardspoker.Phone;
import com.daltetro.luckycardspoker.R;

import gameserver.GameServer;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The profile screen of a player signed up on the server stand-in and signed in on AuthActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class ProfileActivityTest {

    /**
     * MAIL is the only account, and server.passwordFor(MAIL) gives its current password.
     */
    static final String API = "https://app-server.example/app/android/ver1/", MAIL = "ann@example.com";
    GameServer server;
    ProfileActivity p;

    @Before
    public void signUp() throws Exception {
        server = Phone.startServer();
        // The account starts with coinsStart=5000; no test here checks the coins except after
        // sign-out.
        C.post(API + "signUp.php", "idPlayer=1&namePlayer=Ann&emailPlayer=" + MAIL + "&coinsStart=5000&coinsIn=0&coinsOut=0");
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The player's profile as the server gives it on signIn with this password. */
    JSONObject player(String password) throws Exception {
        return C.post(API + "signIn.php", "emailPlayer=" + MAIL + "&passwordPlayer=" + password).getJSONObject("player");
    }

    PlayerProfile stored() {
        // A new instance loads what ProfileActivity saved, so the assertions see the stored values
        // and not the screen's objects in memory.
        PlayerProfile stored = new PlayerProfile(p);
        stored.load();
        return stored;
    }

    /** Signs in on AuthActivity, which stores the profile and opens this screen; waits for the stats. */
    StatsFragment open() throws Exception {
        p = Robolectric.buildActivity(ProfileActivity.class, signIn()).setup().get();
        // Waits until the wins list has entries and no load is running, so both lists are filled
        // before the test reads them.
        idleUntil(() -> p.statsFragment.winsIds.size() > 0 && !p.statsFragment.loading, 10_000);
        return p.statsFragment;
    }

    Intent signIn() throws Exception {
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
        auth.emailInput.setText(MAIL);
        auth.passwordInput.setText(server.passwordFor(MAIL));
        auth.signInButton.performClick();
        Intent[] next = new Intent[1];
        // The assignment inside the lambda keeps the Intent that was found; calling
        // getNextStartedActivity again would take the next one instead.
        idleUntil(() -> (next[0] = shadowOf(auth).getNextStartedActivity()) != null, 10_000);
        return next[0];
    }

    /** Opens the settings from the stats, then the dialog that the settings view opens. */
    Dialog dialog(int id) throws Exception {
        // The settings button is only on the stats, so it is pressed only while settings are not
        // already resumed, as in the second dialog() call of a test.
        if (!p.settingsFragment.isResumed()) {
            p.statsFragment.settingsButton.performClick();
            idleUntil(p.settingsFragment::isResumed, 5_000);
        }
        p.settingsFragment.getView().findViewById(id).performClick();
        // Gives the dialog most recently created, so the click on id must open one, or an earlier
        // dialog comes back.
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks the avatar dialog's entry at this position. */
    void pickAvatar(int position) throws Exception {
        RecyclerView grid = dialog(R.id.imageView).findViewById(R.id.recyclerView);
        // Without a layout pass the grid has no view holders, and findViewHolderForAdapterPosition
        // returns null.
        layout(grid);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    void waitIdle() throws Exception {
        idleUntil(() -> p.progressBar.getVisibility() == View.GONE, 10_000);
    }

    static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1920, 1080);
    }

    /** The colour the view shows at (x, y) when its picture is drawn at 64 x 64. */
    static int pixel(ImageView v, int x, int y) {
        // With no drawable the bitmap stays all zero, so the pixel is transparent and never
        // matches a picture's colour, and idleUntil keeps waiting.
        Bitmap b = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        if (v.getDrawable() != null) {
            v.getDrawable().setBounds(0, 0, 64, 64);
            v.getDrawable().draw(new Canvas(b));
        }
        return b.getPixel(x, y);
    }

    /** The colour of bundled avatar i near its top edge (the error picture's is dark red). */
    int avatarColor(int i) {
        // Decodes the bundled picture at its own size, with no ImageView scaling, and samples it
        // at (64, 16); the tests compare that with pixel() at (32, 8).
        return BitmapFactory.decodeResource(p.getResources(), p.avatarsArray.getResourceId(i, -1)).getPixel(64, 16);
    }

    static String row(ListView list, int i) {
        return ((TextView) list.getChildAt(i).findViewById(R.id.textView)).getText().toString();
    }

    @Test
    public void statsShowProfileWinsAndPagedHistory() throws Exception {
        String token = player(server.passwordFor(MAIL)).getString("accessToken");
        // Three straights, two flushes and a full house win the day's task cup; then 100 royal flushes.
        for (int i = 0; i < 106; i++) {
            C.post("https://server.example/app/android/ver1/levelUp.php", "accessToken=" + token
                    + "&combo=0&card_0=0&card_1=1&card_2=2&card_3=3&card_4=4&combination=" + (i < 3 ? 4 : i < 5 ? 5 : i < 6 ? 6 : 9));
        }
        StatsFragment s = open();
        assertEquals("Ann", s.nameView.getText().toString());
        assertEquals("611", s.levelView.getText().toString()); // 1 + the levels those hands gained
        // The wins and history rows exist only after a layout pass, and again after each tab
        // change or setSelection.
        layout(s.getView());
        assertEquals("100 1 0 0", row(s.winsList, 0) + " " + row(s.winsList, 1) + " " + row(s.winsList, 2) + " " + row(s.winsList, 3));
        idleUntil(() -> pixel(s.avatarView, 32, 8) == avatarColor(p.userData.playerIcon), 5_000);
        int[] tapped = new int[2];
        // Both adapters write into one array, wins into slot 0 and history into slot 1, so "2 1"
        // means wins row 2 and history row 1 were clicked.
        s.winsAdapter.listener = Phone.tapsInto(tapped, 0);
        s.historyAdapter.listener = Phone.tapsInto(tapped, 1);
        s.winsList.getChildAt(2).performClick();
        s.tabHost.setCurrentTab(1);
        layout(s.getView());
        s.historyList.getChildAt(1).performClick();
        assertEquals("2 1", tapped[0] + " " + tapped[1]);
        assertEquals(100, s.historyItems.size());
        assertFalse(s.reachedEnd);
        s.tabHost.setCurrentTab(1);
        s.historyList.setSelection(99);
        layout(s.getView());
        // The second page holds a single item, fewer than a full page, so paging ends and
        // reachedEnd is set.
        idleUntil(() -> s.historyItems.size() == 101 && !s.loading, 10_000);
        assertEquals(1, s.historyItems.get(100).cupIndex);
        assertTrue(s.reachedEnd);
    }

    @Test
    public void statsChangeOnTheMainThreadAndAreFetchedAgainAfterAPause() throws Exception {
        String token = player(server.passwordFor(MAIL)).getString("accessToken");
        C.post("https://server.example/app/android/ver1/levelUp.php", "accessToken=" + token
                + "&combo=0&card_0=0&card_1=1&card_2=2&card_3=3&card_4=4&combination=9");
        Intent signedIn = signIn();
        ActivityController<ProfileActivity> ctl;
        // The stand-in answers once the test lets go of it: the screen is left before the answer comes.
        synchronized (server) {
            ctl = Robolectric.buildActivity(ProfileActivity.class, signedIn).setup().pause();
        }
        p = ctl.get();
        StatsFragment s = p.statsFragment;
        // The answer has come, but the lists stay as their views know them until the main thread takes it.
        Phone.awaitBackground(10_000);
        layout(s.getView());
        // Still 0, because the lists change only on the main thread.
        assertEquals(0, s.winsIds.size());
        // Taken while paused, it is dropped, and coming back asks again.
        idleUntil(() -> !s.loading, 10_000);
        ctl.resume();
        // After resume the stats are fetched again: one history item for the one hand posted, and
        // four wins rows.
        idleUntil(() -> s.historyItems.size() == 1 && !s.loading, 10_000);
        assertEquals(4, s.winsIds.size());
    }

    @Test
    public void bundledAvatarIsSavedAndSent() throws Exception {
        open();
        // One past the current icon, so it differs from the stored value and the assertions show a
        // real change.
        int icon = p.userData.playerIcon + 1;
        pickAvatar(icon);
        assertFalse(p.dialog.isShowing());
        waitIdle();
        assertEquals(icon, stored().playerIcon);
        assertTrue(stored().avatarUpdated);
        // Signing in again reads the icon back from the server, which shows it was sent as well as
        // saved.
        assertEquals(icon, player(server.passwordFor(MAIL)).getInt("iconPlayer"));
        idleUntil(() -> pixel(p.settingsFragment.avatarView, 32, 8) == avatarColor(icon), 5_000);
    }

    @Test
    public void galleryPictureIsUploadedAndShown() throws Exception {
        open();
        // Without the permissions they are asked for and no picker starts.
        pickAvatar(11);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(p).getNextStartedActivity().getAction());
        // The permission request was the only activity started; no picker follows it.
        assertEquals(null, shadowOf(p).getNextStartedActivity());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        pickAvatar(11);
        Intent pick = shadowOf(p).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File png = new File(p.getCacheDir(), "red.png");
        Bitmap red = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        // The PNG is written to the activity's cache directory, and its file Uri is returned as if
        // a gallery picker had chosen it.
        try (FileOutputStream out = new FileOutputStream(png)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(p).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        waitIdle();
        // The URL is passed as the assertion's message, so a failure shows the value that was
        // actually stored.
        assertTrue(stored().avatarUrl, stored().avatarUrl.startsWith(server.url() + "/images/"));
        // Shown as loaded back from the stand-in: red, not the error picture's dark red and white.
        idleUntil(() -> {
            int c = pixel(p.settingsFragment.avatarView, 32, 32);
            // Thresholds rather than an exact Color.RED, because the picture goes through PNG
            // upload, download and scaling before it is drawn.
            return Color.red(c) > 230 && Color.green(c) < 40 && Color.blue(c) < 40;
        }, 10_000);
    }

    @Test
    public void changeName() throws Exception {
        open();
        Dialog d = dialog(R.id.linearLayoutChangeName);
        TextView name = d.findViewById(R.id.textInputEditTextName);
        // An empty name is refused on the device with a toast, and the dialog stays open.
        name.setText("");
        d.findViewById(R.id.buttonContinue).performClick();
        assertEquals("Fill in all the fields", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        // The unchanged name closes the dialog and starts no request (no progress overlay).
        name.setText("Ann");
        d.findViewById(R.id.buttonContinue).performClick();
        assertFalse(d.isShowing());
        assertEquals(View.GONE, p.progressBar.getVisibility());
        d = dialog(R.id.linearLayoutChangeName);
        ((TextView) d.findViewById(R.id.textInputEditTextName)).setText("Bob");
        d.findViewById(R.id.buttonContinue).performClick();
        waitIdle();
        assertEquals("Bob", p.settingsFragment.nameView.getText().toString());
        assertEquals("Bob", stored().playerName);
        assertEquals("Bob", player(server.passwordFor(MAIL)).getString("namePlayer"));
    }

    @Test
    public void changePassword() throws Exception {
        open();
        String old = server.passwordFor(MAIL);
        Dialog d = dialog(R.id.textViewChangePassword);
        TextView oldField = d.findViewById(R.id.textInputEditTextPassword), newField = d.findViewById(R.id.textInputEditTextNewPassword);
        // Three bad inputs: an empty old password, an empty new password, and a wrong old
        // password. The first two are refused on the device; the wrong one reaches the server and
        // gets "Wrong password".
        for (String[] f : new String[][] {{"", "secret2"}, {old, ""}, {"wrong", "secret2"}}) {
            // Clears earlier toasts, so getTextOfLatestToast reads this round's toast only.
            ShadowToast.reset();
            oldField.setText(f[0]);
            newField.setText(f[1]);
            d.findViewById(R.id.buttonContinue).performClick();
            waitIdle();
            assertEquals(f[0].equals("wrong") ? "Wrong password" : "Fill in all the fields", ShadowToast.getTextOfLatestToast());
        }
        d = dialog(R.id.textViewChangePassword);
        ((TextView) d.findViewById(R.id.textInputEditTextPassword)).setText(old);
        ((TextView) d.findViewById(R.id.textInputEditTextNewPassword)).setText("secret2");
        d.findViewById(R.id.buttonContinue).performClick();
        waitIdle();
        assertEquals("Done!", ShadowToast.getTextOfLatestToast());
        // Signing in with the new password succeeds, which shows the server changed it.
        assertEquals("Ann", player("secret2").getString("namePlayer"));
    }

    @Test
    public void signOutReturnsToGuest() throws Exception {
        open();
        // Cancel only closes the dialog; the same dialog is opened again below and confirmed.
        dialog(R.id.textViewSignOut).findViewById(R.id.buttonCancel).performClick();
        assertFalse(p.dialog.isShowing());
        dialog(R.id.textViewSignOut).findViewById(R.id.button).performClick();
        idleUntil(p::isFinishing, 10_000);
        assertFalse(stored().signedIn);
        assertEquals("", stored().accessToken);
        CoinWallet coins = new CoinWallet(p);
        coins.load();
        // Signing out leaves the token empty and resets the saved coins to level 0.
        assertEquals(0, coins.level);
    }
}
