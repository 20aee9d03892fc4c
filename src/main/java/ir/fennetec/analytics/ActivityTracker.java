/*
 * Counts the app's started activities and passes resume, pause and "all stopped" timestamps to the
 * core. It also keeps an activity that is recreated by a configuration change, such as a rotation,
 * from being counted or tracked twice. saveState writes a flag into the outgoing Bundle.
 * saveConfigState reads it back on creation into a weak map. activityStarted and activityResumed
 * consult that map, and a resume or a real stop clears the entry. When a stop outside a
 * configuration change brings the count to zero, the core is told.
 */
package ir.fennetec.analytics;

import android.app.Activity;
import android.os.Bundle;

import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicInteger;

class ActivityTracker {
    private static final String TAG = "ir.fennetec.analytics.FenneTecActivityLifecycleCallbacks";
    private static final LogWrapper logger = LogWrapper.getInstance();
    /**
     * Shared instance, built by the first getInstance call.
     */
    private static ActivityTracker instance = null;

    private FenneTecCore core = null;
    /**
     * Atomic count of started activities not yet stopped. In a rotation the stop is skipped
     * because the activity is changing configurations, and the recreated start is skipped because
     * its flag is true, so the count stays at 1.
     */
    private final AtomicInteger startedCount = new AtomicInteger(0);
    /**
     * Weak keys let entries for discarded activities be reclaimed. The map stays null when the
     * constructor gets a null core.
     */
    private WeakHashMap<Activity, Boolean> changingConfigMap;


    private static final String SAVED_CONFIG_CHANGE = "isConfigurationChanged";

    private ActivityTracker(FenneTecCore mxcore) {
        if(mxcore == null){
            logger.errorChunked(TAG, "Need to initialize FenneTecActivityLifecycleCallbacks with FenneTecCore instance");
        } else{
            core = mxcore;
            changingConfigMap = new WeakHashMap<>();
        }
    }

    /**
     * Later calls return the existing instance and ignore their argument.
     */
    static ActivityTracker getInstance(FenneTecCore mxcore){
        if (instance == null) {
            instance = new ActivityTracker(mxcore);
        }
        return instance;
    }

    /**
     * An activity with no recorded entry counts as not recreated.
     */
    private boolean wasConfigurationChanged(Activity createdActivity) {
        if (changingConfigMap.containsKey(createdActivity)) {
            return changingConfigMap.get(createdActivity);
        }
        return false;
    }

    void activityStarted(Activity mxactivity){
        if (!wasConfigurationChanged(mxactivity)) {
            startedCount.addAndGet(1);
        }
    }

    void saveConfigState(Activity mxactivity, Bundle savedInstanceState){
        // Stores true only when the restored bundle holds the key written by saveState. A fresh
        // launch with a null bundle stores false.
        changingConfigMap.put(mxactivity, (savedInstanceState != null) && savedInstanceState.getBoolean(SAVED_CONFIG_CHANGE, false));
    }

    void saveState(Activity mxactivity, Bundle outState){
        if (mxactivity.isChangingConfigurations()) {
            outState.putBoolean(SAVED_CONFIG_CHANGE, true);
        }
    }

    void activityResumed(Activity mxactivity) {
        if (core == null) {
            logger.errorChunked(TAG, "Need to initialize FenneTecActivityLifecycleCallbacks with FenneTecCore instance");
        }
        else {
            core.onResume(System.currentTimeMillis());
            // onResume still runs for a recreated activity; only the screen tracking call is
            // skipped, and only on this first resume after the change.
            if (core.isActivityTrackingEnabled() && !wasConfigurationChanged(mxactivity)) {
                core.trackActivity(mxactivity.getClass().getSimpleName());
            }
            // Removing the entry lets later resumes of the same activity be tracked normally.
            changingConfigMap.remove(mxactivity);
        }
    }

    void activityPaused(Activity mxactivity) {
        if (core == null) {
            logger.errorChunked(TAG, "Need to initialize FenneTecActivityLifecycleCallbacks with FenneTecCore instance");
        } else {
            core.onPause(System.currentTimeMillis());
        }
    }

    void activityDestroyed(Activity mxactivity){

    }

    void activityStopped(Activity mxactivity){
        // A stop during a configuration change leaves the count alone, matching the skipped start
        // of the recreated instance.
        if (!mxactivity.isChangingConfigurations()) {
            // With two activities started, the count is 2. Stopping one gives 1, and stopping the
            // other gives 0, which notifies the core.
            if (startedCount.addAndGet(-1) == 0) {
                core.onAllActivitiesStopped(System.currentTimeMillis());
            }
            if (changingConfigMap.containsKey(mxactivity)) {
                changingConfigMap.remove(mxactivity);
            }
        }
    }

}
