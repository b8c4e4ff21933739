package app.game.board;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewGroupKt;

import com.calretro.memorybeats.R;
import com.calretro.memorybeats.activities.games.LevelGameActivity;

import java.util.Objects;
import java.util.Timer;

import app.audio.CorrectSoundTask;
import app.card.flip.CardView;

/**
 * Touch listener for the level (pairs) game grid.
 * <p>
 * On tap: flips the card, compares it with the previously flipped card,
 * awards a point on a match or hides both cards again after a short delay
 * on a mismatch, then checks the win condition.
 */
public final class CardTouchListener2 implements View.OnTouchListener {

    /** Activity hosting the level game board. */
    public final LevelGameActivity activity;

    /**
     * @param activity The level game activity.
     */
    public CardTouchListener2(LevelGameActivity activity) {
        this.activity = activity;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // A null event leaves action null, so the method skips the grid and returns true at the
        // end.
        Integer action = event != null ? event.getActionMasked() : null;
        Float x = event != null ? event.getX() : null;
        Float y = event != null ? event.getY() : null;
        // Only handle pointer-down events
        if (action != null && action == 0) {
            // Action 0 is ACTION_DOWN. Any other action returns true below, which keeps the
            // gesture consumed.
            int position = ((GridView) activity.findViewById(R.id.card_grid))
                    .pointToPosition((int) x.floatValue(), (int) y.floatValue());
            // pointToPosition gives -1 when the touch lands between or outside cards. In that case
            // nothing flips and false is returned.
            if (position != -1) {
                GridView cardGrid = activity.findViewById(R.id.card_grid);
                View tappedView = ViewGroupKt.get(cardGrid, position);
                final CardView tappedCard = (CardView) tappedView;
                // Already-flipped card: ignore tap
                if (tappedCard.getShowText()) {
                    return false;
                }
                // showText is set here, before the posted runnable runs, so a fast second tap on
                // the same card hits the getShowText() guard above.
                tappedCard.setShowText(true);
                final int position2 = position;

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        LevelGameActivity activity = CardTouchListener2.this.activity;
                        CardView card = tappedCard;
                        Integer num = position2;
                        Objects.requireNonNull(activity);
                        if (card == null || num == null) {
                            return;
                        }
                        // A null currentCard means this is the first card of a pair. It stays in
                        // currentCard until the next tap arrives.
                        if (activity.currentCard == null) {
                            // First card of this pair
                            activity.playSound(activity.soundFlip, 1.0f);
                            card.setColorFilter(ContextCompat.getColor(activity, R.color.white_trans));
                            activity.currentCard = card;
                            return;
                        }
                        // Second card: compare with currentCard
                        activity.playSound(activity.soundMatch, 1.0f);
                        CardView prevCard = activity.currentCard;
                        card.setColorFilter(ContextCompat.getColor(activity, R.color.white_trans));
                        // currentCard is cleared before the comparison, so the next tap always
                        // starts a new pair, whether or not this pair matched.
                        activity.currentCard = null;
                        // On a mismatch both cards stay face-up for 400 ms. MismatchResetTask then
                        // runs on a Timer thread and hides them.
                        if (!Objects.equals(prevCard != null ? prevCard.getText() : null, card.getText())) {
                            // Mismatch: delay before hiding again
                            new Timer().schedule(new MismatchResetTask(activity, prevCard, card), 400L);
                            return;
                        }
                        // Match: play correct sound, award point
                        Context appCtx = activity.getApplicationContext();
                        new Timer().schedule(new CorrectSoundTask(appCtx), 90L);
                        activity.matchCount++;
                        View scoreView = activity.findViewById(R.id.item_score);
                        TextView scoreText = (TextView) scoreView.findViewById(R.id.username);
                        // The score reads matches over pairs. For example, 3 matches on a 12-card
                        // board shows "3/6".
                        scoreText.setText(activity.matchCount + "/" + (activity.size / 2));
                        card.setShowText(true);
                        card.setColorFilter(ContextCompat.getColor(activity, R.color.white_trans));
                        prevCard.setColorFilter(ContextCompat.getColor(activity, R.color.white_trans));
                        // Lock effect on both matched cards
                        CardView.setColorStateDefault(card, R.color.white_trans, false, 2);
                        CardView.setColorStateDefault(prevCard, R.color.white_trans, false, 2);
                        // Check if all cards are matched
                        GridView grid = activity.findViewById(R.id.card_grid);
                        // Only the grid's attached child views are checked. The board counts as
                        // won when every one of them has showText set.
                        int count = grid.getChildCount();
                        boolean allFound = true;
                        for (int i = 0; i < count; i++) {
                            View child = grid.getChildAt(i);
                            boolean shown = ((CardView) child).getShowText();
                            if (!shown) {
                                allFound = false;
                            }
                        }
                        // A missed pair still face up in its 400 ms shows its text too, so every
                        // pair must also be counted in the matches.
                        allFound = allFound && activity.matchCount == activity.size / 2;
                        if (allFound) {
                            // Stop the timer before showing the win screen
                            Timer t = activity.startCountdown;
                            if (t != null) {
                                t.cancel();
                            }
                            // The countdown timer is cancelled first; the win screen appears 500
                            // ms later on the main looper.
                            new Handler(Looper.getMainLooper()).postDelayed(new WinScreenSetup(activity), 500L);
                        }
                    }
                });
                return true;
            }
            // Reached when a tap hits no card. Returning false leaves the event unconsumed.
            System.out.println("return");
            return false;
        }
        return true;
    }
}
