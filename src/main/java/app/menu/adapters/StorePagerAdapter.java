/*
 * Builds the store pages for a ViewPager, one page per title. Each page is inflated from
 * item_store and shows a name, description, image, price and a store button. Titles, descriptions
 * and images come from string and drawable resources in the constructor. Enabled states, prices
 * and click handlers come from static arrays indexed by the same position. The constructor sets up
 * a single item, the no-ads purchase.
 */
package app.menu.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.calretro.memorybeats.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class StorePagerAdapter extends PagerAdapter {
    public static final Companion COMPANION = new Companion(null);
    /**
     * These arrays are static and shared by every adapter instance. They are read on each
     * instantiateItem call, so a change appears on pages built afterwards. Each one must be at
     * least as long as titles.
     */
    public static final Boolean[] enabledStates = new Boolean[]{false};
    public static final String[] prices = new String[]{""};
    /**
     * The button starts with a listener that ignores clicks.
     */
    public static final View.OnClickListener[] clickListeners = new View.OnClickListener[]{NoOpClickListener.INSTANCE};
    public final String[] titles;
    public final String[] descriptions;
    public final Integer[] images;
    public final Context context;

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page view returned by instantiateItem, so it can be removed directly.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return this.titles.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_store, container, false);
        TextView itemNameTextView = view.findViewById(R.id.storecard_item_name_textView);
        itemNameTextView.setText((CharSequence) this.titles[position]);
        TextView descriptionTextView = view.findViewById(R.id.storecard_item_description_textView);
        descriptionTextView.setText((CharSequence) this.descriptions[position]);
        ((ImageView) view.findViewById(R.id.storecard_imageView)).setImageResource(this.images[position]);
        TextView priceTextView = view.findViewById(R.id.storecard_item_price_textView);
        priceTextView.setText((CharSequence) prices[position]);
        ImageView storeButton = view.findViewById(R.id.store_button);
        // Unboxing a null entry here would throw, so every element of enabledStates must be set.
        storeButton.setEnabled(enabledStates[position]);
        ((ImageView) view.findViewById(R.id.store_button)).setOnClickListener(clickListeners[position]);
        // The adapter adds the page to the container itself and returns that same view as the page
        // key, which isViewFromObject compares by equality.
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return Intrinsics.areEqual(view, object);
    }

    @Override
    public int getItemPosition(Object object) {
        // -2 is PagerAdapter.POSITION_NONE. On notifyDataSetChanged every page is destroyed and
        // rebuilt, so the pages pick up the current static prices, states and listeners.
        return -2;
    }

    public StorePagerAdapter(Context context) {
        this.context = context;
        this.titles = new String[]{context.getString(R.string.no_ads_purchase)};
        this.descriptions = new String[]{context.getString(R.string.store_ads)};
        this.images = new Integer[]{R.drawable.store_background_removeads};
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }
    }
}
