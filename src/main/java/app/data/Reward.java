/*
 * Holds three ints: a dialog id, a win type and a level-up value.
 */
package app.data;

public class Reward {

    public int dialogId;
    public int winType;
    public int levelUp;

    public Reward(int i, int t, int l) {
        dialogId = i;
        winType = t;
        levelUp = l;
    }
}
