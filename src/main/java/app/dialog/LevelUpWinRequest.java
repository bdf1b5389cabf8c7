/*
 * Background job that passes the profile's access token and the win amount, as "win", to C.post. A
 * success of 1 queues one Reward per infos entry in pendingDialogs and posts MainRefreshRunnable
 * to show the next pending dialog on the UI thread.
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

public class LevelUpWinRequest implements Runnable {

    public final MainActivity activity;
    public final int winAmount;

    public LevelUpWinRequest(MainActivity a, int w) {
        activity = a;
        winAmount = w;
    }

    @Override
    public void run() {
        // Reset to -1, so an exception below counts as not successful.
        activity.levelUpResult = -1;

        try {
            RequestParams params = new RequestParams();

            params.put("accessToken", activity.gameView.profile.accessToken);
            params.put("win", String.valueOf(winAmount));

            JSONObject result = a.b.h.a.C.post("https://server.example/app/android/ver1/levelUpWin.php", params.params);

            // Any success value other than 1 leaves pendingDialogs unchanged, and nothing is
            // posted.
            activity.levelUpResult = result.getInt("success");

            if(activity.levelUpResult == 1) {
                JSONArray infos = result.getJSONArray("infos");

                for(int i = 0; i < infos.length(); i++) {
                    JSONObject info = infos.getJSONObject(i);

                    // A missing idDialog, typeWin or levelUp key throws JSONException, leaving
                    // only the earlier entries queued.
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

        if(activity.levelUpResult == 1) {
            activity.runOnUiThread(new MainRefreshRunnable(this));
        }
    }
}
