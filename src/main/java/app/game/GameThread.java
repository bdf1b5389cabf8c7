/*
 * Runs the game loop on its own thread: while running is true, each pass locks the surface canvas,
 * updates then draws the game, and posts the frame.
 */
package app.game;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

import com.daltetro.luckycardspoker.game.GameView;

/**
 * Thread that updates and draws the game view while running
 */
public class GameThread extends Thread {

	public GameView gameView;
	/**
	 * Starts false, so it must be set true before start() or run returns at once.
	 */
	public volatile boolean running;
	public SurfaceHolder surfaceHolder;

	public GameThread(GameView gameView, SurfaceHolder surfaceHolder) {
		this.gameView=gameView;
		this.surfaceHolder = surfaceHolder;
	}

	@Override
	public void run() {
		Canvas canvas;
		while (running) {
			canvas = null;
			    try {
			        canvas = surfaceHolder.lockCanvas();
			        
			        synchronized (canvas) {
			        	gameView.updateGame();
			        	gameView.draw(canvas);
			        }

			    } catch (Exception e) {
			        // Do nothing
			    } finally {
			        // Only a canvas that was actually locked is posted; exceptions are swallowed
			        // and the loop continues.
			        if (canvas != null) {
			            surfaceHolder.unlockCanvasAndPost(canvas);
			        }
			    }
		}
	}	
}
