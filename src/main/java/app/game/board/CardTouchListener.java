/*
 * Handles a touch on the memory-card grid and turns each touch-down on a face-down card into one
 * step of pair matching. The activity's gameState field holds the first card turned in a pair, or
 * null when no card is waiting. The first card in a pair stores itself there. The second card
 * clears it and compares the labels of the two cards. A mismatch schedules HideCardsTask after 400
 * ms. A match raises the score, locks both cards with a tint, and after 500 ms posts
 * ShowWinViewTask once every pair is found.
 */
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

import app.audio.CorrectSoundTask;
import app.card.flip.CardView;

import com.calretro.memorybeats.R;
import com.calretro.memorybeats.activities.games.BeatGameActivity;

import java.util.Timer;

import kotlin.jvm.internal.Intrinsics;

public final class CardTouchListener implements View.OnTouchListener {
    public final BeatGameActivity activity;

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View view, final MotionEvent event) {
        // A null event leaves action null, so the null x and y are never unboxed.
        Integer action = event != null ? event.getActionMasked() : null;
        final Float x = event != null ? event.getX() : null;
        final Float y = event != null ? event.getY() : null;
        // Action 0 is MotionEvent.ACTION_DOWN. Any other action skips the block and still returns
        // true, which keeps the gesture for this listener.
        if (action != null && action == 0) {
            GridView touchedGrid = activity.findViewById(R.id.card_grid);
            int touchX = (int) x.floatValue();
            final int position = touchedGrid.pointToPosition(touchX, (int) y.floatValue());
            // -1 means the touch landed between cells or outside any item, and returning false
            // passes the event on.
            if (position == -1) {
                System.out.println("return");
                return false;
            }
            GridView grid = activity.findViewById(R.id.card_grid);
            // The card is looked up by child index, treating the adapter position as the index
            // among the grid's current children.
            final CardView card = (CardView) ViewGroupKt.get(grid, position);
            // A card that already shows its text, either matched or turned this turn, ignores
            // further taps.
            if (card.getShowText()) {
                return false;
            }
            // The face is shown at once, before the queued runnable, so a quick second tap on the
            // same card is rejected by the check above.
            card.setShowText(true);
            activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    BeatGameActivity activity = CardTouchListener.this.activity;
                    CardView clicked = card;
                    Integer pos = position;
                    if (clicked != null && pos != null) {
                        // A non-null gameState means this tap is the second card of the pair.
                        if (activity.gameState != null) {
                            activity.playSound(activity.cardSoundId, 1.0F);
                            CardView previous = activity.gameState;
                            clicked.setColorFilter(ContextCompat.getColor(activity, R.color.white_trans));
                            activity.gameState = null;
                            // Cards match by text. If the texts differ, both cards are turned face
                            // down together after 400 ms.
                            if (!Intrinsics.areEqual(previous != null ? previous.getText() : null, clicked.getText())) {
                                new Timer().schedule(new HideCardsTask(activity, previous, clicked), 400L);
                            } else {
                                Context applicationContext = activity.getApplicationContext();
                                (new Timer()).schedule(new CorrectSoundTask(applicationContext), 90L);

                                // With cardCount 16 there are 8 pairs, so a third match shows
                                // "3/8".
                                int previousScore = activity.score;
                                activity.score = previousScore + 1;
                                View scoreView = activity.findViewById(R.id.item_score);
                                TextView scoreText = (TextView) scoreView.findViewById(R.id.username);
                                scoreText.setText(activity.score + "/" + activity.cardCount / 2);

                                clicked.setShowText(true);

                                clicked.setColorFilter(ContextCompat.getColor(activity, R.color.white_trans));

                                previous.setColorFilter(ContextCompat.getColor(activity, R.color.white_trans));
                                // Each matched card gets its tinted default color state.
                                CardView.setColorStateDefault(clicked, R.color.white_trans, false, 2);
                                CardView.setColorStateDefault(previous, R.color.white_trans, false, 2);
                                GridView grid = activity.findViewById(R.id.card_grid);

                                boolean isGameFinished = true;
                                int i = 0;

                                // The scan checks every child of the grid, so any face-down card
                                // rules out a win.
                                for (int childCount = grid.getChildCount(); i < childCount; ++i) {
                                    View child = grid.getChildAt(i);
                                    if (!((CardView) child).getShowText()) {
                                        isGameFinished = false;
                                    }
                                }

                                // A missed pair still face up in its 400 ms shows its text too, so
                                // every pair must also be counted in the score.
                                isGameFinished = isGameFinished && activity.score == activity.cardCount / 2;
                                if (isGameFinished) {
                                    (new Handler(Looper.getMainLooper())).postDelayed(new ShowWinViewTask(activity), 500L);
                                }
                            }

                        } else {
                            // First card of a pair: it plays the intro sound and waits in
                            // gameState for its partner.
                            activity.playSound(activity.introSoundId, 1.0F);
                            clicked.setColorFilter(ContextCompat.getColor(activity, R.color.white_trans));
                            activity.gameState = clicked;
                        }
                    }

                }
            });
        }

        return true;
    }

    public CardTouchListener(BeatGameActivity mActivity) {
        activity = mActivity;
    }
}
