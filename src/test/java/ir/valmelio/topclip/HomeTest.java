/*
 * Robolectric tests of the home screen. openMain stores a logged-in session, answers the menu,
 * latest-video and wishlist paths with JSON built here and in TestSupport, and waits until both
 * the menu and the wishlist are laid out. Tests then reach into the four tab fragments through
 * tab(), read texts of laid-out views by id, click, and check started intents and request paths.
 * They cover the expandable menu, the card grid, paging and refresh, wishlist records in Realm,
 * retry after failures, static view references across two homes, the drawer, the tab strip and the
 * search dialog.
 */
package ir.valmelio.topclip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import io.realm.Realm;
import ir.valmelio.topclip.database.UserSession;
import ir.valmelio.topclip.database.VideoRecord;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The home screen with its four tabs, its drawer and the search dialog. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends TestSupport {

    /** A menu entry in MainVideoModel's shape; subs are "title=cat". */
    static String menu(String title, String cat, String... subs) {
        // Each "title=cat" sub is split at "=" into a quoted title and category, with an empty
        // quoted image per sub; List.toString then prints each list as a JSON array, so
        // menu("Films", "f1", "Action=a1") gives sub_title ["Action"], sub_cat ["a1"] and
        // sub_image [""].
        List<String> t = new ArrayList<>(), c = new ArrayList<>(), im = new ArrayList<>();
        for (String s : subs) {
            t.add("\"" + s.split("=")[0] + "\"");
            c.add("\"" + s.split("=")[1] + "\"");
            im.add("\"\"");
        }
        // The entry's id and cat both take the cat argument.
        return "{\"id\":\"" + cat + "\",\"title\":\"" + title + "\",\"cat\":\"" + cat + "\",\"sub_title\":" + t
                + ",\"sub_cat\":" + c + ",\"sub_image\":" + im + ",\"image\":\"\"}";
    }

    static String mdata(String... menu) {
        // String.join puts commas between entries, so a call with no menus gives an empty menu
        // array.
        return "{\"menu\":[" + String.join(",", menu) + "],\"hot\":[],\"setting\":[{\"version\":\"0\",\"update\":\"0\"}]}";
    }

    /** n videos with ids from, from+1, ... titled "V<id>" (6 fill more than the screen, so no load-more starts). */
    static String page(int from, int n) {
        // page(1, 6) gives ids 1 to 6 titled V1 to V6; page(11, 6) gives V11 to V16.
        String[] v = new String[n];
        for (int i = 0; i < n; i++) v[i] = video(String.valueOf(from + i), "V" + (from + i));
        return data(v);
    }

    /**
     * Six top-level entries: the first four fill the grid tab's cards and Docs and Sport go to its
     * recycler grid; Films, Music and Sport have sub-categories, the rest none.
     */
    private static final String MDATA = mdata(menu("Films", "f1", "Action=a1", "Drama=d1"), menu("News", "n1"),
            menu("Music", "m1", "Pop=p1"), menu("Kids", "k1"), menu("Docs", "dc"), menu("Sport", "s1", "Football=fb", "Tennis=tn"));

    private MainActivity openMain() throws Exception {
        storeSession("u1", "09120000001", "1");
        replies.put("mdata/", MDATA);
        replies.put("data/", page(1, 6));
        replies.put("wdata/", data(video("7", "Fav7"), video("8", "Fav8")));
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both Docs and Fav8 must appear because the menu and wishlist replies are handled
        // separately and the tests need both tabs filled.
        assertTrue(await(() -> texts(a, R.id.title).contains("Docs") && texts(a, R.id.title).contains("Fav8")));
        return a;
    }

    /** The view with this id inside the tab page of the given fragment class. */
    static View tab(MainActivity a, Class<? extends Fragment> type, int id) {
        // Returns the view from the first attached fragment of that class, or null when no such
        // fragment is attached.
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return f.getView().findViewById(id);
        return null;
    }

    /** Texts of the laid-out TextViews with this id under root (after a layout pass). */
    static List<String> texts(Object root, int id) {
        // settle() runs first so that views added by adapters since the last pass are laid out
        // before the tree is walked.
        settle();
        List<String> out = new ArrayList<>();
        // An Activity root is searched from its window's decor view, so every view in the window
        // is included.
        collect(root instanceof View ? (View) root : ((android.app.Activity) root).getWindow().getDecorView(), id, out);
        return out;
    }

    private static void collect(View v, int id, List<String> out) {
        // The walk is depth-first in child order, which the ordered list comparisons rely on.
        if (v.getId() == id && v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, out);
    }

    private static Intent started(MainActivity a) {
        // getNextStartedActivity consumes the intent, so each call returns the next one and null
        // once none is left; assertNull(started(a)) means nothing was started.
        return shadowOf(a).getNextStartedActivity();
    }

    /** Taps menu_btn, or presses back, and lets the drawer animation finish. */
    private static void drawer(MainActivity a, boolean back) {
        if (back) a.onBackPressed();
        else a.findViewById(R.id.menu_btn).performClick();
        settle();
        ((DrawerLayout) a.findViewById(R.id.drawer_layout)).computeScroll();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void menuListOpensCategoriesOfGroupsAndChildren() throws Exception {
        MainActivity a = openMain();
        ExpandableListView list = (ExpandableListView) tab(a, ExpandableMenuFragment.class, R.id.expandableListView);
        assertEquals(Arrays.asList("Films", "News", "Music", "Kids", "Docs", "Sport"), texts(list, R.id.title));
        // Group 1 is News, which has no sub-categories, so its click starts PartActivity directly
        // with its title and cat.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent news = started(a);
        assertEquals(PartActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("News", news.getStringExtra("title"));
        assertEquals("n1", news.getStringExtra("type"));
        // Films has subs, so its click expands it instead of starting anything: flat positions 1
        // and 2 become Action and Drama and News moves to 3.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertNull(started(a));
        assertEquals(Arrays.asList("Films", "Action", "Drama", "News"), texts(list, R.id.title).subList(0, 4));
        // Position 2 is now Drama, and its intent carries the sub's own title and category.
        list.performItemClick(list.getChildAt(2), 2, 2);
        Intent drama = started(a);
        assertEquals("Drama", drama.getStringExtra("title"));
        assertEquals("d1", drama.getStringExtra("type"));
    }

    @Test
    public void cardsShowFirstFourAndGridOpensOwnSubCategories() throws Exception {
        MainActivity a = openMain();
        View grid = tab(a, MenuGridFragment.class, R.id.recycler_view_part);
        // The first four menu entries fill the four fixed cards in order, each found by its own
        // title id.
        int[] cards = {R.id.title, R.id.title1, R.id.title2, R.id.title3};
        for (int i = 0; i < 4; i++)
            assertEquals(Arrays.asList("Films", "News", "Music", "Kids").get(i), texts(tab(a, MenuGridFragment.class, cards[i]), cards[i]).get(0));
        // Only the entries after the fourth go into recycler_view_part.
        assertEquals(Arrays.asList("Docs", "Sport"), texts(grid, R.id.title));
        // card_view2 is the third card, Music at index 2; having subs, it opens CatPartActivity
        // with its index and title.
        tab(a, MenuGridFragment.class, R.id.card_view2).performClick();
        Intent music = started(a);
        assertEquals(CatPartActivity.class.getName(), music.getComponent().getClassName());
        assertEquals(2, music.getIntExtra("c_index", -1));
        assertEquals("Music", music.getStringExtra("c_title"));
        ((ViewGroup) grid).getChildAt(0).performClick();
        // Grid child 0 is Docs, which has no subs, so it starts PartActivity with its category.
        Intent docs = started(a);
        assertEquals(PartActivity.class.getName(), docs.getComponent().getClassName());
        assertEquals("dc", docs.getStringExtra("type"));
        ((ViewGroup) grid).getChildAt(1).performClick();
        // Grid child 1 is Sport, which has subs, so it opens CatPartActivity.
        Intent sport = started(a);
        assertEquals("Sport", sport.getStringExtra("c_title"));
        // Building CatPartActivity from the captured intent shows it lists only the chosen entry's
        // sub-categories.
        CatPartActivity cat = Robolectric.buildActivity(CatPartActivity.class, sport).setup().get();
        assertEquals(Arrays.asList("Football", "Tennis"), texts(cat.findViewById(R.id.recycler_view), R.id.title));
    }

    @Test
    public void latestVideosOpenDetailRefreshAndLoadNextPage() throws Exception {
        MainActivity a = openMain();
        // Opening sends three requests (menu, latest videos, wishlist) in no fixed order, so the
        // page request is found with contains.
        List<String> sent = Arrays.asList(request(), request(), request());
        // The first page asks for lmt=20 at pg=0 with an empty cat.
        assertTrue(sent.contains("/app/topclip/data/?uid=u1&cat=&lmt=20&pg=0&sort=0"));
        RecyclerView list = (RecyclerView) tab(a, VideoRefreshFragment.class, R.id.recycler_view);
        // Only V1 to V4 are laid out at this screen size.
        assertEquals(Arrays.asList("V1", "V2", "V3", "V4"), texts(list, R.id.title));
        // Row 1 holds V2, and its click starts DetailActivity with that item's id and title.
        list.getChildAt(1).performClick();
        Intent detail = started(a);
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("c_id"));
        assertEquals("V2", detail.getStringExtra("c_title"));

        replies.put("data/", page(11, 6));
        // onRefresh is called directly instead of swiping; it requests pg=0 again and replaces the
        // list, so V11 appears and V1 is gone.
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f instanceof VideoRefreshFragment) ((VideoRefreshFragment) f).onRefresh();
        assertEquals("/app/topclip/data/?uid=u1&cat=&lmt=20&pg=0&sort=0", request());
        assertTrue(await(() -> texts(list, R.id.title).contains("V11")));
        assertFalse(texts(list, R.id.title).contains("V1"));
        replies.put("data/", page(21, 6));
        // Scrolling to position 5, the last of six, reaches the end and sends the pg=1 request;
        // its six items are appended, giving 12.
        list.scrollToPosition(5);
        settle();
        assertEquals("/app/topclip/data/?uid=u1&cat=&lmt=20&pg=1&sort=0", request());
        assertTrue(await(() -> list.getAdapter().getItemCount() == 12));
        // Position 11 is the last appended item, so V26 being laid out shows that V21 to V26
        // followed V11 to V16.
        list.scrollToPosition(11);
        assertTrue(texts(list, R.id.title).contains("V26"));
    }

    @Test
    public void wishlistReplacesStoredVideoRecordsAndShowsThem() throws Exception {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // A record with id 99, which the wishlist reply does not contain.
        realm.createObject(VideoRecord.class).setId("99"); // an earlier list's record
        realm.commitTransaction();
        MainActivity a = openMain();
        assertTrue(Arrays.asList(request(), request(), request()).contains("/app/topclip/wdata/?uid=u1"));
        assertEquals(Arrays.asList("Fav7", "Fav8"), texts(tab(a, RealmVideoFragment.class, R.id.recycler_view), R.id.title));
        // Only two records remain, 7 and 8, so the stored record with id 99 was removed rather
        // than kept alongside them.
        assertEquals(2, realm.where(VideoRecord.class).findAll().size());
        VideoRecord fav = realm.where(VideoRecord.class).equalTo("id", "8").findFirst();
        assertEquals("Fav8", fav.getTitle());
        assertEquals("v/8.mp4", fav.getVideo());
    }

    @Test
    public void failedRequestsShowRetryBoxesAndSnackbarAndRetryLoads() throws Exception {
        storeSession("u1", "09120000001", "1");
        replies.put("data/", page(1, 6));
        // Only data/ is answered, so the menu and wishlist requests fail, yet all four tabs show
        // cn_box, including the latest-videos tab whose request succeeded.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<Class<? extends Fragment>> tabs = Arrays.asList(ExpandableMenuFragment.class, MenuGridFragment.class,
                VideoRefreshFragment.class, RealmVideoFragment.class);
        assertTrue(await(() -> tabs.stream().allMatch(t -> tab(a, t, R.id.cn_box).getVisibility() == View.VISIBLE)));
        // Exactly one snackbar text is laid out although several requests failed.
        assertEquals(Arrays.asList(a.getString(R.string.some_thing_wrong)), texts(a.findViewById(R.id.parentLayout), R.id.text));

        replies.put("mdata/", MDATA);
        replies.put("wdata/", data(video("7", "Fav7")));
        // One retry from the menu tab reloads the menu, fills the grid tab and also hides the
        // latest-videos tab's box.
        tab(a, ExpandableMenuFragment.class, R.id.refresh_cn).performClick();
        assertTrue(await(() -> texts(tab(a, MenuGridFragment.class, R.id.recycler_view_part), R.id.title).contains("Sport")));
        assertEquals(View.GONE, tab(a, ExpandableMenuFragment.class, R.id.cn_box).getVisibility());
        assertEquals(View.GONE, tab(a, VideoRefreshFragment.class, R.id.cn_box).getVisibility());
        // The wishlist tab has its own retry, which has to be tapped separately.
        tab(a, RealmVideoFragment.class, R.id.refresh_cn).performClick();
        assertTrue(await(() -> texts(tab(a, RealmVideoFragment.class, R.id.recycler_view), R.id.title).contains("Fav7")));
        assertEquals(View.GONE, tab(a, RealmVideoFragment.class, R.id.cn_box).getVisibility());

        // a failed pull-to-refresh of the latest videos stops its spinner and offers retry
        replies.remove("data/");
        // setRefreshing(true) imitates a pull before onRefresh is called; with the data/ reply
        // removed the request fails, and the spinner must stop and the retry box show.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) tab(a, VideoRefreshFragment.class, R.id.swipe_refresh_layout);
        swipe.setRefreshing(true);
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f instanceof VideoRefreshFragment) ((VideoRefreshFragment) f).onRefresh();
        assertTrue(await(() -> !swipe.isRefreshing()));
        assertEquals(View.VISIBLE, tab(a, VideoRefreshFragment.class, R.id.cn_box).getVisibility());
    }

    @Test
    public void destroyedHomeLetsGoOfItsStaticViewsButANewerHomeKeepsItsOwn() {
        storeSession("u1", "09120000001", "1");
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        // Each setup overwrites the static view references, so after the second one they point at
        // the newer home; destroying the older home must leave them alone.
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        first.pause().stop().destroy();
        assertSame(second.get().findViewById(R.id.parentLayout), MainActivity.parentLayout);
        assertSame(tab(second.get(), MenuGridFragment.class, R.id.data_box1), MenuGridFragment.dataBox);
        assertSame(tab(second.get(), VideoRefreshFragment.class, R.id.recycler_view), VideoRefreshFragment.refreshRecyclerView);
        // Once the newer home is destroyed, each of these statics is null.
        second.pause().stop().destroy();
        assertNull(MainActivity.parentLayout);
        assertNull(MenuGridFragment.dataBox);
        assertNull(MenuGridFragment.self);
        assertNull(MenuGridFragment.gridAdapter);
        assertNull(ExpandableMenuFragment.expandableListView);
        assertNull(VideoRefreshFragment.refreshRecyclerView);
        assertNull(RealmVideoFragment.videoAdapter);
    }

    @Test
    public void drawerTogglesOpensRowsExitsAfterAskingAndTabsSwitchPages() throws Exception {
        MainActivity a = openMain();
        DrawerLayout layout = a.findViewById(R.id.drawer_layout);
        View drawer = a.findViewById(R.id.drawer);
        // Each menu_btn tap toggles the drawer; with it open, back closes it instead of leaving,
        // so the activity is not finishing.
        drawer(a, false);
        assertTrue(layout.isDrawerOpen(drawer));
        drawer(a, false);
        assertFalse(layout.isDrawerOpen(drawer));
        drawer(a, false);
        drawer(a, true);
        assertFalse(layout.isDrawerOpen(drawer));
        assertFalse(a.isFinishing());

        ViewPager pager = a.findViewById(R.id.viewpager);
        // The pager starts on page 2; tapping the strip's first tab moves it to page 0 through
        // SlidingTabLayout's click listener.
        assertEquals(2, pager.getCurrentItem());
        ((ViewGroup) a.findViewById(R.id.sliding_tabs)).getChildAt(0).performClick();
        assertEquals(0, pager.getCurrentItem());

        ListView rows = a.findViewById(R.id.listview_drawer);
        Class<?>[] screens = {AboutSalamatActivity.class, AboutActivity.class, ContactActivity.class, HelpActivity.class};
        // Drawer rows 0 to 3 each start their screen directly.
        for (int i = 0; i < 4; i++) {
            rows.performItemClick(rows.getChildAt(i), i, i);
            assertEquals(screens[i].getName(), started(a).getComponent().getClassName());
        }
        // Row 4 asks first: its dialog shows exit_alert_txt and nothing starts until btn_select,
        // which opens LoginActivity, sets a session's token to "0" and finishes the activity.
        rows.performItemClick(rows.getChildAt(4), 4, 4);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.exit_alert_txt), ((TextView) ask.findViewById(R.id.alert_text)).getText().toString());
        assertNull(started(a));
        ask.findViewById(R.id.btn_select).performClick();
        assertEquals(LoginActivity.class.getName(), started(a).getComponent().getClassName());
        assertEquals(1, Realm.getDefaultInstance().where(UserSession.class).equalTo("token", "0").findAll().size());
        assertTrue(a.isFinishing());
    }

    @Test
    public void searchDialogOpensSearchOnlyForThreeTo49Characters() throws Exception {
        MainActivity a = openMain();
        a.findViewById(R.id.search_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner type = dialog.findViewById(R.id.type_s);
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < type.getCount(); i++) entries.add((String) type.getItemAtPosition(i));
        // The spinner holds a fixed first entry, then each sub-category, and each menu entry
        // without subs, in menu order; entries with subs, such as Films, are left out.
        assertEquals(Arrays.asList("تمامی بخش ها", "Action", "Drama", "News", "Pop", "Kids", "Docs", "Football", "Tennis"), entries);
        EditText text = dialog.findViewById(R.id.text_s);
        // Two characters and fifty characters are both refused with the empty_userpass toast and
        // start nothing.
        for (String tooShortOrLong : new String[]{"ab", new String(new char[50]).replace('\0', 'x')}) {
            text.setText(tooShortOrLong);
            dialog.findViewById(R.id.btn_select).performClick();
            assertEquals(a.getString(R.string.empty_userpass), ShadowToast.getTextOfLatestToast());
            assertNull(started(a));
        }
        // Position 3 is News, so the search carries its category n1 as type and its title as
        // type_t, and the dialog closes afterwards.
        type.setSelection(3);
        text.setText("abc");
        dialog.findViewById(R.id.btn_select).performClick();
        Intent search = started(a);
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("n1", search.getStringExtra("type"));
        assertEquals("abc", search.getStringExtra("search"));
        assertEquals("News", search.getStringExtra("type_t"));
        assertFalse(dialog.isShowing());
    }
}
