/*
 * Drives ChatActivity against a local GameServer: each test registers a player, posts poker hands
 * to levelUp.php, opens the screen and checks the rows, the paging and what is saved. The server's
 * rows arrive newest first in pages of 100, so the number of hands posted decides how many pages
 * there are and which hand each row shows. open() waits until the first page has loaded, and
 * layout() must run before list rows can be read. A page shorter than 100, or a failed request,
 * sets reachedEnd, and after that scrolling to the end starts no more loads.
 */
package com.daltetro.luckycardspoker.ui;

import static com.daltetro.luckycardspoker.Phone.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import a.b.h.a.C;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.data.ChatStore;

import com.daltetro.luckycardspoker.Phone;
import com.daltetro.luckycardspoker.R;

import gameserver.GameServer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class ChatActivityTest {

    static final String API = "https://server.example/app/android/ver1/";
    GameServer server;
    /**
     * Set by start() from the player that firstOpen.php returns, and reused by hand() and by the
     * name assertions.
     */
    String token, name;

    @Before
    public void start() throws Exception {
        server = Phone.startServer();
        // Every test starts from a fresh player, "chat", whose access token signs each hand posted
        // later.
        JSONObject p = C.post(API + "firstOpen.php", "idPlayer=chat").getJSONObject("player");
        token = p.getString("accessToken");
        name = p.getString("namePlayer");
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Posts a hand as LevelUpRequest does. */
    void hand(int combination, int... cards) throws Exception {
        String body = "accessToken=" + token + "&combo=1&combination=" + combination;
        for (int i = 0; i < 5; i++) {
            // For example, cards 2, 200, 20000, 5, 500 add
            // "&card_0=2&card_1=200&card_2=20000&card_3=5&card_4=500".
            body += "&card_" + i + "=" + cards[i];
        }
        C.post(API + "levelUp.php", body);
    }

    /**
     * A ListView creates its child rows only when it is measured and laid out, so getChildAt
     * returns null until this runs, and it must run again after every setSelection.
     */
    static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1920, 1080);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Joins each card's name and suit texts with no gap and the cards with one space; trim drops
     * the space left after the last card, giving for example "Ah 10h Jh Qh Kh".
     */
    static String cards(View row) {
        int[] names = {R.id.textViewNameCard0, R.id.textViewNameCard1, R.id.textViewNameCard2, R.id.textViewNameCard3, R.id.textViewNameCard4};
        int[] suits = {R.id.textViewSuitCard0, R.id.textViewSuitCard1, R.id.textViewSuitCard2, R.id.textViewSuitCard3, R.id.textViewSuitCard4};
        String s = "";
        for (int i = 0; i < 5; i++) {
            s += text(row, names[i]) + text(row, suits[i]) + " ";
        }
        return s.trim();
    }

    static ActivityController<ChatActivity> open() throws Exception {
        ActivityController<ChatActivity> ctl = Robolectric.buildActivity(ChatActivity.class).setup();
        // Both conditions are needed, because loading can clear before the progress bar is hidden;
        // the test fails if neither happens within 10 s.
        idleUntil(() -> !ctl.get().loading && ctl.get().progressBar.getVisibility() == View.GONE, 10_000);
        return ctl;
    }

    @Test
    public void showsRowsSetsTableLinesAndPagesToTheEnd() throws Exception {
        // Kept in seconds because the entries' date is in seconds, and it is multiplied by 1000
        // only to build the Date that is formatted.
        long before = System.currentTimeMillis() / 1000;
        // 1 + 98 + 1 + 1 = 101 hands are posted. The first page holds the newest 100, so only this
        // first hand, combination 6, is left for the second page, where it is checked as FULL
        // HOUSE.
        hand(6, 2, 200, 20000, 5, 500);
        for (int i = 0; i < 98; i++) {
            hand(4, 2, 300, 40000, 5000000, 6);
        }
        hand(5, 2000000, 5000000, 7000000, 9000000, 13000000);
        hand(9, 10000, 100000, 110000, 120000, 130000);
        ActivityController<ChatActivity> ctl = open();
        ChatActivity c = ctl.get();
        assertEquals(100, c.messages.size());
        assertFalse(c.reachedEnd);
        layout(c.listView);
        // Newest first: row 0 is the combination-9 hand posted last and row 1 is the combination-5
        // hand posted before it.
        View royal = c.listView.getChildAt(0), flush = c.listView.getChildAt(1);
        assertEquals(name, text(royal, R.id.textViewName));
        assertEquals("ROYAL FLUSH", text(royal, R.id.textViewDescription));
        long date = c.messages.get(0).date;
        assertTrue(date >= before && date <= System.currentTimeMillis() / 1000);
        assertEquals(new SimpleDateFormat("d MMM HH:mm", Locale.getDefault()).format(new Date(date * 1000)), text(royal, R.id.textViewDate));
        ImageView cup = royal.findViewById(R.id.imageViewCup);
        assertEquals(View.VISIBLE, cup.getVisibility());
        assertNotNull(cup.getDrawable());
        assertEquals("Ah 10h Jh Qh Kh", cards(royal));
        assertEquals(View.GONE, flush.findViewById(R.id.imageViewCup).getVisibility());
        assertEquals(View.VISIBLE, flush.findViewById(R.id.linearLayoutCards).getVisibility());
        assertEquals("2s 5s 7s 9s Ks", cards(flush));
        // The row's picture is set only later, so the test waits up to 5 s for it.
        idleUntil(() -> ((ImageView) royal.findViewById(R.id.imageView)).getDrawable() != null, 5_000);
        int[] tapped = {-1};
        c.adapter.listener = Phone.tapsInto(tapped, 0);
        flush.performClick();
        // Clicking row 1 is expected to write that position into tapped[0], which Phone.tapsInto
        // was given as slot 0.
        assertEquals(1, tapped[0]);
        // Scrolling to the end fetches the one older entry; that short page ends paging.
        c.listView.setSelection(99);
        layout(c.listView);
        idleUntil(() -> c.messages.size() == 101 && !c.loading, 10_000);
        assertEquals("FULL HOUSE", c.messages.get(100).description);
        assertTrue(c.reachedEnd);
        // With reachedEnd set, selecting the last row must not start another load.
        c.listView.setSelection(100);
        layout(c.listView);
        assertFalse(c.loading);
        // The two latest entries become the table's chat lines, kept when the screen is left.
        ctl.pause();
        // A new ChatStore reads the lines back, which shows they were saved by the pause and not
        // only held in memory.
        ChatStore lines = new ChatStore(RuntimeEnvironment.getApplication());
        lines.loadMessages();
        assertEquals(name + ": ROYAL FLUSH", lines.firstMessage);
        assertEquals(name + ": FLUSH", lines.secondMessage);
    }

    @Test
    public void failedPageEndsPaging() throws Exception {
        for (int i = 0; i < 100; i++) {
            hand(4, 2, 300, 40000, 5000000, 6);
        }
        ChatActivity c = open().get();
        assertEquals(100, c.messages.size());
        server.stop();
        c.listView.setSelection(99);
        layout(c.listView);
        // Waits up to 20 s, longer than the other waits, so the failing request has time to give
        // up.
        idleUntil(() -> c.reachedEnd, 20_000);
        assertEquals(c.getString(R.string.no_connection_to_server), ShadowToast.getTextOfLatestToast());
        assertEquals(100, c.messages.size());
        assertEquals(View.GONE, c.progressBar.getVisibility());
        c.listView.setSelection(0);
        layout(c.listView);
        c.listView.setSelection(99);
        layout(c.listView);
        assertFalse(c.loading);
    }
}
