package com.calretro.memorybeats.activities.games;

import android.content.SharedPreferences;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.media.SoundPool;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

import com.calretro.memorybeats.R;

import java.util.LinkedHashMap;
import java.util.Timer;

/**
 * Game against the CPU. The player and the CPU take turns on one board: a pair keeps the turn, a
 * miss passes it. The CPU remembers the cards it has seen, as many as its difficulty allows. A
 * matched special card (values 1 to 4) gives its power-up to whoever matched it.
 * (Milestone: the members its helpers use whose types are on main; the game follows.)
 */
public final class GameVsCPUActivity extends AppCompatActivity {
    public SharedPreferences prefs;
    /** Set once the reward of the rewarded ad is earned: play again then starts with a power-up. */
    public boolean useAltDeck;

    public SoundPool soundPool;
    public int soundCpuSelect;
    public int soundCpuMatch;
    public int soundFreeze;
    public int soundWin;
    public int soundLose;
    public int soundShuffle;
    public int soundDog;
    public int soundSplash;
    public int soundSopita;
    public int soundUserMatch;

    // Beat timers: animationTimer paints colour A half a beat late, flashTimer runs TickTask.
    public Timer animationTimer;
    public Timer flashTimer;
    public int spareCounter;

    public int totalCards;
    /** Card width in px, set by GameVsCpuLayoutListener. */
    public int deckStyle;
    /** Vertical and horizontal slide of a shuffled card. */
    public float densityScale;
    public float shakeDistance;

    /** The cards the CPU remembers: grid position to value, oldest first. */
    public final LinkedHashMap<Integer, String> cardMemory = new LinkedHashMap<>();

    /** Card taps are refused while set (the CPU's turn, a shuffle). */
    public boolean interactionBlocked;
    /** Set while a shuffle runs. */
    public boolean eventLocked;
    // The player's power-ups against the CPU, each held for 5 s: the CPU does not move meanwhile.
    public volatile boolean cpuPending;
    public volatile boolean cpuSkipFlag;
    public volatile boolean boardLocked;
    public boolean isPaused;

    /** One move of the CPU (one card), run by DelayedFilterTask on the UI thread. */
    public final Runnable cpuTurnRunnable = new Runnable() {
        @Override
        public void run() {
        }
    };

    /** Disables the button and greys it out. */
    public final void disableButton(ImageButton imageButton) {
        imageButton.setEnabled(false);
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0.0f);
        imageButton.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
    }

    /** Hides the power-up hint arrows and stores "powerup" as true. */
    public final void hidePowerUpArrows() {
        findViewById(R.id.arrow_show_press_splash).setVisibility(View.INVISIBLE);
        findViewById(R.id.arrow_show_press_freeze).setVisibility(View.INVISIBLE);
        findViewById(R.id.arrow_show_press_shuffle).setVisibility(View.INVISIBLE);
        findViewById(R.id.arrow_show_press_dog).setVisibility(View.INVISIBLE);
        prefs.edit().putBoolean("powerup", true).apply();
    }

    public final void playSound(int soundId, float volume) {
        // The preference is read on every call, so the sound toggle takes effect at once.
        if (prefs.getBoolean("sound", true) && soundPool != null) {
            soundPool.play(soundId, volume, volume, 1, 0, 1.0f);
        }
    }

    public void onDuration(long duration) {
    }
}
