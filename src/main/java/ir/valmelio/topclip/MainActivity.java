/*
 * Home screen shown after login. onCreate reads the first stored UserSession, so a session must
 * already exist. It builds a comma list of ItemRecord ids and sets up a drawer menu on the end
 * side, a four-tab pager with icon-font titles, and a search dialog whose categories come from
 * ExpandableMenuFragment.menuItems. Many fields are static so other screens can read them: the
 * Realm instance, user id, phone and name, categoryIds, paging values, screen width in dp and the
 * snackbar host layout. Logout, reached from the drawer, sets the session token to "0" and returns
 * to LoginActivity.
 */
package ir.valmelio.topclip;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;

import io.fabric.sdk.android.Fabric;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import io.realm.Realm;
import io.realm.RealmResults;

import ir.valmelio.topclip.database.ItemRecord;
import ir.valmelio.topclip.database.UserSession;
import ir.valmelio.topclip.model.ListVideoObj;
import ir.valmelio.topclip.ref.StorageUtils;
import ir.valmelio.topclip.view.DrawerListAdapter;
import ir.valmelio.topclip.view.MainPagerAdapter;
import ir.valmelio.topclip.view.SlidingTabLayout;
import ir.fennetec.analytics.FenneTec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends AppCompatActivity {
    public static Typeface iconTypeface;
    public static ViewPager viewPager;
    public static int tabCount;
    /**
     * Paging start values, reset by loadCategoryIds to a page size of 20 at offset 0.
     */
    static int pageSize, pageOffset;
    /**
     * categoryIds holds the ItemRecord ids joined by commas: ids "3" and "7" give "3,7", and no
     * records give an empty string.
     */
    public static String userName, categoryIds;
    /**
     * Set by LoginActivity, and true only when a different user's stored data was wiped at login.
     */
    public static boolean refreshNeeded;
    /**
     * Opened in each onCreate and closed in onDestroy, and shared with code that reaches it
     * through the class.
     */
    public static Realm realm;
    public static String userId, userPhone;
    public static LayoutInflater inflater;
    /**
     * Host view for the static showSnackbar. onDestroy clears it only while it still belongs to
     * the instance being destroyed.
     */
    public static CoordinatorLayout parentLayout;
    static ArrayList<String> titles = new ArrayList<>();
    public static ArrayList<String> names = new ArrayList<>();
    static ArrayList<HashMap<String, String>> items = new ArrayList<>();
    public static ArrayList<ListVideoObj> videos = new ArrayList<>();
    /**
     * onCreate fills in screenWidthDp and lowers maxLayoutWidth from its 1000 default to 490.
     */
    public static float screenWidthDp = 0f, maxLayoutWidth = 1000f;
    private MainPagerAdapter pagerAdapter;
    private SlidingTabLayout tabs;
    DrawerLayout drawerLayout;
    ListView drawerList;
    DrawerListAdapter drawerAdapter;
    int[] arrowIcons;
    LinearLayout drawerView;
    TextView accountName;
    ImageButton menuButton, searchButton;
    Dialog searchDialog, alertDialog;
    String dataFolder = "";
    String basePath = "";
    ArrayList<String> catTitles = new ArrayList<>();
    ArrayList<String> catIds = new ArrayList<>();
    ArrayList<String> subTitles = new ArrayList<>();
    ArrayList<String> subIds = new ArrayList<>();
    /**
     * Parallel lists rebuilt on each search click, where the title at index i labels the category
     * id at index i.
     */
    ArrayList<String> menuTitles = new ArrayList<>();
    ArrayList<String> menuCats = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        Fabric.with(this, new Answers());
        setContentView(R.layout.activity_main);
        // dataFolder is the same base path with the data_folder string resource appended.
        basePath = StorageUtils.getBasePath(getBaseContext());
        dataFolder = StorageUtils.getBasePath(getBaseContext()) + getResources().getString(R.string.data_folder);
        realm = Realm.getDefaultInstance();
        parentLayout = findViewById(R.id.parentLayout);
        searchButton = findViewById(R.id.search_btn);
        accountName = findViewById(R.id.acc_name);
        // sessions.get(0) assumes a session exists, which LoginActivity ensures by writing one
        // before starting this screen.
        RealmResults<UserSession> sessions = realm.where(UserSession.class).findAll();
        userId = sessions.get(0).getUserId();
        userPhone = sessions.get(0).getPhone();
        // The name lookup is guarded. If it throws, accountName keeps its layout text and userName
        // keeps any value set earlier.
        try {
            accountName.setText(sessions.get(0).getName());
            userName = sessions.get(0).getName();
        } catch (Exception e) {
        }
        loadCategoryIds();
        // One arrow drawable per drawer row, six entries, passed alongside the m_items labels.
        arrowIcons = new int[]{
                R.drawable.menu_arrow,
                R.drawable.menu_arrow,
                R.drawable.menu_arrow,
                R.drawable.menu_arrow,
                R.drawable.menu_arrow,
                R.drawable.menu_arrow,
        };
        drawerLayout = findViewById(R.id.drawer_layout);
        drawerList = findViewById(R.id.listview_drawer);
        drawerView = findViewById(R.id.drawer);
        // Shadow on the END side, matching the END-gravity check in onBackPressed.
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.END);
        drawerAdapter = new DrawerListAdapter(MainActivity.this,
                getResources().getStringArray(R.array.m_items), null, arrowIcons);
        drawerList.setAdapter(drawerAdapter);
        drawerList.setOnItemClickListener(new DrawerItemClickListener());
        menuButton = findViewById(R.id.menu_btn);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the keyboard before toggling the drawer. A null window token is passed
                // when nothing has focus.
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow((null == getCurrentFocus()) ? null : getCurrentFocus().getWindowToken(), 0);
                if (drawerLayout.isDrawerOpen(drawerView)) {
                    drawerLayout.closeDrawer(drawerView);
                } else {
                    drawerLayout.openDrawer(drawerView);
                }
            }
        });
        iconTypeface = Typeface.createFromAsset(getAssets(), "fonts/icofont.ttf");
        // Four tabs are used both by the pager adapter and by the offscreen limit below.
        tabCount = 4;
        // tab titles are glyphs of the icon font
        CharSequence titles[] = {"\ue900", "\ue901", "\ue902", "\ue903"};
        viewPager = findViewById(R.id.viewpager);
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), titles, tabCount);
        viewPager.setAdapter(pagerAdapter);
        tabs = findViewById(R.id.sliding_tabs);
        tabs.setViewPager(viewPager);
        // Rotating 180 degrees around the X axis flips the tab strip vertically.
        tabs.setRotationX(180);
        // Opens on the third tab, at index 2.
        viewPager.setCurrentItem(2);
        // A limit of tabCount - 1 = 3 keeps all four pages alive whichever one is showing.
        viewPager.setOffscreenPageLimit(tabCount - 1);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Width in dp is pixels divided by density: 1080 px at density 3.0 gives 360 dp.
        screenWidthDp = metrics.widthPixels / metrics.density;
        maxLayoutWidth = 490f;
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menuTitles.clear();
                menuCats.clear();
                // Until the menu items have loaded, the click does nothing.
                if (ExpandableMenuFragment.menuItems.size() > 0) {
                    // The first option covers every section and is sent with id "0".
                    menuTitles.add("تمامی بخش ها");
                    menuCats.add("0");
                    for (int i = 0; i < ExpandableMenuFragment.menuItems.size(); i++) {
                        // A top-level item is listed itself only when it has no subcategories and
                        // a non-empty cat, but its subcategory titles and ids are always appended.
                        // For example, item A with cat "5" and no subcategories adds (A, "5"),
                        // while item B with subcategories "8" and "9" adds only those two.
                        if (ExpandableMenuFragment.menuItems.get(i).getSub_cat().size() < 1 && ExpandableMenuFragment.menuItems.get(i).getCat().length() > 0) {
                            menuTitles.add(ExpandableMenuFragment.menuItems.get(i).getTitle());
                            menuCats.add(ExpandableMenuFragment.menuItems.get(i).getCat());
                        }
                        menuTitles.addAll(ExpandableMenuFragment.menuItems.get(i).getSub_title());
                        menuCats.addAll(ExpandableMenuFragment.menuItems.get(i).getSub_cat());
                    }
                    showSearchDialog(menuTitles, menuCats);
                }
            }
        });
    }

    /**
     * Runs once from onCreate. It resets the paging start and rebuilds categoryIds from every
     * stored ItemRecord in query order.
     */
    public void loadCategoryIds() {
        pageSize = 20;
        pageOffset = 0;
        RealmResults<ItemRecord> records = realm.where(ItemRecord.class).findAll();
        List<String> categoriesList = new ArrayList<>();
        for (int i = 0; i < records.size(); i++) {
            categoriesList.add(records.get(i).getId());
        }
        categoryIds = TextUtils.join(",", categoriesList);
    }

    /**
     * list supplies the spinner labels and ids the matching category ids. Both are read by
     * position, so they must have the same order and length.
     */
    public void showSearchDialog(ArrayList<String> list, final ArrayList<String> ids) {
        searchDialog = new Dialog(MainActivity.this);
        searchDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        searchDialog.setContentView(R.layout.search_dialog);
        // The window's own attributes are copied first, then only width and height are changed, so
        // the dialog fills the screen width.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(searchDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        searchDialog.getWindow().setAttributes(lp);
        final Spinner spinner = searchDialog.findViewById(R.id.type_s);
        ArrayAdapter<String> fontCustomAdapter = new ArrayAdapter<>(MainActivity.this,
                R.layout.spinner_dropdown_item, list);
        fontCustomAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinner.setAdapter(fontCustomAdapter);
        TextView headerText = searchDialog.findViewById(R.id.header_text);
        headerText.setText("جستجو");
        final EditText searchText = searchDialog.findViewById(R.id.text_s);
        final Button closeButton = searchDialog.findViewById(R.id.btn_close);
        final Button selectButton = searchDialog.findViewById(R.id.btn_select);
        selectButton.setText("نمایش");
        // A failure to show the dialog is ignored, but the click handlers are still attached.
        try {
            searchDialog.show();
        } catch (Exception ignored) {
        }
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchDialog.dismiss();
            }
        });
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The query must be 3 to 49 characters long: "ab" is rejected with a toast, while
                // "abc" opens SearchActivity.
                if (searchText.getText().length() > 2 && searchText.getText().length() < 50) {
                    Intent intent = new Intent(MainActivity.this, SearchActivity.class);
                    // Sends the category id at the selected spinner position as type, the query
                    // text as search and the selected label as type_t.
                    intent.putExtra("type", ids.get(spinner.getSelectedItemPosition()));
                    intent.putExtra("search", searchText.getText().toString());
                    intent.putExtra("type_t", spinner.getSelectedItem().toString());
                    startActivity(intent);
                    // The analytics call is guarded, so a failure there does not keep the dialog
                    // open.
                    try {
                        Map<String, String> params = new HashMap<>();
                        params.put("عنوان", searchText.getText().toString());
                        FenneTec.getInstance().newEvent("جستجو", params, null);
                    } catch (Exception ignored) {
                    }
                    searchDialog.dismiss();
                } else {
                    Toast.makeText(MainActivity.this, getResources().getString(R.string.empty_userpass), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Uses the static parentLayout and so needs a live MainActivity; the context argument only
     * provides the inflater. It also overwrites the static inflater.
     */
    public static void showSnackbar(Context context, String message) {
        Snackbar snackbar = Snackbar.make(parentLayout, "", Snackbar.LENGTH_LONG);
        Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
        TextView textView = snackbarLayout.findViewById(R.id.snackbar_text);
        textView.setVisibility(View.INVISIBLE);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View snackView = inflater.inflate(R.layout.my_snackbar, null);
        TextView textViewTop = snackView.findViewById(R.id.text);
        textViewTop.setText(message);
        textViewTop.setTextColor(Color.WHITE);
        snackbarLayout.addView(snackView, 0);
        snackbar.show();
    }

    /**
     * Used from the drawer as the logout confirmation: the close button only dismisses, and the
     * select button logs out.
     */
    public void showAlertDialog(final Context context, String title, String text) {
        alertDialog = new Dialog(context);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.alert_dialog);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(alertDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        alertDialog.getWindow().setAttributes(lp);
        TextView headerText = (TextView) alertDialog.findViewById(R.id.header_text);
        headerText.setText(title);
        TextView alertText = (TextView) alertDialog.findViewById(R.id.alert_text);
        alertText.setText(text);
        final Button closeButton = (Button) alertDialog.findViewById(R.id.btn_close);
        final Button selectButton = (Button) alertDialog.findViewById(R.id.btn_select);
        try {
            alertDialog.show();
        } catch (Exception ignored) {
        }
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // The session row is kept. Only its token changes to "0", which marks the user as
                // logged out.
                UserSession session = realm.where(UserSession.class).findAll().where().findFirst();
                if (session != null) {
                    realm.beginTransaction();
                    session.setToken("0");
                    realm.commitTransaction();
                }
                Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                // NO_HISTORY keeps LoginActivity off the back stack once the user leaves it, and
                // this screen finishes right after.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                MainActivity.this.finish();
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first, and only otherwise leaves the screen.
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(drawerView);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dialogs are dismissed when the screen stops so their windows do not outlive the
        // activity.
        try {
            if (searchDialog != null) searchDialog.dismiss();
            if (alertDialog != null) alertDialog.dismiss();
        } catch (Exception ignored) {
        }
    }

    /**
     * Closes the realm and lets go of the static views while they are still this screen's, so the
     * destroyed screen is not kept; those of a newer home screen stay.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // findViewById returns this instance's layout, so the comparison tells whether the static
        // fields still point at this screen.
        if (parentLayout == findViewById(R.id.parentLayout)) {
            parentLayout = null;
            viewPager = null;
            inflater = null;
        }
        realm.close();
    }

    /**
     * Each drawer row starts a screen or the logout dialog by position, and the drawer closes
     * first in every case.
     */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            drawerLayout.closeDrawer(drawerView);
            // Rows 0 to 3 open the about, about-app, contact and help screens; positions past 4
            // only close the drawer.
            if (position == 0) {
                Intent intent = new Intent(MainActivity.this, AboutSalamatActivity.class);
                startActivity(intent);
            }
            if (position == 1) {
                Intent intent = new Intent(MainActivity.this, AboutActivity.class);
                startActivity(intent);
            }
            if (position == 2) {
                Intent intent = new Intent(MainActivity.this, ContactActivity.class);
                startActivity(intent);
            }
            if (position == 3) {
                Intent intent = new Intent(MainActivity.this, HelpActivity.class);
                startActivity(intent);
            }
            if (position == 4) {
                // Row 4 asks for confirmation before logging out.
                showAlertDialog(MainActivity.this, getString(R.string.exit_txt), getString(R.string.exit_alert_txt));
            }
        }
    }
}
