/*
 * Turns a press on the card grid of an EventGameActivity into one move of the timed pair game. It
 * finds the card under the finger and turns it face up. On the UI thread it then either remembers
 * that card as the activity's firstCard or compares it with the card already remembered.
 * HideCardsTask2 turns a mismatch face down again after 400 ms. A match raises matchCount, and
 * once every pair is found the clock stops, the total time is shown and WinViewSetupRunnable is
 * posted.
 */
package app.game.board;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import app.audio.CorrectSoundTask;
import app.card.flip.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewGroupKt;

import com.calretro.memorybeats.R;
import com.calretro.memorybeats.activities.games.EventGameActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;
import java.util.TimeZone;
import java.util.Timer;

public final class EventCardTouchListener implements View.OnTouchListener {
    public final EventGameActivity activity;

    public EventCardTouchListener(EventGameActivity activity) {
        super();
        this.activity = activity;
    }

    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View view, MotionEvent event) {
        // A null event leaves action null, so the block below is skipped and the method still
        // returns true.
        Integer action = event != null ? event.getActionMasked() : null;
        Float x = event != null ? event.getX() : null;
        Float y = event != null ? event.getY() : null;
        // 0 is MotionEvent.ACTION_DOWN. Moves and lifts skip the block and are only consumed.
        if (action != null && action.intValue() == 0) {
            GridView grid = activity.findViewById(R.id.card_grid);
            int pointX = (int) x.floatValue();
            int id = grid.pointToPosition(pointX, (int) y.floatValue());
            // -1 is AdapterView.INVALID_POSITION, a press that lands outside any card. Returning
            // false leaves the event unconsumed.
            if (id == -1) {
                System.out.println((Object) "return");
                return false;
            }

            GridView gridView = activity.findViewById(R.id.card_grid);
            CardView card = (CardView) ViewGroupKt.get(gridView, id);
            // A face-up card, whether matched or still waiting, is ignored, so a card can't be
            // tapped twice or paired with itself.
            if (card.getShowText()) {
                return false;
            }

            // The card turns face up before the pair logic runs, so a second press on it is
            // already rejected by the check above.
            card.setShowText(true);
            activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    EventGameActivity game = activity;
                    CardView selected = card;
                    Integer position = id;
                    if (selected != null && position != null) {
                        // the second card of a pair is compared with the remembered first one
                        if (game.firstCard != null) {
                            game.playSound(game.soundIdSecond, 1.0F);
                            CardView previous = game.firstCard;
                            selected.setColorFilter(ContextCompat.getColor(game, R.color.white_trans));
                            game.firstCard = null;
                            // Equal card text decides a pair. Objects.equals also counts two null
                            // texts as equal.
                            if (!Objects.equals(previous != null ? previous.getText() : null, selected.getText())) {
                                // The Timer fires on its own thread after 400 ms, and
                                // HideCardsTask2 moves back to the UI thread to turn both cards
                                // face down.
                                new Timer().schedule(new HideCardsTask2(game, previous, selected), 400L);
                            } else {
                                Context applicationContext = game.getApplicationContext();
                                new Timer().schedule(new CorrectSoundTask(applicationContext), 90L);
                                game.matchCount++;
                                View scoreItem = game.findViewById(R.id.item_score);
                                TextView scoreText = (TextView) scoreItem.findViewById(R.id.username);
                                // Shows matches over pairs. For example, 3 matches on a 12-card
                                // board reads "3/6".
                                scoreText.setText(game.matchCount + "/" + game.cardCount / 2);
                                selected.setShowText(true);
                                selected.setColorFilter(ContextCompat.getColor(game, R.color.white_trans));
                                previous.setColorFilter(ContextCompat.getColor(game, R.color.white_trans));
                                CardView.setColorStateDefault(selected, R.color.white_trans, false, 2);
                                CardView.setColorStateDefault(previous, R.color.white_trans, false, 2);
                                ViewGroup group = game.findViewById(R.id.card_grid);
                                int childCount = group.getChildCount();
                                boolean allShown = true;
                                // A single face-down child clears allShown.
                                for (int index = 0; index < childCount; index++) {
                                    View child = group.getChildAt(index);
                                    if (!((CardView) child).getShowText()) {
                                        allShown = false;
                                    }
                                }
                                // A missed pair still face up in its 400 ms shows its text too,
                                // so every pair must also be counted in the matches.
                                allShown = allShown && game.matchCount == game.cardCount / 2;
                                if (allShown) {
                                    game.isFinished = true;
                                    Timer timer = game.timeTimer;
                                    if (timer != null) {
                                        timer.cancel();
                                    }
                                    // Only the span since savedTime is added to elapsedTime, which
                                    // keeps earlier spans. For example, 20000 ms already counted
                                    // plus 15500 ms now gives 35500 ms.
                                    long elapsed = game.gameTime = System.currentTimeMillis() - game.savedTime;
                                    game.elapsedTime += elapsed;
                                    String log = new StringBuilder("countTime ").append(game.elapsedTime).append(" -> ").append(game.gameTime)
                                            .append(" = ").append(game.elapsedTime).toString();
                                    System.out.println((Object) log);
                                    TextView timeText = game.findViewById(R.id.text_time);
                                    // For example, 35500 ms formats as "00:35.500".
                                    SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss.SSS");
                                    // a duration, so it must not be shifted by the local time zone
                                    timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                                    timeText.setText(timeFormat.format(new Date(game.elapsedTime)).toString());
                                    // The win view appears 500 ms later, posted to the main
                                    // looper.
                                    new Handler(Looper.getMainLooper()).postDelayed(new WinViewSetupRunnable(game), 500L);
                                }
                            }
                        } else {
                            // First card of a pair: it is only tinted and remembered, and the
                            // comparison waits for the next card.
                            game.playSound(game.soundIdFirst, 1.0F);
                            selected.setColorFilter(ContextCompat.getColor(game, R.color.white_trans));
                            game.firstCard = selected;
                        }
                    }
                }
            });
        }
        // true consumes the press so the grid doesn't also handle it.
        return true;
    }
}
