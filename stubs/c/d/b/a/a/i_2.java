// Stands for the ads SDK's interstitial ad (InterstitialAd) under its shrunk name; nothing is ever loaded or shown.
package c.d.b.a.a;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class i_2 {

    public b_2 listener;
    public final Loader a_5 = new Loader();

    public i_2(Context context) {
    }

    public void a(String adUnitId) {
    }

    public void a(b_2 l) {
        listener = l;
    }

    public class Loader {

        /** Every load reports "failed to load" (3, no fill) on the main thread. */
        public void a(Bundle request) {
            // Fails every load without any network request, unlike the SDK.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (listener != null) {
                    listener.a(3);
                }
            });
        }

        /** Is loaded. */
        public boolean b() {
            return false;
        }

        /** Show. */
        public void c() {
        }
    }
}
