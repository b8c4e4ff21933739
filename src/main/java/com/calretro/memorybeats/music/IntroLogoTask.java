/*
 * Timer task that only runs IntroActivity.pendingStartAction, when set, each time the logo timer
 * fires.
 */
package com.calretro.memorybeats.music;

import com.calretro.memorybeats.activities.IntroActivity;

import java.util.TimerTask;

public final class IntroLogoTask extends TimerTask {
    @Override
    public void run() {
        Runnable r = IntroActivity.pendingStartAction;
        if (r != null) r.run();
    }
}
