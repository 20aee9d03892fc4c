package ir.fennetec.analytics;

import android.app.Activity;
import android.app.Application;

import java.util.Map;

/**
 * The handle apps use: initialized once, then hands custom events to its core.
 */
public class FenneTecClient implements NoProguard {
    private static final String TAG = "ir.fennetec.analytics.FenneTecClient";
    private static final LogWrapper logger = LogWrapper.getInstance();

    private FenneTecCore core = null;


    /**
     * Only the first initialize or initializeAndTrack of a client takes effect.
     */
    public void initialize(Application application, String token) {
        if (core != null) {
            logger.warnMessage(TAG, "FenneTec is already initialized");
            return;
        }
        core = new FenneTecCore(application.getApplicationContext(), token);
        application.registerActivityLifecycleCallbacks(new FenneTecActivityCallbacks(core));
    }


    /**
     * For an activity already on screen: the callbacks count and track it at once.
     */
    public void initializeAndTrack(Activity activity, String token) {
        if (core != null) {
            logger.warnMessage(TAG, "FenneTec is already initialized");
            return;
        }
        core = new FenneTecCore(activity.getApplicationContext(), token);
        activity.getApplication().registerActivityLifecycleCallbacks(new FenneTecActivityCallbacks(core, activity));
    }


    public void newEvent(String name, Map<String, String> attributes, Map<String, Object> metrics) {
        if (core == null) {
            logger.errorChunked(TAG, "Need to initialize FenneTec before calling newEvent");
            return;
        }
        core.recordEvent(name, attributes, metrics);
    }


    FenneTecCore getCore() {
        return core;
    }

}
