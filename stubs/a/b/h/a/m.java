// Stands for the support library's AppCompatActivity under its shrunk name.
package a.b.h.a;

import android.support.v7.app.AppCompatActivity;

public class m extends AppCompatActivity {

    /** The lifecycle, its state taken from the activity's real lifecycle now. */
    public a.a.b.d h() {
        return new a.a.b.g(getLifecycle());
    }
}
