// Stands for the billing library's client (BillingClient) under its shrunk name.
package c.a.a.a;

/**
 * Declares none of the client's abstract methods, unlike the library's class.
 */
public abstract class c_2 {
}
