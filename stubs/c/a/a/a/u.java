// Stands for the billing library's purchases listener (PurchasesUpdatedListener) under its shrunk name.
package c.a.a.a;

import java.util.List;

public interface u {

    void a(int responseCode, List<s> purchases);
}
