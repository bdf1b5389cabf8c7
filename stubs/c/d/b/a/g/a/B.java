// Stands for the ads SDK's entry point (MobileAds) under its shrunk name; the ad service is not rebuilt.
package c.d.b.a.g.a;

import android.content.Context;

import c.d.b.a.a.h.b_2;

public class B {

    public static B a() {
        return new B();
    }

    /** Initialising does nothing. */
    public void a(Context context, String appId, Object settings, Object listener) {
    }

    public b_2 a(Context context) {
        return new Hh();
    }
}
