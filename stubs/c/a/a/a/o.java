// Stands for the billing library's buy flow parameters (BillingFlowParams) under its shrunk name.
package c.a.a.a;

public class o {

    /** Sku, sku type, old sku, account id, VR flow, proration mode. */
    public String a, b, c, d;
    public boolean e;
    public int f;

    public boolean a() {
        return e;
    }
}
