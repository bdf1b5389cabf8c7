/*
 * Computes horizontal positions on the table as a base plus whole steps of GameView.unit.
 */
package app.shared.util.support;

import com.daltetro.luckycardspoker.game.GameView;

/**
 * Layout positions on the game table.
 */
public class StringBuilderFactory {

    /** The x position n layout units right of base. */
    public static float alignX(GameView view, int n, float base) {
        // For example, base 10, n 3 and a unit of 4 give 22. A negative n moves left of base.
        return base + n * GameView.unit(view);
    }
}
