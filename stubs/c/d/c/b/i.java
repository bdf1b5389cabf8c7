// Stands for the components library's component factory interface under its shrunk name.
package c.d.c.b;

public interface i {

    Object a(a_2 container);
}
