// Stands for the ads SDK's rewarded video ad interface under its shrunk name.
package c.d.b.a.a.h;

public interface b_2 {
}
