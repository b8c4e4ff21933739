/*
 * Supplies a grid of card views for an AbsListView. Each string in the cards array becomes one
 * CardView that shows that card number over the card back. Every card is cardSize wide and one and
 * a half times as tall, and the theme and size set at construction are read again on each getView
 * call.
 */
package app.menu.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import app.card.flip.CardView;

import com.calretro.memorybeats.R;

public final class CardAdapter extends BaseAdapter {
    public final Activity context;
    public final String[] cards;
    public final String theme;
    public int cardSize;

    public CardAdapter(Activity context, String[] array, String theme, int cardSize, int ignored, int defaultsMask) {
        // bit 3 of the defaults mask replaces the card size with 0
        int size = (defaultsMask & 8) != 0 ? 0 : cardSize;
        this.context = context;
        this.cards = array;
        this.theme = theme;
        this.cardSize = size;
    }

    public CardAdapter(Activity context, String[] array, String theme, int cardSize) {
        // Mask 16 leaves bit 3 clear, so this constructor always keeps the given card size.
        this(context, array, theme, cardSize, 0, 16);
    }

    @Override
    public int getCount() {
        return cards.length;
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, boxed, not the card string stored at that position.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A null theme falls back to "fut" only for this view; the field itself stays null.
        String t = (this.theme == null) ? "fut" : theme;
        // A new CardView is built on every call, and the view argument passed in is not used.
        CardView cardView = new CardView(context, t,cardSize);
        cardView.setCardNumber(cards[i]);
        cardView.setAdjustViewBounds(false);
        cardView.setScaleType(ImageView.ScaleType.FIT_XY);
        cardView.setBackgroundResource(R.drawable.card_back);
        // Height is cardSize plus half of it, using integer division; for cardSize 101 that is 101
        // + 50 = 151 pixels.
        cardView.setLayoutParams(new AbsListView.LayoutParams(cardSize, cardSize+(cardSize/2)));
        return cardView;
    }
}
