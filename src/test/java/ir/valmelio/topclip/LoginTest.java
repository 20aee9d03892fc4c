/*
 * Robolectric tests of LoginActivity's two-step phone login, run against the MockWebServer set up
 * by TestSupport. First a phone number goes to authenticationSMS/, and an accepted reply switches
 * the screen to the code step. Then the code goes to authenticationPass/; an accepted reply stores
 * a UserSession in Realm and starts MainActivity. Each test puts the server's answers in replies,
 * then types into fields and clicks buttons. It idles the main looper through await or snack
 * before it checks visibility, snackbar text, recorded requests and Realm contents.
 * LoginActivity.phoneNumber is static and outlives activities, so several tests set it directly to
 * begin at the code step.
 */
package ir.valmelio.topclip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.realm.Realm;
import ir.valmelio.topclip.database.UserSession;
import ir.valmelio.topclip.database.VideoRecord;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends TestSupport {

    /** Text of the newest my_snackbar view under the screen's parentLayout, or null. */
    static String snack(Activity a) {
        // Idling first runs whatever the last click posted, so a snackbar it shows is in the view
        // tree before the search; without it the previous text, or null, could be read.
        ShadowLooper.idleMainLooper();
        return lastText(a.findViewById(R.id.parentLayout));
    }

    /**
     * Walks the tree depth-first and keeps the text of the last view with id R.id.text in that
     * order, so the most recently added snackbar under parentLayout wins over older ones; any view
     * with that id is assumed to be a TextView.
     */
    private static String lastText(View v) {
        String found = v.getId() == R.id.text ? ((TextView) v).getText().toString() : null;
        // The instanceof check is part of the loop condition, so a leaf view only reports its own
        // text.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String t = lastText(((ViewGroup) v).getChildAt(i));
            if (t != null) found = t;
        }
        return found;
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Builds an authenticationSMS reply body; the tests pass connect "1" for an accepted request
     * and "false" for a refused one, with the message inserted as is.
     */
    private static String sms(String connect, String message) {
        return "{\"sms\":[{\"message\":\"" + message + "\",\"connect\":\"" + connect + "\"}]}";
    }

    /**
     * Builds an authenticationPass reply whose name and phone are fixed; a non-empty id means the
     * code was accepted, and an empty id with a msg means it was refused.
     */
    private static String auth(String id, String msg) {
        return "{\"auth\":[{\"id\":\"" + id + "\",\"msg\":\"" + msg + "\",\"name\":\"Sara\",\"phonenumber\":\"09121234567\"}]}";
    }

    /** A login screen after an accepted SMS request for 09121234567, the code typed and sent. */
    private Activity login(String id) {
        // With the static phone already set, the login button can send the code without an SMS
        // request in this test.
        LoginActivity.phoneNumber = "09121234567";
        replies.put("authenticationPass/", auth(id, ""));
        Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.code_numb, "1234");
        a.findViewById(R.id.btn_login).performClick();
        // Peeks rather than takes the started intent, so callers can still read it; the result of
        // await is ignored, so after 5 s without a start the method returns anyway.
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        return a;
    }

    /**
     * Stores a VideoRecord with only its id set, so a test can see whether a login deletes stored
     * videos.
     */
    private static VideoRecord storeVideo(String id) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        VideoRecord v = realm.createObject(VideoRecord.class);
        v.setId(id);
        realm.commitTransaction();
        return v;
    }

    @Test
    public void acceptedSmsShowsCodeStepAndKeepsPhone() throws Exception {
        replies.put("authenticationSMS/", sms("1", ""));
        Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.phone_numb, "09121234567");
        a.findViewById(R.id.sms_send).performClick();
        assertTrue(await(() -> shown(a, R.id.code_numb)));
        // request() returns the first request the server received; the phone travels as the
        // phonenumber query parameter.
        assertEquals("/app/media/authenticationSMS/?phonenumber=09121234567", request());
        assertEquals("09121234567", LoginActivity.phoneNumber);
        assertTrue(shown(a, R.id.btn_login) && shown(a, R.id.btn_back));
        // In the code step the phone field, the SMS button and the code_send shortcut are all
        // hidden.
        assertFalse(shown(a, R.id.phone_numb) || shown(a, R.id.sms_send) || shown(a, R.id.code_send));
        assertEquals(a.getString(R.string.login_code_txt), ((TextView) a.findViewById(R.id.login_txt)).getText().toString());
        // The server's message is empty here, and the snackbar shows the access_sms string.
        assertEquals(a.getString(R.string.access_sms), snack(a));
    }

    @Test
    public void codeStepTogglesAndIsRestoredAfterRecreation() {
        // An accepted phone must be known for the code step to survive recreation, as the next
        // test shows by leaving this null.
        LoginActivity.phoneNumber = "09121234567";
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        // code_send switches to the code step locally; no reply is scripted, so no server answer
        // is involved.
        c.get().findViewById(R.id.code_send).performClick();
        assertTrue(shown(c.get(), R.id.code_numb) && shown(c.get(), R.id.btn_back) && !shown(c.get(), R.id.phone_numb));
        // recreate() destroys the activity and builds a new one from its saved state; the code
        // step is expected to come back.
        c.recreate();
        assertTrue(shown(c.get(), R.id.code_numb) && shown(c.get(), R.id.btn_login) && !shown(c.get(), R.id.sms_send));
        c.get().findViewById(R.id.btn_back).performClick();
        assertTrue(shown(c.get(), R.id.phone_numb) && shown(c.get(), R.id.sms_send) && !shown(c.get(), R.id.code_numb));
        // After back, recreation keeps the phone step even though phoneNumber is still set.
        c.recreate();
        assertTrue(shown(c.get(), R.id.phone_numb) && !shown(c.get(), R.id.btn_login));
        assertEquals(c.get().getString(R.string.login_num_txt), ((TextView) c.get().findViewById(R.id.login_txt)).getText().toString());
    }

    @Test
    public void codeStepIsNotRestoredWithoutAcceptedPhone() {
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        // phoneNumber is null here because of the reset in TestSupport, so the code step is not
        // restored after the recreation below.
        c.get().findViewById(R.id.code_send).performClick();
        c.recreate();
        assertTrue(shown(c.get(), R.id.phone_numb) && !shown(c.get(), R.id.code_numb));
    }

    @Test
    public void acceptedCodeStoresSessionAndOpensMain() throws Exception {
        replies.put("authenticationSMS/", sms("1", ""));
        replies.put("authenticationPass/", auth("u7", ""));
        Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.phone_numb, "09121234567");
        a.findViewById(R.id.sms_send).performClick();
        await(() -> shown(a, R.id.code_numb));
        type(a, R.id.code_numb, "1234");
        a.findViewById(R.id.btn_login).performClick();
        Intent[] next = new Intent[1];
        assertTrue(await(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null));
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(a.isFinishing());
        // The first recorded request is the authenticationSMS one; taking it lets the next call
        // return the authenticationPass request.
        request();
        assertEquals("/app/media/authenticationPass/?phonenumber=09121234567&pass=1234", request());
        // The session is looked up by token "1"; its id, phone and name must match the auth reply,
        // with "u7" from its id field.
        UserSession s = Realm.getDefaultInstance().where(UserSession.class).equalTo("token", "1").findFirst();
        assertEquals("u7", s.getUserId());
        assertEquals("09121234567", s.getPhone());
        assertEquals("Sara", s.getName());
        // Exactly one session exists after the login.
        assertEquals(1, Realm.getDefaultInstance().where(UserSession.class).findAll().size());
    }

    @Test
    public void smsNotRequestedForShortPhoneOrOffline() {
        Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A nine-digit number is refused on the device with empty_userpass, before any request is
        // sent.
        type(a, R.id.phone_numb, "091212345");
        a.findViewById(R.id.sms_send).performClick();
        assertEquals(a.getString(R.string.empty_userpass), snack(a));
        // setOnline(false) clears the active network, so the next click with a full number is
        // stopped on the device.
        setOnline(false);
        type(a, R.id.phone_numb, "09121234567");
        a.findViewById(R.id.sms_send).performClick();
        // settle() runs posted work that is due within 1 s of looper time, so a delayed snackbar
        // is shown before it is read.
        settle();
        assertEquals(a.getString(R.string.internet_connection_not_available), snack(a));
        // Neither click reached the server.
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void refusedSmsShowsServerMessage() {
        replies.put("authenticationSMS/", sms("false", "Number blocked"));
        Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // This ten-digit number passes the device check and is sent; the refusal comes only from
        // the connect value "false".
        type(a, R.id.phone_numb, "0912123456");
        a.findViewById(R.id.sms_send).performClick();
        assertTrue(await(() -> "Number blocked".equals(snack(a))));
        assertFalse(shown(a, R.id.code_numb));
        // A refused SMS request leaves the static phone unset.
        assertNull(LoginActivity.phoneNumber);
    }

    @Test
    public void loginNeedsCodeAndAcceptedPhone() {
        Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A code without an accepted phone is rejected before any request.
        type(a, R.id.code_numb, "1234");
        a.findViewById(R.id.btn_login).performClick();
        assertEquals(a.getString(R.string.empty_number_or_code), snack(a));
        Activity b = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The reverse case: the phone is set after setup and no code is typed, which gives the
        // same message.
        LoginActivity.phoneNumber = "09121234567";
        b.findViewById(R.id.btn_login).performClick();
        assertEquals(b.getString(R.string.empty_number_or_code), snack(b));
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void refusedCodeShowsServerMessageAndStoresNothing() {
        LoginActivity.phoneNumber = "09121234567";
        // An empty id marks the code as refused; the msg is expected in the snackbar.
        replies.put("authenticationPass/", auth("", "Wrong code"));
        Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.code_numb, "9999");
        a.findViewById(R.id.btn_login).performClick();
        assertTrue(await(() -> "Wrong code".equals(snack(a))));
        assertEquals(0, Realm.getDefaultInstance().where(UserSession.class).findAll().size());
        // No activity is started after a refused code.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void otherUserWipesStoredDataSameUserKeepsIt() {
        // An existing session for user "old" and a stored video represent data left by another
        // account.
        storeSession("old", "09120000001", "0");
        storeVideo("v1");
        // The static flag is cleared first, so the assertion below only passes if this login sets
        // it.
        MainActivity.refreshNeeded = false;
        login("u7");
        // A login as a different user sets the refresh flag, deletes stored videos and replaces
        // the session with u7.
        assertTrue(MainActivity.refreshNeeded);
        assertNull(Realm.getDefaultInstance().where(VideoRecord.class).equalTo("id", "v1").findFirst());
        assertEquals("u7", Realm.getDefaultInstance().where(UserSession.class).findAll().get(0).getUserId());
        storeVideo("v2");
        // A second login with the same user id leaves the flag false, keeps the video v2 and still
        // stores only one session.
        login("u7");
        assertFalse(MainActivity.refreshNeeded);
        assertEquals(1, Realm.getDefaultInstance().where(VideoRecord.class).equalTo("id", "v2").findAll().size());
        assertEquals(1, Realm.getDefaultInstance().where(UserSession.class).findAll().size());
    }
}
