/*
 * Runs the sopita power-up: a dog image slides in from the right, wobbles, and must be tapped 20
 * times before it slides out to the left. Each stage starts from the previous animation's end
 * callback, so chained listeners set the order, not this method. OnlineAnimationFlags.animating is
 * set to false once the image is in place and to true again when the exit slide ends.
 */
package app.online.game;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.TextView;

import com.calretro.memorybeats.R;
import com.calretro.memorybeats.activities.games.GameOnlineActivity;

import kotlin.jvm.internal.Ref;

public final class SopitaRunnable implements Runnable {
  public final GameOnlineActivity activity;

  public SopitaRunnable(GameOnlineActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    // Opening the asset can throw an IOException, which is rethrown unchecked; errors inside the
    // later callbacks fall outside this try.
    try {
      ((ImageView)this.activity.findViewCached(R.id.sopita_image)).setImageDrawable(Drawable.createFromStream(this.activity.getAssets().open("specials/power_up_dog_screen.png"), null));
      GameOnlineActivity act = this.activity;
      GameOnlineActivity.playSound(act, act.cardSoundIdF, 0f, 2);
      TextView countText = (TextView)this.activity.findViewCached(R.id.text_count_tap);
      countText.setText("20");
      ViewPropertyAnimator animator = ((ImageView)this.activity.findViewCached(R.id.sopita_image)).animate();
      ImageView image = (ImageView)this.activity.findViewCached(R.id.sopita_image);
      // A zero-length move first shifts the image right by its own width, so the next one-second
      // animation to 0 slides it into view.
      animator.translationX(image.getWidth()).setDuration(0).setListener(new AnimatorListenerAdapter() {
        @Override  // android.animation.AnimatorListenerAdapter
        public void onAnimationEnd(Animator animation) {
          ((ImageView)SopitaRunnable.this.activity.findViewCached(R.id.sopita_image)).animate().translationX(0f).setDuration(1000).setListener(new AnimatorListenerAdapter() {
            @Override  // android.animation.AnimatorListenerAdapter
            public void onAnimationEnd(Animator enterAnimation) {
              GameOnlineActivity owner = SopitaRunnable.this.activity;
              GameOnlineActivity.playSound(owner, owner.cardSoundIdF, 0f, 2);
              TextView tapText = (TextView)SopitaRunnable.this.activity.findViewCached(R.id.text_tap);
              tapText.setVisibility(0);
              TextView tapCountText = (TextView)SopitaRunnable.this.activity.findViewCached(R.id.text_count_tap);
              tapCountText.setVisibility(0);
              // The remaining count lives in an IntRef because the click listener, an anonymous
              // class, cannot reassign a captured local.
              final Ref.IntRef tapsLeft = new Ref.IntRef();
              tapsLeft.element = 20;
              OnlineAnimationFlags.animating = false;
              View dogImage = (ImageView)SopitaRunnable.this.activity.findViewCached(R.id.sopita_image);
              GameOnlineActivity wobbleOwner = SopitaRunnable.this.activity;
              // The wobble starts with a 100 ms turn to -1 degree, with OnlineWobbleListener as
              // its end listener.
              dogImage.animate().rotation(-1 * 1.0F).setDuration(100L).setListener(new OnlineWobbleListener(dogImage, -1, wobbleOwner));
              ((ImageView)SopitaRunnable.this.activity.findViewCached(R.id.sopita_image)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                  // Each tap lowers the count and shows it, so 20 taps count down 19, 18 and so on
                  // to 0.
                  tapsLeft.element--;
                  TextView counter = (TextView)SopitaRunnable.this.activity.findViewCached(R.id.text_count_tap);
                  counter.setText(String.valueOf(tapsLeft.element));
                  // Only the tap that reaches exactly 0 plays the sound, hides both texts and
                  // starts the exit.
                  if(tapsLeft.element == 0) {
                    GameOnlineActivity soundOwner = SopitaRunnable.this.activity;
                    GameOnlineActivity.playSound(soundOwner, soundOwner.cardSoundIdF, 0f, 2);
                    TextView hideTapText = (TextView)SopitaRunnable.this.activity.findViewCached(R.id.text_tap);
                    hideTapText.setVisibility(8);
                    TextView hideCountText = (TextView)SopitaRunnable.this.activity.findViewCached(R.id.text_count_tap);
                    hideCountText.setVisibility(8);
                    ViewPropertyAnimator exitAnimator = ((ImageView)SopitaRunnable.this.activity.findViewCached(R.id.sopita_image)).animate();
                    ImageView exitImage = (ImageView)SopitaRunnable.this.activity.findViewCached(R.id.sopita_image);
                    // The exit moves the image left by its own width over one second, and
                    // SopitaAnimationListener then sets the animating flag.
                    exitAnimator.translationX(-(((float)exitImage.getWidth()))).setDuration(1000).setListener(new SopitaAnimationListener());
                  }
                }
              });
            }
          });
        }
      });
    }
    catch(Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  // Rethrows checked exceptions without declaring them.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
