/*
 * Shows a full-screen app-open ad whenever the process returns to the foreground, and preloads one
 * when none can be shown. The constructor registers for per-activity callbacks, which keep
 * currentActivity current, and for process lifecycle events, whose ON_START runs onStart. loadAd
 * fills appOpenAd and loadTime through its callback, and isAdAvailable checks both, plus a stored
 * preference, before onStart shows the ad.
 */
package com.calretro.memorybeats.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import com.calretro.memorybeats.App;

import app.ads.AppOpenAdCallback;

import java.util.Date;
import java.util.Objects;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

public final class AppOpenManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
    public final App application;
    public AppOpenAd appOpenAd;
    public AppOpenAd.AppOpenAdLoadCallback loadCallback;
    public Activity currentActivity;
    /**
     * Wall-clock milliseconds of the last successful load, used for the age check in
     * isAdAvailable.
     */
    public long loadTime;
    public boolean isShowingAd;

    public AppOpenManager(App myApplication) {
        application = myApplication;
        application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    public final void loadAd() {
        // Do not load an ad if an unused one is still available.
        if(isAdAvailable()) return;
        // Loading is asynchronous: fields change only when the SDK calls back, and a failed load
        // leaves any earlier ad and timestamp as they were.
        loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            /**
             * Called when an ad is successfully loaded.
             */
            @Override
            public void onAdLoaded(AppOpenAd loadedAd) {
                appOpenAd = loadedAd;
                // Example: an ad loaded at time T counts as available until T plus 14,400,000 ms.
                loadTime = (new Date()).getTime();
            }

            /**
             * Called when an ad request failed.
             */
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        };
        // Builds the ad request and starts loading through the ads SDK.
        AdRequest request = new AdRequest.Builder().build();
        AppOpenAd.load(application, "YOUR_AD_UNIT_ID", request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    /**
     * The preference is read on every call, so setting adRemove hides an already loaded ad without
     * any reload.
     */
    public boolean isAdAvailable() {
        // An ad stays usable for 4 hours after loading, unless ads were removed in the settings.
        return (appOpenAd != null && (new Date()).getTime() - loadTime < 14400000L
                && !application.getSharedPreferences("confs", Context.MODE_PRIVATE).getBoolean("adRemove", false));
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public final void onStart() {
        // Show the ad (if available) when the app moves to foreground.
        if(!isShowingAd && isAdAvailable()) {
            Log.d("AppOpenManager", "Will show ad.");
            AppOpenAdCallback callback = new AppOpenAdCallback(this);
            appOpenAd.setFullScreenContentCallback(callback);
            // requireNonNull throws NullPointerException when no activity is tracked, rather than
            // passing null to show.
            appOpenAd.show(Objects.requireNonNull(currentActivity));
        } else {
            Log.d("AppOpenManager", "Can not show ad.");
            // Also reached while an ad is showing; loadAd then returns at once if the current ad
            // is still available.
            loadAd();
        }
        Log.d("AppOpenManager", "onStart");
    }

    /**
     * ActivityLifecycleCallback methods
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityStarted(Activity activity) {
        // Started and resumed both update the reference, so it follows whichever activity came to
        // the front last.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}



    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared when any activity is destroyed, not only the tracked one.
        currentActivity = null;
    }
}
