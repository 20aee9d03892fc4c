/*
 * Lists, in a grid, the sub-categories of one category held in ExpandableMenuFragment.menuItems,
 * chosen by the c_index extra, and offers an end-side drawer that opens the info screens or a
 * sign-out dialog. onCreate reads the extras, builds one MenuObj per sub-category into the static
 * menuItems list and hands it to a MenuRecyclerAdapter in a grid whose column count follows the
 * screen width. Drawer taps go through DrawerItemClickListener; row 4 opens showExitDialog, whose
 * confirm button overwrites the stored session token in Realm and restarts at LoginActivity. The
 * recycler view, adapter and item list are static, shared by all instances and replaced by each
 * onCreate.
 */
package ir.valmelio.topclip;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import io.realm.Realm;

import ir.valmelio.topclip.database.UserSession;
import ir.valmelio.topclip.model.MenuObj;
import ir.valmelio.topclip.view.DrawerListAdapter;
import ir.valmelio.topclip.view.MenuRecyclerAdapter;

import java.util.ArrayList;

/**
 * Grid of the sub-categories of one entry of ExpandableMenuFragment.menuItems, plus an end-side drawer
 * holding the fixed menu entries.
 */
public class CatPartActivity extends AppCompatActivity{
    public static RecyclerView recyclerView;
    ImageButton backButton;
    TextView titleText, accountName;
    public static CoordinatorLayout parentLayout;

    /**
     * Six identical arrow icons, passed to DrawerListAdapter together with the m_items titles.
     */
    int[] icons;
    DrawerLayout drawerLayout; DrawerListAdapter drawerAdapter; ListView drawerList; LinearLayout drawer;
    /**
     * Position in ExpandableMenuFragment.menuItems, taken from the c_index extra.
     */
    int categoryIndex;
    public static MenuRecyclerAdapter menuAdapter;
    /**
     * Static and emptied at the start of each onCreate before being refilled, so every instance
     * shares this one list.
     */
    public static ArrayList<MenuObj> menuItems=new ArrayList<>();
    String categoryTitle;
    String categoryType;
    /**
     * The exit dialog last built; it stays null until showExitDialog runs, and onStop dismisses it
     * inside a try that also covers that case.
     */
    Dialog dialog;

    private Realm realm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cat_part);
        parentLayout=(CoordinatorLayout) findViewById(R.id.parentLayout);
        // Requires the extras c_index (an Integer), c_title and c_type. c_index must be a valid
        // index into ExpandableMenuFragment.menuItems. If no extras are present, getExtras() returns
        // null and this line throws.
        categoryIndex = (Integer) getIntent().getExtras().get("c_index");
        categoryTitle=(String) getIntent().getExtras().get("c_title");
        categoryType=(String) getIntent().getExtras().get("c_type");

        titleText=(TextView) findViewById(R.id.act_title);
        titleText.setText(categoryTitle);

        // Used only by the exit dialog's sign-out; closed in onDestroy.
        realm= Realm.getDefaultInstance();
        accountName=(TextView) findViewById(R.id.acc_name);
        // Shows MainActivity's static userName, so it depends on MainActivity having set it.
        accountName.setText(MainActivity.userName);

        recyclerView=(RecyclerView) findViewById(R.id.recycler_view);
        backButton=(ImageButton) findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        icons = new int[] {R.drawable.menu_arrow, R.drawable.menu_arrow, R.drawable.menu_arrow, R.drawable.menu_arrow, R.drawable.menu_arrow, R.drawable.menu_arrow};
        drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
        drawerList = (ListView)findViewById(R.id.listview_drawer);
        drawer = (LinearLayout)findViewById(R.id.drawer);

        // The shadow is set for the end edge, the same side onBackPressed checks for an open
        // drawer.
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.END);

        // Drawer rows take their titles from m_items, the same array the info screens use for
        // their titles, so row positions line up with the branches in DrawerItemClickListener.
        drawerAdapter = new DrawerListAdapter(this,
                getResources().getStringArray(R.array.m_items), null, icons );
        drawerList.setAdapter(drawerAdapter);
        drawerList.setOnItemClickListener(new DrawerItemClickListener());

        ImageButton drawerBtn = (ImageButton) findViewById(R.id.menu_btn);
        // The menu button may be absent from the layout, so its listener is attached only when it
        // is found.
        if(drawerBtn!=null){
            drawerBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Hides the soft keyboard before toggling the drawer; when nothing has focus,
                    // a null token is passed.
                    InputMethodManager inputManager = (InputMethodManager) CatPartActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow((null == getCurrentFocus()) ? null : getCurrentFocus().getWindowToken(), 0);
                    if (drawerLayout.isDrawerOpen(drawer))
                        drawerLayout.closeDrawer(drawer);
                    else
                        drawerLayout.openDrawer(drawer);
                }
            });
        }

        // one column per 140dp of screen width
        int mColumnCount = 2;
        try {
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            // Width in dp divided by 140, truncated: a 1080 px screen at density 3 is 360 dp,
            // giving 2 columns; 600 dp gives 4. The default of 2 stays only if reading the metrics
            // throws.
            mColumnCount = (int) (displayMetrics.widthPixels / displayMetrics.density / 140);
        } catch (Exception e){}
        // Emptying first keeps the entries of a previously shown category out of this grid.
        menuItems.clear();
        // This one raw empty list is passed as all three list arguments of every MenuObj built
        // below.
        ArrayList emptyList=new ArrayList<>();
        // The loop runs over the size of getSub_cat; the sub-title and sub-image lists are read at
        // the same index.
        for(int x=0; x<ExpandableMenuFragment.menuItems.get(categoryIndex).getSub_cat().size(); x++){
            // An entry that throws, for example when the sub-title or sub-image list is shorter,
            // is skipped, so the grid can hold fewer items than there are sub_cat entries.
            try {
                // The loop index as a string becomes the item's first field, so ids run 0, 1, 2 in
                // sub-category order.
                menuItems.add(new MenuObj(x + "", ExpandableMenuFragment.menuItems.get(categoryIndex).getSub_title().get(x).toString(), ExpandableMenuFragment.menuItems.get(categoryIndex).getSub_cat().get(x).toString(), emptyList, emptyList, emptyList, ExpandableMenuFragment.menuItems.get(categoryIndex).getSub_image().get(x).toString()));
            } catch (Exception e){}
        }

        // The adapter gets the grid item layout and the static menuItems list filled just above.
        menuAdapter = new MenuRecyclerAdapter(this, R.layout.part_grid_item1, 1, menuItems);
        GridLayoutManager layoutManager = new GridLayoutManager(this, mColumnCount);
        recyclerView.setLayoutManager(layoutManager);
        // The decoration gets mColumnCount, so every gap is 1 dp and the whole first row gets the
        // top.
        recyclerView.addItemDecoration(new SpacingItemDecoration(mColumnCount, dpToPx(1), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(menuAdapter);

    }

    /**
     * Closes the drawer first, then maps the tapped row: 0 opens AboutSalamatActivity, 1
     * AboutActivity, 2 ContactActivity, 3 HelpActivity and 4 the exit dialog; any other row only
     * closes the drawer.
     */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            drawerLayout.closeDrawer(drawer);
            if(position==0) {
                Intent aboutSalamatIntent = new Intent(CatPartActivity.this, AboutSalamatActivity.class);
                startActivity(aboutSalamatIntent);
            }
            if(position==1) {
                Intent aboutIntent = new Intent(CatPartActivity.this, AboutActivity.class);
                startActivity(aboutIntent);
            }
            if(position==2){
                Intent contactIntent= new Intent(CatPartActivity.this, ContactActivity.class);
                startActivity(contactIntent);
            }
            if(position==3){
                Intent helpIntent= new Intent(CatPartActivity.this, HelpActivity.class);
                startActivity(helpIntent);
            }
            if(position==4){
                showExitDialog(CatPartActivity.this, getString(R.string.exit_txt), getString(R.string.exit_alert_txt));
            }
        }
    }

    /**
     * Builds a title-less dialog from alert_dialog with the given header and body, stretched to
     * full width, and keeps it in the dialog field so onStop can dismiss it. A failing show() is
     * ignored, and the button listeners are attached after it either way.
     */
    public void showExitDialog(final Context context, String titleText, String contentText){
        dialog=new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_dialog);

        TextView title=(TextView) dialog.findViewById(R.id.header_text);
        title.setText(titleText);

        TextView txt=(TextView) dialog.findViewById(R.id.alert_text);
        txt.setText(contentText);

        // Copies the window's current attributes first, so only width and height change.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        Button closeBtn=(Button) dialog.findViewById(R.id.btn_close);
        Button selectBtn=(Button) dialog.findViewById(R.id.btn_select);
        try {
            dialog.show();
        } catch (Exception ex){}

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Confirm dismisses the dialog, signs the user out and leaves for the login screen; close
        // only dismisses it.
        selectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The session change sits between realm.beginTransaction() and realm.commitTransaction() and only runs when a
                // session row is found. Navigation to login happens in both cases.
                UserSession userSession= realm.where(UserSession.class).findAll().where().findFirst();
                if(userSession!=null)
                {
                    realm.beginTransaction();
                    // The session row is kept and only its token is overwritten with "0".
                    userSession.setToken("0");
                    realm.commitTransaction();
                }

                Intent startIntent=new Intent(CatPartActivity.this, LoginActivity.class);
                // LoginActivity starts in a cleared task, so back does not return to the signed-in
                // screens, and it is not kept in history once left. finish() then removes this
                // screen.
                startIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(startIntent);
                finish();
            }
        });

    }

    /**
     * Converts dp to pixels using the display density and rounds: 1 dp at density 2.625 is 2.625
     * px, which rounds to 3.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
        return Math.round(px);
    }

    /**
     * Splits the spacing across columns so that every gap between two neighbouring columns is
     * exactly spacing wide. With includeEdge the outer left and right edges also get spacing,
     * every item gets a bottom inset and the first row a top one; without it the outer edges get
     * none and only rows after the first get a top inset.
     */
    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spacing;
        private int spanCount;
        private boolean includeEdge;

        public SpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // The column is derived from the adapter position, which holds only when every item
            // spans one column.
            int column = position % spanCount;
            if (includeEdge) {
                // Example with spacing 3 and 2 columns: column 0 gets left 3 and right 1, column 1
                // gets left 3-3/2=2 and right 3; the middle gap is 1+2=3 and both outer edges are
                // 3.
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;
                // Positions below spanCount form the first row.
                if (position < spanCount) {
                    outRect.top = spacing;
                }
                outRect.bottom = spacing;
            } else {
                // Here the outer sides get 0, while an inner gap is still spacing, since the right
                // of column c is s-(c+1)s/n and the left of column c+1 is (c+1)s/n.
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
                if (position >= spanCount) {
                    outRect.top = spacing;
                }
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        // Back closes an open end-side drawer first; only with the drawer closed does the activity
        // go back.
        if (drawerLayout.isDrawerOpen(Gravity.END))
            drawerLayout.closeDrawer(drawer);
        else
            super.onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Dismisses the exit dialog when the screen stops; the try also covers the case where
            // no dialog was ever made.
            dialog.dismiss();
        } catch (Exception ex){}
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the Realm opened in onCreate, after which the sign-out button can no longer
        // write.
        realm.close();
    }

}
