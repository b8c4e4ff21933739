/*
 * Static helpers for the game screens. They add and load a banner ad into a layout, set the deck
 * background and fill a FilterColors holder with that deck's two colours, read the display size in
 * pixels, and step through the fixed campaign level order. Only the constant level table persists
 * between calls. FilterColors belongs to the caller, who passes it in to be written and reads it
 * afterwards.
 */
package app.ads;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.calretro.memorybeats.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Screen helpers shared by the game screens: banner, deck background and beat-flash colours,
 * window size and the campaign's level order.
 */
public final class UiHelper {

    /**
     * The two colours the beat timers paint over the board, filled in by applyDeckBackground.
     */
    public static class FilterColors {
        /**
         * Zero until applyDeckBackground writes it.
         */
        public int firstColor;
        public int secondColor;
    }

    // Campaign levels in SelectLevelActivity's order.
    private static final String[] LEVELS = {"2x3", "3x4", "4x4", "4x5", "4x6", "5x6", "6x6", "6x8", "8x8", "8x9",
            "4x4_cpu_easy", "4x5_cpu_easy", "4x6_cpu_easy", "5x6_cpu_easy", "6x6_cpu_easy", "6x8_cpu_easy", "8x8_cpu_easy", "8x9_cpu_easy",
            "4x4_cpu_normal", "4x5_cpu_normal", "4x6_cpu_normal", "5x6_cpu_normal", "6x6_cpu_normal", "6x8_cpu_normal", "8x8_cpu_normal", "8x9_cpu_normal",
            "4x4_cpu_hard", "4x5_cpu_hard", "4x6_cpu_hard", "5x6_cpu_hard", "6x6_cpu_hard", "6x8_cpu_hard", "8x8_cpu_hard", "8x9_cpu_hard"};

    /**
     * The AdView is attached to the container before the request goes out, and every call adds a
     * new one, so two calls on the same container show two banners.
     */
    public static void loadBanner(Activity activity, LinearLayout container) {
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Any deck name other than "med" or "beach", "fut" included, gets the futuristic background
     * and colours. cards must not be null, since a switch on a null String throws
     * NullPointerException.
     */
    public static void applyDeckBackground(Activity activity, String cards, ImageView background, FilterColors colors) {
        switch (cards) {
            case "med":
                background.setBackgroundResource(R.drawable.background_med);
                colors.firstColor = ContextCompat.getColor(activity, R.color.filter_med_1);
                colors.secondColor = ContextCompat.getColor(activity, R.color.filter_med_2);
                break;
            case "beach":
                background.setBackgroundResource(R.drawable.background_beach);
                colors.firstColor = ContextCompat.getColor(activity, R.color.filter_beach_1);
                colors.secondColor = ContextCompat.getColor(activity, R.color.filter_beach_2);
                break;
            default:
                background.setBackgroundResource(R.drawable.background_fut);
                colors.firstColor = ContextCompat.getColor(activity, R.color.filter_fut_1);
                colors.secondColor = ContextCompat.getColor(activity, R.color.filter_fut_2);
                break;
        }
    }

    public static float getWindowWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static float getWindowHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The level after size in the campaign; the last level has no next one and gives itself.
     */
    public static String nextDeckSize(String size) {
        // The loop stops one short of the last index so LEVELS[i + 1] stays in range. "8x9" gives
        // "4x4_cpu_easy", while "8x9_cpu_hard", an unknown name or null matches nothing and comes
        // back unchanged.
        for (int i = 0; i < LEVELS.length - 1; i++) {
            if (LEVELS[i].equals(size)) {
                return LEVELS[i + 1];
            }
        }
        return size;
    }
}
