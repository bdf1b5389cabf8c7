// Stands for the support library's Fragment (android.support.v4.app.Fragment) under its shrunk name.
package a.b.g.a;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class j extends Fragment {

    /** Has-menu flag, added and hidden state, taken from the real fragment before b(Bundle). */
    public boolean G, m, C_2;
    /** The host while attached, else null. */
    public a_2 u;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        G = hasOptionsMenu();
        m = isAdded();
        C_2 = isHidden();
        u = getHost() == null ? null : new a_2();
        b(savedInstanceState);
        setHasOptionsMenu(G);
    }

    public void b(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onPause() {
        F();
    }

    public void F() {
        super.onPause();
    }

    @Override
    public void onResume() {
        G();
    }

    public void G() {
        super.onResume();
    }

    public Context l() {
        return getContext();
    }

    public String a(int resId) {
        return getString(resId);
    }

    /** The host; b() has it rebuild the options menu. */
    public class a_2 {
        public void b() {
            getActivity().supportInvalidateOptionsMenu();
        }
    }
}
