/*
 * Holds the local player's name, icon index, avatar URL, sign-in flag, access token and an
 * avatar-changed flag, and persists them as Base64-encoded JSON under the "player" key of
 * MY_PREFS. The constructor only sets defaults; load must be called to read saved values, and save
 * to keep changes.
 */
package app.game;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Local player profile persistent state
 */
public class PlayerProfile {

    public Context context;

    public boolean signedIn;

    public String playerName, avatarUrl, accessToken;

    public int playerIcon;
    
    /**
     * Set by setIcon and cleared by setProfile.
     */
    public boolean avatarUpdated;

    public PlayerProfile(Context context) {
        this.context = context;
        resetDefaults();
    }

    public final void resetDefaults() {
        playerName = "Guest";
        playerIcon = 0;
        avatarUrl = "";
        signedIn = false;
        accessToken = "";
        avatarUpdated = false;
    }

    /**
     * Picking a bundled icon clears avatarUrl and marks the avatar as changed.
     */
    public void setIcon(int i){
        playerIcon = i;
        avatarUrl = "";
        avatarUpdated = true;
    }

    /**
     * Leaves signedIn unchanged; it must be set separately.
     */
    public void setProfile(String playerName, int playerIcon, String avatarUrl, String accessToken) {
        this.playerName = playerName;
        this.playerIcon = playerIcon;
        this.avatarUrl = avatarUrl;
        this.accessToken = accessToken;
        avatarUpdated = false;
    }

    public void load() {
        try {

            SharedPreferences settings = context.getSharedPreferences("MY_PREFS", Context.MODE_PRIVATE);
            String player = settings.getString("player", "");
            // The JSON keys differ from the field names (namePlayer, iconPlayer, urlImage,
            // isSigned, updateAvatar), and save must write the same keys. Any missing key or bad
            // data resets every field to its default, in memory only.
            if (!"".equals(player)) {
                String data = new String(Base64.decode(player, Base64.DEFAULT));
                JSONObject obj = new JSONObject(data);
                playerName = obj.getString("namePlayer");
                playerIcon = obj.getInt("iconPlayer");
                avatarUrl = obj.getString("urlImage");
                signedIn = obj.getBoolean("isSigned");
                accessToken = obj.getString("accessToken");
                avatarUpdated = obj.getBoolean("updateAvatar");
            } else {
                resetDefaults();
            }
        } catch (Exception e) {
            e.printStackTrace();
            resetDefaults();
        }
    }

    public void save() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("namePlayer", playerName);
            obj.put("iconPlayer", playerIcon);
            obj.put("urlImage", avatarUrl);
            obj.put("isSigned", signedIn);
            obj.put("accessToken", accessToken);
            obj.put("updateAvatar", avatarUpdated);
            SharedPreferences settings = context.getSharedPreferences("MY_PREFS", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = settings.edit();
            edit.putString("player", Base64.encodeToString(obj.toString().getBytes(), Base64.DEFAULT));
            edit.commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
