// Stands for the ads SDK's reward item under its shrunk name.
package c.d.b.a.g.a;

public interface Ch {
}
