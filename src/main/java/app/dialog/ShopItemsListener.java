/*
 * Callback that, given status 0 and a non-null list, inflates one item_shop row per entry. It
 * fills each row's value and price text from the entry's b fields, attaches a ShopItemClick and
 * adds the row to linearLayoutItemsShop. It then hides the progress indicator.
 */
package app.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import c.a.a.a.v;
import c.a.a.a.w;
import com.daltetro.luckycardspoker.R;
import com.daltetro.luckycardspoker.ui.ShopActivity;

import java.util.List;

public class ShopItemsListener implements w {

    public final ShopActivity activity;

    public ShopItemsListener(ShopActivity a) {
        activity = a;
    }

    @Override
    public void a(int status, List<v> skuDetails) {
        // On any other status, or a null list, no rows are added and the progress indicator is not
        // hidden here.
        if (status == 0 && skuDetails != null) {
            // The value text is productId with "_coins" removed, so 100_coins shows as 100;
            // optString yields an empty string for a missing key.
            for (v sd : skuDetails) {
                View view = (RelativeLayout)LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.item_shop, null);

                ((TextView)view.findViewById(R.id.textViewValue)).setText(sd.b.optString("productId").replace("_coins", ""));
                ((TextView)view.findViewById(R.id.textViewPrice)).setText(sd.b.optString("price"));
                ((LinearLayout)view.findViewById(R.id.linearLayout)).setOnClickListener(new ShopItemClick(this, sd));

                // Rows are appended, so a second call adds every row again.
                activity.linearLayoutItemsShop.addView(view);
            }

            activity.hideProgress();
        }
    }
}
