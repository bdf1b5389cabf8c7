/*
 * Loads the game's sound effects into one SoundPool and plays them at a volume read once from
 * shared preferences. Eight coin sounds form a ring walked by the shared coinIndex: playNextCoin
 * and playCoinSequence step forward, playPreviousCoin steps back, and playFirstCoin and
 * playLastCoin play the two ends without moving the index. Every play call catches any exception
 * and only prints a marker, so a failed play never reaches the caller.
 */
package app.game;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;

import com.daltetro.luckycardspoker.R;

public class SoundPlayer {

    public SoundPool pool;
    /**
     * Sound ids returned by SoundPool.load, which are what play expects, not resource ids.
     */
    public int smallCardSound, bigCardSound, winSound, holdSound, combinationSound, bonusSound, maxBetSound, tryAgainSound;
    public int[] coinSounds;
    public float volume;
    /**
     * Index into coinSounds of the next coin to play, kept between 0 and 7 by the wrap-around in
     * the coin methods.
     */
    public int coinIndex;
    public SharedPreferences prefs;

    public SoundPlayer(Context context) {
        // Up to five sounds can play at once, on the music stream.
        this.pool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);

        // load returns at once and decodes in the background, so a play issued before decoding
        // finishes may give no sound.
        winSound = pool.load(context, R.raw.win, 1);
        smallCardSound = pool.load(context, R.raw.card_small, 1);
        bigCardSound = pool.load(context, R.raw.card_big, 1);
        holdSound = pool.load(context, R.raw.hold, 1);
        combinationSound = pool.load(context, R.raw.combination, 1);
        bonusSound = pool.load(context, R.raw.bonus, 1);
        maxBetSound = pool.load(context, R.raw.max_bet, 1);
        tryAgainSound = pool.load(context, R.raw.try_again, 1);

        coinSounds = new int[8];
        coinSounds[0] = pool.load(context, R.raw.coins_0, 1);
        coinSounds[1] = pool.load(context, R.raw.coins_1, 1);
        coinSounds[2] = pool.load(context, R.raw.coins_2, 1);
        coinSounds[3] = pool.load(context, R.raw.coins_3, 1);
        coinSounds[4] = pool.load(context, R.raw.coins_4, 1);
        coinSounds[5] = pool.load(context, R.raw.coins_5, 1);
        coinSounds[6] = pool.load(context, R.raw.coins_6, 1);
        coinSounds[7] = pool.load(context, R.raw.coins_7, 1);
        coinIndex = 0;

        prefs = context.getSharedPreferences("MY_PREFS", Context.MODE_PRIVATE);
        // The stored volume is on a 0 to 100 scale with a default of 50; each play divides it by
        // 100, giving 0.5 on both channels by default.
        volume = prefs.getFloat("volume_sounds",50);
    }

    public void playBonus() {
        try {
            // The arguments after the two channel volumes are priority 0, no looping and normal
            // playback rate.
            pool.play(bonusSound, volume / 100f, volume / 100f, 0, 0, 1f);
        } catch (Exception e) {
            System.out.println("xxx");
        }
    }

    public void playBigCard() {
        try {
            pool.play(bigCardSound, volume / 100f, volume / 100f, 0, 0, 1f);
        } catch (Exception e) {
            System.out.println("xxx");
        }
    }

    public void playSmallCard() {
        try {
            pool.play(smallCardSound, volume / 100f, volume / 100f, 0, 0, 1f);
        } catch (Exception e) {
            System.out.println("xxx");
        }
    }

    public void playNextCoin() {
        try {
            // Plays the current coin, then advances; after coin 7 the index wraps to 0, so eight
            // calls play each coin once.
            pool.play(coinSounds[coinIndex], volume / 100f, volume / 100f, 0, 0, 1f);
            if (coinIndex == 7) {
                coinIndex = 0;
            } else {
                coinIndex++;
            }
        } catch (Exception e) {
            System.out.println("xxx");
        }
    }

    public void playFirstCoin() {
        try {
            pool.play(coinSounds[0], volume / 100f, volume / 100f, 0, 0, 1f);
        } catch (Exception ex) {
            System.out.println("xxx");
        }
    }

    public void playLastCoin() {
        try {
            pool.play(coinSounds[7], volume / 100f, volume / 100f, 0, 0, 1f);
        } catch (Exception ex) {
            System.out.println("xxx");
        }
    }

    public void playCombination() {
        try {
            pool.play(combinationSound, volume / 100f, volume / 100f, 0, 0, 1f);
        } catch (Exception ex) {
            System.out.println("xxx");
        }
    }

    public void playHold() {
        try {
            pool.play(holdSound, volume / 100f, volume / 100f, 0, 0, 1f);
        } catch (Exception ex) {
            System.out.println("xxx");
        }
    }

    public void playMaxBet() {
        try {
            pool.play(maxBetSound, volume / 100f, volume / 100f, 0, 0, 1f);
        } catch (Exception ex) {
            System.out.println("xxx");
        }
    }

    public void playPreviousCoin() {
        try {
            // Plays the current coin, then steps back, wrapping from 0 to 7; it moves the same
            // index as playNextCoin.
            pool.play(coinSounds[coinIndex], volume / 100f, volume / 100f, 0, 0, 1f);
            if (coinIndex == 0) {
                coinIndex = 7;
            } else {
                coinIndex--;
            }
        } catch (Exception e) {
            System.out.println("xxx");
        }
    }

    public void playCoinSequence() {
        try {
            // Same order and wrap-around as playNextCoin, on the same shared index.
            pool.play(coinSounds[coinIndex], volume / 100f, volume / 100f, 0, 0, 1f);
            if (coinIndex == 7) {
                coinIndex = 0;
            } else {
                coinIndex++;
            }
        } catch (Exception e) {
            System.out.println("xxx");
        }
    }

    public void playTryAgain() {
        try {
            pool.play(tryAgainSound, volume / 100f, volume / 100f, 0, 0, 1f);
        } catch (Exception ex) {
            System.out.println("xxx");
        }
    }

    public void playWin() {
        try {
            pool.play(winSound, volume / 100f, volume / 100f, 0, 0, 1f);
        } catch (Exception e) {
            System.out.println("xxx");
        }
    }
}
