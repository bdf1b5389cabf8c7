// Stands for the billing library's setup listener (BillingClientStateListener) under its shrunk name.
package c.a.a.a;

public interface n {

    void a(int responseCode);
}
