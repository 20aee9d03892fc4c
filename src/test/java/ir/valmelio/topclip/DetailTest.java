/*
 * Robolectric tests of the video detail screen built on the TestSupport helpers. Each test opens
 * DetailActivity with the extras a video list sends, answers the server paths it calls through the
 * replies map, and checks views, started intents, Realm records and request paths. loaded() is the
 * usual start: it waits for the description and consumes the two requests made on opening, so
 * later request() calls see only the action under test. The tests cover exit from the drawer,
 * likes and favourites that change only on a true reply, sharing, playing, and the offline and
 * failure paths with their snackbar.
 */
package ir.valmelio.topclip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import io.realm.Realm;
import ir.valmelio.topclip.database.UserSession;
import ir.valmelio.topclip.database.VideoRecord;
import ir.valmelio.topclip.model.MenuObj;
import ir.valmelio.topclip.view.MenuRecyclerAdapter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DetailTest extends TestSupport {

    /**
     * MainActivity.userId is set first because every expected request path carries uid=u7; the
     * extras mirror those VideoGridAdapter sends, with c_fav as an int and c_ulike chosen by the
     * caller.
     */
    private DetailActivity open(String userLike) {
        MainActivity.userId = "u7";
        Intent i = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra("c_id", "4").putExtra("c_title", "Clip").putExtra("c_image", "").putExtra("c_video", "v/4.mp4")
                .putExtra("c_fav", 0).putExtra("c_author", "a4").putExtra("c_price", "0").putExtra("c_time", "10:04")
                .putExtra("c_view", "1").putExtra("c_like", "1").putExtra("c_free", "1").putExtra("c_ulike", userLike);
        return Robolectric.buildActivity(DetailActivity.class, i).setup().get();
    }

    /** Opens online with data/ and updatedata/ answered, waits for the description, drains both requests. */
    private DetailActivity loaded(String userLike) throws Exception {
        // Both replies are registered before opening because the screen sends both requests while
        // it is being set up.
        replies.put("data/", data(video("4", "Clip")));
        replies.put("updatedata/", action("true"));
        DetailActivity a = open(userLike);
        assertTrue(await(() -> text(a, R.id.video_desc).equals("desc 4")));
        // The two requests can reach the server in either order, so they are sorted before
        // comparison; the updatedata/ one carries viewid=4 to record the view.
        String[] paths = {request(), request()};
        Arrays.sort(paths);
        assertEquals("[/app/topclip/data/?uid=u7&id=4, /app/topclip/updatedata/?uid=u7&viewid=4]", Arrays.toString(paths));
        return a;
    }

    private static String text(DetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Text of the my_snackbar view shown in the screen's parentLayout, or null. */
    private static String snackbar(View v) {
        // Searches depth-first and returns the first TextView whose id is text, or null when none
        // is found.
        if (v.getId() == R.id.text && v instanceof TextView) return ((TextView) v).getText().toString();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String s = snackbar(((ViewGroup) v).getChildAt(i));
                if (s != null) return s;
            }
        return null;
    }

    private static void awaitDialogClosed() {
        // Like and favourite show progressDialog while their request runs, so waiting for it to
        // close is how the tests know the reply was handled.
        assertTrue(await(() -> !DetailActivity.progressDialog.isShowing()));
    }

    @Test
    public void confirmedExitOpensLoginInAClearedTask() {
        // Stores a session with token "1"; after the exit exactly one session must have token "0".
        storeSession("u7", "09121234567", "1");
        DetailActivity a = open("0");
        settle();
        ListView rows = a.findViewById(R.id.listview_drawer);
        // Row 4 of the drawer is the exit row; it only opens a confirmation dialog, and btn_select
        // in that dialog performs the exit.
        rows.performItemClick(rows.getChildAt(4), 4, 4);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_select).performClick();
        Intent login = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The flag is tested with a bit mask because other flags may be set alongside it.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals(1, Realm.getDefaultInstance().where(UserSession.class).equalTo("token", "0").findAll().size());
        assertTrue(a.isFinishing());
    }

    @Test
    public void openingShowsDescriptionAndCountsAndRecordsView() throws Exception {
        // Opens with c_ulike "1" and likes and views of "1", yet the button reads off and the
        // counts read 3 and 5, so these come from the data/ reply rather than the intent extras.
        DetailActivity a = loaded("1");
        assertEquals("Clip", text(a, R.id.video_title));
        assertEquals("3", text(a, R.id.like_num));
        assertEquals("5", text(a, R.id.view_num));
        assertEquals(a.getString(R.string.icon_like_off), text(a, R.id.like_btn));
        assertEquals(View.GONE, a.findViewById(R.id.loading_progress).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.refresh_cn).getVisibility());
    }

    @Test
    public void likeTogglesOnlyAfterServersTrue() throws Exception {
        DetailActivity a = loaded("0");
        a.findViewById(R.id.like_btn).performClick();
        // Right after the click the icon is still off: the toggle waits for the updatedata/ reply
        // instead of changing at once.
        assertEquals(a.getString(R.string.icon_like_off), text(a, R.id.like_btn));
        awaitDialogClosed();
        assertEquals(a.getString(R.string.icon_like_on), text(a, R.id.like_btn));
        assertEquals("/app/topclip/updatedata/?uid=u7&likeid=4", request());
        // A second click under the same true reply turns the like off again, so one endpoint
        // toggles both ways.
        a.findViewById(R.id.like_btn).performClick();
        awaitDialogClosed();
        assertEquals(a.getString(R.string.icon_like_off), text(a, R.id.like_btn));
    }

    @Test
    public void favouriteStoresRecordAndSecondToggleRemovesIt() throws Exception {
        DetailActivity a = loaded("0");
        a.findViewById(R.id.favmark).performClick();
        awaitDialogClosed();
        assertEquals("/app/topclip/updatedata/?uid=u7&wishlistid=4", request());
        assertEquals(a.getString(R.string.icon_fav_on), text(a, R.id.favmark));
        // A confirmed favourite copies the item's title and video path into a Realm VideoRecord
        // with the same id.
        VideoRecord r = Realm.getDefaultInstance().where(VideoRecord.class).equalTo("id", "4").findFirst();
        assertEquals("Clip", r.getTitle());
        assertEquals("v/4.mp4", r.getVideo());
        DetailActivity b = loaded("0"); // reopened from a server list, which sends c_fav 0
        // The favourite shows on although c_fav is 0, so the state comes from the stored
        // VideoRecord; the next toggle then deletes that record.
        assertEquals(b.getString(R.string.icon_fav_on), text(b, R.id.favmark));
        b.findViewById(R.id.favmark).performClick();
        awaitDialogClosed();
        assertEquals(b.getString(R.string.icon_fav_off), text(b, R.id.favmark));
        assertNull(Realm.getDefaultInstance().where(VideoRecord.class).equalTo("id", "4").findFirst());
    }

    @Test
    public void refusedLikeAndFavouriteChangeNothingAndShowSnackbar() throws Exception {
        DetailActivity a = loaded("0");
        // The reply is swapped only after loading, so the opening requests succeed and both
        // actions that follow are refused.
        replies.put("updatedata/", action("false"));
        a.findViewById(R.id.like_btn).performClick();
        awaitDialogClosed();
        a.findViewById(R.id.favmark).performClick();
        awaitDialogClosed();
        assertEquals(a.getString(R.string.icon_like_off), text(a, R.id.like_btn));
        assertEquals(a.getString(R.string.icon_fav_off), text(a, R.id.favmark));
        // No VideoRecord exists at all, so a refused favourite writes nothing to Realm.
        assertEquals(0, Realm.getDefaultInstance().where(VideoRecord.class).findAll().size());
        assertTrue(await(() -> a.getString(R.string.some_thing_wrong).equals(snackbar(a.findViewById(R.id.parentLayout)))));
    }

    @Test
    public void shareOpensChooserWithDescription() throws Exception {
        DetailActivity a = loaded("0");
        a.findViewById(R.id.share_btn).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent travels as the chooser's EXTRA_INTENT; its text is the loaded
        // description and its subject the title.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("desc 4", send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
        assertEquals("Clip", send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void playRequestsStreamAndOpensPlayer() throws Exception {
        DetailActivity a = loaded("0");
        // showdata/ is answered before the click because the click sends the request at once, with
        // an empty t parameter.
        replies.put("showdata/", data(video("4", "Clip")));
        a.findViewById(R.id.show_btn).performClick();
        assertEquals("/app/topclip/showdata/?uid=u7&id=4&t=", request());
        Intent[] next = new Intent[1];
        // The player starts only after the showdata/ reply is handled, so the test polls for it;
        // the one-element array carries the intent out of the lambda.
        assertTrue(await(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null));
        assertEquals(VideoShowActivity.class.getName(), next[0].getComponent().getClassName());
        // The player gets a full URL instead of the v/4.mp4 extra, so the stream address comes
        // from the showdata/ reply.
        assertEquals("http://videohost.example/v/4.mp4", next[0].getStringExtra("c_video"));
        assertEquals("Clip", next[0].getStringExtra("c_title"));
        assertFalse(DetailActivity.loadingDialog.isShowing());
    }

    @Test
    public void failedPlayRequestClosesDialogAndShowsSnackbar() throws Exception {
        DetailActivity a = loaded("0");
        // ContentLoader.showError first refreshes the home grid's adapter and does nothing else while that
        // is null: the home screen (which sets it) comes before the detail screen in the app.
        MenuRecyclerAdapter home = MenuGridFragment.gridAdapter;
        MenuGridFragment.gridAdapter = new MenuRecyclerAdapter(a, R.layout.part_grid_item, 0, new ArrayList<MenuObj>());
        // gridAdapter is static, so try/finally puts the previous adapter back even when an
        // assertion fails; otherwise it would leak into later tests.
        try {
            // No showdata/ reply is registered in this test, so the play request fails.
            a.findViewById(R.id.show_btn).performClick();
            assertTrue(await(() -> !DetailActivity.loadingDialog.isShowing()));
            assertEquals(a.getString(R.string.some_thing_wrong), snackbar(a.findViewById(R.id.parentLayout)));
            assertNull(shadowOf(a).getNextStartedActivity());
        } finally {
            MenuGridFragment.gridAdapter = home;
        }
    }

    @Test
    public void offlineShowsRefreshThatReloadsOnceOnline() throws Exception {
        // Going offline before opening makes the screen show refresh_cn instead of loading.
        setOnline(false);
        DetailActivity a = open("0");
        assertEquals(View.VISIBLE, a.findViewById(R.id.refresh_cn).getVisibility());
        // Share and play are both tried offline: neither may show the loading dialog, start an
        // activity or send a request, and the snackbar reports the missing connection.
        a.findViewById(R.id.share_btn).performClick();
        a.findViewById(R.id.show_btn).performClick();
        assertFalse(DetailActivity.loadingDialog.isShowing());
        assertTrue(await(() -> a.getString(R.string.internet_connection_not_available)
                .equals(snackbar(a.findViewById(R.id.parentLayout)))));
        assertNull(shadowOf(a).getNextStartedActivity());
        // A request count of 0 shows that not even the opening requests were sent.
        assertEquals(0, server.getRequestCount());
        setOnline(true);
        replies.put("data/", data(video("4", "Clip")));
        // After going online, tapping refresh requests data/ for the item, and once the
        // description shows the refresh box is hidden again.
        a.findViewById(R.id.refresh_cn).performClick();
        assertTrue(await(() -> text(a, R.id.video_desc).equals("desc 4")));
        assertEquals("/app/topclip/data/?uid=u7&id=4", request());
        assertEquals(View.GONE, a.findViewById(R.id.refresh_cn).getVisibility());
    }
}
