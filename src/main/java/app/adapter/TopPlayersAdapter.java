/*
 * Binds a list of Prize entries to ranked rows, inflating adapter_top once per row view and
 * caching its child views in a ViewHolder stored as the view's tag. Each row shows an avatar,
 * name, level and place. A click on a row is passed with the row's position to the listener field,
 * which stays null until something outside the adapter assigns it.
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

public class TopPlayersAdapter extends BaseAdapter {

    public LayoutInflater inflater;
    public Context context;
    public ArrayList<Prize> players;
    /**
     * Avatar drawables from R.array.avatars, picked by a Prize's avatarIndex when it has no avatar
     * URL.
     */
    public TypedArray avatars;
    public ActionListener listener;

    public TopPlayersAdapter(Context context, ArrayList<Prize> players) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.players = players;
        avatars = context.getResources().obtainTypedArray(R.array.avatars);

    }

    @Override
    public int getCount() {
        return players.size();
    }

    @Override
    public Object getItem(int position) {
        return players.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.adapter_top, parent, false);
            holder = new ViewHolder(view, position);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
            // A recycled view keeps the holder of the row it showed before, so the position is
            // refreshed here; without it a click would report the old row.
            holder.position = position;
        }



        // no image URL: use one of the bundled avatars
        if("".equals(players.get(position).avatarUrl)){

            // getResourceId returns -1 when avatarIndex is outside the array, and the request's
            // error drawable is set for failed loads. Remote images are center-cropped before
            // rounding so they fill the view, while bundled ones are only rounded.
            C.glide(context)
                    .load(avatars.getResourceId(players.get(position).avatarIndex, -1))
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(12)))
                    .error(R.drawable.ic_error)
                    .into(holder.avatarView);

        }else {

            C.glide(context)
                    .load(players.get(position).avatarUrl)
                    .transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(12)))
                    .error(R.drawable.ic_error)
                    .into(holder.avatarView);
        }


        holder.nameView.setText(players.get(position).name);
        holder.levelView.setText(String.valueOf(players.get(position).level));

        // Only players with a positive level are ranked: position 0 with level 5 shows place "1"
        // at full opacity, while level 0 shows "-" dimmed to 0.3. Both branches set alpha because
        // a recycled view may still carry the dimmed value.
        if (players.get(position).level > 0) {
            holder.placeView.setText(String.valueOf(position + 1));
            holder.itemView.setAlpha(1f);
        } else {
            holder.placeView.setText("-");
            holder.itemView.setAlpha(0.3f);
        }

        return view;
    }

    class ViewHolder implements View.OnClickListener {

        public View itemView;
        public TextView  placeView, nameView, levelView;
        public ImageView avatarView;
        public int position;

        public ViewHolder(View view, int position) {
            this.position = position;
            itemView = view;
            placeView = (TextView) view.findViewById(R.id.textViewPlace);
            avatarView = (ImageView) view.findViewById(R.id.imageView);
            nameView = (TextView) view.findViewById(R.id.textViewName);
            levelView = (TextView) view.findViewById(R.id.textViewLevel);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Nothing happens until a listener is set; it is cast to ProfileItemClick and given
            // the clicked view and current position.
            if (listener != null) {
                ((ProfileItemClick )listener).onAction(v, position);
            }
        }
    }


}
