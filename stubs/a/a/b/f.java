// Stands for the lifecycle owner interface (android.arch.lifecycle.LifecycleOwner) under its shrunk name.
package a.a.b;

public interface f {

    d h();
}
