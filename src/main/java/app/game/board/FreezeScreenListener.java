/*
 * Animator listener that makes the freeze_screen image of a GameVsCPUActivity visible once an
 * animation finishes. Start, cancel and repeat do nothing.
 */
package app.game.board;

import android.animation.Animator;
import android.view.View;
import android.widget.ImageView;

import com.calretro.memorybeats.R;
import com.calretro.memorybeats.activities.games.GameVsCPUActivity;

public final class FreezeScreenListener implements Animator.AnimatorListener {
    public final GameVsCPUActivity activity;

    public FreezeScreenListener(GameVsCPUActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Android calls onAnimationEnd after a cancel as well, so the overlay appears in either
        // case.
        ImageView view = activity.findViewById(R.id.freeze_screen);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(view, "freeze_screen");
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
