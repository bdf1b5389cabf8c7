/*
 * Feeds a RecyclerView from the players list held by a GameData object, so the row count and each
 * row's content come from tasks.players at the time of each call. onCreateViewHolder inflates a
 * task row and TaskHolder finds its views. onBindViewHolder picks a bundled or remote avatar and
 * toggles the cup and opacity from completed and available. Taps forward the view and the current
 * adapter position to listener.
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
import android.widget.TextView;

import app.data.GameData;
import app.dialog.ProfileItemClick;
import app.listener.ActionListener;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.daltetro.luckycardspoker.R;

/**
 * Binds a task row from tasks.players: avatar, name, a cup when completed, and dimmed when not
 * available.
 */
public class TaskAdapter extends RecyclerView.Adapter<TaskAdapter.TaskHolder> {
    public LayoutInflater inflater;
    public Context context;
    public TypedArray avatarArray;
    /**
     * Held by reference; the adapter reads tasks.players on every count and bind, so changes the
     * caller makes to that list show up on the next bind.
     */
    public GameData tasks;

    public ActionListener listener;

    public TaskAdapter(Context context, GameData tasks) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.tasks = tasks;

        avatarArray = context.getResources().obtainTypedArray(R.array.avatars);
    }

    @Override
    public void onBindViewHolder(TaskHolder holder, int i) {
        // An empty avatarUrl loads the bundled avatar at avatarIndex with rounded corners.
        // Otherwise the URL is center-cropped and rounded, with ic_error on failure.
        if ("".equals(tasks.players.get(i).avatarUrl))
            C.glide(context)
                    .load(avatarArray.getResourceId(tasks.players.get(i).avatarIndex, -1))
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(12)))
                    .error(R.drawable.ic_error).into(holder.avatar);
        else
            C.glide(context)
                    .load(tasks.players.get(i).avatarUrl)
                    .transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(12)))
                    .error(R.drawable.ic_error)
                    .into(holder.avatar);
        holder.nameText.setText(tasks.players.get(i).name);

        // Both visibility branches are set because holders are reused across different players.
        if (tasks.players.get(i).completed)
            holder.cupImage.setVisibility(View.VISIBLE);
        else
            holder.cupImage.setVisibility(View.GONE);

        // A player that is not available is drawn at 30% opacity. Alpha is reset to 1 otherwise so
        // reused holders don't stay dimmed.
        if (tasks.players.get(i).available)
            holder.root.setAlpha(1.0f);
        else
            holder.root.setAlpha(0.3f);
    }

    @Override
    public TaskHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_task, parent, false);
        return new TaskHolder(view);
    }

    @Override
    public int getItemCount() {
        return tasks.players.size();
    }

    public class TaskHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View root;
        public ImageView avatar, cupImage;
        public TextView nameText;

        public TaskHolder(View root) {
            super(root);
            this.root = root;
            avatar = root.findViewById(R.id.imageView);
            cupImage = root.findViewById(R.id.imageViewCup);
            nameText = root.findViewById(R.id.textView);
            root.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the row's position at click time, so no stored position
            // field is needed. listener must be a ProfileItemClick, since it is cast before use.
            if (listener != null)
                ((ProfileItemClick)listener).onAction(v, getAdapterPosition());
        }
    }
}
