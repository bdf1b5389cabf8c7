/*
 * Robolectric tests of C. They cover the email check, b against a freshly generated RSA key pair,
 * and post in two cases: against the local game server from Phone.startServer, and against a port
 * nothing listens on. tearDown clears gameserver.url after every test, so one test's redirect
 * cannot reach the next.
 */
package a.b.h.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.util.Base64;

import app.util.RequestParams;

import com.daltetro.luckycardspoker.Phone;

import gameserver.GameServer;

import java.io.IOException;
import java.net.ServerSocket;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CTest {

    @After
    public void tearDown() {
        System.clearProperty("gameserver.url");
    }

    @Test
    public void emailCheck() {
        assertTrue(C.isValidEmail("ann.lee@mail.example.com"));
        assertFalse(C.isValidEmail("ann.lee@"));
        assertFalse(C.isValidEmail("no at sign"));
        assertFalse(C.isValidEmail(""));
        assertFalse(C.isValidEmail(null));
    }

    @Test
    public void signatureCheckRefusesEmptyKeyAndWrongSignature() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        String key = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);
        String json = "{\"productId\":\"coins_1\"}";
        assertTrue(C.b(key, json, sign(pair, json)));
        // An empty key returns false, not IOException, because the empty check runs before the key
        // is decoded.
        assertFalse(C.b("", json, sign(pair, json)));
        // A valid signature over different data fails verify and gives false.
        assertFalse(C.b(key, json, sign(pair, "{\"productId\":\"coins_9\"}")));
        // An empty signature is turned away by the empty check.
        assertFalse(C.b(key, json, ""));
    }

    private static String sign(KeyPair pair, String data) throws Exception {
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(pair.getPrivate());
        signer.update(data.getBytes("UTF-8"));
        return Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
    }

    @Test
    public void requestReachesServerThroughSettingAndParsesReply() throws Exception {
        GameServer server = Phone.startServer();
        try {
            RequestParams params = new RequestParams();
            params.put("idPlayer", "p-1");
            // When gameserver.url is set, only this URL's path and query are used.
            JSONObject reply = C.post("https://server.example/app/android/ver1/firstOpen.php", params.params);
            assertEquals(1, reply.getInt("success"));
            params = new RequestParams();
            // The token from the first reply authorises the second request.
            params.put("accessToken", reply.getJSONObject("player").getString("accessToken"));
            // & and = would split the form body if they were not encoded. The echoed name shows
            // the value arrived whole.
            params.put("namePlayer", "Ann & Bo=1");
            reply = C.post("https://app-server.example/app/android/ver1/updateName.php", params.params);
            assertEquals("Ann & Bo=1", reply.getString("namePlayer"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void requestFailsWhenNothingAnswers() throws Exception {
        int port;
        // Borrows a free port and closes the socket at once, so nothing listens there when post
        // connects.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        System.setProperty("gameserver.url", "http://127.0.0.1:" + port);
        try {
            C.post("https://server.example/app/android/ver1/firstOpen.php", "idPlayer=p-1");
            // Reached only if post returns normally. Any of the three declared exceptions passes.
            fail("no exception");
        } catch (IOException | JSONException | TimeoutException expected) {
            // one of the declared failures
        }
    }
}
