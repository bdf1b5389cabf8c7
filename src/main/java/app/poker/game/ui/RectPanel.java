/*
 * Draws a rectangle from stored bounds, styled by its paint. When rounded is set, the corners are
 * rounded, and the one radius is used for both the x and y corner sizes.
 */
package app.poker.game.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class RectPanel {

    public RectF bounds;
    public Paint paint;
    public boolean rounded;
    public float radius;

    public RectPanel(RectF bounds, Paint paint, boolean rounded, float radius) {
        this.bounds = bounds;
        this.paint = paint;
        this.rounded = rounded;
        this.radius = radius;
    }

    public void draw(Canvas canvas) {
        if (rounded) {
            canvas.drawRoundRect(this.bounds, this.radius, this.radius, this.paint);
        } else {
            canvas.drawRect(this.bounds, this.paint);
        }
    }
}
