/*
 * Text drawn at a fixed position, with an optional shadow shifted down and right by shadowOffset.
 * drawText draws a string given on each call, while draw uses the stored text; both paint the
 * shadow before the main text, so it stays behind.
 */
package app.poker.game.ui;

import android.graphics.Canvas;
import android.graphics.Paint;

public class TextLabel {
    public String text;
    public float left, top, shadowOffset;
    public Paint paint, shadowPaint;
    public boolean shadowed;

    /**
     * This constructor leaves shadowed false, so shadowPaint is never used; the id argument is not
     * stored.
     */
    public TextLabel(String id, String text, float left, float top, Paint paint) {
        this.text = text;
        this.left = left;
        this.top = top;
        this.paint = paint;
        this.shadowed = false;
    }

    public TextLabel(String id, String text, float left, float top, float shadowOffset, Paint paint, Paint shadowPaint, boolean shadowed) {
        this.text = text;
        this.left = left;
        this.top = top;
        this.shadowOffset = shadowOffset;
        this.paint = paint;
        this.shadowPaint = shadowPaint;
        this.shadowed = shadowed;
    }

    public void drawText(Canvas canvas, String text) {
        if (shadowed) {
            canvas.drawText(text, left + shadowOffset, top + shadowOffset, shadowPaint);
        }
        canvas.drawText(text, left, top, paint);
    }

    public void draw(Canvas canvas) {
        if (shadowed) {
            canvas.drawText(this.text, this.left + this.shadowOffset, this.top + this.shadowOffset, this.shadowPaint);
        }
        canvas.drawText(this.text, this.left, this.top, this.paint);
    }
}
