/*
 * Splash-screen listener extending b_2. Its a(int) and d() mark the ad as ready and show the
 * continue prompt, while a() opens the main activity.
 */
package app.dialog;

import c.d.b.a.a.b_2;
import com.daltetro.luckycardspoker.ui.SplashActivity;

public class SplashAdListener extends b_2 {

    public final SplashActivity activity;

    public SplashAdListener(SplashActivity a) {
        activity = a;
    }

    @Override
    public void a(int i) {
        activity.adReady = true;
        activity.showContinuePrompt();
    }

    @Override
    public void a() {
        activity.openMainActivity();
    }

    @Override
    public void d() {
        activity.adReady = true;
        activity.showContinuePrompt();
    }
}
