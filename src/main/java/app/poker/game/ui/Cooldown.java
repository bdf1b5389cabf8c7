/*
 * A time window in milliseconds counted from startTime: isActive is true for window ms after a
 * start, and restartIfElapsed restarts only once more than resetInterval ms have passed.
 */
package app.poker.game.ui;

public class Cooldown {

    public long startTime, window, resetInterval;

    public Cooldown(long resetInterval, long window) {
        this.resetInterval = resetInterval;
        this.window = window;
        this.startTime = System.currentTimeMillis();
    }

    public boolean isActive() {
        return (System.currentTimeMillis() - this.startTime) < this.window;
    }

    public void restartIfElapsed() {
        long now = System.currentTimeMillis();
        if (now - this.startTime > this.resetInterval) {
            this.startTime = System.currentTimeMillis();
        }
    }
}
