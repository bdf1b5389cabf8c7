/*
 * Robolectric tests that drive SplashActivity against the GameServer that Phone.startServer hands
 * back before each test and that is stopped after it. The tests cover a first run that registers a
 * guest, a later run whose wallet the server settles into a new balance, a run where the ad never
 * answers and the timer moves on, and runs where the server refuses the token or cannot be
 * reached. Every path ends in movesOn, which waits for the splash to finish and checks that it
 * started MainActivity.
 */
package com.daltetro.luckycardspoker.ui;

import static com.daltetro.luckycardspoker.Phone.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import a.b.h.a.C;

import app.data.ChatStore;
import app.game.CoinWallet;
import app.game.PlayerProfile;

import com.daltetro.luckycardspoker.Phone;

import gameserver.GameServer;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * GameServer picks its answer from the last path segment alone (firstOpen.php answers as
     * firstOpen), whatever host the URL names.
     */
    static final String API = "https://server.example/app/android/ver1/";
    GameServer server;

    @Before
    public void start() {
        server = Phone.startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Waits until the splash starts its next screen and checks that it is MainActivity. */
    static void movesOn(SplashActivity s) throws Exception {
        // Polls with a 10 s limit because the splash finishes only after answers that arrive
        // later, not during setup().
        idleUntil(s::isFinishing, 10_000);
        // Robolectric's getNextStartedActivity removes the intent it returns, so a second call
        // gives null unless another activity was started meanwhile; the first test relies on this.
        assertEquals(MainActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
    }

    static void storeProfile(String token) {
        // A stored token makes the splash take the returning-player path through nextOpen instead
        // of registering; no test checks the name, icon or image URL given here.
        PlayerProfile p = new PlayerProfile(RuntimeEnvironment.getApplication());
        p.setProfile("Ann", 1, "", token);
        p.save();
    }

    @Test
    public void firstRunRegistersAndOpensMainOnce() throws Exception {
        // No profile is stored, so the splash registers through firstOpen, which names new players
        // Guest plus three digits and gives 5000 coins at level 1, the values asserted below.
        SplashActivity s = Robolectric.buildActivity(SplashActivity.class).setup().get();
        movesOn(s);
        PlayerProfile p = new PlayerProfile(s);
        p.load();
        assertTrue(p.playerName.startsWith("Guest"));
        CoinWallet w = new CoinWallet(s);
        w.load();
        assertEquals(5000, w.getBalance());
        assertEquals(1, w.level);
        // The server knows the stored token.
        assertEquals(1, C.post(API + "nextOpen.php", "accessToken=" + p.accessToken + "&coinsStart=1&coinsIn=0&coinsOut=0").getInt("success"));
        // movesOn already took the first intent, so null here shows that a tap after the splash
        // has moved on starts no second MainActivity.
        s.clickText.performClick();
        assertNull(shadowOf(s).getNextStartedActivity());
    }

    @Test
    public void laterRunReportsWalletAndStoresCoinsLevelAndChat() throws Exception {
        // Registers directly on the server so the token and generated name are known before the
        // app runs.
        JSONObject player = C.post(API + "firstOpen.php", "idPlayer=1").getJSONObject("player");
        String token = player.getString("accessToken"), name = player.getString("namePlayer");
        storeProfile(token);
        CoinWallet w = new CoinWallet(RuntimeEnvironment.getApplication());
        // nextOpen sets the balance to coinsStart - coinsIn + coinsOut, here 5000 - 200 + 700 =
        // 5500, which the assertion below expects the app to send from this saved wallet and store
        // back.
        w.startLevel(1, 5000);
        w.coinsIn = 200;
        w.coinsOut = 700;
        w.save();
        // Combination 4 (STRAIGHT) gains 4 - 3 = 1 level, giving level 2, and combination 2 (TWO
        // PAIR) gains none; posting 2 last makes it the newest hand, which nextOpen returns as
        // firstMessage, with the straight as secondMessage.
        for (int c : new int[] {4, 2}) {
            C.post(API + "levelUp.php", "accessToken=" + token + "&card_0=0&card_1=1&card_2=2&card_3=3&card_4=4&combination=" + c);
        }
        SplashActivity s = Robolectric.buildActivity(SplashActivity.class).setup().get();
        movesOn(s);
        w.load();
        // The expected 0 for coinsIn and coinsOut means the counts start over once the server has
        // folded them into the 5500.
        assertEquals("5500 0 0 2", w.coinsStart + " " + w.coinsIn + " " + w.coinsOut + " " + w.level);
        ChatStore chat = new ChatStore(s);
        chat.loadMessages();
        assertEquals(name + ": TWO PAIR", chat.firstMessage);
        assertEquals(name + ": STRAIGHT", chat.secondMessage);
    }

    @Test
    public void timeoutMovesOnWithoutAnAdAnswer() throws Exception {
        // Built with create() alone so the listener can be cleared before the later lifecycle
        // steps; the interstitial reads its listener only when its posted load failure runs.
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).create();
        SplashActivity s = c.get();
        // The ad never answers; later the timer's own task runs on a thread of its own, as the Timer would at 15 s.
        s.interstitialAd.listener = null;
        c.start().resume();
        idleUntil(() -> s.dataLoaded, 10_000);
        // With the listener in place the interstitial's always-failing load sets adReady, as the
        // last test waits for; without it adReady stays false, so only the timer can move the
        // splash on.
        assertFalse(s.adReady);
        s.onBackPressed();
        assertFalse(s.isFinishing());
        // For a one-shot task not yet run, scheduledExecutionTime is its planned time; the window
        // of more than 10 s and at most 15 s allows up to 5 s since scheduling while still showing
        // a 15 s delay.
        long left = s.timeoutTask.scheduledExecutionTime() - System.currentTimeMillis();
        assertTrue(left > 10_000 && left <= 15_000);
        // join ensures the task has finished before movesOn starts polling.
        Thread timer = new Thread(s.timeoutTask);
        timer.start();
        timer.join();
        movesOn(s);
    }

    @Test
    public void refusalAndNoServerAreToldAndPausedTapWaits() throws Exception {
        // A token the server never issued: every token-checked endpoint answers success 0 with
        // Unknown access token, which is expected as a toast while the splash still moves on.
        storeProfile("stale");
        movesOn(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertEquals("Unknown access token", ShadowToast.getTextOfLatestToast());

        // Binding port 0 takes a free loopback port; closing the socket at the end of the try
        // leaves nothing listening there, so connections to it are refused.
        int port;
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = closed.getLocalPort();
        }
        // The splash built next is expected to send its requests to this URL, so they fail and it
        // shows No connection to the server.
        System.setProperty("gameserver.url", "http://127.0.0.1:" + port);
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).create().start();
        SplashActivity t = c.get();
        // Not resumed: the prompt's own tap does not proceed.
        idleUntil(() -> t.dataLoaded && t.adReady, 10_000);
        assertEquals("No connection to the server", ShadowToast.getTextOfLatestToast());
        assertFalse(t.isFinishing());
        // Once resumed, the same kind of tap moves the splash on without any new server answer.
        c.resume();
        t.clickText.performClick();
        movesOn(t);
    }
}
