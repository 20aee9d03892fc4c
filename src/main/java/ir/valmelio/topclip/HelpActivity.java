/*
 * Shows a help screen whose five text blocks come from the server, switching between a loading
 * spinner, a connection box with a retry button and the main content box as the request moves
 * along. Any of the three outcomes (missing network, server refusal or a bad body) ends in the
 * connection box plus a snackbar. The fourth text block opens a confirmation dialog, and
 * confirming it sends a logout request. On success that request sets the stored session token to
 * "0" and opens login in a fresh task. Several views are static fields shared with the static
 * showSnackbar, so onCreate must have run before any snackbar is shown.
 */
package ir.valmelio.topclip;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import io.realm.Realm;

import ir.valmelio.topclip.database.UserSession;
import ir.valmelio.topclip.model.ActionModel;
import ir.valmelio.topclip.model.HelpModel;
import ir.valmelio.topclip.network.ApiFactory;
import ir.valmelio.topclip.ref.NetworkUtils;

public class HelpActivity extends AppCompatActivity {
    private Realm realm;
    Button refreshButton;
    ImageButton backButton;
    LinearLayout mainBox;
    public static RelativeLayout connectionBox;
    public static ProgressBar loadingProgress;
    TextView titleText, helpText1, helpText2, helpText3, helpText4, helpText5;
    public static ProgressDialog progressDialog;
    Dialog alertDialog;
    /**
     * Static views are reassigned by each onCreate, and showSnackbar builds on parentLayout, so it
     * works only after this screen has set its content view.
     */
    public static CoordinatorLayout parentLayout;
    public static LayoutInflater inflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        parentLayout = (CoordinatorLayout) findViewById(R.id.parentLayout);
        titleText = (TextView) findViewById(R.id.act_title);
        // The title is the fourth entry of the m_items string array, so that array needs at least
        // four items or this line throws.
        titleText.setText(getResources().getStringArray(R.array.m_items)[3]);

        // The Realm opened here is the one the logout callback writes the token through; onDestroy
        // closes it.
        realm = Realm.getDefaultInstance();
        loadingProgress = (ProgressBar) findViewById(R.id.loading_progress);
        loadingProgress.setVisibility(View.VISIBLE);
        connectionBox = (RelativeLayout) findViewById(R.id.cn_box);
        mainBox = (LinearLayout) findViewById(R.id.main_box);
        refreshButton = (Button) findViewById(R.id.refresh_cn);

        helpText1 = (TextView) findViewById(R.id.txt1);
        helpText2 = (TextView) findViewById(R.id.txt2);
        helpText3 = (TextView) findViewById(R.id.txt3);
        helpText4 = (TextView) findViewById(R.id.txt4);
        helpText5 = (TextView) findViewById(R.id.txt5);

        backButton = (ImageButton) findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Online, the screen starts in the loading state with both boxes hidden. Offline, the
        // retry box is shown and no request is made.
        if (NetworkUtils.isNetworkAvailable(HelpActivity.this)) {
            loadingProgress.setVisibility(View.VISIBLE);
            connectionBox.setVisibility(View.GONE);
            mainBox.setVisibility(View.GONE);
            loadHelp(HelpActivity.this);
        } else {
            loadingProgress.setVisibility(View.GONE);
            connectionBox.setVisibility(View.VISIBLE);
        }

        // Retry resets to the loading state and calls loadHelp, which repeats the network check
        // itself before sending anything.
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingProgress.setVisibility(View.VISIBLE);
                connectionBox.setVisibility(View.GONE);
                mainBox.setVisibility(View.GONE);
                loadHelp(HelpActivity.this);
            }
        });

        helpText2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Tapping the fourth help text opens the exit confirmation, and its OK button runs the
        // logout request inside showAlert.
        helpText4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlert(HelpActivity.this, getString(R.string.exit_txt), getString(R.string.exit_alert_txt));
            }
        });
    }

    /**
     * Builds a long snackbar on the static parentLayout with empty text, hides the built-in text
     * view and puts the my_snackbar layout carrying the message in its place.
     */
    public static void showSnackbar(final Context context, String text) {
        Snackbar snackbar = Snackbar
                .make(parentLayout, "", Snackbar.LENGTH_LONG);

        // Hide the default text and show the custom layout instead
        Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackbar.getView();
        TextView textView = (TextView) layout.findViewById(R.id.snackbar_text);
        textView.setVisibility(View.INVISIBLE);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View snackView = inflater.inflate(R.layout.my_snackbar, null);
        TextView textViewTop = (TextView) snackView.findViewById(R.id.text);
        textViewTop.setText(text);

        textViewTop.setTextColor(Color.WHITE);
        // Index 0 places the custom view ahead of the hidden default text inside the snackbar
        // layout.
        layout.addView(snackView, 0);
        snackbar.show();
    }

    /**
     * Requests help content for the user id and phone held in MainActivity, then fills the five
     * text views or falls back to the connection box. Without a network it switches to the offline
     * state at once.
     */
    public void loadHelp(final Context context) {
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            Call<HelpModel> call = ApiFactory.createApi("https://api.example/app/").getHelp(MainActivity.userId, MainActivity.userPhone);
            call.enqueue(new Callback<HelpModel>() {
                @Override
                public void onResponse(Call<HelpModel> call, Response<HelpModel> response) {
                    // Any response hides the spinner and shows mainBox; a refused or unreadable one
                    // swaps it for the connection box, so retry is offered.
                    loadingProgress.setVisibility(View.GONE);
                    mainBox.setVisibility(View.VISIBLE);
                    // isSuccessful holds only for HTTP status 200 to 299, so a 404 or a 500 takes
                    // the else branch below. Html.fromHtml renders each field's markup as styled
                    // text.
                    if (response.isSuccessful()) {
                        try {
                            // Only the first element of help is read. An empty list or a null
                            // field throws, and the catch offers retry with a message.
                            helpText1.setText(Html.fromHtml(response.body().help.get(0).text1));
                            helpText2.setText(Html.fromHtml(response.body().help.get(0).text2));
                            helpText3.setText(Html.fromHtml(response.body().help.get(0).text3));
                            helpText4.setText(Html.fromHtml(response.body().help.get(0).text4));
                            helpText5.setText(Html.fromHtml(response.body().help.get(0).text5));
                        } catch (Exception e) {
                            connectionBox.setVisibility(View.VISIBLE);
                            mainBox.setVisibility(View.GONE);
                            showSnackbar(context, getString(R.string.some_thing_wrong));
                        }
                    } else {
                        connectionBox.setVisibility(View.VISIBLE);
                        mainBox.setVisibility(View.GONE);
                        showSnackbar(context, getString(R.string.some_thing_wrong));
                    }
                }

                @Override
                public void onFailure(Call<HelpModel> call, Throwable t) {
                    try {
                        loadingProgress.setVisibility(View.GONE);
                        connectionBox.setVisibility(View.VISIBLE);
                        mainBox.setVisibility(View.GONE);
                    } catch (Exception e) {
                    }
                    showSnackbar(context, getString(R.string.some_thing_wrong));
                }
            });
        } else {
            // Offline at call time, no request is sent and the retry box is shown with a
            // connectivity message instead of the generic one.
            loadingProgress.setVisibility(View.GONE);
            connectionBox.setVisibility(View.VISIBLE);
            mainBox.setVisibility(View.GONE);
            showSnackbar(context, getString(R.string.internet_connection_not_available));
        }
    }

    /**
     * Shows the alert_dialog layout with the given title and text at full width. Close only
     * dismisses it. OK dismisses it, shows a blocking progress dialog and sends logout for the
     * MainActivity user.
     */
    public void showAlert(final Context context, String title, String text) {
        alertDialog = new Dialog(context);

        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.alert_dialog);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copying the current window attributes first keeps the other settings, so only the width
        // and height change.
        lp.copyFrom(alertDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        alertDialog.getWindow().setAttributes(lp);

        TextView headerText = (TextView) alertDialog.findViewById(R.id.header_text);
        headerText.setText(title);
        TextView alertText = (TextView) alertDialog.findViewById(R.id.alert_text);
        alertText.setText(text);

        Button closeButton = (Button) alertDialog.findViewById(R.id.btn_close);
        Button okButton = (Button) alertDialog.findViewById(R.id.btn_select);
        // An exception thrown by show is swallowed, and the buttons below are still wired either
        // way.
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

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                alertDialog.dismiss();
                // The progress dialog is indeterminate. It is dismissed on each outcome below: a
                // response, a failure or no network.
                progressDialog = ProgressDialog.show(context, "", getResources().getString(R.string.loading_msg), true);

                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    Call<ActionModel> call = ApiFactory.createApi("https://api.example/app/").logout(MainActivity.userId, MainActivity.userPhone);
                    call.enqueue(new Callback<ActionModel>() {
                        @Override
                        public void onResponse(Call<ActionModel> call, Response<ActionModel> response) {
                            try{
                                progressDialog.dismiss();
                            }catch (Exception e){}

                            if (response.isSuccessful()) {
                                try {
                                    Boolean isOk = false;
                                    String msg = "";
                                    // isOk becomes true if any element's action is "true", while
                                    // msg ends as the last element's action. For example,
                                    // ["true","done"] logs out, ["blocked"] shows "blocked", and
                                    // an empty list leaves msg "" and shows the generic message.
                                    for (int i = 0; i < response.body().action.size(); i++) {
                                        if (response.body().action.get(i).action.equals("true"))
                                            isOk = true;
                                        msg = response.body().action.get(i).action;
                                    }
                                    if (isOk) {
                                        // Clear the stored token and go back to login
                                        UserSession userSession = realm.where(UserSession.class).findAll().where().findFirst();
                                        if (userSession != null) {
                                            realm.beginTransaction();
                                            // The session row is kept and its token is set to "0".
                                            // The write sits between realm.beginTransaction() and realm.commitTransaction().
                                            userSession.setToken("0");
                                            realm.commitTransaction();
                                        }
                                        Intent intent = new Intent(HelpActivity.this, LoginActivity.class);
                                        // CLEAR_TASK finishes the signed-in screens below,
                                        // NO_HISTORY keeps LoginActivity out of the back stack
                                        // once it is left, and finish() removes this screen.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        // A message of one character or none falls back to the
                                        // generic text.
                                        if (msg.length() > 1)
                                            showSnackbar(context, msg);
                                        else
                                            showSnackbar(context, getString(R.string.some_thing_wrong));
                                    }
                                } catch (Exception e) {
                                    // A null body, null list or null action value throws in the
                                    // loop above and ends here with the generic message.
                                    showSnackbar(context, getString(R.string.some_thing_wrong));
                                }
                            } else {
                                showSnackbar(context, getString(R.string.some_thing_wrong));
                            }
                        }

                        @Override
                        public void onFailure(Call<ActionModel> call, Throwable t) {
                            try{
                                progressDialog.dismiss();
                            }catch (Exception e){}
                            showSnackbar(context, getString(R.string.some_thing_wrong));
                        }
                    });
                } else {
                    // Offline, the progress dialog closes right away and no logout request is
                    // sent.
                    progressDialog.dismiss();
                    showSnackbar(context, getString(R.string.internet_connection_not_available));
                }
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with ViewPump lets its interceptors act on each view this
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
        try {
            // alertDialog stays null until showAlert runs. The catch absorbs that case, and an
            // open dialog is closed when the screen stops.
            alertDialog.dismiss();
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
