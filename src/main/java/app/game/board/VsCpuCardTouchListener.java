/*
 * Turns a press on the card grid of a GameVsCPUActivity into a player pick. It finds the card
 * under the finger, turns it face up and hands it to the activity's selectCard with false, which
 * holds the pair logic.
 */
package app.game.board;

import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import app.card.flip.CardView;

import com.calretro.memorybeats.R;
import com.calretro.memorybeats.activities.games.GameVsCPUActivity;

public final class VsCpuCardTouchListener implements View.OnTouchListener {
    public final GameVsCPUActivity activity;

    public VsCpuCardTouchListener(GameVsCPUActivity activity) {
        super();
        this.activity = activity;
    }

    public boolean onTouch(View view, MotionEvent event) {
        System.out.println((Object) "simulated getted");
        Integer action = event != null ? event.getActionMasked() : null;
        Float x = event != null ? event.getX() : null;
        Float y = event != null ? event.getY() : null;
        if (action != null && action.intValue() == 0) {
            GridView grid = activity.findViewById(R.id.card_grid);
            // Throws a NullPointerException if the coordinates are missing. They are always
            // present when action is non-null.
            kotlin.jvm.internal.Intrinsics.checkNotNull(x);
            int pointX = (int) x.floatValue();
            kotlin.jvm.internal.Intrinsics.checkNotNull(y);
            int id = grid.pointToPosition(pointX, (int) y.floatValue());
            System.out.println((String) (id + " -> card"));
            // While interactionBlocked is set, presses are refused even over a card, and the event
            // stays unconsumed.
            if (activity.interactionBlocked) {
                return false;
            }

            if (id == -1) {
                System.out.println((Object) "return");
                return false;
            }

            GridView gridView = activity.findViewById(R.id.card_grid);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(gridView, "card_grid");
            CardView card = (CardView) androidx.core.view.ViewGroupKt.get(gridView, id);
            // A face-up card can't be picked again.
            if (card.getShowText()) {
                return false;
            }

            card.setShowText(true);
            activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    activity.selectCard(card, id, false);
                }
            });
        }
        return true;
    }
}
