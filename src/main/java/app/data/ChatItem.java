/*
 * Plain holder for one chat entry, filled only through its constructor.
 */
package app.data;

/**
 * A chat entry: the player's name and avatar, the win's rank and description, its five cards and
 * the time it was made (Unix seconds).
 */
public class ChatItem {

    public String name;
    public int avatarIndex;
    public String avatarUrl;
    public int rank;
    public String description;
    /**
     * The five cards of the winning hand, in the order the constructor receives them.
     */
    public int card0, card1, card2, card3, card4;
    /**
     * Seconds, not milliseconds. CardFormatter.format multiplies by 1000 before formatting.
     */
    public long date;

    public ChatItem(String name, int avatarIndex, String avatarUrl, int rank, String description,
                    int card0, int card1, int card2, int card3, int card4, long date) {
        this.name = name;
        this.avatarIndex = avatarIndex;
        this.avatarUrl = avatarUrl;
        this.rank = rank;
        this.description = description;
        this.card0 = card0;
        this.card1 = card1;
        this.card2 = card2;
        this.card3 = card3;
        this.card4 = card4;
        this.date = date;
    }
}
