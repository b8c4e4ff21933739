/*
 * Shows a card picture loaded from the app's assets and can paint a colour fill over it.
 * setCardNumber turns a number string into an asset path and loads it through loadCardImage into
 * cardImage. For the values 1 to 4 it loads a special image and sets hability, then records the
 * value through setText. draw paints the ImageView content first and, when changeColor is set,
 * fills the canvas with theColor, read as a raw colour or as a colour resource depending on
 * online.
 */
package app.card.flip;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

/**
 * Adds colour-overlay and card-number handling on top of AppCompatImageView. Colours are ARGB ints.
 */
@SuppressLint({"ViewConstructor"})
public final class CardView extends AppCompatImageView {

    // Activity used for assets, resources, colour lookup and posting work to the UI thread.
    public final Activity context;

    // Last image loaded by setCardNumber; nothing in this class installs it as the view's own
    // drawable.
    public Drawable cardImage;

    // Target width in pixels for loaded images; loadCardImage caps any value of 192 or more at
    // 192.
    public final int customWidth;

    // When true, draw paints theColor over the image; setColorState turns it on.
    public boolean changeColor;

    private boolean showText;
    private String text;
    // Last value passed to setText other than "yup", so it survives a temporary "yup" text.
    public String originalValue;

    public int theColor;
    public int myColor;
    // Chooses how draw reads theColor: a raw colour int when true, a colour resource id when
    // false.
    public boolean online;

    public final String folder;

    public String hability;

    // str is the asset folder used by setCardNumber, and i is the width used for scaled images.
    public CardView(Activity activity, String str, int i) {
        super(activity, null, 0);
        this.context = activity;
        this.folder = str;
        this.customWidth = i;
        this.text = "";
        this.myColor = -65536;
        this.originalValue = "";
        this.theColor = -1;
        this.hability = "";
    }

    // Bit 2 of the mask selects the default (offline) value for z
    public static void setColorStateDefault(CardView cardView, int i, boolean z, int i2) {
        if ((i2 & 2) != 0) {
            z = false;
        }
        cardView.setColorState(i, z);
    }

    // The flag is stored at once, while the CardFlipTask built from it runs on the UI thread;
    // postInvalidate may be called from any thread.
    public final void setShowText(boolean z) {
        this.showText = z;
        this.context.runOnUiThread(new CardFlipTask(this, z));
        postInvalidate();
    }

    // Uses invalidate, so call this on the UI thread; i must be a raw colour when z is true and a
    // colour resource id when false.
    public final void setColorState(int i, boolean z) {
        this.online = z;
        this.changeColor = true;
        this.theColor = i;
        invalidate();
    }

    public void draw(Canvas canvas) {
        // The image is drawn first so the colour fill lands on top of it; drawColor covers the
        // whole clip, so an opaque colour hides the image.
        super.draw(canvas);
        if (canvas != null) {
            canvas.save();
        }
        if (this.changeColor) {
            // When online, theColor is drawn as a raw colour int. Otherwise it is first passed
            // through ContextCompat.getColor with the activity.
            if (this.online) {
                if (canvas != null) {
                    canvas.drawColor(this.theColor);
                }
            } else if (canvas != null) {
                canvas.drawColor(ContextCompat.getColor(this.context, this.theColor));
            }
        }
        if (canvas != null) {
            canvas.restore();
        }
    }

    // Scales to customWidth wide and one and a half times that high, so 100 gives 100 x 150; from
    // 192 upward the size is fixed at 192 x 288. Any failure, including a checked IOException for
    // a missing asset, is rethrown unchanged.
    public final Drawable loadCardImage(String str) {
        try {
            InputStream open = this.context.getAssets().open(str);
            Bitmap decodeStream = BitmapFactory.decodeStream(open);
            Bitmap scaled;
            if (this.customWidth < 192) {
                scaled = Bitmap.createScaledBitmap(decodeStream, this.customWidth, this.customWidth + (this.customWidth / 2), true);
            } else {
                scaled = Bitmap.createScaledBitmap(decodeStream, 192, 288, true);
            }
            // Only the scaled copy is kept, and the decoded original is released.
            // An image already at the target size comes back as the same bitmap, which is kept.
            if (scaled != decodeStream)
            decodeStream.recycle();
            open.close();
            return new BitmapDrawable(this.getResources(), scaled);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public final Drawable getCardImage() {
        return this.cardImage;
    }

    public final boolean getChangeColor() {
        return this.changeColor;
    }

    public final Activity getActivity() {
        return this.context;
    }

    public final int getCustomWidth() {
        return this.customWidth;
    }

    public final String getFolder() {
        return this.folder;
    }

    public final String getHability() {
        return this.hability;
    }

    public final int getMyColor() {
        return this.myColor;
    }

    public final boolean getOnline() {
        return this.online;
    }

    public final String getOriginalValue() {
        return this.originalValue;
    }

    public final boolean getShowText() {
        return this.showText;
    }

    public final String getText() {
        return this.text;
    }

    public final int getTheColor() {
        return this.theColor;
    }

    public final void setCardImage(Drawable drawable) {
        this.cardImage = drawable;
    }

    public final void setChangeColor(boolean z) {
        this.changeColor = z;
    }

    public final void setHability(String str) {
        this.hability = str;
    }

    public final void setMyColor(int i) {
        this.myColor = i;
        postInvalidate();
    }

    public final void setOnline(boolean z) {
        this.online = z;
    }

    public final void setOriginalValue(String str) {
        this.originalValue = str;
    }

    // For example, setText("07") followed by setText("yup") leaves text as "yup" and originalValue
    // as "07".
    public final void setText(String str) {
        this.text = str;
        if (!str.equals("yup")) {
            this.originalValue = str;
        }
        invalidate();
    }

    public final void setTheColor(int i) {
        this.theColor = i;
    }

    // str must parse as an int, or NumberFormatException ends the call before anything changes.
    // Values under 10 get a leading zero: "7" becomes "07" and, being above 4, loads
    // folder/folder_07.jpg, falling back to fut/fut_07.jpg if that load throws an Exception. "3"
    // becomes "03", skips the folder lookup, and loads specials/card_shuffle.jpg with hability
    // "shuffle".
    public final void setCardNumber(String str) {
        String valueOf;
        if (Integer.parseInt(str) < 10) {
            StringBuilder sb = new StringBuilder();
            sb.append('0');
            sb.append(str);
            valueOf =sb.toString();
        } else {
            valueOf = str;
        }
        try {
            if (Integer.parseInt(str) > 4) {
                StringBuilder sb2 = new StringBuilder();
                sb2.append(this.folder);
                sb2.append('/');
                sb2.append(this.folder);
                sb2.append('_');
                sb2.append(valueOf);
                sb2.append(".jpg");
                this.cardImage = loadCardImage(sb2.toString());
            }
        } catch (Exception unused) {
            // This fallback load is not guarded, so a failure here reaches the caller.
            if (Integer.parseInt(str) > 4) {
                StringBuilder sb3 = new StringBuilder();
                sb3.append("fut");
                sb3.append('/');
                sb3.append("fut");
                sb3.append('_');
                sb3.append(valueOf);
                sb3.append(".jpg");
                this.cardImage = loadCardImage(sb3.toString());
            }
        }
        if (valueOf.equals("01")) {
            this.cardImage = loadCardImage("specials/card_splash.jpg");
            this.hability = "splash";
        }
        if (valueOf.equals("02")) {
            this.cardImage = loadCardImage("specials/card_freeze.jpg");
            this.hability = "freeze";
        }
        if (valueOf.equals("03")) {
            this.cardImage = loadCardImage("specials/card_shuffle.jpg");
            this.hability = "shuffle";
        }
        if (valueOf.equals("04")) {
            this.cardImage = loadCardImage("specials/card_sopita.jpg");
            this.hability = "sopita";
        }
        // The unpadded str is stored, so text and originalValue hold "7", not "07".
        setText(str);
    }

    // Rethrows checked exceptions (such as IOException from the asset stream) without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
