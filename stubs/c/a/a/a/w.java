// Stands for the billing library's sku details listener (SkuDetailsResponseListener) under its shrunk name.
package c.a.a.a;

import java.util.List;

public interface w {

    void a(int responseCode, List<v> skuDetails);
}
