// Stands for the ads SDK's ad request (AdRequest) under its shrunk name.
package c.d.b.a.a;

import android.os.Bundle;

public class d_2 {

    /** The request's extras. */
    public final Bundle a = new Bundle();

    public static class a_2 {

        public d_2 a() {
            return new d_2();
        }
    }
}
