/*
 * Keeps the state of a five-card draw poker machine: the current phase in step, bet, win, the
 * doubling flag, three CardHand objects, a BonusHand and a hash checksum over all of these. Cards
 * are int codes of rank 1-13 times a suit multiplier of 1, 100, 10000 or 1000000. redrawHand deals
 * from that deck and evaluateHand scores a hand from 0 to 9. setStep is the phase transition: it
 * saves through GameState when leaving one of four known phases, then refreshes buttons and the
 * checksum. The constructor resets so the hand objects exist before loadState fills them from
 * Base64 JSON, falling back to reset on any failure.
 */
package app.game;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import com.daltetro.luckycardspoker.game.GameView;
import com.daltetro.luckycardspoker.ui.AuthActivity;
import com.daltetro.luckycardspoker.ui.ChatActivity;
import com.daltetro.luckycardspoker.ui.ProfileActivity;
import com.daltetro.luckycardspoker.ui.ShopActivity;
import com.daltetro.luckycardspoker.ui.TopActivity;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.poker.game.ui.BonusHand;
import app.poker.game.ui.CardHand;

/**
 * The checksum covers only step, bet, win, doublingMode and the four hands; stake, wallet, the
 * timing fields and the snapshot fields sit outside it.
 */
public class PokerMachine {

	/**
	 * Used to read SharedPreferences, start activities and create SoundPlayer, and passed to each
	 * GameState save.
	 */
	public Context context;
	public GameView gameView;
	/**
	 * Compared against PokerHands.phaseOne, modeOne, stageOne and levelOne; any other value leaves
	 * button visibility untouched, blocks most navigation and skips the save in setStep.
	 */
	public int step;
	/**
	 * Starts at 1 after reset and enters the checksum string multiplied by 3.
	 */
	public int bet;
	public int stake;
	/**
	 * Starts at 0 after reset, enters the checksum multiplied by 2, and is copied to lastWin at
	 * the end of loadState.
	 */
	public int win;
	public boolean doublingMode;
	/**
	 * The five cards that redrawHand replaces and selectCard locks; each card carries value,
	 * selected and hidden.
	 */
	public CardHand playingCards;
	public CardHand lastWinHandCards;
	/**
	 * Its selected flags, not those of playingCards, set the pressed state of the five lock
	 * buttons in updateButtons.
	 */
	public CardHand luckyCards;
	/**
	 * Five slots of value, type and checked, saved and loaded by the same index as the cards.
	 */
	public BonusHand bonuses;
	/**
	 * String.hashCode of the state string built by updateChecksum; loadState compares the stored
	 * value with a fresh recomputation.
	 */
	public int checkSum;
	public CoinWallet wallet;
	public TouchController controls;
	/**
	 * Created last in the constructor, after reset; setStep dereferences it, so setStep must not
	 * run before construction finishes.
	 */
	public GameState stateSaver;
	/**
	 * Set at construction and refreshed by markTime.
	 */
	public long lastTimeMillis;
	public SoundPlayer soundPlayer;
	/**
	 * Wallet balance captured at the end of every loadState, 0 before that.
	 */
	public int balanceSnapshot;
	public int lastWin;
	public int pendingCount;
	
	// Replaces every unselected card with a random card not already in the hand
	public final void redrawHand()
	{
		// A fresh copy of all 52 codes on each call, so entries can be zeroed as used; for example
		// 1200 is rank 12 in the 100 suit.
		int [] deckCards = new int [] { 1,2,3,4,5,6,7,8,9,10,11,12,13,100,200,300,400,500,600,700,800,900,1000,1100,1200,1300,10000,20000,30000,40000,50000,60000,70000,80000,90000,100000,110000,120000,130000,1000000,2000000,3000000,4000000,5000000,6000000,7000000,8000000,9000000,10000000,11000000,12000000,13000000 };
		// Zeroes the five codes now in the hand, so neither kept nor discarded cards can be drawn
		// again; a value matching no code zeroes nothing.
		for ( int j = 0 ; j < 5 ; ++j )
		{
			for ( int i = 0 ; i < deckCards.length ; ++i )
				if ( playingCards.cards[j].value == deckCards[i] )
				{
					deckCards[i] = 0;
					break;
				}
		}
		// Slots 0-4 hold the current hand so the fill loop from 5 skips them; slots 5-9 get one
		// new card per position, and a draw made for a selected position is thrown away.
		int [] cardsToSet = new int [10];
		cardsToSet[0] = playingCards.cards[0].value;
		cardsToSet[1] = playingCards.cards[1].value;
		cardsToSet[2] = playingCards.cards[2].value;
		cardsToSet[3] = playingCards.cards[3].value;
		cardsToSet[4] = playingCards.cards[4].value;
		for ( int i = 5 ; i < cardsToSet.length ; ++i )
		{
			// The scan starts at s+1 and wraps at 52, so s=51 starts at index 0; the first
			// non-zero code from there is taken.
			int s = new Random().nextInt(52);
			int j = s + 1;
			// Each code taken is zeroed so later draws skip it; at most 9 codes are zeroed before
			// any draw, so at least 43 remain and the loop always ends.
			while ( cardsToSet[i] == 0 )
			{
				if ( j == 52 ) j = 0;
				cardsToSet[i] = deckCards[j];
				deckCards[j] = 0;
				++j;
			}
		}
		// Position j takes cardsToSet[5+j]; selected positions keep their value.
		if ( !playingCards.cards[0].selected ) playingCards.cards[0].value = cardsToSet[5];
		if ( !playingCards.cards[1].selected ) playingCards.cards[1].value = cardsToSet[6];
		if ( !playingCards.cards[2].selected ) playingCards.cards[2].value = cardsToSet[7];
		if ( !playingCards.cards[3].selected ) playingCards.cards[3].value = cardsToSet[8];
		if ( !playingCards.cards[4].selected ) playingCards.cards[4].value = cardsToSet[9];
	}

	public void setStep(int step) {
		if ( this.step == PokerHands.phaseOne || this.step == PokerHands.modeOne || this.step == PokerHands.stageOne || this.step == PokerHands.levelOne )
			try {
				// Runs before the assignment, so GameState gets the old phase as this.step and the
				// new one as the last argument; a JSONException is only printed and the phase
				// still changes unsaved.
				stateSaver.advanceAndSave(context, this.step, bet, win, doublingMode, playingCards, lastWinHandCards, luckyCards, bonuses, step);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		this.step = step;
		// Both calls read the new step, so they must follow the assignment; otherwise buttons and
		// the stored hash would describe the previous phase.
		updateButtons();
		updateChecksum();
	}
	
	/**
	 * Must build exactly the same string as updateChecksum, with the same order, multipliers 4, 3,
	 * 2 and describe calls, or every saved state fails here and loadState resets it.
	 */
	public boolean isChecksumValid()
	{
		StringBuilder stringToHash = new StringBuilder();
		stringToHash
			.append(step * 4)
			.append(bet * 3)
			.append(win * 2)
			.append(doublingMode)
			.append(playingCards.describe())
			.append(lastWinHandCards.describe())
			.append(luckyCards.describe())
			.append(bonuses.describe());
		// Example: bet 1, win 0 and doublingMode off contribute "3", "0" and "false" after the
		// step part.
		return checkSum == stringToHash.toString().hashCode();
	}

	/**
	 * Writes into the existing hand and bonus objects, so the constructor's reset must already
	 * have created them.
	 */
	public void loadState() {
		try
		{
			SharedPreferences prefs = context.getSharedPreferences("MY_PREFS", Context.MODE_PRIVATE);
			// A missing key yields "", which takes the else branch and resets.
			String data = prefs.getString("pokerMachine", "");
			if ( !"".equals(data) )
			{
				// Flag 0 is Base64.DEFAULT; the decoded bytes become a String in the platform
				// charset before JSON parsing.
				JSONObject state = new JSONObject( new String( Base64.decode( data, 0 ) ) );
				step = state.getInt("step");
				Log.d("step_load", "" + step);
				
				
				bet = state.getInt("bet");
				win = state.getInt("win");
				doublingMode = state.getBoolean("doublingMode");
				
				JSONObject playedCards = state.getJSONObject("playingCards");
				JSONObject winningCards = state.getJSONObject("lastWinHandCards");
				JSONObject suggestedCards = state.getJSONObject("luckyCards");
				JSONArray replays = state.getJSONArray("bonuses");
				// Each hand object stores "combination", "combo" (read into repeatCount) and a
				// "cards" array.
				playingCards.combination = playedCards.getInt("combination");
				lastWinHandCards.combination = winningCards.getInt("combination");
				luckyCards.combination = suggestedCards.getInt("combination");
				playingCards.repeatCount = playedCards.getInt("combo");
				lastWinHandCards.repeatCount = winningCards.getInt("combo");
				luckyCards.repeatCount = suggestedCards.getInt("combo");
				JSONArray playingCardsArray = playedCards.getJSONArray("cards");
				JSONArray lastWinHandArray = winningCards.getJSONArray("cards");
				JSONArray luckyCardsArray = suggestedCards.getJSONArray("cards");
				// One loop fills index i of all three hands and of bonuses, so each array needs at
				// least five entries; a shorter one throws JSONException, caught below.
				for ( int i = 0 ; i < 5 ; ++i )
				{
					JSONObject card = playingCardsArray.getJSONObject(i);
					playingCards.cards[i].value = card.getInt("value");
					playingCards.cards[i].selected = card.getBoolean("selected");
					playingCards.cards[i].hidden = card.getBoolean("hidden");
					card = lastWinHandArray.getJSONObject(i);
					lastWinHandCards.cards[i].value = card.getInt("value");
					lastWinHandCards.cards[i].selected = card.getBoolean("selected");
					lastWinHandCards.cards[i].hidden = card.getBoolean("hidden");
					card = luckyCardsArray.getJSONObject(i);
					luckyCards.cards[i].value = card.getInt("value");
					luckyCards.cards[i].selected = card.getBoolean("selected");
					luckyCards.cards[i].hidden = card.getBoolean("hidden");
					JSONObject slot = replays.getJSONObject(i);
					bonuses.slots[i].value = slot.getInt("value");
					bonuses.slots[i].type = slot.getInt("type");
					bonuses.slots[i].checked = slot.getBoolean("checked");
				}
				// The stored checksum is compared with one recomputed from the values just loaded;
				// a mismatch discards them through reset.
				checkSum = state.getInt("checkSum");
				if ( !isChecksumValid() ) reset();
			}
			else reset();
		}
		catch (Exception e) {
			// Bad Base64, bad JSON or a missing key all land here; reset replaces the partly
			// filled hands with new objects and overwrites step, bet, win and doublingMode, so no
			// half-loaded state survives.
			e.printStackTrace();
			reset();
		}
		// Runs on every path, so after a reset lastWin is 0 and balanceSnapshot still records the
		// current wallet balance.
		lastWin = win;
		balanceSnapshot = wallet.getBalance();
	}

	/**
	 * Each name is looked up in controls.buttonsByName, so every name used must be registered
	 * there or get returns null; only the four known phases change enabled or visible flags, and
	 * chat only ever changes visibility.
	 */
	public void updateButtons() {
		Log.d("setGameView", "setGameView");
		controls.buttonsByName.get(TouchController.lockActions[0]).pressed = luckyCards.cards[0].selected;
		controls.buttonsByName.get(TouchController.lockActions[1]).pressed = luckyCards.cards[1].selected;
		controls.buttonsByName.get(TouchController.lockActions[2]).pressed = luckyCards.cards[2].selected;
		controls.buttonsByName.get(TouchController.lockActions[3]).pressed = luckyCards.cards[3].selected;
		controls.buttonsByName.get(TouchController.lockActions[4]).pressed = luckyCards.cards[4].selected;
		if ( step == PokerHands.phaseOne )
		{
			// In phaseOne, deal, max bet and bet plus and minus are active and the lock buttons
			// are shown; draw, double up and take win are hidden.
			controls.buttonsByName.get(TouchController.drawAction).enabled = false;
			controls.buttonsByName.get(TouchController.drawAction).visible = false;
			controls.buttonsByName.get(TouchController.dealAction).enabled = true;
			controls.buttonsByName.get(TouchController.dealAction).visible = true;
			controls.buttonsByName.get(TouchController.maxBetAction).enabled = true;
			controls.buttonsByName.get(TouchController.maxBetAction).visible = true;
			controls.buttonsByName.get(TouchController.doubleUpAction).enabled = false;
			controls.buttonsByName.get(TouchController.doubleUpAction).visible = false;
			controls.buttonsByName.get(TouchController.takeWinAction).enabled = false;
			controls.buttonsByName.get(TouchController.takeWinAction).visible = false;
			controls.buttonsByName.get(TouchController.minusBetAction).enabled = true;
			controls.buttonsByName.get(TouchController.minusBetAction).visible = true;
			controls.buttonsByName.get(TouchController.plusBetAction).enabled = true;
			controls.buttonsByName.get(TouchController.plusBetAction).visible = true;
			controls.buttonsByName.get(TouchController.chatAction).visible = true;
			controls.buttonsByName.get(TouchController.lockActions[0]).visible = true;
			controls.buttonsByName.get(TouchController.lockActions[1]).visible = true;
			controls.buttonsByName.get(TouchController.lockActions[2]).visible = true;
			controls.buttonsByName.get(TouchController.lockActions[3]).visible = true;
			controls.buttonsByName.get(TouchController.lockActions[4]).visible = true;
		}
		else if ( step == PokerHands.modeOne )
		{
			// In modeOne only draw is active; max bet and bet plus and minus stay visible but
			// disabled, and the lock buttons are hidden.
			controls.buttonsByName.get(TouchController.drawAction).enabled = true;
			controls.buttonsByName.get(TouchController.drawAction).visible = true;
			controls.buttonsByName.get(TouchController.dealAction).enabled = false;
			controls.buttonsByName.get(TouchController.dealAction).visible = false;
			controls.buttonsByName.get(TouchController.maxBetAction).enabled = false;
			controls.buttonsByName.get(TouchController.maxBetAction).visible = true;
			controls.buttonsByName.get(TouchController.doubleUpAction).enabled = false;
			controls.buttonsByName.get(TouchController.doubleUpAction).visible = false;
			controls.buttonsByName.get(TouchController.takeWinAction).enabled = false;
			controls.buttonsByName.get(TouchController.takeWinAction).visible = false;
			controls.buttonsByName.get(TouchController.minusBetAction).enabled = false;
			controls.buttonsByName.get(TouchController.minusBetAction).visible = true;
			controls.buttonsByName.get(TouchController.plusBetAction).enabled = false;
			controls.buttonsByName.get(TouchController.plusBetAction).visible = true;
			controls.buttonsByName.get(TouchController.chatAction).visible = true;
			controls.buttonsByName.get(TouchController.lockActions[0]).visible = false;
			controls.buttonsByName.get(TouchController.lockActions[1]).visible = false;
			controls.buttonsByName.get(TouchController.lockActions[2]).visible = false;
			controls.buttonsByName.get(TouchController.lockActions[3]).visible = false;
			controls.buttonsByName.get(TouchController.lockActions[4]).visible = false;
		}
		else if ( step == PokerHands.stageOne )
		{
			// In stageOne only double up and take win are shown and enabled; chat and the lock
			// buttons are hidden as well.
			controls.buttonsByName.get(TouchController.drawAction).enabled = false;
			controls.buttonsByName.get(TouchController.drawAction).visible = false;
			controls.buttonsByName.get(TouchController.dealAction).enabled = false;
			controls.buttonsByName.get(TouchController.dealAction).visible = false;
			controls.buttonsByName.get(TouchController.maxBetAction).enabled = false;
			controls.buttonsByName.get(TouchController.maxBetAction).visible = false;
			controls.buttonsByName.get(TouchController.doubleUpAction).enabled = true;
			controls.buttonsByName.get(TouchController.doubleUpAction).visible = true;
			controls.buttonsByName.get(TouchController.takeWinAction).enabled = true;
			controls.buttonsByName.get(TouchController.takeWinAction).visible = true;
			controls.buttonsByName.get(TouchController.minusBetAction).enabled = false;
			controls.buttonsByName.get(TouchController.minusBetAction).visible = false;
			controls.buttonsByName.get(TouchController.plusBetAction).enabled = false;
			controls.buttonsByName.get(TouchController.plusBetAction).visible = false;
			controls.buttonsByName.get(TouchController.chatAction).visible = false;
			controls.buttonsByName.get(TouchController.lockActions[0]).visible = false;
			controls.buttonsByName.get(TouchController.lockActions[1]).visible = false;
			controls.buttonsByName.get(TouchController.lockActions[2]).visible = false;
			controls.buttonsByName.get(TouchController.lockActions[3]).visible = false;
			controls.buttonsByName.get(TouchController.lockActions[4]).visible = false;
		}
		else if ( step == PokerHands.levelOne )
		{
			// levelOne shows double up and take win disabled and hides everything else.
			controls.buttonsByName.get(TouchController.drawAction).enabled = false;
			controls.buttonsByName.get(TouchController.drawAction).visible = false;
			controls.buttonsByName.get(TouchController.dealAction).enabled = false;
			controls.buttonsByName.get(TouchController.dealAction).visible = false;
			controls.buttonsByName.get(TouchController.maxBetAction).enabled = false;
			controls.buttonsByName.get(TouchController.maxBetAction).visible = false;
			controls.buttonsByName.get(TouchController.doubleUpAction).enabled = false;
			controls.buttonsByName.get(TouchController.doubleUpAction).visible = true;
			controls.buttonsByName.get(TouchController.takeWinAction).enabled = false;
			controls.buttonsByName.get(TouchController.takeWinAction).visible = true;
			controls.buttonsByName.get(TouchController.minusBetAction).enabled = false;
			controls.buttonsByName.get(TouchController.minusBetAction).visible = false;
			controls.buttonsByName.get(TouchController.plusBetAction).enabled = false;
			controls.buttonsByName.get(TouchController.plusBetAction).visible = false;
			controls.buttonsByName.get(TouchController.chatAction).visible = false;
			controls.buttonsByName.get(TouchController.lockActions[0]).visible = false;
			controls.buttonsByName.get(TouchController.lockActions[1]).visible = false;
			controls.buttonsByName.get(TouchController.lockActions[2]).visible = false;
			controls.buttonsByName.get(TouchController.lockActions[3]).visible = false;
			controls.buttonsByName.get(TouchController.lockActions[4]).visible = false;
		}
	}

	/**
	 * redrawHand runs before the flag is set, so position card is itself redrawn when not yet
	 * selected and only then fixed. Example: with nothing selected, selectCard(2) replaces all
	 * five cards and locks position 2; a later selectCard(4) replaces 0, 1, 3 and 4, then locks 4.
	 * card must be 0-4.
	 */
	public final void selectCard(final int card)
	{
		redrawHand();
		playingCards.cards[card].selected = true;
		playingCards.cards[card].hidden = false;
		soundPlayer.playBigCard();
	}

	public PokerMachine(Context context, GameView gameView, CoinWallet wallet, TouchController controls)
	{
		this.context = context;
		this.gameView = gameView;
		this.wallet = wallet;
		this.controls = controls;
		// Set only here; reset leaves it unchanged.
		stake = 100;
		lastTimeMillis = System.currentTimeMillis();
		balanceSnapshot = 0;
		lastWin = 0;
		pendingCount = 0;
		soundPlayer = new SoundPlayer(context);
		// Creates the hands and a matching checksum before GameState is built; loadState is not
		// called here and must be called separately.
		reset();
		stateSaver = new GameState(this);
	}
	
	/**
	 * Returns 9 for ranks 1, 10, 11, 12, 13 in one suit, 8 for five consecutive ranks in one suit,
	 * 7 for four equal ranks, 6 for three plus two, 5 for one suit, 4 for consecutive ranks, 3 for
	 * three equal, 2 for two pairs, 1 for a pair of rank 11-13 or 1, else 0.
	 */
	public int evaluateHand(CardHand hand)
	{
		Log.d("getStep", "" + getStep());
		long [] cardList = new long [] { hand.getCard(0).getValue(), hand.getCard(1).getValue(),
											hand.getCard(2).getValue(), hand.getCard(3).getValue(),
											hand.getCard(4).getValue() };
		// Five bubble passes of four comparisons are enough to sort five values in ascending
		// order.
		for ( int i = 0 ; i < 5 ; ++i )
			for ( int j = 0 ; j < 4 ; ++j )
				if ( cardList[j] > cardList[j + 1] )
				{
					long tmp = cardList[j];
					cardList[j] = cardList[j + 1];
					cardList[j + 1] = tmp;
				}
		// Each line checks one suit multiplier for the codes of ranks 1, 10, 11, 12, 13.
		if ( (cardList[4] == 13) & (cardList[3] == 12) & (cardList[2] == 11) & (cardList[1] == 10)	& (cardList[0] == 1) ) return 9;
		if ( (cardList[4] == 1300) & (cardList[3] == 1200) & (cardList[2] == 1100) & (cardList[1] == 1000) & (cardList[0] == 100) ) return 9;
		if ( (cardList[4] == 130000) & (cardList[3] == 120000) & (cardList[2] == 110000) & (cardList[1] == 100000) & (cardList[0] == 10000) ) return 9;
		if ( (cardList[4] == 13000000) & (cardList[3] == 12000000) & (cardList[2] == 11000000) & (cardList[1] == 10000000) & (cardList[0] == 1000000) ) return 9;
		// Sorted codes of one suit differ by exactly the multiplier per rank step, e.g. 500, 600,
		// 700, 800, 900; ranks 1-5 in one suit also match, while 10-13 with 1 was caught above.
		if ( (cardList[4] - cardList[3] == 1000000) & (cardList[3] - cardList[2] == 1000000) & (cardList[2] - cardList[1] == 1000000) & (cardList[1] - cardList[0] == 1000000) ) return 8;
		if ( (cardList[4] - cardList[3] == 10000) & (cardList[3] - cardList[2] == 10000) & (cardList[2] - cardList[1] == 10000) & (cardList[1] - cardList[0] == 10000) ) return 8;
		if ( (cardList[4] - cardList[3] == 100) & (cardList[3] - cardList[2] == 100) & (cardList[2] - cardList[1] == 100) & (cardList[1] - cardList[0] == 100) ) return 8;
		if ( (cardList[4] - cardList[3] == 1) & (cardList[3] - cardList[2] == 1) & (cardList[2] - cardList[1] == 1) & (cardList[1] - cardList[0] == 1) ) return 8;
		// Upper bounds keep higher suits out of lower bands: 1000000/100 is 10000, failing the
		// check below 14. Scores 5 are tested before the pattern checks on bare ranks.
		if ( (cardList[4] / 1000000 >= 1) & (cardList[3] / 1000000 >= 1) & (cardList[2] / 1000000 >= 1) & (cardList[1] / 1000000 >= 1) & (cardList[0] / 1000000 >= 1) ) return 5;
		if ( (cardList[4] / 10000 >= 1) & (cardList[3] / 10000 >= 1) & (cardList[2] / 10000 >= 1) & (cardList[1] / 10000 >= 1) & (cardList[0] / 10000 >= 1)
				& (cardList[4] / 10000 < 14) & (cardList[3] / 10000 < 14) & (cardList[2] / 10000 < 14) & (cardList[1] / 10000 < 14) & (cardList[0] / 10000 < 14) ) return 5;
		if ( (cardList[4] / 100 >= 1) & (cardList[3] / 100 >= 1) & (cardList[2] / 100 >= 1) & (cardList[1] / 100 >= 1) & (cardList[0] / 100 >= 1)
				& (cardList[4] / 100 < 14) & (cardList[3] / 100 < 14) & (cardList[2] / 100 < 14) & (cardList[1] / 100 < 14) & (cardList[0] / 100 < 14) ) return 5;
		if ( (cardList[4] < 14) & (cardList[3] < 14) & (cardList[2] < 14) & (cardList[1] < 14) & (cardList[0] < 14) ) return 5;
		// delete colors
		long c0 = cardList[0];
		long c1 = cardList[1];
		long c2 = cardList[2];
		long c3 = cardList[3];
		long c4 = cardList[4];
		// Dividing by the largest multiplier that fits leaves the rank, after which the smaller
		// tests see at most 13 and skip: 1200000 becomes 12, 1100 becomes 11, 7 stays 7.
		if ( c0 / 1000000 >= 1 ) c0 /= 1000000;
		if ( c0 / 10000 >= 1 ) c0 /= 10000;
		if ( c0 / 100 >= 1 ) c0 /= 100;
		if ( c1 / 1000000 >= 1 ) c1 /= 1000000;
		if ( c1 / 10000 >= 1 ) c1 /= 10000;
		if ( c1 / 100 >= 1 ) c1 /= 100;
		if ( c2 / 1000000 >= 1 ) c2 /= 1000000;
		if ( c2 / 10000 >= 1 ) c2 /= 10000;
		if ( c2 / 100 >= 1 ) c2 /= 100;
		if ( c3 / 1000000 >= 1 ) c3 /= 1000000;
		if ( c3 / 10000 >= 1 ) c3 /= 10000;
		if ( c3 / 100 >= 1 ) c3 /= 100;
		if ( c4 / 1000000 >= 1 ) c4 /= 1000000;
		if ( c4 / 10000 >= 1 ) c4 /= 10000;
		if ( c4 / 100 >= 1 ) c4 /= 100;
		cardList[0] = c0;
		cardList[1] = c1;
		cardList[2] = c2;
		cardList[3] = c3;
		cardList[4] = c4;
		// Re-sorted because removing the suit changes the order: 13 and 200 become 13 and 2.
		for ( int i = 0 ; i < 5 ; ++i )
			for ( int j = 0 ; j < 4 ; ++j )
				if ( cardList[j] > cardList[j + 1] )
				{
					long tmp = cardList[j];
					cardList[j] = cardList[j + 1];
					cardList[j + 1] = tmp;
				}
		// Four equal ranks sit at the top or bottom of the sorted list; the odd card is at the
		// other end.
		if ( (cardList[4] == cardList[3]) & (cardList[3] == cardList[2]) & (cardList[2] == cardList[1]) ) return 7;
		if ( (cardList[3] == cardList[2]) & (cardList[2] == cardList[1]) & (cardList[1] == cardList[0]) ) return 7;
		// Three equal ranks plus a pair, in either order.
		if ( (cardList[4] == cardList[3]) & (cardList[3] == cardList[2]) & (cardList[1] == cardList[0]) ) return 6;
		if ( (cardList[4] == cardList[3]) & (cardList[2] == cardList[1]) & (cardList[1] == cardList[0]) ) return 6;
		// A bottom gap of 9 with the rest consecutive forces 1, 10, 11, 12, 13, since the top rank
		// cannot exceed 13; that hand gives gaps 1, 1, 1, 9 and returns 4.
		if ( (cardList[4] - cardList[3] == 1) & (cardList[3] - cardList[2] == 1)
				& (cardList[2] - cardList[1] == 1)
				& ( (cardList[1] - cardList[0] == 1) || (cardList[1] - cardList[0] == 9) ) ) return 4;
		// Any three adjacent equal ranks; four equal and three plus two have already returned.
		if ( (cardList[4] == cardList[3]) & (cardList[3] == cardList[2]) ) return 3;
		if ( (cardList[3] == cardList[2]) & (cardList[2] == cardList[1]) ) return 3;
		if ( (cardList[2] == cardList[1]) & (cardList[1] == cardList[0]) ) return 3;
		// The three placements of two pairs around the single odd card.
		if ( (cardList[4] == cardList[3]) & (cardList[2] == cardList[1]) ) return 2;
		if ( (cardList[3] == cardList[2]) & (cardList[1] == cardList[0]) ) return 2;
		if ( (cardList[4] == cardList[3]) & (cardList[1] == cardList[0]) ) return 2;
		// Only pairs of rank 11, 12, 13 or 1 score: 1, 1, 4, 8, 9 returns 1, while 3, 3, 7, 9, 12
		// falls through to 0.
		if ( (cardList[4] == cardList[3]) & ( (cardList[3] > 10) || (cardList[3] == 1) ) ) return 1;
		if ( (cardList[3] == cardList[2]) & ( (cardList[3] > 10) || (cardList[3] == 1) ) ) return 1;
		if ( (cardList[2] == cardList[1]) & ( (cardList[2] > 10) || (cardList[2] == 1) ) ) return 1;
		if ( (cardList[1] == cardList[0]) & ( (cardList[1] > 10) || (cardList[1] == 1) ) ) return 1;
		return 0;
	}

	public void navigate(String name) {
		Intent intent = null;
		if ( name.equals(TouchController.profileAction) )
		{
			// Profile, daily task, top and chat open only in the four known phases.
			if ( step != PokerHands.phaseOne && step != PokerHands.modeOne && step != PokerHands.stageOne && step != PokerHands.levelOne )
				return;
			if ( gameView.profile.signedIn ) intent = new Intent(context, ProfileActivity.class);
			else intent = new Intent(context, AuthActivity.class);
		}
		else if ( name.equals(TouchController.addCoinsAction) )
		{
			// The shop opens only in phaseOne with a zero balance; & evaluates both sides.
			if ( step == PokerHands.phaseOne & wallet.getBalance() == 0 ) intent = new Intent(context, ShopActivity.class);
			else return;
		}
		else if ( name.equals(TouchController.dailyTaskAction) )
		{
			if ( step != PokerHands.phaseOne && step != PokerHands.modeOne && step != PokerHands.stageOne && step != PokerHands.levelOne )
				return;
			// With no access token the auth screen opens; otherwise the main activity shows
			// progress and no intent is started.
			if ( "".equals(gameView.profile.accessToken) ) intent = new Intent(context, AuthActivity.class);
			else
			{
				gameView.mainActivity.showProgress();
				return;
			}
				
		}
		else if ( name.equals(TouchController.topAction) )
		{
			if ( step != PokerHands.phaseOne && step != PokerHands.modeOne && step != PokerHands.stageOne && step != PokerHands.levelOne )
				return;
			if ( "".equals(gameView.profile.accessToken) ) intent = new Intent(context, AuthActivity.class);
			else intent = new Intent(context, TopActivity.class);
		}
		else if ( name.equals(TouchController.chatAction) )
		{
			if ( step != PokerHands.phaseOne && step != PokerHands.modeOne && step != PokerHands.stageOne && step != PokerHands.levelOne )
				return;
			intent = new Intent(context, ChatActivity.class);
		}
		else return;
		// Every branch that reaches here has set intent; all others returned, so it is not null.
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		context.startActivity(intent);
	}
	
	/**
	 * doublingMode is part of the checksum but is not rehashed here; checkSum matches again only
	 * after updateChecksum runs, as in setStep and reset.
	 */
	public void setDoublingMode(boolean mode)
	{
		doublingMode = mode;
	}

	public int getStep()
	{
		return step;
	}
	
	/**
	 * Returns to phaseOne with bet 1, win 0 and new empty hands; stake, wallet, timing and
	 * snapshot fields are untouched and buttons are not refreshed.
	 */
	public void reset()
	{
		step = PokerHands.phaseOne;
		bet = 1;
		win = 0;
		doublingMode = false;
		playingCards = new CardHand();
		lastWinHandCards = new CardHand();
		luckyCards = new CardHand();
		bonuses = new BonusHand();
		// Runs last so the stored hash describes the freshly reset fields.
		updateChecksum();
	}
	
	/**
	 * The parts are concatenated without separators and reduced to a 32-bit String.hashCode;
	 * isChecksumValid must mirror this exactly.
	 */
	public void updateChecksum()
	{
		StringBuilder stringToHash = new StringBuilder();
		stringToHash
			.append(step * 4)
			.append(bet * 3)
			.append(win * 2)
			.append(doublingMode)
			.append(playingCards.describe())
			.append(lastWinHandCards.describe())
			.append(luckyCards.describe())
			.append(bonuses.describe());
		checkSum = stringToHash.toString().hashCode();
	}

	/**
	 * Refreshes the timestamp the constructor also sets.
	 */
	public void markTime() {
		lastTimeMillis = System.currentTimeMillis();
	}
}
