/*
 * Runs on a timer thread and hands the work to the UI thread. There a card slides out for 1000 ms,
 * gets its new text while it is out of place, slides back for 1000 ms and is then enabled, so the
 * number changes out of view.
 */
package app.game.board;

import app.card.flip.CardView;
import com.calretro.memorybeats.activities.games.GameOnlineActivity;

import java.util.TimerTask;

/**
 * Slides the card away, sets its number, slides it back and then enables it.
 */
public final class CardSlideTask extends TimerTask {
	public final GameOnlineActivity activity;
	public final float slideDistance;
	public final CardView card;
	public final String text;
	

	public CardSlideTask(GameOnlineActivity activity, float slideDistance, CardView card, String text) {
		this.activity = activity;
		this.slideDistance = slideDistance;
		this.card = card;
		this.text = text;
	}

	public void run() {
		this.activity.runOnUiThread(new Runnable() {
				public final void run() {
					// Only a distance exactly equal to plus or minus cardHeight slides vertically,
					// since the floats are compared with ==. Any other value, such as 120 when
					// cardHeight is 200, moves the card along X instead.
					if (slideDistance == activity.cardHeight || slideDistance == -activity.cardHeight) {
						card.animate().translationY(slideDistance).setDuration(1000).withLayer().withEndAction(new Runnable() {
								public final void run() {
									card.setCardNumber(text);
									card.animate().translationY(0).setDuration(1000).withLayer().withEndAction(new Runnable() {
										public final void run() {
											// The card is enabled only after both halves of the
											// slide finish.
											card.setEnabled(true);
										}
									});
								}
							});
						return;
					}
					card.animate().translationX(slideDistance).setDuration(1000).withLayer().withEndAction(new Runnable() {
							public final void run() {
								card.setCardNumber(text);
								card.animate().translationX(0).setDuration(1000).withLayer().withEndAction(new Runnable() {
									public final void run() {
										card.setEnabled(true);
									}
								});
							}
						});
					return;
				}
			});
	}
}
