/*
 * Click listener with an empty onClick, so its view's clicks do nothing.
 */
package app.dialog;

import android.view.View;

import com.daltetro.luckycardspoker.ui.MainActivity;

public class MainNoopClick implements View.OnClickListener {

    public MainNoopClick(MainActivity a) {}

    @Override
    public void onClick(View v) {}
}
