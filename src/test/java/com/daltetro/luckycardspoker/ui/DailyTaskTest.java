/*
 * Tests the daily-task button drawn on MainActivity's game surface. A test creates players on a
 * local GameServer, opens the table with a chosen access token, taps the button through touch
 * events and inspects the dialog that the server's answer produces. table() must run before
 * tapDailyTask(), because the button and its bounds exist only after the surface has drawn a few
 * frames. The cases are a signed-in player, the activity finishing before the answer comes, a
 * guest with no token, and a token the server refuses. stop() detaches any attached surface before
 * the server is shut down.
 */
package com.daltetro.luckycardspoker.ui;

import static com.daltetro.luckycardspoker.Phone.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import a.b.h.a.C;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.adapter.TaskAdapter;
import app.game.PlayerProfile;
import app.game.TouchController;
import app.poker.game.ui.Button2;

import com.daltetro.luckycardspoker.Phone;
import com.daltetro.luckycardspoker.R;
import com.daltetro.luckycardspoker.TestSurface;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class DailyTaskTest {

    static final String API = "https://server.example/app/android/ver1/";
    GameServer server;
    /**
     * Filled by table(); stop() uses them together, and a surface is only ever set after main has
     * been set.
     */
    MainActivity main;
    TestSurface surface;

    @Before
    public void start() {
        server = Phone.startServer();
    }

    @After
    public void stop() {
        // Only set when a test opened the table; a test that fails earlier leaves nothing to
        // detach.
        if (surface != null) {
            main.gameView.surfaceDestroyed(surface);
        }
        server.stop();
    }

    /**
     * Creates a player whose display name is its id and posts one levelUp hand per value in hands,
     * all with the same five cards. Only the combination differs, and that decides which daily
     * task each hand counts toward. It returns the token so that table() can sign in as this
     * player.
     */
    static String player(String id, int... hands) throws Exception {
        String token = C.post(API + "firstOpen.php", "idPlayer=" + id).getJSONObject("player").getString("accessToken");
        C.post(API + "updateName.php", "accessToken=" + token + "&namePlayer=" + id);
        for (int c : hands) {
            C.post(API + "levelUp.php", "accessToken=" + token + "&combo=1&combination=" + c + "&card_0=1&card_1=2&card_2=3&card_3=4&card_4=5");
        }
        return token;
    }

    /** Opens the table for a player with this access token ("" = a guest) and waits for it to be drawn. */
    void table(String token) throws Exception {
        // The profile is saved before MainActivity is built, so the activity starts already
        // holding this token. The name "Ann" is local only; the server knows the player by the
        // name set in player().
        PlayerProfile p = new PlayerProfile(RuntimeEnvironment.getApplication());
        p.setProfile("Ann", 0, "", token);
        p.save();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        surface = TestSurface.attach(main.gameView);
        // Needs the game view ready, more than two frames drawn into the TestSurface and the
        // progress overlay hidden, so the button has been drawn and placed before anyone taps it.
        idleUntil(() -> main.gameView.ready && surface.frames > 2 && main.progressBarLayout.getVisibility() == View.GONE, 20_000);
        // The table's own start hides the overlay once more (GameViewInitializer's TickTask).
        shadowOf(Looper.getMainLooper()).idle();
    }

    void tapDailyTask() {
        Button2 b = main.gameView.buttonHandler.buttonsByName.get(TouchController.dailyTaskAction);
        // Aims at the centre of the button's bounds. Both events use that point and the same down
        // time, so the press and the release land on one button.
        float x = b.left + b.width / 2, y = b.top + b.height / 2;
        long t = SystemClock.uptimeMillis();
        main.gameView.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        main.gameView.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static int color(View v, int id) {
        return ((TextView) v.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void buttonShowsTasksAndPlayers() throws Exception {
        player("bob", 4, 4, 4, 5, 5, 6);
        // Ann's hands are three of combination 4, one of 5 and none of 6, which the dialog shows
        // as STRAIGHT 3/3, FLUSH 1/2 and FULL HOUSE 0/1. Bob's hands are 3, 2 and 1 of the same
        // combinations.
        table(player("ann", 4, 4, 4, 5));
        tapDailyTask();
        // The overlay shows right after the tap, before any answer, and hides again when the
        // dialog opens.
        assertEquals(View.VISIBLE, main.progressBarLayout.getVisibility());
        idleUntil(() -> main.dialog != null && main.dialog.isShowing(), 10_000);
        assertEquals(View.GONE, main.progressBarLayout.getVisibility());
        Dialog d = main.dialog;
        assertEquals("100000", text(d.getWindow().getDecorView(), R.id.textViewFirstPlace));
        assertEquals("10000", text(d.getWindow().getDecorView(), R.id.textViewOtherPlaces));
        ViewGroup tasks = d.findViewById(R.id.linearLayoutTasks);
        assertEquals(3, tasks.getChildCount());
        String[] shown = {"STRAIGHT 3/3", "FLUSH 1/2", "FULL HOUSE 0/1"};
        int yellow = main.getResources().getColor(R.color.colorYellow), white = main.getResources().getColor(R.color.colorWhite);
        for (int i = 0; i < 3; i++) {
            View row = tasks.getChildAt(i);
            assertEquals(shown[i], text(row, R.id.textViewName) + " " + text(row, R.id.textViewValue));
            // Only the first task is complete (3 of 3), so only its name and value are in yellow;
            // the unfinished ones stay white.
            assertEquals(i == 0 ? yellow : white, color(row, R.id.textViewName));
            assertEquals(i == 0 ? yellow : white, color(row, R.id.textViewValue));
        }
        RecyclerView players = d.findViewById(R.id.recyclerView);
        assertEquals(LinearLayoutManager.HORIZONTAL, ((LinearLayoutManager) players.getLayoutManager()).getOrientation());
        // The RecyclerView creates view holders only when it is measured and laid out; without
        // this, findViewHolderForAdapterPosition returns null.
        players.measure(View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(96, View.MeasureSpec.EXACTLY));
        players.layout(0, 0, 1800, 96);
        assertEquals(2, players.getAdapter().getItemCount());
        // Bob finished the day's tasks first: his cup shows and his row is not dimmed; Ann's is.
        View bob = players.findViewHolderForAdapterPosition(0).itemView, ann = players.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.VISIBLE, bob.findViewById(R.id.imageViewCup).getVisibility());
        assertEquals(1f, bob.getAlpha(), 0);
        assertEquals("bob", text(bob, R.id.textView));
        assertEquals("ann", text(ann, R.id.textView));
        assertEquals(View.GONE, ann.findViewById(R.id.imageViewCup).getVisibility());
        assertEquals(0.3f, ann.getAlpha(), 0.001);
        idleUntil(() -> ((ImageView) ann.findViewById(R.id.imageView)).getDrawable() != null, 10_000);
        int[] tapped = {-1};
        ((TaskAdapter) players.getAdapter()).listener = Phone.tapsInto(tapped, 0);
        ann.performClick();
        assertEquals(1, tapped[0]);
    }

    @Test
    public void leavingTheTableBeforeTheTasksComeShowsNoDialog() throws Exception {
        table(player("ann", 4));
        tapDailyTask();
        // The activity finishes while the request is still waiting for an answer. The overlay must
        // still end up hidden, but no dialog may open for a finished activity.
        main.finish();
        idleUntil(() -> main.progressBarLayout.getVisibility() == View.GONE, 10_000);
        assertFalse(main.dialog != null && main.dialog.isShowing());
    }

    @Test
    public void guestIsSentToSignInAndRefusedTokenShowsTheServerMessage() throws Exception {
        // An empty token marks a guest. The tap goes straight to AuthActivity with no request, so
        // the overlay is already hidden when it is checked.
        table("");
        tapDailyTask();
        assertEquals(AuthActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, main.progressBarLayout.getVisibility());
        // The first table's surface is detached by hand, because table() replaces surface and
        // stop() detaches only the last one.
        main.gameView.surfaceDestroyed(surface);
        table("stale");
        tapDailyTask();
        assertEquals(View.VISIBLE, main.progressBarLayout.getVisibility());
        idleUntil(() -> main.progressBarLayout.getVisibility() == View.GONE, 10_000);
        // The toast text comes from the server's refusal, not from the app's own strings.
        assertEquals("Unknown access token", ShadowToast.getTextOfLatestToast());
        assertFalse(main.dialog != null && main.dialog.isShowing());
    }
}
