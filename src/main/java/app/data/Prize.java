package app.data;

/**
 * A prize entry made of title, count, label and level.
 */
public class Prize {

    public String title;
    public int count;
    public String label;
    public int level;

    public Prize (String t, int c, String l, int i) {
        title = t;
        count = c;
        label = l;
        level = i;
    }
}
