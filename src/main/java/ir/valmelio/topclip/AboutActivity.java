/*
 * Shows an information page whose image and five HTML text blocks come from a Retrofit call,
 * switching between a loading spinner, the content box mainBox and a connection box cnBox with a
 * retry button. onCreate binds the views and, when the network is up, starts loadInfo; offline, it
 * shows the connection box at once. loadInfo enqueues getAbout with MainActivity's static user id
 * and phone, and its callbacks set the three visibilities and fill the views or call showSnackbar
 * with an error text. The spinner, connection box and snackbar parent are static, so the static
 * showSnackbar reaches them, and each onCreate replaces them.
 */
package ir.valmelio.topclip;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.squareup.picasso.Picasso;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import io.realm.Realm;

import ir.valmelio.topclip.network.ApiFactory;
import ir.valmelio.topclip.model.InfoModel;
import ir.valmelio.topclip.ref.NetworkUtils;

public class AboutActivity extends AppCompatActivity{

    ImageButton backButton;
    TextView titleText, contentText1, contentText2, contentText3, contentText4, contentText5;
    LinearLayout mainBox;
    Button refreshButton;
    ImageView image;
    /**
     * Static so that showSnackbar, itself static, can anchor its snackbar here; it holds the
     * layout of whichever instance ran onCreate last.
     */
    public static CoordinatorLayout parentLayout;
    public static ProgressBar loadingProgress;
    public static RelativeLayout cnBox;
    /**
     * Assigned on each showSnackbar call from the context passed in, not in onCreate.
     */
    public static LayoutInflater inflater;
    /**
     * Opened in onCreate and closed in onDestroy; nothing else in this class reads it.
     */
    private Realm realm;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        parentLayout=(CoordinatorLayout) findViewById(R.id.parentLayout);
        titleText=(TextView) findViewById(R.id.act_title);
        // Entry 1 of m_items, the same array whose row 1 in CatPartActivity's drawer opens this
        // screen, so title and menu row match.
        titleText.setText(getResources().getStringArray(R.array.m_items)[1]);
        realm= Realm.getDefaultInstance();
        loadingProgress= (ProgressBar) findViewById(R.id.loading_progress);
        // Shown at once; the offline branch below hides it again.
        loadingProgress.setVisibility(View.VISIBLE);
        cnBox= (RelativeLayout) findViewById(R.id.cn_box);
        mainBox= (LinearLayout) findViewById(R.id.main_box);
        refreshButton= (Button) findViewById(R.id.refresh_cn);

        contentText1=(TextView) findViewById(R.id.txt1);
        contentText2=(TextView) findViewById(R.id.txt2);
        contentText3=(TextView) findViewById(R.id.txt3);
        contentText4=(TextView) findViewById(R.id.txt4);
        contentText5=(TextView) findViewById(R.id.txt5);
        image=(ImageView) findViewById(R.id.m_image);


        backButton=(ImageButton) findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Offline at start only swaps the spinner for the connection box, with no snackbar; the
        // retry button then goes through loadInfo, which checks the network again.
        if (NetworkUtils.isNetworkAvailable(AboutActivity.this)) {
            loadingProgress.setVisibility(View.VISIBLE);
            cnBox.setVisibility(View.GONE);
            mainBox.setVisibility(View.GONE);
            loadInfo(AboutActivity.this);
        } else {
            loadingProgress.setVisibility(View.GONE);
            cnBox.setVisibility(View.VISIBLE);
        }

        // Retry puts the screen back into the loading state before loadInfo, which decides from a
        // fresh network check whether to call the server.
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingProgress.setVisibility(View.VISIBLE);
                cnBox.setVisibility(View.GONE);
                mainBox.setVisibility(View.GONE);
                loadInfo(AboutActivity.this);
            }
        });

        contentText2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * Builds a long snackbar on the static parentLayout with an empty built-in text, hides that
     * text, and adds the my_snackbar layout carrying the given text in white at index 0 of the
     * snackbar's own layout. The context only supplies the inflater; parentLayout must already
     * have been set by onCreate.
     */
    public static void showSnackbar(Context context, String text){
        Snackbar snackbar = Snackbar.make(parentLayout, "", Snackbar.LENGTH_LONG);
        Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
        TextView snackText=(TextView) snackbarLayout.findViewById(R.id.snackbar_text);
        // The built-in text is made invisible so only the inflated custom text is read.
        snackText.setVisibility(View.INVISIBLE);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View snackView = inflater.inflate(R.layout.my_snackbar, null);
        TextView snackbarText=(TextView) snackView.findViewById(R.id.text);
        snackbarText.setText(text);
        snackbarText.setTextColor(Color.WHITE);
        snackbarLayout.addView(snackView, 0);
        snackbar.show();
    }

    /**
     * Checks the network again with the application context, then enqueues getAbout; Retrofit runs
     * the callbacks later, so the views they touch are the ones bound in the last onCreate.
     * Without a network it shows the connection box and a no-connection snackbar right away.
     */
    public void loadInfo(final Context context){
        if(NetworkUtils.isNetworkAvailable(getApplicationContext())){
            // A new API object is made for each call, and MainActivity.userId and userPhone are
            // read at the moment of the call.
            Call<InfoModel> aboutCall=ApiFactory.createApi("https://content.example/app/topclip/").getAbout(MainActivity.userId,MainActivity.userPhone);

            aboutCall.enqueue(new Callback<InfoModel>() {
                @Override
                public void onResponse(Call<InfoModel> call, Response<InfoModel> response) {
                    // The spinner is hidden and the content box shown for every response; a
                    // refused or unreadable one swaps it for the connection box, so retry is
                    // offered.
                    loadingProgress.setVisibility(View.GONE);
                    mainBox.setVisibility(View.VISIBLE);
                    if(response.isSuccessful()){
                        // The image and the texts are in separate try blocks, so a failing image
                        // load still lets the texts be set. Only entry 0 of info is read; if it is
                        // missing, retry is offered.
                        try {
                            // The placeholder drawable shows until the image arrives; fit and
                            // centerInside scale it to the ImageView's size without cropping.
                            Picasso.with(context)
                                    .load(response.body().info.get(0).img)
                                    .placeholder(R.drawable.loading)
                                    .fit()
                                    .centerInside()
                                    .into(image);
                        } catch (Exception exp){}
                        try {
                            // Fields are HTML and rendered through Html.fromHtml. A throw on one
                            // field offers retry with a message.
                            contentText1.setText(Html.fromHtml(response.body().info.get(0).text1));
                            contentText2.setText(Html.fromHtml(response.body().info.get(0).text2));
                            contentText3.setText(Html.fromHtml(response.body().info.get(0).text3));
                            contentText4.setText(Html.fromHtml(response.body().info.get(0).text4));
                            contentText5.setText(Html.fromHtml(response.body().info.get(0).text5));
                        }catch (Exception exp){
                            cnBox.setVisibility(View.VISIBLE);
                            mainBox.setVisibility(View.GONE);
                            showSnackbar(context, getString(R.string.some_thing_wrong));
                        }
                    }else{
                        cnBox.setVisibility(View.VISIBLE);
                        mainBox.setVisibility(View.GONE);
                        showSnackbar(context, getString(R.string.some_thing_wrong));
                    }
                }
                // Network or conversion failure: the visibility changes sit in their own try, so a
                // throw there still lets the error snackbar appear.
                @Override
                public void onFailure(Call<InfoModel> call, Throwable t) {

                    try{
                        loadingProgress.setVisibility(View.GONE);
                        cnBox.setVisibility(View.VISIBLE);
                        mainBox.setVisibility(View.GONE);

                    } catch (Exception exp){}
                    showSnackbar(context, getString(R.string.some_thing_wrong));
                }
            });
        } else{
            // Unlike the start-up offline case, this branch also hides mainBox and tells the user
            // why.
            loadingProgress.setVisibility(View.GONE);
            cnBox.setVisibility(View.VISIBLE);
            mainBox.setVisibility(View.GONE);
            showSnackbar(context, getString(R.string.internet_connection_not_available));
        }
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so its interceptors apply to every view this
        // activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the Realm opened in onCreate, pairing the one getDefaultInstance call with one
        // close.
        realm.close();
    }

}
