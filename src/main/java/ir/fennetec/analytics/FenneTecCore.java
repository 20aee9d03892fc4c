package ir.fennetec.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the session and builds events. Each event is serialized to JSON and kept in the queue of
 * pending events; there is no server to send them to, so the queue is where they wait.
 */
class FenneTecCore {
    private static final String TAG = "ir.fennetec.analytics.FenneTecCore";
    private static final LogWrapper logger = LogWrapper.getInstance();

    private final Context context;
    private final String token;
    private final List<String> pendingEvents = new ArrayList<String>();
    private SessionInfo session = null;
    private int sessionNumber = 0;

    FenneTecCore(Context context, String token) {
        this.context = context;
        this.token = token;
    }

    void onCallbacksRegistered() {
        logger.debug(TAG, "Activity lifecycle callbacks registered");
    }

    /**
     * The first resume with no running session starts the next one.
     */
    void onResume(long time) {
        if (session == null) {
            sessionNumber++;
            session = new SessionInfo(sessionNumber, time);
        }
    }

    void onPause(long time) {
        // A pause alone does not end the session; only onAllActivitiesStopped does.
    }

    boolean isActivityTrackingEnabled() {
        return true;
    }

    void trackActivity(String screenName) {
        Map<String, String> attributes = new HashMap<String, String>();
        attributes.put("screenName", screenName);
        recordEvent("screen", attributes, null);
    }

    void onAllActivitiesStopped(long time) {
        session = null;
    }

    /**
     * Builds the event with the current session (null between sessions), queues its JSON and logs it.
     */
    void recordEvent(String eventType, Map<String, String> attributes, Map<String, Object> metrics) {
        Event event = new AnalyticsEvent(context, eventType, System.currentTimeMillis(), attributes, metrics);
        event.setSessionInfo(session);
        String json = GsonProvider.getGson().toJson(event);
        pendingEvents.add(json);
        logger.infoChunked(TAG, json);
    }

    /**
     * The live queue, oldest event first.
     */
    List<String> getPendingEvents() {
        return pendingEvents;
    }

}
