/*
 * Timer task that MusicBackground's beat timer runs once per beat. It runs
 * IntroActivity.pendingStartAction if set and counts beats in the service's beatCount. On the 26th
 * beat it resets the count and schedules a RestartBeatTask 14 ms later on a new Timer.
 */
package com.calretro.memorybeats.music;

import com.calretro.memorybeats.activities.IntroActivity;

import java.util.Timer;
import java.util.TimerTask;

public final class BeatTickTask extends TimerTask {

    public final MusicBackground owner;
    public final long duration;

    public BeatTickTask(MusicBackground owner, long duration) {
        this.owner = owner;
        this.duration = duration;
    }

    @Override
    public void run() {

        Runnable r = IntroActivity.pendingStartAction;
        if (r != null) r.run();

        owner.beatCount++;

        // Every 26 beats the timers are restarted shortly afterwards
        if (owner.beatCount == 26) {
            owner.beatCount = 0;
            Timer restartTimer = new Timer();
            restartTimer.schedule(new RestartBeatTask(this), 14L);
        }
    }

}
