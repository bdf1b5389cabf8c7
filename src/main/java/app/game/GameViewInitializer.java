/*
 * Builds the whole drawing setup of a GameView in one pass and writes every result into the view's
 * public fields. It first sizes the view's paints from textSize, smallTextSize, largeTextSize and
 * GameView.unit. It then decodes drawables and scales them to sizes in units. From those it builds
 * the Button2 and BlankButton objects, registers each one with view.buttonHandler, and creates the
 * TextLabel, ShadowText and RectPanel objects and two plain rectangles. Once all of that is in
 * place, it calls gameLogic.updateButtons, hands itself to a TickTask on the UI thread and raises
 * view.ready.
 */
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
 * Holds only the target view. Every result of run lands in that view's fields, and the instance
 * itself is passed to TickTask at the end of run.
 */
public class GameViewInitializer implements Runnable {

    /**
     * The view that run configures; being final, one initializer always fills in the same view.
     */
    public final GameView view;

    /**
     * Only stores the reference; no paint, bitmap or button is touched until run is called.
     */
    public GameViewInitializer(GameView view) {
        this.view = view;
    }

    /**
     * Runs the whole setup once, in this order: paints, bitmaps, buttons, labels and panels, then
     * start the game logic, post the layout task and finally raise the ready flag.
     */
    @Override
    public void run(){
        // text sizes and stroke widths
        view.goldTextPaint.setTextSize(view.textSize);
        view.whiteCenterPaint.setTextSize(view.textSize);
        view.whiteLeftPaint.setTextSize(view.textSize);
        view.whiteRightPaint.setTextSize(view.textSize);
        view.blackCenterPaint.setTextSize(view.textSize);
        view.blackLeftPaint.setTextSize(view.textSize);
        view.blackRightPaint.setTextSize(view.textSize);
        // Value and hint paints take smallTextSize while the main center, left and right pairs
        // take textSize; yellowLeftLabelPaint is the one yellow paint on textSize, and it is the
        // paint later given to the player name label.
        view.whiteLeftValuePaint.setTextSize(view.smallTextSize);
        view.yellowLeftLabelPaint.setTextSize(view.textSize);
        view.whiteRightValuePaint.setTextSize(view.smallTextSize);
        view.yellowLeftPaint.setTextSize(view.smallTextSize);
        view.yellowRightPaint.setTextSize(view.smallTextSize);
        view.blackLeftValuePaint.setTextSize(view.smallTextSize);
        view.blackRightValuePaint.setTextSize(view.smallTextSize);
        view.yellowCenterPaint.setTextSize(view.smallTextSize);
        view.blackCenterTextPaint.setTextSize(view.smallTextSize);
        view.whiteCenterTextPaint.setTextSize(view.smallTextSize);
        // Outline widths scale with unit: the yellow and black stroke paints get half a unit, so
        // with unit 4 each outline is 2 pixels wide.
        view.yellowStrokePaint.setStrokeWidth(GameView.unit(view) / 2);
        view.blackStrokePaint.setStrokeWidth(GameView.unit(view) / 2);
        // These three large paints are later passed together, in the same order, to both
        // ShadowText labels. Their strokes get a third of a unit, for example 1 pixel with unit 3.
        view.redCenterFillPaint.setTextSize(view.largeTextSize);
        view.yellowCenterStrokePaint.setTextSize(view.largeTextSize);
        view.blackFillStrokePaint.setTextSize(view.largeTextSize);
        view.yellowCenterStrokePaint.setStrokeWidth(GameView.unit(view) / 3);
        view.blackFillStrokePaint.setStrokeWidth(GameView.unit(view) / 3);

        // Card glyph paints are sized from unit instead of textSize, so they scale together with
        // the 32 by 44 unit card bitmaps; with unit 3 the 10-unit paints get size 30 and the
        // 22-unit font paints 66.
        view.redSuitPaint.setTextSize(GameView.unit(view) * 10);
        view.redFacePaint.setTextSize(GameView.unit(view) * 10);
        view.redSuitFontPaint.setTextSize(GameView.unit(view) * 22);

        view.blackSuitPaint.setTextSize(GameView.unit(view) * 10);
        view.blackRankPaint.setTextSize(GameView.unit(view) * 10);
        view.blackSuitFontPaint.setTextSize(GameView.unit(view) * 22);

        // The alternate suit and rank paints use smaller sizes of 5 and 8 units.
        view.redSuitFaceFontPaint.setTextSize(GameView.unit(view) * 5);
        view.redRankPaint.setTextSize(GameView.unit(view) * 8);

        view.blackSuitFontAltPaint.setTextSize(GameView.unit(view) * 5);
        view.blackSuitTypefacePaint.setTextSize(GameView.unit(view) * 8);

        view.redCenterPaint.setTextSize(view.textSize);
        view.orangeCenterPaint.setTextSize(view.smallTextSize);

        // level and coin bitmaps
        Bitmap levelIcon = BitmapFactory.decodeResource(view.getResources(), R.drawable.level);
        // Each decoded resource is scaled to a size in units, and the (int) casts truncate, so
        // with unit 2.5 this 12 by 8 unit icon becomes 30 by 20 pixels. createScaledBitmap throws
        // IllegalArgumentException for a zero width or height, so unit must be large enough that
        // the smallest product here, 8 units, reaches at least 1.
        view.levelIcon = Bitmap.createScaledBitmap(levelIcon,
                (int)(12 * GameView.unit(view)), (int)(8 * GameView.unit(view)), true);
        // The coin icon gets the same 12 by 8 unit box as the level icon.
        Bitmap coinIcon = BitmapFactory.decodeResource(view.getResources(), R.drawable.coin);
        view.coinIcon = Bitmap.createScaledBitmap(coinIcon,
                (int)(12 * GameView.unit(view)), (int)(8 * GameView.unit(view)), true);

        // Card face and back are 32 by 44 units, the same size as the card buttons built later, so
        // they match those rectangles up to the truncation of the casts.
        Bitmap showB = BitmapFactory.decodeResource(view.getResources(), R.drawable.card_show);;
        view.cardFace = Bitmap.createScaledBitmap(showB , (int)(32 * GameView.unit(view)), (int)(44 * GameView.unit(view)), true);
        Bitmap hideB = BitmapFactory.decodeResource(view.getResources(), R.drawable.card_hide);
        view.cardBack = Bitmap.createScaledBitmap(hideB , (int)(32 * GameView.unit(view)), (int)(44 * GameView.unit(view)), true);

        // Small card bitmaps are 11 by 15 units, roughly a third of the full card in each
        // direction (11/32 and 15/44 are both about 0.34).
        Bitmap showSmallB = BitmapFactory.decodeResource(view.getResources(), R.drawable.card_small_show);;
        view.smallCardFace = Bitmap.createScaledBitmap(showSmallB, (int)(11 * GameView.unit(view)), (int)(15 * GameView.unit(view)), true);
        Bitmap hideSmallB = BitmapFactory.decodeResource(view.getResources(), R.drawable.card_small_hide);
        view.smallCardBack = Bitmap.createScaledBitmap(hideSmallB, (int)(11 * GameView.unit(view)), (int)(15 * GameView.unit(view)), true);


        // The sixteen face-card images all get an 18 by 18 unit square. They are grouped by rank,
        // jack, queen, king and ace, and within each rank are stored in the diamond, heart, club
        // and spade fields in that order.
        Bitmap jBubi = BitmapFactory.decodeResource(view.getResources(), R.drawable.j_bubi);
        view.diamondJackImage = Bitmap.createScaledBitmap(jBubi, (int)(18 * GameView.unit(view)), (int)(18 * GameView.unit(view)), true);
        Bitmap jC = BitmapFactory.decodeResource(view.getResources(), R.drawable.j_c);
        view.heartJackImage = Bitmap.createScaledBitmap(jC, (int)(18 * GameView.unit(view)), (int)(18 * GameView.unit(view)), true);
        Bitmap jKr = BitmapFactory.decodeResource(view.getResources(), R.drawable.j_kr);
        view.clubJackImage = Bitmap.createScaledBitmap(jKr, (int)(18 * GameView.unit(view)), (int)(18 * GameView.unit(view)), true);
        Bitmap jP = BitmapFactory.decodeResource(view.getResources(), R.drawable.j_p);
        view.spadeJackImage = Bitmap.createScaledBitmap(jP, (int)(18 * GameView.unit(view)), (int)(18 * GameView.unit(view)), true);

        Bitmap qBubi = BitmapFactory.decodeResource(view.getResources(), R.drawable.q_bubi);
        view.diamondQueenImage = Bitmap.createScaledBitmap(qBubi, (int)(18 * GameView.unit(view)), (int)(18 * GameView.unit(view)), true);
        Bitmap qC = BitmapFactory.decodeResource(view.getResources(), R.drawable.q_c);
        view.heartQueenImage = Bitmap.createScaledBitmap(qC, (int)(18 * GameView.unit(view)), (int)(18 * GameView.unit(view)), true);
        Bitmap qKr = BitmapFactory.decodeResource(view.getResources(), R.drawable.q_kr);
        view.clubQueenImage = Bitmap.createScaledBitmap(qKr, (int)(18 * GameView.unit(view)), (int)(18 * GameView.unit(view)), true);
        Bitmap qP = BitmapFactory.decodeResource(view.getResources(), R.drawable.q_p);
        view.spadeQueenImage = Bitmap.createScaledBitmap(qP, (int)(18 * GameView.unit(view)), (int)(18 * GameView.unit(view)), true);

        Bitmap kBubi = BitmapFactory.decodeResource(view.getResources(), R.drawable.k_bubi);
        view.diamondKingImage = Bitmap.createScaledBitmap(kBubi, (int)(18 * GameView.unit(view)), (int)(18 * GameView.unit(view)), true);
        Bitmap kC = BitmapFactory.decodeResource(view.getResources(), R.drawable.k_c);
        view.heartKingImage = Bitmap.createScaledBitmap(kC, (int)(18 * GameView.unit(view)), (int)(18 * GameView.unit(view)), true);
        Bitmap kKr = BitmapFactory.decodeResource(view.getResources(), R.drawable.k_kr);
        view.clubKingImage = Bitmap.createScaledBitmap(kKr, (int)(18 * GameView.unit(view)), (int)(18 * GameView.unit(view)), true);
        Bitmap kP = BitmapFactory.decodeResource(view.getResources(), R.drawable.k_p);
        view.spadeKingImage = Bitmap.createScaledBitmap(kP, (int)(18 * GameView.unit(view)), (int)(18 * GameView.unit(view)), true);

        Bitmap aBubi = BitmapFactory.decodeResource(view.getResources(), R.drawable.a_bubi);
        view.diamondAceImage = Bitmap.createScaledBitmap(aBubi, (int)(18 * GameView.unit(view)), (int)(18 * GameView.unit(view)), true);
        Bitmap aC = BitmapFactory.decodeResource(view.getResources(), R.drawable.a_c);
        view.heartAceImage = Bitmap.createScaledBitmap(aC, (int)(18 * GameView.unit(view)), (int)(18 * GameView.unit(view)), true);
        Bitmap aKr = BitmapFactory.decodeResource(view.getResources(), R.drawable.a_kr);
        view.clubAceImage = Bitmap.createScaledBitmap(aKr, (int)(18 * GameView.unit(view)), (int)(18 * GameView.unit(view)), true);
        Bitmap aP = BitmapFactory.decodeResource(view.getResources(), R.drawable.a_p);
        view.spadeAceImage = Bitmap.createScaledBitmap(aP, (int)(18 * GameView.unit(view)), (int)(18 * GameView.unit(view)), true);

        // init buttons
        view.profileButton = new Button2(TouchController.profileAction, GameView.offsetX(view) + GameView.unit(view),
                (float)(GameView.unit(view)), 24 * GameView.unit(view), 14 * GameView.unit(view));
        // The profile button takes its two images from GameView.buildAvatar, called with false and
        // then true, instead of from drawables. Its third image is null, which holds here for
        // every button whose first state flag starts true and has no disabled drawable.
        view.profileButton.setImages(GameView.buildAvatar(view, false), GameView.buildAvatar(view, true), null);
        // setState(true, true, false) is the common starting state. Only the draw, take-win and
        // double-up buttons start with the first flag false.
        view.profileButton.setState(true, true, false);
        // Each button is added to buttonHandler right after it is configured. Nothing here checks
        // ready first, so a second call to run would construct and add a fresh set of buttons.
        view.buttonHandler.addButton(view.profileButton);

        // Top-bar buttons are 24 by 14 units at a y of one unit, like the profile button. This
        // one's x comes from alignX with 149 and offsetX, while the profile button uses offsetX
        // plus one unit directly.
        view.dailyTaskButton = new Button2(TouchController.dailyTaskAction, StringBuilderFactory.alignX(view, 149, GameView.offsetX(view)),
                (float)(GameView.unit(view)), 24 * GameView.unit(view), 14 * GameView.unit(view));
        // b1 and b2 are scratch locals reused for the images of the following buttons. Reassigning
        // a local never changes a bitmap already handed to setImages, so each button keeps its own
        // images.
        Bitmap b1 = BitmapFactory.decodeResource(view.getResources(), R.drawable.daily_task_unselected);
        Bitmap b2 = BitmapFactory.decodeResource(view.getResources(), R.drawable.daily_task_selected);
        view.dailyTaskButton.setImages(
                Bitmap.createScaledBitmap(b1 , (int)(24 * GameView.unit(view)), (int)(14 * GameView.unit(view)), true),
                Bitmap.createScaledBitmap(b2 , (int)(24 * GameView.unit(view)), (int)(14 * GameView.unit(view)), true), null);
        view.dailyTaskButton.setState(true, true, false);
        view.buttonHandler.addButton(view.dailyTaskButton);

        // topButton uses alignX with 175, the same x argument as the draw and deal buttons on the
        // 115 row.
        view.topButton = new Button2(TouchController.topAction, StringBuilderFactory.alignX(view, 175, GameView.offsetX(view)),
                (float)(GameView.unit(view)), 24 * GameView.unit(view), 14 * GameView.unit(view));
        b1 = BitmapFactory.decodeResource(view.getResources(), R.drawable.top_unselected);
        b2 = BitmapFactory.decodeResource(view.getResources(), R.drawable.top_selected);
        view.topButton.setImages(
                Bitmap.createScaledBitmap(b1 , (int)(24 * GameView.unit(view)), (int)(14 * GameView.unit(view)), true),
                Bitmap.createScaledBitmap(b2 , (int)(24 * GameView.unit(view)), (int)(14 * GameView.unit(view)), true), null);
        view.topButton.setState(true, true, false);
        view.buttonHandler.addButton(view.topButton);

        // drawButton and dealButton are built with identical rectangles, alignX 175 at y 115 and
        // 24 by 14 units. They differ only in action and in the first setState flag, which is
        // false for draw and true for deal.
        view.drawButton = new Button2(TouchController.drawAction, StringBuilderFactory.alignX(view, 175, GameView.offsetX(view)),
                115 * GameView.unit(view), 24 * GameView.unit(view), 14 * GameView.unit(view));
        b1 = BitmapFactory.decodeResource(view.getResources(), R.drawable.draw_unselected);
        b2 = BitmapFactory.decodeResource(view.getResources(), R.drawable.draw_selected);
        // Bottom-row action buttons take a third, disabled image, where the top-bar buttons pass
        // null.
        Bitmap b3 = BitmapFactory.decodeResource(view.getResources(), R.drawable.draw_disabled);
        view.drawButton.setImages(
                Bitmap.createScaledBitmap(b1 , (int)(24 * GameView.unit(view)), (int)(14 * GameView.unit(view)), true),
                Bitmap.createScaledBitmap(b2 , (int)(24 * GameView.unit(view)), (int)(14 * GameView.unit(view)), true),
                Bitmap.createScaledBitmap(b3 , (int)(24 * GameView.unit(view)), (int)(14 * GameView.unit(view)), true));
        view.drawButton.setState(false, true, false);
        view.buttonHandler.addButton(view.drawButton);

        view.dealButton = new Button2(TouchController.dealAction, StringBuilderFactory.alignX(view, 175, GameView.offsetX(view)),
                115 * GameView.unit(view), 24 * GameView.unit(view), 14 * GameView.unit(view));
        b1 = BitmapFactory.decodeResource(view.getResources(), R.drawable.deal_unselected);
        b2 = BitmapFactory.decodeResource(view.getResources(), R.drawable.deal_selected);
        b3 = BitmapFactory.decodeResource(view.getResources(), R.drawable.deal_disabled);
        view.dealButton.setImages(
                Bitmap.createScaledBitmap(b1 , (int)(24 * GameView.unit(view)), (int)(14 * GameView.unit(view)), true),
                Bitmap.createScaledBitmap(b2 , (int)(24 * GameView.unit(view)), (int)(14 * GameView.unit(view)), true),
                Bitmap.createScaledBitmap(b3 , (int)(24 * GameView.unit(view)), (int)(14 * GameView.unit(view)), true));
        view.dealButton.setState(true, true, false);
        view.buttonHandler.addButton(view.dealButton);

        // maxBetButton and takeWinButton likewise share one rectangle, alignX 149 at y 115. Their
        // first flags start opposite: true for max bet, false for take win.
        view.maxBetButton = new Button2(TouchController.maxBetAction, StringBuilderFactory.alignX(view, 149, GameView.offsetX(view)),
                115 * GameView.unit(view), 24 * GameView.unit(view), 14 * GameView.unit(view));
        b1 = BitmapFactory.decodeResource(view.getResources(), R.drawable.max_bet_unselected);
        b2 = BitmapFactory.decodeResource(view.getResources(), R.drawable.max_bet_selected);
        b3 = BitmapFactory.decodeResource(view.getResources(), R.drawable.max_bet_disabled);
        view.maxBetButton.setImages(
                Bitmap.createScaledBitmap(b1 , (int)(24 * GameView.unit(view)), (int)(14 * GameView.unit(view)), true),
                Bitmap.createScaledBitmap(b2 , (int)(24 * GameView.unit(view)), (int)(14 * GameView.unit(view)), true),
                Bitmap.createScaledBitmap(b3 , (int)(24 * GameView.unit(view)), (int)(14 * GameView.unit(view)), true));
        view.maxBetButton.setState(true, true, false);
        view.buttonHandler.addButton(view.maxBetButton);

        view.takeWinButton = new Button2(TouchController.takeWinAction, StringBuilderFactory.alignX(view, 149, GameView.offsetX(view)),
                115 * GameView.unit(view), 24 * GameView.unit(view), 14 * GameView.unit(view));
        b1 = BitmapFactory.decodeResource(view.getResources(), R.drawable.take_win_unselected);
        b2 = BitmapFactory.decodeResource(view.getResources(), R.drawable.take_win_selected);
        b3 = BitmapFactory.decodeResource(view.getResources(), R.drawable.take_win_disabled);
        view.takeWinButton.setImages(
                Bitmap.createScaledBitmap(b1 , (int)(24 * GameView.unit(view)), (int)(14 * GameView.unit(view)), true),
                Bitmap.createScaledBitmap(b2 , (int)(24 * GameView.unit(view)), (int)(14 * GameView.unit(view)), true),
                Bitmap.createScaledBitmap(b3 , (int)(24 * GameView.unit(view)), (int)(14 * GameView.unit(view)), true));
        view.takeWinButton.setState(false, true, false);
        view.buttonHandler.addButton(view.takeWinButton);

        // doubleUpButton sits at alignX 27 on the same 115 row and starts with the first flag
        // false, like drawButton and takeWinButton.
        view.doubleUpButton = new Button2(TouchController.doubleUpAction, StringBuilderFactory.alignX(view, 27, GameView.offsetX(view)),
                115 * GameView.unit(view), 24 * GameView.unit(view), 14 * GameView.unit(view));
        b1 = BitmapFactory.decodeResource(view.getResources(), R.drawable.double_up_unselected);
        b2 = BitmapFactory.decodeResource(view.getResources(), R.drawable.double_up_selected);
        b3 = BitmapFactory.decodeResource(view.getResources(), R.drawable.double_up_disabled);
        view.doubleUpButton.setImages(
                Bitmap.createScaledBitmap(b1 , (int)(24 * GameView.unit(view)), (int)(14 * GameView.unit(view)), true),
                Bitmap.createScaledBitmap(b2 , (int)(24 * GameView.unit(view)), (int)(14 * GameView.unit(view)), true),
                Bitmap.createScaledBitmap(b3 , (int)(24 * GameView.unit(view)), (int)(14 * GameView.unit(view)), true));
        view.doubleUpButton.setState(false, true, false);
        view.buttonHandler.addButton(view.doubleUpButton);

        // plus images are shared by the plus and add-coins buttons
        b1 = BitmapFactory.decodeResource(view.getResources(), R.drawable.plus_unselected);
        b2 = BitmapFactory.decodeResource(view.getResources(), R.drawable.plus_selected);
        b3 = BitmapFactory.decodeResource(view.getResources(), R.drawable.plus_disabled);
        // The plus bitmaps are scaled once to 8 by 8 units, and the same three Bitmap objects go
        // to both plusButton and addCoinsButton, so the drawables are decoded only once for two
        // buttons.
        b1 = Bitmap.createScaledBitmap(b1 , (int)(8 * GameView.unit(view)), (int)(8 * GameView.unit(view)), true);
        b2 = Bitmap.createScaledBitmap(b2 , (int)(8 * GameView.unit(view)), (int)(8 * GameView.unit(view)), true);
        b3 = Bitmap.createScaledBitmap(b3 , (int)(8 * GameView.unit(view)), (int)(8 * GameView.unit(view)), true);

        // minusButton decodes into its own locals because b1, b2 and b3 must keep the scaled plus
        // images until addCoinsButton has received them.
        view.minusButton = new Button2(TouchController.minusBetAction, StringBuilderFactory.alignX(view, 108, GameView.offsetX(view)),
                121 * GameView.unit(view), 8 * GameView.unit(view), 8 * GameView.unit(view));
        Bitmap minusUnselected = BitmapFactory.decodeResource(view.getResources(), R.drawable.minus_unselected);
        Bitmap minusSelected = BitmapFactory.decodeResource(view.getResources(), R.drawable.minus_selected);
        Bitmap minusDisabled = BitmapFactory.decodeResource(view.getResources(), R.drawable.minus_disabled);
        view.minusButton.setImages(
                Bitmap.createScaledBitmap(minusUnselected , (int)(8 * GameView.unit(view)), (int)(8 * GameView.unit(view)), true),
                Bitmap.createScaledBitmap(minusSelected , (int)(8 * GameView.unit(view)), (int)(8 * GameView.unit(view)), true),
                Bitmap.createScaledBitmap(minusDisabled , (int)(8 * GameView.unit(view)), (int)(8 * GameView.unit(view)), true));
        view.minusButton.setState(true, true, false);
        view.buttonHandler.addButton(view.minusButton);

        // plusButton at alignX 134 shares row 121 and the 8 by 8 size with minusButton at alignX
        // 108. betPanel below uses the same 121 row and starts at alignX 108.
        view.plusButton = new Button2(TouchController.plusBetAction, StringBuilderFactory.alignX(view, 134, GameView.offsetX(view)),
                121 * GameView.unit(view), 8 * GameView.unit(view), 8 * GameView.unit(view));
        view.plusButton.setImages(b1, b2, b3);
        view.plusButton.setState(true, true, false);
        view.buttonHandler.addButton(view.plusButton);

        // addCoinsButton reuses plusButton's x, alignX 134, but sits on row 7, the top row of the
        // level and coins panels.
        view.addCoinsButton = new Button2(TouchController.addCoinsAction, StringBuilderFactory.alignX(view, 134, GameView.offsetX(view)),
                7 * GameView.unit(view), 8 * GameView.unit(view), 8 * GameView.unit(view));
        view.addCoinsButton.setImages(b1, b2, b3);
        view.addCoinsButton.setState(true, true, false);
        view.buttonHandler.addButton(view.addCoinsButton);

        // chatButton is 8 by 8 units at y 118 and has only two images. Overwriting b1 and b2 here
        // is why the plus images had to be handed out first.
        view.chatButton = new Button2(TouchController.chatAction, StringBuilderFactory.alignX(view, 92, GameView.offsetX(view)),
                118 * GameView.unit(view), 8 * GameView.unit(view), 8 * GameView.unit(view));
        b1 = BitmapFactory.decodeResource(view.getResources(), R.drawable.chat_unselected);
        b2 = BitmapFactory.decodeResource(view.getResources(), R.drawable.chat_selected);
        view.chatButton.setImages(
                Bitmap.createScaledBitmap(b1 , (int)(8 * GameView.unit(view)), (int)(8 * GameView.unit(view)), true),
                Bitmap.createScaledBitmap(b2 , (int)(8 * GameView.unit(view)), (int)(8 * GameView.unit(view)), true), null);
        view.chatButton.setState(true, true, false);
        view.buttonHandler.addButton(view.chatButton);

        // lock buttons array
        view.lockButtons = new Button2[5];

        // All five lock buttons share this one pair of 8 by 8 unit bitmaps and pass null as the
        // third image.
        b1 = BitmapFactory.decodeResource(view.getResources(), R.drawable.lock_unselected);
        b2 = BitmapFactory.decodeResource(view.getResources(), R.drawable.lock_selected);
        b1 = Bitmap.createScaledBitmap(b1 , (int)(8 * GameView.unit(view)), (int)(8 * GameView.unit(view)), true);
        b2 = Bitmap.createScaledBitmap(b2 , (int)(8 * GameView.unit(view)), (int)(8 * GameView.unit(view)), true);


        // Lock button i is placed at offsetX plus (138.5 + 12 i) units with action lockActions[i],
        // so TouchController.lockActions needs at least five entries. Index 0 starts at 138.5 and
        // index 4 at 186.5; each is 8 wide, which leaves a 4-unit gap.
        for (int i = 0; i < 5; i++){
            Button2 button = new Button2(TouchController.lockActions[i], GameView.offsetX(view) + (138.5f + 12 * i) * GameView.unit(view),
                    47 * GameView.unit(view), 8 * GameView.unit(view), 8 * GameView.unit(view));
            button.setImages(b1, b2, null);
            button.setState(true, true, false);
            // Lock buttons use the same setState call as the others, so this call is what makes
            // them start not clickable, unlike every other button built here.
            button.setClickable(false);
            // The array slot and the handler receive the same object, so a later change through
            // lockButtons[i] affects the registered button.
            view.lockButtons[i] = button;
            view.buttonHandler.addButton(view.lockButtons[i]);
        }

        // Like lockButtons, blankButtons has exactly five slots. The loop fills slot i using
        // cardActions[i] and getCard(i), so cardActions also needs five entries.
        view.blankButtons = new BlankButton[5];

        // Card buttons are 32 units wide and spaced 36 apart, which leaves a 4-unit gap. Index 0
        // starts at 12 units and index 4 ends at 188. gameLogic.playingCards must return cards
        // for indexes 0 to 4 here, before gameLogic.updateButtons() is called at the end.
        for (int i = 0; i < 5; i++){
            // With unit 3 and offset 0, card 2 has its left edge at 3 × (12 + 2 × 36) = 252. It
            // spans 96 by 132 pixels from y 195, ending at 327, above the 115-unit button row at
            // 345.
            BlankButton button = new BlankButton(TouchController.cardActions[i],
                    GameView.offsetX(view) + GameView.unit(view) * (12 + i * 36), GameView.unit(view) * 65,
                    GameView.unit(view) * 32, GameView.unit(view) * 44, view.gameLogic.playingCards.getCard(i));
            button.setState(true, true, false);
            view.blankButtons[i] = button;
            view.buttonHandler.addButton(view.blankButtons[i]);
        }

        // init labels
        view.betLabel = new TextLabel("text_bet_label", "BET", StringBuilderFactory.alignX(view, 125, GameView.offsetX(view)),
                119 * GameView.unit(view), GameView.unit(view) / 2, view.goldTextPaint, view.blackCenterPaint, true);
        // BET at y 119 and its value at y 127 share alignX 125. Labels created with "0" pass false
        // as the last argument and caption labels pass true. Each takes a text paint, a black
        // paint and half a unit as its numeric argument.
        view.betValue = new TextLabel("text_bet", "0", StringBuilderFactory.alignX(view, 125, GameView.offsetX(view)),
                127 * GameView.unit(view), GameView.unit(view) / 2, view.whiteCenterPaint, view.blackCenterPaint, false);

        // The level and coin values sit at y 13 in the top bar. Level uses whiteLeftPaint from
        // alignX 42 and coins uses whiteRightPaint from alignX 133.
        view.levelValue = new TextLabel("text_level", "0", StringBuilderFactory.alignX(view, 42, GameView.offsetX(view)),
                13 * GameView.unit(view), GameView.unit(view) / 2, view.whiteLeftPaint, view.blackLeftPaint, false);
        view.coinsValue = new TextLabel("text_coins", "0", StringBuilderFactory.alignX(view, 133, GameView.offsetX(view)),
                13 * GameView.unit(view), GameView.unit(view) / 2, view.whiteRightPaint, view.blackRightPaint, false);

        // The two message lines use the shorter constructor with a single paint, start empty and
        // sit 6 units apart, at y 120 and 126.
        view.firstMessage = new TextLabel("text_firs_message", "", StringBuilderFactory.alignX(view, 4, GameView.offsetX(view)) ,
                120 * GameView.unit(view), view.whiteLeftValuePaint);
        view.lastMessage = new TextLabel("text_last_message", "", StringBuilderFactory.alignX(view, 4, GameView.offsetX(view)) ,
                126 * GameView.unit(view), view.whiteLeftValuePaint);

        // The player name starts as "Guest" at alignX 27, y 5, and is the only label drawn with
        // yellowLeftLabelPaint.
        view.playerNameLabel = new TextLabel("text_name", "Guest", StringBuilderFactory.alignX(view, 27, GameView.offsetX(view)),
                5 * GameView.unit(view), GameView.unit(view) / 2, view.yellowLeftLabelPaint, view.blackLeftPaint, true);
        // The state text is centered at x 100 on row 113, just above the 115 button row, and
        // starts as "SELECT CARDS".
        view.stateLabel = new TextLabel("text_info", "SELECT CARDS", StringBuilderFactory.alignX(view, 100, GameView.offsetX(view)),
                113 * GameView.unit(view), GameView.unit(view) / 2, view.whiteCenterTextPaint, view.blackCenterTextPaint, true);

        // "LUCKY CARDS" and "LAST WIN HAND" share row 29 and the same paint pair, centered at
        // alignX 167 and alignX 33.
        view.luckyCardsLabel = new TextLabel("lucky_cards", "LUCKY CARDS", StringBuilderFactory.alignX(view, 167, GameView.offsetX(view)),
            29 * GameView.unit(view), GameView.unit(view) / 2, view.yellowCenterPaint, view.blackCenterTextPaint, true);

        view.handTitle = new TextLabel("last_win_hand", "LAST WIN HAND", StringBuilderFactory.alignX(view, 33, GameView.offsetX(view)),
                29 * GameView.unit(view), GameView.unit(view) / 2, view.yellowCenterPaint, view.blackCenterTextPaint, true);

        // "COMBO" sits 22 units below the hand title, at the same alignX 33 center.
        view.comboLabel = new TextLabel("combo", "COMBO", StringBuilderFactory.alignX(view, 33, GameView.offsetX(view)),
                51 * GameView.unit(view), GameView.unit(view) / 2, view.yellowCenterPaint, view.blackCenterTextPaint, true);

        // Each panel's right and bottom edges are built with alignX applied to its own left and
        // top edges. Moving a panel's origin therefore moves the whole rectangle. All panels share
        // blackCenterPaint and use 2 units as their last argument.
        view.betPanel = new RectPanel(new RectF(
        StringBuilderFactory.alignX(view, 108, GameView.offsetX(view)), 121 * GameView.unit(view),
                StringBuilderFactory.alignX(view, 34, StringBuilderFactory.alignX(view, 108, GameView.offsetX(view))),
                StringBuilderFactory.alignX(view, 8, 121 * GameView.unit(view))),
                view.blackCenterPaint, true, GameView.unit(view) * 2);

        // chatPanel's left edge is offsetX plus one unit, computed directly as for profileButton
        // rather than through alignX. Its top, 115 units, is the row of the 24 by 14 bottom
        // buttons.
        view.chatPanel = new RectPanel(new RectF(
                GameView.offsetX(view) + GameView.unit(view), 115 * GameView.unit(view),
                StringBuilderFactory.alignX(view, 100, GameView.offsetX(view) + GameView.unit(view)),
                StringBuilderFactory.alignX(view, 14, 115 * GameView.unit(view))),
                view.blackCenterPaint, true, GameView.unit(view) * 2);

        // levelPanel and coinsPanel share top row 7 with addCoinsButton. Their right edges pass 42
        // and 66 as the second alignX argument, and their bottoms pass 8.
        view.levelPanel = new RectPanel(new RectF(
                StringBuilderFactory.alignX(view, 27, GameView.offsetX(view)), 7 * GameView.unit(view),
                StringBuilderFactory.alignX(view, 42, StringBuilderFactory.alignX(view, 27, GameView.offsetX(view))),
                StringBuilderFactory.alignX(view, 8, 7 * GameView.unit(view))),
                view.blackCenterPaint, true, GameView.unit(view) * 2);

        view.coinsPanel = new RectPanel(new RectF(
                StringBuilderFactory.alignX(view, 76, GameView.offsetX(view)), 7 * GameView.unit(view),
                StringBuilderFactory.alignX(view, 66, StringBuilderFactory.alignX(view, 76, GameView.offsetX(view))),
                StringBuilderFactory.alignX(view, 8, 7 * GameView.unit(view))),
                view.blackCenterPaint, true, GameView.unit(view) * 2);

        // winPanel sits on row 121 with betPanel, starting at alignX 57 with 86 passed for its
        // right edge.
        view.winPanel = new RectPanel(new RectF(
                StringBuilderFactory.alignX(view, 57, GameView.offsetX(view)), 121 * GameView.unit(view),
                StringBuilderFactory.alignX(view, 86, StringBuilderFactory.alignX(view, 57, GameView.offsetX(view))),
                StringBuilderFactory.alignX(view, 8, 121 * GameView.unit(view))),
                view.blackCenterPaint, true, GameView.unit(view) * 2);

        // "WIN" mirrors "BET": the same goldTextPaint and blackCenterPaint on row 119, but
        // centered at alignX 100.
        view.resultLabel = new TextLabel("text_win_label", "WIN", StringBuilderFactory.alignX(view, 100, GameView.offsetX(view)),
                119 * GameView.unit(view), GameView.unit(view) / 2, view.goldTextPaint, view.blackCenterPaint, true);

        // The win value uses the same paint pair as the coin counter, whiteRightPaint and
        // blackRightPaint, not the pair used by the bet value.
        view.lastWinLabel = new TextLabel("text_win", "0", StringBuilderFactory.alignX(view, 133, GameView.offsetX(view)),
                127 * GameView.unit(view), GameView.unit(view) / 2, view.whiteRightPaint, view.blackRightPaint, false);


        // The three rule lines are centered at x 100 on rows 28, 32 and 36, four units apart, with
        // the centered small-text paint pair.
        view.ifText0 = new TextLabel("text_if_0", "IF SELECTED CARD BEATS DEALERS", StringBuilderFactory.alignX(view, 100, GameView.offsetX(view)),
                28 * GameView.unit(view), GameView.unit(view) / 2, view.whiteCenterTextPaint, view.blackCenterTextPaint, true);
        view.ifText1 = new TextLabel("text_if_1", "PLAYERS WINS", StringBuilderFactory.alignX(view, 100, GameView.offsetX(view)),
                32 * GameView.unit(view), GameView.unit(view) / 2, view.whiteCenterTextPaint, view.blackCenterTextPaint, true);
        view.ifText2 = new TextLabel("text_if_2", "ACE IS HIGHEST, TWO IS LOWEST.", StringBuilderFactory.alignX(view, 100, GameView.offsetX(view)),
                36 * GameView.unit(view), GameView.unit(view) / 2, view.whiteCenterTextPaint, view.blackCenterTextPaint, true);

        // Both ShadowText labels take the three large paints sized at the top, in the order red
        // fill, yellow stroke, black fill-stroke. messageText is on row 52 and coinsHint on row
        // 89, both centered at alignX 100.
        view.messageText = new ShadowText("text_up", "DOUBLE UP TO 20000", StringBuilderFactory.alignX(view, 100, GameView.offsetX(view)),
                52 * GameView.unit(view), GameView.unit(view) / 2, view.redCenterFillPaint, view.yellowCenterStrokePaint, view.blackFillStrokePaint);
        view.coinsHint = new ShadowText("text_center", "PLAY 5 COINS", StringBuilderFactory.alignX(view, 100, GameView.offsetX(view)),
                89 * GameView.unit(view), GameView.unit(view) / 2, view.redCenterFillPaint, view.yellowCenterStrokePaint, view.blackFillStrokePaint);

        // innerRect is a plain RectF, not a panel, with its origin at alignX 67 and 19 units down;
        // outerRect below is derived from the same expressions.
        view.innerRect = new RectF(StringBuilderFactory.alignX(view, 67, GameView.offsetX(view)), GameView.unit(view) * 19,
                StringBuilderFactory.alignX(view, 66, StringBuilderFactory.alignX(view, 67, GameView.offsetX(view))),
                StringBuilderFactory.alignX(view, 41, GameView.unit(view) * 19));

        // This is innerRect moved half a unit right and half a unit down on all four edges, so
        // both rectangles have the same size. With unit 2, every edge is 1 pixel further.
        view.outerRect = new RectF(StringBuilderFactory.alignX(view, 67, GameView.offsetX(view)) + GameView.unit(view) / 2,
                GameView.unit(view) * 19 + GameView.unit(view) / 2,
                StringBuilderFactory.alignX(view, 66, StringBuilderFactory.alignX(view, 67, GameView.offsetX(view))) + GameView.unit(view) / 2,
                StringBuilderFactory.alignX(view, 41, GameView.unit(view) * 19) + GameView.unit(view) / 2);



        // Called only after every button field and both arrays are assigned, so any of them that
        // updateButtons reads already exists.
        view.gameLogic.updateButtons();
        // Activity.runOnUiThread runs the task at once when called on the UI thread, and otherwise
        // queues it. TickTask may therefore run before or after the flag below is set, and must
        // not depend on it.
        view.mainActivity.runOnUiThread(new TickTask(this));

        // Set only after every field above is assigned, updateButtons has returned and the
        // TickTask has been handed over. If any earlier step throws, for example a zero-sized
        // scale, ready stays false.
        view.ready = true;
    }

}
