/*
 * Receiver for plain informational and warning text messages.
 */
package app.poker.game.callback;

public interface MessageListener {

    public void logInfo(String text);

    public void logWarning(String text);
}
