/*
 * Shows a list of integer win counts as rows of icon plus number, reusing row views through a
 * ViewHolder kept in each view's tag. Row clicks are passed with their position to an optional
 * listener.
 */
package app.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.dialog.ProfileItemClick;
import app.listener.ActionListener;

import com.daltetro.luckycardspoker.R;

import java.util.ArrayList;

public class WinsAdapter  extends BaseAdapter {

    public LayoutInflater inflater;
    public ArrayList<Integer> wins;
    /**
     * Icons from R.array.wins, picked by row position rather than by value, so row i shows the
     * i-th icon.
     */
    public TypedArray avatars;
    public ActionListener listener;

    public WinsAdapter(Context context, ArrayList<Integer> wins) {
        this.inflater = LayoutInflater.from(context);
        this.wins = wins;
        avatars = context.getResources().obtainTypedArray(R.array.wins);
    }

    @Override
    public int getCount() {
        return wins.size();
    }

    @Override
    public Object getItem(int position) {
        return wins.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.adapter_wins, parent, false);
            holder = new ViewHolder(view, position);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
            // Refreshing the position on reuse keeps clicks reporting the row now shown.
            holder.position = position;
        }

        // If the array has fewer entries than wins, getResourceId yields -1 for the later rows.
        // The count is shown as decimal text, so 7 becomes "7".
        holder.imageView.setImageResource(avatars.getResourceId(position, -1));
        holder.textView.setText(String.valueOf(wins.get(position)));
        return view;
    }


    class ViewHolder implements View.OnClickListener {

        public ImageView imageView;
        public TextView textView;
        public int position;

        public ViewHolder(View view, int position) {
            this.position = position;
            imageView = (ImageView) view.findViewById(R.id.imageView);
            textView = (TextView) view.findViewById(R.id.textView);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Clicks do nothing until listener is assigned.
            if (listener != null) {
                ((ProfileItemClick)listener).onAction(v, position);
            }
        }
    }
}
