package com.daltetro.luckycardspoker.ui;

import static com.daltetro.luckycardspoker.Phone.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import a.b.h.a.C;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.game.CoinWallet;
import app.game.PlayerProfile;

import com.daltetro.luckycardspoker.Phone;
import com.daltetro.luckycardspoker.R;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AuthActivityTest {

    static final String API = "https://app-server.example/app/android/ver1/", MAIL = "ann@example.com";
    GameServer server;
    AuthActivity a;

    @Before
    public void open() {
        server = Phone.startServer();
        a = Robolectric.buildActivity(AuthActivity.class).setup().get();
    }

    @After
    public void stop() {
        server.stop();
    }

    void signUp() throws Exception {
        C.post(API + "signUp.php", "idPlayer=1&namePlayer=Ann&emailPlayer=" + MAIL + "&coinsStart=7000&coinsIn=0&coinsOut=0");
    }

    /** Fills the open dialog's fields by id and taps its continue button. */
    Dialog fill(int[] ids, String... texts) {
        // Always fills the newest dialog. ids and texts are paired by index, so texts must be at
        // least as long as ids.
        Dialog d = ShadowDialog.getLatestDialog();
        for (int i = 0; i < ids.length; i++) {
            ((TextView) d.findViewById(ids[i])).setText(texts[i]);
        }
        d.findViewById(R.id.buttonContinue).performClick();
        return d;
    }

    void signIn(String email, String password) {
        a.emailInput.setText(email);
        a.passwordInput.setText(password);
        a.signInButton.performClick();
    }

    void passwordSent() throws Exception {
        // The password-sent dialog is recognised by its R.id.button. The wait is needed because it
        // opens only after the server answers.
        idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.button) != null, 10_000);
        Dialog sent = ShadowDialog.getLatestDialog();
        assertTrue(sent.isShowing());
        assertEquals(View.GONE, a.progressBar.getVisibility());
        sent.findViewById(R.id.button).performClick();
        assertFalse(sent.isShowing());
    }

    @Test
    public void signInStoresProfileAndOpensProfile() throws Exception {
        signUp();
        signIn(MAIL, server.passwordFor(MAIL));
        // A good sign-in finishes the activity and starts ProfileActivity. The profile is saved as
        // signed in, and the wallet gets the account's 7000 coins at level 1.
        idleUntil(a::isFinishing, 10_000);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
        PlayerProfile p = new PlayerProfile(a);
        p.load();
        assertEquals("Ann", p.playerName);
        assertTrue(p.signedIn);
        CoinWallet w = new CoinWallet(a);
        w.load();
        assertEquals(7000, w.getBalance());
        assertEquals(1, w.level);
    }

    @Test
    public void signUpMailsAPasswordThatSignsIn() throws Exception {
        a.signUpView.performClick();
        fill(new int[] {R.id.textInputEditTextName, R.id.textInputEditTextEmail}, "Ann", MAIL);
        passwordSent();
        assertEquals(1, C.post(API + "signIn.php", "emailPlayer=" + MAIL + "&passwordPlayer=" + server.passwordFor(MAIL)).getInt("success"));
    }

    @Test
    public void forgotPasswordMailsThePassword() throws Exception {
        signUp();
        a.forgotPasswordView.performClick();
        fill(new int[] {R.id.textInputEditTextEmail}, MAIL);
        passwordSent();
        // Left before the answer comes: the password is mailed and no dialog shows.
        a.forgotPasswordView.performClick();
        Dialog asked = fill(new int[] {R.id.textInputEditTextEmail}, MAIL);
        // The activity finishes before the answer arrives. The progress bar still goes away when
        // it does, and the newest dialog is still the closed request dialog.
        a.finish();
        idleUntil(() -> a.progressBar.getVisibility() == View.GONE, 10_000);
        assertTrue(ShadowDialog.getLatestDialog() == asked && !asked.isShowing());
    }

    @Test
    public void privacyPolicyOpensItsPage() {
        a.privacyPolicyView.performClick();
        Intent view = shadowOf(a).getNextStartedActivity();
        // The policy opens as an ACTION_VIEW intent for another app to show, not as one of this
        // app's screens.
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://app-server.example/privacypolicy/app/index.html", view.getDataString());
    }

    @Test
    public void badInputAndRefusalsAreTold() throws Exception {
        signUp();
        // Each case is rejected before any request is made, so its toast is there at once and the
        // progress bar stays hidden.
        String[][] cases = {{"", "x", "Fill in all the fields"}, {MAIL, "", "Fill in all the fields"},
                {"ann@", "x", "Incorrect email address"}};
        for (String[] c : cases) {
            signIn(c[0], c[1]);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            assertEquals(View.GONE, a.progressBar.getVisibility());
        }
        // A wrong password goes to the server, so its toast comes later, and the activity stays
        // open.
        signIn(MAIL, "wrong");
        idleUntil(() -> "Wrong email or password".equals(ShadowToast.getTextOfLatestToast()), 10_000);
        assertFalse(a.isFinishing());

        int[] both = {R.id.textInputEditTextName, R.id.textInputEditTextEmail}, email = {R.id.textInputEditTextEmail};
        a.signUpView.performClick();
        // Invalid input keeps the dialog open. Valid input closes it before the server answers
        // that the email is taken.
        assertTrue(fill(both, "", MAIL).isShowing());
        assertEquals("Fill in all the fields", ShadowToast.getTextOfLatestToast());
        assertTrue(fill(both, "Ann", "ann").isShowing());
        assertEquals("Incorrect email address", ShadowToast.getTextOfLatestToast());
        assertFalse(fill(both, "Bob", MAIL).isShowing());
        idleUntil(() -> "This email is already registered".equals(ShadowToast.getTextOfLatestToast()), 10_000);

        a.forgotPasswordView.performClick();
        // The reminder works the same way: bad input keeps the dialog open, while an unknown but
        // well-formed email closes it and the refusal comes later as a toast.
        assertTrue(fill(email, "").isShowing());
        assertEquals("Fill in all the fields", ShadowToast.getTextOfLatestToast());
        assertTrue(fill(email, "bob@").isShowing());
        assertEquals("Incorrect email address", ShadowToast.getTextOfLatestToast());
        assertFalse(fill(email, "bob@example.com").isShowing());
        idleUntil(() -> "No player with this email".equals(ShadowToast.getTextOfLatestToast()), 10_000);
    }
}
