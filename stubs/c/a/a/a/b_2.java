// Stands for the billing library's broadcast manager (BillingBroadcastManager) under its shrunk name.
package c.a.a.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class b_2 {

    public final Context a;
    public final a_2 b = new a_2();
    public final u l;

    public b_2(Context context, u listener) {
        a = context;
        l = listener;
    }

    /** Hands the response code of a purchases-updated broadcast to the listener. */
    public class a_2 extends BroadcastReceiver {

        /** Registered. */
        public boolean b;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Purchases always go to the listener as null here, unlike the library, which also
            // reads them from the broadcast's extras.
            l.a(c.a.a.b.a_2.a(intent.getExtras(), "BillingBroadcastManager"), null);
        }
    }
}
