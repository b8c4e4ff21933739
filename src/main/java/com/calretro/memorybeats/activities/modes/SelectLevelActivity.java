/*
 * Shows a three-column grid of 34 fixed level entries under a RevealBeat layer. The layer plays a
 * reveal on every resume, and on back it runs a circle animation that is handed finish. Three
 * preview cards each get a CardSelectionListener with an index from 0 to 2, and the second and
 * third are drawn in greyscale. Every touch reaches the layer before normal dispatch, and the
 * layer's bitmaps are recycled in onDestroy.
 */
package com.calretro.memorybeats.activities.modes;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.menu.adapters.LevelAdapter;

import com.calretro.memorybeats.R;
import com.calretro.memorybeats.components.RevealBeat;

import java.util.ArrayList;

import androidx.appcompat.app.AppCompatActivity;

import unnamed.CardSelectionListener;

public final class SelectLevelActivity extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        final RevealBeat layer = (RevealBeat) findViewById(R.id.layer);
        // While the layer is animating, back presses are ignored, so repeated presses cannot start
        // a second animation. Otherwise finish is not called directly but passed to animateCircle
        // as a Runnable.
        if (layer.animating)
            return;

        layer.post(new Runnable() {
            @Override
            public void run() {
                layer.animateCircle(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_level);

        // Make the navigation bar black
        Window window = getWindow();
        window.setNavigationBarColor(Color.BLACK);

        // The hardware volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Grey out the preview card
        ImageView deck2 = (ImageView) findViewById(R.id.img_card_2);
        // Saturation 0 turns every pixel grey. Cards 2 and 3 each get their own identical filter,
        // and card 1 keeps its colours.
        ColorMatrix matrix2 = new ColorMatrix();
        matrix2.setSaturation(0);
        ColorMatrixColorFilter filter2 = new ColorMatrixColorFilter(matrix2);
        deck2.setColorFilter(filter2);

        // Grey out the preview card
        ImageView deck3 = (ImageView) findViewById(R.id.img_card_3);
        ColorMatrix matrix3 = new ColorMatrix();
        matrix3.setSaturation(0);
        ColorMatrixColorFilter filter3 = new ColorMatrixColorFilter(matrix3);
        deck3.setColorFilter(filter3);

        ((ImageView) findViewById(R.id.img_card_1)).setOnClickListener(new CardSelectionListener(0, this));
        deck2.setOnClickListener(new CardSelectionListener(1, this));
        deck3.setOnClickListener(new CardSelectionListener(2, this));

        ((TextView) findViewById(R.id.deck_text)).setVisibility(View.GONE);

        loadLevels();
    }

    @Override
    public void onResume() {
        super.onResume();
        final RevealBeat layer = (RevealBeat) findViewById(R.id.layer);
        // initialize runs on every resume. The reveal is posted so it reads the layer's height
        // after layout rather than a possible 0 from before the first layout pass.
        layer.initialize(this);
        layer.post(new Runnable() {
            @Override
            public void run() {
                RevealBeat.startReveal(layer, layer.getHeight(), null, 2);
            }
        });

        // The adapter's static sReady flag is reset each time this screen comes back to the front.
        LevelAdapter.sReady = false;
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // On restart a new adapter is built and handed the current "confs" preferences, replacing
        // the one set up in onCreate.
        loadLevels();
    }

    /**
     * Loads and displays the available fixed levels.
     * */
    public final void loadLevels() {
        final SharedPreferences sharedPreferences = getSharedPreferences("confs", Context.MODE_PRIVATE);

        // List order is grid order. There are 10 plain sizes, then the same 8 sizes from 4x4 to
        // 8x9 for each of the cpu_easy, cpu_normal and cpu_hard suffixes, 34 entries in all. Only
        // 2x3 is created with false as its second argument.
        final ArrayList<LevelAdapter.LevelItem> allLevels = new ArrayList<>();
        allLevels.add(new LevelAdapter.LevelItem("2x3", false));
        allLevels.add(new LevelAdapter.LevelItem("3x4", true));
        allLevels.add(new LevelAdapter.LevelItem("4x4", true));
        allLevels.add(new LevelAdapter.LevelItem("4x5", true));
        allLevels.add(new LevelAdapter.LevelItem("4x6", true));
        allLevels.add(new LevelAdapter.LevelItem("5x6", true));
        allLevels.add(new LevelAdapter.LevelItem("6x6", true));
        allLevels.add(new LevelAdapter.LevelItem("6x8", true));
        allLevels.add(new LevelAdapter.LevelItem("8x8", true));
        allLevels.add(new LevelAdapter.LevelItem("8x9", true));

        allLevels.add(new LevelAdapter.LevelItem("4x4_cpu_easy", true));
        allLevels.add(new LevelAdapter.LevelItem("4x5_cpu_easy", true));
        allLevels.add(new LevelAdapter.LevelItem("4x6_cpu_easy", true));
        allLevels.add(new LevelAdapter.LevelItem("5x6_cpu_easy", true));
        allLevels.add(new LevelAdapter.LevelItem("6x6_cpu_easy", true));
        allLevels.add(new LevelAdapter.LevelItem("6x8_cpu_easy", true));
        allLevels.add(new LevelAdapter.LevelItem("8x8_cpu_easy", true));
        allLevels.add(new LevelAdapter.LevelItem("8x9_cpu_easy", true));

        allLevels.add(new LevelAdapter.LevelItem("4x4_cpu_normal", true));
        allLevels.add(new LevelAdapter.LevelItem("4x5_cpu_normal", true));
        allLevels.add(new LevelAdapter.LevelItem("4x6_cpu_normal", true));
        allLevels.add(new LevelAdapter.LevelItem("5x6_cpu_normal", true));
        allLevels.add(new LevelAdapter.LevelItem("6x6_cpu_normal", true));
        allLevels.add(new LevelAdapter.LevelItem("6x8_cpu_normal", true));
        allLevels.add(new LevelAdapter.LevelItem("8x8_cpu_normal", true));
        allLevels.add(new LevelAdapter.LevelItem("8x9_cpu_normal", true));

        allLevels.add(new LevelAdapter.LevelItem("4x4_cpu_hard", true));
        allLevels.add(new LevelAdapter.LevelItem("4x5_cpu_hard", true));
        allLevels.add(new LevelAdapter.LevelItem("4x6_cpu_hard", true));
        allLevels.add(new LevelAdapter.LevelItem("5x6_cpu_hard", true));
        allLevels.add(new LevelAdapter.LevelItem("6x6_cpu_hard", true));
        allLevels.add(new LevelAdapter.LevelItem("6x8_cpu_hard", true));
        allLevels.add(new LevelAdapter.LevelItem("8x8_cpu_hard", true));
        allLevels.add(new LevelAdapter.LevelItem("8x9_cpu_hard", true));

        RecyclerView recycler_levels = (RecyclerView) findViewById(R.id.recycler_levels);
        recycler_levels.setAdapter(new LevelAdapter(this, allLevels, sharedPreferences));
        // With 3 columns the 34 entries fill 11 full rows and leave the last entry alone on a 12th
        // row.
        recycler_levels.setLayoutManager(new GridLayoutManager(this, 3));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        ((RevealBeat) findViewById(R.id.layer)).onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((RevealBeat) findViewById(R.id.layer)).recycleBitmaps();
    }
}
