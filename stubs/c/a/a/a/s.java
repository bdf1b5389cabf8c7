// Stands for the billing library's Purchase under its shrunk name.
package c.a.a.a;

import org.json.JSONException;
import org.json.JSONObject;

public class s {

    /** Original JSON, signature, parsed JSON. */
    public final String a, b;
    public final JSONObject c_4;

    public s(String json, String signature) throws JSONException {
        a = json;
        b = signature;
        c_4 = new JSONObject(json);
    }

    /** The sku. */
    public String a() {
        return c_4.optString("productId");
    }
}
