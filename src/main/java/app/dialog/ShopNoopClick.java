/*
 * Click listener that does nothing when clicked.
 */
package app.dialog;

import android.view.View;

import com.daltetro.luckycardspoker.ui.ShopActivity;

public class ShopNoopClick implements View.OnClickListener {

    public ShopNoopClick(ShopActivity a) {}

    @Override
    public void onClick(View v) {}
}
