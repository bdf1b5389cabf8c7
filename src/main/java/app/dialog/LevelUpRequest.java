/*
 * Background job that passes the profile's access token, the hand's combination and combo, and
 * five card values to C.post. When the reply's success is 1, it queues one Reward per entry of the
 * reply's infos array in the activity's pendingDialogs. The outcome stays in
 * activity.levelUpResult: -1 until the reply is read, then the reply's success value. Only a
 * result of 1 posts HolderRefreshRunnable to the UI thread.
 */
package app.dialog;

import app.data.Reward;
import app.util.RequestParams;
import com.daltetro.luckycardspoker.ui.MainActivity;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LevelUpRequest implements Runnable {

    public final MainActivity activity;
    public final int combination;
    public final int combo;
    public final int card0;
    public final int card1;
    public final int card2;
    public final int card3;
    public final int card4;

    public LevelUpRequest(MainActivity a, int c, int co, int c0, int c1, int c2, int c3, int c4) {
        activity = a;
        combination = c;
        combo = co;
        card0 = c0;
        card1 = c1;
        card2 = c2;
        card3 = c3;
        card4 = c4;
    }

    @Override
    public void run() {
        // Reset first, so a network or parse failure leaves -1 rather than a value from an earlier
        // run.
        activity.levelUpResult = -1;

        try {
            RequestParams params = new RequestParams();

            params.put("accessToken", activity.gameView.profile.accessToken);
            params.put("combination", String.valueOf(combination));
            params.put("combo", String.valueOf(combo));
            params.put("card_0", String.valueOf(card0));
            params.put("card_1", String.valueOf(card1));
            params.put("card_2", String.valueOf(card2));
            params.put("card_3", String.valueOf(card3));
            params.put("card_4", String.valueOf(card4));

            JSONObject result = a.b.h.a.C.post("https://server.example/app/android/ver1/levelUp.php", params.params);

            // This is set before infos is read. If parsing infos then fails, the result stays 1,
            // the UI post below still happens, and only the Rewards added before the failure are
            // queued.
            activity.levelUpResult = result.getInt("success");

            if(activity.levelUpResult == 1) {
                JSONArray infos = result.getJSONArray("infos");

                for(int i = 0; i < infos.length(); i++) {
                    JSONObject info = infos.getJSONObject(i);

                    // Each entry must hold idDialog, typeWin and levelUp as ints; a missing key
                    // throws JSONException and ends the loop.
                    activity.pendingDialogs.add(new Reward(info.getInt("idDialog"), info.getInt("typeWin"), info.getInt("levelUp")));
                }
            }
        } catch(IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }

        // Dialogs are shown through runOnUiThread, so this works from whichever thread runs the
        // job; any other result shows nothing.
        if(activity.levelUpResult == 1) {
            activity.runOnUiThread(new HolderRefreshRunnable(this));
        }
    }
}
