/*
 * Keeps two short chat lines for one Context, starting from fixed dealer greetings. loadMessages
 * reads a Base64-encoded JSON object stored under "messagesChat" in the private "MY_PREFS"
 * preferences and falls back to the greetings on any failure. saveMessages writes the same keys
 * and encoding back, so the two methods must change together. The setters cut input to 30
 * characters before storing it.
 */
package app.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatStore {

    public Context context = null;
    public String firstMessage = null;
    public String secondMessage = null;

    public ChatStore(Context c) {
        context = c;
        // The fields hold the greetings from construction, before any load happens.
        resetMessages();
    }

    public final void resetMessages() {
        firstMessage = "DEALER: WELCOME TO THE GAME";
        secondMessage = "DEALER: GOOD LUCK";
    }

    public void loadMessages() {
        try {
            SharedPreferences prefs = context.getSharedPreferences("MY_PREFS", Context.MODE_PRIVATE);

            String response = prefs.getString("messagesChat", "");

            // An absent or empty saved value leads to the greetings instead of a parse attempt.
            if(!"".equals(response)) {
                JSONObject obj = new JSONObject(new String(Base64.decode(response, Base64.DEFAULT)));

                firstMessage = obj.getString("firstMessage");
                // If this key is missing after the first was already read, the catch below resets
                // both fields, so no half-loaded pair remains.
                secondMessage = obj.getString("secondMessage");
            } else {
                resetMessages();
            }
        } catch (Exception e) {
            e.printStackTrace();
            resetMessages();
        }
    }

    public final String truncate(String message) {
        // Over 30 characters keeps the first 30 and appends "...": a 35-character message becomes
        // 33 characters, while one of exactly 30 is kept as is.
        return message.length() > 30 ? message.substring(0, 30) + "..." : message;
    }

    public void setFirstMessage(String message) {
        firstMessage = truncate(message);
    }

    public void setSecondMessage(String message) {
        secondMessage = truncate(message);
    }

    public void saveMessages() {
        try {
            JSONObject obj = new JSONObject();

            obj.put("firstMessage", firstMessage);
            obj.put("secondMessage", secondMessage);

            SharedPreferences prefs = context.getSharedPreferences("MY_PREFS", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();

            editor.putString("messagesChat", Base64.encodeToString(obj.toString().getBytes(), Base64.DEFAULT));
            // commit writes to storage before returning.
            editor.commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
