/*
 * Runs 14 ms after the 26th beat. It cancels the service's logo and beat timers, then calls
 * onDuration with the saved duration, which starts fresh timers.
 */
package com.calretro.memorybeats.music;

import java.util.Timer;
import java.util.TimerTask;

public final class RestartBeatTask extends TimerTask {

    public final BeatTickTask beatTask;

    public RestartBeatTask(BeatTickTask beatTask) {
        this.beatTask = beatTask;
    }


    @Override
    public void run() {

        Timer timer = beatTask.owner.logoTimer;
        if (timer != null) {
            timer.cancel();
        }
        Timer timer2 = beatTask.owner.beatTimer;
        if (timer2 != null) {
            timer2.cancel();
        }
        beatTask.owner.onDuration(beatTask.duration);


    }
}
