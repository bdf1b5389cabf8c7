// Stands for the ads SDK's ad listener (AdListener) under its shrunk name.
package c.d.b.a.a;

public abstract class b_2 {

    /** Failed to load, with the error code. */
    public void a(int errorCode) {
    }

    /** Closed. */
    public void a() {
    }

    /** Loaded. */
    public void d() {
    }
}
