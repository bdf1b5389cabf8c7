/*
 * Holds one poker round's state (step, bet, win, the playing, last-winning and lucky hands, and
 * five bonus slots) and moves it forward one step per call. advanceAndSave first copies the
 * caller's values into these fields. It then runs the transition chosen by the incoming step:
 * reveal and score, pay a win and its bonuses, start a doubling pick, or settle a doubling pick.
 * Last, it serialises the result to JSON with a hash-based check value and writes it,
 * Base64-encoded, to shared preferences. Each call therefore changes both the in-memory state and
 * the stored copy.
 */
package app.game;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import app.poker.game.ui.BonusHand;
import app.poker.game.ui.CardHand;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameState {

    /**
     * Supplies evaluateHand, which turns a hand into the combination number used for payouts; 0
     * means no winning combination and ends the round.
     */
    public PokerMachine pokerMachine;
    /**
     * step selects the branch taken in advanceAndSave; win is the amount won this round and is
     * doubled or zeroed in the doubling stage.
     */
    public int step,bet,win;
    public boolean doublingMode;
    public CardHand playingCards, lastWinHandCards, luckyCards;
    public BonusHand bonuses;

    /**
     * A new game starts at phaseOne with a bet of 1 and no win, and every card is hidden with
     * value 0.
     */
    public GameState(PokerMachine machine) {

        this.pokerMachine = machine;
        this.step = PokerHands.phaseOne;
        this.bet = 1;
        this.win = 0;
        this.doublingMode = false;
        this.playingCards = new CardHand();
        this.lastWinHandCards = new CardHand();
        this.luckyCards = new CardHand();
        this.bonuses = new BonusHand();
    }

    /**
     * Hands and bonuses are copied field by field into the existing objects, so the objects passed
     * in are not changed by the transition below; each must hold five entries. stage is read only
     * when leaving stageOne, and JSONException can come only from building the saved record.
     */
    public void advanceAndSave(Context context, int newStep, int newBet, int newWin, boolean newDoublingMode, CardHand newPlayingHand, CardHand newLastWinHand, CardHand newLuckyHand, BonusHand newBonuses, int stage) throws JSONException {

        Log.d("step_save", "" + step);

        this.step = newStep;
        this.bet = newBet;
        this.win = newWin;
        this.doublingMode = newDoublingMode;

        this.playingCards.copyFrom(newPlayingHand);
        this.lastWinHandCards.copyFrom(newLastWinHand);
        this.luckyCards.copyFrom(newLuckyHand);
        this.bonuses.copyFrom(newBonuses.slots);

        // Leaving phaseOne: the new hand is scored and both the lucky and the playing cards are
        // revealed.
        if (step == PokerHands.phaseOne) {
            step = PokerHands.modeOne;
            playingCards.combination = pokerMachine.evaluateHand(playingCards);
            for (int i = 0; i < 5; i++) {
                luckyCards.cards[i].hidden =false;
                playingCards.cards[i].hidden =false;
            }
        } else if (step == PokerHands.modeOne) {
            // Leaving modeOne: the hand just passed in is scored again, and a result of 0 ends the
            // round with no payout.
            playingCards.combination = pokerMachine.evaluateHand(playingCards);

            if (playingCards.combination == 0) {
                step = PokerHands.phaseOne;
            } else {
                // The winning cards are kept in lastWinHandCards, which is also saved, so they
                // outlast the round.
                for (int c = 0; c < 5; c++) {
                    lastWinHandCards.cards[c].copyFrom(playingCards.cards[c]);
                }
                // Combinations above 3 add to repeatCount; any other combination resets it to 0.
                if (playingCards.combination > 3) {
                    lastWinHandCards.combination = playingCards.combination;
                    lastWinHandCards.repeatCount++;
                } else {
                    lastWinHandCards.combination = playingCards.combination;
                    lastWinHandCards.repeatCount = 0;
                }
                // The payout index is 9 minus the combination, so combination 1 reads
                // handPayouts[8] and combination 9 reads handPayouts[0]. With bet 2 and a payout
                // of 10, win starts at 20.
                win = bet * PokerHands.handPayouts[8 - (playingCards.combination - 1)];

                // a lucky card of the same value pays a bonus, five times more when in the same position
                for (int c = 0; c < 5; c++) {
                    for (int l = 0; l < 5; l++) {
                        // Raw card values are compared here, not the reduced ranks used in
                        // doubling, and the break means only the first equal lucky card counts. In
                        // the example above, a same-position match adds 2*5*10 = 100 and a match
                        // elsewhere adds 20.
                        if (playingCards.cards[c].value == luckyCards.cards[l].value) {
                            if (c == l) {
                                bonuses.slots[c].type = BonusHand.TYPE_MATCH;
                                bonuses.slots[c].value = bet * 5 * PokerHands.handPayouts[8 - (playingCards.combination - 1)];
                                win += bonuses.slots[c].value;
                                bonuses.slots[c].checked = true;
                            } else {
                                bonuses.slots[c].type = BonusHand.TYPE_PLAIN;
                                bonuses.slots[c].value =  bet * PokerHands.handPayouts[8 - (playingCards.combination - 1)];
                                win += bonuses.slots[c].value;
                                bonuses.slots[c].checked = true;
                            }
                            break;
                        }
                    }
                    // Every slot ends up checked, whether or not a bonus was found; slots without
                    // a match keep the type and value copied in.
                    bonuses.slots[c].checked = true;
                }
                // A winning hand moves to stageOne, which decides between ending the round and
                // starting a doubling pick.
                step = PokerHands.stageOne;
            }
            // The playing cards are revealed on both the losing and the winning path.
            for (int i = 0; i < 5; i++) {
                playingCards.cards[i].hidden =false;
            }
        } else if (step == PokerHands.stageOne) {
            // Leaving stageOne: a stage of stageThree ends the round; any other value selects and
            // reveals the first card as the one to beat and enters levelOne.
            if (stage == PokerHands.stageThree) {
                step = PokerHands.phaseOne;
            } else {
                playingCards.cards[0].selected = true;
                playingCards.cards[0].hidden = false;
                step = PokerHands.levelOne;
            }

        } else if (step == PokerHands.levelOne) {
            for (int i = 0; i < 5; i++) {
                playingCards.cards[i].hidden = false;
            }

            // The first card is the reference. The pick is the first selected card among positions
            // 1 to 4; if none is selected it stays 0, which loses against any positive first card.
            int firstCard = playingCards.cards[0].value;
            int secondCard = 0;
            for (int r = 1; r < 5; r++) {
                if (playingCards.cards[r].selected) {
                    secondCard = playingCards.cards[r].value;
                    break;
                }
            }
            // Each value is cut down by these three divisions in turn: 25000000 becomes 25, 30514
            // becomes 3, 1234 becomes 12, and values below 100 stay unchanged.
            if (firstCard / 1000000 >= 1) {
                firstCard = firstCard / 1000000;
            }
            if (firstCard / 10000 >= 1) {
                firstCard = firstCard / 10000;
            }
            if (firstCard / 100 >= 1) {
                firstCard = firstCard / 100;
            }
            if (secondCard / 1000000 >= 1) {
                secondCard = secondCard / 1000000;
            }
            if (secondCard / 10000 >= 1) {
                secondCard = secondCard / 10000;
            }
            if (secondCard / 100 >= 1) {
                secondCard = secondCard / 100;
            }

            // the selected card loses when it is lower than the first card; a value of 1 ranks highest
            if ((secondCard != 1) & (secondCard < firstCard || firstCard == 1)) {
                win = 0;
                step = PokerHands.phaseOne;
            } else {
                if (secondCard != firstCard) {
                    win = win * 2;
                }
                step = PokerHands.stageOne;
            }
        }

        // The saved record mirrors every field after the transition; each hand stores its
        // repeatCount under the key combo.
        JSONObject newGame = new JSONObject();

        newGame.put("step", step);
        newGame.put("bet", bet);
        newGame.put("win", win);
        newGame.put("doublingMode", doublingMode);
        JSONArray playingCardsList = new JSONArray();
        JSONArray lastWinHandCardsList = new JSONArray();
        JSONArray luckyCardsList = new JSONArray();
        JSONArray bonusesList = new JSONArray();

        for (int i = 0; i < 5; i++) {
            JSONObject playingCardDigest = new JSONObject();
            playingCardDigest.put("value", playingCards.cards[i].value);
            playingCardDigest.put("selected", playingCards.cards[i].selected);
            playingCardDigest.put("hidden", playingCards.cards[i].hidden);
            playingCardsList.put(playingCardDigest);

            JSONObject lastWinCardDigest = new JSONObject();
            lastWinCardDigest.put("value", lastWinHandCards.cards[i].value);
            lastWinCardDigest.put("selected", lastWinHandCards.cards[i].selected);
            lastWinCardDigest.put("hidden", lastWinHandCards.cards[i].hidden);
            lastWinHandCardsList.put(lastWinCardDigest);

            JSONObject luckyCardDigest = new JSONObject();
            luckyCardDigest.put("value", luckyCards.cards[i].value);
            luckyCardDigest.put("selected", luckyCards.cards[i].selected);
            luckyCardDigest.put("hidden", luckyCards.cards[i].hidden);
            luckyCardsList.put(luckyCardDigest);

            JSONObject bonusDigest = new JSONObject();
            bonusDigest.put("value", bonuses.slots[i].value);
            bonusDigest.put("type", bonuses.slots[i].type);
            bonusDigest.put("checked", bonuses.slots[i].checked);
            bonusesList.put(bonusDigest);
        }

        JSONObject playingCardsState = new JSONObject();
        playingCardsState.put("cards",playingCardsList);
        playingCardsState.put("combination", playingCards.combination);
        playingCardsState.put("combo", playingCards.repeatCount);

        JSONObject lastWinCardsState = new JSONObject();
        lastWinCardsState.put("cards",lastWinHandCardsList);
        lastWinCardsState.put("combination", lastWinHandCards.combination);
        lastWinCardsState.put("combo", lastWinHandCards.repeatCount);

        JSONObject luckyCardsState = new JSONObject();
        luckyCardsState.put("cards",luckyCardsList);
        luckyCardsState.put("combination", luckyCards.combination);
        luckyCardsState.put("combo", luckyCards.repeatCount);

        newGame.put("playingCards", playingCardsState);
        newGame.put("lastWinHandCards", lastWinCardsState);
        newGame.put("luckyCards", luckyCardsState);

        newGame.put("bonuses", bonusesList);
        // The check text joins scaled step, bet and win, the doubling flag and the describe()
        // strings of all hands and slots, then String.hashCode of that text is stored, so the
        // number depends on every saved field.
        String gameDigest = "";
        gameDigest += step * 4;
        gameDigest += bet * 3;
        gameDigest += win * 2;
        gameDigest += (doublingMode == true);
        gameDigest += playingCards.describe();
        gameDigest += lastWinHandCards.describe();
        gameDigest += luckyCards.describe();
        gameDigest += bonuses.describe();
        newGame.put("checkSum", gameDigest.hashCode());

        SharedPreferences settings = context.getSharedPreferences("MY_PREFS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // The JSON text is Base64-encoded and stored under pokerMachine in MY_PREFS; commit writes
        // synchronously, so the save is complete when the method returns.
        editor.putString("pokerMachine", Base64.encodeToString(newGame.toString().getBytes(), Base64.DEFAULT));
        editor.commit();
    }
}
