/*
 * Runs the title screen. On create it builds three looping background slides, shows the app
 * version, starts or stops background music once when introPending is set, and stores a random
 * score id if none exists. Each resume replays the RevealBeat layer's reveal, restarts the slides
 * and publishes a fresh IntroPulseTask in the static pendingStartAction; onStop clears that field
 * and cancels the slides. Every touch goes to the layer first, and back and the start button are
 * ignored while that layer is animating. The start button plays a sound, runs the layer's circle
 * animation and then opens StartActivity with no window transition.
 */
package com.calretro.memorybeats.activities;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import app.audio.MusicSettings;
import app.callbacks.ConsumeTouchListener;
import app.callbacks.IntroPulseTask;

import com.calretro.memorybeats.R;
import com.calretro.memorybeats.components.RevealBeat;
import com.calretro.memorybeats.music.MusicBackground;
import com.calretro.memorybeats.music.SoundEffectsBackground;

import java.util.UUID;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.jvm.internal.Ref;

public final class IntroActivity extends AppCompatActivity {
	/**
	 * Shrinks the title image to 95% on both axes over 100 ms; this class builds it but never
	 * starts it.
	 */
	public ObjectAnimator titleAnimator;
	public TranslateAnimation leftAnimation;
	public TranslateAnimation rightAnimation;
	public TranslateAnimation backgroundAnimation;

	/**
	 * Static so other classes can reach the current pulse task; it is set on each resume and reset
	 * to null on stop.
	 */
	public static Runnable pendingStartAction = null;
	/**
	 * When true, the next onCreate handles the music and then clears this flag, so the music check
	 * runs once per request.
	 */
	public static boolean introPending = false;

	/**
	 * Back is swallowed while the reveal layer is animating; otherwise music is paused and stopped
	 * before the activity finishes.
	 */
	@Override
	public void onBackPressed() {

		if(!((RevealBeat) findViewById(R.id.layer)).animating) {
			stopMusic(this);
			finish();
		}
	}

	@SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Force the animator duration scale to 1.
		try {
			// setDurationScale is a hidden static method reached by reflection; any failure, such
			// as the method being absent, is swallowed and the system scale stays in force.
			ValueAnimator.class
				.getMethod(
					"setDurationScale",
					float.class
				)
				.invoke(
					null,
					1.0F
				);
		}catch(Throwable ignored) {

		}
		setContentView(R.layout.activity_intro);
		getWindow().setNavigationBarColor(Color.BLACK);
		try {
			// Shows the installed version with a V prefix, so a versionName of 2.1 appears as
			// V2.1; if the package lookup fails the text keeps its layout value.
			final String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			final TextView versionText = findViewById(R.id.text_version);
			versionText.setText("V" + versionName);
		}catch(PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// While this screen is in front, the hardware volume keys change the music stream.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		final HorizontalScrollView horizontalScrollView = findViewById(R.id.horizontal_scroll);
		horizontalScrollView.setOnTouchListener(ConsumeTouchListener.INSTANCE);

		// Slides the left image from 40% of the parent's width to the left back to its resting
		// place; with infinite REVERSE repeats it moves back and forth at constant speed, 20
		// seconds each way.
		leftAnimation = new TranslateAnimation(
			TranslateAnimation.RELATIVE_TO_PARENT,
			-0.4F,
			TranslateAnimation.RELATIVE_TO_PARENT,
			0.0F,
			TranslateAnimation.ABSOLUTE,
			0.0F,
			TranslateAnimation.ABSOLUTE,
			0.0F
		);

		leftAnimation.setDuration(20000);
		if(leftAnimation != null)
			leftAnimation.setRepeatCount(TranslateAnimation.INFINITE);
		if(leftAnimation != null)
			leftAnimation.setRepeatMode(TranslateAnimation.REVERSE);
		if(leftAnimation != null)
			leftAnimation.setInterpolator(new LinearInterpolator());

		((ImageView) findViewById(R.id.intro_background_left)).setAnimation(leftAnimation);

		// The right image moves between 40% and 20% of the parent's width to the right of its
		// resting place, on the same 20-second back-and-forth cycle.
		rightAnimation = new TranslateAnimation(
			TranslateAnimation.RELATIVE_TO_PARENT,
			0.4F,
			TranslateAnimation.RELATIVE_TO_PARENT,
			0.2F,
			TranslateAnimation.ABSOLUTE,
			0.0F,
			TranslateAnimation.ABSOLUTE,
			0.0F
		);

		rightAnimation.setDuration(20000);
		if(rightAnimation != null)
			rightAnimation.setRepeatCount(TranslateAnimation.INFINITE);
		if(rightAnimation != null)
			rightAnimation.setRepeatMode(TranslateAnimation.REVERSE);
		if(rightAnimation != null)
			rightAnimation.setInterpolator(new LinearInterpolator());

		((ImageView) findViewById(R.id.intro_background_right)).setAnimation(rightAnimation);

		// Unlike the side images, this offset is measured in the background image's own width: it
		// travels from a quarter of that width to the left back to zero.
		backgroundAnimation = new TranslateAnimation(
			TranslateAnimation.RELATIVE_TO_SELF,
			-0.25F,
			TranslateAnimation.RELATIVE_TO_SELF,
			0.0F,
			TranslateAnimation.ABSOLUTE,
			0.0F,
			TranslateAnimation.ABSOLUTE,
			0.0F
		);

		backgroundAnimation.setDuration(20000);
		if(backgroundAnimation != null)
			backgroundAnimation.setRepeatCount(TranslateAnimation.INFINITE);
		if(backgroundAnimation != null)
			backgroundAnimation.setRepeatMode(TranslateAnimation.REVERSE);
		if(backgroundAnimation != null)
			backgroundAnimation.setInterpolator(new LinearInterpolator());

		((ImageView) findViewById(R.id.intro_background)).setAnimation(backgroundAnimation);

		// The flag is cleared first so a later onCreate does not repeat the music handling. With
		// the music preference on (true when unset), the MusicBackground service gets a CREATE
		// action with intro set to false and MusicSettings.enabled is raised; with it off, the
		// service is stopped.
		if(introPending) {
			introPending = false;

			if(getSharedPreferences("confs", Context.MODE_PRIVATE).getBoolean("music", true)) {
				final Context app = getApplicationContext();
				if(app.getSharedPreferences("confs", Context.MODE_PRIVATE).getBoolean("music", true)) {
					final Intent musicService = new Intent(app, MusicBackground.class);
					MusicSettings.enabled = true;
					musicService.setAction("CREATE");
					musicService.putExtra("intro", false);
					app.startService(musicService);
				}
			}else
				stopService(new Intent(this, MusicBackground.class));
		}

		// Store a random score id when none is saved yet.
		final SharedPreferences preferences = getSharedPreferences("confs", Context.MODE_PRIVATE);
		// The empty-string default makes a missing key and a stored empty value both count as
		// having no id; apply() saves the new UUID without blocking the UI thread.
		final String scoreId = preferences.getString("idScore", "");
		if(scoreId == null || scoreId.length() == 0) {
			final SharedPreferences.Editor editor = preferences.edit();
			editor.putString("idScore", UUID.randomUUID().toString());
			editor.apply();
		}

		titleAnimator =
			ObjectAnimator
				.ofPropertyValuesHolder(
					((ImageView) findViewById(R.id.title_game)),
					PropertyValuesHolder
						.ofFloat(
							"scaleX",
							0.95F
						),
					PropertyValuesHolder
						.ofFloat(
							"scaleY",
							0.95F
						)
				);
		if(titleAnimator != null)
			titleAnimator.setDuration(100);
	}

	/**
	 * Music is stopped and the reveal layer's bitmaps are released whenever the activity is
	 * destroyed, not only when back is pressed.
	 */
	@Override
	public void onDestroy() {

		super.onDestroy();
		stopMusic(this);
		((RevealBeat) findViewById(R.id.layer)).recycleBitmaps();
	}

	/**
	 * Restores the start button's normal image, which start() swaps for the pressed one, and
	 * re-initializes the reveal layer each time the screen returns.
	 */
	@Override
	public void onResume() {

		super.onResume();
		((ImageView) findViewById(R.id.btn_start)).setImageResource(R.drawable.button_intro_xml);
		((RevealBeat) findViewById(R.id.layer)).initialize(this);

		((RevealBeat) findViewById(R.id.layer)).post(
			new Runnable() {
				@Override
				public void run() {
					// Posted rather than called directly, so it runs on a later main-thread turn,
					// after the layer has normally been laid out and getHeight() returns its real
					// size instead of 0.
					RevealBeat.startReveal(
						((RevealBeat) findViewById(R.id.layer)),
						((RevealBeat) findViewById(R.id.layer)).getHeight(),
						null,
						2);
				}
			}
		);

		// A new counter starting at zero is made on each resume and shared with the task through
		// this mutable holder, so no count carries over from an earlier visit.
		final Ref.IntRef tickCount = new Ref.IntRef();
		tickCount.element = 0;

		pendingStartAction = new IntroPulseTask(this, tickCount);

		// The animations are reset before starting so they replay from their first frame after
		// onStop has cancelled them.
		if(backgroundAnimation != null)
			backgroundAnimation.reset();
		if(leftAnimation != null)
			leftAnimation.reset();
		if(rightAnimation != null)
			rightAnimation.reset();
		if(backgroundAnimation != null)
			backgroundAnimation.start();
		if(leftAnimation != null)
			leftAnimation.start();
		if(rightAnimation != null)
			rightAnimation.start();
	}

	/**
	 * The layer sees every touch before normal dispatch, and its return value is ignored, so views
	 * below still receive the event.
	 */
	@Override
	public boolean dispatchTouchEvent(final MotionEvent ev) {

		((RevealBeat) findViewById(R.id.layer)).onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Handles the start button view; taps during the layer's animation are ignored. The
	 * sound-effect service gets a PLAY_NORMAL action, the button shows its pressed image, and
	 * StartActivity opens only when the circle animation's callback runs.
	 */
	public final void start(final View view) {

		if(((RevealBeat) findViewById(R.id.layer)).animating)
			return;

		final Context app = getApplicationContext();
		final Intent soundEffect = new Intent(app, SoundEffectsBackground.class);
		soundEffect.setAction("PLAY_NORMAL");
		app.startService(soundEffect);

		((ImageView) view).setImageResource(R.drawable.intro_button_pressed);

		((RevealBeat) findViewById(R.id.layer)).animateCircle(
			new Runnable() {
				@Override
				public void run() {
					startActivity(new Intent(IntroActivity.this, StartActivity.class));
					// Zero enter and exit animations keep the system transition off, so the circle
					// animation alone serves as the transition.
					overridePendingTransition(
						0,
						0
					);
				}
			}
		);
	}

	/**
	 * Clearing pendingStartAction here means the static field holds no task of a screen that is no
	 * longer visible; the slides are cancelled and restarted in onResume.
	 */
	@Override
	public void onStop() {

		super.onStop();
		pendingStartAction = null;
		if(backgroundAnimation != null)
			backgroundAnimation.cancel();
		if(leftAnimation != null)
			leftAnimation.cancel();
		if(rightAnimation != null)
			rightAnimation.cancel();
	}

	// Pauses the background music and stops its service.
	private static void stopMusic(final Context context) {

		// Both requests target the same service class; if the service was not running, the PAUSE
		// intent starts it before stopService ends it.
		final Intent pause = new Intent(context, MusicBackground.class);
		pause.setAction("PAUSE");
		context.startService(pause);
		context.stopService(new Intent(context, MusicBackground.class));
	}
}
