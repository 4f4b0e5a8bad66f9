/*
 * Runs a screen that moves an amount from a source wallet to a recipient under a chosen wallet
 * type. On creation it builds a custom header bar and fills a wallet-type picker from Wallet's
 * data. For the page itself it either fetches header and footer HTML from the server, replays HTML
 * cached in shared preferences, or warns that there is no connection. A transfer is two requests
 * in order: a confirm request, whose reply message the user must accept with Proceed, then a
 * submit request carrying the same form values. Both URLs are built from stored member details,
 * the form fields and the source wallet code that a successful page load saved into Wallet.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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

/**
 * Form values and account details live in fields so the confirm and submit steps, which run from
 * separate callbacks, can each refill and read them; both reread the form at the moment they run.
 */
public class TransferActivity extends ActionBarActivity {

    /**
     * The Toolbar that hosts the custom header view, found as that view's parent once the view is
     * set on the action bar.
     */
    private Toolbar parent;
    Boolean CheckBackBtn = false;
    /**
     * Read from shared preferences again in each request method, so a change there takes effect on
     * the next request.
     */
    String MemberID, CompanyCode;
    /**
     * Base server address from preferences that begins every request URL; when nothing is stored
     * it is empty and URLs start with the API path alone.
     */
    private String urlPath;
    /**
     * Colour string for the header texts; if it is empty or not a colour, Color.parseColor throws
     * and the texts keep their layout colours.
     */
    String HeaderFont = "";
    /**
     * Counts wallet codes added to the picker list, and while it is zero SpinnerCall adds an empty
     * first entry; it is only changed in SpinnerCall and is not reset.
     */
    int Count = 0;
    ArrayList<HashMap<String, String>> mylistData = new ArrayList<HashMap<String, String>>();
    API_Config config;
    /**
     * Form values captured by CallConfirmAPI and again by TransferDone; Type is read from the
     * wallet TextView that the picker fills.
     */
    String WalletCode, PIN, To, Amount, Type;
    /**
     * Picker entries, indexed by spinner position in the selection listener.
     */
    String[] walletType;
    Spinner spinnerPack;
    /**
     * JSON keys: the two page-HTML keys in the load reply, the key holding HTML inside each footer
     * item, and the status and message keys read from every reply, where err_id "0" is the branch
     * treated as success.
     */
    private static final String TAG_HTML_Header = "Transfer_HTML_header";
    private static final String TAG_HTML_Footer = "Transfer_HTML_footer";
    private static final String TAG_HTML_Text = "wysiHTML_text";
    private static final String TAG_Status = "err_id";
    private static final String TAG_Error = "err_msg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this runs ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        super.onCreate(savedInstanceState);

        //Tracker
        ((MainApplication) this.getApplication()).getTracker(MainApplication.TrackerName.APP_TRACKER);

        // Source wallet code passed in by the caller; it goes into the page-load URL and is saved
        // into Wallet only when that load succeeds.
        WalletCode = getIntent().getStringExtra("WalletCode"); // Wallet Code
        Log.d("walletcode", "walletcode"+WalletCode);

        SharedPreferences pref = ISCitySharedPreferences.getSharedPreferences(this);
        urlPath = pref.getString("UrlPath", "");

        String HeaderBackground = pref.getString("HeaderBGColour", "");
        HeaderFont = pref.getString("HeaderFontColour", "");

        //Navigation Bar
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);

        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        View cView = getLayoutInflater().inflate(R.layout.nav_bar, null);
        try {
            // parseColor throws on an empty or malformed string, such as when no header colour is
            // stored; the catch keeps the layout's own background.
            cView.setBackgroundColor(Color.parseColor(HeaderBackground));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        getSupportActionBar().setCustomView(cView, lp);
        // The custom view's parent is the support Toolbar only after setCustomView; clearing its
        // insets lets the header span the full bar width.
        parent = (Toolbar) cView.getParent();
        parent.setContentInsetsAbsolute(0, 0);

        // Content must be set before initnavbutton and SpinnerCall, since both look up views by
        // id.
        setContentView(R.layout.activity_transfer);
        initnavbutton();

        // Connection Detector
        MainApplication mainApp = (MainApplication) getApplicationContext();
        // Three outcomes: online fetches fresh HTML and caches it, offline with a cached header
        // replays the cache, otherwise an alert is shown; a cached footer alone does not count.
        if (Utility.checkInternetConnection(this)) {
            GetTransferAPI();
        } else if (pref.contains("TransferHTMLHeaderJSON")) {
            CallCacheTransfer();
        } else {
            mainApp.showAlertDialog(this, "Internet Connection Error",
                    "Please connect to Internet connection", false);
        }

        // The picker is set up in every case, because it reads wallet data already held by Wallet
        // rather than the network.
        SpinnerCall();
    }


    //Navigation Button Setting
    private void initnavbutton() {

        // The left header text reads Cancel, and the button over it just goes back without sending
        // the form.
        TextView btn_nav_left = (TextView) findViewById(R.id.nav_back);
        btn_nav_left.setText("Cancel");
        TextView title = (TextView) findViewById(R.id.nav_account);
        title.setText("Transfer");
        ImageView view = (ImageView) findViewById(R.id.nav_iv);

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

        // Colour is applied before the listener inside the same try, so a bad HeaderFont value
        // leaves this text without a click listener, while the image below still opens the prompt.
        try {
            TextView btn_nav_Right = (TextView) findViewById(R.id.nav_done);
            btn_nav_Right.setVisibility(View.VISIBLE);
            btn_nav_Right.setTextColor(Color.parseColor(HeaderFont));
            btn_nav_Right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Connection Detector
                    MainApplication mainApp = (MainApplication) getApplicationContext();

                    // Connection is checked again at tap time, since the state seen in onCreate
                    // may have changed; the prompt only appears when online.
                    if (!mainApp.isConnectingToInternet()) {
                        mainApp.showAlertDialog(TransferActivity.this, "Internet Connection Error",
                                "Please connect to Internet connection to do the Transfer", false);
                    } else {
                        AlertDialog.Builder alertbox = new AlertDialog.Builder(TransferActivity.this);
                        alertbox.setMessage("Do you want to proceed?");
                        alertbox.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        // Only Confirm starts the request chain; Cancel just
                                        // closes the prompt.
                                        CallConfirmAPI();
                            }
                        });

                        alertbox.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                                arg0.cancel();
                            }
                        });
                        alertbox.show();
                    }
                }

            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Second entry point with the same connection check and prompt as the right text above.
        ImageView iv_nav_right = (ImageView) findViewById(R.id.nav_iv_right);
        iv_nav_right.setVisibility(View.VISIBLE);
        iv_nav_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connection Detector
                MainApplication mainApp = (MainApplication) getApplicationContext();
                if (!mainApp.isConnectingToInternet()) {
                    mainApp.showAlertDialog(TransferActivity.this, "Internet Connection Error",
                            "Please connect to Internet connection to do the Transfer", false);
                } else {
                    AlertDialog.Builder alertbox = new AlertDialog.Builder(TransferActivity.this);
                    alertbox.setMessage("Do you want to proceed?");
                    alertbox.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface arg0, int arg1) {
                                    CallConfirmAPI();
                        }
                    });

                    alertbox.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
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
     * First step of a transfer: checks the form, sends the confirm request, and on success shows
     * the server's message with a Proceed button that starts TransferDone.
     */
    private void CallConfirmAPI() {
        // Get account info
        SharedPreferences pref = ISCitySharedPreferences.getSharedPreferences(this);
        MemberID = pref.getString("MemberID", "");
        CompanyCode = pref.getString("CompanyCode", "");

        // Form input
        EditText pin = (EditText) findViewById(R.id.transfer_et_pin);
        PIN = pin.getText().toString();
        EditText to = (EditText) findViewById(R.id.transfer_et_to);
        To = to.getText().toString();
        EditText amount = (EditText) findViewById(R.id.transfer_et_amount);
        Amount = amount.getText().toString();
        TextView type = (TextView) findViewById(R.id.transfer_et_wallet);
        Type = type.getText().toString();
        // Connection id stored in preferences; an empty value leaves an empty path segment.
        String Conn_id = pref.getString("Conn_id","");
        config = new API_Config();
        // All four fields must be non-empty; otherwise only the fill-up message shows and no
        // request is made.
        if (To.length() > 0 && Amount.length() > 0 && Type.length() > 0 && PIN.length() > 0) {
            // Uri.encode escapes reserved characters so a slash or space in user input stays
            // inside its own path segment, for example an amount of 10/5 becomes 10%2F5.
            String pinSegment = Uri.encode(PIN);
            // Segment order is connection id, company, member, recipient, source wallet, wallet
            // type, amount, PIN; the source wallet is read from Wallet, where a successful page
            // load put it.
            String reqURL = urlPath + config.API_URL_WalletTransferConfirm() + Conn_id + "/" + CompanyCode + "/" + MemberID + "/" + Uri.encode(To) + "/" + Wallet.getwallet_transfer_from() + "/" + Uri.encode(Type) + "/" + Uri.encode(Amount) + "/" + pinSegment;
            // The PIN is left out of the log
            Log.i("transferURL", "Screen transferURL : " + reqURL.substring(0, reqURL.length() - pinSegment.length()));
            // One dialog per request, shown in onStart and dismissed in onFinish, which the
            // handler calls after either success or failure.
            final ProgressDialog progress = new ProgressDialog(this);
            try {
                RequestEngine.RequestWithOperationPath(reqURL, config.GET(), new JsonHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        progress.setMessage(getResources().getString(R.string.loading));
                        progress.show();
                    }

                    @Override
                    public void onSuccess(JSONObject jsonResponse) {
                        try {
                            Log.d("JSON", "JSON"+jsonResponse);

                            // err_id "0" leads to the Proceed prompt with err_msg as its text; any
                            // other value shows err_msg as an error and the transfer stops here.
                            if (jsonResponse.getString(TAG_Status).equals("0")) {
                                String ErrorMsg = jsonResponse.getString(TAG_Error);

                                AlertDialog.Builder alertbox = new AlertDialog.Builder(TransferActivity.this);
                                alertbox.setMessage(ErrorMsg);
                                alertbox.setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        // Proceed rereads the form, so edits made while the prompt
                                        // is open go into the submit request.
                                        TransferDone();
                                    }
                                });

                                alertbox.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        arg0.cancel();
                                    }
                                });
                                alertbox.show();
                            } else {
                                String ErrorMsg = jsonResponse.getString(TAG_Error);
                                PopupDialog.ShowDialogWithOk(TransferActivity.this, ErrorMsg, "Error");
                            }

                        } catch (JSONException e) {
                            // A reply lacking err_id or err_msg throws and lands here, and nothing
                            // is shown beyond the progress dialog closing.
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.i("Transfer Done", "Transfer Done: " + e.toString());
                        }
                    }

                    @Override
                    public void onFailure(Throwable arg0, JSONObject arg1) {
                        super.onFailure(arg0, arg1);
                        // Both failure overloads show the same message; which one runs depends on
                        // whether the error body parsed as JSON.
                        PopupDialog.ShowDialogreturn(TransferActivity.this, "Unable to reach the server. Please try again.", "Error");
                    }

                    @Override
                    public void onFailure(Throwable arg0, String arg1) {
                        super.onFailure(arg0, arg1);
                        PopupDialog.ShowDialogreturn(TransferActivity.this, "Unable to reach the server. Please try again.", "Error");
                    }


                    @Override
                    public void onFinish() {
                        super.onFinish();
                        progress.dismiss();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                Log.i("Transfer Done API", "Transfer Done API: " + e.toString());
            }
        }
        else {
            PopupDialog.ShowDialogWithOk(TransferActivity.this, "Please fill up all fields", "Transfer Submission Error");
        }
    }

    /**
     * Loads the page HTML for WalletCode, shows it, caches it for offline use, and records
     * WalletCode in Wallet as the transfer source.
     */
    private void GetTransferAPI() {
        // Get account info
        SharedPreferences pref = ISCitySharedPreferences.getSharedPreferences(this);
        MemberID = pref.getString("MemberID", "");
        CompanyCode = pref.getString("CompanyCode", "");

        config = new API_Config();
        Log.i("walletcodeTRAN", "walletcode : " + WalletCode);
        // URL is base, API path, company, member and wallet code; unlike the transfer URLs, no
        // segment here is encoded.
        String reqURL = urlPath + config.API_URL_WalletTransfer() + CompanyCode + "/" + MemberID + "/" + WalletCode ;
        final ProgressDialog progress = new ProgressDialog(this);
        try {
            RequestEngine.RequestWithOperationPath(reqURL, config.GET(), new JsonHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    progress.setMessage(getResources().getString(R.string.loading));
                    progress.show();
                }

                @Override
                public void onSuccess(JSONObject jsonResponse) {
                    ISCitySharedPreferences.setSharedPreferences(TransferActivity.this);
                    // Edits made through this editor are only saved by the commit below.
                    SharedPreferences.Editor edit = ISCitySharedPreferences.getEditor();
                    try {

                        if (jsonResponse.getString(TAG_Status).equals("0")) {
                            String HTML_Header = jsonResponse.getString(TAG_HTML_Header);
                            WebView TopUpWebView = (WebView) findViewById(R.id.transfer_webview_header);
                            TopUpWebView.loadData(HTML_Header, "text/html", null);
                            // The header is wrapped as a one-item array of objects under the
                            // wysiHTML_text key, the same shape as the footer array, so
                            // CallCacheTransfer parses both with one loop.
                            edit.putString("TransferHTMLHeaderJSON", new JSONArray().put(new JSONObject().put(TAG_HTML_Text, HTML_Header)).toString());

                            // Set only on this success branch; the confirm and submit URLs read it
                            // back, so on the cache path they use whatever Wallet held before.
                            Wallet.setwallet_transfer_from(WalletCode);
                                Log.d("testhtml", "testhtml"+WalletCode);

                            // The footer arrives as an array of objects, each with HTML under
                            // wysiHTML_text, and is stored unchanged.
                            JSONArray HTML_Footer = jsonResponse.getJSONArray(TAG_HTML_Footer);
                            edit.putString("TransferHTMLFooterJSON", HTML_Footer.toString());
                            // Every item loads into the same footer WebView, so the last item is
                            // what stays shown; an item that fails to parse is skipped and the
                            // loop goes on.
                            for (int i = 0; i < HTML_Footer.length(); i++) {
                                try {
                                    String html = HTML_Footer.getJSONObject(i)
                                            .getString(TAG_HTML_Text);
                                    WebView addwebview = (WebView) findViewById(R.id.transfer_webview_footer);
                                    addwebview.loadData(html, "text/html", null);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        } else {
                            String ErrorMsg = jsonResponse.getString(TAG_Error);
                            PopupDialog.ShowDialogWithOk(TransferActivity.this, ErrorMsg, "Error");
                        }
                        // Commit runs on both branches, though only the success branch put values;
                        // a JSON error earlier in the success branch skips it, so a partial reply
                        // writes no cache.
                        edit.commit();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i("Transfer", "Transfer: " + e.toString());
                    }
                }

                // On failure only the base handling runs; the progress dialog still closes in
                // onFinish.
                @Override
                public void onFailure(Throwable arg0, JSONObject arg1) {
                    super.onFailure(arg0, arg1);
                }


                @Override
                public void onFinish() {
                    super.onFinish();
                    progress.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("Transfer API", "Transfer API: " + e.toString());
        }
    }

    /**
     * Replays the cached header and footer into their WebViews when offline; a missing key parses
     * as an empty array and loads nothing.
     */
    private void CallCacheTransfer() {
        SharedPreferences pref = ISCitySharedPreferences.getSharedPreferences(this);

        try {
            // The stored header is the one-item array built in GetTransferAPI, so this loop runs
            // once.
            JSONArray headerArray = new JSONArray(pref.getString("TransferHTMLHeaderJSON", "[]"));

            for (int j = 0; j < headerArray.length(); j++) {
                String html = headerArray.getJSONObject(j)
                        .getString(TAG_HTML_Text);
                WebView TopUpWebView = (WebView) findViewById(R.id.transfer_webview_header);
                TopUpWebView.loadData(html, "text/html", null);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // Separate try blocks mean a bad header cache does not stop the footer from loading.
        try {
            JSONArray headerArray = new JSONArray(pref.getString("TransferHTMLFooterJSON", "[]"));

            for (int j = 0; j < headerArray.length(); j++) {
                String html = headerArray.getJSONObject(j)
                        .getString(TAG_HTML_Text);
                WebView TopUpWebView = (WebView) findViewById(R.id.transfer_webview_footer);
                // As with the live load, each footer item replaces the previous one in the same
                // WebView.
                TopUpWebView.loadData(html, "text/html", null);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();

        }
    }

    /**
     * Second step, reached only from the Proceed button: sends the same segments to the submit
     * path and, on err_id "0", shows the confirmation popup.
     */
    private void TransferDone() {
        // Get account info
        SharedPreferences pref = ISCitySharedPreferences.getSharedPreferences(this);
        MemberID = pref.getString("MemberID", "");
        CompanyCode = pref.getString("CompanyCode", "");

        // Form input
        EditText pin = (EditText) findViewById(R.id.transfer_et_pin);
        PIN = pin.getText().toString();
        EditText to = (EditText) findViewById(R.id.transfer_et_to);
        To = to.getText().toString();
        EditText amount = (EditText) findViewById(R.id.transfer_et_amount);
        Amount = amount.getText().toString();
        TextView type = (TextView) findViewById(R.id.transfer_et_wallet);
        Type = type.getText().toString();
        String Conn_id = pref.getString("Conn_id","");
        config = new API_Config();
        // Only recipient, amount and wallet type are required here; an empty PIN is still sent, as
        // an empty last segment.
        if (To.length() > 0 && Amount.length() > 0 && Type.length() > 0) {
            String pinSegment = Uri.encode(PIN);
            // Same segment order as the confirm URL, differing only in the API path.
            String reqURL = urlPath + config.API_URL_WalletTransferSubmit() + Conn_id + "/" + CompanyCode + "/" + MemberID + "/" + Uri.encode(To) + "/" + Wallet.getwallet_transfer_from() + "/" + Uri.encode(Type) + "/" + Uri.encode(Amount) + "/" + pinSegment;
            // The PIN is left out of the log
            Log.i("transferURL", "Screen transferURL : " + reqURL.substring(0, reqURL.length() - pinSegment.length()));
            final ProgressDialog progress = new ProgressDialog(this);
            try {
                RequestEngine.RequestWithOperationPath(reqURL, config.GET(), new JsonHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        progress.setMessage(getResources().getString(R.string.loading));
                        progress.show();
                    }

                    @Override
                    public void onSuccess(JSONObject jsonResponse) {
                        try {

                            if (jsonResponse.getString(TAG_Status).equals("0")) {
                                String SuccessMsg = jsonResponse.getString(TAG_Error);

                                // On err_id "0" the confirmation popup ends the flow; other values
                                // show err_msg as an error.
                                PopupDialog.ShowRegistrationConfirm(TransferActivity.this);
                            } else {
                                String ErrorMsg = jsonResponse.getString(TAG_Error);
                                PopupDialog.ShowDialogWithOk(TransferActivity.this, ErrorMsg, "Error");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.i("Transfer Done", "Transfer Done: " + e.toString());
                        }
                    }

                    @Override
                    public void onFailure(Throwable arg0, JSONObject arg1) {
                        super.onFailure(arg0, arg1);
                        // A failure here leaves it unknown whether the submit was applied, so the
                        // message points to the transaction history rather than a plain retry.
                        PopupDialog.ShowDialogreturn(TransferActivity.this, "Unable to confirm the transfer result. Please check your transaction history before trying again.", "Transfer Error");
                    }

                    @Override
                    public void onFailure(Throwable arg0, String arg1) {
                        super.onFailure(arg0, arg1);
                        PopupDialog.ShowDialogreturn(TransferActivity.this, "Unable to confirm the transfer result. Please check your transaction history before trying again.", "Transfer Error");
                    }


                    @Override
                    public void onFinish() {
                        super.onFinish();
                        progress.dismiss();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                Log.i("Transfer Done API", "Transfer Done API: " + e.toString());
            }
        }
        else {
            PopupDialog.ShowDialogWithOk(TransferActivity.this, "Please fill up all fields", "Transfer Submission Error");
        }
    }

    /**
     * Builds the wallet-type picker from Wallet's data and ties it to the wallet TextView that the
     * form reads.
     */
    private void SpinnerCall() {

        TextView WalletType = (TextView) findViewById(R.id.transfer_et_wallet);
        WalletType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the TextView opens the spinner's list, and the keyboard is hidden so it
                // does not cover the list.
                spinnerPack.performClick();
                // To Hide the keyboard
                Utility.hideKeybord(TransferActivity.this);
            }
        });

        // Replaces the field's empty list with Wallet's data, where each map is read for its Code
        // key.
        mylistData = Wallet.getWalletData();

        ArrayList<String> myWalletlist = new ArrayList<String>();
        // Collects each distinct Code value, matching the key case-insensitively, after one empty
        // entry added before the first code; codes A, B, A give an empty string, A, B, and with no
        // codes the list stays empty.
        for (HashMap<String, String> map : mylistData) {
            for (Map.Entry<String, String> mapEntry : map.entrySet()) {
                if (mapEntry.getKey().equalsIgnoreCase("Code")) {
                    if (Count == 0) {
                        myWalletlist.add("");
                    }
                    if (!myWalletlist.contains(mapEntry.getValue())){
                        myWalletlist.add(mapEntry.getValue());
                        Count ++;
                    }
                }
            }

        }
        walletType = new String[myWalletlist.size()];
        // toArray fills the presized array and returns it.
        walletType = myWalletlist.toArray(walletType);
        spinnerPack = (Spinner) findViewById(R.id.transfer_sp_wallet);
        ArrayAdapter<String> adapterPack = new ArrayAdapter<String>(this, R.layout.spinner_layout, walletType);
        spinnerPack.setAdapter(adapterPack);
        spinnerPack.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0,
                                       View arg1, int arg2, long arg3) {

                // The chosen entry is copied into the TextView; picking the empty first entry
                // clears it, so the form check then reports empty fields.
                int position = spinnerPack.getSelectedItemPosition();
                WalletType.setText(walletType[position]);
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Start and stop reports are paired across onStart and onStop so analytics see while the
        // screen is visible.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Orientation is set again on every resume: landscape on tablets, portrait otherwise.
        if (Utility.isTablet(this))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
