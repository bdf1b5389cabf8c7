/*
 * Five cards plus the hand's combination score and a repeatCount. copyFrom writes into the
 * existing Card objects rather than sharing them, and describe puts combination and repeatCount
 * ahead of the five card strings.
 */
package app.poker.game.ui;

public class CardHand {

    public Card[] cards;
    public int combination, repeatCount;

    public CardHand() {
        this.cards = new Card[5];
        for (int i = 0; i < 5; i++) {
            this.cards[i] = new Card();
        }
        this.combination = 0;
        repeatCount = 0;
    }

    public void copyFrom(CardHand newHand) {
        Card[] c = newHand.cards;
        for (int i = 0; i < 5; i++) {
            this.cards[i].copyFrom(c[i]);
        }
        this.combination = newHand.combination;
        this.repeatCount = newHand.repeatCount;
    }

    public Card getCard(int index) {
        return this.cards[index];
    }

    public String describe() {
        String id = "";
        id +=  "" + combination + repeatCount;
        for (int i = 0; i < 5; i++) {
            id += cards[i].describe();
        }
        return id;
    }
}
