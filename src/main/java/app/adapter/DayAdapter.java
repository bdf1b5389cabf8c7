/*
 * Backs a list of Prize rows for the day view. Each row shows an avatar, a name and the level as
 * text, with a cup only on the first row, and the whole row is dimmed when its level is not
 * positive. getView reuses the DayHolder kept in the row's tag and updates its position before
 * binding. Each tap passes the row view and position to listener.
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

public class DayAdapter extends BaseAdapter {
    public LayoutInflater inflater;
    public Context context;
    public ArrayList<Prize> days;
    public TypedArray avatarArray;

    public DayAdapter(Context context, ArrayList<Prize> days) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.days = days;
        // Indexed by a Prize's avatarIndex when that Prize's avatarUrl is empty.
        avatarArray = context.getResources().obtainTypedArray(R.array.avatars);
    }

    @Override
    public int getCount() {
        return days.size();
    }

    @Override
    public Object getItem(int position) {
        return days.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public ActionListener listener;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DayHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_day, parent, false);
            holder = new DayHolder(convertView, position);
            convertView.setTag(holder);
        } else {
            holder = (DayHolder)convertView.getTag();
            // The position is updated on reuse so a click on a recycled row reports the row it now
            // shows.
            holder.position = position;
        }

        // An empty avatarUrl picks a bundled avatar with rounded corners. Otherwise the URL is
        // loaded center-cropped and rounded, with ic_error on failure.
        if ("".equals(days.get(position).avatarUrl))
            C.glide(context)
                    .load(avatarArray.getResourceId(days.get(position).avatarIndex, -1))
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(12)))
                    .error(R.drawable.ic_error)
                    .into(holder.avatar);
        else
            C.glide(context)
                    .load(days.get(position).avatarUrl)
                    .transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(12)))
                    .error(R.drawable.ic_error)
                    .into(holder.avatar);

        // Only position 0 can show the cup, and only with a level above 0. A first row at level 0
        // hides it like every other row.
        if (position == 0 & days.get(position).level > 0)
            holder.cupImage.setVisibility(View.VISIBLE);
        else
            holder.cupImage.setVisibility(View.GONE);
        holder.nameText.setText(days.get(position).name);
        holder.levelText.setText(String.valueOf(days.get(position).level));

        // A level of 0 or below drops the row to 30% opacity. Both branches set alpha because the
        // recycled row view would otherwise keep its last value.
        if (days.get(position).level > 0)
            holder.root.setAlpha(1.0f);
        else
            holder.root.setAlpha(0.3f);

        return convertView;
    }

    class DayHolder implements View.OnClickListener {
        public int position;
        public View root;
        public ImageView avatar, cupImage;
        public TextView nameText, levelText;

        public DayHolder(View root, int position) {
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
            // listener must be a ProfileItemClick, since it is cast before the call; without a
            // listener, taps do nothing.
            if (listener != null)
                ((ProfileItemClick)listener).onAction(v, position);
        }
    }
}
