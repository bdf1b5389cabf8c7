/*
 * Click listener that dismisses the MainActivity's dialog at once. It then finishes the activity
 * about 200 ms later on a Timer thread.
 */
package app.dialog;

import android.view.View;

import com.daltetro.luckycardspoker.ui.MainActivity;

import java.util.Timer;

public class DismissClick implements View.OnClickListener {

    public final MainActivity activity;

    public DismissClick(MainActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        Timer t = new Timer();

        // The delay is scheduled before the dismissal, so the timer is running even while the
        // dialog closes.
        t.schedule(new DismissDelayTask(this), 200);

        activity.dialog.dismiss();
    }
}
