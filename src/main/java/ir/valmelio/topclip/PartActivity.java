/*
 * Shows a paged grid of videos for one category, taken from the "type" intent extra, with an
 * end-side navigation drawer, a sort toggle, pull-to-refresh and a retry box for when the device
 * is offline. onCreate wires the views and sends the first request through ContentLoader for page
 * 0. Load-more, refresh, sort and retry then request again with the same type, page size and sort
 * order, and each first advances or resets page and noMoreItems. The views, adapter, list and end
 * flag are public static, so code outside the instance reaches whichever screen onCreate set up
 * last. A Realm instance is open from onCreate to onDestroy and is used only when the user
 * confirms the exit dialog.
 */
package ir.valmelio.topclip;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import io.realm.Realm;

import ir.valmelio.topclip.database.UserSession;
import ir.valmelio.topclip.model.ListVideoObj;
import ir.valmelio.topclip.ref.ContentLoader;
import ir.valmelio.topclip.ref.NetworkUtils;
import ir.valmelio.topclip.view.DrawerListAdapter;
import ir.valmelio.topclip.view.VideoGridAdapter;

import java.util.ArrayList;

import space.sye.z.library.RefreshRecyclerView;
import space.sye.z.library.listener.OnLoadMoreListener;
import space.sye.z.library.manager.RecyclerMode;
import space.sye.z.library.manager.RecyclerViewManager;

/**
 * Implements SwipeRefreshLayout.OnRefreshListener so that the swipe layout registered in onCreate
 * calls onRefresh on a pull-down gesture.
 */
public class PartActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set by each showSnackbar call, not by onCreate.
     */
    public static LayoutInflater inflater;
    /**
     * Every static view field is reassigned in onCreate, so a static caller such as showSnackbar
     * works on the views of the most recently created instance.
     */
    public static CoordinatorLayout coordinatorLayout;
    public static ProgressBar progressBar;
    public static RelativeLayout connectionBox;
    public static RefreshRecyclerView recyclerView;
    public static VideoGridAdapter videoAdapter;
    public static SwipeRefreshLayout swipeRefreshLayout;
    /**
     * One list shared by all instances; onCreate clears it before building the adapter over it, so
     * a new screen never starts with an older screen's items.
     */
    public static ArrayList<ListVideoObj> videoList = new ArrayList<>();
    /**
     * Once true, load-more stops requesting pages and only ends the footer refresh indicator.
     * Every fresh load (create, sort, retry, refresh) sets it back to false.
     */
    public static Boolean noMoreItems = false;
    String title, type;
    DrawerLayout drawerLayout;
    ListView drawerList;
    LinearLayout drawerPanel;
    DrawerListAdapter drawerAdapter;
    int[] drawerIcons;
    ImageButton backButton;
    TextView accountName;
    TextView titleView;
    Button sortButton;
    Dialog alertDialog;
    Button retryButton;
    private Realm realm;
    /**
     * Index of the last requested page. It starts at 0, load-more increments it before asking, and
     * sort, retry and refresh reset it to 0.
     */
    int page = 0;
    /**
     * Only "0" or "1"; the sort button flips between them and sends the current value with every
     * request.
     */
    String sortOrder = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_part);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.parentLayout);

        // Precondition: the launching intent must carry String extras "title" and "type". With no
        // extras at all, getExtras() returns null and onCreate throws here.
        title = (String) getIntent().getExtras().get("title");
        type = (String) getIntent().getExtras().get("type");

        titleView = (TextView) findViewById(R.id.act_title);
        titleView.setText(title);

        // Held until onDestroy closes it; the exit dialog's confirm button uses it to update the
        // stored session.
        realm = Realm.getDefaultInstance();

        accountName = (TextView) findViewById(R.id.acc_name);
        accountName.setText(MainActivity.userName);

        progressBar = (ProgressBar) findViewById(R.id.loading_progress);
        progressBar.setVisibility(View.VISIBLE);
        connectionBox = (RelativeLayout) findViewById(R.id.cn_box);
        retryButton = (Button) findViewById(R.id.refresh_cn);

        recyclerView = (RefreshRecyclerView) findViewById(R.id.recycler_view);

        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/fontawesome-webfont.ttf");
        sortButton = (Button) findViewById(R.id.sort_btn);
        sortButton.setTypeface(font);

        backButton = (ImageButton) findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        drawerIcons = new int[]{R.drawable.menu_arrow, R.drawable.menu_arrow,
                R.drawable.menu_arrow, R.drawable.menu_arrow,
                R.drawable.menu_arrow, R.drawable.menu_arrow};

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList = (ListView) findViewById(R.id.listview_drawer);
        drawerPanel = (LinearLayout) findViewById(R.id.drawer);

        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.END);

        drawerAdapter = new DrawerListAdapter(this, getResources().getStringArray(R.array.m_items), null, drawerIcons);
        drawerList.setAdapter(drawerAdapter);
        drawerList.setOnItemClickListener(new DrawerItemClickListener());

        ImageButton menuBtn = (ImageButton) findViewById(R.id.menu_btn);
        if (menuBtn != null) {
            menuBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The keyboard is hidden before the drawer toggles; with no focused view a
                    // null token is passed instead of calling getWindowToken on null.
                    InputMethodManager inputManager = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow((null == getCurrentFocus()) ? null :
                            getCurrentFocus().getWindowToken(), 0);
                    // Toggles the drawer: one tap opens it and the next closes it.
                    if (drawerLayout.isDrawerOpen(drawerPanel)) drawerLayout.closeDrawer(drawerPanel);
                    else drawerLayout.openDrawer(drawerPanel);
                }
            });
        }

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Width in dp is pixels divided by density. For example, 1080 px at density 2.625 gives
        // about 411 dp, which is then compared with MainActivity.maxLayoutWidth to choose 3 or 2
        // columns.
        float dpWidth = displayMetrics.widthPixels / displayMetrics.density;
        int columnCount = 2;
        // If the comparison throws, the exception is swallowed and the default of 2 columns stays.
        try {
            columnCount = dpWidth >= MainActivity.maxLayoutWidth ? 3 : 2;
        } catch (Exception ignored) {
        }

        videoList.clear();
        videoAdapter = new VideoGridAdapter(PartActivity.this, 0, videoList);

        // Online: only the progress bar shows until loading finishes. Offline: no request is sent
        // and the retry box is shown instead.
        if (NetworkUtils.isConnected(getApplicationContext())) {
            progressBar.setVisibility(View.VISIBLE);
            connectionBox.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            new ContentLoader().loadContent(PartActivity.this, 1, MainActivity.userId,
                    type, "", String.valueOf(MainActivity.pageSize), String.valueOf(page), sortOrder);

        } else {
            progressBar.setVisibility(View.GONE);
            connectionBox.setVisibility(View.VISIBLE);
        }

        noMoreItems = false;
        // The grid adapter and layout manager are attached only after the first request is sent.
        // The listener below runs when the user scrolls to the bottom.
        RecyclerViewManager.with(videoAdapter,
                new GridLayoutManager(PartActivity.this, columnCount))
                .setMode(RecyclerMode.BOTTOM)
                .addHeaderView(null)
                .addFooterView(null)
                .setOnItemClickListener(null)
                .setOnLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        if (!noMoreItems) {
                            // Page advances before the request, so the first load-more after the
                            // initial page 0 asks for page 1.
                            page = page + 1;
                            new ContentLoader().loadContent(PartActivity.this, 1, MainActivity.userId,
                                    type, "", String.valueOf(MainActivity.pageSize), String.valueOf(page), sortOrder);
                        } else {
                            // With no more pages nothing is requested, but the footer indicator
                            // must still be told to stop.
                            recyclerView.onRefreshCompleted();
                        }
                    }
                })
                .into(recyclerView, this);

        // The decoration gets the grid's column count, so every gap is the same spacing, the whole
        // first row gets a top inset, and every item gets a bottom inset.
        recyclerView.addItemDecoration(new GridSpacingDecoration(columnCount, dpToPx(1), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.btnColor);

        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sorting only works while the grid is visible, so a tap during loading or while
                // offline is ignored.
                if (recyclerView.getVisibility() == View.VISIBLE) {
                    if (sortOrder.equals("0")) {
                        sortOrder = "1";
                        sortButton.setText(getString(R.string.icon_sort1));
                    } else {
                        sortOrder = "0";
                        sortButton.setText(getString(R.string.icon_sort));
                    }
                    // Changing the order restarts from page 0 with an empty list, and the grid
                    // stays hidden behind the progress bar until new data comes back.
                    noMoreItems = false;
                    page = 0;
                    progressBar.setVisibility(View.VISIBLE);
                    connectionBox.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    videoList.clear();
                    new ContentLoader().loadContent(PartActivity.this, 1, MainActivity.userId,
                            type, "", String.valueOf(MainActivity.pageSize), "0", sortOrder);
                }
            }
        });

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same reset as a sort change, but the sort order is kept. The request is sent
                // without checking connectivity again.
                noMoreItems = false;
                page = 0;
                progressBar.setVisibility(View.VISIBLE);
                connectionBox.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                videoList.clear();
                new ContentLoader().loadContent(PartActivity.this, 1, MainActivity.userId,
                        type, "", String.valueOf(MainActivity.pageSize), "0", sortOrder);
            }
        });
    }

    /**
     * Static, so any code with a Context can call it. It depends on coordinatorLayout having been
     * set by an earlier onCreate.
     */
    public static void showSnackbar(Context context, String message) {
        Snackbar snackbar = Snackbar.make(coordinatorLayout, "", Snackbar.LENGTH_LONG);
        Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
        TextView textView = (TextView) snackbarLayout.findViewById(R.id.snackbar_text);
        // The built-in text is hidden and a custom my_snackbar view is inserted at index 0 in its
        // place, with the message drawn in white.
        textView.setVisibility(View.INVISIBLE);
        inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View snackView = inflater.inflate(R.layout.my_snackbar, null);
        TextView snackText = (TextView) snackView.findViewById(R.id.text);
        snackText.setText(message);
        snackText.setTextColor(Color.WHITE);
        snackbarLayout.addView(snackView, 0);
        snackbar.show();
    }

    /**
     * Builds a fresh dialog on each call and stores it in alertDialog so that onStop can dismiss
     * it.
     */
    public void showAlertDialog(Context c, String title, String content) {

        alertDialog = new Dialog(c);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.alert_dialog);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(alertDialog.getWindow().getAttributes());
        // Stretches the dialog window to the full screen width while its height follows the
        // content.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        alertDialog.getWindow().setAttributes(lp);

        TextView headerText = (TextView) alertDialog.findViewById(R.id.header_text);
        headerText.setText(title);
        TextView alertText = (TextView) alertDialog.findViewById(R.id.alert_text);
        alertText.setText(content);
        Button closeBtn = (Button) alertDialog.findViewById(R.id.btn_close);
        Button selectBtn = (Button) alertDialog.findViewById(R.id.btn_select);

        // Any exception from show() is swallowed. The button listeners below are still attached.
        try {
            alertDialog.show();
        } catch (Exception ignored) {
        }

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        selectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alertDialog.dismiss();

                // Takes the first stored UserSession, if any, and sets its token to "0" inside a
                // Realm transaction. With no session stored, the write is skipped and the user is
                // still sent to login.
                UserSession user = realm.where(UserSession.class).findAll()
                        .where().findFirst();
                if (user != null) {
                    realm.beginTransaction();
                    user.setToken("0");
                    realm.commitTransaction();
                }

                Intent intent = new Intent(PartActivity.this, LoginActivity.class);
                // The login screen starts in a cleared task with no history entry, so back does not
                // return to the signed-in screens, and this activity also finishes.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NO_HISTORY
                        | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Converts dp to whole pixels using the screen density, for example 1 dp at density 2.0
     * becomes 2 px. Rounding keeps 1 dp at least 1 px on densities of 0.5 and above.
     */
    private int dpToPx(int dp) {
        return Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so that views inflated by this activity pass
        // through its inflation interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onRefresh() {
        // Resets paging and asks for page 0 again. The progress bar and grid visibility are left
        // untouched, unlike sort and retry.
        noMoreItems = false;
        page = 0;
        new ContentLoader().loadContent(PartActivity.this, 1, MainActivity.userId,
                type, "", String.valueOf(MainActivity.pageSize), "0", sortOrder);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open end-side drawer first; only when the drawer is closed does it leave
        // the screen.
        if (drawerLayout.isDrawerOpen(Gravity.END)) drawerLayout.closeDrawer(drawerPanel);
        else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // If no dialog was ever shown, alertDialog is null and the exception from dismiss is
        // swallowed.
        try {
            alertDialog.dismiss();
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with getDefaultInstance in onCreate; the exit dialog cannot use Realm after this
        // point.
        realm.close();
    }

    /**
     * Adds grid spacing by position: column is position modulo spanCount, and each side inset is a
     * share of spacing based on that column.
     */
    public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            int column = position % spanCount; // item column

            if (includeEdge) {
                // With edges, for spacing 3 and 3 columns: column 0 gets left 3 and right 1,
                // column 1 gets 2 and 2, column 2 gets 1 and 3. So each inner gap is 1+2 or 2+1 =
                // 3, the same as the outer edges.
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;

                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, the same example gives 0 and 2, then 1 and 1, then 2 and 0: the
                // outer sides stay flush and each inner gap is still 3. Rows after the first get a
                // top inset instead of a bottom one.
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    /**
     * Maps drawer rows by index: 0 to 3 open the about, second about, contact and help screens,
     * and 4 opens the exit dialog. Any other row only closes the drawer.
     */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The drawer closes before any navigation, so it is already shut when the user comes
            // back to this screen.
            drawerLayout.closeDrawer(drawerPanel);

            if (position == 0) {
                Intent myIntent = new Intent(PartActivity.this, AboutSalamatActivity.class);
                PartActivity.this.startActivity(myIntent);
            }

            if (position == 1) {
                Intent myIntent = new Intent(PartActivity.this, AboutActivity.class);
                PartActivity.this.startActivity(myIntent);
            }

            if (position == 2) {
                Intent myIntent = new Intent(PartActivity.this, ContactActivity.class);
                PartActivity.this.startActivity(myIntent);
            }

            if (position == 3) {
                Intent myIntent = new Intent(PartActivity.this, HelpActivity.class);
                PartActivity.this.startActivity(myIntent);
            }

            if (position == 4) {
                // The dialog's confirm button signs the user out and opens login, and its close
                // button only dismisses it.
                showAlertDialog(PartActivity.this, getString(R.string.exit_txt), getString(R.string.exit_alert_txt));
            }
        }
    }
}
