/*
 * Backs a list of Prize rows for the month view. Each row shows an avatar, a name and the level as
 * text, with a cup only on the first row, and the row is dimmed when its level is not positive.
 * getView reuses the MonthHolder stored in the row's tag and updates its position before binding.
 * Each tap hands the row view and position to listener.
 */
package app.adapter;

import a.b.h.a.C;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.data.Prize;
import app.dialog.ProfileItemClick;
import app.listener.ActionListener;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.daltetro.luckycardspoker.R;

import java.util.ArrayList;

public class MonthAdapter extends BaseAdapter {
    public LayoutInflater inflater;
    public Context context;
    public ArrayList<Prize> items;
    public TypedArray avatarArray;

    public MonthAdapter(Context context, ArrayList<Prize> items) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
        // Indexed by a Prize's avatarIndex whenever that Prize's avatarUrl is empty.
        avatarArray = context.getResources().obtainTypedArray(R.array.avatars);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public ActionListener listener;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MonthHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_month, parent, false);
            holder = new MonthHolder(convertView, position);
            convertView.setTag(holder);
        } else {
            holder = (MonthHolder)convertView.getTag();
            // The position is updated on reuse so clicks on a recycled row report the item it now
            // shows.
            holder.position = position;
        }

        // An empty avatarUrl loads a bundled avatar with rounded corners. Any other value is
        // loaded as a URL, center-cropped and rounded, with ic_error if loading fails.
        if ("".equals(items.get(position).avatarUrl))
            C.glide(context)
                    .load(avatarArray.getResourceId(items.get(position).avatarIndex, -1))
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(12)))
                    .error(R.drawable.ic_error)
                    .into(holder.avatar);
        else
            C.glide(context)
                    .load(items.get(position).avatarUrl)
                    .transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(12)))
                    .error(R.drawable.ic_error)
                    .into(holder.avatar);

        // The cup appears only on position 0 and only with a level above 0. For example, a first
        // row at level 0 hides it.
        if (position == 0 & items.get(position).level > 0)
            holder.cupImage.setVisibility(View.VISIBLE);
        else
            holder.cupImage.setVisibility(View.GONE);
        holder.nameText.setText(items.get(position).name);
        holder.levelText.setText(String.valueOf(items.get(position).level));

        // A level of 0 or below dims the row to 30% opacity. Alpha is set in both branches because
        // row views are recycled.
        if (items.get(position).level > 0)
            holder.root.setAlpha(1.0f);
        else
            holder.root.setAlpha(0.3f);

        return convertView;
    }

    class MonthHolder implements View.OnClickListener {
        public int position;
        public View root;
        public ImageView avatar, cupImage;
        public TextView nameText, levelText;

        public MonthHolder(View root, int position) {
            this.position = position;
            this.root = root;
            avatar = root.findViewById(R.id.imageView);
            cupImage = root.findViewById(R.id.imageViewCup);
            nameText = root.findViewById(R.id.textViewName);
            levelText = root.findViewById(R.id.textViewLevel);
            root.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // listener must be a ProfileItemClick, since it is cast before use; with no listener,
            // taps are ignored.
            if (listener != null)
                ((ProfileItemClick)listener).onAction(v, position);
        }
    }
}
