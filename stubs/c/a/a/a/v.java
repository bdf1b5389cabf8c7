// Stands for the billing library's SkuDetails under its shrunk name.
package c.a.a.a;

import org.json.JSONException;
import org.json.JSONObject;

public class v {

    public final JSONObject b;

    public v(String json) throws JSONException {
        b = new JSONObject(json);
    }

    /** The sku. */
    public String a() {
        return b.optString("productId");
    }
}
