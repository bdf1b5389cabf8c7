package app.data;

import java.util.ArrayList;

/**
 * Holds the daily task: its tasks, the players who took part, and the first-place and other-places
 * prizes. Both lists start empty and both prizes start at zero.
 */
public class GameData {

    public ArrayList<Score> tasks = new ArrayList<GameData.Score>();
    public ArrayList<Message> players = new ArrayList<GameData.Message>();
    public int firstPlace = 0;
    public int otherPlaces = 0;

    public GameData() {}

    /**
     * One player of the daily task: name, avatar index, the completed and available flags, and
     * avatar URL.
     */
    public static class Message {
        public String name;
        public int avatarIndex;
        public boolean completed;
        public boolean available;
        public String avatarUrl;

        public Message(String t, int c, boolean u, boolean p, String l) {
            name = t;
            avatarIndex = c;
            completed = u;
            available = p;
            avatarUrl = l;
        }
    }

    /**
     * One task: the hand type, the total to reach and the number reached.
     */
    public static class Score {
        public int type;
        public int total;
        public int number;

        public Score (int r, int s, int p) {
            type = r;
            total = s;
            number = p;
        }
    }
}
