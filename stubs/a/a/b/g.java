// Stands for the lifecycle registry (android.arch.lifecycle.LifecycleRegistry) under its shrunk name.
package a.a.b;

import android.arch.lifecycle.Lifecycle;

public class g extends d {

    /** The current state of the real lifecycle, taken when this was made. */
    public final b_2 b;

    public g(Lifecycle lifecycle) {
        b = b_2.valueOf(lifecycle.getCurrentState().name());
    }
}
