// Stands for the billing library's consume listener (ConsumeResponseListener) under its shrunk name.
package c.a.a.a;

public interface p {

    void a(int responseCode, String purchaseToken);
}
