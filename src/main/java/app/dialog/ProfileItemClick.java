/*
 * Avatar picker action. The last two indexes of the adapter's avatarIds start camera capture and
 * image picking, each only when checkPermissions(0) returns true. Any other index that differs
 * from the current playerIcon starts UpdateAvatarTask with that index.
 */
package app.dialog;

import android.os.AsyncTask;
import android.view.View;

import app.adapter.AvatarAdapter;
import app.listener.ActionListener;
import com.daltetro.luckycardspoker.ui.ProfileActivity;

public class ProfileItemClick implements ActionListener {

    public final ProfileActivity activity;
    public final AvatarAdapter dataSource;

    public ProfileItemClick(ProfileActivity a, AvatarAdapter d) {
        activity = a;
        dataSource = d;
    }

    @Override
    public void onAction(View view, int index) {
        // With 10 avatarIds, index 8 starts the camera and index 9 picks an image.
        if(index == dataSource.avatarIds.length - 2) {
            if(activity.checkPermissions(0)) {
                activity.startCameraCapture(0);
            }
        } else if(index == dataSource.avatarIds.length - 1) {
            if(activity.checkPermissions(0)) {
                activity.pickImage(1);
            }
        } else if(index != activity.userData.playerIcon) {
            (activity.new UpdateAvatarTask(true, index, "")).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        }

        // Reached in every branch, including refused permission or the same avatar, so the picker
        // always closes.
        activity.dialog.dismiss();
    }
}
