/*
 * Draws the intro screen. Each frame fills the view black, then clears a rectangle: a square as
 * wide as the view, centred vertically and grown by twice circleRadius on every side. It draws
 * logoBitmap2 into that rectangle, with logoBitmap on top while showLogo is set or after the hide
 * ends. startReveal schedules RevealAnimationTask on a 1 ms timer, and animateCircle runs its own
 * 1 ms timer that shrinks circleRadius below zero, then runs a callback on the UI thread. These
 * timer threads write circleRadius and animating while onDraw reads them on the UI thread, and
 * initialize or setActivity must run before touches or particle drawables, which need the
 * activity.
 */
package com.calretro.memorybeats.components;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import app.card.flip.EmptyRunnable;
import app.card.flip.RevealAnimationTask;
import com.plattysoft.leonids.ParticleSystem;

import com.calretro.memorybeats.R;

import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import kotlin.jvm.internal.Intrinsics;
import kotlin.random.Random;

/**
 * View that reveals and hides the intro logo by resizing the rectangle it is drawn into.
 */
public final class RevealBeat extends View {
    public Bitmap logoBitmap;
    public Bitmap logoBitmap2;
    /**
     * Truncated to an int before doubling, so a radius of 10.7 grows the rectangle by 20 px on
     * each side, and negative values shrink it.
     */
    public float circleRadius;
    public final Paint imagePaint;
    public final Paint clearPaint;
    /**
     * Destination rectangle, rewritten at the start of each onDraw and shared by the clear and
     * both bitmap draws.
     */
    public final Rect clipRect;
    public Rect sourceRect;
    /**
     * Recomputed as the canvas centre on every onDraw.
     */
    public float xPoint;
    public float yPoint;
    /**
     * Counts ACTION_MOVE events since the last particle burst and is reset by each fresh
     * ACTION_DOWN.
     */
    public int count;
    public int heightScreen;
    /**
     * True from construction, so touches emit no particles until animateCircle's timer sets it
     * false.
     */
    public boolean animating;
    public int sizeInPx;
    /**
     * True from ACTION_DOWN until ACTION_UP, ACTION_CANCEL or ACTION_POINTER_UP; a repeated down
     * while it is true skips the burst.
     */
    public boolean touch;
    public boolean showLogo;
    /**
     * Set by initialize or setActivity; particle bursts and the animateCircle callback need it,
     * and each access throws while it is null.
     */
    public Activity activity;


    /**
     * Call to trigger reveal animation.
     *
     * @param runnable Runnable handed to the animation task; an empty one is used when bit 2 of {@code i} is set.
     */
    public final void startReveal(int heightScreen) {
        // Flag value 2 replaces the null runnable with EmptyRunnable.instance, so the task gets a
        // no-op callback.
        startReveal(this, heightScreen, null, 2);
    }

    /**
     * Static form that the instance startReveal calls; it only prepares state and schedules
     * RevealAnimationTask, which does the per-tick work.
     */
    public static void startReveal(RevealBeat view, int heightScreen, Runnable runnable, int i) {
        // Bit 2 of i replaces the passed runnable with EmptyRunnable.instance, so the argument
        // may be null when that bit is set.
        if ((i & 2) != 0) {
            runnable = EmptyRunnable.instance;
        }
        Objects.requireNonNull(view);
        Intrinsics.checkNotNullParameter(runnable, "runnable");
        // State is set before scheduling because the timer's first run has zero delay and may
        // start at once.
        view.setHeightScreen(heightScreen);
        view.setAnimating(true);
        // setShowLogo calls invalidate, so this method must be called on the UI thread.
        view.setShowLogo(false);
        // Each call starts a new Timer thread, and with a 1 ms period at fixed rate, ticks missed
        // under load run back to back to catch up.
        new Timer().scheduleAtFixedRate(new RevealAnimationTask(view, heightScreen, runnable), 0, 1);
    }

    /**
     * Performs initialization of the view.
     */
    public final void initialize(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        this.activity = activity;
        logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.intro_logo_trans);
        logoBitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.intro_logo_trans_2);
        int width = logoBitmap.getWidth();
        int height = logoBitmap2.getHeight();
        // Width comes from logoBitmap and height from logoBitmap2, and both bitmaps are drawn
        // through this one source rectangle.
        sourceRect = new Rect(0, 0, width, height);
        Context context = getContext();
        Intrinsics.checkNotNullExpressionValue(context, "context");
        Intrinsics.checkNotNullParameter(context, "context");
        Resources resources = context.getResources();
        Intrinsics.checkNotNullExpressionValue(resources, "context.resources");
        // 20dp in pixels
        sizeInPx = (int) TypedValue.applyDimension(1, 20.0f, resources.getDisplayMetrics());
        // The hardware layer makes the SRC_OUT clear in onDraw act on this view's own offscreen
        // buffer.
        setLayerType(LAYER_TYPE_HARDWARE, null);
    }

    /**
     * Builds a 10dp by 15dp particle drawable: the corners image when corners is true, otherwise
     * one of six particle images. Requires initialize() or setActivity() first, or it ends in an
     * exception.
     */
    public final Drawable createParticleDrawable(boolean corners) {
        int selector;
        Drawable drawable;
        Bitmap b = null;
        Resources resources = getResources();
        if (!corners) {
            // nextInt(6) yields 0 to 5, one per particle image; the default branch keeps selector
            // definitely assigned.
            switch (Random.Default.nextInt(6)) {
                case 0:
                    selector = R.drawable.particle1;
                    break;
                case 1:
                    selector = R.drawable.particle2;
                    break;
                case 2:
                    selector = R.drawable.particle3;
                    break;
                case 3:
                    selector = R.drawable.particle4;
                    break;
                case 4:
                    selector = R.drawable.particle5;
                    break;
                case 5:
                    selector = R.drawable.particle6;
                    break;
                default:
                    selector = R.drawable.particle1;
                    break;
            }
        } else {
            selector = R.drawable.corners;
        }
        // Decoded at full size on every call, then scaled down below.
        b = BitmapFactory.decodeResource(resources, selector);
        Activity a2 = activity;
        if (a2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("activity");
            throw null;
        }
        Intrinsics.checkNotNullParameter(a2, "context");
        Resources res2 = a2.getResources();
        Intrinsics.checkNotNullExpressionValue(res2, "context.resources");
        // Width 10dp and height 15dp are converted to pixels and truncated, so at density 3.0 the
        // bitmap is scaled to 30 by 45 px with filtering.
        int width = (int) TypedValue.applyDimension(1, 10.0f, res2.getDisplayMetrics());
        Activity a3 = activity;
        if (a3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("activity");
            throw null;
        }
        Intrinsics.checkNotNullParameter(a3, "context");
        Resources res3 = a3.getResources();
        Intrinsics.checkNotNullExpressionValue(res3, "context.resources");
        drawable = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(b, width, (int) TypedValue.applyDimension(1, 15.0f, res3.getDisplayMetrics()), true));
        return drawable;
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // A null event yields a null action, which falls through to the last test and returns
        // false with no state change.
        Integer valueOf = motionEvent != null ? Integer.valueOf(motionEvent.getActionMasked()) : null;
        // Action 0 is ACTION_DOWN: the first down of a touch resets count and, unless animating,
        // emits one particle at the touch point, then redraws.
        if (valueOf != null && valueOf.intValue() == 0) {
            if (!touch) {
                count = 0;
                if (!animating) {
                    Activity act = activity;
                    if (act == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("activity");
                        throw null;
                    }
                    Drawable d = createParticleDrawable(false);
                    // A one-particle system living 250 ms that moves at 0.2 to 0.5 in any
                    // direction from 0 to 360 degrees, spins at 144 degrees per second and fades
                    // over its last 150 ms.
                    ParticleSystem t = new ParticleSystem(act, 1, d, 250L);
                    t.setSpeedModuleAndAngleRange(0.2f, 0.5f, 0, 360);
                    t.setRotationSpeed(144.0f);
                    t.setFadeOut(150L, new AccelerateInterpolator());
                    t.emit((int) motionEvent.getX(), (int) motionEvent.getY(), 1, 250);
                }
                invalidate();
            }
            touch = true;

            // Every branch returns false, whatever it handled.
            return false;
        }
        // Action 2 is ACTION_MOVE: count runs 1, 2, 3, and the third move resets it to 0 and emits
        // a burst unless animating, while every move redraws.
        if (valueOf != null && valueOf.intValue() == 2) {
            if (++count >= 3) {
                count = 0;
                if (!animating) {
                    Activity act = activity;
                    if (act == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("activity");
                        throw null;
                    }
                    Drawable d = createParticleDrawable(false);
                    ParticleSystem t = new ParticleSystem(act, 1, d, 250L);
                    t.setSpeedModuleAndAngleRange(0.2f, 0.5f, 0, 360);
                    t.setRotationSpeed(144.0f);
                    t.setFadeOut(150L, new AccelerateInterpolator());
                    t.emit((int) motionEvent.getX(), (int) motionEvent.getY(), 1, 250);
                }
            }
            invalidate();
            return false;
        }
        // Only ACTION_UP (1), ACTION_CANCEL (3) and ACTION_POINTER_UP (6) get past this test; they
        // end the touch and redraw.
        if ((valueOf == null || valueOf.intValue() != 1) && ((valueOf == null || valueOf.intValue() != 3) && (valueOf == null || valueOf.intValue() != 6))) {
            return false;
        }
        touch = false;
        invalidate();
        return false;
    }

    /**
     * Releases bitmap resources.
     */
    public final void recycleBitmaps() {
        // Call only when the view will not draw again: the fields still point at the recycled
        // bitmaps, which onDraw would draw.
        Bitmap bitmap = logoBitmap;
        if (bitmap != null) {
            bitmap.recycle();
        }

        Bitmap bitmap2 = logoBitmap2;
        if (bitmap2 != null) {
            bitmap2.recycle();
        }
    }

    /**
     * Call to trigger hide animation.
     *
     * @param runnable Runnable to execute once animation is complete.
     */
    public final void animateCircle(Runnable runnable) {
        Intrinsics.checkNotNullParameter(runnable, "runnable");
        animating = true;
        // Full opacity so the bitmaps draw solid throughout the hide.
        imagePaint.setAlpha(255);
        new Timer().scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // The step is heightScreen / 400 in integer division: a height of 1920 gives 4 per
                // tick, and a height under 400 gives 0, so the radius never falls and the timer
                // never ends.
                RevealBeat.this.setCircleRadius(RevealBeat.this.getCircleRadius() - (RevealBeat.this.getHeightScreen() / 400));
                // Strictly below zero: from a radius of 6 with a step of 4 the ticks go to 2, then
                // to -2, which ends the timer.
                if (RevealBeat.this.getCircleRadius() < 0) {
                    RevealBeat.this.setAnimating(false);
                    // TimerTask.cancel stops further runs, but this tick still reaches
                    // postInvalidate, so the final frame is drawn.
                    cancel();
                    // getActivity throws if no activity was set, and the runnable is moved to the
                    // UI thread because this code runs on the Timer thread.
                    RevealBeat.this.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            runnable.run();
                        }
                    });
                }
                // postInvalidate, since invalidate may not be called from the Timer thread.
                RevealBeat.this.postInvalidate();
            }
        }, 0, 1L);
    }

    @SuppressLint({"CanvasSize"})
    @Override
    public void onDraw(Canvas canvas) {
        Bitmap bitmap;
        Bitmap bitmap2;
        super.onDraw(canvas);
        if (canvas == null) {
            return;
        }
        canvas.save();
        // Fills the whole view black, and the clear below cuts the logo area out of it.
        canvas.drawColor(Color.BLACK);

        // For a 1080 by 1920 canvas, radius 0 gives (0, 420, 1080, 1500), a 1080 px square centred
        // vertically, and radius 100 gives (-200, 220, 1280, 1700).
        clipRect.left = -(int) circleRadius * 2;
        clipRect.top = (canvas.getHeight() / 2) - (canvas.getWidth() / 2) - (int) circleRadius * 2;
        clipRect.right = canvas.getWidth() + (int) circleRadius * 2;
        clipRect.bottom = (canvas.getHeight() / 2) + (canvas.getWidth() / 2) + (int) circleRadius * 2;

        // clearPaint is transparent with SRC_OUT, so a source alpha of 0 leaves every pixel in the
        // rectangle transparent.
        canvas.drawRect(clipRect, clearPaint);
        if (logoBitmap2 != null) {
            // logoBitmap2 is scaled from sourceRect into the rectangle, so it grows and shrinks
            // with circleRadius.
            canvas.drawBitmap(logoBitmap2, sourceRect, clipRect, imagePaint);
        }

        xPoint = canvas.getWidth() / 2.0f;
        yPoint = canvas.getHeight() / 2.0f;
        // logoBitmap is drawn over logoBitmap2 with the same rectangles while showLogo is set.
        if (showLogo && (bitmap = logoBitmap) != null) {
            canvas.drawBitmap(bitmap, sourceRect, clipRect, imagePaint);
        }
        // Once animateCircle() has ended (not animating, radius at or below zero) the logo stays
        // drawn even when showLogo is false.
        if (!animating && circleRadius <= 0 && (bitmap2 = logoBitmap) != null) {
            canvas.drawBitmap(bitmap2, sourceRect, clipRect, imagePaint);
        }
        canvas.restore();
    }

    public final Activity getActivity() {
        // Ends in an exception if neither initialize() nor setActivity() has run.
        Activity activity = this.activity;
        if (activity != null) {
            return activity;
        }
        Intrinsics.throwUninitializedPropertyAccessException("activity");
        throw null;
    }

    public final float getCircleRadius() {
        return this.circleRadius;
    }

    public final int getCount() {
        return this.count;
    }

    public final int getHeightScreen() {
        return this.heightScreen;
    }

    public final boolean getShowLogo() {
        return this.showLogo;
    }

    public final int getSizeInPx() {
        return this.sizeInPx;
    }

    public final float getXPoint() {
        return this.xPoint;
    }

    public final float getYPoint() {
        return this.yPoint;
    }

    public final void setActivity(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "<set-?>");
        this.activity = activity;
    }

    public final void setAnimating(boolean z) {
        this.animating = z;
    }

    public final void setCircleRadius(float f) {
        this.circleRadius = f;
    }

    public final void setCount(int i) {
        this.count = i;
    }

    public final void setHeightScreen(int i) {
        this.heightScreen = i;
    }

    /**
     * Uses invalidate, not postInvalidate, so callers must be on the UI thread.
     */
    public final void setShowLogo(boolean z) {
        this.showLogo = z;
        invalidate();
    }

    public final void setSizeInPx(int i) {
        this.sizeInPx = i;
    }

    public final void setTouch(boolean z) {
        this.touch = z;
    }

    public final void setXPoint(float f) {
        this.xPoint = f;
    }

    public final void setYPoint(float f) {
        this.yPoint = f;
    }

    /**
     * Both arguments must be non-null, as they are when the view is inflated from layout XML.
     */
    public RevealBeat(Context contexts, AttributeSet attributeSet) {
        super(contexts, attributeSet);
        Intrinsics.checkNotNullParameter(contexts, "contexts");
        Intrinsics.checkNotNullParameter(attributeSet, "attributeSet");
        // imagePaint is shared by all bitmap draws; animateCircle() resets its alpha.
        Paint paint = new Paint();
        paint.setAlpha(255);
        paint.setAntiAlias(true);
        this.imagePaint = paint;
        Paint paint2 = new Paint();
        paint2.setColor(0);
        PorterDuffXfermode mode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);
        paint2.setXfermode(mode);
        this.clearPaint = paint2;
        this.clipRect = new Rect(0, 0, 0, 0);
        this.sourceRect = new Rect(0, 0, 0, 0);
        this.animating = true;
    }
}
