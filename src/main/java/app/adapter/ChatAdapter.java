/*
 * Feeds a BaseAdapter list with chat rows built from ChatItem entries: avatar, name, formatted
 * date, description, a cup image chosen by rank and a five-card hand. getView reuses the
 * ChatHolder stored in the row view's tag and refreshes its position. It then rebinds every field,
 * setting each visibility explicitly in both branches so recycled rows carry nothing over.
 * setCardText turns one scaled integer card into a rank text and a suit letter with a matching
 * color. Row taps reach listener with the row's current position.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import app.data.ChatItem;
import app.dialog.ProfileItemClick;
import app.listener.ActionListener;
import app.util.CardFormatter;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.daltetro.luckycardspoker.R;

import java.util.ArrayList;

public class ChatAdapter extends BaseAdapter {
    public LayoutInflater inflater;
    public Context context;
    public ArrayList<ChatItem> chats;
    /**
     * Both arrays stay open for the adapter's lifetime and are indexed per row: avatarArray by
     * avatarIndex, winsArray by rank.
     */
    public TypedArray avatarArray;
    public TypedArray winsArray;
    public CardFormatter cardFormatter;

    public ChatAdapter(Context context, ArrayList<ChatItem> chats) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.chats = chats;
        avatarArray = context.getResources().obtainTypedArray(R.array.avatars);
        winsArray = context.getResources().obtainTypedArray(R.array.wins);
        cardFormatter = new CardFormatter(context);
    }

    @Override
    public int getCount() {
        return chats.size();
    }

    @Override
    public Object getItem(int position) {
        return chats.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Receives row clicks and is cast to ProfileItemClick in ChatHolder.onClick, so any listener
     * set here must be of that type.
     */
    public ActionListener listener;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_chat, parent, false);
            holder = new ChatHolder(convertView, position);
            convertView.setTag(holder);
        } else {
            holder = (ChatHolder)convertView.getTag();
            // The position is refreshed on reuse so a recycled row reports the item it now shows,
            // not the one it was first created for.
            holder.position = position;
        }

        // An empty avatarUrl selects a bundled avatar by avatarIndex with rounded corners only.
        // Any other value is loaded as a URL, center-cropped then rounded. Both paths show
        // ic_error if loading fails.
        if ("".equals(chats.get(position).avatarUrl))
            C.glide(context)
                    .load(avatarArray.getResourceId(chats.get(position).avatarIndex, -1))
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(12)))
                    .error(R.drawable.ic_error)
                    .into(holder.avatar);
        else
            C.glide(context)
                    .load(chats.get(position).avatarUrl)
                    .transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(12)))
                    .error(R.drawable.ic_error)
                    .into(holder.avatar);

        holder.nameText.setText(chats.get(position).name);
        holder.dateText.setText(cardFormatter.format(chats.get(position).date));
        holder.descriptionText.setText(chats.get(position).description);

        // Ranks below 4 show the cup drawable at that index of wins; for example, rank 2 uses the
        // third entry. Rank 4 and above hides the cup.
        if (chats.get(position).rank < 4) {
            holder.cupImage.setImageResource(winsArray.getResourceId(chats.get(position).rank, -1));
            holder.cupImage.setVisibility(View.VISIBLE);
        } else
            holder.cupImage.setVisibility(View.GONE);

        // & binds tighter than ||, so cards show for rank 0 or ranks 4 to 8. Rank 0 gets both cup
        // and cards, rank 5 only cards, and ranks 1 to 3 and 9 and up get no cards.
        if (chats.get(position).rank == 0 || chats.get(position).rank > 3 & chats.get(position).rank < 9) {
            holder.cardsLayout.setVisibility(View.VISIBLE);
            setCardText(chats.get(position).card0, holder.card0Name, holder.card0Suit);
            setCardText(chats.get(position).card1, holder.card1Name, holder.card1Suit);
            setCardText(chats.get(position).card2, holder.card2Name, holder.card2Suit);
            setCardText(chats.get(position).card3, holder.card3Name, holder.card3Suit);
            setCardText(chats.get(position).card4, holder.card4Name, holder.card4Suit);
        } else
            holder.cardsLayout.setVisibility(View.GONE);

        return convertView;
    }

    class ChatHolder implements View.OnClickListener {
        public int position;
        public ImageView avatar;
        public TextView nameText, dateText;
        public LinearLayout cardsLayout;
        public TextView card0Name, card1Name, card2Name, card3Name, card4Name;
        public TextView card0Suit, card1Suit, card2Suit, card3Suit, card4Suit;
        public TextView descriptionText;
        public ImageView cupImage;

        public ChatHolder(View view, int position) {
            this.position = position;
            avatar = view.findViewById(R.id.imageView);
            nameText = view.findViewById(R.id.textViewName);
            dateText = view.findViewById(R.id.textViewDate);
            descriptionText = view.findViewById(R.id.textViewDescription);
            cupImage = view.findViewById(R.id.imageViewCup);

            avatar = view.findViewById(R.id.imageView);

            // The five card slots sit inside the included cards layout, so they are looked up from
            // that view rather than from the row root.
            View cardsView = view.findViewById(R.id.includeCards);
            cardsLayout = cardsView.findViewById(R.id.linearLayoutCards);
            card0Name = cardsView.findViewById(R.id.textViewNameCard0);
            card0Suit = cardsView.findViewById(R.id.textViewSuitCard0);
            card1Name = cardsView.findViewById(R.id.textViewNameCard1);
            card1Suit = cardsView.findViewById(R.id.textViewSuitCard1);
            card2Name = cardsView.findViewById(R.id.textViewNameCard2);
            card2Suit = cardsView.findViewById(R.id.textViewSuitCard2);
            card3Name = cardsView.findViewById(R.id.textViewNameCard3);
            card3Suit = cardsView.findViewById(R.id.textViewSuitCard3);
            card4Name = cardsView.findViewById(R.id.textViewNameCard4);
            card4Suit = cardsView.findViewById(R.id.textViewSuitCard4);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Uses the position refreshed in getView, so a reused row reports the item it
            // currently shows.
            if (listener != null)
                ((ProfileItemClick)listener).onAction(v, position);
        }
    }

    // The suit is encoded by scale: spades x1000000, hearts x10000, diamonds x100, clubs x1
    public final void setCardText(int card, TextView tvName, TextView tvLuit) {
        // Any value of 1000000 or more is treated as spades with no upper bound check. Smaller
        // values are tried against the hearts, diamonds and clubs ranges in that order. A value
        // that fits none of them, such as 0 or 50, leaves both TextViews unchanged.
        if (card < 1000000) {
            if (card <= 130000 & card >= 10000) {
                tvLuit.setText("h");

                // Integer division recovers the rank. For example, 120000 / 10000 = 12, which is
                // shown as Q in red with suit h.
                int name = card / 10000;
                if (name == 1)
                    tvName.setText("A");
                else if (name == 13)
                    tvName.setText("K");
                else if (name == 12)
                    tvName.setText("Q");
                else if (name == 11)
                    tvName.setText("J");
                else
                    tvName.setText(Integer.toString(name));

                tvLuit.setTextColor(context.getResources().getColor(R.color.colorRed));
                tvName.setTextColor(context.getResources().getColor(R.color.colorRed));
            } else if (card <= 1300 & card >= 100) {
                tvLuit.setText("d");

                int name = card / 100;
                if (name == 1)
                    tvName.setText("A");
                else if (name == 13)
                    tvName.setText("K");
                else if (name == 12)
                    tvName.setText("Q");
                else if (name == 11)
                    tvName.setText("J");
                else
                    tvName.setText(Integer.toString(name));

                tvLuit.setTextColor(context.getResources().getColor(R.color.colorRed));
                tvName.setTextColor(context.getResources().getColor(R.color.colorRed));
            } else if (card <= 13 & card >= 1) {
                tvLuit.setText("c");

                if (card == 1)
                    tvName.setText("A");
                else if (card == 13)
                    tvName.setText("K");
                else if (card == 12)
                    tvName.setText("Q");
                else if (card == 11)
                    tvName.setText("J");
                else
                    tvName.setText(Integer.toString(card));

                tvLuit.setTextColor(context.getResources().getColor(R.color.colorBlack));
                tvName.setTextColor(context.getResources().getColor(R.color.colorBlack));
            }
        } else {
            tvLuit.setText("s");

            // For example, 11000000 / 1000000 = 11 gives J. Ranks 2 to 10 print as digits and 1
            // prints as A.
            int name = card / 1000000;
            if (name == 1)
                tvName.setText("A");
            else if (name == 13)
                tvName.setText("K");
            else if (name == 12)
                tvName.setText("Q");
            else if (name == 11)
                tvName.setText("J");
            else
                tvName.setText(Integer.toString(name));

            tvLuit.setTextColor(context.getResources().getColor(R.color.colorBlack));
            tvName.setTextColor(context.getResources().getColor(R.color.colorBlack));
        }
    }
}
