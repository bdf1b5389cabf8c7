// Stands for the ads SDK's rewarded video ad under its shrunk name; nothing is ever loaded or shown.
package c.d.b.a.g.a;

import android.os.Handler;
import android.os.Looper;

import c.d.b.a.a.d_2;
import c.d.b.a.a.h.b_2;
import c.d.b.a.a.h.c_2;

public class Hh implements b_2 {

    public c_2 listener;

    public boolean a() {
        return false;
    }

    public void b() {
    }

    public void a(c_2 l) {
        listener = l;
    }

    /** Every load reports "failed to load" (3, no fill) on the main thread. */
    public void a(String adUnitId, d_2 request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.b(3);
            }
        });
    }
}
