/*
 * Click listener that passes its ShopActivity to ShopActivity.showRewardedAd on every click.
 */
package app.dialog;

import android.view.View;

import com.daltetro.luckycardspoker.ui.ShopActivity;

public class ShopCloseClick implements View.OnClickListener {

    public final ShopActivity activity;

    public ShopCloseClick(ShopActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        ShopActivity.showRewardedAd(activity);
    }
}
