package com.daltetro.luckycardspoker;

import static com.daltetro.luckycardspoker.Phone.idleUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.daltetro.luckycardspoker.ui.MainActivity;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: does the phone's part and no more. Starts the game-server stand-in on a loopback
 * port, points the app at it, launches the manifest's launcher activity, lets it open MainActivity,
 * gives the table a 1920x1080 surface and writes a picture of each screen to target/screens/.
 * Run it with: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        GameServer server = Phone.startServer();
        try {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            // The launcher class is resolved by name from the manifest's intent, and asSubclass
            // fails at once if that class is not an Activity.
            Activity splash = Robolectric.buildActivity(
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
            Phone.savePng(splash.getWindow().getDecorView(), "splash");

            // A one-element array lets the lambda store the started intent, since a captured local
            // must be effectively final.
            Intent[] next = new Intent[1];
            idleUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null, 20_000);
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
            TestSurface surface = TestSurface.attach(main.gameView);
            // ready plus more than two posted frames means the table is being drawn. The count is
            // then read again and two more frames are awaited, so the saved picture comes from a
            // later, whole frame.
            idleUntil(() -> main.gameView.ready && surface.frames > 2, 20_000);
            int frames = surface.frames;
            idleUntil(() -> surface.frames > frames + 2, 5_000);
            Phone.save(surface.snapshot(), "table");
            // Handing back the surface lets the view's teardown run before the server is stopped.
            main.gameView.surfaceDestroyed(surface);
        } finally {
            server.stop();
        }
    }
}
