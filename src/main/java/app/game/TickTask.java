package app.game;

public class TickTask implements Runnable {

    public final GameViewInitializer host;

    public TickTask(GameViewInitializer host) {
        this.host = host;
    }

    @Override
    public void run() {
        // host.view and its activity must be set before this runs.
        host.view.mainActivity.hideProgressBar();
    }
}
