/*
 * Click listener bound to one product entry built by ShopItemsListener. A click passes that entry
 * and the shop's activity to ShopActivity.launchBuyFlow.
 */
package app.dialog;

import android.view.View;

import c.a.a.a.v;
import com.daltetro.luckycardspoker.ui.ShopActivity;

public class ShopItemClick implements View.OnClickListener {

    public final ShopItemsListener shop;
    public final v product;

    public ShopItemClick(ShopItemsListener s, v p) {
        shop = s;
        product = p;
    }

    @Override
    public void onClick(View v) {
        ShopActivity.launchBuyFlow(shop.activity, product);
    }
}
