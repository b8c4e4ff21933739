/*
 * Click handler for a three-card picker on an Activity target, where kind 0, 1 or 2 selects card
 * 1, 2 or 3. Each click first asks the SoundEffectsBackground service to run its PLAY_SMALL
 * action. It then clears the color filter on the chosen card so it shows in full color. Next it
 * gives the other two cards a zero-saturation filter so they appear grey. Finally it checks the
 * matching radio button: radio_default, radio_cats or radio_dogs. Every branch looks its views up
 * on the target at click time.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.calretro.memorybeats.R;
import com.calretro.memorybeats.music.SoundEffectsBackground;

public final class CardSelectionListener implements View.OnClickListener {
    // selects which card this listener highlights
    public final int kind;
    public final Object target;

    /**
     * The target must be an Activity whose layout holds all three card images and radio buttons,
     * since every branch casts it and calls findViewById.
     */
    public CardSelectionListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                // The service is started through the application context, and the intent carries
                // the action string for the sound.
                Context app = ((Activity)this.target).getApplicationContext();
                app.startService(new Intent(app, SoundEffectsBackground.class).setAction("PLAY_SMALL"));
                ((ImageView)((Activity)this.target).findViewById(R.id.img_card_1)).clearColorFilter();
                ImageView imgCard2 = (ImageView)((Activity)this.target).findViewById(R.id.img_card_2);
                // A fresh ColorMatrix starts as the identity. Setting saturation to 0 turns each
                // pixel into its grey level, so the card renders in grey.
                ColorMatrix toGray2 = new ColorMatrix();
                toGray2.setSaturation(0.0f);
                imgCard2.setColorFilter(new ColorMatrixColorFilter(toGray2));
                ImageView imgCard3 = (ImageView)((Activity)this.target).findViewById(R.id.img_card_3);
                ColorMatrix toGray3 = new ColorMatrix();
                toGray3.setSaturation(0.0f);
                imgCard3.setColorFilter(new ColorMatrixColorFilter(toGray3));
                ((RadioButton)((Activity)this.target).findViewById(R.id.radio_default)).setChecked(true);
                break;
            }
            // Same steps as kind 0, but card 2 keeps its color and radio_cats is checked.
            case 1: {
                Context app = ((Activity)this.target).getApplicationContext();
                app.startService(new Intent(app, SoundEffectsBackground.class).setAction("PLAY_SMALL"));
                ImageView imgCard1 = (ImageView)((Activity)this.target).findViewById(R.id.img_card_1);
                ColorMatrix toGray1 = new ColorMatrix();
                toGray1.setSaturation(0.0f);
                imgCard1.setColorFilter(new ColorMatrixColorFilter(toGray1));
                ((ImageView)((Activity)this.target).findViewById(R.id.img_card_2)).clearColorFilter();
                ImageView imgCard3 = (ImageView)((Activity)this.target).findViewById(R.id.img_card_3);
                ColorMatrix toGray3 = new ColorMatrix();
                toGray3.setSaturation(0.0f);
                imgCard3.setColorFilter(new ColorMatrixColorFilter(toGray3));
                ((RadioButton)((Activity)this.target).findViewById(R.id.radio_cats)).setChecked(true);
                break;
            }
            // Same steps again, with card 3 in color and radio_dogs checked.
            case 2: {
                Context app = ((Activity)this.target).getApplicationContext();
                app.startService(new Intent(app, SoundEffectsBackground.class).setAction("PLAY_SMALL"));
                ImageView imgCard1 = (ImageView)((Activity)this.target).findViewById(R.id.img_card_1);
                ColorMatrix toGray1 = new ColorMatrix();
                toGray1.setSaturation(0.0f);
                imgCard1.setColorFilter(new ColorMatrixColorFilter(toGray1));
                ImageView imgCard2 = (ImageView)((Activity)this.target).findViewById(R.id.img_card_2);
                ColorMatrix toGray2 = new ColorMatrix();
                toGray2.setSaturation(0.0f);
                imgCard2.setColorFilter(new ColorMatrixColorFilter(toGray2));
                ((ImageView)((Activity)this.target).findViewById(R.id.img_card_3)).clearColorFilter();
                ((RadioButton)((Activity)this.target).findViewById(R.id.radio_dogs)).setChecked(true);
                break;
            }
            // Kinds outside 0 to 2 throw a NullPointerException.
            default: throw null;
        }
    }
}
