package com.calretro.memorybeats.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import c.e.b.b.a.o;
import c.e.b.b.a.w.a;
import c.e.b.b.e.a.fb;
import c.e.b.b.e.a.ip2;
import c.e.b.b.e.a.jm2;
import c.e.b.b.e.a.km2;
import c.e.b.b.e.a.lp2;
import c.e.b.b.e.a.pj;
import c.e.b.b.e.a.pm2;
import c.e.b.b.e.a.rn2;
import c.e.b.b.e.a.xl2;
import c.e.b.b.e.a.xm2;
import c.e.b.b.e.a.yh2;
import c.e.b.b.e.a.zl2;

import com.calretro.memorybeats.App;

import app.ads.AppOpenAdCallback;

import java.util.Date;
import java.util.Objects;

import q.o.Lifecycle;
import q.o.LifecycleObserver;
import q.o.OnLifecycleEvent;
import q.o.ProcessLifecycleOwner;
import q.y.k;

/**
 * Activity callbacks keep currentActivity current, and the ON_START observer shows an ad whenever
 * the app returns to the foreground.
 */
public final class AppOpenManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
    public final App application;
    public a appOpenAd;
    public a.a_2 loadCallback;
    public Activity currentActivity;
    public long loadTime;
    public boolean isShowingAd;

    public AppOpenManager(App myApplication) {
        application = myApplication;
        application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner processLifecycleOwner = ProcessLifecycleOwner.d;
        processLifecycleOwner.j.a(this);
    }

    public final void loadAd() {
        // Do not load an ad if an unused one is still available.
        if(isAdAvailable()) return;
        // The callback is set up before the request so a success can store the ad and its load
        // time. A failure leaves appOpenAd unchanged, so the next onStart tries again.
        loadCallback = new a.a_2() {
            /**
             * Called when an ad is successfully loaded.
             */
            @Override
            public void b(Object loadedAd) {
                appOpenAd = (a) loadedAd;
                // isAdAvailable measures the expiry window from this time.
                loadTime = (new Date()).getTime();
            }

            /**
             * Called when an ad request failed.
             */
            @Override
            public void a(o loadAdError) {
            }
        };
        // Builds the ad request with a registered test device and starts loading through the ads SDK.
        lp2 requestBuilder = new lp2();
        requestBuilder.d.add("YOUR_TEST_DEVICE_ID");
        ip2 request = new ip2(requestBuilder);
        k.k(application, "Context cannot be null.");
        k.k("YOUR_AD_UNIT_ID", "adUnitId cannot be null.");
        fb adapterCreator = new fb();
        try {
            if (false) {
                throw (RemoteException) null;
            }
            zl2 adSize = zl2.w();
            km2 client = xm2.a.c;
            Objects.requireNonNull(client);
            rn2 adManager = (rn2) new pm2(client, application, adSize, "YOUR_AD_UNIT_ID", adapterCreator).b(application, false);
            adManager.r3(new jm2(1));
            adManager.a2(new yh2(loadCallback, "YOUR_AD_UNIT_ID"));
            adManager.x3(xl2.a(application, request));
        } catch (RemoteException e) {
            pj.B1("#007 Could not call remote method.", e);
        }
    }

    /**
     * Preferences are read on every call, so turning on adRemove takes effect immediately. The
     * window is 4 × 60 × 60 × 1000 = 14400000 ms.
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
            appOpenAd.a(callback);
            // This throws NullPointerException if no activity has started or resumed since the
            // last destroy.
            appOpenAd.b(Objects.requireNonNull(currentActivity));
        } else {
            Log.d("AppOpenManager", "Can not show ad.");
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
        // This clears the field on any destroy, even when another activity is current.
        currentActivity = null;
    }
}
