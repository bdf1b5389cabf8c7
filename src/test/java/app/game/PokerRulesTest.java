/*
 * Checks the table's rules on a live MainActivity against a local server. The setup waits until
 * the game view is ready, then destroys its surface so the test can call updateGame itself. pay
 * and duel each write a round straight into the machine, refresh the checksum, press a button
 * through logWarning, and step until stageOne or phaseOne. They then check that the saved win
 * matches the shown one.
 */
package app.game;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.util.Base64;

import app.poker.game.ui.CardHand;

import com.daltetro.luckycardspoker.Phone;
import com.daltetro.luckycardspoker.TestSurface;
import com.daltetro.luckycardspoker.game.GameView;
import com.daltetro.luckycardspoker.ui.MainActivity;

import gameserver.GameServer;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The rules the table plays by: hand ranks, payouts and bonuses, double up, checksums. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class PokerRulesTest {

    // Cards are rank times suit scale (1, 100, 10000, 1000000); ace is rank 1.
    static final int[][] HANDS = {
            {10000, 130000, 120000, 110000, 100000},            // royal flush
            {13000000, 9000000, 10000000, 11000000, 12000000},  // straight flush
            {100, 200, 300, 400, 500},                          // ace-low straight flush
            {7, 700, 70000, 7000000, 2},                        // four of a kind
            {7, 700, 70000, 2, 200},                            // full house
            {2, 5, 7, 9, 11},                                   // flush
            {5, 600, 70000, 8000000, 9},                        // straight
            {1, 200, 30000, 4000000, 5},                        // ace-low straight
            {10, 1100, 120000, 13000000, 100},                  // ace-high straight
            {7, 700, 70000, 2, 300},                            // three of a kind
            {7, 700, 2, 200, 9},                                // two pair
            {11, 1100, 2, 300, 40000},                          // jacks
            {1, 100, 2, 300, 40000},                            // aces
            {10, 1000, 2, 300, 40000},                          // tens: no win
            {13, 100, 20000, 3000000, 4},                       // K-A-2-3-4: no straight
    };
    /**
     * One rank per HANDS row, with 0 meaning no win. The near misses at the end score 0.
     */
    static final int[] RANKS = {9, 8, 8, 7, 6, 5, 4, 4, 4, 3, 2, 1, 1, 0, 0};
    /**
     * Multiplier per rank, so a royal flush, rank 9, pays 800 times the bet. At bet 3 that is
     * 2400.
     */
    static final int[] PAYS = {0, 1, 2, 3, 4, 6, 8, 25, 50, 800};

    GameServer server;
    GameView v;
    PokerMachine g;

    @Before
    public void table() throws Exception {
        server = Phone.startServer();
        v = Robolectric.buildActivity(MainActivity.class).setup().get().gameView;
        g = v.gameLogic;
        TestSurface surface = TestSurface.attach(v);
        // Waits at most 20,000 ms for the view to report it is ready.
        Phone.idleUntil(() -> v.ready, 20_000);
        // the test runs the steps itself, without their delays
        v.surfaceDestroyed(surface);
    }

    @After
    public void stop() {
        server.stop();
    }

    void runTo(int step, int other) {
        // The cap of 200 updates keeps a step that never arrives from looping forever. The
        // assertions then report the wrong result.
        for (int i = 0; i < 200 && g.step != step && g.step != other; i++) {
            g.lastTimeMillis = 0;
            v.updateGame();
        }
    }

    /** DRAW on a held hand: the win the table pays, checked against the win saved for a restart. */
    int pay(int bet, int[] cards, int... lucky) {
        g.step = PokerHands.modeOne;
        g.bet = bet;
        g.win = 0;
        g.bonuses.reset();
        // Every card is held and face up, so the hand that is scored is exactly the cards given.
        // Lucky places not given are 0.
        for (int i = 0; i < 5; i++) {
            g.playingCards.cards[i].value = cards[i];
            g.playingCards.cards[i].selected = true;
            g.playingCards.cards[i].hidden = false;
            g.luckyCards.cards[i].value = i < lucky.length ? lucky[i] : 0;
        }
        // Without this refresh the press would be refused, as checksumRefusals shows.
        g.updateChecksum();
        v.logWarning(TouchController.drawAction);
        runTo(PokerHands.stageOne, PokerHands.phaseOne);
        // The win saved for a restart must equal the win shown.
        assertEquals(g.win, g.stateSaver.win);
        return g.win;
    }

    /** The player's pick in card 3 against the dealer's card 0, for a win of 10. */
    int duel(int dealer, int player) {
        g.step = PokerHands.levelOne;
        g.doublingMode = true;
        g.win = 10;
        for (int i = 0; i < 5; i++) {
            g.playingCards.cards[i].value = 0;
            // Card 0 is the dealer's, shown. Card 3 is the player's pick, selected but still
            // hidden.
            g.playingCards.cards[i].selected = i == 0 || i == 3;
            g.playingCards.cards[i].hidden = i != 0;
        }
        g.playingCards.cards[0].value = dealer;
        g.playingCards.cards[3].value = player;
        g.updateChecksum();
        v.logWarning(TouchController.cardActions[3]);
        runTo(PokerHands.stageOne, PokerHands.phaseOne);
        assertEquals(g.win, g.stateSaver.win);
        return g.win;
    }

    @Test
    public void evaluateHandRanksEachHandAndTheNearMisses() {
        for (int i = 0; i < HANDS.length; i++) {
            CardHand hand = new CardHand();
            for (int c = 0; c < 5; c++) hand.cards[c].value = HANDS[i][c];
            // A new CardHand for each row, so no earlier hand carries over.
            assertEquals(Arrays.toString(HANDS[i]), RANKS[i], g.evaluateHand(hand));
        }
    }

    @Test
    public void paysThePaytableTimesTheBetPlusLuckyBonuses() {
        for (int i = 0; i < HANDS.length; i++) {
            // For example, the tens row has rank 0 and pays 0, and the jacks row has rank 1 and
            // pays 3 at bet 3.
            assertEquals(Arrays.toString(HANDS[i]), 3 * PAYS[RANKS[i]], pay(3, HANDS[i]));
        }
        // full house at bet 2 pays 16; Kh in its own place adds five times that, Kd elsewhere once
        assertEquals(16 + 80 + 16, pay(2, new int[]{130000, 13000000, 1300, 2, 200}, 130000, 1300));
        // no hand, no bonus
        assertEquals(0, pay(2, HANDS[13], 10, 1000));
        // With nothing won, the round ends at phaseOne.
        assertEquals(PokerHands.phaseOne, g.step);
    }

    @Test
    public void doubleUpDoublesOnHigherKeepsOnEqualLosesOnLower() {
        assertEquals(20, duel(7, 900));             // 7c, 9d
        assertEquals(10, duel(90000, 900));         // 9h, 9d
        assertEquals(0, duel(9000000, 700));        // 9s, 7d
        // After a lost duel the table is back at phaseOne.
        assertEquals(PokerHands.phaseOne, g.step);
        // In double up the ace beats the king, and an ace against an ace keeps the win.
        assertEquals(20, duel(130000, 1000000));    // Kh, As: the ace is highest
        assertEquals(0, duel(100, 13));             // Ad, Kc
        assertEquals(10, duel(1, 10000));           // Ac, Ah
    }

    @Test
    public void checksumRefusals() {
        // a press on a round changed behind its checksum is dropped and the saved round (none yet) restored
        v.logWarning(TouchController.plusBetAction);
        // A press on an unchanged round raises the bet from 1 to 2.
        assertEquals(2, g.bet);
        g.bet = 50;
        // The bet was set to 50 without a checksum refresh, so this press is dropped and the bet
        // falls back to the default of 1.
        v.logWarning(TouchController.plusBetAction);
        assertEquals(1, g.bet);
        // a saved round missing a field is not trusted
        SharedPreferences prefs = v.getContext().getSharedPreferences("MY_PREFS", 0);
        // The stored round lacks fields, so loadState rejects it and keeps phaseOne with bet 1.
        prefs.edit().putString("pokerMachine", Base64.encodeToString("{\"step\":200,\"bet\":7}".getBytes(), 0)).commit();
        g.loadState();
        assertEquals(PokerHands.phaseOne, g.step);
        assertEquals(1, g.bet);
        // a wallet changed behind its checksum is reset, not paid
        v.playerState.setStartCoins(500);
        // coinsOut changed after setStartCoins, without a matching wallet checksum. The round's
        // checksum is refreshed, so only the wallet check can cause the reset.
        v.playerState.coinsOut = 999;
        g.step = PokerHands.stageOne;
        g.win = 100;
        g.updateChecksum();
        v.logWarning(TouchController.takeWinAction);
        // Taking the 100 win leaves a balance of 0, not 600.
        assertEquals(0, v.playerState.getBalance());
    }
}
