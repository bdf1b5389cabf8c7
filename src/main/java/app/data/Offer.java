package app.data;

/**
 * A shop offer of an amount with its display title.
 */
public class Offer {

    public int amount;
    public String title;

    public Offer(int a, String t) {
        amount = a;
        title = t;
    }
}
