/*
 * Callback that, for status 0 and a nonempty list, calls ShopActivity.requestConsume once per
 * entry. Otherwise it only hides the progress indicator.
 */
package app.dialog;

import c.a.a.a.s;
import c.a.a.a.t;
import com.daltetro.luckycardspoker.ui.ShopActivity;

import java.util.List;

public class ShopProductsListener implements t {

    public final ShopActivity activity;

    public ShopProductsListener(ShopActivity a) {
        activity = a;
    }

    @Override
    public void a(int status, List<s> purchases) {
        // With status 0 and an empty list the progress is hidden as well. When entries are passed
        // on, this method leaves the progress indicator showing.
        if(status == 0 && purchases.size() > 0) {
            for(s purchase : purchases) {
                ShopActivity.requestConsume(activity, purchase);
            }
        } else {
            activity.hideProgress();
        }
    }
}
