/*
 * Integer ids for dialogs. ProfileActivity.showProfileDialog builds only SELECT_AVATAR,
 * CHANGE_NAME, CHANGE_PASSWORD and SIGN_OUT, and shows nothing for any other id.
 */
package app.util;

/**
 * Dialog ids. The server's idDialog sends LEVEL_UP, LEVEL_UP_WINNER or DAILY_TASK_COMPLETED.
 */
public class AuthDialogType {
    /**
     * NONE is 0, the default value of an int field.
     */
    public static final int NONE = 0;
    public static final int FORGOT_PASSWORD = 1;
    public static final int SIGN_UP = 2;
    public static final int PASSWORD_SENT = 3;
    public static final int QUIT_GAME = 4;
    public static final int LEVEL_UP = 5;
    public static final int LEVEL_UP_WINNER = 6;
    public static final int DAILY_TASK = 7;
    public static final int DAILY_TASK_COMPLETED = 8;
    public static final int SELECT_AVATAR = 9;
    public static final int CHANGE_NAME = 10;
    public static final int CHANGE_PASSWORD = 11;
    public static final int SIGN_OUT = 12;
}
