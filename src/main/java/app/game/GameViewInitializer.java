package app.game;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;

import com.daltetro.luckycardspoker.R;
import com.daltetro.luckycardspoker.game.GameView;

import app.poker.game.ui.BlankButton;
import app.poker.game.ui.Button2;
import app.poker.game.ui.RectPanel;
import app.poker.game.ui.ShadowText;
import app.poker.game.ui.TextLabel;

import app.shared.util.support.StringBuilderFactory;

/**
 * Builds the drawing state of a GameView: paint sizes, scaled bitmaps, touch buttons, text labels
 * and frame panels. Every size and position is a multiple of GameView.unit(view), and x positions
 * are offset by GameView.offsetX(view), so the layout scales with one factor per screen.
 */
public class GameViewInitializer implements Runnable {

    public final GameView view;

    /**
     * Keeps the view it fills in. Nothing is built until run() is called.
     */
    public GameViewInitializer(GameView view) {
        this.view = view;
    }

    /**
     * Runs the whole setup once, in this order: paints, bitmaps, buttons, labels and panels, then
     * start the game logic, post the layout task and finally raise the initialized flag.
     */
    @Override
    public void run(){
        // text sizes and stroke widths
        view.labelPaint.setTextSize(GameView.smallText(view));
        // Text paints use the three shared size steps, small, medium and large, so labels keep
        // their relative sizes on every screen.
        view.betPaint.setTextSize(GameView.smallText(view));
        view.levelPaint.setTextSize(GameView.smallText(view));
        view.coinsPaint.setTextSize(GameView.smallText(view));
        view.framePaint.setTextSize(GameView.smallText(view));
        view.levelLabelPaint.setTextSize(GameView.smallText(view));
        view.winPaint.setTextSize(GameView.smallText(view));
        view.messagePaint.setTextSize(GameView.mediumText(view));
        view.namePaint.setTextSize(GameView.smallText(view));
        view.boldPaint.setTextSize(GameView.mediumText(view));
        view.betValuePaint.setTextSize(GameView.mediumText(view));
        view.levelValuePaint.setTextSize(GameView.mediumText(view));
        view.coinsValuePaint.setTextSize(GameView.mediumText(view));
        view.winValuePaint.setTextSize(GameView.mediumText(view));
        view.titlePaint.setTextSize(GameView.mediumText(view));
        view.infoPaint.setTextSize(GameView.mediumText(view));
        view.infoBoldPaint.setTextSize(GameView.mediumText(view));
        // Frame strokes are half a unit wide. The shadow stroke paints further down get a third of
        // a unit.
        view.strokePaint.setStrokeWidth(GameView.unit(view) / 2);
        view.strokePaint2.setStrokeWidth(GameView.unit(view) / 2);
        view.shadowPaint1.setTextSize(GameView.largeText(view));
        view.shadowStrokePaint.setTextSize(GameView.largeText(view));
        view.shadowPaint2.setTextSize(GameView.largeText(view));
        view.shadowStrokePaint.setStrokeWidth(GameView.unit(view) / 3);
        view.shadowPaint2.setStrokeWidth(GameView.unit(view) / 3);

        // These sizes are fixed multiples of the unit instead of the shared steps. For example,
        // with unit 3 the button text is 30 and the big text is 66.
        view.buttonTextPaint1.setTextSize(GameView.unit(view) * 10);
        view.buttonTextPaint2.setTextSize(GameView.unit(view) * 10);
        view.bigTextPaint.setTextSize(GameView.unit(view) * 22);

        view.buttonTextPaint3.setTextSize(GameView.unit(view) * 10);
        view.buttonTextPaint4.setTextSize(GameView.unit(view) * 10);
        view.bigTextPaint2.setTextSize(GameView.unit(view) * 22);

        view.smallTextPaint1.setTextSize(GameView.unit(view) * 5);
        view.smallTextPaint2.setTextSize(GameView.unit(view) * 8);

        view.smallTextPaint3.setTextSize(GameView.unit(view) * 5);
        view.smallTextPaint4.setTextSize(GameView.unit(view) * 8);

        view.textPaint.setTextSize(GameView.smallText(view));
        view.messageTextPaint.setTextSize(GameView.mediumText(view));

        // level and coin bitmaps
        Bitmap levelIcon = BitmapFactory.decodeResource(view.getResources(), R.drawable.level);
        // Every scaled size below is cast to int, so it is truncated. With unit 2.7, 12 units
        // gives 32.4, which becomes 32 pixels. Bitmap.createScaledBitmap rejects a width or height
        // of 0, so the unit must be at least 1/8, because 8 units is the smallest size requested
        // here. decodeResource returns null for a resource it cannot decode, and scaling that null
        // fails.
        view.levelBitmap = Bitmap.createScaledBitmap(levelIcon,
                (int)(12 * GameView.unit(view)), (int)(8 * GameView.unit(view)), true);
        Bitmap coinIcon = BitmapFactory.decodeResource(view.getResources(), R.drawable.coin);
        view.coinBitmap = Bitmap.createScaledBitmap(coinIcon,
                (int)(12 * GameView.unit(view)), (int)(8 * GameView.unit(view)), true);

        Bitmap showB = BitmapFactory.decodeResource(view.getResources(), R.drawable.card_show);;
        // Full-size card faces are 32 by 44 units, the same width and height given to the card
        // buttons built further down.
        view.cardShowBitmap = Bitmap.createScaledBitmap(showB , (int)(32 * GameView.unit(view)), (int)(44 * GameView.unit(view)), true);
        Bitmap hideB = BitmapFactory.decodeResource(view.getResources(), R.drawable.card_hide);
        view.cardHideBitmap = Bitmap.createScaledBitmap(hideB , (int)(32 * GameView.unit(view)), (int)(44 * GameView.unit(view)), true);

        Bitmap showSmallB = BitmapFactory.decodeResource(view.getResources(), R.drawable.card_small_show);;
        // Small card images are 11 by 15 units.
        view.cardSmallShowBitmap = Bitmap.createScaledBitmap(showSmallB, (int)(11 * GameView.unit(view)), (int)(15 * GameView.unit(view)), true);
        Bitmap hideSmallB = BitmapFactory.decodeResource(view.getResources(), R.drawable.card_small_hide);
        view.cardSmallHideBitmap = Bitmap.createScaledBitmap(hideSmallB, (int)(11 * GameView.unit(view)), (int)(15 * GameView.unit(view)), true);


        Bitmap jBubi = BitmapFactory.decodeResource(view.getResources(), R.drawable.j_bubi);
        // All sixteen J, Q, K and A icons are scaled to the same 18 by 18 units square.
        view.jBubiBitmap = Bitmap.createScaledBitmap(jBubi, (int)(18 * GameView.unit(view)), (int)(18 * GameView.unit(view)), true);
        Bitmap jC = BitmapFactory.decodeResource(view.getResources(), R.drawable.j_c);
        view.jCBitmap = Bitmap.createScaledBitmap(jC, (int)(18 * GameView.unit(view)), (int)(18 * GameView.unit(view)), true);
        Bitmap jKr = BitmapFactory.decodeResource(view.getResources(), R.drawable.j_kr);
        view.jKrBitmap = Bitmap.createScaledBitmap(jKr, (int)(18 * GameView.unit(view)), (int)(18 * GameView.unit(view)), true);
        Bitmap jP = BitmapFactory.decodeResource(view.getResources(), R.drawable.j_p);
        view.jPBitmap = Bitmap.createScaledBitmap(jP, (int)(18 * GameView.unit(view)), (int)(18 * GameView.unit(view)), true);

        Bitmap qBubi = BitmapFactory.decodeResource(view.getResources(), R.drawable.q_bubi);
        view.qBubiBitmap = Bitmap.createScaledBitmap(qBubi, (int)(18 * GameView.unit(view)), (int)(18 * GameView.unit(view)), true);
        Bitmap qC = BitmapFactory.decodeResource(view.getResources(), R.drawable.q_c);
        view.qCBitmap = Bitmap.createScaledBitmap(qC, (int)(18 * GameView.unit(view)), (int)(18 * GameView.unit(view)), true);
        Bitmap qKr = BitmapFactory.decodeResource(view.getResources(), R.drawable.q_kr);
        view.qKrBitmap = Bitmap.createScaledBitmap(qKr, (int)(18 * GameView.unit(view)), (int)(18 * GameView.unit(view)), true);
        Bitmap qP = BitmapFactory.decodeResource(view.getResources(), R.drawable.q_p);
        view.qPBitmap = Bitmap.createScaledBitmap(qP, (int)(18 * GameView.unit(view)), (int)(18 * GameView.unit(view)), true);

        Bitmap kBubi = BitmapFactory.decodeResource(view.getResources(), R.drawable.k_bubi);
        view.kBubiBitmap = Bitmap.createScaledBitmap(kBubi, (int)(18 * GameView.unit(view)), (int)(18 * GameView.unit(view)), true);
        Bitmap kC = BitmapFactory.decodeResource(view.getResources(), R.drawable.k_c);
        view.kCBitmap = Bitmap.createScaledBitmap(kC, (int)(18 * GameView.unit(view)), (int)(18 * GameView.unit(view)), true);
        Bitmap kKr = BitmapFactory.decodeResource(view.getResources(), R.drawable.k_kr);
        view.kKrBitmap = Bitmap.createScaledBitmap(kKr, (int)(18 * GameView.unit(view)), (int)(18 * GameView.unit(view)), true);
        Bitmap kP = BitmapFactory.decodeResource(view.getResources(), R.drawable.k_p);
        view.kPBitmap = Bitmap.createScaledBitmap(kP, (int)(18 * GameView.unit(view)), (int)(18 * GameView.unit(view)), true);

        Bitmap aBubi = BitmapFactory.decodeResource(view.getResources(), R.drawable.a_bubi);
        view.aBubiBitmap = Bitmap.createScaledBitmap(aBubi, (int)(18 * GameView.unit(view)), (int)(18 * GameView.unit(view)), true);
        Bitmap aC = BitmapFactory.decodeResource(view.getResources(), R.drawable.a_c);
        view.aCBitmap = Bitmap.createScaledBitmap(aC, (int)(18 * GameView.unit(view)), (int)(18 * GameView.unit(view)), true);
        Bitmap aKr = BitmapFactory.decodeResource(view.getResources(), R.drawable.a_kr);
        view.aKrBitmap = Bitmap.createScaledBitmap(aKr, (int)(18 * GameView.unit(view)), (int)(18 * GameView.unit(view)), true);
        Bitmap aP = BitmapFactory.decodeResource(view.getResources(), R.drawable.a_p);
        view.aPBitmap = Bitmap.createScaledBitmap(aP, (int)(18 * GameView.unit(view)), (int)(18 * GameView.unit(view)), true);

        // init buttons
        GameView.setProfileButton(view, new Button2(TouchController.profileAction, GameView.offsetX(view) + GameView.unit(view),
                (float)(GameView.unit(view)), 24 * GameView.unit(view), 14 * GameView.unit(view)));
        GameView.getProfileButton(view).setImages(GameView.getProfileImage(view, false), GameView.getProfileImage(view, true), null);
        GameView.getProfileButton(view).setState(true, true, false);
        view.touchController.addButton(GameView.getProfileButton(view));

        GameView.setDailyTaskButton(view, new Button2(TouchController.dailyTaskAction, StringBuilderFactory.alignX(view, 149, GameView.offsetX(view)),
                (float)(GameView.unit(view)), 24 * GameView.unit(view), 14 * GameView.unit(view)));
        // The images are scaled to the same 24 by 14 units passed as the button's last two
        // constructor arguments. The buttons below follow the same rule.
        Bitmap b1 = BitmapFactory.decodeResource(view.getResources(), R.drawable.daily_task_unselected);
        Bitmap b2 = BitmapFactory.decodeResource(view.getResources(), R.drawable.daily_task_selected);
        GameView.getDailyTaskButton(view).setImages(
                Bitmap.createScaledBitmap(b1 , (int)(24 * GameView.unit(view)), (int)(14 * GameView.unit(view)), true),
                Bitmap.createScaledBitmap(b2 , (int)(24 * GameView.unit(view)), (int)(14 * GameView.unit(view)), true), null);
        GameView.getDailyTaskButton(view).setState(true, true, false);
        view.touchController.addButton(GameView.getDailyTaskButton(view));

        GameView.setTopButton(view, new Button2(TouchController.topAction, StringBuilderFactory.alignX(view, 175, GameView.offsetX(view)),
                (float)(GameView.unit(view)), 24 * GameView.unit(view), 14 * GameView.unit(view)));
        b1 = BitmapFactory.decodeResource(view.getResources(), R.drawable.top_unselected);
        b2 = BitmapFactory.decodeResource(view.getResources(), R.drawable.top_selected);
        GameView.getTopButton(view).setImages(
                Bitmap.createScaledBitmap(b1 , (int)(24 * GameView.unit(view)), (int)(14 * GameView.unit(view)), true),
                Bitmap.createScaledBitmap(b2 , (int)(24 * GameView.unit(view)), (int)(14 * GameView.unit(view)), true), null);
        GameView.getTopButton(view).setState(true, true, false);
        view.touchController.addButton(GameView.getTopButton(view));

        // The draw button has exactly the same rectangle as the deal button built next, column 175
        // and row 115.
        GameView.setDrawButton(view, new Button2(TouchController.drawAction, StringBuilderFactory.alignX(view, 175, GameView.offsetX(view)),
                115 * GameView.unit(view), 24 * GameView.unit(view), 14 * GameView.unit(view)));
        b1 = BitmapFactory.decodeResource(view.getResources(), R.drawable.draw_unselected);
        b2 = BitmapFactory.decodeResource(view.getResources(), R.drawable.draw_selected);
        Bitmap b3 = BitmapFactory.decodeResource(view.getResources(), R.drawable.draw_disabled);
        GameView.getDrawButton(view).setImages(
                Bitmap.createScaledBitmap(b1 , (int)(24 * GameView.unit(view)), (int)(14 * GameView.unit(view)), true),
                Bitmap.createScaledBitmap(b2 , (int)(24 * GameView.unit(view)), (int)(14 * GameView.unit(view)), true),
                Bitmap.createScaledBitmap(b3 , (int)(24 * GameView.unit(view)), (int)(14 * GameView.unit(view)), true));
        // The first setState flag is false here and true for the deal button, which shares this
        // rectangle. That flag is the only shown difference between the two.
        GameView.getDrawButton(view).setState(false, true, false);
        view.touchController.addButton(GameView.getDrawButton(view));

        GameView.setDealButton(view, new Button2(TouchController.dealAction, StringBuilderFactory.alignX(view, 175, GameView.offsetX(view)),
                115 * GameView.unit(view), 24 * GameView.unit(view), 14 * GameView.unit(view)));
        b1 = BitmapFactory.decodeResource(view.getResources(), R.drawable.deal_unselected);
        b2 = BitmapFactory.decodeResource(view.getResources(), R.drawable.deal_selected);
        b3 = BitmapFactory.decodeResource(view.getResources(), R.drawable.deal_disabled);
        GameView.getDealButton(view).setImages(
                Bitmap.createScaledBitmap(b1 , (int)(24 * GameView.unit(view)), (int)(14 * GameView.unit(view)), true),
                Bitmap.createScaledBitmap(b2 , (int)(24 * GameView.unit(view)), (int)(14 * GameView.unit(view)), true),
                Bitmap.createScaledBitmap(b3 , (int)(24 * GameView.unit(view)), (int)(14 * GameView.unit(view)), true));
        GameView.getDealButton(view).setState(true, true, false);
        view.touchController.addButton(GameView.getDealButton(view));

        // The max-bet button and the take-win button below share one rectangle at column 149, row
        // 115.
        GameView.setMaxBetButton(view, new Button2(TouchController.maxBetAction, StringBuilderFactory.alignX(view, 149, GameView.offsetX(view)),
                115 * GameView.unit(view), 24 * GameView.unit(view), 14 * GameView.unit(view)));
        b1 = BitmapFactory.decodeResource(view.getResources(), R.drawable.max_bet_unselected);
        b2 = BitmapFactory.decodeResource(view.getResources(), R.drawable.max_bet_selected);
        b3 = BitmapFactory.decodeResource(view.getResources(), R.drawable.max_bet_disabled);
        GameView.getMaxBetButton(view).setImages(
                Bitmap.createScaledBitmap(b1 , (int)(24 * GameView.unit(view)), (int)(14 * GameView.unit(view)), true),
                Bitmap.createScaledBitmap(b2 , (int)(24 * GameView.unit(view)), (int)(14 * GameView.unit(view)), true),
                Bitmap.createScaledBitmap(b3 , (int)(24 * GameView.unit(view)), (int)(14 * GameView.unit(view)), true));
        GameView.getMaxBetButton(view).setState(true, true, false);
        view.touchController.addButton(GameView.getMaxBetButton(view));

        GameView.setTakeWinButton(view, new Button2(TouchController.takeWinAction, StringBuilderFactory.alignX(view, 149, GameView.offsetX(view)),
                115 * GameView.unit(view), 24 * GameView.unit(view), 14 * GameView.unit(view)));
        b1 = BitmapFactory.decodeResource(view.getResources(), R.drawable.take_win_unselected);
        b2 = BitmapFactory.decodeResource(view.getResources(), R.drawable.take_win_selected);
        b3 = BitmapFactory.decodeResource(view.getResources(), R.drawable.take_win_disabled);
        GameView.getTakeWinButton(view).setImages(
                Bitmap.createScaledBitmap(b1 , (int)(24 * GameView.unit(view)), (int)(14 * GameView.unit(view)), true),
                Bitmap.createScaledBitmap(b2 , (int)(24 * GameView.unit(view)), (int)(14 * GameView.unit(view)), true),
                Bitmap.createScaledBitmap(b3 , (int)(24 * GameView.unit(view)), (int)(14 * GameView.unit(view)), true));
        // Take-win starts with its first setState flag false, opposite to max-bet in the same
        // spot.
        GameView.getTakeWinButton(view).setState(false, true, false);
        view.touchController.addButton(GameView.getTakeWinButton(view));

        GameView.setDoubleUpButton(view, new Button2(TouchController.doubleUpAction, StringBuilderFactory.alignX(view, 27, GameView.offsetX(view)),
                115 * GameView.unit(view), 24 * GameView.unit(view), 14 * GameView.unit(view)));
        b1 = BitmapFactory.decodeResource(view.getResources(), R.drawable.double_up_unselected);
        b2 = BitmapFactory.decodeResource(view.getResources(), R.drawable.double_up_selected);
        b3 = BitmapFactory.decodeResource(view.getResources(), R.drawable.double_up_disabled);
        GameView.getDoubleUpButton(view).setImages(
                Bitmap.createScaledBitmap(b1 , (int)(24 * GameView.unit(view)), (int)(14 * GameView.unit(view)), true),
                Bitmap.createScaledBitmap(b2 , (int)(24 * GameView.unit(view)), (int)(14 * GameView.unit(view)), true),
                Bitmap.createScaledBitmap(b3 , (int)(24 * GameView.unit(view)), (int)(14 * GameView.unit(view)), true));
        // Double-up also starts with its first setState flag false.
        GameView.getDoubleUpButton(view).setState(false, true, false);
        view.touchController.addButton(GameView.getDoubleUpButton(view));

        // plus images are shared by the plus and add-coins buttons
        b1 = BitmapFactory.decodeResource(view.getResources(), R.drawable.plus_unselected);
        b2 = BitmapFactory.decodeResource(view.getResources(), R.drawable.plus_selected);
        b3 = BitmapFactory.decodeResource(view.getResources(), R.drawable.plus_disabled);
        // From here b1 to b3 hold the scaled plus images. They must stay unchanged until the plus
        // and add-coins buttons have taken them.
        b1 = Bitmap.createScaledBitmap(b1 , (int)(8 * GameView.unit(view)), (int)(8 * GameView.unit(view)), true);
        b2 = Bitmap.createScaledBitmap(b2 , (int)(8 * GameView.unit(view)), (int)(8 * GameView.unit(view)), true);
        b3 = Bitmap.createScaledBitmap(b3 , (int)(8 * GameView.unit(view)), (int)(8 * GameView.unit(view)), true);

        GameView.setMinusButton(view, new Button2(TouchController.minusBetAction, StringBuilderFactory.alignX(view, 108, GameView.offsetX(view)),
                121 * GameView.unit(view), 8 * GameView.unit(view), 8 * GameView.unit(view)));
        // The minus images get their own variables, so b1 to b3 still hold the plus images
        // afterwards.
        Bitmap minusUnselected = BitmapFactory.decodeResource(view.getResources(), R.drawable.minus_unselected);
        Bitmap minusSelected = BitmapFactory.decodeResource(view.getResources(), R.drawable.minus_selected);
        Bitmap minusDisabled = BitmapFactory.decodeResource(view.getResources(), R.drawable.minus_disabled);
        GameView.getMinusButton(view).setImages(
                Bitmap.createScaledBitmap(minusUnselected , (int)(8 * GameView.unit(view)), (int)(8 * GameView.unit(view)), true),
                Bitmap.createScaledBitmap(minusSelected , (int)(8 * GameView.unit(view)), (int)(8 * GameView.unit(view)), true),
                Bitmap.createScaledBitmap(minusDisabled , (int)(8 * GameView.unit(view)), (int)(8 * GameView.unit(view)), true));
        GameView.getMinusButton(view).setState(true, true, false);
        view.touchController.addButton(GameView.getMinusButton(view));

        GameView.setPlusButton(view, new Button2(TouchController.plusBetAction, StringBuilderFactory.alignX(view, 134, GameView.offsetX(view)),
                121 * GameView.unit(view), 8 * GameView.unit(view), 8 * GameView.unit(view)));
        // The plus and add-coins buttons get the same three Bitmap instances, so they do not
        // decode or scale the images twice.
        GameView.getPlusButton(view).setImages(b1, b2, b3);
        GameView.getPlusButton(view).setState(true, true, false);
        view.touchController.addButton(GameView.getPlusButton(view));

        GameView.setAddCoinsButton(view, new Button2(TouchController.addCoinsAction, StringBuilderFactory.alignX(view, 134, GameView.offsetX(view)),
                7 * GameView.unit(view), 8 * GameView.unit(view), 8 * GameView.unit(view)));
        GameView.getAddCoinsButton(view).setImages(b1, b2, b3);
        GameView.getAddCoinsButton(view).setState(true, true, false);
        view.touchController.addButton(GameView.getAddCoinsButton(view));

        GameView.setChatButton(view, new Button2(TouchController.chatAction, StringBuilderFactory.alignX(view, 92, GameView.offsetX(view)),
                118 * GameView.unit(view), 8 * GameView.unit(view), 8 * GameView.unit(view)));
        // b1 and b2 can be reused only now, after both plus-image buttons have received their
        // images.
        b1 = BitmapFactory.decodeResource(view.getResources(), R.drawable.chat_unselected);
        b2 = BitmapFactory.decodeResource(view.getResources(), R.drawable.chat_selected);
        GameView.getChatButton(view).setImages(
                Bitmap.createScaledBitmap(b1 , (int)(8 * GameView.unit(view)), (int)(8 * GameView.unit(view)), true),
                Bitmap.createScaledBitmap(b2 , (int)(8 * GameView.unit(view)), (int)(8 * GameView.unit(view)), true), null);
        GameView.getChatButton(view).setState(true, true, false);
        view.touchController.addButton(GameView.getChatButton(view));

        // lock buttons array
        GameView.setLockButtons(view, new Button2[5]);

        // One scaled pair of lock images is shared by all five lock buttons.
        b1 = BitmapFactory.decodeResource(view.getResources(), R.drawable.lock_unselected);
        b2 = BitmapFactory.decodeResource(view.getResources(), R.drawable.lock_selected);
        b1 = Bitmap.createScaledBitmap(b1 , (int)(8 * GameView.unit(view)), (int)(8 * GameView.unit(view)), true);
        b2 = Bitmap.createScaledBitmap(b2 , (int)(8 * GameView.unit(view)), (int)(8 * GameView.unit(view)), true);


        // Five lock buttons sit 12 units apart, starting 138.5 units from offsetX. Index 0 is at
        // 138.5 units and index 4 at 186.5. TouchController.lockActions needs at least five
        // entries.
        for (int i = 0; i < 5; i++){
            Button2 button = new Button2(TouchController.lockActions[i], GameView.offsetX(view) + (138.5f + 12 * i) * GameView.unit(view),
                    47 * GameView.unit(view), 8 * GameView.unit(view), 8 * GameView.unit(view));
            button.setImages(b1, b2, null);
            button.setState(true, true, false);
            // Lock buttons are created unclickable. Only the shown code sets this, and nothing
            // here turns it back on.
            button.setClickable(false);
            GameView.getLockButtons(view)[i] = button;
            view.touchController.addButton(GameView.getLockButtons(view)[i]);
        }

        // The array size of five matches both loops and the index range of the lock and card
        // actions.
        GameView.setCards(view, new BlankButton[5]);

        // Card buttons are 32 units wide and spaced 36 apart, which leaves a 4-unit gap. Index 0
        // starts at 12 units and index 4 ends at 188. gameLogic.cards must already return cards
        // for indexes 0 to 4 here, before gameLogic.start() is called at the end.
        for (int i = 0; i < 5; i++){
            BlankButton button = new BlankButton(TouchController.cardActions[i],
                    GameView.offsetX(view) + GameView.unit(view) * (12 + i * 36), GameView.unit(view) * 65,
                    GameView.unit(view) * 32, GameView.unit(view) * 44, view.gameLogic.cards.getCard(i));
            button.setState(true, true, false);
            GameView.getCards(view)[i] = button;
            view.touchController.addButton(GameView.getCards(view)[i]);
        }

        // init labels
        GameView.setBetLabel(view, new TextLabel("text_bet_label", "BET", StringBuilderFactory.alignX(view, 125, GameView.offsetX(view)),
                119 * GameView.unit(view), GameView.unit(view) / 2, view.labelPaint, view.framePaint, true));
        // The bet, level, coin and win values start as the text "0".
        GameView.setBetText(view, new TextLabel("text_bet", "0", StringBuilderFactory.alignX(view, 125, GameView.offsetX(view)),
                127 * GameView.unit(view), GameView.unit(view) / 2, view.betPaint, view.framePaint, false));

        GameView.setLevelText(view, new TextLabel("text_level", "0", StringBuilderFactory.alignX(view, 42, GameView.offsetX(view)),
                13 * GameView.unit(view), GameView.unit(view) / 2, view.levelPaint, view.levelLabelPaint, false));
        GameView.setCoinsText(view, new TextLabel("text_coins", "0", StringBuilderFactory.alignX(view, 133, GameView.offsetX(view)),
                13 * GameView.unit(view), GameView.unit(view) / 2, view.coinsPaint, view.winPaint, false));

        // Both message lines start empty and use the shorter constructor, which takes no padding
        // and no second paint. The lines are 6 units apart, at rows 120 and 126.
        GameView.setFirstMessage(view, new TextLabel("text_firs_message", "", StringBuilderFactory.alignX(view, 4, GameView.offsetX(view)) ,
                120 * GameView.unit(view), view.messagePaint));
        GameView.setLastMessage(view, new TextLabel("text_last_message", "", StringBuilderFactory.alignX(view, 4, GameView.offsetX(view)) ,
                126 * GameView.unit(view), view.messagePaint));

        GameView.setNameText(view, new TextLabel("text_name", "Guest", StringBuilderFactory.alignX(view, 27, GameView.offsetX(view)),
                5 * GameView.unit(view), GameView.unit(view) / 2, view.namePaint, view.levelLabelPaint, true));
        GameView.setInfoText(view, new TextLabel("text_info", "SELECT CARDS", StringBuilderFactory.alignX(view, 100, GameView.offsetX(view)),
                113 * GameView.unit(view), GameView.unit(view) / 2, view.infoBoldPaint, view.infoPaint, true));

        GameView.setLuckyCardsText(view, new TextLabel("lucky_cards", "LUCKY CARDS", StringBuilderFactory.alignX(view, 167, GameView.offsetX(view)),
            29 * GameView.unit(view), GameView.unit(view) / 2, view.titlePaint, view.infoPaint, true));

        GameView.setLastWinHandText(view, new TextLabel("last_win_hand", "LAST WIN HAND", StringBuilderFactory.alignX(view, 33, GameView.offsetX(view)),
                29 * GameView.unit(view), GameView.unit(view) / 2, view.titlePaint, view.infoPaint, true));

        GameView.setComboText(view, new TextLabel("combo", "COMBO", StringBuilderFactory.alignX(view, 33, GameView.offsetX(view)),
                51 * GameView.unit(view), GameView.unit(view) / 2, view.titlePaint, view.infoPaint, true));

        // Each panel's right and bottom edges are built with alignX applied to its own left and
        // top edges. Moving a panel's origin therefore moves the whole rectangle. All panels share
        // framePaint and use 2 units as their last argument.
        view.cardPanel = new RectPanel(new RectF(
        StringBuilderFactory.alignX(view, 108, GameView.offsetX(view)), 121 * GameView.unit(view),
                StringBuilderFactory.alignX(view, 34, StringBuilderFactory.alignX(view, 108, GameView.offsetX(view))),
                StringBuilderFactory.alignX(view, 8, 121 * GameView.unit(view))),
                view.framePaint, true, GameView.unit(view) * 2);

        view.lastWinPanel = new RectPanel(new RectF(
                GameView.offsetX(view) + GameView.unit(view), 115 * GameView.unit(view),
                StringBuilderFactory.alignX(view, 100, GameView.offsetX(view) + GameView.unit(view)),
                StringBuilderFactory.alignX(view, 14, 115 * GameView.unit(view))),
                view.framePaint, true, GameView.unit(view) * 2);

        view.comboPanel = new RectPanel(new RectF(
                StringBuilderFactory.alignX(view, 27, GameView.offsetX(view)), 7 * GameView.unit(view),
                StringBuilderFactory.alignX(view, 42, StringBuilderFactory.alignX(view, 27, GameView.offsetX(view))),
                StringBuilderFactory.alignX(view, 8, 7 * GameView.unit(view))),
                view.framePaint, true, GameView.unit(view) * 2);

        view.luckyPanel = new RectPanel(new RectF(
                StringBuilderFactory.alignX(view, 76, GameView.offsetX(view)), 7 * GameView.unit(view),
                StringBuilderFactory.alignX(view, 66, StringBuilderFactory.alignX(view, 76, GameView.offsetX(view))),
                StringBuilderFactory.alignX(view, 8, 7 * GameView.unit(view))),
                view.framePaint, true, GameView.unit(view) * 2);

        view.winPanel = new RectPanel(new RectF(
                StringBuilderFactory.alignX(view, 57, GameView.offsetX(view)), 121 * GameView.unit(view),
                StringBuilderFactory.alignX(view, 86, StringBuilderFactory.alignX(view, 57, GameView.offsetX(view))),
                StringBuilderFactory.alignX(view, 8, 121 * GameView.unit(view))),
                view.framePaint, true, GameView.unit(view) * 2);

        GameView.setWinLabel(view, new TextLabel("text_win_label", "WIN", StringBuilderFactory.alignX(view, 100, GameView.offsetX(view)),
                119 * GameView.unit(view), GameView.unit(view) / 2, view.labelPaint, view.framePaint, true));

        // The win value uses the same paint pair as the coin counter, coinsPaint and winPaint, not
        // the pair used by the bet value.
        GameView.setWinText(view, new TextLabel("text_win", "0", StringBuilderFactory.alignX(view, 133, GameView.offsetX(view)),
                127 * GameView.unit(view), GameView.unit(view) / 2, view.coinsPaint, view.winPaint, false));


        GameView.setIfText0(view, new TextLabel("text_if_0", "IF SELECTED CARD BEATS DEALERS", StringBuilderFactory.alignX(view, 100, GameView.offsetX(view)),
                28 * GameView.unit(view), GameView.unit(view) / 2, view.infoBoldPaint, view.infoPaint, true));
        GameView.setIfText1(view, new TextLabel("text_if_1", "PLAYERS WINS", StringBuilderFactory.alignX(view, 100, GameView.offsetX(view)),
                32 * GameView.unit(view), GameView.unit(view) / 2, view.infoBoldPaint, view.infoPaint, true));
        GameView.setIfText2(view, new TextLabel("text_if_2", "ACE IS HIGHEST, TWO IS LOWEST.", StringBuilderFactory.alignX(view, 100, GameView.offsetX(view)),
                36 * GameView.unit(view), GameView.unit(view) / 2, view.infoBoldPaint, view.infoPaint, true));

        // ShadowText draws with three paints. Text sizes and stroke widths for these were set at
        // the top of run().
        GameView.setUpText(view, new ShadowText("text_up", "DOUBLE UP TO 20000", StringBuilderFactory.alignX(view, 100, GameView.offsetX(view)),
                52 * GameView.unit(view), GameView.unit(view) / 2, view.shadowPaint1, view.shadowStrokePaint, view.shadowPaint2));
        GameView.setCenterText(view, new ShadowText("text_center", "PLAY 5 COINS", StringBuilderFactory.alignX(view, 100, GameView.offsetX(view)),
                89 * GameView.unit(view), GameView.unit(view) / 2, view.shadowPaint1, view.shadowStrokePaint, view.shadowPaint2));

        view.cardsBounds = new RectF(StringBuilderFactory.alignX(view, 67, GameView.offsetX(view)), GameView.unit(view) * 19,
                StringBuilderFactory.alignX(view, 66, StringBuilderFactory.alignX(view, 67, GameView.offsetX(view))),
                StringBuilderFactory.alignX(view, 41, GameView.unit(view) * 19));

        // This is cardsBounds moved half a unit right and half a unit down on all four edges, so
        // both rectangles have the same size. With unit 2, every edge is 1 pixel further.
        view.cardsBoundsSecond = new RectF(StringBuilderFactory.alignX(view, 67, GameView.offsetX(view)) + GameView.unit(view) / 2,
                GameView.unit(view) * 19 + GameView.unit(view) / 2,
                StringBuilderFactory.alignX(view, 66, StringBuilderFactory.alignX(view, 67, GameView.offsetX(view))) + GameView.unit(view) / 2,
                StringBuilderFactory.alignX(view, 41, GameView.unit(view) * 19) + GameView.unit(view) / 2);



        // The game logic starts only after every button, label and panel exists, and after the
        // card buttons have read their cards.
        view.gameLogic.start();
        // Activity.runOnUiThread runs the task at once when called on the UI thread, and otherwise
        // queues it. LayoutTask may therefore run before or after the flag below is set, and must
        // not depend on it.
        view.activity.runOnUiThread(new LayoutTask(this));

        // The flag is set last, so it turns true only after every field above has been assigned
        // and the game logic has started.
        view.initialized = true;
    }

}
