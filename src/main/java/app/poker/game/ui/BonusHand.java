/*
 * Five bonus slots, each with a payout value, a type from the TYPE constants and a checked flag.
 * describe joins them into the text used for the saved check value, and copyFrom fills them from
 * another array.
 */
package app.poker.game.ui;

public class BonusHand {

    public BonusSlot[] slots;
    public static int TYPE_NONE=-1, TYPE_PLAIN=0, TYPE_MATCH=1;

    public String describe() {
        String id = "";
        for (int i = 0; i < 5; i++) {
            id += slots[i].describe();
        }
        return id;
    }

    /**
     * Returns each slot to the same defaults its constructor sets.
     */
    public void reset() {
        for (int i = 0; i < 5; i++) {
            slots[i].checked = false;
            slots[i].value = 0;
            slots[i].type = BonusHand.TYPE_NONE;
        }
    }

    public BonusHand(){
        this.slots = new BonusSlot[5];
        for(int i=0;i<5;i++){
            this.slots[i] = new BonusSlot();
        }
    }

    /**
     * Copies field by field, so this hand never shares slot objects with the source; the source
     * must hold at least five slots.
     */
    public void copyFrom(BonusSlot[] newBonuses){
        for(int i=0;i<5;i++){
            this.slots[i].value = newBonuses[i].value;
            this.slots[i].type = newBonuses[i].type;
            this.slots[i].checked = newBonuses[i].checked;
        }
    }

    public class BonusSlot{
        public int value;
        public int type;
        public boolean checked;

        public BonusSlot(){
            this.value = 0;
            this.type = TYPE_NONE;
            this.checked = false;
        }

        public String describe(){
            return ""+value + type + checked;
        }
    }
}
