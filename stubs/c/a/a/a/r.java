// Stands for the support library's LocalBroadcastManager (final there) under its shrunk name.
package c.a.a.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

public class r {

    public final LocalBroadcastManager a;

    private r(LocalBroadcastManager manager) {
        a = manager;
    }

    public static r a(Context context) {
        return new r(LocalBroadcastManager.getInstance(context));
    }

    public void a(BroadcastReceiver receiver, IntentFilter filter) {
        a.registerReceiver(receiver, filter);
    }
}
