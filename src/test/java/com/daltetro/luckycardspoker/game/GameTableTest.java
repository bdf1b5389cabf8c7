package com.daltetro.luckycardspoker.game;

import static com.daltetro.luckycardspoker.Phone.idleUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static app.game.PokerHands.*;
import static app.game.TouchController.*;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import a.b.h.a.C;
import app.data.ChatStore;
import app.dialog.LevelUpDialog;
import app.dialog.WinDialog;
import app.game.CoinWallet;
import app.game.PlayerProfile;
import app.game.PokerMachine;
import app.poker.game.ui.BlankButton;
import app.poker.game.ui.BonusHand;
import app.poker.game.ui.Button2;

import com.daltetro.luckycardspoker.Phone;
import com.daltetro.luckycardspoker.R;
import com.daltetro.luckycardspoker.TestSurface;
import com.daltetro.luckycardspoker.ui.AuthActivity;
import com.daltetro.luckycardspoker.ui.ChatActivity;
import com.daltetro.luckycardspoker.ui.MainActivity;
import com.daltetro.luckycardspoker.ui.ProfileActivity;
import com.daltetro.luckycardspoker.ui.ShopActivity;
import com.daltetro.luckycardspoker.ui.TopActivity;

import gameserver.GameServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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

/** The table, played as the phone plays them: a surface, touches on the buttons, the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class GameTableTest {

    // Cards are rank times suit scale (1, 100, 10000, 1000000).
    static final int[] NOTHING = {2, 500, 70000, 9000000, 11};             // 2c 5d 7h 9s Jc
    /**
     * FOUR_KINGS and FULL_HOUSE share their first three kings, so the lucky arrays below can match
     * either of them by position.
     */
    static final int[] FOUR_KINGS = {130000, 13000000, 1300, 13, 2};       // Kh Ks Kd Kc 2c
    static final int[] FULL_HOUSE = {130000, 13000000, 1300, 2, 200};      // Kh Ks Kd 2c 2d

    /**
     * reopen rebuilds these fields: v is always the current activity's gameView, g is that view's
     * gameLogic, and surface is non-null once a table has been opened.
     */
    GameServer server;
    ActivityController<MainActivity> ctl;
    MainActivity main;
    GameView v;
    PokerMachine g;
    TestSurface surface;

    @Before
    public void start() {
        server = Phone.startServer();
    }

    @After
    public void stop() {
        // surface is still null if a test failed before opening a table, and the check stops
        // teardown from adding a second failure.
        if (surface != null) v.surfaceDestroyed(surface);
        server.stop();
    }

    void open(int level, int coins) throws Exception {
        CoinWallet w = new CoinWallet(RuntimeEnvironment.getApplication());
        // The wallet is saved before reopen, so the new activity loads this level and these coins.
        w.startLevel(level, coins);
        w.save();
        reopen();
    }

    void reopen() throws Exception {
        // The previous surface and activity are torn down first, so only one game view is drawing
        // at a time.
        if (surface != null) {
            v.surfaceDestroyed(surface);
            ctl.pause().stop().destroy();
        }
        ctl = Robolectric.buildActivity(MainActivity.class).setup();
        main = ctl.get();
        v = main.gameView;
        g = v.gameLogic;
        surface = TestSurface.attach(v);
        // More than two posted frames means the table is being drawn, not just set up.
        idleUntil(() -> v.ready && surface.frames > 2, 20_000);
    }

    /** firstOpen at the stand-in, stored as the sign-in stores it. */
    String signIn() throws Exception {
        JSONObject p = C.post("https://server.example/app/android/ver1/firstOpen.php", "idPlayer=p1").getJSONObject("player");
        PlayerProfile profile = new PlayerProfile(RuntimeEnvironment.getApplication());
        profile.setProfile(p.getString("namePlayer"), p.getInt("iconPlayer"), p.getString("urlImage"), p.getString("accessToken"));
        // signedIn is set by hand before save, as the sign-in screen would set it.
        profile.signedIn = true;
        profile.save();
        return profile.accessToken;
    }

    void tap(String name) {
        Button2 b = v.buttonHandler.buttonsByName.get(name);
        // The tap lands at the button's centre, with the down and the up at the same point and the
        // up 50 ms after the down.
        float x = b.left + b.width / 2, y = b.top + b.height / 2;
        v.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        v.onTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    String started() {
        // Robolectric removes the intent it returns, so each call sees the next started activity.
        // Tests that expect none call getNextStartedActivity directly with assertNull.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    /** DEAL, then the dealt hand (and lucky cards, if given) set as the machine holds them. */
    void deal(int[] hand, int[] lucky) throws Exception {
        tap(dealAction);
        // The check runs on every pass while the looper idles, so the order of reveal is tested
        // throughout the deal and not only at its end.
        idleUntil(() -> {
            for (int i = 0; i < 5; i++) {
                // the lucky cards are all shown before any playing card
                assertTrue(g.playingCards.cards[i].hidden || !g.luckyCards.cards[4].hidden);
            }
            return g.step == modeOne;
        }, 10_000);
        // Values are overwritten only after the deal settles at modeOne. A null lucky array keeps
        // the dealt lucky cards.
        for (int i = 0; i < 5; i++) {
            g.playingCards.cards[i].value = hand[i];
            if (lucky != null) g.luckyCards.cards[i].value = lucky[i];
        }
        // The checksum is recomputed after the edits, so it agrees with the cards now set.
        g.updateChecksum();
    }

    /** Holds the first n cards, DRAW, and waits for the result. */
    void draw(int held) throws Exception {
        // Cards 0 to held-1 are tapped to hold them. draw(5) holds the whole hand, so the dealt
        // hand stays final.
        for (int i = 0; i < held; i++) tap(cardActions[i]);
        tap(drawAction);
        // A losing hand ends at phaseOne, as roundPaysFromThePaytableAndLuckyCards expects.
        idleUntil(() -> g.step == stageOne || g.step == phaseOne, 20_000);
    }

    @Test
    public void tableDrawsItsParts() throws Exception {
        PlayerProfile profile = new PlayerProfile(RuntimeEnvironment.getApplication());
        profile.setProfile("Zed", 2, "", "");
        profile.save();
        ChatStore chat = new ChatStore(RuntimeEnvironment.getApplication());
        chat.setFirstMessage("Ann: FLUSH");
        chat.setSecondMessage("Bob: STRAIGHT");
        chat.saveMessages();
        open(7, 1234);
        // The surface is handed back first, so the drawing checked comes from the direct v.draw
        // call below.
        v.surfaceDestroyed(surface);
        List<String> texts = new ArrayList<>();
        List<Bitmap> bitmaps = new ArrayList<>();
        // This canvas records each text and bitmap instead of drawing it, so the test checks what
        // was drawn and not pixels.
        v.draw(new Canvas(Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888)) {
            @Override public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
            @Override public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                bitmaps.add(bitmap);
            }
        });
        for (String s : new String[]{"7", "1234", "Zed", "Ann: FLUSH", "Bob: STRAIGHT", "BET", "1", "PAYTABLE",
                "LUCKY CARDS", "LAST WIN HAND", "ROYAL FLUSH", "800", "JACKS OR BETTER"}) {
            assertTrue(s, texts.contains(s));
        }
        // Before any deal, five full-size card backs and ten small ones are expected.
        assertEquals(5, Collections.frequency(bitmaps, v.cardBack));
        assertEquals(10, Collections.frequency(bitmaps, v.smallCardBack));
        assertTrue(bitmaps.contains(v.levelIcon) && bitmaps.contains(v.coinIcon));
        for (Button2 b : v.buttonHandler.buttons) {
            // Hidden buttons and BlankButtons are skipped; every other button must have drawn its
            // normal image.
            if (b.visible && !(b instanceof BlankButton)) assertTrue(b.name, bitmaps.contains(b.normalImage));
        }
    }

    @Test
    public void avatarUrlThatIsNoPictureShowsTheDefault() throws Exception {
        PlayerProfile profile = new PlayerProfile(RuntimeEnvironment.getApplication());
        profile.setProfile("Zed", 2, server.url() + "/avatar.jpg", "");
        profile.save();
        open(1, 100);
        assertNotNull(v.profileButton.normalImage);
    }

    @Test
    public void betStepsAndCoins() throws Exception {
        open(1, 150);
        // From a bet of 1, minus wraps to 100 and plus wraps back to 1.
        tap(minusBetAction);
        assertEquals(100, g.bet);
        tap(plusBetAction);
        assertEquals(1, g.bet);
        tap(plusBetAction);
        assertEquals(2, g.bet);
        tap(maxBetAction);
        assertEquals(100, g.bet);
        // While coins are left, ADD COINS opens nothing.
        tap(addCoinsAction);
        assertNull(shadowOf(main).getNextStartedActivity());
        // With 50 coins, MAX BET is capped at the balance: 50, not 100. With 0 coins, DEAL leaves
        // the step at phaseOne, and only then does ADD COINS open ShopActivity.
        v.playerState.setStartCoins(50);
        tap(maxBetAction);
        assertEquals(50, g.bet);
        v.playerState.setStartCoins(0);
        tap(dealAction);
        assertEquals(phaseOne, g.step);
        assertEquals(0, v.playerState.getBalance());
        tap(addCoinsAction);
        assertEquals(ShopActivity.class.getName(), started());
    }

    @Test
    public void roundPaysFromThePaytableAndLuckyCards() throws Exception {
        open(1, 1000);
        deal(NOTHING, null);
        // A deal at bet 1 from 1000 coins leaves 999, both in the wallet and in balanceSnapshot.
        assertEquals(999, v.playerState.getBalance());
        assertEquals(999, g.balanceSnapshot);
        draw(5);
        assertEquals(phaseOne, g.step);
        assertEquals(0, g.win);
        assertTrue(v.buttonHandler.buttonsByName.get(dealAction).visible);

        // The bet goes from 1 to 2, so this deal takes 999 - 2 = 997.
        tap(plusBetAction);
        // lucky Kh in the same place, Ks Kd Kc elsewhere; the 2c is thrown away
        deal(FOUR_KINGS, new int[]{130000, 2, 13, 13000000, 1300});
        assertEquals(997, g.balanceSnapshot);
        draw(4);
        for (int i = 0; i < 4; i++) {
            assertTrue(g.playingCards.cards[i].selected);
            assertEquals(FOUR_KINGS[i], g.playingCards.cards[i].value);
        }
        assertNotEquals(2, g.playingCards.cards[4].value);
        assertEquals(7, g.playingCards.combination);
        assertEquals(BonusHand.TYPE_MATCH, g.bonuses.slots[0].type);
        assertEquals(BonusHand.TYPE_PLAIN, g.bonuses.slots[1].type);
        // At bet 2 the expected win is 2 × 25 from the paytable, 250 for the lucky Kh matching in
        // its place, and 3 × 50 for the three lucky kings elsewhere: 450.
        assertEquals(2 * 25 + 250 + 3 * 50, g.win);
        assertEquals(g.win, g.lastWin);
        // The win is not added yet, so the balance stays at 997 until the win is taken.
        assertEquals(997, v.playerState.getBalance());
    }

    @Test
    public void luckyLocksBeforeTheDealCarryOn() throws Exception {
        open(1, 1000);
        // Three taps on one lock before the deal toggle it on, off and on, leaving it selected.
        tap(lockActions[2]);
        tap(lockActions[2]);
        tap(lockActions[2]);
        assertTrue(g.luckyCards.cards[2].selected);
        deal(NOTHING, null);
        // After the deal, a tap on a lock changes nothing.
        tap(lockActions[1]);
        assertFalse(g.luckyCards.cards[1].selected);
        int[] lucky = new int[5];
        for (int i = 0; i < 5; i++) lucky[i] = g.luckyCards.cards[i].value;
        draw(5);
        assertTrue(g.luckyCards.cards[2].selected);
        assertTrue(v.buttonHandler.buttonsByName.get(lockActions[2]).pressed);
        deal(NOTHING, null);
        // On the next deal only the locked lucky card 2 keeps its value, and every other lucky
        // card must differ.
        for (int i = 0; i < 5; i++) assertEquals(i == 2, lucky[i] == g.luckyCards.cards[i].value);
    }

    @Test
    public void doubleUpThenTakeWin() throws Exception {
        open(1, 1000);
        deal(FOUR_KINGS, new int[]{1, 100, 10000, 1000000, 12});
        draw(5);
        // With these lucky cards the win is the paytable's 25 alone.
        assertEquals(25, g.win);
        tap(doubleUpAction);
        idleUntil(() -> g.step == levelOne, 10_000);
        assertTrue(g.doublingMode);
        assertFalse(g.playingCards.cards[0].hidden);
        for (int i = 1; i < 5; i++) assertTrue(g.playingCards.cards[i].hidden);
        // dealer 7c; the player's pick, card 3, is the 9d
        g.playingCards.cards[0].value = 7;
        g.playingCards.cards[3].value = 900;
        // Card 3 is set and marked as the pick, and the checksum is refreshed, before the card is
        // tapped.
        g.playingCards.cards[3].selected = true;
        g.updateChecksum();
        tap(cardActions[3]);
        idleUntil(() -> g.step == stageOne, 10_000);
        assertEquals(900, g.playingCards.cards[3].value);
        // The picked card beats the dealer's, so the win doubles from 25 to 50.
        assertEquals(50, g.win);
        assertEquals(50, g.lastWin);
        tap(takeWinAction);
        idleUntil(() -> g.step == phaseOne, 10_000);
        // Taking the win adds the 50 to the 999 left after the bet, and lastWin is cleared.
        assertEquals(999 + 50, v.playerState.getBalance());
        assertEquals(999 + 50, g.balanceSnapshot);
        assertEquals(0, g.lastWin);
    }

    @Test
    public void resultsReachTheServer() throws Exception {
        String token = signIn();
        // the day's earlier hands: three straights and two flushes; a full house completes the task
        for (int c : new int[]{4, 4, 4, 5, 5}) {
            C.post("https://server.example/app/android/ver1/levelUp.php", "accessToken=" + token + "&combination=" + c
                    + "&combo=0&card_0=1&card_1=2&card_2=3&card_3=4&card_4=5");
        }
        open(1, 5000);
        tap(maxBetAction);
        // MAX BET makes this bet 100.
        deal(FULL_HOUSE, new int[]{130000, 1, 100, 10000, 1000000}); // Kh in its place
        draw(5);
        // 800 comes from the paytable at bet 100, and 5 × 100 × 8 = 4000 comes from the lucky Kh
        // in its place, for an expected 4800.
        assertEquals(100 * 8 + 5 * 100 * 8, g.win);
        JSONObject hand = C.post("https://server.example/app/android/ver1/loadChat.php", "accessToken=" + token + "&actions=0")
                .getJSONArray("actions").getJSONObject(0);
        assertEquals("FULL HOUSE", hand.getString("description"));
        assertEquals(FULL_HOUSE[1], hand.getInt("card_1"));

        // The level-up dialog shows +3, and the level is raised at once. Dismissing it brings on
        // the next queued dialog, and the level does not change.
        idleUntil(() -> main.dialog instanceof LevelUpDialog && main.dialog.isShowing(), 10_000);
        assertEquals("+3", ((TextView) main.dialogView.findViewById(R.id.textViewLevel)).getText().toString());
        assertEquals(1 + 3, v.playerState.level);
        Dialog levelUp = main.dialog;
        levelUp.dismiss();
        idleUntil(() -> main.dialog != levelUp && main.dialog.isShowing(), 10_000);
        assertEquals(1 + 3, v.playerState.level);
        // Closing that dialog and taking the win shows WinDialog and adds one more level. After an
        // idle nothing is pending, and the saved wallet holds level 5.
        main.dialogView.findViewById(R.id.button).performClick();
        tap(takeWinAction);
        idleUntil(() -> main.dialog instanceof WinDialog && main.dialog.isShowing(), 10_000);
        assertEquals(1 + 3 + 1, v.playerState.level);
        main.dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.dialog.isShowing());
        assertTrue(main.pendingDialogs.isEmpty());
        CoinWallet saved = new CoinWallet(main);
        saved.load();
        assertEquals(1 + 3 + 1, saved.level);
    }

    @Test
    public void roundSurvivesARestartButNotTampering() throws Exception {
        open(1, 100);
        // Lucky card 1 is locked before the deal, so the restart can be seen to keep the lock.
        tap(lockActions[1]);
        tap(dealAction);
        idleUntil(() -> g.step == modeOne, 10_000);
        int[] dealt = new int[10];
        for (int i = 0; i < 5; i++) {
            dealt[i] = g.playingCards.cards[i].value;
            dealt[5 + i] = g.luckyCards.cards[i].value;
        }
        // A restart mid-round must bring back the step, the face-up cards, the lock, the balance
        // of 99 and an enabled DRAW.
        reopen();
        assertEquals(modeOne, g.step);
        for (int i = 0; i < 5; i++) {
            assertEquals(dealt[i], g.playingCards.cards[i].value);
            assertEquals(dealt[5 + i], g.luckyCards.cards[i].value);
            assertFalse(g.playingCards.cards[i].hidden);
        }
        assertTrue(g.luckyCards.cards[1].selected);
        assertEquals(99, g.balanceSnapshot);
        assertTrue(v.buttonHandler.buttonsByName.get(drawAction).enabled);

        // The saved state is Base64-encoded JSON under MY_PREFS. The test raises the bet to 77 and
        // coinsStart to 100000 without touching any checksum.
        SharedPreferences prefs = main.getSharedPreferences("MY_PREFS", 0);
        JSONObject state = new JSONObject(new String(Base64.decode(prefs.getString("pokerMachine", ""), 0))).put("bet", 77);
        JSONObject coins = new JSONObject(new String(Base64.decode(prefs.getString("coins", ""), 0))).put("coinsStart", 100000);
        prefs.edit().putString("pokerMachine", Base64.encodeToString(state.toString().getBytes(), 0))
                .putString("coins", Base64.encodeToString(coins.toString().getBytes(), 0)).commit();
        // The round is expected to drop back to phaseOne at bet 1, and a deal to leave a balance
        // of 0, so the edited coins are not used.
        reopen();
        assertEquals(phaseOne, g.step);
        assertEquals(1, g.bet);
        tap(dealAction);
        assertEquals(0, v.playerState.getBalance());
    }

    @Test
    public void backQuitsAndButtonsOpenTheirScreens() throws Exception {
        open(1, 1000);
        // While signed out, these three buttons lead to AuthActivity, and chat opens ChatActivity.
        for (String b : new String[]{dailyTaskAction, topAction, profileAction}) {
            tap(b);
            assertEquals(b, AuthActivity.class.getName(), started());
        }
        tap(chatAction);
        assertEquals(ChatActivity.class.getName(), started());

        signIn();
        // The activity is paused and resumed after sign-in, before the buttons are tried again.
        ctl.pause().resume();
        tap(topAction);
        assertEquals(TopActivity.class.getName(), started());
        tap(profileAction);
        assertEquals(ProfileActivity.class.getName(), started());
        tap(dailyTaskAction);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(View.VISIBLE, main.progressBarLayout.getVisibility());
        idleUntil(() -> main.dialog != null && main.dialog.isShowing(), 10_000);
        assertEquals("100000", ((TextView) main.dialogView.findViewById(R.id.textViewFirstPlace)).getText().toString());
        assertEquals(View.GONE, main.progressBarLayout.getVisibility());

        // Back first shows a dialog, and its button finishes the activity.
        main.onBackPressed();
        assertTrue(main.dialog.isShowing());
        main.dialogView.findViewById(R.id.button).performClick();
        idleUntil(main::isFinishing, 5_000);
    }
}
