/*
 * Lists the game levels for SelectLevelActivity in a RecyclerView and binds each one from saved
 * scores. Each LevelItem key is looked up in the preferences. A level is unlocked when it is first
 * or when the previous key holds a nonzero score. Keys containing "cpu" are shown as matches
 * against the computer, with a difficulty label and stars equal to the stored value. Other keys
 * are rated by comparing the score with the GameScores thresholds for that position. Taps go to
 * VsCpuClickListener or LevelGameClickListener to match.
 */
package app.menu.adapters;

import android.content.SharedPreferences;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.GameScores;

import com.calretro.memorybeats.R;
import com.calretro.memorybeats.activities.modes.SelectLevelActivity;

import java.util.ArrayList;

import kotlin.text.StringsKt;

public final class LevelAdapter extends RecyclerView.Adapter {
    public final SelectLevelActivity activity;
    public final ArrayList<LevelItem> levels;
    public static boolean sReady;
    /**
     * Holds one int per level key; 0 means no score has been recorded yet.
     */
    public final SharedPreferences preferences;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LevelHolder countFormatterHolder = (LevelHolder) holder;
        // A missing key reads as 0, the same as an unplayed level.
        int score = preferences.getInt(this.levels.get(position).size, 0);
        boolean enableCard = true;
        // The first level is always enabled. Level n needs a nonzero score under the key of level
        // n-1; for example, position 2 opens once position 1 has been scored.
        if (position != 0) {
            enableCard = preferences.getInt(this.levels.get(position - 1).size, 0) != 0;
        }
        countFormatterHolder.card.setEnabled(enableCard);
        // Both branches set every color, background, star image and lock state, because holders
        // are recycled and would otherwise keep the look of an earlier row.
        if (!enableCard) {
            countFormatterHolder.sizeText1.setTextColor(ContextCompat.getColor(activity, R.color.text_disable));
            countFormatterHolder.sizeText2.setTextColor(ContextCompat.getColor(activity, R.color.text_disable));
            countFormatterHolder.sizeTextX.setTextColor(ContextCompat.getColor(activity, R.color.text_disable));
            countFormatterHolder.vsText.setTextColor(ContextCompat.getColor(activity, R.color.text_disable));
            countFormatterHolder.difficultText.setTextColor(ContextCompat.getColor(activity, R.color.text_disable));
            countFormatterHolder.cardBackground.setImageResource(R.drawable.level_card_off);
            countFormatterHolder.starsImage.setImageResource(R.drawable.stars_0);
            countFormatterHolder.lockImage.setVisibility(View.VISIBLE);
        } else {
            countFormatterHolder.sizeText1.setTextColor(ContextCompat.getColor(activity, R.color.white));
            countFormatterHolder.sizeText2.setTextColor(ContextCompat.getColor(activity, R.color.white));
            countFormatterHolder.sizeTextX.setTextColor(ContextCompat.getColor(activity, R.color.white));
            countFormatterHolder.vsText.setTextColor(ContextCompat.getColor(activity, R.color.white));
            countFormatterHolder.difficultText.setTextColor(ContextCompat.getColor(activity, R.color.white));
            countFormatterHolder.cardBackground.setImageResource(R.drawable.card_level_xml);
            // Stars start at zero here and are replaced below according to the score.
            countFormatterHolder.starsImage.setImageResource(R.drawable.stars_0);
            countFormatterHolder.lockImage.setVisibility(View.INVISIBLE);
        }
        if (this.levels.get(position).size.contains("cpu")) {
            String difficultText;
            // For cpu levels the stored value is the star count itself. Values outside 0 to 3
            // leave the zero-star image set above.
            if (score == 0) {
                countFormatterHolder.starsImage.setImageResource(R.drawable.stars_0);
            } else if (score == 1) {
                countFormatterHolder.starsImage.setImageResource(R.drawable.stars_1);
            } else if (score == 2) {
                countFormatterHolder.starsImage.setImageResource(R.drawable.stars_2);
            } else if (score == 3) {
                countFormatterHolder.starsImage.setImageResource(R.drawable.stars_3);
            }
            // The key is split on underscores and the third part chooses the label, so a key such
            // as 4x4_cpu_hard gives hard. A key with fewer than three parts throws, and an unknown
            // word gives an empty label.
            switch ((String) StringsKt.split(this.levels.get(position).size, new String[]{"_"}, false, 0).get(2)) {
                case "easy": {
                    difficultText = activity.getString(R.string.easy);
                    break;
                }
                case "normal": {
                    difficultText = activity.getString(R.string.normal);
                    break;
                }
                case "hard": {
                    difficultText = activity.getString(R.string.hard);
                    break;
                }
                default:
                    difficultText = "";
            }
            countFormatterHolder.vsText.setVisibility(View.VISIBLE);
            countFormatterHolder.difficultText.setVisibility(View.VISIBLE);
            countFormatterHolder.sizeText1.setText(StringsKt.split(this.levels.get(position).size, new String[]{"x"}, false, 0).get(0));
            // Splitting on both x and underscore makes part 1 the second dimension alone. For
            // 4x4_cpu_hard the parts are 4, 4, cpu and hard, so the two texts read 4 and 4.
            countFormatterHolder.sizeText2.setText(StringsKt.split(this.levels.get(position).size, new String[]{"x", "_"}, false, 0).get(1));
            // The top spacer is shrunk to _3ssp here and set to _8ssp in the other branch, so
            // recycled rows always match their kind.
            countFormatterHolder.spaceTop.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen._3ssp));
            ImageView starsImage = countFormatterHolder.starsImage;
            // Vertical padding is zero for cpu levels and _10sdp for the others.
            starsImage.setPadding((int) activity.getResources().getDimension(R.dimen._15sdp), 0, (int) activity.getResources().getDimension(R.dimen._15sdp), 0);
            countFormatterHolder.difficultText.setText(difficultText);
            countFormatterHolder.card.setOnClickListener(new VsCpuClickListener(this, countFormatterHolder, position, difficultText));
        } else {
            // Fewer points earn more stars. A score at or below lowScores gives three stars, up to
            // highScores gives two, above that gives one, and 0 gives none. With lowScores 20 and
            // highScores 40, a score of 15 gives three, 30 gives two and 50 gives one. Both arrays
            // are indexed by adapter position, so they must follow the level order and be at least
            // as long as the list.
            if (score <= GameScores.lowScores[position] && score != 0) {
                countFormatterHolder.starsImage.setImageResource(R.drawable.stars_3);
            } else if (score > GameScores.lowScores[position] && score <= GameScores.highScores[position]) {
                countFormatterHolder.starsImage.setImageResource(R.drawable.stars_2);
            } else if (score > GameScores.highScores[position]) {
                countFormatterHolder.starsImage.setImageResource(R.drawable.stars_1);
            } else if (score == 0) {
                countFormatterHolder.starsImage.setImageResource(R.drawable.stars_0);
            }
            countFormatterHolder.vsText.setVisibility(View.GONE);
            countFormatterHolder.difficultText.setVisibility(View.GONE);
            countFormatterHolder.sizeText1.setText(StringsKt.split(this.levels.get(position).size, new String[]{"x"}, false, 0).get(0));
            // These keys take the form WxH with no underscores, so splitting on x alone gives the
            // two dimensions.
            countFormatterHolder.sizeText2.setText(StringsKt.split(this.levels.get(position).size, new String[]{"x"}, false, 0).get(1));
            countFormatterHolder.spaceTop.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen._8ssp));
            ImageView starsImage = countFormatterHolder.starsImage;
            starsImage.setPadding((int) activity.getResources().getDimension(R.dimen._15sdp), (int) activity.getResources().getDimension(R.dimen._10sdp), (int) activity.getResources().getDimension(R.dimen._15sdp), (int) activity.getResources().getDimension(R.dimen._10sdp));
            countFormatterHolder.card.setOnClickListener(new LevelGameClickListener(this, countFormatterHolder, position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_level, parent, false);
        return new LevelHolder(view);
    }

    public LevelAdapter(SelectLevelActivity act, ArrayList<LevelItem> arrayObject, SharedPreferences preferences) {
        this.activity = act;
        this.levels = arrayObject;
        this.preferences = preferences;
    }

    @Override
    public int getItemCount() {
        return this.levels.size();
    }

    /**
     * Looks up the row's views once per inflated row, so binding only updates them.
     */
    public static final class LevelHolder extends RecyclerView.ViewHolder {


        public final TextView sizeText1;
        public final TextView sizeText2;
        public final TextView sizeTextX;
        public final TextView vsText;
        public final TextView spaceTop;
        public final TextView difficultText;
        public RelativeLayout card;
        public final ImageView lockImage;
        public final ImageView starsImage;
        public ImageView cardBackground;

        public LevelHolder(View view) {
            super(view);
            this.sizeText1 = view.findViewById(R.id.size_text_1);
            this.sizeTextX = view.findViewById(R.id.size_text_x);
            this.sizeText2 = view.findViewById(R.id.size_text_2);
            this.vsText = view.findViewById(R.id.vs_text);
            this.spaceTop = view.findViewById(R.id.space_top);
            this.difficultText = view.findViewById(R.id.difficult_text);
            this.card = view.findViewById(R.id.card_room);
            this.lockImage = view.findViewById(R.id.lock_image);
            this.starsImage = view.findViewById(R.id.stars_level);
            this.cardBackground = view.findViewById(R.id.card_background);
        }
    }

    public static final class LevelItem {


        /**
         * The preference key for the level. It is also parsed for the displayed dimensions and,
         * for cpu levels, the difficulty.
         */
        public final String size;

        public LevelItem(String sizeGame, boolean isGpg) {
            this.size = sizeGame;
        }
    }
}
