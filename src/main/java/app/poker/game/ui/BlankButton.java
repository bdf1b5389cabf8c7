/*
 * A Button2 that keeps its hit area but draws nothing; the card argument is not stored.
 */
package app.poker.game.ui;

import android.graphics.Canvas;

public class BlankButton extends Button2 {

    public BlankButton(String name, float left, float top, float width, float height, Card card) {
        super(name, left, top, width, height);
    }

    @Override
    public void draw(Canvas canvas) {
    }
}
