// Stands for the billing library's sku details query under its shrunk name; answers from the skus the client's store holds.
package c.a.a.a;

import java.util.ArrayList;
import java.util.List;

public class f implements Runnable {

    public final m a;
    public final List<String> b;
    public final w l;

    public f(m client, String skuType, List<String> skus, w listener) {
        a = client;
        b = skus;
        l = listener;
    }

    @Override
    public void run() {
        List<v> found = new ArrayList<>();
        for (v sku : a.e.a) {
            if (b.contains(sku.a())) {
                found.add(sku);
            }
        }
        // Always answers 0 from the in-memory store and ignores the sku type, where the library
        // asks the store's service.
        l.a(0, found);
    }
}
