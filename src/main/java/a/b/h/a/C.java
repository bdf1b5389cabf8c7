/*
 * Static helpers for the whole app. post sends a form body, usually built by RequestParams, and
 * parses the JSON reply; ProfileActivity.ProfileTask reads that reply's success and message
 * fields. playerId keeps a random id in the MY_PREFS preferences, so every later call returns the
 * same id. b checks a purchase signature, and the two glide overloads open Glide requests: one
 * bound to a plain Context, the other wrapped in ImageRequest for chaining.
 */
package a.b.h.a;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Patterns;
import android.widget.Toast;

import app.ImageRequest;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.UUID;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's static helpers: server requests, device and player ids, toasts, checks and image
 * requests.
 */
public class C {

    /**
     * POSTs the form-encoded body to url and parses the reply as a JSONObject. When the system
     * property gameserver.url is set (e.g. http://127.0.0.1:8080), the request goes to that address
     * with the url's path and query kept. A slow connect or read ends in a SocketTimeoutException.
     */
    public static JSONObject post(String url, String formBody) throws IOException, JSONException, TimeoutException {
        URL target = new URL(url);
        String server = System.getProperty("gameserver.url");
        if (server != null) {
            target = new URL(new URL(server), target.getFile());
        }
        HttpURLConnection connection = (HttpURLConnection) target.openConnection();
        try {
            // Each limit is 15 seconds and applies on its own, so a slow exchange can take up to
            // 30 seconds in total.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setDoOutput(true);
            // The body must be fully written and closed before getInputStream, which sends the
            // request and waits for the reply.
            OutputStream out = connection.getOutputStream();
            out.write(formBody.getBytes("UTF-8"));
            out.close();
            // HttpURLConnection throws an IOException here when the status is 400 or above, so
            // error pages never reach the JSON parser.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies 4096 bytes at a time until read returns -1 at the end of the reply.
            for (int n; (n = in.read(buffer)) != -1; ) {
                reply.write(buffer, 0, n);
            }
            in.close();
            // The whole reply must be one JSON object. An empty or non-object body throws
            // JSONException.
            return new JSONObject(reply.toString("UTF-8"));
        } finally {
            // Runs on success and on every exception, so the connection is always released.
            connection.disconnect();
        }
    }

    /** The device's Android id. */
    public static String androidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** A random player id, made on the first call and kept for this install. */
    public static String playerId(Context context) {
        SharedPreferences settings = context.getSharedPreferences("MY_PREFS", Context.MODE_PRIVATE);
        String id = settings.getString("idPlayer", null);
        // Only the first call on an install takes this branch. apply writes in the background,
        // while the id is returned at once.
        if (id == null) {
            id = UUID.randomUUID().toString();
            settings.edit().putString("idPlayer", id).apply();
        }
        return id;
    }

    /** The device model. */
    public static String deviceModel() {
        return Build.MODEL;
    }

    /** Shows an error message. */
    public static void showError(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** Shows a success message. */
    public static void showSuccess(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** True for a non-empty, well-formed email address. */
    public static boolean isValidEmail(CharSequence email) {
        // The empty check comes first and also covers null, so the matcher never receives null.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Checks a purchase's SHA1withRSA signature of signedData against the Base64 X.509 public key.
     * False when any of them is empty or the signature does not match; IOException when the key
     * cannot be decoded.
     */
    public static boolean b(String base64PublicKey, String signedData, String signature) throws IOException {
        // Checked before decoding the key, so an empty key returns false rather than throwing
        // IOException.
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            return false;
        }
        PublicKey key;
        try {
            // A malformed Base64 key throws IllegalArgumentException and a malformed key spec
            // throws a GeneralSecurityException. Both are turned into the IOException below.
            key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new IOException("Invalid public key: " + e);
        }
        try {
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // The UTF-8 bytes of signedData must match exactly what was signed. A single changed
            // character makes verify return false.
            verifier.update(signedData.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            // A signature that is not valid Base64 ends here as false, like a mismatch.
            return false;
        }
    }

    /** Glide's request manager for the adapters and lists. */
    public static RequestManager glide(Context context) {
        return Glide.with(context);
    }

    /** An image request bound to the activity's lifecycle, for the profile fragments. */
    public static ImageRequest<Drawable> glide(FragmentActivity activity) {
        // Glide.with on an activity ties the load to that activity's lifecycle. asDrawable fixes
        // the result type to Drawable.
        return new ImageRequest<>(Glide.with(activity).asDrawable());
    }
}
