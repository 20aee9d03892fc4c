/*
 * Runs a two-step phone login. The user enters a phone number and asks the server to send an SMS
 * code, then submits that code and gets back a user record. The static phoneNumber and codeSent
 * outlive this instance, so onCreate can reopen straight into the code step. When a login
 * succeeds, Realm is left holding a single UserSession for that user, after first wiping all
 * stored data if a different user id had been stored. MainActivity.refreshNeeded is set to match,
 * and control passes to MainActivity while this screen finishes. Failures from the network check,
 * input checks and the server are all reported through showMessage.
 */
package ir.valmelio.topclip;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.rengwuxian.materialedittext.MaterialEditText;

import io.fabric.sdk.android.Fabric;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import io.realm.Realm;
import io.realm.RealmResults;

import ir.valmelio.topclip.database.UserSession;
import ir.valmelio.topclip.model.LoginModel;
import ir.valmelio.topclip.model.SMSModel;
import ir.valmelio.topclip.network.ApiFactory;
import ir.valmelio.topclip.ref.NetworkUtils;
import ir.fennetec.analytics.FenneTec;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends AppCompatActivity {
    /**
     * Number for which the SMS request last succeeded. It is static, so it survives recreation of
     * this screen, and the login click refuses to send anything while it is null.
     */
    public static String phoneNumber;
    /**
     * Static handle to the latest instance, which the login callback uses to finish the screen
     * after starting MainActivity.
     */
    public static Activity currentActivity = null;
    /**
     * True while the code step is shown. sendCodeButton sets it without setting phoneNumber, so
     * onCreate checks both before restoring that step.
     */
    static Boolean codeSent = false;
    MaterialEditText phoneField, codeField;
    Button loginButton, sendSmsButton, backButton, sendCodeButton;
    TextView loginText;
    LayoutInflater inflater;
    private Realm realm;
    Context context;
    /**
     * Loading dialog shared by both requests. Each callback and onDestroy dismiss it inside a try,
     * because it is null until the first request and may belong to a window that has since gone.
     */
    ProgressDialog progressDialog;
    private CoordinatorLayout parentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Fabric.with(this, new Crashlytics());
        Fabric.with(this, new Answers());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initViews();
        currentActivity = LoginActivity.this;
        context = LoginActivity.this;
        parentLayout = findViewById(R.id.parentLayout);
        phoneField = findViewById(R.id.phone_numb);
        codeField = findViewById(R.id.code_numb);
        // Realm instance used only by the login callback to replace the stored session.
        realm = Realm.getDefaultInstance();
        sendSmsButton = findViewById(R.id.sms_send);
        sendCodeButton = findViewById(R.id.code_send);
        loginButton = findViewById(R.id.btn_login);
        backButton = findViewById(R.id.btn_back);
        loginText = findViewById(R.id.login_txt);
        // Restores the code step only when a code was requested for a known number. If codeSent is
        // true but phoneNumber is null, the phone step stays, because the login button could not
        // use the code anyway.
        if (codeSent && phoneNumber!=null) {
            phoneField.setVisibility(View.GONE);
            sendSmsButton.setVisibility(View.GONE);
            sendCodeButton.setVisibility(View.GONE);
            codeField.setVisibility(View.VISIBLE);
            loginButton.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.VISIBLE);
            loginText.setText(getString(R.string.login_code_txt));
        }
        // Jumps to the code step without a new SMS, for a user who already has a code. A login
        // from there still needs phoneNumber from an earlier successful request in this process.
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneField.setVisibility(View.GONE);
                sendSmsButton.setVisibility(View.GONE);
                sendCodeButton.setVisibility(View.GONE);
                codeField.setVisibility(View.VISIBLE);
                loginButton.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.VISIBLE);
                loginText.setText(getString(R.string.login_code_txt));
                codeSent = true;
            }
        });
        // Returns to the phone step and clears codeSent but keeps phoneNumber, so a later jump to
        // the code step still logs in with the old number.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneField.setVisibility(View.VISIBLE);
                sendSmsButton.setVisibility(View.VISIBLE);
                sendCodeButton.setVisibility(View.VISIBLE);
                codeField.setVisibility(View.GONE);
                loginButton.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                loginText.setText(getString(R.string.login_num_txt));
                codeSent = false;
            }
        });
        sendSmsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked first, so the no-network message is shown instead of
                // starting a request that would fail.
                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    // Only the length is checked. For example "912345678" (9 characters) is
                    // rejected, while any text of 10 or more characters is sent as typed, with no
                    // check that it is all digits.
                    if (phoneField.getText().length()<10) {
                        showMessage(getString(R.string.empty_userpass));
                    }else {
                        progressDialog = ProgressDialog.show(context, "",
                                context.getResources()
                                        .getString(R.string.loading_msg), true);
                        // The callback runs on the main thread, which is what lets it touch the
                        // views and the dialog directly.
                        ApiFactory.createApi("https://api-server.example/app/media/")
                                .requestSms(phoneField.getText().toString()).enqueue(new Callback<SMSModel>() {
                            @Override
                            public void onResponse(Call<SMSModel> call, Response<SMSModel> response) {
                                try {
                                    progressDialog.dismiss();
                                }catch (Exception e){}
                                if (response.isSuccessful()) {
                                    // Only the first sms entry is read. Any connect value other
                                    // than empty or "false" counts as sent; otherwise that entry's
                                    // message is shown as the error.
                                    if (!response.body().sms.get(0).connect.equals("") && !response.body().sms.get(0).connect.equals("false")) {
                                        showMessage(getString(R.string.access_sms));
                                        // The number is read from the field when the response
                                        // arrives, so an edit made while waiting is the one stored
                                        // and later sent with the code.
                                        phoneNumber = phoneField.getText().toString();
                                        phoneField.setVisibility(View.GONE);
                                        sendSmsButton.setVisibility(View.GONE);
                                        sendCodeButton.setVisibility(View.GONE);
                                        codeField.setVisibility(View.VISIBLE);
                                        loginButton.setVisibility(View.VISIBLE);
                                        backButton.setVisibility(View.VISIBLE);
                                        loginText.setText(getString(R.string.login_code_txt));
                                        // Records an analytics event carrying the number under the
                                        // key shown.
                                        Map<String, String> params = new HashMap<>();
                                        params.put("شماره", phoneNumber);
                                        FenneTec.getInstance().newEvent("Login", params, null);
                                        codeSent = true;
                                    }else {
                                        showMessage(response.body().sms.get(0).message);
                                    }
                                }else {
                                    // For a non-2xx status the body is not read, and a generic
                                    // error is shown.
                                    showMessage(getString(R.string.some_thing_wrong));
                                }
                            }

                            @Override
                            public void onFailure(Call<SMSModel> call, Throwable t) {
                                try {
                                    progressDialog.dismiss();
                                }catch (Exception e){}
                                showMessage(getString(R.string.some_thing_wrong));
                            }
                        });
                    }
                } else {
                    showMessage(getString(R.string.internet_connection_not_available));
                }
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    // Needs a non-empty code and a number stored by a successful SMS request. The
                    // request below sends that stored number, not whatever the phone field now
                    // holds.
                    if (codeField.getText().length() == 0 || phoneNumber==null) {
                        showMessage(getString(R.string.empty_number_or_code));
                    }else {
                        progressDialog = ProgressDialog.show(context, "",
                                context.getResources()
                                        .getString(R.string.loading_msg), true);
                        ApiFactory.createApi("https://api-server.example/app/media/")
                                .loginWithPassword(phoneNumber, codeField.getText().toString()).enqueue(new Callback<LoginModel>() {
                            @Override
                            public void onResponse(Call<LoginModel> call, Response<LoginModel> response) {
                                try {
                                    progressDialog.dismiss();
                                }catch (Exception e){}
                                if (response.isSuccessful()) {
                                    // A non-empty id in the first auth entry counts as a
                                    // successful login; otherwise that entry's msg is shown.
                                    if (!response.body().auth.get(0).id.equals("") && response.body().auth.get(0).id.length() >= 1) {
                                        // Starts as no refresh and becomes true only in the branch
                                        // below, where another user's data is wiped.
                                        MainActivity.refreshNeeded = false;
                                        RealmResults<UserSession> sessions = realm.where(UserSession.class).findAll();
                                        // Compared with the first stored session. For a different
                                        // user id, deleteAll clears every Realm object in its own
                                        // transaction, cached items included, and MainActivity is
                                        // told to refresh. The same user keeps cached data.
                                        if (sessions.size() > 0 && !sessions.get(0).getUserId().equals(response.body().auth.get(0).id)) {
                                            realm.beginTransaction();
                                            realm.deleteAll();
                                            realm.commitTransaction();
                                            MainActivity.refreshNeeded = true;
                                        }
                                        // The second transaction replaces every session with
                                        // exactly one, which is the record MainActivity later
                                        // reads with sessions.get(0).
                                        realm.beginTransaction();
                                        realm.delete(UserSession.class);
                                        final UserSession session = realm.createObject(UserSession.class);
                                        session.setUserId(response.body().auth.get(0).id);
                                        session.setPhone(response.body().auth.get(0).phonenumber);
                                        session.setName(response.body().auth.get(0).name);
                                        session.setPassword(getString(R.string.app_name));
                                        // A token of "1" marks the user as logged in; logout in
                                        // MainActivity sets it back to "0".
                                        session.setToken("1");
                                        realm.commitTransaction();
                                        Map<String, String> params = new HashMap<>();
                                        params.put("ورود", phoneNumber);
                                        FenneTec.getInstance().newEvent("Register", params, null);
                                        // Attribution event, tracked only after the session has
                                        // been committed.
                                        AdjustEvent event = new AdjustEvent("YOUR_EVENT_TOKEN");
                                        Adjust.trackEvent(event);
                                        final Intent intent = new Intent(context, MainActivity.class);
                                        // CLEAR_TOP brings an existing MainActivity in the task
                                        // forward and drops the activities above it.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        context.startActivity(intent);
                                        // Finished through the static handle so this login screen
                                        // leaves the back stack.
                                        currentActivity.finish();
                                    }else {
                                        showMessage(response.body().auth.get(0).msg);
                                    }
                                }else {
                                    showMessage(getString(R.string.some_thing_wrong));
                                }
                            }

                            @Override
                            public void onFailure(Call<LoginModel> call, Throwable t) {
                                try {
                                    progressDialog.dismiss();
                                }catch (Exception e){}
                                showMessage(getString(R.string.some_thing_wrong));
                            }
                        });
                    }
                } else {
                    showMessage(getString(R.string.internet_connection_not_available));
                }
            }
        });
    }

    /**
     * Builds a fresh long snackbar on parentLayout, hides its default text and puts the inflated
     * my_snackbar view at index 0 showing the message in white. It also stores the inflater in the
     * inflater field.
     */
    public void showMessage(String message) {
        Snackbar snackbar = Snackbar.make(parentLayout, "", Snackbar.LENGTH_LONG);
        Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
        TextView textView = snackbarLayout.findViewById(R.id.snackbar_text);
        textView.setVisibility(View.INVISIBLE);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View snackView =  inflater.inflate(R.layout.my_snackbar, null);
        TextView textViewTop = snackView.findViewById(R.id.text);
        textViewTop.setText(message);
        textViewTop.setTextColor(Color.WHITE);
        snackbarLayout.addView(snackView, 0);
        snackbar.show();
    }


    private void initViews() {

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so views inflated by this activity pass through its
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The try covers the case where no request was ever made and the dialog is still null, as
        // well as any failure while dismissing it.
        try {
            progressDialog.dismiss();
        } catch (final Exception ignored) {
        }
    }
}
