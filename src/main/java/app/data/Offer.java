package app.data;

/**
 * A history entry: the win type, which picks the cup, and the date.
 */
public class Offer {

    public int cupIndex;
    public String date;

    public Offer(int a, String t) {
        cupIndex = a;
        date = t;
    }
}
