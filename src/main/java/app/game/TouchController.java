/*
 * Keeps the game's buttons in the order they were added and turns touches into named messages. A
 * press marks the first enabled, visible button under the finger and reports its name as a
 * warning. A release reports a clickable button's name as info only if the finger is still on it.
 */
package app.game;

import android.view.MotionEvent;

import app.poker.game.callback.MessageListener;
import app.poker.game.ui.Button2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Dispatches touch events to the on-screen buttons
 */
public class TouchController {

    public static String 
     	drawAction = "draw", 
    	dealAction = "deal",
    	maxBetAction = "max_bet", 
    	takeWinAction = "take_win", 
    	doubleUpAction = "double_up",
    	minusBetAction = "minus_bet",
    	plusBetAction = "plus_bet";

    /**
     * One lock and one card action for each card slot, index 0 to 4.
     */
    public static String[] lockActions = new String[]{"lock_0", "lock_1",
    		"lock_2", "lock_3", "lock_4"};
    
    public static String chatAction = "chat";

    public static String[] cardActions = new String[]{"card_0","card_1",
			"card_2","card_3","card_4"};
    
    public static String addCoinsAction = "add_coins",
    	dailyTaskAction = "daily_task";
    
    public static String topAction = "top", profileAction = "profile";

    public ArrayList<Button2> buttons = new ArrayList<Button2>();
    public Map<String, Button2> buttonsByName = new HashMap<>();

    public MessageListener listener;

    /**
     * A second button with the same name replaces the first in the map, but both stay in the list.
     */
    public void addButton(Button2 btn) {
        buttons.add(btn);
        buttonsByName.put(btn.name, btn);
    }

    public void onRelease(MotionEvent event) {
        for (int i = 0; i < buttons.size(); i++) {
            // Only the first pressed clickable button is released; toggle buttons keep their
            // state.
            if (buttons.get(i).clickable && buttons.get(i).pressed) {
                buttons.get(i).pressed = false;
                if (buttons.get(i).hitTest(event)) {
                    listener.logInfo(buttons.get(i).name);
                }
                return;
            }
        }
    }

    public void onPress(MotionEvent event) {
        for (int i = 0; i < buttons.size(); i++) {
            // Bounds are exclusive, so a touch exactly on an edge misses, and earlier buttons win
            // where buttons overlap.
            boolean visible = buttons.get(i).isVisible() & buttons.get(i).isEnabled();
            visible &= (event.getX() > buttons.get(i).left);
            visible &= (event.getY() > buttons.get(i).top);
            visible &= (event.getX() < buttons.get(i).left + buttons.get(i).width);
            visible &= (event.getY() < buttons.get(i).top + buttons.get(i).height);
            if (visible) {
                if (buttons.get(i).clickable) {
                    buttons.get(i).pressed = true;
                } else {
                    // Non-clickable buttons act as toggles, flipping pressed on each press.
                    buttons.get(i).pressed = !buttons.get(i).pressed;
                }
                listener.logWarning(buttons.get(i).name);
                return;
            }
        }
    }

    public TouchController(MessageListener messageListener) {
        listener = messageListener;
    }

}
