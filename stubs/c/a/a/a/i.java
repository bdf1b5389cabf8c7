// Stands for the billing library's purchase history query under its shrunk name; answers with the purchases the client's store holds.
package c.a.a.a;

import java.util.ArrayList;

public class i implements Runnable {

    public final m a;
    public final t l;

    public i(m client, String skuType, t listener) {
        a = client;
        l = listener;
    }

    @Override
    public void run() {
        // Ignores the sku type and always answers 0 with every held purchase.
        l.a(0, new ArrayList<>(a.e.b));
    }
}
