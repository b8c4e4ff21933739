package app.game.board;

import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import app.card.flip.CardView;
import com.calretro.memorybeats.R;
import com.calretro.memorybeats.activities.games.GameOnlineActivity;

import kotlin.jvm.internal.Ref;

import org.json.JSONException;
import org.json.JSONObject;

public final class OnlineCardTouchListener implements View.OnTouchListener {
	public final GameOnlineActivity activity;
	public final Ref.IntRef counter;

	public boolean onTouch(final View v, MotionEvent event) {
		Integer action = event != null ? Integer.valueOf(event.getActionMasked()) : null;
		Float touchX = event != null ? Float.valueOf(event.getX()) : null;
		Float touchY = event != null ? Float.valueOf(event.getY()) : null;
		// 0 is ACTION_DOWN. Only presses are handled, and every other action is consumed by
		// returning true.
		if (action != null && action.intValue() == 0) {
			if (this.activity.turnLocked) {
				return false;
			}

			final int position = ((GridView)this.activity.findViewCached(R.id.card_grid)).pointToPosition(touchX.intValue(), touchY.intValue());
			// pointToPosition gives -1 when no grid item lies under the point.
			if (position == -1) {
				// tapped outside card
				System.out.println("return");
				return false;
			} else {
				final CardView card = (CardView)androidx.core.view.ViewGroupKt.get((GridView)activity.findViewCached(R.id.card_grid), position);
				// onTouch runs on the UI thread, so runOnUiThread executes the runnable at once.
				// isSearching is therefore set before the next touch arrives.
				if(!card.getShowText() && !activity.isSearching) {
					// client tapped a card, notify the server
					activity.runOnUiThread(new Runnable() {
						public final void run() {
							try {
								if(card == null) return;
								// The count grows on every accepted tap, even with no socket, and
								// the current value is sent with the move.
								counter.element++;
								activity.isSearching = true;
								io.socket.client.Socket socket = activity.socket;
								if(socket != null) {
									Object[] arrayValue = new Object[1];
									JSONObject payload = new JSONObject();
									payload.put("id", activity.roomId);
									payload.put("val", position); // card that was tapped
									payload.put("ping", Float.valueOf(0.0F));
									payload.put("count", counter.element);
									arrayValue[0] = payload;
									socket.emit("gameData", arrayValue);
								}
							} catch (JSONException e) {
								// pass the exception on unwrapped
								throw this.<RuntimeException>rethrow(e);
							}
						}

						// Erasure makes the cast to T unchecked, so the checked JSONException
						// leaves run() as is.
						@SuppressWarnings("unchecked")
						private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
							throw (T) thrown;
						}
					});

					return true;
				} else {
				// card is already shown or a move is pending, do nothing

					return false;
				}
			}
		} else {
			return true;
		}
	}

	public OnlineCardTouchListener(GameOnlineActivity activity, Ref.IntRef counter) {
		this.activity = activity;
		this.counter = counter;
	}
}
