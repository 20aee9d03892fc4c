/*
 * Drives the about, contact, help and version screens in Robolectric against canned server
 * replies. It checks that each loaded screen shows five HTML texts, that an offline or unusable
 * reply leaves a retry box, and that failures are reported in a snackbar. The @Before step stores
 * a session and sets MainActivity's static user fields, so every request carries uid=u7 and the
 * same phone number. texts builds reply bodies, filled checks what the screen rendered, and
 * confirmExit drives the help screen's exit dialog for the two exit tests.
 */
package ir.valmelio.topclip;

import static ir.valmelio.topclip.LoginTest.snack;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import io.realm.Realm;
import ir.valmelio.topclip.database.UserSession;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest extends TestSupport {
    /**
     * Index i here must hold the text "T" + (i + 1) for filled to pass, so the order of ids
     * matters.
     */
    private static final int[] TEXTS = {R.id.txt1, R.id.txt2, R.id.txt3, R.id.txt4, R.id.txt5};

    @Before
    public void signIn() {
        // The token starts as "1" so that the exit tests can tell a confirmed exit (token becomes
        // "0") from a refused one (token stays "1").
        storeSession("u7", "09121234567", "1");
        // The static fields are set directly because the request paths asserted below take uid and
        // phonenumber from them.
        MainActivity.userId = "u7";
        MainActivity.userPhone = "09121234567";
    }

    /**
     * Builds a JSON body with one object under the key list, holding text1 to text5 as "<b>T1</b>"
     * to "<b>T5</b>" and, when img is true, an empty img field first; texts("help", false) gives
     * {"help":[{"text1":"<b>T1</b>",…,"text5":"<b>T5</b>"}]}.
     */
    private static String texts(String list, boolean img) {
        StringBuilder b = new StringBuilder("{\"" + list + "\":[{" + (img ? "\"img\":\"\"," : ""));
        // The comma is prepended only from the second field on, so the object has neither a
        // leading nor a trailing comma.
        for (int i = 1; i <= 5; i++) b.append(i > 1 ? "," : "").append("\"text").append(i).append("\":\"<b>T").append(i).append("</b>\"");
        return b.append("}]}").toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Passes only once each view shows the bare "T1"…"T5" with the bold tags rendered away, the
     * main box is visible and the spinner hidden; it serves as an await condition, polled until
     * the asynchronous load finishes.
     */
    private static boolean filled(Activity a) {
        for (int i = 0; i < 5; i++) if (!text(a, TEXTS[i]).equals("T" + (i + 1))) return false;
        return shown(a, R.id.main_box) && !shown(a, R.id.loading_progress);
    }

    /**
     * setup() runs the lifecycle up to a resumed, visible activity, so the screen has already
     * started its load when this returns.
     */
    private static Activity open(Class<? extends Activity> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    @Test
    public void aboutAndContactShowFiveHtmlTexts() throws Exception {
        replies.put("about/", texts("info", true));
        replies.put("contact/", texts("info", true));
        Activity about = open(AboutActivity.class);
        assertTrue(await(() -> filled(about)));
        // About and contact are fetched under /app/topclip/, while help uses /app/help/, as
        // asserted in the exit test.
        assertEquals("/app/topclip/about/?uid=u7&phonenumber=09121234567", request());
        // The title comes from the m_items array: index 1 for about, 2 for contact and 0 for the
        // version screen.
        assertEquals(about.getResources().getStringArray(R.array.m_items)[1], text(about, R.id.act_title));
        Activity contact = open(ContactActivity.class);
        assertTrue(await(() -> filled(contact)));
        assertEquals("/app/topclip/contact/?uid=u7&phonenumber=09121234567", request());
        assertEquals(contact.getResources().getStringArray(R.array.m_items)[2], text(contact, R.id.act_title));
    }

    @Test
    public void offlineShowsRetryBoxAndRetryLoadsOnceOnline() {
        replies.put("about/", texts("info", true));
        replies.put("contact/", texts("info", true));
        replies.put("help/", texts("help", false));
        // Each screen opens offline, is refused once, then reloads after going online; the final
        // count of 3 proves that every screen sent exactly one request, and none while offline.
        for (Class<? extends Activity> screen : java.util.Arrays.asList(AboutActivity.class, ContactActivity.class, HelpActivity.class)) {
            setOnline(false);
            Activity a = open(screen);
            assertTrue(shown(a, R.id.cn_box) && !shown(a, R.id.loading_progress));
            a.findViewById(R.id.refresh_cn).performClick();
            assertEquals(a.getString(R.string.internet_connection_not_available), snack(a));
            assertTrue(shown(a, R.id.cn_box));
            setOnline(true);
            a.findViewById(R.id.refresh_cn).performClick();
            assertTrue(screen.getSimpleName(), await(() -> filled(a)));
            assertFalse(shown(a, R.id.cn_box));
        }
        assertEquals(3, server.getRequestCount());
    }

    @Test
    public void failuresShowSnackbarAndBrokenReplyOffersRetry() {
        for (Class<? extends Activity> screen : java.util.Arrays.asList(AboutActivity.class, ContactActivity.class, HelpActivity.class)) {
            // With no canned reply for the screen's path, the load fails and only the generic
            // snackbar appears.
            replies.clear();
            Activity a = open(screen);
            String wrong = a.getString(R.string.some_thing_wrong);
            assertTrue(screen.getSimpleName(), await(() -> wrong.equals(snack(a))));
            assertFalse(shown(a, R.id.loading_progress));
            // "[]" is valid JSON but lacks the expected object, so the screen keeps the main box
            // hidden and offers the retry box, with the same generic message.
            replies.put("about/", "[]");
            replies.put("contact/", "[]");
            replies.put("help/", "[]");
            Activity b = open(screen);
            assertTrue(screen.getSimpleName(), await(() -> shown(b, R.id.cn_box)));
            assertFalse(shown(b, R.id.main_box));
            assertEquals(wrong, snack(b));
        }
    }

    /**
     * Loads help, taps the fourth text to open the exit dialog, checks its message, confirms with
     * btn_select and returns the activity; reply becomes the authenticationExit/ body through
     * action(), so each caller chooses the server's answer.
     */
    private Activity confirmExit(String reply) throws Exception {
        replies.put("help/", texts("help", false));
        replies.put("authenticationExit/", action(reply));
        Activity a = open(HelpActivity.class);
        assertTrue(await(() -> filled(a)));
        a.findViewById(R.id.txt4).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(a.getString(R.string.exit_alert_txt), ((TextView) d.findViewById(R.id.alert_text)).getText().toString());
        d.findViewById(R.id.btn_select).performClick();
        assertFalse(d.isShowing());
        return a;
    }

    @Test
    public void helpShowsTextsAndConfirmedExitOpensLogin() throws Exception {
        Activity a = confirmExit("true");
        Intent[] next = new Intent[1];
        // A one-element array lets the lambda hand the found intent back out, because captured
        // locals must be effectively final.
        assertTrue(await(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null));
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("/app/help/?uid=u7&phonenumber=09121234567", request());
        assertEquals("/app/authenticationExit/?uid=u7&phonenumber=09121234567", request());
        // A confirmed exit rewrites the stored session's token to "0".
        assertEquals(1, Realm.getDefaultInstance().where(UserSession.class).equalTo("token", "0").findAll().size());
        assertTrue(a.isFinishing());
    }

    @Test
    public void refusedExitShowsReplyOrGenericMessage() throws Exception {
        // A reply of "Not now" is shown in the snackbar as is, while "x" produces the generic
        // message; neither opens login.
        Activity a = confirmExit("Not now");
        assertTrue(await(() -> "Not now".equals(snack(a))));
        Activity b = confirmExit("x");
        assertTrue(await(() -> b.getString(R.string.some_thing_wrong).equals(snack(b))));
        assertNull(shadowOf(b).getNextStartedActivity());
        assertEquals(1, Realm.getDefaultInstance().where(UserSession.class).equalTo("token", "1").findAll().size());
    }

    @Test
    public void closingExitDialogSendsNothing() {
        replies.put("help/", texts("help", false));
        Activity a = open(HelpActivity.class);
        // The await result is ignored here; settle then lets pending work finish, so a count of 1
        // shows that only the help load was sent.
        await(() -> filled(a));
        a.findViewById(R.id.txt4).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.btn_close).performClick();
        assertFalse(d.isShowing());
        settle();
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void aboutSalamatShowsTitleAndVersion() {
        Activity a = open(AboutSalamatActivity.class);
        assertEquals(a.getResources().getStringArray(R.array.m_items)[0], text(a, R.id.act_title));
        // The version text is fixed and needs no request.
        assertEquals("Version 1.2.1", text(a, R.id.info_txt));
    }
}
