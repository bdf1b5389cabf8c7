package app.data;

import java.util.ArrayList;

/**
 * Holds one game's state. Both lists start empty and turn and stake start at zero, so a fresh
 * instance has no scores or messages.
 */
public class GameData {

    public ArrayList<Score> scores = new ArrayList<GameData.Score>();
    public ArrayList<Message> messages = new ArrayList<GameData.Message>();
    public int turn = 0;
    public int stake = 0;

    public GameData() {}

    /**
     * One chat entry with its text, count, unread and pinned flags, and label.
     */
    public static class Message {
        public String text;
        public int count;
        public boolean unread;
        public boolean pinned;
        public String label;

        public Message(String t, int c, boolean u, boolean p, String l) {
            text = t;
            count = c;
            unread = u;
            pinned = p;
            label = l;
        }
    }

    /**
     * One score row of rank, suit and points.
     */
    public static class Score {
        public int rank;
        public int suit;
        public int points;

        public Score (int r, int s, int p) {
            rank = r;
            suit = s;
            points = p;
        }
    }
}
