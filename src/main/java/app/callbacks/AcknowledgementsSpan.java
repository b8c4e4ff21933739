/*
 * Makes a clickable span that, when tapped, shows the credits activity's creditsText in a
 * scrollable dialog sized to three quarters of the screen. The span itself is drawn as white,
 * underlined text.
 */
package app.callbacks;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.MovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.calretro.memorybeats.R;
import com.calretro.memorybeats.activities.CreditsActivity;

public final class AcknowledgementsSpan extends ClickableSpan {
  public final CreditsActivity activity;

  @Override
  public void onClick(View widget) {
    Resources resources = this.activity.getResources();
    DisplayMetrics metrics = resources.getDisplayMetrics();
    int width = metrics.widthPixels;
    int height = metrics.heightPixels;
    TextView dialogLayout = new TextView(this.activity);
    dialogLayout.setMovementMethod((MovementMethod)(new ScrollingMovementMethod()));
    // Padding is 5 times the density cut down to an int. For example, density 2.75 gives 5 * 2 =
    // 10 px, and any density below 1 gives 0.
    int padding = 5 * (int)metrics.density;
    dialogLayout.setPadding(padding, padding, padding, padding);
    Spanned stringCredits = null;
    // Newlines become <br> tags because HTML parsing treats a plain newline as ordinary
    // whitespace, which would lose the line breaks.
    String newLinesAdded = this.activity.creditsText.replace("\n", "<br>");
    // The Html.fromHtml overload with flags exists from API 24. Flag 0 is legacy mode, which
    // matches the older one-argument call in the else branch.
    if (Build.VERSION.SDK_INT >= 24) {
      stringCredits = Html.fromHtml(newLinesAdded, 0);
    } else {
      stringCredits = Html.fromHtml(newLinesAdded);
    }

    dialogLayout.setText((CharSequence)stringCredits);
    Dialog alert = new Dialog((Context)this.activity);
    alert.setTitle(this.activity.getString(R.string.acknowledgements));
    alert.setContentView((View)dialogLayout);
    Window window = alert.getWindow();
    if (window != null) {
      // On a 1080x1920 display this gives a window of 810x1440.
      window.setLayout(width * 3 / 4, height * 3 / 4);
    }

    alert.show();
  }

  @Override
  public void updateDrawState(TextPaint ds) {
    // -1 as an ARGB int is opaque white.
    ds.setColor(-1);
    ds.setUnderlineText(true);
  }

  public AcknowledgementsSpan(CreditsActivity activity) {
    this.activity = activity;
  }
}
