/*
 * Every helper is static and the class cannot be instantiated. startServer must run before an
 * activity is built, since it sets the device id and the gameserver.url system property. idleUntil
 * drives the main looper from the test thread, while awaitBackground only watches AsyncTask's
 * pool. savePng and save write PNG files under target/screens, relative to the working directory.
 */
package com.daltetro.luckycardspoker;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import app.dialog.ProfileItemClick;

import gameserver.GameServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/**
 * The phone's part under Robolectric, shared by the start and the tests: a device id, the game
 * server stand-in on loopback with the app's server setting pointed at it, the main looper run
 * until something happens, background work awaited, row taps caught, and pictures of what is shown.
 */
public final class Phone {

    private Phone() {}

    public static GameServer startServer() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "0123456789abcdef");
        // Port 0 lets the system pick a free port, and url() reports the one chosen.
        GameServer server = GameServer.start(0);
        System.setProperty("gameserver.url", server.url());
        return server;
    }

    /** Runs the main looper, as the phone would, until the condition holds. */
    public static void idleUntil(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        // The deadline is checked before each pass, so a condition that is already true returns at
        // once and one that never holds fails with "timed out" instead of hanging. The 20 ms sleep
        // gives background threads time to post their results.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Waits, with the main looper left alone, until no AsyncTask works on the thread pool. */
    public static void awaitBackground(long timeoutMillis) throws InterruptedException {
        // The cast assumes AsyncTask's executor is a ThreadPoolExecutor. Both the active count and
        // the queue are checked, because a task can sit queued while none is running.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + timeoutMillis;
        while (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** A row listener of the kind the adapters call, writing the tapped position to taps[slot]. */
    public static ProfileItemClick tapsInto(int[] taps, int slot) {
        // Both constructor arguments are null, and only onAction is overridden, so a tap does
        // nothing but record its position.
        return new ProfileItemClick(null, null) {
            @Override public void onAction(View view, int position) {
                taps[slot] = position;
            }
        };
    }

    public static void savePng(View root, String name) throws Exception {
        // The view is measured and laid out at exactly 1920x1080 first, because a view never
        // attached to a window has no size to draw at.
        root.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1920, 1080);
        Bitmap bitmap = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        save(bitmap, name);
    }

    public static void save(Bitmap bitmap, String name) throws Exception {
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
