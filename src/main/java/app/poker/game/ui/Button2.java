/*
 * A rectangular on-screen button that holds its position, size, three bitmaps and its visible,
 * enabled and pressed flags. It reports whether a touch falls inside it and draws the bitmap that
 * matches its state.
 */
package app.poker.game.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

public class Button2 {
    public String name;
    public float top;
    public float left;
    public float width;
    public float height;
    public Bitmap normalImage;
    public Bitmap pressedImage;
    public Bitmap disabledImage;
    public boolean clickable;
    /**
     * visible, enabled and pressed start false, so a new button is not drawn until setState makes
     * it visible.
     */
    public boolean visible;
    public boolean enabled;
    public boolean pressed;
    public Button2(String name, float left, float top, float width, float height) {
        super();
        this.name = name;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        clickable = true;
    }

    public void setImages(Bitmap normal, Bitmap pressed, Bitmap disabled) {
        this.normalImage = normal;
        this.pressedImage = pressed;
        this.disabledImage = disabled;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setState(boolean visible, boolean enabled, boolean pressed) {
        this.visible = visible;
        this.enabled = enabled;
        this.pressed = pressed;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Strict comparisons leave the border out: with left 10 and width 50, an x of 10 or 60 misses
     * and 11 hits. Visibility and the enabled flag are not checked here.
     */
    public boolean hitTest(MotionEvent e) {
        return  (e.getX() > left) & (e.getY() > top) &
                (e.getX() < left + width) &
                (e.getY() < top + height);
    }

    public boolean isVisible() {
        return visible;
    }

    public void draw(Canvas canvas) {
        if (visible) {
            // A disabled button shows disabledImage even when pressed; pressedImage is used only
            // when the button is enabled.
            Bitmap img = disabledImage;
            if (enabled) {
                img = normalImage;
                if (pressed) {
                    img = pressedImage;
                }
            }

            canvas.drawBitmap(img, left, top, null);
        }
    }
}
