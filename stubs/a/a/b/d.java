// Stands for the lifecycle (android.arch.lifecycle.Lifecycle) under its shrunk name.
package a.a.b;

public abstract class d {

    /** The lifecycle states, named as android.arch.lifecycle.Lifecycle.State names them. */
    public enum b_2 { DESTROYED, INITIALIZED, CREATED, STARTED, RESUMED }
}
