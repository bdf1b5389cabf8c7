package app.dialog;

import android.view.View;

import com.daltetro.luckycardspoker.ui.SplashActivity;

public class SplashClickListener implements View.OnClickListener {

    public final SplashActivity splash;

    public SplashClickListener(SplashActivity a) {
        splash = a;
    }

    @Override
    public void onClick(View v) {
        // Proceeds only when the name of that state equals RESUMED. Clicks in any other state do
        // nothing.
        if(((a.a.b.g) splash.h()).b.name().equals(a.a.b.d.b_2.RESUMED.name())) {
            SplashActivity.tryProceed(splash);
        }
    }
}
