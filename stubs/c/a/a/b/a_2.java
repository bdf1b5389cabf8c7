// Stands for the billing library's helper (BillingHelper) under its shrunk name: logs and reads response codes.
package c.a.a.b;

import android.os.Bundle;
import android.util.Log;

public class a_2 {

    public static void b(String tag, String message) {
        Log.v(tag, message);
    }

    public static void c(String tag, String message) {
        Log.w(tag, message);
    }

    /** The response code in the bundle (0 when it holds none), 6 (error) without a bundle. */
    public static int a(Bundle bundle, String tag) {
        if (bundle == null) {
            c(tag, "Unexpected null bundle received!");
            return 6;
        }
        // A code of another type reads as 0 here, while the library logs it and answers 6.
        return bundle.getInt("RESPONSE_CODE");
    }
}
