// Stands for the ads SDK's rewarded video ad listener under its shrunk name.
package c.d.b.a.a.h;

import c.d.b.a.g.a.Ch;

public interface c_2 {

    void a(Ch rewardItem);

    /** Failed to load, with the error code. */
    void b(int errorCode);

    void I();

    void E();

    void A();

    void F();

    void j();

    void i();
}
