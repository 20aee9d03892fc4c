/*
 * Shows the detail screen for one video: it reads the item's fields from the launch intent, fills
 * the views, fetches fresh data, and handles like, favourite, share, play and the side drawer.
 * Most views, the item fields, the Realm handle and the dialogs are static, so static methods such
 * as handleRequestResult, updateCounts, showSnackbar and openVideoPlayer can update the most
 * recently created screen without an instance. Like, favourite and play taps each show a blocking
 * progress dialog and start a numbered ContentLoader request. A result comes back through
 * handleRequestResult, which flips the icon and, for favourites, adds or removes the local
 * VideoRecord. The Realm instance is opened in onCreate and closed in onDestroy, so Realm work
 * must happen between them.
 */
package ir.valmelio.topclip;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import io.realm.Realm;
import io.realm.RealmResults;
import ir.valmelio.topclip.database.UserSession;
import ir.valmelio.topclip.database.VideoRecord;
import ir.valmelio.topclip.ref.ContentLoader;
import ir.valmelio.topclip.ref.NetworkUtils;
import ir.valmelio.topclip.view.DrawerListAdapter;

public class DetailActivity extends AppCompatActivity {

    /**
     * 1 when a VideoRecord with this video's id is stored locally, 0 otherwise; it is set from
     * that lookup in onCreate and flipped by a successful favourite request.
     */
    static int favorite;
    /**
     * Static, so they are overwritten by every onCreate and always point at the views of the
     * newest instance.
     */
    public static Button favButton, shareButton, likeButton;
    public static TextView descText, likeCount, viewCount;
    /**
     * 1 when the current user likes this video, 0 otherwise; set from the intent, then by
     * updateCounts and by a successful like request.
     */
    public static int likedState;
    /**
     * Shared Realm handle, opened in onCreate and closed in onDestroy; the static handlers below
     * use it, so they must run while this screen is alive.
     */
    public static Realm realm;
    public static ProgressBar loadingBar;
    public static Button refreshButton;
    public static ProgressDialog loadingDialog, progressDialog;

    /**
     * The item's fields as strings from the launch intent; handleRequestResult copies them into a
     * new VideoRecord when the item is made a favourite.
     */
    public static String host, title, videoId, image, videoUrl, author, time, views, likes, price, free, userLike;
    public static LayoutInflater layoutInflater;
    public static CoordinatorLayout coordinatorLayout;

    ScrollView scrollView;
    TextView titleText, authorText, priceText, timeText, likeIcon, viewIcon;
    ImageView videoImage;
    ImageButton showButton;
    RelativeLayout imageBox;
    Dialog alertDialog;
    ListView drawerList;
    LinearLayout drawer;
    ImageButton backButton;
    TextView accountName;
    int[] drawerIcons;
    DrawerListAdapter drawerAdapter;
    DrawerLayout drawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.parentLayout);


        scrollView = (ScrollView)findViewById(R.id.scrollview);

        // Each extra is cast to String, so a non-string value fails here; a missing one gives
        // null, and later calls such as userLike.equals and videoUrl.equals need c_ulike and
        // c_video to be present.
        videoId = (String) getIntent().getExtras().get("c_id");
        title = (String) getIntent().getExtras().get("c_title");
        image = (String) getIntent().getExtras().get("c_image");
        videoUrl = (String) getIntent().getExtras().get("c_video");
        // c_fav is read as an int with default 0; the stored VideoRecord below decides in the end.
        favorite = getIntent().getIntExtra("c_fav", 0);
        author = (String) getIntent().getExtras().get("c_author");
        price = (String) getIntent().getExtras().get("c_price");
        time = (String) getIntent().getExtras().get("c_time");
        views = (String) getIntent().getExtras().get("c_view");
        likes = (String) getIntent().getExtras().get("c_like");
        free = (String) getIntent().getExtras().get("c_free");
        userLike = (String) getIntent().getExtras().get("c_ulike");

            // host is the first part of the stream address built in openVideoPlayer.
            host = "videohost";

        imageBox = (RelativeLayout) findViewById(R.id.image_box);
        titleText = (TextView) findViewById(R.id.video_title);
        authorText = (TextView) findViewById(R.id.video_author);
        descText = (TextView) findViewById(R.id.video_desc);
        priceText = (TextView) findViewById(R.id.v_price);
        videoImage = (ImageView) findViewById(R.id.video_image);
        showButton = (ImageButton) findViewById(R.id.show_btn);
        favButton = (Button) findViewById(R.id.favmark);
        shareButton = (Button) findViewById(R.id.share_btn);
        likeButton = (Button) findViewById(R.id.like_btn);
        timeText = (TextView) findViewById(R.id.v_time);
        Typeface fontAwesomeFont = Typeface.createFromAsset(getAssets(), "fonts/fontawesome-webfont.ttf");
        favButton.setTypeface(fontAwesomeFont);
        shareButton.setTypeface(fontAwesomeFont);
        likeButton.setTypeface(fontAwesomeFont);


        // Reset before the c_ulike check below sets the real value.
        likedState = 0;

        timeText.setText(time);
        priceText.setText(price);
        authorText.setText(author);

        likeIcon = (TextView) findViewById(R.id.like_ico);
        likeIcon.setTypeface(fontAwesomeFont);
        likeCount = (TextView) findViewById(R.id.like_num);
        Typeface persianFont = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
        likeCount.setTypeface(persianFont);
        likeCount.setText(likes);


        viewIcon = (TextView) findViewById(R.id.view_ico);
        viewIcon.setTypeface(fontAwesomeFont);
        viewCount = (TextView) findViewById(R.id.view_num);
        viewCount.setTypeface(persianFont);
        viewCount.setText(views);

        // Must be opened before the favourite lookup and before any request result reaches
        // handleRequestResult.
        realm = Realm.getDefaultInstance();


        accountName = (TextView) findViewById(R.id.acc_name);
        accountName.setText(MainActivity.userName);

        loadingBar = (ProgressBar) findViewById(R.id.loading_progress);
        loadingBar.setVisibility(View.VISIBLE);
        refreshButton = (Button) findViewById(R.id.refresh_cn);
        backButton = (ImageButton) findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DetailActivity.this.finish();

            }
        });



        // Six entries, all with the same arrow icon; the drawer listener acts only on positions 0
        // to 4.
        drawerIcons = new int[]{R.drawable.menu_arrow, R.drawable.menu_arrow, R.drawable.menu_arrow, R.drawable.menu_arrow, R.drawable.menu_arrow, R.drawable.menu_arrow};

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList = (ListView) findViewById(R.id.listview_drawer);
        drawer = (LinearLayout) findViewById(R.id.drawer);
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.END);

        drawerAdapter = new DrawerListAdapter(this, getResources().getStringArray(R.array.m_items), null, drawerIcons);


        drawerList.setAdapter(drawerAdapter);

        drawerList.setOnItemClickListener(new DrawerItemListener());


        ImageButton menuButton = (ImageButton) findViewById(R.id.menu_btn);

        if (menuButton != null) {
            menuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // getCurrentFocus may be null when nothing has focus, in which case a null
                    // token is passed.
                    imm.hideSoftInputFromWindow((null == getCurrentFocus()) ? null : getCurrentFocus()
                            .getWindowToken(), 0);
                    if (drawerLayout.isDrawerOpen(drawer))
                        drawerLayout.closeDrawer(drawer);
                    else
                        drawerLayout.openDrawer(drawer);
                }
            });
        }


        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Screen width in density-independent pixels, for example 1080 px at density 2.0 gives 540
        // dp, which enlarges the image box, while density 3.0 gives 360 dp and keeps the layout
        // heights.
        float dpWidth = metrics.widthPixels / metrics.density;
        if (dpWidth >= 500) {

            // 260 dp for the image and 282 dp for its box, converted to pixels for the current
            // screen density.
            int imageHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    260, getResources().getDisplayMetrics());
            videoImage.getLayoutParams().height = imageHeight;

            int boxHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    282, getResources().getDisplayMetrics());
            imageBox.getLayoutParams().height = boxHeight;
        }

        titleText.setText(title);

        // Any exception thrown while starting the load is ignored, leaving the image view as it
        // is.
        try {
            Picasso.with(this)
                    .load(image)
                    .placeholder(R.drawable.loading).fit()
                    .centerCrop()
                    .into(videoImage);
        } catch (Exception ex) {
        }

        // The favourite icon and favorite both follow whether a VideoRecord with this id is
        // stored locally, not the c_fav extra.
        RealmResults<VideoRecord> results = realm.where(VideoRecord.class).equalTo("id", videoId).findAll();

        if (results.size() > 0) {
            favButton.setText(R.string.icon_fav_on);
            favorite = 1;
        } else {
            favButton.setText(R.string.icon_fav_off);
            favorite = 0;
        }


        // Any value other than "0", including "1" or "2", counts as liked here.
        if (userLike.equals("0")) {
            likeButton.setText(R.string.icon_like_off);
            likedState = 0;
        } else {
            likeButton.setText(R.string.icon_like_on);
            likedState = 1;
        }



        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Shares the description as plain text, with the title as subject, through the
                // system chooser.
                if (!descText.getText().equals("")) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, descText.getText());
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
                    startActivity(Intent.createChooser(sendIntent, "اشتراک گذاری ..."));
                }
            }
        });

        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Offline taps do nothing; online, the dialog stays up until handleRequestResult
                // dismisses it for request 7.
                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {

                    progressDialog = ProgressDialog.show(DetailActivity.this, "",
                            getResources().getString(R.string.loading_msg), true);
                    new ContentLoader().loadContent(DetailActivity.this, 7, MainActivity.userId, "", "", "", "", videoId);
                }
            }
        });

        favButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    // Same pattern as the like button, but with request 9, whose result decides
                    // whether the local VideoRecord is added or removed.
                    if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                        progressDialog = ProgressDialog.show(DetailActivity.this, "",
                                getResources().getString(R.string.loading_msg), true);
                        new ContentLoader().loadContent(DetailActivity.this, 9, MainActivity.userId, "", "", "", "", videoId);

                }
            }
        });


        // Requests 3 and 6 start together when online; offline, the loading bar is swapped for a
        // refresh button.
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            loadingBar.setVisibility(View.VISIBLE);
            refreshButton.setVisibility(View.GONE);
            new ContentLoader().loadContent(DetailActivity.this, 3, MainActivity.userId, "", "", "", "", videoId);
            new ContentLoader().loadContent(DetailActivity.this, 6, MainActivity.userId, "", "", "", "", videoId);


        } else {
            loadingBar.setVisibility(View.GONE);
            refreshButton.setVisibility(View.VISIBLE);
        }

        // A refresh sends only request 3, not request 6.
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingBar.setVisibility(View.VISIBLE);
                refreshButton.setVisibility(View.GONE);
                new ContentLoader().loadContent(DetailActivity.this, 3, MainActivity.userId, "", "", "", "", videoId);
            }
        });

        // An empty c_video leaves the play button in its layout state with no click handler;
        // otherwise the button and the whole image box both call refreshVideo.
        if (!videoUrl.equals("")) {
            showButton.setEnabled(true);
            showButton.setVisibility(View.VISIBLE);
            showButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    refreshVideo();

                }
            });
            imageBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    refreshVideo();
                }
            });
        }


    }

    /**
     * Hides the default snackbar text and inserts the my_snackbar layout with the message in white
     * at index 0; it needs coordinatorLayout from onCreate.
     */
    public static void showSnackbar(Context context, String message) {
        final Snackbar snackbar = Snackbar.make(coordinatorLayout, "", Snackbar.LENGTH_LONG);
        Snackbar.SnackbarLayout snackbarView = (Snackbar.SnackbarLayout) snackbar.getView();
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setVisibility(View.INVISIBLE);
        layoutInflater = (LayoutInflater) context.getSystemService ( Context.LAYOUT_INFLATER_SERVICE );
        View snackView = layoutInflater.inflate(R.layout.my_snackbar, null);
        TextView tview = (TextView) snackView.findViewById(R.id.text);
        tview.setText(message);
        tview.setTextColor(Color.WHITE);
        snackbarView.addView(snackView, 0);
        snackbar.show();
    }

    // requestId 7 is the like request, 9 the favourite request; success 0 means the request succeeded
    public static void handleRequestResult(Context context, int requestId, int success) {
        // A failure for like or favourite only closes the dialog; the icons and stored state stay
        // unchanged.
        if (success == 1 && (requestId == 7 || requestId == 9))
            progressDialog.dismiss();
        // Success 0 for request 7 flips the like icon, so 0 becomes 1 with the icon on, and 1
        // becomes 0 with the icon off.
        if (success == 0) {
            if (requestId == 7) {
                progressDialog.dismiss();
                if (likedState == 0) {
                    likeButton.setText(R.string.icon_like_on);
                    likedState = 1;

                } else {
                    likeButton.setText(R.string.icon_like_off);
                    likedState = 0;
                }
            }
        }
        // Success 0 for request 9 flips the favourite: with favorite 0, the icon turns on, favTemp
        // is 1 and, if no record exists, one is created from the static fields; then favorite
        // becomes 1.
        if (success == 0) {
            if (requestId == 9) {
                progressDialog.dismiss();
                int favTemp;
                if (favorite == 0) {
                    favButton.setText(R.string.icon_fav_on);
                    favTemp = 1;
                } else {
                    favButton.setText(R.string.icon_fav_off);
                    favTemp = 0;
                }

                // Looks up the record again instead of trusting favorite, so adding or removing
                // follows what is actually stored.
                RealmResults<VideoRecord> searchResult = realm.where(VideoRecord.class).equalTo("id", videoId).findAll();

                // The two branches exclude each other through favTemp, even though
                // deleteAllFromRealm drops this live result's size to 0 before the second check.
                if (searchResult.size() > 0 & favTemp == 0) {
                    realm.beginTransaction();
                    searchResult.deleteAllFromRealm();
                    realm.commitTransaction();
                }

                // Writes happen inside a transaction; the record is filled from the fields read in
                // onCreate, with type set to 1.
                if (searchResult.size() == 0 & favTemp == 1) {
                    realm.beginTransaction();
                    VideoRecord detail = realm.createObject(VideoRecord.class);
                    detail.setId(videoId);
                    detail.setTitle(title);
                    detail.setType(favTemp);

                    detail.setImage(image);
                    detail.setVideo(videoUrl);
                    detail.setAuthor(author);
                    detail.setTime(time);
                    detail.setLike(likes);
                    detail.setView(views);
                    detail.setUserlike(userLike);
                    detail.setFree(free);
                    detail.setPrice(price);
                    realm.commitTransaction();


                }

                // Updated last, so a later tap flips from the new state.
                favorite = favTemp;

            }
        }

        // Any requestId with success 1 shows the error snackbar; for ids other than 7 and 9 the
        // progress dialog is not closed here.
        if(success == 1) {
            showSnackbar(context, context.getString(R.string.some_thing_wrong));
        }

    }

    /**
     * Always resets the like icon to off first, then turns it on only when like is exactly "1", so
     * "2" shows as not liked here although onCreate counts it as liked.
     */
    public static void updateCounts(Context context, String like, String likeCount, String viewCount) {


        likeButton.setText(R.string.icon_like_off);
        likedState = 0;
        if (like.equals("1")) {
            likeButton.setText(R.string.icon_like_on);
            likedState = 1;
        }
        // The class name is needed because the likeCount and viewCount parameters hide the static
        // fields of the same names.
        DetailActivity.viewCount.setText(viewCount);
        DetailActivity.likeCount.setText(likeCount);
    }

    /**
     * Builds a full-width, untitled dialog; btn_close only closes it, while btn_select signs the
     * user out and opens the login screen.
     */
    public void showAlertDialog(Context context, String title, String msg) {
        alertDialog = new Dialog(context);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.alert_dialog);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(alertDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        alertDialog.getWindow().setAttributes(lp);

        TextView textView = (TextView) alertDialog.findViewById(R.id.header_text);
        textView.setText(title);
        TextView textView2 = (TextView) alertDialog.findViewById(R.id.alert_text);
        textView2.setText(msg);

        Button dialogButton = (Button) alertDialog.findViewById(R.id.btn_close);
        Button selectButton = (Button) alertDialog.findViewById(R.id.btn_select);
        try {
            alertDialog.show();
        } catch (Exception ex) {

        }
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // Takes the first stored UserSession, if any, and sets its token to "0" inside a
                // transaction before leaving.
                UserSession userSession = realm.where(UserSession.class).findAll().where().findFirst();
                if (userSession != null) {
                    realm.beginTransaction();
                    userSession.setToken("0");
                    realm.commitTransaction();
                }

                Intent myIntent = new Intent(DetailActivity.this, LoginActivity.class);
                // These flags start the login screen as a fresh task, clearing this task's back
                // stack and keeping the login screen out of the history.
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                DetailActivity.this.startActivity(myIntent);
                DetailActivity.this.finish();
            }
        });

    }

    /**
     * ProgressDialog.show already displays the dialog; offline, it is closed at once and a
     * snackbar appears, and online it stays open while request 8 runs.
     */
    public void refreshVideo() {
        loadingDialog = ProgressDialog.show(DetailActivity.this, "",
                getResources().getString(R.string.loading_msg), true);
        loadingDialog.show();
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {

            new ContentLoader().loadContent(DetailActivity.this, 8, MainActivity.userId, "", "", "", "", videoId);

        } else {
            loadingDialog.dismiss();
            showSnackbar(DetailActivity.this, getString(R.string.internet_connection_not_available));

        }
    }

    public static void openVideoPlayer(Context context, String id, String title, String videoPath) {

        // Builds the stream address from host, then the path, for example with videoPath "a/b.mp4"
        // the address ends in ".example/a/b.mp4", and passes it with the title to
        // VideoShowActivity.
        String root = "http://" + host + ".example/";
        String streamUrl = root + videoPath;
        Intent playerIntent = new Intent(context, VideoShowActivity.class);
        playerIntent.putExtra("c_title", title);
        playerIntent.putExtra("c_video", streamUrl);
        context.startActivity(playerIntent);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        // Back closes an open end-side drawer first, and leaves the screen only when the drawer is
        // closed.
        if (drawerLayout.isDrawerOpen(Gravity.END))
            drawerLayout.closeDrawer(drawer);
        else
            super.onBackPressed();
    }

    /**
     * Closes the drawer on every tap, then opens the screen for positions 0 to 3 or the sign-out
     * dialog for position 4; other positions only close the drawer.
     */
    private class DrawerItemListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
             drawerLayout.closeDrawer(drawer);
            if (position == 0) {
                Intent myIntent = new Intent(DetailActivity.this, AboutSalamatActivity.class);
                DetailActivity.this.startActivity(myIntent);
            }
            if (position == 1) {
                Intent myIntent = new Intent(DetailActivity.this, AboutActivity.class);
                DetailActivity.this.startActivity(myIntent);
            }
            if (position == 2) {
                Intent myIntent = new Intent(DetailActivity.this, ContactActivity.class);
                DetailActivity.this.startActivity(myIntent);
            }
            if (position == 3) {
                Intent myIntent = new Intent(DetailActivity.this, HelpActivity.class);
                DetailActivity.this.startActivity(myIntent);
            }

            if (position == 4) {
                showAlertDialog(DetailActivity.this, getString(R.string.exit_txt), getString(R.string.exit_alert_txt));
            }


        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        try {
            // alertDialog stays null until the sign-out dialog is first built; the catch absorbs
            // that case.
            alertDialog.dismiss();
        } catch (Exception ex) {

        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the static Realm handle opened in onCreate; any later static call that uses realm
        // depends on a newer instance having reopened it.
        realm.close();
    }
}
