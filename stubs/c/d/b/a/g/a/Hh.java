// Stands for the ads SDK's rewarded video ad under its shrunk name; nothing is drawn or played.
package c.d.b.a.g.a;

import android.os.Handler;
import android.os.Looper;

import c.d.b.a.a.d_2;
import c.d.b.a.a.h.b_2;
import c.d.b.a.a.h.c_2;

public class Hh implements b_2 {

    public c_2 listener;
    public boolean loaded;

    /** Is loaded. */
    public boolean a() {
        return loaded;
    }

    /** Showing it reports the reward on the main thread; the ad is then used up. */
    public void b() {
        loaded = false;
        // Only the reward callback fires; the SDK's opened and closed callbacks never come.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.a(new Ch() {});
            }
        });
    }

    public void a(c_2 l) {
        listener = l;
    }

    /** Every load reports loaded on the main thread. */
    public void a(String adUnitId, d_2 request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            if (listener != null) {
                listener.I();
            }
        });
    }
}
