package app.data;

/**
 * A leaderboard entry made of name, avatar index, avatar URL and level.
 */
public class Prize {

    public String name;
    public int avatarIndex;
    public String avatarUrl;
    public int level;

    public Prize (String t, int c, String l, int i) {
        name = t;
        avatarIndex = c;
        avatarUrl = l;
        level = i;
    }
}
