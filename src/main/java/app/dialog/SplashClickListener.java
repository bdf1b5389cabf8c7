/*
 * Click listener that calls SplashActivity.tryProceed only while the splash activity is RESUMED.
 */
package app.dialog;

import android.arch.lifecycle.Lifecycle;
import android.view.View;

import com.daltetro.luckycardspoker.ui.SplashActivity;

public class SplashClickListener implements View.OnClickListener {

    public final SplashActivity splash;

    public SplashClickListener(SplashActivity a) {
        splash = a;
    }

    @Override
    public void onClick(View v) {
        // States are compared by enum name, so a click in any state other than RESUMED does
        // nothing.
        if(splash.getLifecycle().getCurrentState().name().equals(Lifecycle.State.RESUMED.name())) {
            SplashActivity.tryProceed(splash);
        }
    }
}
