/*
 * Draws text with a drop shadow and an outline. The shadow is drawn first, shifted right and down
 * by shadowOffset; the fill and then the stroke follow at the same spot, so the outline sits on
 * top.
 */
package app.poker.game.ui;

import android.graphics.Canvas;
import android.graphics.Paint;

public class ShadowText {
    public float left, top, shadowOffset;
    public Paint fillPaint, strokePaint, shadowPaint;

    /**
     * The id and text arguments are not stored; the text to draw is passed to drawText on each
     * call.
     */
    public ShadowText(String id, String text, float left, float top,
                      float shadowOffset, Paint fillPaint, Paint strokePaint, Paint shadowPaint) {
        this.left = left;
        this.top = top;
        this.shadowOffset = shadowOffset;
        this.fillPaint = fillPaint;
        this.strokePaint = strokePaint;
        this.shadowPaint = shadowPaint;
    }

    public void drawText(Canvas canvas, String text) {
        canvas.drawText(text, left + shadowOffset, top + shadowOffset, shadowPaint);
        canvas.drawText(text, left, top, fillPaint);
        canvas.drawText(text, left, top, strokePaint);
    }
}
