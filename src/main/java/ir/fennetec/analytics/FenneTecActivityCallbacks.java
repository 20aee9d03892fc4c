/*
 * Forwards each Android activity lifecycle callback to the shared ActivityTracker, and on
 * construction tells a non-null core that callbacks are registered. The second constructor replays
 * create, start and resume for an activity that is already running at registration. That activity
 * is then counted and tracked like those that start later.
 */
package ir.fennetec.analytics;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Application.ActivityLifecycleCallbacks is available from API level 14.
 */
@TargetApi(14)
class FenneTecActivityCallbacks implements Application.ActivityLifecycleCallbacks {
    
    private ActivityTracker tracker;

    FenneTecActivityCallbacks(FenneTecCore mxcore) {
        // Every instance uses the same tracker, so counts span all registered callback objects.
        tracker = ActivityTracker.getInstance(mxcore);
        if(mxcore != null) {
            mxcore.onCallbacksRegistered();
        }
    }

    FenneTecActivityCallbacks(FenneTecCore mxcore, Activity activity) {
        tracker = ActivityTracker.getInstance(mxcore);
        if(mxcore != null) {
            mxcore.onCallbacksRegistered();
        }

        //Simulate the lifecycle for the activity that is already running
        onActivityCreated(activity, new Bundle());
        onActivityStarted(activity);
        onActivityResumed(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        tracker.saveConfigState(activity, savedInstanceState);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        tracker.activityDestroyed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        tracker.activityPaused(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        tracker.activityResumed(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        tracker.saveState(activity, outState);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        tracker.activityStarted(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        tracker.activityStopped(activity);
    }

}
