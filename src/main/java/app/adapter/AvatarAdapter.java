/*
 * Supplies a RecyclerView with a list of avatar choices: the bundled avatar drawables from the
 * avatars resource array, followed by a camera entry and a gallery entry. The constructor copies
 * every resource id into avatarIds once. Each bind loads the id at that position as a
 * center-cropped image with rounded corners. A tap forwards the clicked view and its adapter
 * position to listener.
 */
package app.adapter;

import a.b.h.a.C;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.dialog.ProfileItemClick;
import app.listener.ActionListener;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.daltetro.luckycardspoker.R;

public class AvatarAdapter extends RecyclerView.Adapter<AvatarAdapter.AvatarHolder> {
    public LayoutInflater inflater;
    public Context context;
    public TypedArray avatarArray;
    /**
     * Holds the avatar count plus 2 drawable ids. With 10 avatars it has 12 entries, indices 10
     * and 11 are camera and gallery, and getItemCount reports all 12.
     */
    public int[] avatarIds;

    public ActionListener listener;

    public AvatarAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;

        avatarArray = context.getResources().obtainTypedArray(R.array.avatars);
        avatarIds = new int[avatarArray.length() + 2];
        // getResourceId yields -1 for an entry that is not a resource reference.
        for (int i = 0; i < avatarArray.length(); i++)
            avatarIds[i] = avatarArray.getResourceId(i, -1);
        // The ids are copied out before recycle because a TypedArray must not be read after it is
        // recycled.
        avatarArray.recycle();
        // The last two entries are the camera and gallery pickers
        avatarIds[avatarIds.length - 2] = R.drawable.ic_camera;
        avatarIds[avatarIds.length - 1] = R.drawable.ic_gallery;
    }

    @Override
    public void onBindViewHolder(AvatarHolder holder, int i) {
        C.glide(context)
                .load(avatarIds[i])
                .transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(12)))
                .error(R.drawable.ic_error)
                .into(holder.avatar);
    }

    @Override
    public AvatarHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_avatar, parent, false);
        return new AvatarHolder(view);
    }

    @Override
    public int getItemCount() {
        return avatarIds.length;
    }

    public class AvatarHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView avatar;

        public AvatarHolder(View itemView) {
            super(itemView);

            avatar = itemView.findViewById(R.id.imageView);
            avatar.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Nothing runs until listener is set. It must be a ProfileItemClick, since it is cast
            // before use.
            if (listener != null)
                ((ProfileItemClick)listener).onAction(v, getAdapterPosition());
        }
    }
}
