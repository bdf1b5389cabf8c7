/*
 * Runs ShopActivity against a local GameServer, with a static m.store that a test fills with
 * products and purchases or leaves null. register() saves a signed-in profile whose token the
 * server knows, and a wallet set with startLevel(3, 250), before the activity is built. open()
 * waits until the progress overlay hides. The tests cover the free-coins entry, listing products
 * and blocking a purchase whose signature fails, and a guest whose token the server refuses.
 */
package com.daltetro.luckycardspoker.ui;

import static com.daltetro.luckycardspoker.Phone.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import a.b.h.a.C;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.game.CoinWallet;
import app.game.PlayerProfile;

import c.a.a.a.m;
import c.a.a.a.s;
import c.a.a.a.v;

import com.daltetro.luckycardspoker.Phone;
import com.daltetro.luckycardspoker.R;

import gameserver.GameServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShopActivityTest {

    GameServer server;

    @Before
    public void register() throws Exception {
        server = Phone.startServer();
        JSONObject player = C.post("https://server.example/app/android/ver1/firstOpen.php", "idPlayer=1").getJSONObject("player");
        PlayerProfile p = new PlayerProfile(RuntimeEnvironment.getApplication());
        // The token comes from firstOpen.php, so the server accepts this player's requests.
        p.setProfile("Ann", 1, "", player.getString("accessToken"));
        p.save();
        CoinWallet w = new CoinWallet(RuntimeEnvironment.getApplication());
        w.startLevel(3, 250);
        w.save();
    }

    @After
    public void stop() {
        // m.store is static and outlives the test, so it is cleared here; otherwise one test's
        // store would reach the next.
        m.store = null;
        server.stop();
    }

    static ShopActivity open() throws Exception {
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
        idleUntil(() -> shop.linearLayoutProgressBar.getVisibility() == View.GONE, 10_000);
        return shop;
    }

    @Test
    public void noStoreHidesProgressAndTheFreeCoinsEntryStoresCoinsWhileBackWaits() throws Exception {
        // m.store is still null from stop(), so this test runs with no store.
        ShopActivity shop = open();
        // The rewarded ad loaded and showed FREE COINS, then billing was started; with no store it answered 3.
        assertEquals(0, ((m) shop.billingClient).a);
        assertEquals(0, shop.linearLayoutItemsShop.getChildCount());
        assertTrue(shop.includeFreeCoins.isShown());
        shop.includeFreeCoins.performClick();
        // The ad reports its reward on the main thread: the entry hides and the task shows its progress.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(View.GONE, shop.includeFreeCoins.getVisibility());
        assertEquals(View.VISIBLE, shop.linearLayoutProgressBar.getVisibility());
        // While the reward is being stored, Back does not finish the activity; it finishes by
        // itself once the request completes.
        shop.onBackPressed();
        assertFalse(shop.isFinishing());
        idleUntil(shop::isFinishing, 10_000);
        assertEquals("Done!", ShadowToast.getTextOfLatestToast());
        CoinWallet w = new CoinWallet(shop);
        w.load();
        // register() set the wallet with startLevel(3, 250); after the reward the balance is 1250
        // and the level is still 3.
        assertEquals(1250, w.getBalance());
        assertEquals(3, w.level);
    }

    @Test
    public void storeListsProductsAndABadSignatureIsBlocked() throws Exception {
        m.store = new m.Store();
        for (int i = 1; i <= 2; i++) {
            // Two products, coins_1 at $1.99 and coins_2 at $2.99, listed in order, so row 1 is
            // coins_2.
            m.store.a.add(new v("{\"productId\":\"coins_" + i + "\",\"price\":\"$" + i + ".99\"}"));
        }
        // A pending purchase of coins_2 whose signature the app must not accept.
        m.store.b.add(new s("{\"productId\":\"coins_2\",\"purchaseToken\":\"tok\"}", "c2ln"));
        ShopActivity shop = open();
        assertEquals(2, shop.linearLayoutItemsShop.getChildCount());
        View row = shop.linearLayoutItemsShop.getChildAt(1);
        assertEquals("$2.99", ((TextView) row.findViewById(R.id.textViewPrice)).getText().toString());
        row.findViewById(R.id.linearLayout).performClick();
        idleUntil(shop::isFinishing, 10_000);
        // The blocked purchase has been taken off the store's pending list, not left waiting
        // there.
        assertTrue(m.store.b.isEmpty());
        assertEquals("The purchase was blocked: its signature did not verify", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aGuestIsRefusedByTheServer() throws Exception {
        // Saving a new, empty profile replaces the one saved in register(), so the requests are
        // sent with no valid token.
        new PlayerProfile(RuntimeEnvironment.getApplication()).save();
        m.store = new m.Store();
        ShopActivity shop = open();
        assertEquals("Unknown access token", ShadowToast.getTextOfLatestToast());
        assertEquals(0, shop.linearLayoutItemsShop.getChildCount());
        shop.includeFreeCoins.performClick();
        idleUntil(shop::isFinishing, 10_000);
        // Two toasts in all: one from opening the shop and one from the refused free-coins
        // request, and both show the server's message.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Unknown access token", ShadowToast.getTextOfLatestToast());
    }
}
