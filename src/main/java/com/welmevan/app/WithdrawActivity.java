/*
 * Shows a wallet withdrawal screen and submits the withdrawal in two server calls. On create it
 * builds a custom action bar coloured from saved preferences. It then loads the header and footer
 * HTML either from the withdraw API or, when offline, from copies cached in shared preferences.
 * The wallet code passed in the intent is stored through Wallet when the API call succeeds, and it
 * is read back when the URLs are built. Confirming first calls the verify endpoint via
 * WithdrawConfirm, and only that call's Proceed button triggers the submit endpoint via
 * WithdrawDone.
 */
package com.welmevan.app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.welmevan.app.comm.API_Config;
import com.welmevan.app.comm.RequestEngine;
import com.welmevan.app.misc.ISCitySharedPreferences;
import com.welmevan.app.misc.PopupDialog;
import com.welmevan.app.object.Wallet;
import com.welmevan.app.util.Utility;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawActivity extends ActionBarActivity {

    Boolean CheckBackBtn = false;
    String HeaderFont = "";

    Spinner spinnerPack;

    int Count = 0;

    /**
     * Filled from preferences and the intent. MemberID and CompanyCode are re-read before every
     * request, so they follow any change to the stored login.
     */
    String CompanyCode, MemberID, Type, WalletCode, Amount;

    /**
     * JSON keys in the server responses. TAG_Status must equal "0" for success, and TAG_Error
     * carries the message text in both the success and failure branches.
     */
    private static final String TAG_HTML_Header = "Withdrawal_HTML_header";
    private static final String TAG_HTML_Footer = "Withdrawal_HTML_footer";
    private static final String TAG_HTML_Text = "wysiHTML_text";
    private static final String TAG_Status = "err_id";
    private static final String TAG_Error = "err_msg";

    private String urlPath;
    private Toolbar parent;
    API_Config config;

    String PIN;

    String[] walletType;

    /**
     * Replaced by the list from Wallet.getWalletData() in SpinnerCall. Each map is scanned for a
     * "Code" entry.
     */
    ArrayList<HashMap<String, String>> mylistData = new ArrayList<HashMap<String, String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature must be requested before super.onCreate and setContentView, or the
        // framework throws.
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        super.onCreate(savedInstanceState);
        // Get tracker.
        ((MainApplication) getApplication()).getTracker(MainApplication.TrackerName.APP_TRACKER);

        WalletCode = getIntent().getStringExtra("WalletCode");

        // Empty defaults make Color.parseColor throw below, and that is caught so the default
        // colours stay.
        SharedPreferences pref = ISCitySharedPreferences.getSharedPreferences(this);
        urlPath = pref.getString("UrlPath", "");
        String HeaderBackground = pref.getString("HeaderBGColour", "");
        HeaderFont = pref.getString("HeaderFontColour", "");

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);

        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);

        View cView = getLayoutInflater().inflate(R.layout.nav_bar, null);

        // parseColor accepts forms like "#RRGGBB"; an empty or malformed saved colour throws
        // IllegalArgumentException, and the catch leaves the bar uncoloured.
        try {
            cView.setBackgroundColor(Color.parseColor(HeaderBackground));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        getSupportActionBar().setCustomView(cView, lp);
        // The custom view's parent is the Toolbar only after setCustomView has attached it.
        // Zeroing its insets lets the nav bar fill the full width.
        parent =(Toolbar) cView.getParent();
        parent.setContentInsetsAbsolute(0,0);
        setContentView(R.layout.activity_withdraw);

        // Must run after both setCustomView and setContentView so that findViewById can reach the
        // nav_bar views.
        initnavbutton();
        MainApplication mainApp = (MainApplication) getApplicationContext();
        // Online always fetches fresh HTML. Offline falls back to the cache only if a header was
        // saved by an earlier successful fetch; otherwise it shows an alert.
        if (Utility.checkInternetConnection(this)) {
            GetWithdrawAPI();
        } else if (pref.contains("WithdrawHTMLHeaderJSON")) {
            CallCacheWithdraw();
        } else {
            mainApp.showAlertDialog(WithdrawActivity.this, "Internet Connection Error", "Please connect to Internet connection", false);
        }
        // Runs whatever the network state, since the wallet list comes from Wallet and not from
        // this request.
        SpinnerCall();
    }

    private void initnavbutton(){
        TextView btn_nav_left = (TextView)findViewById(R.id.nav_back);
        btn_nav_left.setText("Cancel");
        TextView title = (TextView) findViewById(R.id.nav_account);
        title.setText("Withdraw");
        ImageView view =(ImageView) findViewById(R.id.nav_iv);
        // A bad HeaderFont string throws on the first setTextColor. The title then keeps its
        // default colour even if the back label was not yet set.
        try {
            btn_nav_left.setTextColor(Color.parseColor(HeaderFont));
            title.setTextColor(Color.parseColor(HeaderFont));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Button back = (Button) findViewById(R.id.nav_btn_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView btn_nav_Right = (TextView)findViewById(R.id.nav_done);
        btn_nav_Right.setVisibility(View.VISIBLE);
        try {
            btn_nav_Right.setTextColor(Color.parseColor(HeaderFont));
        } catch (Exception ex) {
        }
        // The text "done" button and the image button below carry the same handler. Each checks
        // connectivity and then asks for confirmation before WithdrawConfirm runs.
        btn_nav_Right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MainApplication mainApp = (MainApplication) getApplicationContext();
                if (!mainApp.isConnectingToInternet()) {
                    mainApp.showAlertDialog(WithdrawActivity.this, "Internet Connection Error", "Please connect to Internet connection to do the Withdrawal", false);
                } else {
                    AlertDialog.Builder alertbox = new AlertDialog.Builder(WithdrawActivity.this);
                    alertbox.setMessage("Do you want to proceed?");
                    alertbox.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            WithdrawConfirm();
                        }
                    });
                    alertbox.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            arg0.cancel();
                        }
                    });
                    alertbox.show();
                }

            }
        });
        ImageView iv_nav_right = (ImageView) findViewById(R.id.nav_iv_right);
        iv_nav_right.setVisibility(View.VISIBLE);
        iv_nav_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainApplication mainApp = (MainApplication) getApplicationContext();
                if (!mainApp.isConnectingToInternet()) {
                    mainApp.showAlertDialog(WithdrawActivity.this, "Internet Connection Error", "Please connect to Internet connection to do the Withdrawal", false);
                } else {
                    AlertDialog.Builder alertbox = new AlertDialog.Builder(WithdrawActivity.this);
                    alertbox.setMessage("Do you want to proceed?");
                    alertbox.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            WithdrawConfirm();
                        }
                    });
                    alertbox.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            arg0.cancel();
                        }
                    });
                    alertbox.show();
                }
            }
        });
    }

    /**
     * Builds the request URL as base path + withdraw endpoint + CompanyCode/MemberID/WalletCode,
     * then shows a progress dialog for the request's lifetime.
     */
    private void GetWithdrawAPI() {
        SharedPreferences pref = ISCitySharedPreferences.getSharedPreferences(this);
        MemberID = pref.getString("MemberID", "");
        CompanyCode = pref.getString("CompanyCode", "");

        config = new API_Config();
        Log.i("walletcodeWITH", "walletcode : " + WalletCode);
        String reqURL = urlPath + config.API_URL_WalletWithdraw() + CompanyCode + "/" + MemberID + "/" + WalletCode;

        // Final so the anonymous handler can show it in onStart and dismiss it in onFinish.
        // onFinish runs after both success and failure, so the dialog does not stay open.
        final ProgressDialog progress = new ProgressDialog(this);

        try {
            RequestEngine.RequestWithOperationPath(reqURL, config.GET(), new JsonHttpResponseHandler() {
                @Override
                public void onStart() {
                    // called before request is started
                    super.onStart();
                    progress.setMessage(getResources().getString(R.string.loading));
                    progress.show();
                }

                @Override
                public void onSuccess(JSONObject jsonResponse) {
                    ISCitySharedPreferences.setSharedPreferences(WithdrawActivity.this);
                    SharedPreferences.Editor edit = ISCitySharedPreferences.getEditor();
                    try {
                        // Any status other than "0" shows the err_msg text and skips both the
                        // rendering and the cache writes.
                        if (jsonResponse.getString(TAG_Status).equals("0")) {
                            String HTML_Header = jsonResponse.getString(TAG_HTML_Header);
                            WebView header = (WebView) findViewById(R.id.withdraw_webview_header);
                            header.loadData(HTML_Header, "text/html", null);
                            // The header is cached wrapped as a one-element array of
                            // {wysiHTML_text: header}. That matches the footer's shape, so
                            // CallCacheWithdraw can read both keys with the same loop.
                            edit.putString("WithdrawHTMLHeaderJSON", new JSONArray().put(new JSONObject().put(TAG_HTML_Text, HTML_Header)).toString());
                            // Takes the text between "Wallet Type : " (14 characters) and the
                            // first "</". For example, "<b>Wallet Type : Cash</b>" gives "Cash"
                            // when no earlier "</" occurs. An out-of-range index throws into the
                            // generic catch below, which skips the footer and the commit.
                            int First = HTML_Header.indexOf("Wallet Type : ");
                            String WalletType = HTML_Header.substring(First + 14, HTML_Header.indexOf("</"));
                            // The intent's wallet code is stored here and not the parsed text.
                            // Both withdrawal URLs read it back through getwallet_withdraw_from.
                            Wallet.setwallet_withdraw_from(WalletCode);

                            JSONArray HTML_Footer = jsonResponse.getJSONArray(TAG_HTML_Footer);

                            edit.putString("WithdrawHTMLFooterJSON", HTML_Footer.toString());

                            // Each loadData replaces the footer WebView's whole content, so only
                            // the last array entry with a readable text stays visible. A bad entry
                            // is logged and skipped without ending the loop.
                            for (int i = 0; i < HTML_Footer.length(); i++) {
                                try {
                                    // try to get string values from JSON array
                                    String html = HTML_Footer.getJSONObject(i).getString(TAG_HTML_Text);

                                    WebView footer = (WebView) findViewById(R.id.withdraw_webview_footer);
                                    footer.loadData(html, "text/html", null);

                                } catch (JSONException e) {
                                    e.printStackTrace();

                                }
                            }
                        } else {

                            String ErrorMsg = jsonResponse.getString(TAG_Error);
                            PopupDialog.ShowDialogWithOk(WithdrawActivity.this, ErrorMsg, "Error");
                        }
                        // Writes the header and footer cache only when no exception was raised
                        // above. On a non-zero status, nothing was put into the editor, so nothing
                        // changes.
                        edit.commit();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i("Withdraw", "Withdraw: " + e.toString());
                    }

                }

                @Override
                public void onFailure(Throwable arg0, JSONObject arg1) {
                    super.onFailure(arg0, arg1);

                }

                @Override
                public void onFinish() {
                    // called when request is finished
                    super.onFinish();
                    progress.dismiss();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            Log.i("Withdraw API", "Withdraw API: " + e.toString());
        }
    }

    /**
     * Offline path. Each key defaults to "[]", which makes its loop run zero times. Malformed JSON
     * under either key is caught separately, so a bad header still lets the footer load.
     */
    private void CallCacheWithdraw() {
        SharedPreferences pref = ISCitySharedPreferences.getSharedPreferences(this);
        JSONArray JSON = null;
        try {
            JSON = new JSONArray(pref.getString("WithdrawHTMLHeaderJSON", "[]"));
            for (int j = 0; j < JSON.length(); j++) {
                String html = JSON.getJSONObject(j).getString(TAG_HTML_Text);
                WebView header = (WebView) findViewById(R.id.withdraw_webview_header);
                header.loadData(html, "text/html", null);
            }
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        try {
            JSON = new JSONArray(pref.getString("WithdrawHTMLFooterJSON", "[]"));
            for (int j = 0; j < JSON.length(); j++) {
                String html = JSON.getJSONObject(j).getString(TAG_HTML_Text);
                WebView footer = (WebView) findViewById(R.id.withdraw_webview_footer);
                footer.loadData(html, "text/html", null);
            }
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Collects every "Code" value from the wallet maps into walletType, with one empty string
     * first. For example, codes A and B give ["", "A", "B"]; if no map has a "Code" key, the array
     * is empty.
     */
    private void SpinnerCall() {
        mylistData = Wallet.getWalletData();
        ArrayList<String> myWalletlist = new ArrayList<String>();

        for (HashMap<String, String> map : mylistData) {
            for (Map.Entry<String, String> mapEntry : map.entrySet()) {
                if (mapEntry.getKey().equalsIgnoreCase("Code")) {
                    // Count is a field, so the leading blank is added only on the first code ever
                    // seen by this activity instance, even across repeated calls.
                    if (Count == 0) {
                        myWalletlist.add("");
                    }
                    myWalletlist.add(mapEntry.getValue());
                    Count++;
                }
            }
        }

        // toArray fills the presized array in place. Its length equals the list size, so no extra
        // null slot is left.
        walletType = new String[myWalletlist.size()];
        walletType = myWalletlist.toArray(walletType);
    }

    /**
     * Verify step. It reads the PIN and amount fields, requires both to be non-empty, and calls
     * the confirm endpoint with connection id, company, member, wallet, amount and PIN as path
     * segments.
     */
    private void WithdrawConfirm() {
        SharedPreferences pref = ISCitySharedPreferences.getSharedPreferences(this);
        MemberID = pref.getString("MemberID", "");
        CompanyCode = pref.getString("CompanyCode", "");

        EditText pin = (EditText) findViewById(R.id.withdraw_et_pin);
        PIN = pin.getText().toString();

        EditText amount = (EditText) findViewById(R.id.withdraw_et_amount);
        Amount = amount.getText().toString();

        String Conn_id = pref.getString("Conn_id", "");

        config = new API_Config();
        // Only empty input is rejected here. Amount format and PIN length are left to the server's
        // response.
        if (Amount.length() > 0 && PIN.length() > 0) {

            // Uri.encode percent-escapes characters outside the unreserved set. A "/" in the
            // amount or PIN is therefore escaped and cannot add a path segment.
            String reqURL = urlPath + config.API_URL_WalletWithdrawConfirm() + Conn_id + "/" + CompanyCode + "/"
                    + MemberID + "/" + Wallet.getwallet_withdraw_from() + "/" + Uri.encode(Amount) + "/" + Uri.encode(PIN);

            // the PIN is the last path segment and is masked in the log
            Log.i("withdrawURL", "Screen withdrawURL : " + reqURL.substring(0, reqURL.length() - Uri.encode(PIN).length()) + "****");
            final ProgressDialog progress = new ProgressDialog(this);

            try {
                RequestEngine.RequestWithOperationPath(reqURL, config.GET(), new JsonHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        // called before request is started
                        super.onStart();
                        progress.setMessage(getResources().getString(R.string.loading));
                        progress.show();
                    }

                    @Override
                    public void onSuccess(JSONObject jsonResponse) {
                        try {
                            // On status "0" the server's message is shown with a Proceed button.
                            // Only that button starts the submit request, so submission always
                            // needs a successful verify and a second user confirmation.
                            if (jsonResponse.getString(TAG_Status).equals("0")) {
                                String ErrorMsg = jsonResponse.getString(TAG_Error);

                                AlertDialog.Builder alertbox = new AlertDialog.Builder(WithdrawActivity.this);
                                alertbox.setMessage(ErrorMsg);
                                alertbox.setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        WithdrawDone();
                                    }
                                });
                                alertbox.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        arg0.cancel();
                                    }
                                });
                                alertbox.show();

                            } else {
                                String ErrorMsg = jsonResponse.getString(TAG_Error);
                                PopupDialog.ShowDialogWithOk(WithdrawActivity.this, ErrorMsg, "Error");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {

                            e.printStackTrace();
                            Log.i("Withdraw Done", "Withdraw Done: " + e.toString());
                        }

                    }

                    @Override
                    public void onFailure(Throwable arg0, JSONObject arg1) {
                        super.onFailure(arg0, arg1);
                        PopupDialog.ShowDialogreturn(WithdrawActivity.this, "Unable to verify the withdrawal. Please try again.", "Error");
                    }

                    @Override
                    public void onFailure(Throwable arg0, String arg1) {
                        super.onFailure(arg0, arg1);
                        PopupDialog.ShowDialogreturn(WithdrawActivity.this, "Unable to verify the withdrawal. Please try again.", "Error");
                    }

                    @Override
                    public void onFinish() {
                        // called when request is finished
                        super.onFinish();
                        progress.dismiss();
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
                Log.i("Withdraw Done API", "Withdraw Done API: " + e.toString());
            }
        } else {
            PopupDialog.ShowDialogWithOk(WithdrawActivity.this, "Please fill up all fields", "Withdraw Submission Error");
        }

    }

    /**
     * Submit step. It re-reads both fields instead of reusing the values from WithdrawConfirm, so
     * edits made while the Proceed dialog was open are what gets submitted.
     */
    private void WithdrawDone() {
        SharedPreferences pref = ISCitySharedPreferences.getSharedPreferences(this);
        MemberID = pref.getString("MemberID", "");
        CompanyCode = pref.getString("CompanyCode", "");

        EditText pin = (EditText) findViewById(R.id.withdraw_et_pin);
        PIN = pin.getText().toString();

        EditText amount = (EditText) findViewById(R.id.withdraw_et_amount);
        Amount = amount.getText().toString();

        String Conn_id = pref.getString("Conn_id", "");

        config = new API_Config();
        // Only the amount is checked here. The PIN was already required to be non-empty by
        // WithdrawConfirm before this method could be reached.
        if (Amount.length() > 0) {

            // The URL has the same segment order as the verify URL, differing only in the endpoint
            // from API_URL_WalletWithdrawSubmit.
            String reqURL = urlPath + config.API_URL_WalletWithdrawSubmit() + Conn_id + "/" + CompanyCode + "/"
                    + MemberID + "/" + Wallet.getwallet_withdraw_from() + "/" + Uri.encode(Amount) + "/" + Uri.encode(PIN);

            // the PIN is the last path segment and is masked in the log
            Log.i("withdrawURL", "Screen withdrawURL : " + reqURL.substring(0, reqURL.length() - Uri.encode(PIN).length()) + "****");
            final ProgressDialog progress = new ProgressDialog(this);

            try {
                RequestEngine.RequestWithOperationPath(reqURL, config.GET(), new JsonHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        // called before request is started
                        super.onStart();
                        progress.setMessage(getResources().getString(R.string.loading));
                        progress.show();
                    }

                    @Override
                    public void onSuccess(JSONObject jsonResponse) {
                        try {
                            // Success opens the confirmation popup. The err_msg value is read, but
                            // only the failure branch displays it.
                            if (jsonResponse.getString(TAG_Status).equals("0")) {
                                String ErrorMsg = jsonResponse.getString(TAG_Error);

                                PopupDialog.ShowRegistrationConfirm(WithdrawActivity.this);

                            } else {
                                String ErrorMsg = jsonResponse.getString(TAG_Error);
                                PopupDialog.ShowDialogWithOk(WithdrawActivity.this, ErrorMsg, "Error");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {

                            e.printStackTrace();
                            Log.i("Withdraw Done", "Withdraw Done: " + e.toString());
                        }

                    }

                    @Override
                    public void onFailure(Throwable arg0, JSONObject arg1) {
                        super.onFailure(arg0, arg1);
                        PopupDialog.ShowDialogreturn(WithdrawActivity.this, "The withdrawal status could not be confirmed. Please check your wallet before trying again.", "Error");
                    }

                    @Override
                    public void onFailure(Throwable arg0, String arg1) {
                        super.onFailure(arg0, arg1);
                        PopupDialog.ShowDialogreturn(WithdrawActivity.this, "The withdrawal status could not be confirmed. Please check your wallet before trying again.", "Error");
                    }

                    @Override
                    public void onFinish() {
                        // called when request is finished
                        super.onFinish();
                        progress.dismiss();
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
                Log.i("Withdraw Done API", "Withdraw Done API: " + e.toString());
            }
        } else {
            PopupDialog.ShowDialogWithOk(WithdrawActivity.this, "Please fill up all fields", "Withdraw Submission Error");
        }

    }

    /**
     * Paired with reportActivityStop in onStop so that analytics sees each visible period of this
     * screen.
     */
    @Override
    public void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    /**
     * Orientation is set again on every resume: landscape for tablets, portrait otherwise.
     * Changing it can recreate the activity, which reruns onCreate and its request.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (Utility.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
