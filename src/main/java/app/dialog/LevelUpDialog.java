/*
 * Themed dialog that dismisses itself on any touch no view inside it handles, and reports that
 * touch as handled.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;

import com.daltetro.luckycardspoker.ui.MainActivity;

public class LevelUpDialog extends Dialog {

    public LevelUpDialog(MainActivity a, Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        this.dismiss();

        return true;
    }
}
