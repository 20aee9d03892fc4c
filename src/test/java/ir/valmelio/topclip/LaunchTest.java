/*
 * Checks where the launch screen routes the user. With no stored session it opens login without
 * contacting the server. With a session it calls authenticationExit/ and opens main on "true", or
 * resets the token and opens login on "false". Offline or failed checks show an alert box whose
 * refresh button retries. next polls until the screen starts another activity.
 */
package ir.valmelio.topclip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import io.realm.Realm;
import ir.valmelio.topclip.database.UserSession;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends TestSupport {

    /**
     * If nothing starts before await gives up, null is returned and the caller's getComponent()
     * call fails the test.
     */
    private Intent next(ActivityController<Launch_Act> c) {
        Intent[] found = new Intent[1];
        await(() -> (found[0] = shadowOf(c.get()).getNextStartedActivity()) != null);
        return found[0];
    }

    @Test
    public void withoutSessionOpensLoginWithoutRequest() {
        ActivityController<Launch_Act> c = Robolectric.buildActivity(Launch_Act.class).setup();
        assertEquals(LoginActivity.class.getName(), next(c).getComponent().getClassName());
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void acceptedSessionOpensMain() throws Exception {
        storeSession("u1", "09120000001", "1");
        replies.put("authenticationExit/", action("true"));
        ActivityController<Launch_Act> c = Robolectric.buildActivity(Launch_Act.class).setup();
        assertEquals(MainActivity.class.getName(), next(c).getComponent().getClassName());
        // The uid parameter is empty in this check, while the phone number matches the stored
        // session.
        assertEquals("/app/authenticationExit/?uid=&phonenumber=09120000001", request());
    }

    @Test
    public void refusedSessionResetsTokenAndOpensLogin() {
        storeSession("u1", "09120000001", "1");
        replies.put("authenticationExit/", action("false"));
        ActivityController<Launch_Act> c = Robolectric.buildActivity(Launch_Act.class).setup();
        assertEquals(LoginActivity.class.getName(), next(c).getComponent().getClassName());
        // A refused session is not deleted; its token is rewritten to "0".
        assertEquals(1, Realm.getDefaultInstance().where(UserSession.class).equalTo("token", "0").findAll().size());
    }

    @Test
    public void offlineShowsErrorBoxAndRetryChecksOnceOnline() throws Exception {
        storeSession("u1", "09120000001", "1");
        setOnline(false);
        ActivityController<Launch_Act> c = Robolectric.buildActivity(Launch_Act.class).setup();
        TextView alert = c.get().findViewById(R.id.alert_text);
        assertEquals(c.get().getString(R.string.internet_connection_not_available), alert.getText().toString());
        // A refresh while offline sends nothing, as the zero count shows.
        c.get().findViewById(R.id.btn_refresh).performClick();
        assertEquals(0, server.getRequestCount());
        setOnline(true);
        replies.put("authenticationExit/", action("true"));
        c.get().findViewById(R.id.btn_refresh).performClick();
        assertEquals(MainActivity.class.getName(), next(c).getComponent().getClassName());
        assertNotNull(request());
    }

    @Test
    public void serverErrorShowsErrorBox() {
        storeSession("u1", "09120000001", "1");
        ActivityController<Launch_Act> c = Robolectric.buildActivity(Launch_Act.class).setup();
        // No reply is registered for authenticationExit/, so the check fails; await waits for the
        // alert view, which exists only once the error box is shown.
        assertTrue(await(() -> c.get().findViewById(R.id.alert_text) != null));
        assertEquals(c.get().getString(R.string.some_thing_wrong),
                ((TextView) c.get().findViewById(R.id.alert_text)).getText().toString());
    }
}
