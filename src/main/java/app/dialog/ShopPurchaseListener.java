package app.dialog;

import c.a.a.a.n;
import com.daltetro.luckycardspoker.ui.ShopActivity;

public class ShopPurchaseListener implements n {

    public final ShopActivity activity;

    public ShopPurchaseListener(ShopActivity a) {
        activity = a;
    }

    /**
     * Status 0 starts LoadShopTask. Any other status only hides the progress indicator.
     */
    @Override
    public void a(int status) {
        if(status == 0) {
            activity.new LoadShopTask().execute(new String[0]);
        } else {
            activity.hideProgress();
        }
    }
}
