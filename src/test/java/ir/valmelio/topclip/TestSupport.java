/*
 * Base of the app tests. Before each test it empties the process-wide Realm store, resets
 * LoginActivity's static login state and the menu items, and starts a MockWebServer on 127.0.0.1.
 * The server answers each request from replies, keyed by the last path segment, and its base URL
 * goes into the topclip.server property, which is cleared after the test. Helpers drive the main
 * looper (await, settle), read recorded requests in order, switch connectivity, store a session
 * and build JSON reply bodies.
 */
package ir.valmelio.topclip;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import io.realm.Realm;
import ir.valmelio.topclip.database.UserSession;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Base of the app tests: a MockWebServer behind the topclip.server setting, answering by endpoint. */
public abstract class TestSupport {
    /**
     * A new server is created for each test, so request counts and recorded requests start from
     * zero.
     */
    protected MockWebServer server;
    /** endpoint (e.g. "mdata/") -> JSON body; an endpoint with no entry answers 500. */
    protected final Map<String, String> replies = new ConcurrentHashMap<>();

    @Before
    public void startServer() throws Exception {
        // The Realm store lives as long as the process, so without this, sessions and videos from
        // an earlier test would remain.
        Realm.getDefaultInstance().deleteAll();
        LoginActivity.phoneNumber = null;
        LoginActivity.codeSent = false;
        ExpandableMenuFragment.menuItems.clear();
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getRequestUrl().encodedPath();
                // Searching for '/' from the second-to-last character skips a trailing slash, so
                // "/app/media/authenticationSMS/" gives "authenticationSMS/"; that is why the keys
                // in replies end with "/".
                String endpoint = path.substring(path.lastIndexOf('/', path.length() - 2) + 1);
                String body = replies.get(endpoint);
                return body == null ? new MockResponse().setResponseCode(500) : new MockResponse().setBody(body);
            }
        });
        // Port 0 lets the system pick a free port.
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        System.setProperty("topclip.server", server.url("/").toString());
    }

    @After
    public void stopServer() throws Exception {
        System.clearProperty("topclip.server");
        server.shutdown();
    }

    /** Idles the main looper until cond holds, for at most 5 s (Retrofit posts its callbacks there). */
    protected static boolean await(BooleanSupplier cond) {
        // Checks the condition after each idle and sleeps 10 ms between rounds, so work that
        // network threads post to the main looper is run; returns false on timeout or interrupt.
        long end = System.currentTimeMillis() + 5000;
        do {
            ShadowLooper.idleMainLooper();
            if (cond.getAsBoolean()) return true;
            try { Thread.sleep(10); } catch (InterruptedException e) { return false; }
        } while (System.currentTimeMillis() < end);
        return false;
    }

    /** The next request the server received, with its path and query. */
    protected String request() throws InterruptedException {
        // Waits up to 5 s and returns requests in the order they arrived, each only once; null
        // means none came.
        RecordedRequest r = server.takeRequest(5, java.util.concurrent.TimeUnit.SECONDS);
        return r == null ? null : r.getPath();
    }

    protected static void setOnline(boolean online) {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Online, the active network is a connected Wi-Fi NetworkInfo; offline, the active network
        // is set to null.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setActiveNetworkInfo(online ? info : null);
    }

    protected static UserSession storeSession(String id, String phone, String token) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        UserSession s = realm.createObject(UserSession.class);
        s.setUserId(id);
        s.setPhone(phone);
        s.setToken(token);
        // The stored name is "name-" plus the id, e.g. "name-old".
        s.setName("name-" + id);
        realm.commitTransaction();
        return s;
    }

    protected static void settle() {
        // Advancing the clock 1 s runs delayed messages due in that time, and the second idle runs
        // whatever those messages posted.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowLooper.idleMainLooper();
    }

    protected static String action(String value) {
        return "{\"action\":[{\"action\":\"" + value + "\"}]}";
    }

    protected static String video(String id, String title) {
        // Builds one video object for a data reply; the time field is "10:0" followed by the id,
        // e.g. "10:05" for id "5".
        return "{\"id\":\"" + id + "\",\"title\":\"" + title + "\",\"desc\":\"desc " + id + "\",\"time\":\"10:0" + id
                + "\",\"author\":\"a" + id + "\",\"image\":\"\",\"thumbnail\":\"\",\"video\":\"v/" + id + ".mp4\",\"view\":\"5\","
                + "\"like\":\"3\",\"userlike\":\"0\",\"free\":\"1\",\"price\":\"0\",\"newtag\":\"0\"}";
    }

    protected static String data(String... videos) {
        // Joins the video objects into the data array of a reply.
        return "{\"data\":[" + String.join(",", videos) + "]}";
    }
}
