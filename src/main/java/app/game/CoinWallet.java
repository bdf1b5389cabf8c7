/*
 * Tracks a coin balance as a starting amount adjusted by coins taken in and paid out, plus a
 * level, and persists them as Base64-encoded JSON under the "coins" key of MY_PREFS. Each setter
 * refreshes a checksum of the three coin fields, and save writes a fresh one, so isChecksumValid
 * can tell whether current or loaded values still match it.
 */
package app.game;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Persistent coin wallet
 */
public class CoinWallet {
	public Context context;

	public int coinsStart;
	public int coinsIn;
	public int coinsOut;
	public int level;

	/**
	 * Code that writes the public coin fields directly must call updateChecksum afterwards, or
	 * isChecksumValid returns false.
	 */
	public int checkSum;

	public CoinWallet(Context c) {
		context = c;
		reset();
	}

	/**
	 * Hashes the decimal values of coinsStart, coinsIn and coinsOut joined with no separator;
	 * level is not covered. For 100, 5 and 20 the hashed string is "100520".
	 */
	public final int computeChecksum() {
		StringBuilder sb = new StringBuilder();
		sb.append("");
		sb.append(coinsStart);
		sb.append(coinsIn);
		sb.append(coinsOut);
		String string = sb.toString();
		return string.hashCode();
	}

	public void setStartCoins(int coins) {
		coinsStart = coins;
		coinsIn = 0;
		coinsOut = 0;
		updateChecksum();
	}

	public void startLevel(int level, int coins) {
		this.level = level;
		coinsStart = coins;
		coinsIn = 0;
		coinsOut = 0;
		updateChecksum();
	}

	public int getBalance() {
		// Coins in are subtracted and coins out added: start 1000, in 50, out 120 gives 1070.
		return coinsStart - coinsIn + coinsOut;
	}

	public int getCoinsIn() {
		return coinsIn;
	}

	public int getCoinsOut() {
		return coinsOut;
	}

	public int getStartCoins() {
		return coinsStart;
	}

	public final void reset() {
		level = 0;
		coinsStart = 0;
		coinsIn = 0;
		coinsOut = 0;
		updateChecksum();
	}

	public boolean isChecksumValid() {
		Log.d("coinsIsChecked", "" + (checkSum == computeChecksum()));
		return checkSum == computeChecksum();
	}

	/**
	 * A missing entry or any decode or parse failure resets all fields to zero with a matching
	 * checksum. Otherwise the stored checksum is kept as read, so it can be checked against the
	 * loaded values.
	 */
	public void load() {
		try {
			SharedPreferences settings = context.getSharedPreferences("MY_PREFS", Context.MODE_PRIVATE);
			String coins = settings.getString("coins", "");
			if (!"".equals(coins)) {
				String data = new String(Base64.decode(coins, Base64.DEFAULT));
				JSONObject obj = new JSONObject(data);
				level = obj.getInt("level");
				coinsStart = obj.getInt("coinsStart");
				coinsIn = obj.getInt("coinsIn");
				coinsOut = obj.getInt("coinsOut");
				checkSum = obj.getInt("checkSum");
			} else {
				reset();
			}
		} catch (Exception e) {
			e.printStackTrace();
			reset();
		}
		Log.d("loadCoins",""+getBalance());
	}

	public void save() {
		try {

			JSONObject obj = new JSONObject();
			obj.put("level", level);
			obj.put("coinsStart",coinsStart);
			obj.put("coinsIn", coinsIn);
			obj.put("coinsOut", coinsOut);
			obj.put("checkSum", computeChecksum());

			SharedPreferences settings = context.getSharedPreferences("MY_PREFS", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("coins", Base64.encodeToString(obj.toString().getBytes(), Base64.DEFAULT));
			editor.commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d("saveCoins",""+getBalance());
	}

	public final void updateChecksum() {
		StringBuilder sb = new StringBuilder();
		sb.append("");
		sb.append(coinsStart);
		sb.append(coinsIn);
		sb.append(coinsOut);
		String string = sb.toString();
		checkSum =  string.hashCode();
	}

}
