/*
 * Sets the profile button's two images from avatars built for the game view, then clears the
 * profile's avatarUpdated flag and saves it, so the flag reads false after a reload.
 */
package app.game;

import com.daltetro.luckycardspoker.game.GameView;

public class StartGameTask implements Runnable {

    public final GameView gameView;

    public StartGameTask(GameView sp) {
       gameView = sp;
    }

    @Override
    public void run() {
        gameView.profileButton.setImages(GameView.buildAvatar(gameView, false), GameView.buildAvatar(gameView, true), null);
        PlayerProfile pp = gameView.profile;
        pp.avatarUpdated = false;
        pp.save();
    }
}
