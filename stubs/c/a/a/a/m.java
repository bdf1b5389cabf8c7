// Stands for the billing library's client (BillingClientImpl) under its shrunk name; it answers unpaid and
// stays unready unless a test hands it a store.
package c.a.a.a;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

public class m extends c_2 {

    /** For tests only: the store the clients made next are connected to; the app never sets it. */
    public static Store store;

    /** Connection state: 0 disconnected, 1 connecting, 2 connected, 3 closed. */
    public int a;
    public final b_2 c_4;
    public final Context d;
    /** The store's billing service, null without one. */
    public Store e;
    public a_2 f;
    /** Subscriptions, subscription updates, extra buy params supported. */
    public boolean g, h, i;
    /** Hands the response code of the purchase screen's answer to the purchases listener. */
    public final BroadcastReceiver k = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            a(c.a.a.b.a_2.a(intent.getExtras(), "BillingClient"));
        }
    };

    public m(Context context, u listener) {
        d = context.getApplicationContext();
        c_4 = new b_2(d, listener);
        e = store;
        // Ready at once whenever a store is set, unlike the library's client, which stays
        // disconnected until a connection is started.
        a = e == null ? 0 : 2;
    }

    /** Ready. */
    public boolean a() {
        return a == 2 && e != null;
    }

    /** Reports the response code to the purchases listener. */
    public void a(int responseCode) {
        c_4.l.a(responseCode, null);
    }

    /** Runs a call on the main thread. */
    public void a(Runnable call) {
        new Handler(Looper.getMainLooper()).post(call);
    }

    /** The extra buy params (none). */
    public Bundle a(o params) {
        // Ignores the params and returns no extras, unlike the library, which builds its extras
        // from them.
        return new Bundle();
    }

    /** The connection to the store's service; this stand-in speaks no store protocol, so it reports 3. */
    public class a_2 implements ServiceConnection {

        public final n l;

        public a_2(n listener, Object unused) {
            l = listener;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            d.unbindService(this);
            a = 0;
            l.a(3);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }

    /** Stands for the store's billing service: the sku details and purchases it holds. */
    public static class Store {

        public final List<v> a = new ArrayList<>();
        public final List<s> b = new ArrayList<>();

        /** Buy intent: 7 (already owned) for a sku among the purchases, else 1 (no purchase screen to show). */
        public Bundle a(int apiVersion, String packageName, String sku, String type, String payload)
                throws RemoteException {
            Bundle answer = new Bundle();
            answer.putInt("RESPONSE_CODE", 1);
            for (s purchase : b) {
                if (sku.equals(purchase.a())) {
                    answer.putInt("RESPONSE_CODE", 7);
                }
            }
            return answer;
        }

        public Bundle a(int apiVersion, String packageName, String sku, String type, String payload,
                Bundle extras) throws RemoteException {
            return a(apiVersion, packageName, sku, type, payload);
        }

        public Bundle a(int apiVersion, String packageName, List<String> oldSkus, String sku, String type,
                String payload) throws RemoteException {
            return a(apiVersion, packageName, sku, type, payload);
        }
    }
}
