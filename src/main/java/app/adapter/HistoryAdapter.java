/*
 * Lists past Offer entries as rows of a cup image and a date string. getView reuses the
 * HistoryHolder in the row's tag and refreshes its position. It then looks up the cup drawable by
 * the entry's cupIndex in the wins array. Taps pass the row view and position to listener.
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

import app.data.Offer;
import app.dialog.ProfileItemClick;
import app.listener.ActionListener;

import com.daltetro.luckycardspoker.R;

import java.util.ArrayList;

public class HistoryAdapter extends BaseAdapter {
    public LayoutInflater inflater;

    public ArrayList<Offer> items;
    /**
     * Stays open for the adapter's lifetime; only resource ids are read from it, by each Offer's
     * cupIndex.
     */
    public TypedArray winsArray;

    public HistoryAdapter(Context context, ArrayList<Offer> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
        winsArray = context.getResources().obtainTypedArray(R.array.wins);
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
        HistoryHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_history, parent, false);
            holder = new HistoryHolder(convertView, position);
            convertView.setTag(holder);
        } else {
            holder = (HistoryHolder)convertView.getTag();
            // The position is refreshed on reuse so a recycled row reports the entry it now
            // displays.
            holder.position = position;
        }

        // The image is set on every bind so a recycled row never keeps the previous entry's cup.
        holder.cupImage.setImageResource(winsArray.getResourceId(items.get(position).cupIndex, -1));
        // The date string is shown exactly as stored in the Offer, with no formatting.
        holder.dateText.setText(items.get(position).date);

        return convertView;
    }

    class HistoryHolder implements View.OnClickListener {
        public int position;
        public ImageView cupImage;
        public TextView dateText;

        public HistoryHolder(View view, int position) {
            this.position = position;
            dateText = view.findViewById(R.id.textViewDate);
            cupImage = view.findViewById(R.id.imageViewCup);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // listener must be a ProfileItemClick, since it is cast before use.
            if (listener != null)
                ((ProfileItemClick)listener).onAction(v, position);
        }
    }
}
