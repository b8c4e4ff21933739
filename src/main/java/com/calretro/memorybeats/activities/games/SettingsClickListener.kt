/*
 * Saves or applies the game screen's settings, choosing by the mode the listener was built with.
 * Modes 0 and 1 write the music or sound toggle's checked state into the activity's prefs. Mode 0
 * also restores or mutes the music at once. Mode 2 plays a short effect and hides the panel. The
 * toggles are looked up inside settings_view on every click, so each click sees their current
 * state.
 */
package com.calretro.memorybeats.activities.games

import android.content.Intent
import android.view.View
import android.widget.ToggleButton
import com.calretro.memorybeats.R
import com.calretro.memorybeats.music.SoundEffectsBackground

// Mode 0: music toggle, mode 1: sound toggle, mode 2: close the settings panel.
internal class SettingsClickListener(
    private val mode: Int,
    private val activity: GameVsCPUActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (mode) {
            0->{
                // Stored under "music" with apply(), which returns before the write reaches disk;
                // prefs must be non-null here or !! throws.
                activity.prefs!!.edit().putBoolean("music", ((activity
                    .findViewById<View>(R.id.settings_view) as View).findViewById<View>(
                    R.id.toggleMusic
                ) as ToggleButton).isChecked).apply()
                // Reads the same toggle again: checked restores the volume using the application
                // context, unchecked mutes the music.
                if(((activity
                        .findViewById<View>(R.id.settings_view) as View).findViewById<View>(
                        R.id.toggleMusic
                    ) as ToggleButton).isChecked)activity.musicControl.restoreVolume(activity.applicationContext) else activity.musicControl.mute()
            }
            1->{
                activity.prefs!!.edit().putBoolean("sound", ((activity
                    .findViewById<View>(R.id.settings_view) as View).findViewById<View>(
                    R.id.toggleSound
                ) as ToggleButton).isChecked).apply()
            }
            // Starts SoundEffectsBackground with PLAY_SMALL before GONE hides the panel and
            // removes it from layout.
            2->{
                val intent = Intent(activity.applicationContext, SoundEffectsBackground::class.java)
                intent.action= "PLAY_SMALL"
                activity.applicationContext.startService(intent)
                activity.findViewById<View>(R.id.settings_view).visibility = View.GONE
            }
        }
    }
}
