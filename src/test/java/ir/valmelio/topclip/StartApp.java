/*
 * Runs the launcher activity against CatalogueServer. The server starts on a free port, and the
 * topclip.server system property points the app at it. Launch_Act is built, and the test polls up
 * to 500 times, 10 ms apart, idling the main looper, for the activity it starts. It prints that
 * activity and asserts it is LoginActivity. The property is cleared and the server stopped even
 * when the launch fails.
 */
package ir.valmelio.topclip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import ir.valmelio.topclip.server.CatalogueServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The README's start command: runs the launcher activity under Robolectric against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        HttpServer server = CatalogueServer.start(0);
        System.setProperty("topclip.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        try {
            Launch_Act launch = Robolectric.buildActivity(Launch_Act.class).setup().get();
            Intent next = null;
            for (int i = 0; i < 500 && next == null; i++) {
                ShadowLooper.idleMainLooper();
                next = shadowOf(launch).getNextStartedActivity();
                Thread.sleep(10);
            }
            System.out.println("Launch_Act started " + next.getComponent().getClassName());
            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        } finally {
            System.clearProperty("topclip.server");
            server.stop(0);
        }
    }
}
