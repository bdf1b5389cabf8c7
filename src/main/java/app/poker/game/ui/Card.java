/*
 * One card: an integer value plus selected and hidden flags. A new card is hidden with value 0;
 * describe feeds the saved check value, and copyFrom copies all three fields.
 */
package app.poker.game.ui;

public class Card {
    public int value;
    public boolean selected, hidden;

    public Card() {
        this.value = 0;
        this.selected = false;
        this.hidden = true;
    }
    
    public String describe() {
        return "" + value + selected + hidden;
    }

    public int getValue() {
        return this.value;
    }

    public void copyFrom(Card card) {
        this.value = card.value;
        this.selected = card.selected;
        this.hidden = card.hidden;
    }
}
