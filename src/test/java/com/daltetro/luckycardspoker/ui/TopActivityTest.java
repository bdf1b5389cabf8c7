/*
 * Robolectric tests of TopActivity's three rankings (all-time top, day, month) against the
 * in-memory GameServer, which each test fills by registering players with firstOpen and raising
 * their levels with levelUp. A profile holding a player's token is saved before the screen is
 * built; the screen loads the top tab itself and the other tabs when selected, and the tests treat
 * the progress bar turning GONE as the end of a load. Native graphics and a fixed 1920x1080
 * landscape screen let list rows lay out and avatar drawables be drawn to pixels, which the last
 * test compares by colour.
 */
package com.daltetro.luckycardspoker.ui;

import static com.daltetro.luckycardspoker.Phone.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import a.b.h.a.C;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.game.PlayerProfile;

import com.daltetro.luckycardspoker.Phone;
import com.daltetro.luckycardspoker.R;

import gameserver.GameServer;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.util.Base64;

import org.json.JSONObject;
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
public class TopActivityTest {

    static final String API = "https://app-server.example/app/android/ver1/";
    GameServer server;

    @Before
    public void start() {
        server = Phone.startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Every call creates a new player with a random Guest name, icon 0 to 3, 5000 coins and level
     * 1; the id is only read again by signUp.
     */
    static JSONObject player(String id) throws Exception {
        return C.post(API + "firstOpen.php", "idPlayer=" + id).getJSONObject("player");
    }

    /** A hand as LevelUpRequest posts it: combination 4 gains one level, 5 two, 6 three. */
    static void hand(JSONObject p, int combination) throws Exception {
        // GameServer never reads combo; the cards are stored only for the chat, while combination
        // picks the hand name and, above 3, a gain of combination - 3 levels.
        C.post(API + "levelUp.php", "accessToken=" + p.getString("accessToken") + "&combo=1&combination=" + combination
                + "&card_0=1&card_1=2&card_2=3&card_3=4&card_4=5");
    }

    /** Stores the player's profile as sign-in does and opens the screen, which asks for the top tab. */
    static TopActivity build(JSONObject p) throws Exception {
        // Saved through the application context because the activity does not exist yet.
        PlayerProfile stored = new PlayerProfile(RuntimeEnvironment.getApplication());
        stored.setProfile(p.getString("namePlayer"), p.getInt("iconPlayer"), p.getString("urlImage"), p.getString("accessToken"));
        stored.save();
        return Robolectric.buildActivity(TopActivity.class).setup().get();
    }

    /** Opens the screen as build does; waits for the top tab. */
    static TopActivity open(JSONObject p) throws Exception {
        TopActivity t = build(p);
        // Waiting for GONE keeps the assertions that follow off a list whose answer has not been
        // applied yet.
        idleUntil(() -> t.progressBar.getVisibility() == View.GONE, 10_000);
        return t;
    }

    static void tab(TopActivity t, int tab) throws Exception {
        // Selecting a tab that has not loaded starts its request; the wait ends when the bar turns
        // GONE again.
        t.tabHost.setCurrentTab(tab);
        idleUntil(() -> t.progressBar.getVisibility() == View.GONE, 10_000);
    }

    static String text(TextView v) {
        return v.getText().toString();
    }

    static View row(ListView list, int i) {
        // A ListView has no child views until measured and laid out; exact 1920 x 1000 specs make
        // it build its rows, and as the list is never scrolled, child i is adapter position i.
        list.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1920, 1000);
        return list.getChildAt(i);
    }

    /** The colour a quarter in from the left, half way down, of what the view shows. */
    static int color(ImageView v) {
        // 0 has red, green and blue all 0, which is 255 from GREEN, so a missing drawable keeps
        // the GREEN wait going.
        if (v.getDrawable() == null) {
            return 0;
        }
        // The drawable is scaled into 40 x 40, so (10, 20) is the same relative point as the one
        // sampled from the bundled icon at its own size.
        Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        v.getDrawable().setBounds(0, 0, 40, 40);
        v.getDrawable().draw(new Canvas(b));
        return b.getPixel(10, 20);
    }

    static boolean near(int a, int b) {
        // Sums the red, green and blue gaps and ignores alpha; (10, 240, 6) against pure green
        // gives 10 + 15 + 6 = 31, which is not near, while (0, 250, 5) gives 10, which is.
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b)) + Math.abs(Color.blue(a) - Color.blue(b)) < 24;
    }

    @Test
    public void tabsLoadOnceAndPanelsShowTheViewer() throws Exception {
        // other's hand 4 gains 1 level (level 2) and the viewer's hand 5 gains 2 (level 3), so the
        // viewer ranks first on every tab: level 3 overall, and 2 levels gained today and this
        // month against other's 1.
        JSONObject other = player("o"), me = player("v");
        hand(other, 4);
        hand(me, 5);
        TopActivity t = open(me);
        assertEquals(View.VISIBLE, t.topPanel.getVisibility());
        assertEquals("1", text(t.topPlaceView));
        assertEquals(me.getString("namePlayer"), text(t.topName));
        assertEquals("3", text(t.topLevelView));
        assertEquals(2, t.topPlayers.size());
        idleUntil(() -> t.topImage.getDrawable() != null, 5_000);
        tab(t, TopActivity.TAB_DAY);
        tab(t, TopActivity.TAB_MONTH);
        // A second request would show the bar again, so an immediate GONE on each revisit shows
        // that every tab loaded only once.
        for (int i : new int[] {TopActivity.TAB_DAY, TopActivity.TAB_MONTH, TopActivity.TAB_TOP}) {
            t.tabHost.setCurrentTab(i);
            assertEquals(View.GONE, t.progressBar.getVisibility());
        }
        // Day and month count only levels gained since the start of the day or month, 2 for the
        // viewer, so those panels show 2 rather than level 3.
        assertEquals(2, t.dayPlayers.size());
        assertEquals(2, t.monthPlayers.size());
        assertEquals(View.VISIBLE, t.dayPanel.getVisibility());
        assertEquals(View.VISIBLE, t.monthPanel.getVisibility());
        assertEquals(me.getString("namePlayer"), text(t.dayName));
        assertEquals(me.getString("namePlayer"), text(t.monthName));
        assertEquals("2", text(t.dayLevelView));
        assertEquals("2", text(t.monthLevelView));
        assertEquals(View.VISIBLE, t.dayCupImage.getVisibility());
        assertEquals(View.VISIBLE, t.monthCupImage.getVisibility());
    }

    @Test
    public void playersReachTheListOnTheMainThread() throws Exception {
        JSONObject me = player("v");
        TopActivity t;
        // The stand-in answers once the test lets go of it.
        synchronized (server) {
            // GameServer.handle is synchronized on the server object, so while the test holds that
            // monitor the screen's request waits inside the server.
            t = build(me);
        }
        Phone.awaitBackground(10_000);
        // Laying out now makes the list read its adapter before the players are handed over.
        row(t.topList, 0);
        // Still empty after the background work has finished, so the players reach topPlayers only
        // in a step run on the main thread, which idleUntil then lets run.
        assertEquals(0, t.topPlayers.size());
        idleUntil(() -> t.progressBar.getVisibility() == View.GONE, 10_000);
        // The viewer is the only registered player, so row 0 carries its name.
        assertEquals(me.getString("namePlayer"), text(row(t.topList, 0).findViewById(R.id.textViewName)));
    }

    @Test
    public void viewerBehindAndRefusedToken() throws Exception {
        JSONObject other = player("o"), me = player("v");
        // other's hand 6 gains 3 levels (level 4) and the viewer's hand 4 gains 1 (level 2), so
        // the viewer is second everywhere: 2 against 4 overall, 1 against 3 today and this month.
        hand(other, 6);
        hand(me, 4);
        TopActivity t = open(me);
        assertEquals("2", text(t.topPlaceView));
        tab(t, TopActivity.TAB_DAY);
        assertEquals(View.GONE, t.dayCupImage.getVisibility());
        // Only the first row of a ranking shows a cup, so row 0 has it and the viewer's row 1 does
        // not.
        assertEquals(View.VISIBLE, row(t.dayList, 0).findViewById(R.id.imageViewCup).getVisibility());
        assertEquals(View.GONE, row(t.dayList, 1).findViewById(R.id.imageViewCup).getVisibility());
        tab(t, TopActivity.TAB_MONTH);
        assertEquals(View.GONE, t.monthCupImage.getVisibility());
        // The listeners are swapped in after loading, each with a different index into tapped; the
        // expected 1 1 1 needs the tap on row 1 of every list to reach that list's own listener.
        int[] tapped = new int[3];
        t.topAdapter.listener = Phone.tapsInto(tapped, 0);
        t.dayAdapter.listener = Phone.tapsInto(tapped, 1);
        t.monthAdapter.listener = Phone.tapsInto(tapped, 2);
        row(t.topList, 1).performClick();
        row(t.dayList, 1).performClick();
        row(t.monthList, 1).performClick();
        assertEquals("1 1 1", tapped[0] + " " + tapped[1] + " " + tapped[2]);
        // A token the server no longer knows: its message shows and the panel stays hidden.
        TopActivity stale = open(me.put("accessToken", "stale"));
        assertEquals("Unknown access token", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, stale.topPanel.getVisibility());
        assertFalse(stale.topLoaded);
    }

    @Test
    public void rowsLoadBundledAndUploadedAvatars() throws Exception {
        JSONObject other = player("o"), me = player("v");
        // A solid green image is uploaded for other so that its row's avatar can be recognised by
        // colour.
        Bitmap green = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        green.compress(Bitmap.CompressFormat.PNG, 100, png);
        // URL-encoding keeps Base64's + from being decoded to a space when the server parses the
        // form body.
        C.post(API + "updateAvatar.php", "accessToken=" + other.getString("accessToken") + "&iconPlayer=0&image="
                + URLEncoder.encode(Base64.getEncoder().encodeToString(png.toByteArray()), "UTF-8"));
        // An empty image clears urlImage and sets icon 5, so the viewer's avatar has to come from
        // the app's bundled set.
        C.post(API + "updateAvatar.php", "accessToken=" + me.getString("accessToken") + "&iconPlayer=5&image=");
        // other reaches level 3 while the viewer stays at 1, putting the uploaded avatar in row 0
        // and the viewer's bundled one in row 1.
        hand(other, 5);
        // iconPlayer is set to 5 in the saved profile too, so it matches what the server now
        // holds.
        TopActivity t = open(me.put("iconPlayer", 5));
        Resources res = t.getResources();
        // Entry 5 of R.array.avatars is the bundled icon chosen above; its pixel a quarter across
        // and half down is the colour color() should find.
        Bitmap icon = BitmapFactory.decodeResource(res, res.obtainTypedArray(R.array.avatars).getResourceId(5, -1));
        int bundled = icon.getPixel(icon.getWidth() / 4, icon.getHeight() / 2);
        ImageView uploaded = row(t.topList, 0).findViewById(R.id.imageView), mine = row(t.topList, 1).findViewById(R.id.imageView);
        // Polled rather than checked once, since the images can arrive after the rows are laid
        // out.
        idleUntil(() -> near(color(uploaded), Color.GREEN) && near(color(mine), bundled), 10_000);
        idleUntil(() -> near(color(t.topImage), bundled), 10_000);
    }
}
