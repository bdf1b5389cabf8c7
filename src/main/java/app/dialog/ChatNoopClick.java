/*
 * Click listener whose onClick does nothing, so clicks on its view have no effect.
 */
package app.dialog;

import android.view.View;

import com.daltetro.luckycardspoker.ui.ChatActivity;

public class ChatNoopClick implements View.OnClickListener {

    public ChatNoopClick(ChatActivity a) {}

    @Override
    public void onClick(View v) {}
}
