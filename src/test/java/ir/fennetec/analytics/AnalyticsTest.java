/*
 * Robolectric tests of the analytics client as the app drives it. Before each test the static
 * registry and tracker are reset and the application's onCreate runs again. Each test then opens
 * activities or calls the client, parses the default client's pending events as JSON and checks
 * their fields. The tests cover screen events with app, user and session data, session boundaries
 * as screens stop and resume, the need to initialize before newEvent, playback events, cleanup
 * after a location lookup, and how tokens are normalized.
 */
package ir.fennetec.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import ir.valmelio.topclip.AboutSalamatActivity;
import ir.valmelio.topclip.VideoShowActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    /** Robolectric keeps statics between tests: empty the client registry and the tracker, then start the app's way. */
    @Before
    public void startApp() throws Exception {
        // The private statics are reached by reflection; if they were not cleared, a client or
        // tracker left by an earlier test would carry its queue and session count into this one.
        Field instances = FenneTec.class.getDeclaredField("instances");
        instances.setAccessible(true);
        ((Map<?, ?>) instances.get(null)).clear();
        Field tracker = ActivityTracker.class.getDeclaredField("instance");
        tracker.setAccessible(true);
        tracker.set(null, null);
        // onCreate runs after the reset, so FenneTec.getInstance() already has a core when each
        // test starts, as clientActsOnlyAfterItsFirstInitialize relies on.
        RuntimeEnvironment.getApplication().onCreate();
    }

    private static List<String> queue() {
        return FenneTec.getInstance().getCore().getPendingEvents();
    }

    private static JsonObject event(int i) {
        // Pending events are held as JSON strings, so each call parses one again; event(i) fails
        // with an index error if fewer than i+1 events are queued.
        return new JsonParser().parse(queue().get(i)).getAsJsonObject();
    }

    private static JsonObject session(int i) {
        return event(i).getAsJsonObject("sessionInfo");
    }

    @Test
    public void openingScreenQueuesScreenEventWithAppUserAndSession() {
        Robolectric.buildActivity(AboutSalamatActivity.class).setup();
        // setup() takes the activity through create, start and resume, yet exactly one event is
        // queued, so one opening yields one screen event.
        assertEquals(1, queue().size());
        JsonObject e = event(0);
        assertEquals("screen", e.get("eventType").getAsString());
        assertEquals("AboutSalamatActivity", e.getAsJsonObject("customAttributes").get("screenName").getAsString());
        assertEquals("ir.valmelio.topclip", e.getAsJsonObject("appInfo").get("packageName").getAsString());
        assertEquals("Android", e.getAsJsonObject("appInfo").get("platform").getAsString());
        assertNotNull(e.getAsJsonObject("userInfo").get("osVersion"));
        assertEquals(1, session(0).get("sessionNumber").getAsInt());
        assertNotNull(session(0).get("sessionId"));
    }

    @Test
    public void sessionRunsFromFirstResumeUntilAllScreensStop() {
        ActivityController<AboutSalamatActivity> a = Robolectric.buildActivity(AboutSalamatActivity.class).setup();
        ActivityController<AboutSalamatActivity> b = Robolectric.buildActivity(AboutSalamatActivity.class).setup();
        a.pause().stop();
        FenneTec.getInstance().newEvent("one screen left", null, null);
        b.pause().stop();
        FenneTec.getInstance().newEvent("none left", null, null);
        b.start().resume();
        // Trace of the five events: 0 and 1 are the screen events of a and b, 2 is "one screen
        // left" while b still runs, 3 is "none left" after both stopped, and 4 is b's screen event
        // on resuming.
        assertEquals(5, queue().size());
        String id = session(0).get("sessionId").getAsString();
        assertEquals(id, session(1).get("sessionId").getAsString());
        assertEquals(id, session(2).get("sessionId").getAsString());
        // With no screen running no session is open, so the custom event carries no sessionInfo
        // rather than the old id.
        assertFalse(event(3).has("sessionInfo"));
        assertEquals("screen", event(4).get("eventType").getAsString());
        // Resuming after the gap opens a new session, numbered one above the first.
        assertEquals(2, session(4).get("sessionNumber").getAsInt());
    }

    @Test
    public void clientActsOnlyAfterItsFirstInitialize() {
        // A client created directly rather than through FenneTec has no core, so newEvent only
        // logs and drops the event.
        FenneTecClient client = new FenneTecClient();
        client.newEvent("early", null, null);
        assertNull(client.getCore());
        assertTrue(ShadowLog.getLogsForTag("ir.fennetec.analytics.FenneTecClient").stream()
                .anyMatch(l -> l.msg.equals("Need to initialize FenneTec before calling newEvent")));
        FenneTecCore core = FenneTec.getInstance().getCore();
        // A second initialize must not replace the core created by onCreate: the same object comes
        // back, and the next screen still queues exactly one event.
        FenneTec.initialize((Application) RuntimeEnvironment.getApplication(), "YOUR_APP_TOKEN");
        assertSame(core, FenneTec.getInstance().getCore());
        Robolectric.buildActivity(AboutSalamatActivity.class).setup();
        assertEquals(1, queue().size());
    }

    @Test
    public void playbackQueuesEventWithTitle() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), VideoShowActivity.class)
                .putExtra("c_video", "http://videohost.example/v/4.mp4").putExtra("c_title", "Clip");
        Robolectric.buildActivity(VideoShowActivity.class, i).create();
        // The playback event is read from the end of the queue, so the check does not depend on
        // how many events the activity queued before it.
        JsonObject e = event(queue().size() - 1);
        assertEquals("نمایش محتوا", e.get("eventType").getAsString());
        assertEquals("Clip", e.getAsJsonObject("customAttributes").get("عنوان").getAsString());
        assertNotNull(e.getAsJsonObject("appInfo").get("sdkVersion"));
    }

    @Test
    public void locationRequestReportsLastLocationThenDetachesAndDisconnects() {
        Context app = RuntimeEnvironment.getApplication();
        // The package's requested permissions are edited in Robolectric's package manager so the
        // fine-location permission reads as granted for this package.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.requestedPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        info.requestedPermissionsFlags = new int[]{PackageInfo.REQUESTED_PERMISSION_GRANTED};
        LocationServices.last = new Location("fused");
        // A one-element array lets the anonymous callback store the location, because inner
        // classes can only capture effectively final locals.
        Location[] received = new Location[1];
        new LocationProvider().requestLocation(app, new LocationCallback() {
            public void onLocationReceived(Location location) { received[0] = location; }
            public void onFailure() { }
        });
        // The fake client's connect() calls onConnected synchronously, so the callback has already
        // run when requestLocation returns.
        assertSame(LocationServices.last, received[0]);
        // Empty lists and connected false show that the provider removed both listeners and
        // disconnected after delivering the location.
        assertTrue(GoogleApiClient.last.callbacks.isEmpty());
        assertTrue(GoogleApiClient.last.failedListeners.isEmpty());
        assertFalse(GoogleApiClient.last.connected);
    }

    @Test
    public void tokensDifferingInSpacesAndCaseShareOneClient() {
        // Leading and trailing spaces and letter case are ignored when looking up a client, so
        // both calls return one instance, which is separate from the default client.
        assertSame(FenneTec.getInstance(" Token "), FenneTec.getInstance("token"));
        assertNotSame(FenneTec.getInstance("token"), FenneTec.getInstance());
    }
}
