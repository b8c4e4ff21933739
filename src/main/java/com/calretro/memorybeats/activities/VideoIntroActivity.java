/*
 * Plays a bundled intro video and then hands off to IntroActivity, either when the video completes
 * or when the user touches it twice. onCreate pauses and stops the music and sound-effect
 * services, asks the sound-effect service to build its sound pool, and starts playback at 0 ms.
 * onPause saves the playback position and onRestart replays from it. Both exit paths set
 * App.introFinished, apply the stored music preference and open IntroActivity with no transition
 * animation.
 */
package com.calretro.memorybeats.activities;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Toast;
import android.widget.VideoView;

import com.calretro.memorybeats.App;
import com.calretro.memorybeats.R;
import com.calretro.memorybeats.music.MusicBackground;
import com.calretro.memorybeats.music.SoundEffectsBackground;

import app.audio.MusicSettings;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Activity that plays the intro video before {@link IntroActivity}.
 * */
public final class VideoIntroActivity extends AppCompatActivity {

    /**
     * Milliseconds into the video, saved by onPause and passed back to playIntroVideo by onRestart
     * so playback resumes there instead of at 0.
     */
    public int currentPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cleared on each creation and set back to true only by the two exit paths in
        // playIntroVideo.
        App.introFinished = false;
        final boolean sound = App.musicReady;

        setContentView(R.layout.activity_video_intro);

        // The music service receives PAUSE and is then stopped, along with the sound-effect
        // service. The sound-effect service is started again with CREATE_SOUNDPOOL before the
        // touch handler sends it PLAY_SMALL or PLAY_NORMAL.
        Intent pauseIntent = new Intent(this, MusicBackground.class);
        pauseIntent.setAction("PAUSE");
        startService(pauseIntent);
        stopService(new Intent(this, MusicBackground.class));
        stopService(new Intent(this, SoundEffectsBackground.class));
        final Context context = getApplicationContext();
        Intent soundPoolIntent = new Intent(context, SoundEffectsBackground.class);
        soundPoolIntent.setAction("CREATE_SOUNDPOOL");
        context.startService(soundPoolIntent);

        // Make the navigationBar black
        Window window = getWindow();
        window.setNavigationBarColor(Color.BLACK);

        playIntroVideo(0);
    }

    /**
     * Starts or stops the {@link MusicBackground} according to the preferences.
     * */
    public final void applyMusicSetting() {
        SharedPreferences preferences = getSharedPreferences("confs", Context.MODE_PRIVATE);
        // A missing "music" key counts as on. The inner check reads the same "confs" file through
        // the application context, so both tests see the same value.
        if (preferences.getBoolean("music", true)) {
            Context context = getApplicationContext();
            SharedPreferences appPreferences = context.getSharedPreferences("confs", Context.MODE_PRIVATE);
            if (appPreferences.getBoolean("music", true)) {
                Intent intent = new Intent(context, MusicBackground.class);
                MusicSettings.enabled = true;
                intent.setAction("CREATE");
                intent.putExtra("intro", true);
                context.startService(intent);
            }
        } else {
            stopService(new Intent(this, MusicBackground.class));
        }
    }

    /**
     * Plays the intro video in the {@link VideoView} from the given position.
     * */
    public final void playIntroVideo(final int position) {
        final SharedPreferences preferences = getSharedPreferences("confs", Context.MODE_PRIVATE);
        final VideoView surface_view = (VideoView) findViewById(R.id.surface_view);

        Uri videoUri =  Uri.parse(new StringBuilder()
                .append(ContentResolver.SCHEME_ANDROID_RESOURCE)
                .append("://").append(getPackageName())
                .append("/raw/").append("intro_video").toString());
        surface_view.setVideoURI(videoUri);
        surface_view.setZOrderOnTop(true);
        surface_view.setZOrderMediaOverlay(true);
        // The white background covers the video surface until onPrepared sets it to transparent.
        surface_view.setBackgroundColor(Color.WHITE);
        // seekTo comes before start, so a saved position such as 12000 ms resumes there, and 0
        // starts from the beginning.
        surface_view.seekTo(position);
        surface_view.start();

        surface_view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // With music off the player is muted at volume 0 on both channels. In both
                // branches the background turns transparent so the video shows.
                if (preferences.getBoolean("music", true)) {
                    surface_view.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    mp.setVolume(0, 0);
                    surface_view.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        });

        surface_view.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The music setting is applied and IntroActivity started before this activity
                // finishes. overridePendingTransition(0,0) right after startActivity suppresses
                // the switch animation.
                applyMusicSetting();
                startActivity(new Intent(VideoIntroActivity.this, IntroActivity.class));
                overridePendingTransition(0,0);

                finish();

                App.introFinished = true;
                surface_view.stopPlayback();
                surface_view.setVisibility(View.GONE);
            }
        });

        // The one-element array lets the anonymous listener change the flag. Each playIntroVideo
        // call makes a new array, so after onRestart two touches are needed again.
        final boolean[] pressedOnce = {false};
        final Toast toast = Toast.makeText(this, getString(R.string.press_again_to_skip), Toast.LENGTH_SHORT);

        surface_view.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN counts, so one touch counts once however many move or up events
                // follow; returning true consumes every event.
                if (event != null && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    if (!pressedOnce[0]) {
                        pressedOnce[0] = true;
                        toast.show();
                        Context context = getApplicationContext();
                        Intent smallIntent = new Intent(context, SoundEffectsBackground.class);
                        smallIntent.setAction("PLAY_SMALL");
                        context.startService(smallIntent);
                    } else {
                        // A second touch skips the intro and starts IntroActivity
                        toast.cancel();

                        applyMusicSetting();
                        startActivity(new Intent(VideoIntroActivity.this, IntroActivity.class));
                        overridePendingTransition(0,0);

                        // Unlike the completion path, finish waits 1000 ms, while playback stops
                        // and the view hides at once.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 1000);
                        Context context = getApplicationContext();
                        Intent normalIntent = new Intent(context, SoundEffectsBackground.class);
                        normalIntent.setAction("PLAY_NORMAL");
                        context.startService(normalIntent);
                        App.introFinished = true;
                        surface_view.stopPlayback();
                        surface_view.setVisibility(View.GONE);
                    }
                }
                return true;
            }
        });
    }


    /**
     * super is never called, so the default back handling does not run.
     */
    @Override
    public void onBackPressed() {
        //Not allow to close the Intro.
    }

    @Override
    public void onPause() {
        super.onPause();
        VideoView surface_view = (VideoView) findViewById(R.id.surface_view);
        currentPosition = surface_view.getCurrentPosition();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        playIntroVideo(currentPosition);
    }
}
