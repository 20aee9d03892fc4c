/*
 * Exercises the video list screens against canned replies: a category list with sort and paging, a
 * search screen whose dialog changes the query and category, a sub-category grid built from the
 * home menu, and the grid adapter's new badge. openMain loads home first; its menu reply supplies
 * the Music entry with Pop (p1) and Rock (r1), which the sub-category test and the search dialog's
 * category choice rely on. Pages are requested with lmt=20 and a pg index. A reply without data
 * sets a static stop flag that suppresses further page requests.
 */
package ir.valmelio.topclip;

import static ir.valmelio.topclip.HomeTest.page;
import static ir.valmelio.topclip.HomeTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.FrameLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import ir.valmelio.topclip.model.ListVideoObj;
import ir.valmelio.topclip.view.VideoGridAdapter;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** SearchActivity, PartActivity and CatPartActivity, each reached from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class ListScreensTest extends TestSupport {

    /** Opens the home screen with one menu entry (Music: Pop, Rock) and no latest videos; takes its three requests. */
    private MainActivity openMain() throws Exception {
        storeSession("u1", "09120000001", "1");
        replies.put("mdata/", HomeTest.mdata(HomeTest.menu("Music", "m1", "Pop=p1", "Rock=r1")));
        replies.put("data/", "{}");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(await(() -> texts(a, R.id.title).contains("Music")));
        // These three requests come from the home screen; draining them makes the next request()
        // return the first request of the screen under test.
        for (int i = 0; i < 3; i++) request();
        return a;
    }

    private PartActivity openPart() throws Exception {
        // The title extra becomes the screen title, and type becomes cat=p1 in the query.
        Intent pop = new Intent(RuntimeEnvironment.getApplication(), PartActivity.class).putExtra("title", "Pop").putExtra("type", "p1");
        return Robolectric.buildActivity(PartActivity.class, pop).setup().get();
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    @Test
    public void partListsCategoryVideosAndTapOpensDetail() throws Exception {
        openMain();
        replies.put("data/", page(1, 6));
        PartActivity p = openPart();
        // The first load is page 0 with the default sort 0.
        assertEquals("/app/topclip/data/?uid=u1&cat=p1&lmt=20&pg=0&sort=0", request());
        assertEquals("Pop", text(p.findViewById(R.id.act_title)));
        RecyclerView list = p.findViewById(R.id.recycler_view);
        assertTrue(await(() -> texts(list, R.id.title).equals(Arrays.asList("V1", "V2", "V3", "V4"))));
        // Tapping the row at position 2 opens the detail screen for the third video, whose c_id is
        // "3".
        list.getChildAt(2).performClick();
        Intent detail = shadowOf(p).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3", detail.getStringExtra("c_id"));
    }

    @Test
    public void partSortRestartsAtFirstPageAndPagingStopsAfterPageWithoutData() throws Exception {
        openMain();
        replies.put("data/", page(1, 6));
        PartActivity p = openPart();
        request();
        RecyclerView list = p.findViewById(R.id.recycler_view);
        assertTrue(await(() -> texts(list, R.id.title).contains("V1")));
        replies.put("data/", page(11, 6));
        // Sorting restarts at pg=0 with sort=1 and replaces the list instead of appending to it,
        // so V11 appears and V1 is gone; the button label switches to icon_sort1.
        p.findViewById(R.id.sort_btn).performClick();
        assertEquals("/app/topclip/data/?uid=u1&cat=p1&lmt=20&pg=0&sort=1", request());
        assertEquals(p.getString(R.string.icon_sort1), text(p.findViewById(R.id.sort_btn)));
        assertTrue(await(() -> texts(list, R.id.title).contains("V11")));
        assertFalse(texts(list, R.id.title).contains("V1"));

        // The next page gets "{}"; scrolling to position 5 triggers the pg=1 load, and texts is
        // called to force the layout that fires it.
        replies.put("data/", "{}");
        list.scrollToPosition(5);
        texts(list, R.id.title);
        assertEquals("/app/topclip/data/?uid=u1&cat=p1&lmt=20&pg=1&sort=1", request());
        assertTrue(await(() -> PartActivity.noMoreItems));
        // Once noMoreItems is set, scrolling back and forth must send nothing, which takeRequest
        // confirms by timing out after one second.
        list.scrollToPosition(0);
        texts(list, R.id.title);
        list.scrollToPosition(5);
        texts(list, R.id.title);
        assertNull(server.takeRequest(1, TimeUnit.SECONDS));
    }

    @Test
    public void partOfflineAndFailedShowRetryBoxAndRetryLoads() throws Exception {
        openMain();
        setOnline(false);
        PartActivity p = openPart();
        assertEquals(View.VISIBLE, p.findViewById(R.id.cn_box).getVisibility());
        // While offline the screen sends nothing, leaving only the three home requests.
        assertEquals(3, server.getRequestCount());

        setOnline(true);
        // Without a data/ reply the retry fails, and the only view with id text under parentLayout
        // shows the generic error.
        replies.remove("data/");
        p.findViewById(R.id.refresh_cn).performClick();
        assertTrue(request().startsWith("/app/topclip/data/?uid=u1&cat=p1&lmt=20&pg=0"));
        assertTrue(await(() -> p.findViewById(R.id.cn_box).getVisibility() == View.VISIBLE));
        assertEquals(Arrays.asList(p.getString(R.string.some_thing_wrong)), texts(p.findViewById(R.id.parentLayout), R.id.text));
        replies.put("data/", page(1, 6));
        p.findViewById(R.id.refresh_cn).performClick();
        assertTrue(await(() -> texts(p.findViewById(R.id.recycler_view), R.id.title).contains("V1")));
        assertEquals(View.GONE, p.findViewById(R.id.cn_box).getVisibility());

        // Takes the successful retry's page request so that the sort request is the next one read.
        request();
        replies.remove("data/");
        p.findViewById(R.id.sort_btn).performClick();
        assertTrue(request().endsWith("&sort=1"));
        assertTrue(await(() -> p.findViewById(R.id.cn_box).getVisibility() == View.VISIBLE));
        // After a failed sort, retry repeats the first page with sort=1, so the chosen sort
        // survives the failure.
        p.findViewById(R.id.refresh_cn).performClick();
        assertEquals("/app/topclip/data/?uid=u1&cat=p1&lmt=20&pg=0&sort=1", request());
    }

    @Test
    public void searchListsResultsRefreshesAndSearchesAgain() throws Exception {
        openMain();
        replies.put("data/", page(1, 6));
        Intent abc = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra("type", "p1").putExtra("search", "abc").putExtra("type_t", "Pop");
        SearchActivity s = Robolectric.buildActivity(SearchActivity.class, abc).setup().get();
        // Search sends s=abc and no sort parameter; the category label is shown followed by " : ".
        assertEquals("/app/topclip/data/?uid=u1&cat=p1&s=abc&lmt=20&pg=0", request());
        assertEquals("Pop : ", text(s.findViewById(R.id.t_text)));
        RecyclerView list = s.findViewById(R.id.recycler_view);
        assertTrue(await(() -> texts(list, R.id.title).contains("V1")));
        replies.put("data/", page(11, 6));
        // Calling onRefresh directly reloads page 0 with the same query and replaces the list.
        s.onRefresh();
        assertEquals("/app/topclip/data/?uid=u1&cat=p1&s=abc&lmt=20&pg=0", request());
        assertTrue(await(() -> texts(list, R.id.title).contains("V11")));
        assertFalse(texts(list, R.id.title).contains("V1"));
        replies.put("data/", "{}");
        list.scrollToPosition(5);
        texts(list, R.id.title);
        assertEquals("/app/topclip/data/?uid=u1&cat=p1&s=abc&lmt=20&pg=1", request());
        assertTrue(await(() -> SearchActivity.noMorePages));

        replies.put("data/", page(21, 6));
        s.findViewById(R.id.search_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.type_s)).setSelection(2);
        ((EditText) dialog.findViewById(R.id.text_s)).setText("xyz");
        dialog.findViewById(R.id.btn_select).performClick();
        assertEquals("/app/topclip/data/?uid=u1&cat=r1&s=xyz&lmt=20&pg=0", request());
        assertEquals("Rock : ", text(s.findViewById(R.id.t_text)));
        assertEquals("xyz", text(s.findViewById(R.id.s_text)));
        assertTrue(await(() -> texts(list, R.id.title).contains("V21")));
        assertFalse(texts(list, R.id.title).contains("V11"));
        // A pg=1 request is still sent after the new search, even though noMorePages was set by
        // the previous query.
        list.scrollToPosition(5);
        texts(list, R.id.title);
        assertEquals("/app/topclip/data/?uid=u1&cat=r1&s=xyz&lmt=20&pg=1", request());
    }

    @Test
    public void catPartShowsChosenEntrysSubCategoriesAndOpensPart() throws Exception {
        MainActivity a = openMain();
        HomeTest.tab(a, MenuGridFragment.class, R.id.card_view).performClick();
        // CatPartActivity is built from the intent the home screen started, so it receives the
        // same extras the menu tap put there.
        CatPartActivity cat = Robolectric.buildActivity(CatPartActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals("Music", text(cat.findViewById(R.id.act_title)));
        RecyclerView grid = cat.findViewById(R.id.recycler_view);
        assertEquals(Arrays.asList("Pop", "Rock"), texts(grid, R.id.title));
        grid.getChildAt(1).performClick();
        Intent rock = shadowOf(cat).getNextStartedActivity();
        assertEquals(PartActivity.class.getName(), rock.getComponent().getClassName());
        assertEquals("Rock", rock.getStringExtra("title"));
        assertEquals("r1", rock.getStringExtra("type"));
    }

    @Test
    public void newBadgeShowsForNewItemAndHidesWhenItsRowIsReused() {
        // The activity only serves as a context for the adapter.
        AboutSalamatActivity a = Robolectric.buildActivity(AboutSalamatActivity.class).setup().get();
        ArrayList<ListVideoObj> items = new ArrayList<>();
        // The two items differ only in the last argument, "1" for a new item and "0" otherwise.
        for (String tag : new String[]{"1", "0"})
            items.add(new ListVideoObj("1", "T", 0, "", "", "", "", "", "", "", "", "", "file:///thumb.png", tag));
        VideoGridAdapter adapter = new VideoGridAdapter(a, 2, items);
        // A bare FrameLayout is the parent for inflating the row, with view type 0.
        VideoGridAdapter.VideoViewHolder row = (VideoGridAdapter.VideoViewHolder) adapter.onCreateViewHolder(new FrameLayout(a), 0);
        adapter.onBindViewHolder(row, 0);
        assertEquals(View.VISIBLE, row.newBadge.getVisibility());
        // Rebinding the same holder to an old item must hide the badge, so binding has to set the
        // visibility in both directions, not only show it.
        adapter.onBindViewHolder(row, 1);
        assertEquals(View.GONE, row.newBadge.getVisibility());
    }
}
