/*
 * Shows search results as a grid of videos and lets the user run new searches. onCreate reads a
 * category code, its title and the query from the intent extras, then asks ContentLoader for page
 * 0 with mode 2. Later pages, pull-to-refresh, the connection retry button and the search dialog
 * all make the same loader call with the current searchType, searchText and a page number. The
 * result list, its adapter and the progress, retry-box and list views are public static fields,
 * reachable without an instance; in this file they are only cleared and reset. A side drawer opens
 * info screens or a sign-out dialog that clears the stored session token in Realm.
 */
package ir.valmelio.topclip;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import io.realm.Realm;

import ir.valmelio.topclip.database.UserSession;
import ir.valmelio.topclip.model.ListVideoObj;
import ir.valmelio.topclip.ref.ContentLoader;
import ir.valmelio.topclip.ref.NetworkUtils;
import ir.valmelio.topclip.view.DrawerListAdapter;
import ir.valmelio.topclip.view.VideoGridAdapter;
import ir.fennetec.analytics.FenneTec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import space.sye.z.library.RefreshRecyclerView;
import space.sye.z.library.listener.OnLoadMoreListener;
import space.sye.z.library.manager.RecyclerMode;
import space.sye.z.library.manager.RecyclerViewManager;

/**
 * Implements the swipe-refresh callback itself, so the SwipeRefreshLayout found in onCreate calls
 * onRefresh here.
 */
public class SearchActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Reassigned on every showSnackbar call from the Context passed in; it is never read elsewhere
     * in this file.
     */
    public static LayoutInflater layoutInflater;
    /**
     * Anchor for every snackbar; because it is static, showSnackbar uses the layout from whichever
     * instance ran onCreate last.
     */
    public static CoordinatorLayout parentLayout;
    private Realm realm;
    public static ProgressBar loadingProgress;
    public static SwipeRefreshLayout swipeRefreshLayout;
    public static RelativeLayout cnBox;
    public static RefreshRecyclerView recyclerView;
    public static VideoGridAdapter adapter;
    /**
     * The same list object is handed to the adapter, so clearing it here empties the grid's data.
     * Being static, it outlives one activity instance and is shared by all of them.
     */
    public static ArrayList<ListVideoObj> videos = new ArrayList<>();
    /**
     * Gates onLoadMore: while false, reaching the bottom requests the next page. Every fresh load
     * (onCreate, retry, refresh, new search) sets it back to false.
     */
    public static Boolean noMorePages = false;
    /**
     * Zero-based page index sent to the loader as a string. onLoadMore increments before
     * requesting, so the first load-more asks for page 1.
     */
    int page = 0;
    String searchType, searchText, typeTitle;
    DrawerLayout drawerLayout;
    ListView drawerList;
    LinearLayout drawerView;
    DrawerListAdapter drawerAdapter;
    int[] drawerIcons;
    ImageButton backButton, searchButton;
    TextView accountName, titleText, searchTextView, typeTextView;
    Dialog searchDialog, alertDialog;
    /**
     * typeNames and typeCodes are parallel: spinner row i shows typeNames[i] and selects
     * typeCodes[i]. Both are rebuilt on each search-button click.
     */
    ArrayList<String> typeNames = new ArrayList<>();
    ArrayList<String> typeCodes = new ArrayList<>();
    Button refreshButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        parentLayout = (CoordinatorLayout) findViewById(R.id.parentLayout);
        searchButton = (ImageButton) findViewById(R.id.search_btn);

        // The launching intent must carry extras; the casts expect String values under "type",
        // "type_t" and "search".
        searchType = (String) getIntent().getExtras().get("type");
        typeTitle = (String) getIntent().getExtras().get("type_t");
        searchText = (String) getIntent().getExtras().get("search");

        titleText = (TextView) findViewById(R.id.act_title);
        titleText.setText("جستجو");

        searchTextView = (TextView) findViewById(R.id.s_text);
        searchTextView.setText(searchText);

        typeTextView = (TextView) findViewById(R.id.t_text);
        typeTextView.setText(typeTitle + " : ");

        // This instance is used only by the sign-out confirmation and is closed in onDestroy.
        realm = Realm.getDefaultInstance();

        accountName = (TextView) findViewById(R.id.acc_name);
        accountName.setText(MainActivity.userName);

        // The progress stays visible until the loaded results replace it.
        loadingProgress = (ProgressBar) findViewById(R.id.loading_progress);
        loadingProgress.setVisibility(View.VISIBLE);

        cnBox = (RelativeLayout) findViewById(R.id.cn_box);

        refreshButton = (Button) findViewById(R.id.refresh_cn);

        recyclerView = (RefreshRecyclerView) findViewById(R.id.recycler_view);

        backButton = (ImageButton) findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Six icons for the drawer rows, all the same arrow drawable.
        drawerIcons = new int[]{R.drawable.menu_arrow, R.drawable.menu_arrow, R.drawable.menu_arrow,
                R.drawable.menu_arrow, R.drawable.menu_arrow, R.drawable.menu_arrow};
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList = (ListView) findViewById(R.id.listview_drawer);
        drawerView = (LinearLayout) findViewById(R.id.drawer);

        // The drawer sits at the END edge, which is also the gravity onBackPressed checks.
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.END);
        drawerAdapter = new DrawerListAdapter(this, getResources().getStringArray(R.array.m_items), null, drawerIcons);
        drawerList.setAdapter(drawerAdapter);

        drawerList.setOnItemClickListener(new DrawerItemClickListener());

        ImageButton menuButton = (ImageButton) findViewById(R.id.menu_btn);
        if (menuButton != null) {
            menuButton.setOnClickListener(new View.OnClickListener() {

                // Open or close the drawer when the menu button is clicked
                public void onClick(View v) {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // When no view has focus a null token is passed, so there is no window to hide
                    // the keyboard from.
                    inputManager.hideSoftInputFromWindow((null == SearchActivity.this.getCurrentFocus()) ? null : SearchActivity.this.getCurrentFocus().getWindowToken(), 0);
                    if (drawerLayout.isDrawerOpen(drawerView)) {
                        drawerLayout.closeDrawer(drawerView);
                    } else {
                        drawerLayout.openDrawer(drawerView);
                    }
                }
            });
        }

        // Width in dp is pixels divided by density; for example 1080 px at density 3.0 gives 360
        // dp.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        float dpWidth = metrics.widthPixels / metrics.density;

        int columns = 2;
        try {
            // Three columns when the screen is at least MainActivity.maxLayoutWidth dp wide,
            // otherwise two.
            if (dpWidth >= MainActivity.maxLayoutWidth) {
                columns = 3;
            } else {
                columns = 2;
            }
        } catch (Exception ex) {
        }

        // The list is cleared before the adapter is built over it, so a new instance does not show
        // rows left over from an earlier one.
        videos.clear();
        adapter = new VideoGridAdapter(this, 0, videos);

        // Offline, no request is made: the progress is hidden and the retry box is shown instead.
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            loadingProgress.setVisibility(View.VISIBLE);
            cnBox.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            // The first request is for page 0 with the page size from MainActivity; later requests
            // differ only in the page string.
            new ContentLoader().loadContent(SearchActivity.this, 2, MainActivity.userId,
                    searchType, searchText, String.valueOf(MainActivity.pageSize),
                    String.valueOf(page), "");
        } else {
            loadingProgress.setVisibility(View.GONE);
            cnBox.setVisibility(View.VISIBLE);
        }

        // Reset because the static flag may still be true from a previous search that reached its
        // last page.
        noMorePages = false;

        // The column count from above becomes the GridLayoutManager span, and the adapter over
        // videos is attached to recyclerView.
        RecyclerViewManager.with(adapter, new GridLayoutManager(this, columns))
                .setMode(RecyclerMode.BOTTOM)
                .addHeaderView(null)
                .addFooterView(null)
                .setOnItemClickListener(null)
                .setOnLoadMoreListener(new OnLoadMoreListener() {
                    // Runs when the list asks for more items. Each call advances page by one and
                    // requests that page with the current type and text. Once noMorePages is set,
                    // no request is made and recyclerView.onRefreshCompleted() is called instead.
                    @Override
                    public void onLoadMore() {
                        if (!noMorePages) {
                            page = page + 1;
                            new ContentLoader().loadContent(SearchActivity.this, 2, MainActivity.userId,
                                    searchType, searchText, String.valueOf(MainActivity.pageSize),
                                    String.valueOf(page), "");
                        } else {
                            recyclerView.onRefreshCompleted();
                        }
                    }
                })
                .into(recyclerView, this);

        // The decoration gets the grid's 2 or 3 columns, so every gap is 1 dp and the whole first
        // row gets a top offset.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(columns, dpToPx(1), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Pulling down calls onRefresh on this activity.
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.btnColor);

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry resets paging and clears videos before asking again for page "0", so new
                // results are not appended to stale ones.
                noMorePages = false;
                page = 0;
                loadingProgress.setVisibility(View.VISIBLE);
                cnBox.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                videos.clear();
                new ContentLoader().loadContent(SearchActivity.this, 2, MainActivity.userId,
                        searchType, searchText, String.valueOf(MainActivity.pageSize),
                        "0", "");
            }
        });


        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both lists are cleared first so repeated clicks do not duplicate entries.
                typeNames.clear();
                typeCodes.clear();
                // With no menu items loaded the button does nothing and no dialog opens.
                if (ExpandableMenuFragment.menuItems.size() > 0) {
                    // The first row is an all-sections choice whose code is "0".
                    typeNames.add("تمامی بخش ها");
                    typeCodes.add("0");
                    for (int i = 0; i < ExpandableMenuFragment.menuItems.size(); i++) {
                        // A menu item adds its own title and code only when it has no
                        // sub-categories and a non-empty code. Its sub titles and codes are then
                        // appended for every item, so the lists stay aligned as long as each
                        // item's two sub lists match in length. Example: item A with no subs and
                        // code "5" adds one row; item B with two subs adds two rows.
                        if (ExpandableMenuFragment.menuItems.get(i).getSub_cat().size() < 1 && ExpandableMenuFragment.menuItems.get(i).getCat().length() > 0) {
                            typeNames.add(ExpandableMenuFragment.menuItems.get(i).getTitle());
                            typeCodes.add(ExpandableMenuFragment.menuItems.get(i).getCat());
                        }
                        typeNames.addAll(ExpandableMenuFragment.menuItems.get(i).getSub_title());
                        typeCodes.addAll(ExpandableMenuFragment.menuItems.get(i).getSub_cat());
                    }
                    showSearchDialog(typeNames, typeCodes);
                }
            }
        });
    }

    /**
     * Hides the snackbar's built-in text and inserts a custom view at index 0 with the message in
     * white. The Context is used only to get an inflater; the anchor is the static parentLayout.
     */
    public static void showSnackbar(Context c, String message) {
        final Snackbar snackbar = Snackbar.make(parentLayout, "", Snackbar.LENGTH_LONG);
        Snackbar.SnackbarLayout snackLayout = (Snackbar.SnackbarLayout) snackbar.getView();

        TextView textView = (TextView) snackLayout.findViewById(R.id.snackbar_text);
        textView.setVisibility(View.INVISIBLE);

        layoutInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View snackView = layoutInflater.inflate(R.layout.my_snackbar, null);
        TextView textView2 = (TextView) snackView.findViewById(R.id.text);
        textView2.setText(message);
        textView2.setTextColor(Color.WHITE);
        snackLayout.addView(snackView, 0);
        snackbar.show();
    }

    /**
     * Sign-out confirmation. Close only dismisses it; select clears the session token and opens
     * LoginActivity. The dialog is kept in a field so onStop can dismiss it.
     */
    public void showAlertDialog(Context context, String headerText, String messageText) {
        Button closeButton, selectButton;
        alertDialog = new Dialog(context);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        alertDialog.setContentView(R.layout.alert_dialog);
        // Starts from the window's current attributes, then makes the dialog full width with
        // wrapped height.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = alertDialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        alertDialog.getWindow().setAttributes(lp);

        TextView header = (TextView) alertDialog.findViewById(R.id.header_text);
        header.setText(headerText);

        TextView text = (TextView) alertDialog.findViewById(R.id.alert_text);
        text.setText(messageText);

        closeButton = (Button) alertDialog.findViewById(R.id.btn_close);
        selectButton = (Button) alertDialog.findViewById(R.id.btn_select);

        // A failure to show is swallowed. The listeners set after show() are in place before any
        // click can be handled, since both run on the main thread.
        try {
            alertDialog.show();
        } catch (Exception e) {

        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                // The stored session token is set to "0" between realm.beginTransaction() and realm.commitTransaction(); with
                // no stored session this is skipped.
                UserSession userSession = realm.where(UserSession.class).findAll().where().findFirst();
                if (userSession != null) {
                    realm.beginTransaction();
                    userSession.setToken("0");
                    realm.commitTransaction();
                }

                Intent intent = new Intent(SearchActivity.this, LoginActivity.class);
                // CLEAR_TASK finishes the signed-in screens below, and NO_HISTORY keeps the login
                // screen out of the back stack once the user leaves it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                // This activity finishes too, besides the flags on the intent.
                SearchActivity.this.finish();
            }
        });
    }

    /**
     * names fills the spinner and codes supplies the code for the chosen row, so both lists must
     * have the same order and length.
     */
    public void showSearchDialog(ArrayList<String> names, final ArrayList<String> codes) {
        Button closeButton, selectButton;
        searchDialog = new Dialog(this);
        searchDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        searchDialog.setContentView(R.layout.search_dialog);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = searchDialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        searchDialog.getWindow().setAttributes(lp);

        // The spinner rows come straight from names in list order.
        final Spinner typeSpinner = (Spinner) searchDialog.findViewById(R.id.type_s);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                R.layout.spinner_dropdown_item, names);
        dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        typeSpinner.setAdapter(dataAdapter);

        TextView header = (TextView) searchDialog.findViewById(R.id.header_text);
        header.setText("جستجو");

        final EditText searchEditText = (EditText) searchDialog.findViewById(R.id.text_s);

        closeButton = (Button) searchDialog.findViewById(R.id.btn_close);
        selectButton = (Button) searchDialog.findViewById(R.id.btn_select);
        // Relabels the shared dialog layout's select button for this dialog.
        selectButton.setText("نمایش");

        try {
            searchDialog.show();
        } catch (Exception e) {

        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchDialog.dismiss();
            }
        });

        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Accepts 3 to 49 characters: "ab" is rejected, "abc" is accepted.
                if (searchEditText.getText().length() > 2 && searchEditText.getText().length() < 50) {
                    // The spinner position indexes codes, relying on names and codes being
                    // parallel.
                    searchType = codes.get(typeSpinner.getSelectedItemPosition());
                    searchText = searchEditText.getText().toString();
                    searchTextView.setText(searchEditText.getText().toString());
                    typeTextView.setText(typeSpinner.getSelectedItem().toString() + " : ");

                    // Same reset sequence as the retry button, but with the newly chosen type and
                    // text.
                    loadingProgress.setVisibility(View.VISIBLE);
                    cnBox.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    videos.clear();
                    noMorePages = false;
                    page = 0;
                    new ContentLoader().loadContent(SearchActivity.this, 2, MainActivity.userId,
                            searchType, searchText, String.valueOf(MainActivity.pageSize),
                            "0", "");

                    // Records an analytics event with the query text; any failure is ignored so
                    // the search still goes ahead and the dialog is dismissed.
                    try {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("عنوان", searchTextView.getText().toString());
                        FenneTec.getInstance().newEvent("جستجو", params, null);
                    } catch (Exception e) {
                    }

                    searchDialog.dismiss();
                } else {
                    // On a bad length a resource string is shown as a toast and the dialog stays
                    // open.
                    Toast.makeText(SearchActivity.this, getResources().getString(R.string.empty_userpass), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sets per-item offsets by column so gaps in a grid of spanCount columns are even. With
     * includeEdge, spanCount 3 and spacing 3 px: column 0 gets left 3, right 1; column 1 gets left
     * 2, right 2; column 2 gets left 1, right 3. Every inner gap is therefore 1+2 = 3 px, matching
     * the outer edges. Integer division rounds each share down.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            // Assumes each item takes exactly one span and positions run left to right, row by
            // row.
            int column = position % spanCount; // item column

            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets a top offset; every row gets a bottom one, so rows are
                // spacing apart.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges the outer sides get no spacing, and rows after the first get a top
                // offset instead of a bottom one.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f / spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    /**
     * Rounds to the nearest pixel: 1 dp at density 2.75 gives 2.75, which rounds to 3.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so that view inflation for this activity goes through ViewPump.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onRefresh() {
        noMorePages = false;
        page = 0;
        new ContentLoader().loadContent(SearchActivity.this, 2, MainActivity.userId,
                searchType, searchText, String.valueOf(MainActivity.pageSize),
                "0", "");
    }

    /**
     * Drawer rows 0 to 4 each open one screen or the sign-out dialog; any other position only
     * closes the drawer.
     */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            drawerLayout.closeDrawer(drawerView);
            if (position == 0) {
                Intent i = new Intent(SearchActivity.this, AboutSalamatActivity.class);
                startActivity(i);
            }

            if (position == 1) {
                Intent i = new Intent(SearchActivity.this, AboutActivity.class);
                startActivity(i);
            }
            if (position == 2) {
                Intent i = new Intent(SearchActivity.this, ContactActivity.class);
                startActivity(i);
            }
            if (position == 3) {
                Intent i = new Intent(SearchActivity.this, HelpActivity.class);
                startActivity(i);
            }

            if (position == 4) {
                showAlertDialog(SearchActivity.this, getString(R.string.exit_txt), getString(R.string.exit_alert_txt));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first; only a closed drawer lets back leave the activity.
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(drawerView);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Each dialog exists only after its first use, so either may be null here.
        try {
            if (searchDialog != null) searchDialog.dismiss();
            if (alertDialog != null) alertDialog.dismiss();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the Realm instance opened in onCreate.
        super.onDestroy();
        realm.close();
    }
}
