/*
 * Acts as a launch screen that shows a centred spinner, finds a stored session whose token is "1"
 * in Realm and asks the server about it. If the reply holds a "true" action it opens MainActivity;
 * otherwise it sets the token to "0" and opens LoginActivity. With no such session it goes
 * straight to login. Network, server or parsing failures replace the spinner with the
 * splash_error_box layout, whose refresh button rebuilds the spinner and runs the check again.
 * onResume starts the check each time the screen comes to the front, relying on the Realm and
 * views made in onCreate.
 */
package ir.valmelio.topclip;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import io.realm.Realm;
import io.realm.RealmResults;

import ir.valmelio.topclip.database.UserSession;
import ir.valmelio.topclip.model.ActionModel;
import ir.valmelio.topclip.network.ApiFactory;
import ir.valmelio.topclip.ref.NetworkUtils;

public class Launch_Act extends Activity {
    private Realm realm;
    RelativeLayout rootLayout;
    Typeface typeface;
    private ProgressBar loadingBar;
    RelativeLayout.LayoutParams loadingParams;
    Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        realm = Realm.getDefaultInstance();
        // This asset typeface is applied by hand to the error text and the refresh button in
        // showError.
        typeface = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile(FaNum).ttf");

        // The root layout is built here but set as content only in onResume, which also adds the
        // spinner to it.
        rootLayout = new RelativeLayout(this);
        // The leading alpha byte is below ff, so the background is a partly transparent white.
        rootLayout.setBackgroundColor(Color.parseColor("#9affffff"));
        loadingBar = new ProgressBar(this, null, android.R.attr.progressBarStyle);
        loadingBar.setIndeterminate(true);
        loadingBar.setVisibility(View.VISIBLE);
        // LayoutParams takes raw pixels, so the spinner is 80 by 80 pixels on any screen density,
        // centred in the root.
        loadingParams = new RelativeLayout.LayoutParams(80, 80);
        loadingParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    }

    public void checkSession(final Context context) {
        try {
            // Only sessions whose token field is "1" count. With none, the user goes straight to
            // login and no request is made.
            RealmResults<UserSession> res = realm.where(UserSession.class).equalTo("token", "1").findAll();
            if (res.size() > 0) {
                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {

                    // The request sends an empty id and the phone of the first matching session,
                    // and the reply decides whether that session still counts.
                    Call<ActionModel> call = ApiFactory.createApi("https://api.example/app/").logout("", res.get(0).getPhone());
                    call.enqueue(new Callback<ActionModel>() {
                        @Override
                        public void onResponse(Call<ActionModel> call, Response<ActionModel> response) {
                            if (response.isSuccessful()) {
                                try {
                                    Boolean isOk = false;
                                    String msg = "";
                                    // isOk is true when at least one action equals "true". For
                                    // example, ["false","true"] opens MainActivity and ["false"]
                                    // clears the token and opens login.
                                    for (int i = 0; i < response.body().action.size(); i++) {
                                        if (response.body().action.get(i).action.equals("true")) {
                                            isOk = true;
                                        }
                                        msg = response.body().action.get(i).action;
                                    }
                                    if (isOk) {
                                        Intent intent1 = new Intent(context, MainActivity.class);
                                        // Only CLEAR_TOP is set, and finish() is what removes this
                                        // launch screen from the back stack.
                                        intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent1);
                                        finish();
                                    } else {
                                        // Clear the stored token and go back to login
                                        UserSession userSession = realm.where(UserSession.class).findAll().where().findFirst();
                                        if (userSession != null) {
                                            // The change to the managed UserSession goes inside a
                                            // transaction because Realm refuses writes to managed
                                            // objects outside one.
                                            realm.beginTransaction();
                                            userSession.setToken("0");
                                            realm.commitTransaction();
                                        }
                                        Intent intent1 = new Intent(context, LoginActivity.class);
                                        intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent1);
                                        finish();
                                    }

                                } catch (Exception e) {
                                    showError(context, getString(R.string.some_thing_wrong));
                                }
                            } else {
                                showError(context, getString(R.string.some_thing_wrong));
                            }
                        }

                        @Override
                        public void onFailure(Call<ActionModel> call, Throwable t) {
                            showError(context, getString(R.string.some_thing_wrong));
                        }
                    });
                } else {
                    showError(context, getString(R.string.internet_connection_not_available));
                }
            } else {
                Intent intent = new Intent(Launch_Act.this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        } catch (Exception e) {
            // A failing Realm query also lands on the error box, not in a crash.
            showError(context, getResources().getString(R.string.some_thing_wrong));
        }
    }

    /**
     * Replaces the spinner with the splash_error_box layout showing msg. When no network is
     * available, tapping its refresh button does nothing.
     */
    public void showError(Context context, String msg) {
        rootLayout.removeAllViews();
        setContentView(R.layout.splash_error_box);
        TextView alertText = (TextView) findViewById(R.id.alert_text);
        alertText.setTypeface(typeface);
        alertText.setText(msg);
        Button refresh = (Button) findViewById(R.id.btn_refresh);
        refresh.setTypeface(typeface);

        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    // Rebuilds the same spinner state that onResume sets up, then runs the session
                    // check again.
                    rootLayout.removeAllViews();
                    loadingBar = new ProgressBar(Launch_Act.this, null, android.R.attr.progressBarStyle);
                    loadingBar.setIndeterminate(true);
                    loadingBar.setVisibility(View.VISIBLE);
                    loadingParams = new RelativeLayout.LayoutParams(80, 80);
                    loadingParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    rootLayout.addView(loadingBar, loadingParams);
                    setContentView(rootLayout);
                    checkSession(Launch_Act.this);
                }
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the root first matters because addView throws for a view that still has a
        // parent, which the spinner would on every resume after the first.
        rootLayout.removeAllViews();
        rootLayout.addView(loadingBar, loadingParams);
        setContentView(rootLayout);
        try {
            dialog.dismiss();
        } catch (Exception e) {
        }
        checkSession(Launch_Act.this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            dialog.dismiss();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the Realm instance opened in onCreate.
        realm.close();
    }
}
