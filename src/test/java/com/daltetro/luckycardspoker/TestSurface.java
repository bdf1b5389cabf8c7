/*
 * Stands in for a SurfaceHolder: the render thread draws into one shared bitmap and the test reads
 * it. lockCanvas takes frameLock, and unlockCanvasAndPost counts the frame and releases the lock,
 * so the lock spans each whole frame. snapshot takes the same lock, so a copy never catches a
 * half-drawn frame. attach calls the view's callbacks directly instead of registering them.
 */
package com.daltetro.luckycardspoker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.concurrent.locks.ReentrantLock;

import com.daltetro.luckycardspoker.game.GameView;

/**
 * The window's part for a GameView under Robolectric: a 1920x1080 surface backed by a bitmap,
 * handed to the view through its SurfaceHolder callbacks as a window would.
 */
public class TestSurface implements SurfaceHolder {

    public final Bitmap bitmap = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888);
    public final ReentrantLock frameLock = new ReentrantLock();
    /**
     * Incremented by the render thread and read by waits on the test thread; volatile makes each
     * new count visible there.
     */
    public volatile int frames;

    public static TestSurface attach(GameView view) {
        TestSurface surface = new TestSurface();
        // surfaceCreated comes first, then surfaceChanged with the full size, in the order a
        // window sends them.
        view.surfaceCreated(surface);
        view.surfaceChanged(surface, 0, 1920, 1080);
        return surface;
    }

    /** A copy of the last whole frame the game's render thread posted. */
    public Bitmap snapshot() {
        frameLock.lock();
        try {
            return bitmap.copy(Bitmap.Config.ARGB_8888, false);
        } finally {
            frameLock.unlock();
        }
    }

    @Override public Canvas lockCanvas() {
        // The lock stays held until unlockCanvasAndPost, so each lockCanvas must be paired with
        // one post on the same thread.
        frameLock.lock();
        return new Canvas(bitmap);
    }
    /**
     * The dirty rectangle is ignored, and the whole bitmap is always handed out.
     */
    @Override public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
    @Override public void unlockCanvasAndPost(Canvas canvas) {
        frames++;
        frameLock.unlock();
    }
    @Override public Rect getSurfaceFrame() { return new Rect(0, 0, 1920, 1080); }
    @Override public void addCallback(Callback callback) {}
    @Override public void removeCallback(Callback callback) {}
    @Override public boolean isCreating() { return false; }
    @Override public void setType(int type) {}
    @Override public void setFixedSize(int width, int height) {}
    @Override public void setSizeFromLayout() {}
    @Override public void setFormat(int format) {}
    @Override public void setKeepScreenOn(boolean screenOn) {}
    @Override public Surface getSurface() { return null; }
}
