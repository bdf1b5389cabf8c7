/*
 * Callback that adapters use to report a click with the clicked item's position.
 */
package app.listener;

import android.view.View;

/**
 * Receives a click on an adapter's row or item, with its position.
 */
public interface ActionListener {
    void onAction(View view, int position);
}
