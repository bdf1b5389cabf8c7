// Stands for the billing library's purchase history listener (PurchaseHistoryResponseListener) under its shrunk name.
package c.a.a.a;

import java.util.List;

public interface t {

    void a(int responseCode, List<s> purchases);
}
