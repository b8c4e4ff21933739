/*
 * Exercises the flip card view on a live activity: it is built with a deck name and a size, given
 * its number, then turned face up or down while its background, enabled state, power and face
 * image are read. Flips are checked only after the main looper is drained.
 */
package app.card.flip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import com.calretro.memorybeats.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class CardViewTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void revealShowsTheFaceAndLocksTheCardHidingTurnsItBack() {
        CardView card = new CardView(activity, "med", 100);
        card.setCardNumber("7");

        card.setShowText(true);
        // Draining the main looper runs the queued flip work before the background is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(card.getCardImage(), card.getBackground());
        assertFalse(card.isEnabled());

        card.setShowText(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.card_back, shadowOf(card.getBackground()).getCreatedFromResId());
        assertTrue(card.isEnabled());

        // A matched card ("yup") stays face up and locked, whatever flip is asked.
        card.setText("yup");
        card.setShowText(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(card.getCardImage(), card.getBackground());
        assertFalse(card.isEnabled());
        // Marking the card matched with "yup" leaves its number intact.
        assertEquals("7", card.getOriginalValue());
    }

    @Test
    public void specialCardsCarryTheirPowerAndAnUnknownDeckFallsBackToFut() {
        CardView special = new CardView(activity, "fut", 100);
        special.setCardNumber("2");
        // In the "fut" deck, card "2" carries the "freeze" power.
        assertEquals("freeze", special.getHability());
        assertNotNull(special.getCardImage());

        // "cats" is no known deck, yet a face image is still found through the "fut" fallback;
        // card 12 has no power, so its power is empty and its text is the number.
        CardView card = new CardView(activity, "cats", 100);
        card.setCardNumber("12");
        assertNotNull(card.getCardImage());
        assertEquals("", card.getHability());
        assertEquals("12", card.getText());
    }

    /**
     * Native graphics gives real bitmaps, so whether one was recycled can be observed.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFaceAlreadyAtTheCardsSizeIsKept() throws InterruptedException {
        // The faces are 32x48, which is what a card 32 wide shows.
        CardView card = new CardView(activity, "fut", 32);
        card.setCardNumber("7");
        assertFalse(((BitmapDrawable) card.getCardImage()).getBitmap().isRecycled());
        // Turned face up, it shows the border, also already at the card's size.
        card.setShowText(true);
        // Waits 300 ms of real time and then drains the main looper before the face-up drawable is
        // read.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((BitmapDrawable) card.getDrawable()).getBitmap().isRecycled());
    }
}
