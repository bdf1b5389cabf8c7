/*
 * Runs the screen of a five-card draw poker machine that also has a row of lucky cards, bonus
 * payouts and a double-up round. It builds the paints and the layout, draws each frame, turns
 * button presses into game moves and plays the timed reveals and coin counts. TouchController
 * reports each pressed button by name through logWarning or logInfo. logWarning changes the shared
 * PokerMachine state and sets its step, and updateGame then walks through that step's animation
 * and scoring before giving control back to the player. draw reads the same PokerMachine fields,
 * plus the per-card values that setParamsCard writes. Nothing is drawn or handled until ready is
 * true.
 */
package com.daltetro.luckycardspoker.game;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.game.CoinWallet;
import app.game.GameThread;
import app.game.GameViewInitializer;
import app.game.PlayerProfile;
import app.game.PokerHands;
import app.game.PokerMachine;
import app.game.StartGameTask;
import app.game.TouchController;
import app.poker.game.callback.MessageListener;
import app.poker.game.ui.BlankButton;
import app.poker.game.ui.BonusHand;
import app.poker.game.ui.Button2;
import app.poker.game.ui.Cooldown;
import app.poker.game.ui.RectPanel;
import app.poker.game.ui.ShadowText;
import app.poker.game.ui.TextLabel;

import com.daltetro.luckycardspoker.R;
import com.daltetro.luckycardspoker.ui.MainActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

/**
 * Implements SurfaceHolder.Callback so that the render thread starts and stops with the surface.
 * Implements MessageListener so that TouchController can report which named button was pressed.
 */
public class GameView extends SurfaceView implements SurfaceHolder.Callback, MessageListener {

    /**
     * The palette is read from resources in initPaints. These fields are static, so every instance
     * overwrites the same values, and other classes can read them without a view reference.
     */
    public static int darkBlueColor;
    public static int blueColor;
    public static int yellowColor;
    public static int blackColor;
    public static int whiteColor;
    public static int redColor;
    public static int orangeColor;
    public static int grayColor;

    /**
     * Both constructors cast the context to this type, so this view can only live inside a
     * MainActivity. draw reads the activity's chat store, and the result handlers report wins and
     * scores to the activity.
     */
    public MainActivity mainActivity;
    
    public GameThread gameThread;
    
    public PlayerProfile profile;
    public CoinWallet playerState;
    /**
     * Resource ids of the bundled avatars. getBitmapProfile indexes this array with
     * profile.playerIcon.
     */
    public TypedArray avatarArray;
    
    public Typeface swissFont;
    public Typeface suitsFont;
    
    public PokerMachine gameLogic;
    
    /**
     * Created in the field initializer, which runs before the constructor body, so it already
     * exists when PokerMachine receives it. draw paints its button list last, and the step code
     * shows, hides, enables and disables its named buttons.
     */
    public TouchController buttonHandler = new TouchController(this);
    
    /**
     * Gate for drawing, touch handling and updateGame. While it is false, draw only fills the
     * background colour, and touches are refused.
     */
    public boolean ready = false;
    
    public float screenWidth;
    public float screenHeight;
    
    /**
     * unit is one 130th of the surface height, and every position and size on screen is a multiple
     * of it. The layout is therefore a table 200 by 130 units, scaled to fit the height.
     */
    public float surfaceHeight;
    public float unit;
    
    public float tableWidth;
    /**
     * Horizontal margin that centres the 200-unit table. It is added to every x coordinate that
     * belongs to the table, but not to the full-width bands and prompts.
     */
    public float offsetX;
    public float textSize;
    public float smallTextSize;
    public float largeTextSize;
    
    /**
     * Scratch values for one card. setParamsCard writes them and draw reads them straight
     * afterwards. faceImage stays null for ranks 2 to 10.
     */
    public Bitmap faceImage;
    public String suitText;
    public String rankText;
    
    public Bitmap levelIcon;
    
    public ShadowText messageText;
    public ShadowText coinsHint;
    
    /**
     * Built with 2000 and 1000 ms. draw shows the double-up offer and the coin prompt only while
     * it reports active, and updateGame restarts it once it has elapsed.
     */
    public Cooldown timeoutTimer;
    
    public Bitmap spadeAceImage;
    public Bitmap heartAceImage;
    public Bitmap diamondAceImage;
    public Bitmap clubAceImage;
    public Bitmap spadeKingImage;
    public Bitmap heartKingImage;
    public Bitmap diamondKingImage;
    public Bitmap clubKingImage;
    public Bitmap spadeQueenImage;
    public Bitmap heartQueenImage;
    public Bitmap diamondQueenImage;
    public Bitmap clubQueenImage;
    public Bitmap spadeJackImage;
    public Bitmap heartJackImage;
    public Bitmap diamondJackImage;
    public Bitmap clubJackImage;
    public Bitmap coinIcon;
    public Bitmap cardFace;
    public Bitmap cardBack;
    public Bitmap smallCardFace;
    public Bitmap smallCardBack;
    
    public Paint backgroundPaint;
    public Paint goldTextPaint;
    public Paint blackCenterPaint;
    public Paint blackLeftPaint;
    public Paint blackRightPaint;
    public Paint whiteCenterPaint;
    public Paint whiteLeftPaint;
    public Paint whiteRightPaint;
    public Paint whiteLeftValuePaint;
    public Paint yellowLeftLabelPaint;
    public Paint whiteRightValuePaint;
    public Paint yellowLeftPaint;
    public Paint yellowRightPaint;
    public Paint blackLeftValuePaint;
    public Paint blackRightValuePaint;
    public Paint yellowCenterPaint;
    public Paint orangeCenterPaint;
    public Paint blackCenterTextPaint;
    public Paint whiteCenterTextPaint;
    public Paint yellowStrokePaint;
    public Paint blackStrokePaint;
    public Paint darkBluePaint;
    public Paint grayPaint;
    public Paint redCenterPaint;
    public Paint redCenterFillPaint;
    public Paint yellowCenterStrokePaint;
    public Paint blackFillStrokePaint;
    public Paint redSuitPaint;
    public Paint redFacePaint;
    public Paint redSuitFontPaint;
    public Paint blackSuitPaint;
    public Paint blackRankPaint;
    public Paint blackSuitFontPaint;
    public Paint redSuitFaceFontPaint;
    public Paint redRankPaint;
    public Paint blackSuitFontAltPaint;
    public Paint blackSuitTypefacePaint;
    
    /**
     * setParamsCard sets these five to one of the red or black paints below, according to the suit
     * of the card about to be drawn. draw then uses them for that card's rank and suit letters.
     */
    public Paint smallRankPaint;
    public Paint rankPaint;
    public Paint smallSuitPaint;
    public Paint suitPaint;
    public Paint faceSuitPaint;
    
    public TextLabel betLabel;
    public TextLabel betValue;
    public TextLabel levelValue;
    public TextLabel coinsValue;
    public TextLabel playerNameLabel;
    public TextLabel stateLabel;
    
    public TextLabel ifText0;
    public TextLabel ifText1;
    public TextLabel ifText2;
    public TextLabel lastWinLabel;
    public TextLabel resultLabel;
    public TextLabel handTitle;
    public TextLabel comboLabel;
    
    public RectPanel betPanel;
    public TextLabel luckyCardsLabel;
    
    public RectPanel winPanel;
    public RectPanel chatPanel;
    
    /**
     * Rounded frames of the paytable. The paytable layout in draw outlines outerRect in black and
     * innerRect in yellow.
     */
    public RectF innerRect;
    public RectF outerRect;
    
    public RectPanel levelPanel;
    
    public TextLabel firstMessage;
    public TextLabel lastMessage;
    public RectPanel coinsPanel;

    public Button2 profileButton;
    public Button2 dailyTaskButton;
    public Button2 topButton;
    public Button2 drawButton;
    public Button2 dealButton;
    public Button2 maxBetButton;
    public Button2 takeWinButton;
    public Button2 doubleUpButton;
    public Button2 minusButton;
    public Button2 plusButton;
    public Button2 addCoinsButton;
    public Button2 chatButton;

    public Button2[] lockButtons;
    public BlankButton[] blankButtons;

    /**
     * Builds the player state objects in a fixed order. The wallet must exist before PokerMachine,
     * which receives it together with this view and buttonHandler. initPaints runs last and needs
     * only the context.
     */
    public GameView(Context context) {
        super(context);
        mainActivity = (MainActivity) context;

        avatarArray = context.getResources().obtainTypedArray(R.array.avatars);

        Log.d("GameView", "GameView");
        setFocusable(true);
        getHolder().addCallback(this);

        timeoutTimer = new Cooldown(2000L, 1000L);
        profile = new PlayerProfile(context);
        playerState = new CoinWallet(context);
        gameLogic = new PokerMachine(context, this, playerState, buttonHandler);
        
        initPaints();
    }
    
    /**
     * Layout-inflation constructor. It repeats every step of the one-argument form, so a change to
     * either constructor has to be copied to the other.
     */
    public GameView (Context context, AttributeSet attrs) {
        super(context, attrs);
        mainActivity = (MainActivity) context;

        avatarArray = context.getResources().obtainTypedArray(R.array.avatars);

        Log.d("GameView", "GameView");
        setFocusable(true);
        getHolder().addCallback(this);

        timeoutTimer = new Cooldown(2000L, 1000L);
        profile = new PlayerProfile(context);
        playerState = new CoinWallet(context);
        gameLogic = new PokerMachine(context, this, playerState, buttonHandler);
        
        initPaints();
    }
    
    /**
     * Loads the two fonts and eight colours, then builds one Paint for each mix of colour,
     * alignment, style and font that draw and setParamsCard use. Only anti-aliasing, colour,
     * alignment, typeface and style are set here. Every paint given suitsFont is one that
     * setParamsCard assigns to suit letters, including blackRankPaint and redRankPaint.
     */
    public final void initPaints() {

        swissFont = ResourcesCompat.getFont(getContext(), R.font.swiss);
        suitsFont = ResourcesCompat.getFont(getContext(), R.font.suits);

        darkBlueColor = ContextCompat.getColor(getContext(), R.color.colorDBlue);
        blueColor = ContextCompat.getColor(getContext(), R.color.colorBlue);
        yellowColor = ContextCompat.getColor(getContext(), R.color.colorYellow);
        blackColor = ContextCompat.getColor(getContext(), R.color.colorBlack);
        whiteColor = ContextCompat.getColor(getContext(), R.color.colorWhite);
        redColor = ContextCompat.getColor(getContext(), R.color.colorRed);
        orangeColor = ContextCompat.getColor(getContext(), R.color.colorOrange);
        grayColor = ContextCompat.getColor(getContext(), R.color.colorGray);

        // Plain fill for the top and bottom bands drawn behind the panels.
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(blueColor);
        
        goldTextPaint = new Paint();
        goldTextPaint.setAntiAlias(true);
        goldTextPaint.setColor(yellowColor);
        goldTextPaint.setTextAlign(Paint.Align.CENTER);
        goldTextPaint.setTypeface(swissFont);
        
        blackCenterPaint = new Paint();
        blackCenterPaint.setAntiAlias(true);
        blackCenterPaint.setColor(blackColor);
        blackCenterPaint.setTextAlign(Paint.Align.CENTER);
        blackCenterPaint.setTypeface(swissFont);
        
        blackLeftPaint = new Paint();
        blackLeftPaint.setAntiAlias(true);
        blackLeftPaint.setColor(blackColor);
        blackLeftPaint.setTextAlign(Paint.Align.LEFT);
        blackLeftPaint.setTypeface(swissFont);
        
        blackRightPaint = new Paint();
        blackRightPaint.setAntiAlias(true);
        blackRightPaint.setColor(blackColor);
        blackRightPaint.setTextAlign(Paint.Align.RIGHT);
        blackRightPaint.setTypeface(swissFont);
        
        whiteCenterPaint = new Paint();
        whiteCenterPaint.setAntiAlias(true);
        whiteCenterPaint.setColor(whiteColor);
        whiteCenterPaint.setTextAlign(Paint.Align.CENTER);
        whiteCenterPaint.setTypeface(swissFont);
        
        whiteLeftPaint = new Paint();
        whiteLeftPaint.setAntiAlias(true);
        whiteLeftPaint.setColor(whiteColor);
        whiteLeftPaint.setTextAlign(Paint.Align.LEFT);
        whiteLeftPaint.setTypeface(swissFont);
        
        whiteRightPaint = new Paint();
        whiteRightPaint.setAntiAlias(true);
        whiteRightPaint.setColor(whiteColor);
        whiteRightPaint.setTextAlign(Paint.Align.RIGHT);
        whiteRightPaint.setTypeface(swissFont);
        
        whiteLeftValuePaint = new Paint();
        whiteLeftValuePaint.setAntiAlias(true);
        whiteLeftValuePaint.setColor(whiteColor);
        whiteLeftValuePaint.setTextAlign(Paint.Align.LEFT);
        whiteLeftValuePaint.setTypeface(swissFont);
        
        yellowLeftLabelPaint = new Paint();
        yellowLeftLabelPaint.setAntiAlias(true);
        yellowLeftLabelPaint.setColor(yellowColor);
        yellowLeftLabelPaint.setTextAlign(Paint.Align.LEFT);
        yellowLeftLabelPaint.setTypeface(swissFont);
        
        whiteRightValuePaint = new Paint();
        whiteRightValuePaint.setAntiAlias(true);
        whiteRightValuePaint.setColor(whiteColor);
        whiteRightValuePaint.setTextAlign(Paint.Align.RIGHT);
        whiteRightValuePaint.setTypeface(swissFont);
        
        yellowLeftPaint = new Paint();
        yellowLeftPaint.setAntiAlias(true);
        yellowLeftPaint.setColor(yellowColor);
        yellowLeftPaint.setTextAlign(Paint.Align.LEFT);
        yellowLeftPaint.setTypeface(swissFont);
        
        yellowRightPaint = new Paint();
        yellowRightPaint.setAntiAlias(true);
        yellowRightPaint.setColor(yellowColor);
        yellowRightPaint.setTextAlign(Paint.Align.RIGHT);
        yellowRightPaint.setTypeface(swissFont);
        
        blackLeftValuePaint = new Paint();
        blackLeftValuePaint.setAntiAlias(true);
        blackLeftValuePaint.setColor(blackColor);
        blackLeftValuePaint.setTextAlign(Paint.Align.LEFT);
        blackLeftValuePaint.setTypeface(swissFont);
        
        blackRightValuePaint = new Paint();
        blackRightValuePaint.setAntiAlias(true);
        blackRightValuePaint.setColor(blackColor);
        blackRightValuePaint.setTextAlign(Paint.Align.RIGHT);
        blackRightValuePaint.setTypeface(swissFont);
        
        yellowCenterPaint = new Paint();
        yellowCenterPaint.setAntiAlias(true);
        yellowCenterPaint.setColor(yellowColor);
        yellowCenterPaint.setTextAlign(Paint.Align.CENTER);
        yellowCenterPaint.setTypeface(swissFont);
        
        orangeCenterPaint = new Paint();
        orangeCenterPaint.setAntiAlias(true);
        orangeCenterPaint.setColor(orangeColor);
        orangeCenterPaint.setTextAlign(Paint.Align.CENTER);
        orangeCenterPaint.setTypeface(swissFont);
        
        blackCenterTextPaint = new Paint();
        blackCenterTextPaint.setAntiAlias(true);
        blackCenterTextPaint.setColor(blackColor);
        blackCenterTextPaint.setTextAlign(Paint.Align.CENTER);
        blackCenterTextPaint.setTypeface(swissFont);
        
        whiteCenterTextPaint = new Paint();
        whiteCenterTextPaint.setAntiAlias(true);
        whiteCenterTextPaint.setColor(whiteColor);
        whiteCenterTextPaint.setTextAlign(Paint.Align.CENTER);
        whiteCenterTextPaint.setTypeface(swissFont);
        
        // Stroke paints for the paytable frames. The stroke width is left at the Paint default of
        // 0, which Android draws as a one-pixel hairline.
        yellowStrokePaint = new Paint();
        yellowStrokePaint.setAntiAlias(true);
        yellowStrokePaint.setColor(yellowColor);
        yellowStrokePaint.setStyle(Paint.Style.STROKE);
        
        blackStrokePaint = new Paint();
        blackStrokePaint.setAntiAlias(true);
        blackStrokePaint.setColor(blackColor);
        blackStrokePaint.setStyle(Paint.Style.STROKE);
        
        darkBluePaint = new Paint();
        darkBluePaint.setAntiAlias(true);
        darkBluePaint.setColor(darkBlueColor);
        
        grayPaint = new Paint();
        grayPaint.setAntiAlias(true);
        grayPaint.setColor(grayColor);
        
        redCenterPaint = new Paint();
        redCenterPaint.setAntiAlias(true);
        redCenterPaint.setColor(redColor);
        redCenterPaint.setTextAlign(Paint.Align.CENTER);
        redCenterPaint.setTypeface(swissFont);
        
        redCenterFillPaint = new Paint();
        redCenterFillPaint.setAntiAlias(true);
        redCenterFillPaint.setColor(redColor);
        redCenterFillPaint.setTextAlign(Paint.Align.CENTER);
        redCenterFillPaint.setTypeface(swissFont);
        redCenterFillPaint.setStyle(Paint.Style.FILL);
        
        yellowCenterStrokePaint = new Paint();
        yellowCenterStrokePaint.setAntiAlias(true);
        yellowCenterStrokePaint.setColor(yellowColor);
        yellowCenterStrokePaint.setTextAlign(Paint.Align.CENTER);
        yellowCenterStrokePaint.setTypeface(swissFont);
        yellowCenterStrokePaint.setStyle(Paint.Style.STROKE);
        
        blackFillStrokePaint = new Paint();
        blackFillStrokePaint.setAntiAlias(true);
        blackFillStrokePaint.setColor(blackColor);
        blackFillStrokePaint.setTextAlign(Paint.Align.CENTER);
        blackFillStrokePaint.setTypeface(swissFont);
        blackFillStrokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        
        // Red and black paints come in swiss-font and suits-font pairs. For each card,
        // setParamsCard picks the swiss ones for the rank text and the suits-font ones for the
        // suit letters.
        redSuitPaint = new Paint();
        redSuitPaint.setAntiAlias(true);
        redSuitPaint.setColor(redColor);
        redSuitPaint.setTextAlign(Paint.Align.CENTER);
        redSuitPaint.setTypeface(swissFont);
        
        redFacePaint = new Paint();
        redFacePaint.setAntiAlias(true);
        redFacePaint.setColor(redColor);
        redFacePaint.setTextAlign(Paint.Align.CENTER);
        redFacePaint.setTypeface(suitsFont);
        
        redSuitFontPaint = new Paint();
        redSuitFontPaint.setAntiAlias(true);
        redSuitFontPaint.setColor(redColor);
        redSuitFontPaint.setTextAlign(Paint.Align.CENTER);
        redSuitFontPaint.setTypeface(suitsFont);
        
        blackSuitPaint = new Paint();
        blackSuitPaint.setAntiAlias(true);
        blackSuitPaint.setColor(blackColor);
        blackSuitPaint.setTextAlign(Paint.Align.CENTER);
        blackSuitPaint.setTypeface(swissFont);
        
        blackRankPaint = new Paint();
        blackRankPaint.setAntiAlias(true);
        blackRankPaint.setColor(blackColor);
        blackRankPaint.setTextAlign(Paint.Align.CENTER);
        blackRankPaint.setTypeface(suitsFont);
        
        blackSuitFontPaint = new Paint();
        blackSuitFontPaint.setAntiAlias(true);
        blackSuitFontPaint.setColor(blackColor);
        blackSuitFontPaint.setTextAlign(Paint.Align.CENTER);
        blackSuitFontPaint.setTypeface(suitsFont);
        
        redSuitFaceFontPaint = new Paint();
        redSuitFaceFontPaint.setAntiAlias(true);
        redSuitFaceFontPaint.setColor(redColor);
        redSuitFaceFontPaint.setTextAlign(Paint.Align.CENTER);
        redSuitFaceFontPaint.setTypeface(swissFont);
        
        redRankPaint = new Paint();
        redRankPaint.setAntiAlias(true);
        redRankPaint.setColor(redColor);
        redRankPaint.setTextAlign(Paint.Align.CENTER);
        redRankPaint.setTypeface(suitsFont);

        blackSuitFontAltPaint = new Paint();
        blackSuitFontAltPaint.setAntiAlias(true);
        blackSuitFontAltPaint.setColor(blackColor);
        blackSuitFontAltPaint.setTextAlign(Paint.Align.CENTER);
        blackSuitFontAltPaint.setTypeface(swissFont);
        
        blackSuitTypefacePaint = new Paint();
        blackSuitTypefacePaint.setAntiAlias(true);
        blackSuitTypefacePaint.setColor(blackColor);
        blackSuitTypefacePaint.setTextAlign(Paint.Align.CENTER);
        blackSuitTypefacePaint.setTypeface(suitsFont);
    }
    
    /**
     * Static accessors for helpers that hold a reference to the view. They return the values from
     * the last surfaceCreated, and 0 if it has not run yet.
     */
    public static float unit(GameView gameView) {
        return gameView.unit;
    }

    public static float offsetX(GameView gameView) {
        return gameView.offsetX;
    }

    /**
     * Draws the player's picture on a transparent bitmap 24 by 14 units: first a black rounded
     * square, then the avatar scaled inside it and rounded, leaving a thin black rim. With unit 8
     * the bitmap is 192 by 112 px. The small form uses a 12-unit square at x 6 with an 11-unit
     * picture; the large form uses a 14-unit square at x 5 with a 13-unit picture. It calls
     * getBitmapProfile, so it can block on the network.
     */
    public static Bitmap buildAvatar (GameView gameView, boolean useSmallAvatar) {
        
        Bitmap bitmap;
        Bitmap bitmap2;
        Bitmap bitmap3;
        Paint paint;
        Canvas canvas;
        
        // This call may download the picture over HTTP; see getBitmapProfile.
        bitmap2 = gameView.getBitmapProfile();

        if (useSmallAvatar) {
            bitmap3 = Bitmap.createBitmap(
                    (int) (24 * gameView.unit),
                    (int) (14 * gameView.unit),
                    Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap3);
            // Black square from x 6 to 18 and y 1 to 13 units, with corner radius 1.5 units. The
            // 11-unit picture placed at 6.5, 1.5 leaves half a unit of black showing on every
            // side.
            canvas.drawRoundRect(new RectF(6 * gameView.unit, gameView.unit, 12 * gameView.unit + 6 * gameView.unit, 12 * gameView.unit + gameView.unit), 1.5f * gameView.unit, 1.5f * gameView.unit, gameView.blackCenterPaint);
            bitmap = Bitmap.createScaledBitmap(bitmap2, (int) (11 * gameView.unit), (int) (11 * gameView.unit), true);
            canvas.drawBitmap(roundBitmap(bitmap, (int) (1 * gameView.unit)), 6.5f * gameView.unit, 1.5f * gameView.unit, null);
        } else {
            bitmap3 = Bitmap.createBitmap(
                    (int) (24 * gameView.unit),
                    (int) (14 * gameView.unit),
                    Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap3);
            paint = new Paint();
            paint.setAntiAlias(true);
            // The square runs from x 5 to 19 and fills the full 14-unit height. The 13-unit
            // picture at 5.5, 0.5 again leaves a half-unit rim.
            canvas.drawRoundRect(new RectF(5 * gameView.unit, 0, 14 * gameView.unit + 5 * gameView.unit, 14 * gameView.unit), 2 * gameView.unit, 2 * gameView.unit, gameView.blackCenterPaint);
            bitmap = Bitmap.createScaledBitmap(bitmap2, (int) (13 * gameView.unit), (int) (13 * gameView.unit), true);
            canvas.drawBitmap(roundBitmap(bitmap, (int) (1.5 * gameView.unit)), 5.5f * gameView.unit, 0.5f * gameView.unit, null);
        }

        return bitmap3;
    }
    
    /**
     * Returns a new ARGB bitmap of the same size that keeps only the part of the source inside a
     * rounded rectangle of radius roundPixels. It paints an opaque rounded mask, then draws the
     * source with SRC_IN, which keeps source pixels only where the mask has alpha. The grey colour
     * of the mask never shows, and the input bitmap is left unchanged.
     */
    public static Bitmap roundBitmap(Bitmap bitmap, int roundPixels) {

        Bitmap output = 
                Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = roundPixels;

        paint.setAntiAlias(true);
        // Start from fully transparent pixels, so the corners outside the mask stay clear.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);

        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        // The transfer mode must be set after the mask is drawn and before the source is drawn. If
        // it were set earlier, the mask itself would be drawn against an empty canvas and nothing
        // would appear.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        canvas.drawBitmap(bitmap, rect, rect, paint);
        
        return output;
    }
    
    /**
     * Returns the avatar picture. With an empty avatarUrl it uses a bundled picture chosen by
     * playerIcon; otherwise it downloads the picture from avatarUrl. The download uses a blocking
     * HttpURLConnection, and Android refuses network calls on the main thread, so this must run on
     * a background thread. Any IOException, including a malformed URL, falls back to the ic_0
     * drawable.
     */
    public Bitmap getBitmapProfile() {
        
        Resources res = getResources();
        
        // An empty avatarUrl means no network access at all; playerIcon picks an entry of the
        // bundled avatars array.
        if ("".equals(profile.avatarUrl))
            return BitmapFactory.decodeResource(
                    getResources(), avatarArray.getResourceId(profile.playerIcon, -1));

        Bitmap image;

        // Opens the connection for reading only and decodes straight from the stream. The
        // try-with-resources closes the stream first, and the finally block then disconnects,
        // whether or not decoding succeeded.
        try {
            URL myFileUrl = new URL(profile.avatarUrl);
            HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            try (InputStream is = conn.getInputStream()) {
                image = BitmapFactory.decodeStream(is);
            } finally {
                conn.disconnect();
            }

        } catch (IOException ex) {
            return BitmapFactory.decodeResource(res, R.drawable.ic_0);
        }

        // Content that is not a picture falls back to ic_0 as well.
        return image != null ? image : BitmapFactory.decodeResource(res, R.drawable.ic_0);
    }
    
    /**
     * Draws the whole frame itself without calling super.draw, so only this code paints the
     * surface. The middle of the screen depends on the step: steps numbered below stageOne show
     * the paytable, the last winning hand, the lucky cards, the bet and the chat panel; the others
     * show the double-up texts and the win panel. Once ready, the five playing cards and all
     * buttons are drawn in every step, and the buttons come last so they sit on top.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    public void draw(Canvas canvas) {
        
        // Fills the surface every frame, even before ready, so an old frame never stays on screen.
        canvas.drawColor(darkBlueColor);

        if (!ready)
            return;

        // Top band 16 units high and bottom band from 114 units to the bottom edge. Both span the
        // full screen width, not just the table.
        canvas.drawRect(0, 0, screenWidth, 16 * unit, backgroundPaint);
        canvas.drawRect(0, 114 * unit, screenWidth, screenHeight, backgroundPaint);

        levelPanel.draw(canvas);
        coinsPanel.draw(canvas);
        
        canvas.drawBitmap(levelIcon, offsetX + 29 * unit, 7 * unit, null);
        canvas.drawBitmap(coinIcon, offsetX + 78 * unit, 7 * unit, null);
        
        levelValue.drawText(canvas, "" + playerState.level);
        // The coin count shows balanceSnapshot rather than the wallet balance, so the count-ups in
        // updateGame move this number step by step. The level is read directly from playerState.
        coinsValue.drawText(canvas, "" + gameLogic.balanceSnapshot);
        playerNameLabel.drawText(canvas, profile.playerName);
        
        // Only these three steps have a caption; in every other step stateLabel is not drawn.
        if (gameLogic.step == PokerHands.phaseOne)
            stateLabel.drawText(canvas, "GAME OVER");
        else  if (gameLogic.step == PokerHands.modeOne)
            stateLabel.drawText(canvas, "SELECT CARDS");
        else if (gameLogic.step == PokerHands.levelOne)
            stateLabel.drawText(canvas, "SELECT CARD");
        
        // Card i sits at offsetX + (12 + 36i) units, 65 units down, so card 2 starts at 84 units.
        // A value of 0 means no card has been dealt, and it draws the back just like a hidden
        // card.
        for (int index = 0; index < 5; index++) {
            
            if (gameLogic.playingCards.cards[index].hidden 
                    || gameLogic.playingCards.cards[index].value == 0) {

                canvas.drawBitmap(cardBack, offsetX + (12 + 36 * index) * unit, 65 * unit, null);
                
            } else {
                
                //draw playing cards
                setParamsCard(gameLogic.playingCards.cards[index].value);
                // setParamsCard has just filled faceImage, the two texts and the paints. These
                // draws must follow it with no call for another card in between.
                canvas.drawBitmap(cardFace, offsetX + (12 + 36 * index) * unit, 65 * unit, null);
                // Only aces and picture cards set faceImage, so number cards show the plain face.
                if (faceImage != null)
                    canvas.drawBitmap(faceImage, offsetX + (24 + 36 * index) * unit, 68 * unit, null);
                
                // Rank and a small suit letter go in the top-left corner; a larger suit letter
                // near the bottom centre uses faceSuitPaint.
                canvas.drawText(rankText, offsetX + (19 + 36 * index) * unit, 75 * unit, rankPaint);
                canvas.drawText(suitText, offsetX + (19 + 36 * index) * unit, 85 * unit, suitPaint);
                
                canvas.drawText(suitText, offsetX + (28 + 36 * index) * unit, 105 * unit, faceSuitPaint);
                
                // A selected card that is face up gets a caption above it. During double-up the
                // caption is DEALER on card 0 and PLAYER on the chosen card; otherwise it is HOLD.
                if (gameLogic.playingCards.cards[index].selected 
                        && !gameLogic.playingCards.cards[index].hidden) {
                    
                    String label;
                    if (gameLogic.doublingMode) {
                        if (index == 0)
                            label = "DEALER";
                        else
                            label = "PLAYER";
                    } else
                        label = "HOLD";
                    // A black copy half a unit right and down, with the white text drawn on top,
                    // gives a drop shadow. The paytable title and rows use the same two-pass
                    // pattern.
                    canvas.drawText(label, offsetX + (28 + 36 * index) * unit + unit/2, 64 * unit + unit/2, blackCenterTextPaint);
                    canvas.drawText(label, offsetX + (28 + 36 * index) * unit, 64 * unit, whiteCenterTextPaint);
                }
            }
        }

        // Bonus badges cover the bottom of the card from 97 to 106 units and are not shown during
        // double-up. A slot appears only once updateGame has checked it and given it a value above
        // 0.
        if (!gameLogic.doublingMode) {
            // draw bonus
            for (int index = 0; index < 5; index++) {
                if (gameLogic.bonuses.slots[index].checked
                        && gameLogic.bonuses.slots[index].value > 0) {

                    // A plain bonus gets a grey badge with yellow text. A match in the same
                    // position gets a yellow badge with orange and red text.
                    if (gameLogic.bonuses.slots[index].type == BonusHand.TYPE_PLAIN) {

                        canvas.drawRect(offsetX + (12 + 36 * index) * unit, 97 * unit,
                                offsetX + (12 + 36 * index + 31.5f) * unit, 106 * unit, grayPaint);

                        canvas.drawText("BONUS", offsetX + (28 + 36 * index) * unit, 101 * unit, yellowCenterPaint);
                        canvas.drawText("+" + gameLogic.bonuses.slots[index].value, offsetX + (28 + 36 * index) * unit, 105 * unit, goldTextPaint);

                    } else

                        if (gameLogic.bonuses.slots[index].type == BonusHand.TYPE_MATCH) {

                            canvas.drawRect(offsetX + (12 + 36 * index) * unit, 97 * unit,
                                    offsetX + (12 + 36 * index + 31.5f) * unit, 106 * unit, yellowRightPaint);

                            canvas.drawText("BONUS", offsetX + (28 + 36 * index) * unit, 101 * unit, orangeCenterPaint);
                            canvas.drawText("+" + gameLogic.bonuses.slots[index].value, offsetX + (28 + 36 * index) * unit, 105 * unit, redCenterPaint);
                        }
                }
            }
        }

        // The step constants are compared by their order here: every step below stageOne uses the
        // paytable layout. New step values must be numbered with this in mind.
        if (gameLogic.step < PokerHands.stageOne) {
            
            canvas.drawRoundRect(outerRect, 2 * unit, 2 * unit, blackStrokePaint);
            
            // Red bar behind the paytable row of the current hand. Combination v maps to row 9 -
            // v, so combination 9 lights the top row at 21 to 26 units and combination 1 the ninth
            // row at 53 to 58 units.
            if (gameLogic.playingCards.combination > 0) {
                int v = gameLogic.playingCards.combination;
                canvas.drawRect(offsetX + 67 * unit, (21 + (9 - v) * 4) * unit, offsetX + 133 * unit, (26 + (9-v) * 4) * unit, redCenterPaint);
            }
            
            canvas.drawRoundRect(innerRect, 2 * unit, 2 * unit, yellowStrokePaint);
            // Dark-blue strip behind the PAYTABLE title, which is then drawn with its shadow.
            canvas.drawRect(offsetX + 85 * unit, 17 * unit, offsetX + 115 * unit, 21 * unit, darkBluePaint);
            canvas.drawText("PAYTABLE", offsetX + 100 * unit + unit/2, 20 * unit + unit/2, blackCenterTextPaint);
            canvas.drawText("PAYTABLE", offsetX + 100 * unit, 20 * unit, yellowCenterPaint);
            
            // Row i shows handNames[i] and handPayouts[i] times the current bet, so the table
            // rescales whenever the bet changes; payout 4 at bet 3 reads 12. Each row is drawn
            // over a black shadow, in yellow for the current combination and in white otherwise.
            for (int i = 0; i < PokerHands.handNames.length; i++) {
                
                String paytableRow1 = PokerHands.handNames[i];
                canvas.drawText(paytableRow1, offsetX + 70 * unit + unit/2, (25 + i * 4) * unit + unit/2, blackLeftValuePaint);
                String paytableRow2 = "" + (PokerHands.handPayouts[i] * gameLogic.bet);
                canvas.drawText(paytableRow2, offsetX + 130 * unit + unit/2, (25 + i * 4) * unit + unit/2, blackRightValuePaint);
                
                // Same mapping as the red bar: row i belongs to the combination equal to 9 - i.
                if (gameLogic.playingCards.combination > 0 && 9 - i == gameLogic.playingCards.combination) {
                    paytableRow1 = PokerHands.handNames[i];
                    canvas.drawText(paytableRow1, offsetX + 70 * unit, (25 + i * 4) * unit, yellowLeftPaint);
                    paytableRow2 = "" + (PokerHands.handPayouts[i] * gameLogic.bet);
                    canvas.drawText(paytableRow2, offsetX + 130 * unit, (25 + i * 4) * unit, yellowRightPaint);
                } else {
                    paytableRow1 = PokerHands.handNames[i];
                    canvas.drawText(paytableRow1, offsetX + 70 * unit, (25 + i * 4) * unit, whiteLeftValuePaint);
                    paytableRow2 = "" + (PokerHands.handPayouts[i] * gameLogic.bet);
                    canvas.drawText(paytableRow2, offsetX + 130 * unit, (25 + i * 4) * unit, whiteRightValuePaint);
                }
            }
            
            luckyCardsLabel.draw(canvas);
            
            // Shown from the second repeat on. updateGame raises repeatCount for every winning
            // combination above 3 and sets it back to 0 for anything lower.
            if (gameLogic.lastWinHandCards.repeatCount > 1)
                comboLabel.drawText(canvas, "COMBO " + gameLogic.lastWinHandCards.repeatCount + "X");
            
            //draw mini playing cards
            for (int index = 0; index < 5; index++) {
                
                // Last winning hand in the left column, at 4 + 12i units. Only a 0 value shows the
                // back here; the hidden flag is not consulted.
                if (gameLogic.lastWinHandCards.cards[index].value == 0) {
                    
                    canvas.drawBitmap(smallCardBack, offsetX + (4 + 12 * index) * unit, 31 * unit, null);
                    
                } else {
                    
                    setParamsCard(gameLogic.lastWinHandCards.cards[index].value);
                    canvas.drawBitmap(smallCardFace, offsetX + (4 + 12 * index) * unit, 31 * unit, null);
                    canvas.drawText(rankText, offsetX + (7 + 12 * index) * unit, 36 * unit, smallRankPaint);
                    canvas.drawText(suitText, offsetX + (9 + 12 * index) * unit, 44 * unit, smallSuitPaint);
                }
            }
            
            handTitle.draw(canvas);
            
            //draw mini playing cards
            for (int index = 0; index < 5; index++) {
                // Lucky cards in the right column, at 137 + 12i units. Hidden ones stay face down
                // until phaseThree in updateGame turns them over one by one.
                if (gameLogic.luckyCards.cards[index].hidden 
                        || gameLogic.luckyCards.cards[index].value == 0) {

                    canvas.drawBitmap(smallCardBack, offsetX + (137 + 12 * index) * unit, 31 * unit, null);

                } else {
                    setParamsCard(gameLogic.luckyCards.cards[index].value);
                    canvas.drawBitmap(smallCardFace, offsetX + (137 + 12 * index) * unit, 31 * unit, null);
                    canvas.drawText(rankText, offsetX + (140 + 12 * index) * unit, 36 * unit, smallRankPaint);
                    canvas.drawText(suitText, offsetX + (142 + 12 * index) * unit, 44 * unit, smallSuitPaint);
                }
            }
            
            betPanel.draw(canvas);
            
            betLabel.draw(canvas);
            betValue.drawText(canvas, "" + gameLogic.bet);
            
            chatPanel.draw(canvas);
            
            // The two latest chat lines are read from the activity's chat store on every frame.
            firstMessage.drawText(canvas, mainActivity.chatStore.firstMessage);
            lastMessage.drawText(canvas, mainActivity.chatStore.secondMessage);
            
        } else {
            
            // Double-up layout: three fixed texts, then a status line chosen by step. levelTwo
            // shows no line and levelThree shows the tie text. stageTwo and stageThree also show
            // none. Any other step shows the offer to double with twice the current win. In
            // levelOne, where the player must pick a card, the question mark is dropped.
            ifText0.draw(canvas);
            ifText1.draw(canvas);
            ifText2.draw(canvas);
            
            if (gameLogic.step != PokerHands.levelTwo) {
                
                if (gameLogic.step == PokerHands.levelThree)
                
                    messageText.drawText(canvas, "TIE! TRY AGAIN");
                
                else
                    
                if (gameLogic.step != PokerHands.stageTwo
                        & gameLogic.step != PokerHands.stageThree) {
                    
                    // The offer is drawn only while timeoutTimer is active, so the line comes and
                    // goes as updateGame restarts the timer.
                    if (timeoutTimer.isActive()) {
                        if (gameLogic.step == PokerHands.levelOne)
                            messageText.drawText(canvas, "DOUBLE UP TO " + (gameLogic.win * 2));
                        else
                            messageText.drawText(canvas, "DOUBLE UP TO " + (gameLogic.win * 2) + "?");
                    }
                }
            }
            
            // Win panel and result label frame the lastWin figure below.
            winPanel.draw(canvas);
            resultLabel.draw(canvas);
            // lastWin is the figure the count animations move. The panel shows the win rising in
            // stageTwo and falling in stageThree.
            lastWinLabel.drawText(canvas, "" + gameLogic.lastWin);
        }
        
        // Coin prompt in the idle step, over a dark band from 80 to 93 units across the full
        // width, shown only while timeoutTimer is active. With a balance of 0 it asks for coins
        // instead of offering to play the stake.
        if (gameLogic.step == PokerHands.phaseOne && timeoutTimer.isActive()) {
            canvas.drawRect(0, 87 * unit - 7 * unit, screenWidth, 87 * unit + 6 * unit, darkBluePaint);
            if (playerState.getBalance() > 0)
                coinsHint.drawText(canvas, "PLAY " + gameLogic.stake + " COINS");
            else
                coinsHint.drawText(canvas, "INSERT COINS");
        }
        
        
        // Buttons come last so they are painted over the cards and panels.
        for (int i = 0; i < buttonHandler.buttons.size(); i++)
            buttonHandler.buttons.get(i).draw(canvas);
    }
    
    /**
     * Turns a card value into the shared rankText, suitText and faceImage fields and the five
     * paint fields. The suit is given by the decimal place of the rank: 1 to 13 are clubs,
     * hundreds are diamonds, ten-thousands are hearts and millions are spades. The rank is the
     * value divided by 1, 100, 10000 or 1000000. For example, 120000 gives rank 12, the text Q,
     * heartQueenImage and red paints. Ranks 1, 11, 12 and 13 become A, J, Q and K with a picture;
     * ranks 2 to 10 keep their number.
     */
    private void setParamsCard(int value) {
        
        // Cleared first so that a number card never shows the previous card's picture. A value
        // that fits none of the ranges below keeps the texts and paints from the previous call.
        faceImage = null;
        
        // Spades are tested by a lower bound only, so any value of 1000000 or more is read as
        // spades.
        if (value >= 1000000) {
            
            int v = value / 1000000;
            
            rankText = Long.toString(v);
            suitText = "s";
            
            if (v == 1) {
                rankText = "A";
                faceImage = spadeAceImage;
            }
        
            if (v == 13) {
                rankText = "K";
                faceImage = spadeKingImage;
            }
            
            if (v == 12) {
                rankText = "Q";
                faceImage = spadeQueenImage;
            }
            
            if (v == 11) {
                rankText = "J";
                faceImage = spadeJackImage;
            }
            
            // Black suits use swiss-font paints for the ranks and suits-font paints for the suit
            // letters; hearts and diamonds use the red counterparts.
            smallRankPaint = blackSuitFontAltPaint;
            rankPaint = blackSuitPaint;
            smallSuitPaint = blackSuitTypefacePaint;
            suitPaint = blackRankPaint;
            faceSuitPaint = blackSuitFontPaint;
            
        } else {
            
            // Hearts cover 10000 to 130000 inclusive, and diamonds below cover 100 to 1300. A
            // value between the ranges, such as 5000, matches no suit at all.
            if (value <= 130000 & value >= 10000) {
                
                int v = value / 10000;
                
                rankText = Long.toString(v);
                suitText = "h";

                if (v == 1) {
                    rankText = "A";
                    faceImage = heartAceImage;
                }

                if (v == 13) {
                    rankText = "K";
                    faceImage = heartKingImage;
                }

                if (v == 12) {
                    rankText = "Q";
                    faceImage = heartQueenImage;
                }

                if (v == 11) {
                    rankText = "J";
                    faceImage = heartJackImage;
                }
                
                smallRankPaint = redSuitFaceFontPaint;
                rankPaint = redSuitPaint;
                smallSuitPaint = redRankPaint;
                suitPaint = redFacePaint;
                faceSuitPaint = redSuitFontPaint;
                
            } else {
                if (value <= 1300 & value >= 100) {

                    int v = value / 100;

                    rankText = Long.toString(v);
                    suitText = "d";

                    if (v == 1) {
                        rankText = "A";
                        faceImage = diamondAceImage;
                    }

                    if (v == 13) {
                        rankText = "K";
                        faceImage = diamondKingImage;
                    }

                    if (v == 12) {
                        rankText = "Q";
                        faceImage = diamondQueenImage;
                    }

                    if (v == 11) {
                        rankText = "J";
                        faceImage = diamondJackImage;
                    }
                    
                    smallRankPaint = redSuitFaceFontPaint;
                    rankPaint = redSuitPaint;
                    smallSuitPaint = redRankPaint;
                    suitPaint = redFacePaint;
                    faceSuitPaint = redSuitFontPaint;
                    
                } else {
                    if (value <= 13 & value >= 1) {

                        int v = value;

                        rankText = Long.toString(v);
                        suitText = "c";

                        if (v == 1) {
                            rankText = "A";
                            faceImage = clubAceImage;
                        }

                        if (v == 13) {
                            rankText = "K";
                            faceImage = clubKingImage;
                        }

                        if (v == 12) {
                            rankText = "Q";
                            faceImage = clubQueenImage;
                        }

                        if (v == 11) {
                            rankText = "J";
                            faceImage = clubJackImage;
                        }
                        
                        smallRankPaint = blackSuitFontAltPaint;
                        rankPaint = blackSuitPaint;
                        smallSuitPaint = blackSuitTypefacePaint;
                        suitPaint = blackRankPaint;
                        faceSuitPaint = blackSuitFontPaint;
                    }
                }
            }
        }
    }
    
    /**
     * Passes a message from TouchController to PokerMachine.navigate and logs it under the
     * onActionUp tag. No step or checksum test is made here.
     */
    @Override
    public void logInfo(String message) {
        gameLogic.navigate(message);
        Log.d("onActionUp", message + "");
    }

    /**
     * Main input handler. TouchController passes the name of the pressed button, which is compared
     * with its action constants. Input is accepted only in the four steps where the player has a
     * choice, and each branch then checks the exact step it needs. Holds and bet changes fall
     * through to updateChecksum at the end. Actions that start an animation set a new step and
     * return before reaching it.
     */
    @Override
    public void logWarning(String message) {
        
        // The | operators evaluate all four comparisons. In any other step, such as an animation
        // step, every button press is ignored.
        if (this.gameLogic.step == PokerHands.phaseOne 
                |   this.gameLogic.step == PokerHands.modeOne 
                |   this.gameLogic.step == PokerHands.stageOne 
                |   this.gameLogic.step == PokerHands.levelOne) {
            
            // If the machine state no longer matches its checksum, the state is reloaded and the
            // press is dropped, so no action runs on data that failed the check.
            if (!gameLogic.isChecksumValid()) {
                gameLogic.loadState();
                return;
            }
                
            // Lock buttons toggle the hold flag of a lucky card, and only while idle. At the next
            // deal, held lucky cards stay and the others are replaced.
            if (message.equals(TouchController.lockActions[0])) {
                if (gameLogic.step != PokerHands.phaseOne)
                    return;
                gameLogic.soundPlayer.playHold();
                gameLogic.luckyCards.cards[0].selected = !gameLogic.luckyCards.cards[0].selected;
            } else if (message.equals(TouchController.lockActions[1])) {
                if (gameLogic.step != PokerHands.phaseOne)
                    return;
                gameLogic.soundPlayer.playHold();
                gameLogic.luckyCards.cards[1].selected = !gameLogic.luckyCards.cards[1].selected;
            } else if (message.equals(TouchController.lockActions[2])) {
                if (gameLogic.step != PokerHands.phaseOne)
                    return;
                gameLogic.soundPlayer.playHold();
                gameLogic.luckyCards.cards[2].selected = !gameLogic.luckyCards.cards[2].selected;
            } else if (message.equals(TouchController.lockActions[3])) {
                if (gameLogic.step != PokerHands.phaseOne)
                    return;
                gameLogic.soundPlayer.playHold();
                gameLogic.luckyCards.cards[3].selected = !gameLogic.luckyCards.cards[3].selected;
            } else if (message.equals(TouchController.lockActions[4])) {
                if (gameLogic.step != PokerHands.phaseOne)
                    return;
                gameLogic.soundPlayer.playHold();
                gameLogic.luckyCards.cards[4].selected = !gameLogic.luckyCards.cards[4].selected;
            } else if (message.equals(TouchController.plusBetAction)) {
                if (gameLogic.step != PokerHands.phaseOne)
                    return;
                
                gameLogic.soundPlayer.playNextCoin();
                if (gameLogic.bet >= gameLogic.stake)
                    gameLogic.bet = 1;
                else
                    gameLogic.bet++;
            } else if (message.equals(TouchController.minusBetAction)) {
                if (gameLogic.step != PokerHands.phaseOne)
                    return;
                
                gameLogic.soundPlayer.playPreviousCoin();
                
                if (gameLogic.bet > 1)
                    gameLogic.bet--;
                else
                    gameLogic.bet = gameLogic.stake;
            } else if (message.equals(TouchController.maxBetAction)) {
                if (gameLogic.step != PokerHands.phaseOne)
                    return;
                
                if (gameLogic.wallet.getBalance() > 0) {
                    gameLogic.soundPlayer.playMaxBet();
                    
                    if (gameLogic.wallet.getBalance() > gameLogic.stake)
                        gameLogic.bet = gameLogic.stake;
                    else
                        gameLogic.bet = gameLogic.wallet.getBalance();
                }
            } else if (message.equals(TouchController.dealAction)) {
                // The deal is refused unless the game is idle, the bet is within stake and the
                // wallet holds at least the bet. Because | is used, all four tests are evaluated.
                if (gameLogic.step != PokerHands.phaseOne | gameLogic.bet > gameLogic.stake
                        | gameLogic.wallet.getBalance() <= 0 | gameLogic.wallet.getBalance() < gameLogic.bet)
                    return;

                //grab coins
                CoinWallet wallet = gameLogic.wallet;
                // The bet is added to coinsIn only when the wallet's checksum holds, and the
                // checksum is refreshed before saving. A wallet that fails the check is reset
                // instead, and the round still goes on.
                if (wallet.isChecksumValid()) {
                    wallet.coinsIn += gameLogic.bet;
                    wallet.updateChecksum();
                    wallet.save();
                } else
                    wallet.reset();
                // pendingCount drives the coin count in phaseTwo, which lowers balanceSnapshot by
                // the bet before the real balance is read back.
                gameLogic.pendingCount = gameLogic.bet;
                gameLogic.lastWin = 0;
                
                //discard old hand
                for (int i = 0; i < 5; i++) {
                    // A 0 value means the lucky row has never been dealt, so the loop stops there.
                    // Otherwise each lucky card that is not held is hidden, so that phaseThree can
                    // turn over the new ones one by one.
                    if (gameLogic.luckyCards.cards[i].value == 0)
                        break;
                    if (!gameLogic.luckyCards.cards[i].selected)
                        gameLogic.luckyCards.cards[i].hidden = true;
                }
                
                //reset win
                gameLogic.win = 0;
                
                //discard playing
                gameLogic.playingCards.combination = 0;
                // The playing cards are emptied and hidden; a value of 0 is what the deal loop
                // below waits to replace.
                for (int i = 0; i < 5; i++) {

                    gameLogic.playingCards.cards[i].value = 0;
                    gameLogic.playingCards.cards[i].hidden = true;
                    gameLogic.playingCards.cards[i].selected = false;
                }
                // Bonus slots are cleared and double-up mode is switched off, so draw shows HOLD
                // captions and bonus badges again.
                gameLogic.bonuses.reset();
                gameLogic.setDoublingMode(false);
                
                //fill empty
                if (gameLogic.luckyCards.cards[0].value == 0) {

                    // The 52 card values in the encoding that setParamsCard reads: 13 ranks in
                    // each of four decimal places. A card that is taken is overwritten with 0, so
                    // it cannot be dealt twice from the same deck.
                    int[] deck = new int[]{
                            1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 100, 200, 300, 400, 500, 600, 700, 800, 900, 1000, 1100, 1200, 1300,
                            10000, 20000, 30000, 40000, 50000, 60000, 70000, 80000, 90000, 100000, 110000, 120000, 130000,
                            1000000, 2000000, 3000000, 4000000, 5000000, 6000000, 7000000, 8000000, 9000000, 10000000, 11000000, 12000000, 13000000
                    };
                    // For each of the five cards, the search starts one past a random index and
                    // walks forward, wrapping from 52 back to 0. It repeats while the value it
                    // picked up is 0, so it takes the first card still in the deck. All five lucky
                    // cards therefore differ.
                    for (int i = 0; i < 5; i++) {
                        Random r = new Random();
                        int value;
                        int index = r.nextInt(52);
                        while (gameLogic.luckyCards.cards[i].value == 0) {
                            index++;
                            if (index == 52)
                                index = 0;
                            value = deck[index];
                            gameLogic.luckyCards.cards[i].value = value;
                            deck[index] = 0;
                        }
                    }
                } else {

                    // refill the lucky cards that are not held, skipping cards already in the hand
                    int[] deck = new int[]{
                            1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 100, 200, 300, 400, 500, 600, 700, 800, 900, 1000, 1100, 1200, 1300,
                            10000, 20000, 30000, 40000, 50000, 60000, 70000, 80000, 90000, 100000, 110000, 120000, 130000,
                            1000000, 2000000, 3000000, 4000000, 5000000, 6000000, 7000000, 8000000, 9000000, 10000000, 11000000, 12000000, 13000000
                    };
                    // Every current lucky card, held or not, is removed from the deck first. A
                    // refilled card can then neither copy a held card nor repeat the card it
                    // replaces.
                    for (int i = 0; i < 5; i++) {
                        for (int a = 0; a < deck.length; a++) {
                            if (gameLogic.luckyCards.cards[i].value == deck[a]) {
                                deck[a] = 0;
                                break;
                            }
                        }
                    }

                    // Slots 0 to 4 hold the current row. Slots 5 to 9 get five new distinct values
                    // from the same wrap-around search. Card i, if not held, then takes hand[5 +
                    // i].
                    int[] hand = new int[10];
                    hand[0] = gameLogic.luckyCards.cards[0].value;
                    hand[1] = gameLogic.luckyCards.cards[1].value;
                    hand[2] = gameLogic.luckyCards.cards[2].value;
                    hand[3] = gameLogic.luckyCards.cards[3].value;
                    hand[4] = gameLogic.luckyCards.cards[4].value;

                    //get random value
                    for (int i = 5; i < hand.length; i++) {

                        Random r = new Random();
                        int value;
                        int index = r.nextInt(52);
                        while (hand[i] == 0) {
                            index++;
                            if (index == 52)
                                index = 0;
                            value = deck[index];
                            hand[i] = value;
                            deck[index] = 0;
                        }
                    }

                    for (int i = 0; i < 5; i++) {
                        if (!gameLogic.luckyCards.cards[i].selected)
                            gameLogic.luckyCards.cards[i].value = hand[5 + i];
                    }
                }
                
                //deal playing
                int[] deck = new int[]{
                        1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 100, 200, 300, 400, 500, 600, 700, 800, 900, 1000, 1100, 1200, 1300,
                        10000, 20000, 30000, 40000, 50000, 60000, 70000, 80000, 90000, 100000, 110000, 120000, 130000,
                        1000000, 2000000, 3000000, 4000000, 5000000, 6000000, 7000000, 8000000, 9000000, 10000000, 11000000, 12000000, 13000000
                };
                // Playing cards come from a fresh full deck, separate from the lucky cards, so a
                // playing card can equal a lucky card. That equality is what earns a bonus in
                // modeThree.
                for (int i = 0; i < 5; i++) {
                    Random r = new Random();
                    int value;
                    int index = r.nextInt(52);
                    while (gameLogic.playingCards.cards[i].value == 0) {
                        index++;
                        if (index == 52)
                            index = 0;
                        value = deck[index];
                        gameLogic.playingCards.cards[i].value = value;
                        deck[index] = 0;
                    }
                }
                
                // While the cards are dealt, the lock buttons disappear, the bet buttons are
                // disabled and deal is replaced by a disabled draw button. phaseFour enables draw
                // once every playing card is face up.
                gameLogic.controls.buttonsByName.get(TouchController.lockActions[0]).visible = false;
                gameLogic.controls.buttonsByName.get(TouchController.lockActions[1]).visible = false;
                gameLogic.controls.buttonsByName.get(TouchController.lockActions[2]).visible = false;
                gameLogic.controls.buttonsByName.get(TouchController.lockActions[3]).visible = false;
                gameLogic.controls.buttonsByName.get(TouchController.lockActions[4]).visible = false;
                gameLogic.controls.buttonsByName.get(TouchController.minusBetAction).enabled = false;
                gameLogic.controls.buttonsByName.get(TouchController.plusBetAction).enabled = false;
                gameLogic.controls.buttonsByName.get(TouchController.maxBetAction).enabled = false;
                gameLogic.controls.buttonsByName.get(TouchController.dealAction).visible = false;
                gameLogic.controls.buttonsByName.get(TouchController.drawAction).visible = true;
                gameLogic.controls.buttonsByName.get(TouchController.drawAction).enabled = false;

                // updateGame times each animation step from gameLogic.lastTimeMillis, so markTime
                // is called before every move into a timed step.
                gameLogic.markTime();
                gameLogic.setStep(PokerHands.phaseTwo);
                return;
            } else if (message.equals(TouchController.cardActions[0])) {
                if (gameLogic.step != PokerHands.modeOne)
                    return;
                gameLogic.soundPlayer.playHold();
                gameLogic.playingCards.cards[0].selected = !gameLogic.playingCards.cards[0].selected;
            } else if (message.equals(TouchController.cardActions[1])) {
                // Cards 1 to 4 either toggle their hold during the draw or, in levelOne, become
                // the player's double-up pick. levelTwo later looks for that pick as the selected
                // card among 1 to 4.
                if (gameLogic.step == PokerHands.modeOne) {
                    gameLogic.soundPlayer.playHold();
                    gameLogic.playingCards.cards[1].selected = !gameLogic.playingCards.cards[1].selected;
                } else if (gameLogic.step == PokerHands.levelOne) {
                    gameLogic.selectCard(1);
                    gameLogic.markTime();
                    gameLogic.setStep(PokerHands.levelTwo);
                    return;
                } else
                    return;
            } else if (message.equals(TouchController.cardActions[2])) {
                if (gameLogic.step == PokerHands.modeOne) {
                    gameLogic.soundPlayer.playHold();
                    gameLogic.playingCards.cards[2].selected = !gameLogic.playingCards.cards[2].selected;
                } else if (gameLogic.step == PokerHands.levelOne) {
                    gameLogic.selectCard(2);
                    gameLogic.markTime();
                    gameLogic.setStep(PokerHands.levelTwo);
                    return;
                } else
                    return;
            } else if (message.equals(TouchController.cardActions[3])) {
                if (gameLogic.step == PokerHands.modeOne) {
                    gameLogic.soundPlayer.playHold();
                    gameLogic.playingCards.cards[3].selected = !gameLogic.playingCards.cards[3].selected;
                } else if (gameLogic.step == PokerHands.levelOne) {
                    gameLogic.selectCard(3);
                    gameLogic.markTime();
                    gameLogic.setStep(PokerHands.levelTwo);
                    return;
                } else
                    return;
            } else if (message.equals(TouchController.cardActions[4])) {
                if (gameLogic.step == PokerHands.modeOne) {
                    gameLogic.soundPlayer.playHold();
                    gameLogic.playingCards.cards[4].selected = !gameLogic.playingCards.cards[4].selected;
                } else if (gameLogic.step == PokerHands.levelOne) {
                    gameLogic.selectCard(4);
                    gameLogic.markTime();
                    gameLogic.setStep(PokerHands.levelTwo);
                    return;
                } else
                    return;
            } else if (message.equals(TouchController.drawAction)) {
                if (gameLogic.step != PokerHands.modeOne)
                    return;
                
                gameLogic.playingCards.combination = 0;
                for (int i = 0; i < 5; i++)
                    if (!gameLogic.playingCards.cards[i].selected)
                        gameLogic.playingCards.cards[i].hidden = true;

                gameLogic.redrawHand();

                gameLogic.controls.buttonsByName.get(TouchController.drawAction).enabled = false;
                gameLogic.markTime();
                gameLogic.setStep(PokerHands.modeTwo);
                return;
            } else if (message.equals(TouchController.takeWinAction)) {
                if (gameLogic.step != PokerHands.stageOne)
                    return;
                
                if (gameLogic.win > 2500)
                    gameLogic.gameView.mainActivity.syncPlayerData(gameLogic.win);
                
                CoinWallet wallet = gameLogic.wallet;
                if (wallet.isChecksumValid()) {
                    wallet.coinsOut += gameLogic.win;
                    wallet.updateChecksum();
                    wallet.save();
                } else
                    wallet.reset();
                gameLogic.pendingCount = gameLogic.win;
                
                // Both choice buttons are disabled, so the win cannot be taken or doubled a second
                // time during the count.
                gameLogic.controls.buttonsByName.get(TouchController.doubleUpAction).enabled = false;
                gameLogic.controls.buttonsByName.get(TouchController.takeWinAction).enabled = false;
                gameLogic.markTime();
                gameLogic.setStep(PokerHands.stageThree);
                return;
            } else if (message.equals(TouchController.doubleUpAction)) {
                if (gameLogic.step != PokerHands.stageOne)
                    return;
                
                gameLogic.setDoublingMode(true);
                
                //discard playing
                for (int i = 0; i < 5; i++) {
                    gameLogic.playingCards.cards[i].value = 0;
                    gameLogic.playingCards.cards[i].hidden = true;
                    gameLogic.playingCards.cards[i].selected = false;
                }

                //add playing single 
                int[] deck = new int[]{
                        1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 100, 200, 300, 400, 500, 600, 700, 800, 900, 1000, 1100, 1200, 1300,
                        10000, 20000, 30000, 40000, 50000, 60000, 70000, 80000, 90000, 100000, 110000, 120000, 130000,
                        1000000, 2000000, 3000000, 4000000, 5000000, 6000000, 7000000, 8000000, 9000000, 10000000, 11000000, 12000000, 13000000
                };
                Random r = new Random();
                int value;
                int index = r.nextInt(52);
                value = deck[index];
                gameLogic.playingCards.cards[0].value = value;
                gameLogic.playingCards.cards[0].selected = true;
                
                gameLogic.controls.buttonsByName.get(TouchController.doubleUpAction).enabled = false;
                gameLogic.controls.buttonsByName.get(TouchController.takeWinAction).enabled = false;
                gameLogic.markTime();
                gameLogic.setStep(PokerHands.stageFour);
                return;
            } else
                return;
            
            // Only branches that do not return reach this line, which are the holds and the bet
            // changes. Their edits go into the checksum that the next press checks.
            gameLogic.updateChecksum();
        }
    }
    
    /**
     * Touches are handled only once ready is set. A press and a release are passed to
     * TouchController, moves are swallowed, and any other action goes to the SurfaceView default.
     * A NullPointerException from the controller is printed, and the event still counts as
     * handled. getAction is compared as a whole, so the pointer actions of a second finger go to
     * the default handler.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (ready) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                try {
                    buttonHandler.onPress(event);
                } catch (NullPointerException npe) {
                    npe.printStackTrace();
                }
                return true;
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                try {
                    buttonHandler.onRelease(event);
                } catch (NullPointerException npe) {
                    npe.printStackTrace();
                }
                return true;
            }
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                return true;
            }
            return super.onTouchEvent(event);
        }
        // Before ready, returning false tells the framework that this view did not take the
        // gesture, so it does not receive the rest of that gesture.
        return false;
    }
    
    /**
     * A size change is only logged. The layout values are computed in surfaceCreated, so a resize
     * without a new surface keeps the old unit.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d("surfaceChanged", "surfaceChanged");
    }
    
    /**
     * Derives the layout from the surface: unit is the height divided by 130, and the table is 200
     * units wide, centred by offsetX. For a 2340 by 1080 surface, unit is about 8.31 px, the table
     * is 1661.5 px wide and offsetX is about 339.2 px. On first creation GameViewInitializer sets
     * the view up on a background thread. On later ones the buttons are updated, and the game
     * restarts if the avatar changed. A new GameThread is started each time, because
     * surfaceDestroyed ends the previous one.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d("surfaceCreated", "surfaceCreated");
        screenWidth = holder.getSurfaceFrame().width();
        screenHeight = holder.getSurfaceFrame().height();
        surfaceHeight = screenHeight;
        unit = surfaceHeight / 130;
        tableWidth = 200 * unit;
        // A screen narrower than 200 units makes leftOver negative, and the edges of the table
        // then fall off the screen.
        float leftOver = screenWidth - tableWidth;
        offsetX = leftOver / 2;
        textSize = 5 * unit;
        smallTextSize = 4 * unit;
        largeTextSize = 8 * unit;
        
        if (ready) {
            gameLogic.updateButtons();
            if (profile.avatarUpdated)
                startGame();
        } else
            new Thread(new GameViewInitializer(this)).start();
        
        gameThread = new GameThread(this, holder);
        gameThread.running = true;
        gameThread.start();
    }
    
    /**
     * Clears running and waits for the render thread to end, trying again after an interruption.
     * Nothing may draw to the surface once this callback returns.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d("surfaceDestroyed", "surfaceDestroyed");
        
        boolean retry = true;
        while(retry){
            try{
                gameThread.running = false;
                gameThread.join();
                retry = false;
            }catch(InterruptedException ex){ex.printStackTrace();}
        }
    }
    
    /**
     * Runs StartGameTask on a new thread each time it is called; surfaceCreated calls it when the
     * avatar has been updated.
     */
    public void startGame() {
        new Thread(new StartGameTask(this)).start();
    }
    
    /**
     * Moves the timed part of the game forward by one small step per call, then returns. Each step
     * waits out its delay since gameLogic.lastTimeMillis, then turns over one card or moves one
     * chunk of coins, and calls setStep once its phase is finished. The steps chain together:
     * phaseTwo takes coins in, phaseThree shows the lucky cards, phaseFour the playing cards,
     * modeTwo the redraw and score, modeThree the bonuses, stageTwo counts the win up and
     * stageThree pays it out. stageFour, levelTwo and levelThree run the double-up round.
     */
    public void updateGame() {

        // Restarted before the ready check, so the prompt timer keeps running during start-up too.
        timeoutTimer.restartIfElapsed();
        
        if (!ready)
            return;
        
        if (gameLogic.step == PokerHands.phaseTwo) {
            // Coin chunks are at least 25 ms apart.
            if (System.currentTimeMillis() - gameLogic.lastTimeMillis <= 25)
                return;
            
            // Each chunk is the largest power of ten strictly below pendingCount, down to 10,
            // followed by single coins. A bet of 250 moves as two 100s, four 10s and ten 1s, which
            // is sixteen chunks.
            if (gameLogic.pendingCount > 0) {
                
                gameLogic.soundPlayer.playFirstCoin();
                
                //animate
                if (gameLogic.pendingCount > 1000000) {
                    gameLogic.pendingCount -= 1000000;
                    gameLogic.balanceSnapshot -= 1000000;
                } else if (gameLogic.pendingCount > 100000) {
                    gameLogic.pendingCount -= 100000;
                    gameLogic.balanceSnapshot -= 100000;
                } else if (gameLogic.pendingCount > 10000) {
                    gameLogic.pendingCount -= 10000;
                    gameLogic.balanceSnapshot -= 10000;
                } else if (gameLogic.pendingCount > 1000) {
                    gameLogic.pendingCount -= 1000;
                    gameLogic.balanceSnapshot -= 1000;
                } else if (gameLogic.pendingCount > 100) {
                    gameLogic.pendingCount -= 100;
                    gameLogic.balanceSnapshot -= 100;
                } else if (gameLogic.pendingCount > 10) {
                    gameLogic.pendingCount -= 10;
                    gameLogic.balanceSnapshot -= 10;
                } else {
                    gameLogic.pendingCount--;
                    gameLogic.balanceSnapshot--;
                }
                gameLogic.markTime();
                return;
            }
            
            // After the count, the snapshot is read back from the wallet, so the shown figure
            // matches the wallet whatever the animation subtracted.
            gameLogic.balanceSnapshot = playerState.getBalance();
            gameLogic.setStep(PokerHands.phaseThree);
            
        } else if (gameLogic.step == PokerHands.phaseThree) {
            // Turns over the first hidden lucky card every 50 ms, then moves on to phaseFour when
            // none is left. Held lucky cards were never hidden, so only the new ones are turned
            // over.
            if (System.currentTimeMillis() - gameLogic.lastTimeMillis > 50) {
                for (int i = 0; i < 5; i++)
                    if (gameLogic.luckyCards.cards[i].hidden) {
                        gameLogic.luckyCards.cards[i].hidden = false;
                        gameLogic.soundPlayer.playSmallCard();
                        gameLogic.markTime();
                        return;
                    }
            } else
                return;
            
            gameLogic.markTime();
            gameLogic.setStep(PokerHands.phaseFour);
            
        } else if (gameLogic.step == PokerHands.phaseFour) {
            // Same reveal for the playing cards at 100 ms each. Then the hand is scored and the
            // draw button is enabled for modeOne.
            if (System.currentTimeMillis() - gameLogic.lastTimeMillis > 100) {
                for (int i = 0; i < 5; i++)
                    if (gameLogic.playingCards.cards[i].hidden) {
                        gameLogic.playingCards.cards[i].hidden = false;
                        gameLogic.soundPlayer.playBigCard();
                        gameLogic.markTime();
                        return;
                    }
            } else
                return;
            
            // A result of 0 counts as no win. Higher values select paytable rows, as described in
            // draw.
            gameLogic.playingCards.combination = gameLogic.evaluateHand(gameLogic.playingCards);
            if (gameLogic.playingCards.combination > 0)
                gameLogic.soundPlayer.playCombination();
            
            buttonHandler.buttonsByName.get(TouchController.drawAction).enabled = true;
            gameLogic.markTime();
            gameLogic.setStep(PokerHands.modeOne);
            
        } else if (gameLogic.step == PokerHands.modeTwo) {
            // Turns over the redrawn cards and scores the final hand. A winning hand is copied
            // into lastWinHandCards for the left column of the paytable layout.
            if (System.currentTimeMillis() - gameLogic.lastTimeMillis > 100) {
                for (int i = 0; i < 5; i++)
                    if (gameLogic.playingCards.cards[i].hidden) {
                        gameLogic.playingCards.cards[i].hidden = false;
                        gameLogic.soundPlayer.playBigCard();
                        gameLogic.markTime();
                        return;
                    }
            } else
                return;
            
            gameLogic.playingCards.combination = gameLogic.evaluateHand(gameLogic.playingCards);
            if (gameLogic.playingCards.combination > 0)
                gameLogic.soundPlayer.playCombination();
            
            if (gameLogic.playingCards.combination > 0) {
                
                for (int i = 0; i < 5; i++)
                    gameLogic.lastWinHandCards.cards[i].copyFrom(gameLogic.playingCards.cards[i]);
                gameLogic.lastWinHandCards.combination = gameLogic.playingCards.combination;

                // Combinations above 3 extend the combo streak, and they are reported to the
                // activity together with all five card values. A lower win or a loss sets the
                // streak back to 0, so COMBO appears only after consecutive high hands.
                if (gameLogic.playingCards.combination > 3) {
                    gameLogic.lastWinHandCards.repeatCount++;
                    gameLogic.gameView.mainActivity.submitGameResult(
                            gameLogic.lastWinHandCards.combination, gameLogic.lastWinHandCards.repeatCount,
                            gameLogic.lastWinHandCards.cards[0].value, gameLogic.lastWinHandCards.cards[1].value, gameLogic.lastWinHandCards.cards[2].value, gameLogic.lastWinHandCards.cards[3].value, gameLogic.lastWinHandCards.cards[4].value);
                }
                else
                    gameLogic.lastWinHandCards.repeatCount = 0;
            } else
                gameLogic.lastWinHandCards.repeatCount = 0;
            
            // With no win, the idle controls return and the game goes straight back to phaseOne,
            // with no count and no bonus check.
            if (gameLogic.playingCards.combination == 0) {
                
                gameLogic.controls.buttonsByName.get(TouchController.minusBetAction).enabled = true;
                gameLogic.controls.buttonsByName.get(TouchController.plusBetAction).enabled = true;
                gameLogic.controls.buttonsByName.get(TouchController.maxBetAction).enabled = true;
                gameLogic.controls.buttonsByName.get(TouchController.dealAction).visible = true;
                gameLogic.controls.buttonsByName.get(TouchController.drawAction).visible = false;
                gameLogic.controls.buttonsByName.get(TouchController.drawAction).enabled = false;
                gameLogic.controls.buttonsByName.get(TouchController.chatAction).visible = true;
                gameLogic.setStep(PokerHands.phaseOne);

            } else {
                
                // The win is the bet times handPayouts[9 - combination], the same entry the
                // paytable shows in row 9 - combination. Combination 2 at bet 4 pays four times
                // handPayouts[7].
                gameLogic.win = gameLogic.bet * PokerHands.handPayouts[8 - (gameLogic.playingCards.combination - 1)];
                gameLogic.markTime();
                gameLogic.setStep(PokerHands.modeThree);
            }
            
        } else if (gameLogic.step == PokerHands.modeThree) {
            // One bonus slot is settled per pass. Slot i compares playing card i with each lucky
            // card. The same value in the same position gives a match bonus of 5 times bet times
            // the hand's payout. The same value in another position gives a plain bonus of bet
            // times payout. At bet 2 and payout 3, these are 30 and 6. The slot is marked checked
            // even without a match, so each slot is examined once.
            if (System.currentTimeMillis() - gameLogic.lastTimeMillis > 450) {
                for (int i = 0; i < 5; i++)
                    if (!gameLogic.bonuses.slots[i].checked) {

                        Log.d("getBonus", "" + gameLogic.bonuses.slots[i].checked);

                        for (int a = 0; a < 5; a++) {

                            if (gameLogic.playingCards.cards[i].value == gameLogic.luckyCards.cards[a].value) {

                                gameLogic.soundPlayer.playBonus();
                                // Only a match resets the 450 ms wait, so slots with no match are
                                // passed one after another without a pause.
                                gameLogic.markTime();

                                if (i == a) {
                                    gameLogic.bonuses.slots[i].type = BonusHand.TYPE_MATCH;
                                    gameLogic.bonuses.slots[i].value = gameLogic.bet * 5 * PokerHands.handPayouts[8 -  (gameLogic.playingCards.combination - 1)];
                                    gameLogic.win += gameLogic.bonuses.slots[i].value;
                                    gameLogic.bonuses.slots[i].checked = true;
                                } else {
                                    gameLogic.bonuses.slots[i].type = BonusHand.TYPE_PLAIN;
                                    gameLogic.bonuses.slots[i].value = gameLogic.bet * PokerHands.handPayouts[8 - (gameLogic.playingCards.combination - 1)];
                                    gameLogic.win += gameLogic.bonuses.slots[i].value;
                                    gameLogic.bonuses.slots[i].checked = true;
                                }
                                // Lucky cards are distinct, so card i can match at most one of
                                // them.
                                break;
                            }
                        }
                        
                        gameLogic.bonuses.slots[i].checked = true;
                        return;
                    }
            } else
                return;
            
            // Once every slot is checked, the win controls are shown but stay disabled until
            // stageTwo finishes counting. The whole win, bonuses included, becomes pendingCount.
            buttonHandler.buttonsByName.get(TouchController.minusBetAction).visible = false;
            buttonHandler.buttonsByName.get(TouchController.plusBetAction).visible = false;
            buttonHandler.buttonsByName.get(TouchController.maxBetAction).visible = false;
            buttonHandler.buttonsByName.get(TouchController.dealAction).visible = false;
            buttonHandler.buttonsByName.get(TouchController.drawAction).visible = false;
            buttonHandler.buttonsByName.get(TouchController.lockActions[0]).visible = false;
            buttonHandler.buttonsByName.get(TouchController.lockActions[1]).visible = false;
            buttonHandler.buttonsByName.get(TouchController.lockActions[2]).visible = false;
            buttonHandler.buttonsByName.get(TouchController.lockActions[3]).visible = false;
            buttonHandler.buttonsByName.get(TouchController.lockActions[4]).visible = false;
            buttonHandler.buttonsByName.get(TouchController.chatAction).visible = false;
            buttonHandler.buttonsByName.get(TouchController.doubleUpAction).visible = true;
            buttonHandler.buttonsByName.get(TouchController.doubleUpAction).enabled = false;
            buttonHandler.buttonsByName.get(TouchController.takeWinAction).visible = true;
            buttonHandler.buttonsByName.get(TouchController.takeWinAction).enabled = false;
            
            gameLogic.pendingCount = gameLogic.win;
            gameLogic.setStep(PokerHands.stageTwo);
            
        } else if (gameLogic.step == PokerHands.stageTwo) {
            // Counts pendingCount into lastWin in the same chunk sizes as phaseTwo.
            if (System.currentTimeMillis() - gameLogic.lastTimeMillis <= 25)
                return;
            
            if (gameLogic.pendingCount > 0) {
                
                gameLogic.soundPlayer.playCoinSequence();
                
                //animate
                if (gameLogic.pendingCount > 1000000) {
                    gameLogic.pendingCount -= 1000000;
                    gameLogic.lastWin += 1000000;
                } else
                    if (gameLogic.pendingCount > 100000)
                    
                        {
                        gameLogic.pendingCount -= 100000;
                        gameLogic.lastWin += 100000;
                        }
                    else if (gameLogic.pendingCount > 10000)
                    
                        {
                        gameLogic.pendingCount -= 10000;
                        gameLogic.lastWin += 10000;
                        }
                    else if (gameLogic.pendingCount > 1000)
                    
                        {
                        gameLogic.pendingCount -= 1000;
                        gameLogic.lastWin += 1000;
                        }
                    else if (gameLogic.pendingCount > 100)
                    
                        {
                        gameLogic.pendingCount -= 100;
                        gameLogic.lastWin += 100;
                        }
                    else if (gameLogic.pendingCount > 10)
                    
                        {
                        gameLogic.pendingCount -= 10;
                        gameLogic.lastWin += 10;
                        }
                    else
                        {
                        gameLogic.pendingCount--;
                        gameLogic.lastWin++;
                        }
                gameLogic.markTime();
                return;
            }
            
            // lastWin is set to win exactly at the end. Then take-win and double-up are enabled,
            // and stageOne waits for the player's choice.
            gameLogic.lastWin = gameLogic.win;
            buttonHandler.buttonsByName.get(TouchController.doubleUpAction).enabled = true;
            buttonHandler.buttonsByName.get(TouchController.takeWinAction).enabled = true;
            gameLogic.setStep(PokerHands.stageOne);
            
        } else if (gameLogic.step == PokerHands.stageThree) {
            // Payout: each chunk leaves lastWin and is added to balanceSnapshot. Unlike the other
            // count steps, this branch does not return after a chunk, because nothing follows it
            // in the method.
            if (System.currentTimeMillis() - gameLogic.lastTimeMillis <= 25)
                return;
            
            if (gameLogic.pendingCount > 0) {
                
                gameLogic.soundPlayer.playLastCoin();
                
                //animate
                if (gameLogic.pendingCount > 1000000) {
                    gameLogic.pendingCount -= 1000000;
                    gameLogic.lastWin -= 1000000;
                    gameLogic.balanceSnapshot += 1000000;
                } else
                    if (gameLogic.pendingCount > 100000)
                
                        {
                        gameLogic.pendingCount -= 100000;
                        gameLogic.lastWin -= 100000;
                        gameLogic.balanceSnapshot += 100000;
                        }
                    else if (gameLogic.pendingCount > 10000)
                
                        {
                        gameLogic.pendingCount -= 10000;
                        gameLogic.lastWin -= 10000;
                        gameLogic.balanceSnapshot += 10000;
                        }
                    else if (gameLogic.pendingCount > 1000)
                
                        {
                        gameLogic.pendingCount -= 1000;
                        gameLogic.lastWin -= 1000;
                        gameLogic.balanceSnapshot += 1000;
                        }
                    else if (gameLogic.pendingCount > 100)
                        
                        {
                        gameLogic.pendingCount -= 100;
                        gameLogic.lastWin -= 100;
                        gameLogic.balanceSnapshot += 100;
                        }
                    else if (gameLogic.pendingCount > 10)
                        
                        {
                        gameLogic.pendingCount -= 10;
                        gameLogic.lastWin -= 10;
                        gameLogic.balanceSnapshot += 10;
                        }
                    else
                        {
                        gameLogic.pendingCount--;
                        gameLogic.lastWin--;
                        gameLogic.balanceSnapshot++;
                        }
                gameLogic.markTime();
                
            } else {
                // Once the payout is done, the snapshot is read back from the wallet and the idle
                // controls return. This is the same control set that a lost double-up restores.
                gameLogic.balanceSnapshot = playerState.getBalance();
                
                buttonHandler.buttonsByName.get(TouchController.minusBetAction).enabled = true;
                buttonHandler.buttonsByName.get(TouchController.minusBetAction).visible = true;
                buttonHandler.buttonsByName.get(TouchController.plusBetAction).enabled = true;
                buttonHandler.buttonsByName.get(TouchController.plusBetAction).visible = true;
                buttonHandler.buttonsByName.get(TouchController.maxBetAction).enabled = true;
                buttonHandler.buttonsByName.get(TouchController.maxBetAction).visible = true;
                buttonHandler.buttonsByName.get(TouchController.dealAction).enabled = true;
                buttonHandler.buttonsByName.get(TouchController.dealAction).visible = true;
                buttonHandler.buttonsByName.get(TouchController.lockActions[0]).visible = true;
                buttonHandler.buttonsByName.get(TouchController.lockActions[1]).visible = true;
                buttonHandler.buttonsByName.get(TouchController.lockActions[2]).visible = true;
                buttonHandler.buttonsByName.get(TouchController.lockActions[3]).visible = true;
                buttonHandler.buttonsByName.get(TouchController.lockActions[4]).visible = true;
                buttonHandler.buttonsByName.get(TouchController.drawAction).enabled = true;
                buttonHandler.buttonsByName.get(TouchController.drawAction).visible = false;
                buttonHandler.buttonsByName.get(TouchController.doubleUpAction).visible = false;
                buttonHandler.buttonsByName.get(TouchController.takeWinAction).visible = false;
                buttonHandler.buttonsByName.get(TouchController.chatAction).visible = true;
                gameLogic.setStep(PokerHands.phaseOne);
            }
            
        } else if (gameLogic.step == PokerHands.stageFour) {
            // After 200 ms the dealer's card is turned over, and levelOne waits for the player to
            // pick one of cards 1 to 4.
            if (System.currentTimeMillis() - gameLogic.lastTimeMillis <= 200)
                return;
            
            gameLogic.playingCards.cards[0].hidden = false;
            gameLogic.soundPlayer.playBigCard();
            gameLogic.markTime();
            gameLogic.setStep(PokerHands.levelOne);
            
        } else if (gameLogic.step == PokerHands.levelTwo) {
            // Turns over the remaining cards at 100 ms each. Then it compares, by rank, the
            // dealer's card 0 with the first selected card among cards 1 to 4.
            if (System.currentTimeMillis() - gameLogic.lastTimeMillis > 100) {
                for (int i = 0; i < 5; i++)
                    if (gameLogic.playingCards.cards[i].hidden) {
                        gameLogic.playingCards.cards[i].hidden = false;
                        gameLogic.soundPlayer.playBigCard();
                        gameLogic.markTime();
                        return;
                    }
            } else
                return;
            
            int value = gameLogic.playingCards.cards[0].value;
            
            // If no card among 1 to 4 is selected, pairValue stays 0 and the round is lost.
            int pairValue = 0;
            for (int i = 1; i < 5; i++) {
                if (gameLogic.playingCards.cards[i].selected) {
                    pairValue = gameLogic.playingCards.cards[i].value;
                            break;
                }
            }
            
            // reduce card values to their rank
            int a = pairValue / 1000000;
            // The divisions run from largest to smallest. Once a value is a rank from 1 to 13, the
            // smaller divisors give 0 and leave it unchanged. 1200 gives 0, then 0, then 12;
            // 13000000 gives 13 at once.
            if (a >= 1) pairValue = a;
            a = pairValue / 10000;
            if (a >= 1) pairValue = a;
            a = pairValue / 100;
            if (a >= 1) pairValue = a;
            
            int b = value / 1000000;
            if (b >= 1) value = b;
            b = value / 10000;
            if (b >= 1) value = b;
            b = value / 100;
            if (b >= 1) value = b;
            
            // Aces are high. The player loses when the dealer's rank is higher or the dealer has
            // an ace, unless the player has an ace. Player 5 against a dealer ace loses, and a
            // player ace against a dealer king wins. Ace against ace goes to the tie branch.
            if ((pairValue < value || value == 1) & pairValue != 1) {
                //lose
                gameLogic.win = 0;
                
                gameLogic.controls.buttonsByName.get(TouchController.minusBetAction).enabled = true;
                gameLogic.controls.buttonsByName.get(TouchController.minusBetAction).visible = true;
                gameLogic.controls.buttonsByName.get(TouchController.plusBetAction).enabled = true;
                gameLogic.controls.buttonsByName.get(TouchController.plusBetAction).visible = true;
                gameLogic.controls.buttonsByName.get(TouchController.maxBetAction).enabled = true;
                gameLogic.controls.buttonsByName.get(TouchController.maxBetAction).visible = true;
                gameLogic.controls.buttonsByName.get(TouchController.dealAction).enabled = true;
                gameLogic.controls.buttonsByName.get(TouchController.dealAction).visible = true;
                gameLogic.controls.buttonsByName.get(TouchController.lockActions[0]).visible = true;
                gameLogic.controls.buttonsByName.get(TouchController.lockActions[1]).visible = true;
                gameLogic.controls.buttonsByName.get(TouchController.lockActions[2]).visible = true;
                gameLogic.controls.buttonsByName.get(TouchController.lockActions[3]).visible = true;
                gameLogic.controls.buttonsByName.get(TouchController.lockActions[4]).visible = true;
                gameLogic.controls.buttonsByName.get(TouchController.drawAction).enabled = true;
                gameLogic.controls.buttonsByName.get(TouchController.drawAction).visible = false;
                gameLogic.controls.buttonsByName.get(TouchController.doubleUpAction).visible = false;
                gameLogic.controls.buttonsByName.get(TouchController.takeWinAction).visible = false;
                gameLogic.controls.buttonsByName.get(TouchController.chatAction).visible = true;
                
                // The lost win never reaches the wallet; the machine simply goes back to idle with
                // the full idle control set.
                gameLogic.markTime();
                gameLogic.setStep(PokerHands.phaseOne);
                
            } else
                
                if (pairValue == value) {
                
                //tie
                gameLogic.soundPlayer.playTryAgain();
                // A tie keeps the win unchanged. levelThree shows the tie text for 1300 ms, then
                // offers the same choice again.
                gameLogic.markTime();
                gameLogic.setStep(PokerHands.levelThree);   
                
            } else {
                // pendingCount takes the old win and win is doubled, while lastWin still shows the
                // old figure. stageTwo then counts pendingCount on top of it, so the panel climbs
                // to exactly twice the old win, for example from 40 to 80.
                gameLogic.pendingCount = gameLogic.win;
                gameLogic.win = gameLogic.pendingCount * 2;
                
                gameLogic.controls.buttonsByName.get(TouchController.minusBetAction).visible = false;
                gameLogic.controls.buttonsByName.get(TouchController.plusBetAction).visible = false;
                gameLogic.controls.buttonsByName.get(TouchController.maxBetAction).visible = false;
                gameLogic.controls.buttonsByName.get(TouchController.dealAction).visible = false;
                gameLogic.controls.buttonsByName.get(TouchController.drawAction).visible = false;
                gameLogic.controls.buttonsByName.get(TouchController.lockActions[0]).visible = false;
                gameLogic.controls.buttonsByName.get(TouchController.lockActions[1]).visible = false;
                gameLogic.controls.buttonsByName.get(TouchController.lockActions[2]).visible = false;
                gameLogic.controls.buttonsByName.get(TouchController.lockActions[3]).visible = false;
                gameLogic.controls.buttonsByName.get(TouchController.lockActions[4]).visible = false;
                gameLogic.controls.buttonsByName.get(TouchController.chatAction).visible = false;
                gameLogic.controls.buttonsByName.get(TouchController.doubleUpAction).visible = true;
                gameLogic.controls.buttonsByName.get(TouchController.doubleUpAction).enabled = false;
                gameLogic.controls.buttonsByName.get(TouchController.takeWinAction).visible = true;
                gameLogic.controls.buttonsByName.get(TouchController.takeWinAction).enabled = false;
                
                gameLogic.markTime();
                gameLogic.setStep(PokerHands.stageTwo);
            }
            
        } else if (gameLogic.step == PokerHands.levelThree) {
            // After 1300 ms the win controls return, enabled this time, and stageOne again offers
            // to take or double the unchanged win.
            if (System.currentTimeMillis() - gameLogic.lastTimeMillis <= 1300)
                return;
            
            buttonHandler.buttonsByName.get(TouchController.minusBetAction).visible = false;
            buttonHandler.buttonsByName.get(TouchController.plusBetAction).visible = false;
            buttonHandler.buttonsByName.get(TouchController.maxBetAction).visible = false;
            buttonHandler.buttonsByName.get(TouchController.dealAction).visible = false;
            buttonHandler.buttonsByName.get(TouchController.drawAction).visible = false;
            buttonHandler.buttonsByName.get(TouchController.lockActions[0]).visible = false;
            buttonHandler.buttonsByName.get(TouchController.lockActions[1]).visible = false;
            buttonHandler.buttonsByName.get(TouchController.lockActions[2]).visible = false;
            buttonHandler.buttonsByName.get(TouchController.lockActions[3]).visible = false;
            buttonHandler.buttonsByName.get(TouchController.lockActions[4]).visible = false;
            buttonHandler.buttonsByName.get(TouchController.chatAction).visible = false;
            buttonHandler.buttonsByName.get(TouchController.doubleUpAction).visible = true;
            buttonHandler.buttonsByName.get(TouchController.doubleUpAction).enabled = true;
            buttonHandler.buttonsByName.get(TouchController.takeWinAction).visible = true;
            buttonHandler.buttonsByName.get(TouchController.takeWinAction).enabled = true;
            
            gameLogic.markTime();
            gameLogic.setStep(PokerHands.stageOne);
        }
    }

}
