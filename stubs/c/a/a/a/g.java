// Stands for the billing library's consume call under its shrunk name; consumes from the purchases the client's store holds.
package c.a.a.a;

public class g implements Runnable {

    public final m a;
    public final String b;
    public final p l;

    public g(m client, String purchaseToken, p listener) {
        a = client;
        b = purchaseToken;
        l = listener;
    }

    @Override
    public void run() {
        // Consumes from the in-memory store without any service call, unlike the library.
        for (s purchase : a.e.b) {
            if (b.equals(purchase.c_4.optString("token", purchase.c_4.optString("purchaseToken")))) {
                a.e.b.remove(purchase);
                l.a(0, b);
                return;
            }
        }
        // 8: item not owned
        l.a(8, b);
    }
}
