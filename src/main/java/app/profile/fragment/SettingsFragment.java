/*
 * Shows the player's avatar and name and turns taps on its rows into the activity's profile
 * dialogs. onCreateView inflates the layout and registers this fragment as click listener on five
 * views. onResume fills the avatar and name from activity.userData through refreshProfile. onClick
 * maps the tapped view's id to an AuthDialogType.
 */
package app.profile.fragment;

import a.b.h.a.C;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ImageRequest;
import app.util.AuthDialogType;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.daltetro.luckycardspoker.R;
import com.daltetro.luckycardspoker.ui.ProfileActivity;

@SuppressLint("ValidFragment")
public class SettingsFragment extends Fragment implements View.OnClickListener {
    public ProfileActivity activity;
    public LinearLayout changeNameRow;
    public TextView selectAvatarText, nameView, changePasswordText, signOutText;
    public ImageView avatarView;

    public SettingsFragment(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent view, so the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_settings, null);
        avatarView = (ImageView) view.findViewById(R.id.imageView);
        selectAvatarText = (TextView) view.findViewById(R.id.textViewSelectAvatar);
        changeNameRow = (LinearLayout) view.findViewById(R.id.linearLayoutChangeName);
        nameView = (TextView) view.findViewById(R.id.textViewName);
        changePasswordText = (TextView) view.findViewById(R.id.textViewChangePassword);
        signOutText = (TextView) view.findViewById(R.id.textViewSignOut);

        avatarView.setOnClickListener(this);
        selectAvatarText.setOnClickListener(this);
        changeNameRow.setOnClickListener(this);
        changePasswordText.setOnClickListener(this);
        signOutText.setOnClickListener(this);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so values changed while the fragment was hidden are shown again.
        refreshProfile();
    }

    public void refreshProfile() {
        ImageRequest<Drawable> imageRequest;
        // An empty avatarUrl selects a bundled icon: playerIcon indexes avatarsArray, and
        // getResourceId returns -1 if that entry has no resource. Any other URL is centre-cropped
        // before its 12-pixel corners are rounded. Comparing with ("").equals sends a null
        // avatarUrl to the URL branch instead of throwing.
        if (("").equals(activity.userData.avatarUrl)) {
            imageRequest = C.glide(activity)
                    .load(activity.avatarsArray.getResourceId(activity.userData.playerIcon, -1))
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(12)));
        } else {
            imageRequest = C.glide(this.activity).load(activity.userData.avatarUrl)
                    .transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(12)));
        }
        // Both branches share the error image and the target view, so a failed load leaves
        // avatarView showing ic_error.
        imageRequest.error(R.drawable.ic_error).into(avatarView);
        nameView.setText(activity.userData.playerName);
    }

    @Override
    public void onClick(View v) {
        // The avatar image and its caption open the same avatar dialog. Ids not listed here are
        // ignored.
        if (v.getId() == R.id.imageView
                || v.getId() == R.id.textViewSelectAvatar) {
            activity.showProfileDialog(AuthDialogType.SELECT_AVATAR);
        } else if (v.getId() == R.id.linearLayoutChangeName) {
            activity.showProfileDialog(AuthDialogType.CHANGE_NAME);
        } else if (v.getId() == R.id.textViewChangePassword) {
            activity.showProfileDialog(AuthDialogType.CHANGE_PASSWORD);
        } else if (v.getId() == R.id.textViewSignOut) {
            activity.showProfileDialog(AuthDialogType.SIGN_OUT);
        }
    }
}
