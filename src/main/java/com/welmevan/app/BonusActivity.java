/*
 * Shows a member's bonus list as a one-row pull-to-refresh list whose only item inflates a detail
 * layout and then loads the data. Each time that item is drawn or a refresh ends, the activity
 * fetches bonus data over HTTP when online, or reads the last saved copy when offline. A
 * successful response fills a WebView with an HTML banner, fills Headerlist with column titles and
 * arr_bonus_info with name/amount records, and saves the raw HTML and JSON in shared preferences
 * for later offline use. Both paths finish in tabletsetup, which rebuilds a two-column table from
 * those two shared lists.
 */
package com.welmevan.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.welmevan.app.comm.API_Config;
import com.welmevan.app.comm.RequestEngine;
import com.welmevan.app.misc.ISCitySharedPreferences;
import com.welmevan.app.misc.PopupDialog;
import com.welmevan.app.object.Bonus;
import com.welmevan.app.util.Utility;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.markupartist.android.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"deprecation"})
public class BonusActivity extends ActionBarActivity {

    // The value 0 is the same as the platform's landscape orientation constant, so passing it to
    // setRequestedOrientation locks tablets to landscape.
    private static final int SCREEN_ORIENTATION_LANDSCAPE = 0;
    private Toolbar parent;
    private View cView;
    private View vi;
    private String HeaderFont = "";
    private String urlPath;
    private ArrayList<String> Headerlist = new ArrayList<String>();
    private List<Bonus> arr_bonus_info;
    // bonus_Info is filled by the network parser and bonus_Info_Cache by the cache reader; each
    // record is a fresh object added to arr_bonus_info.
    protected Bonus bonus_Info,bonus_Info_Cache;
    private PullToRefreshListView listview;
    // Set true at the end of onCreate so that the first onResume skips the reconnect and colour
    // reload that onCreate has just done; onResume then clears it, so every later resume runs
    // them.
    boolean checker = false;
    boolean checkerLbl = false;

    private String MemberID,CompanyCode;
    API_Config config;

    // Keys read from the bonus response; the same header and detail arrays are stored as JSON
    // strings and parsed again with these keys when offline.
    private static final String TAG_Status = "err_id";
    private static final String TAG_TitleHeader = "label_desc";
    private static final String TAG_Error = "err_msg";

    private static final String TAG_Name = "bonus_name";
    private static final String TAG_BonusHeader = "bonus_header";
    private static final String TAG_BonusDetail = "bonus_details";
    private static final String TAG_Amt = "bonus_amt";

    private static final String TAG_HTML = "header_HTML";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before content is set, which is why it comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mainmenu);
        MainApplication application = (MainApplication) getApplication();

        // The returned tracker isn't kept; screen visits are reported through GoogleAnalytics in
        // onStart and onStop.
        application.getTracker(MainApplication.TrackerName.APP_TRACKER);
        SharedPreferences pref = ISCitySharedPreferences.getSharedPreferences(this);

        urlPath = Config.URLPATH;

        String HeaderBackground = pref.getString("HeaderBGColour", "");


        HeaderFont = pref.getString("HeaderFontColour", "");

        ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);
        LayoutInflater inflater = getLayoutInflater();
        cView = inflater.inflate(R.layout.nav_bar, null);

        // A missing or unparseable stored colour makes Color.parseColor throw; the catch keeps the
        // layout's default background.
        try {

            cView.setBackgroundColor(Color.parseColor(HeaderBackground));
        }
        catch (Exception ex){

            ex.printStackTrace();
        }

        getSupportActionBar().setCustomView(cView, lp);
        // The custom view's parent is the support Toolbar; zeroing its content insets lets the nav
        // bar span the full width instead of starting after the default inset.
        parent = (Toolbar) cView.getParent();
        parent.setContentInsetsAbsolute(0, 0);

        initnavbutton();

        listview = (PullToRefreshListView) findViewById(android.R.id.list);

        // The adapter has one item, and drawing that item is what triggers the first data load.
        listview.setAdapter(new EntryAdapter1(this));
        listview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh task does nothing in the background; the loading work runs in
                // onPostExecute on the UI thread.
                new GetDataTask().execute();
            }
        });

        checker = true;

    }

    @Override
    public void onResume() {

        // Tablets get landscape and phones get portrait, and this is reapplied on every resume.
        if(Utility.isTablet(this)){
            setRequestedOrientation(SCREEN_ORIENTATION_LANDSCAPE);
        }
        else {

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (!checker) {

            SharedPreferences pref = ISCitySharedPreferences.getSharedPreferences(this);
            String Conn_id = pref.getString("Conn_id", "");

            // Runs only on resumes after the first, to redo the connection call and pick up header
            // colours that may have changed while another screen was shown.
            ISCitySharedPreferences.CallConnectionAPI(urlPath, Conn_id, this, cView);

            String HeaderBackground = pref.getString("HeaderBGColour", "");
            HeaderFont = pref.getString("HeaderFontColour", "");

            try {
                cView.setBackgroundColor(Color.parseColor(HeaderBackground));
            }
            catch (Exception ex){

                ex.printStackTrace();
            }

        }
        checker = false;

        super.onResume();
    }

    // Wires the custom nav bar views that onCreate inflated, so it must run after setCustomView;
    // HeaderFont must already be loaded for the text colours to apply.
    private void initnavbutton() {

        TextView btn_nav_left = (TextView) findViewById(R.id.nav_back);
        TextView btn_nav_right = (TextView) findViewById(R.id.nav_done);
        TextView btn_nav_account = (TextView) findViewById(R.id.nav_account);
        btn_nav_account.setText(R.string.bonus);

        try {
            btn_nav_left.setTextColor(Color.parseColor(HeaderFont));
            btn_nav_right.setTextColor(Color.parseColor(HeaderFont));
            btn_nav_account.setTextColor(Color.parseColor(HeaderFont));
        }
        catch (Exception ex){

            ex.printStackTrace();
        }

        // Only the back control is shown; the right-hand button keeps its space but is hidden.
        btn_nav_right.setVisibility(View.INVISIBLE);
        btn_nav_left.setVisibility(View.VISIBLE);
        Button back = (Button) findViewById(R.id.nav_btn_back);

       back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    // The request is asynchronous, so this returns before any data arrives; the table is built
    // later in onFinish using the view passed in.
    private void CallBonusConnectionAPI(final View view) {

        SharedPreferences pref = ISCitySharedPreferences.getSharedPreferences(this);
        MemberID = pref.getString("MemberID", "");
        CompanyCode = pref.getString("CompanyCode", "");

        config = new API_Config();
        // The URL ends with the company code and member ID joined by a slash, so company "C1" and
        // member "42" give a path ending ".../C1/42".
        String reqURL = urlPath + config.API_URL_Bonus() + CompanyCode + "/" + MemberID;

        // One dialog per request; it is shown in onStart and dismissed in onFinish.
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

                    // The helper is set up for this activity before its editor is taken; all
                    // writes below go through that editor and are saved by the commit after the
                    // status check.
                    ISCitySharedPreferences.setSharedPreferences(BonusActivity.this);
                    SharedPreferences.Editor edit = ISCitySharedPreferences.getEditor();

                    try {

                        String status = jsonResponse.getString(TAG_Status);

                        // Status "0" means success; any other status shows err_msg in an OK
                        // dialog, and the lists keep their previous contents.
                        if (status.equals("0")) {

                            // The payload is parsed and cached only when Utility.checkVersion
                            // returns true for this response.
                            boolean CheckVersion = Utility.checkVersion(jsonResponse, BonusActivity.this);

                            if (CheckVersion) {

                                //getting html from json
                                String html = jsonResponse.getString(TAG_HTML);
                                // The raw HTML is cached so CallCacheBonus can show the same
                                // banner offline.
                                edit.putString("BonusHTMLJSON", html);

                                WebView webview=(WebView)findViewById(R.id.bonus_webview);
                                webview.loadData(html, "text/html", null);

                                // Getting Array of bonus headers.
                                JSONArray BonusHeader = jsonResponse.getJSONArray(TAG_BonusHeader);
                                edit.putString("BonusHeaderJSON",BonusHeader.toString());
                                // Cleared before refilling so titles from a previous load don't
                                // pile up; an element without label_desc is skipped and the loop
                                // carries on.
                                Headerlist.clear();
                                // looping through Records
                                for(int j = 0; j < BonusHeader.length(); j++){
                                    try {
                                        JSONObject c = BonusHeader.getJSONObject(j);

                                        String headertitle = c.getString(TAG_TitleHeader);

                                        Headerlist.add(headertitle);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // A new list replaces the old one, so the table shows only this
                                // response's records.
                                arr_bonus_info = new ArrayList<Bonus>();

                                // Getting Array of bonus.
                                JSONArray BonusDetails = jsonResponse.getJSONArray(TAG_BonusDetail);
                                edit.putString("BonusDetailsJSON", BonusDetails.toString());
                                // looping through Records
                                for(int i = 0; i < BonusDetails.length(); i++){
                                    // Each record is parsed in its own try, so one bad element is
                                    // dropped without losing the rest.
                                    try {
                                        bonus_Info = new Bonus();

                                        JSONObject c = BonusDetails.getJSONObject(i);

                                        // Storing items  in variables
                                        String Name = c.getString(TAG_Name);
                                        bonus_Info.setname(Name);

                                        String Amt = c.getString(TAG_Amt);
                                        bonus_Info.setamt(Amt);

                                        arr_bonus_info.add(bonus_Info);


                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        else {

                            String ErrorMsg = jsonResponse.getString(TAG_Error);

                            PopupDialog.ShowDialogWithOk(BonusActivity.this, ErrorMsg, "Error");

                        }
                        //Edit commit
                        edit.commit();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Only the base handler runs here; onFinish still rebuilds the table from whatever
                // the lists hold.
                @Override
                public void onFailure(Throwable error, JSONObject errorResponse) {

                    super.onFailure(error, errorResponse);
                }

                // The table is rebuilt before the progress dialog closes, so the user sees the new
                // rows when the dialog goes away.
                @Override
                public void onFinish() {
                    // Rebuilding happens here rather than in onSuccess so that it also runs after
                    // an error status or a failed request.
                    tabletsetup(view);
                    super.onFinish();
                    progress.dismiss();

                }

            });

        }
        catch (Exception e){

            e.printStackTrace();
        }


    }

    // Rebuilds Headerlist and arr_bonus_info from the strings saved by the last successful load; a
    // missing key falls back to "[]", which gives an empty list.
    private void  CallCacheBonus(){

        SharedPreferences pref = ISCitySharedPreferences.getSharedPreferences(this);

        String html = pref.getString("BonusHTMLJSON","");
        WebView webview=(WebView)findViewById(R.id.bonus_webview);
        webview.loadData(html, "text/html", null);

        try {

            // Getting array of bonus header.
            JSONArray headerArray = new JSONArray(pref.getString("BonusHeaderJSON", "[]"));
            // Unlike the network parser, a single try wraps the whole loop here, so a bad element
            // stops reading and keeps only the titles before it.
            Headerlist.clear();
            for (int j = 0; j < headerArray.length(); j++) {

                JSONObject jo = headerArray.getJSONObject(j);

                String headertitle = jo.getString(TAG_TitleHeader);

                Headerlist.add(headertitle);
            }
        } catch (JSONException e) {
           e.printStackTrace();
        }

        try {

            // Getting array of bonus details.
            JSONArray detailsArray = new JSONArray(pref.getString("BonusDetailsJSON", "[]"));
            // Records before a malformed element stay in the list; the loop ends at the first
            // element that fails to parse.
            arr_bonus_info = new ArrayList<Bonus>();
            // looping through details Records
            for (int j = 0; j < detailsArray.length(); j++) {

                JSONObject jo = detailsArray.getJSONObject(j);
                bonus_Info_Cache = new Bonus();

                // Storing items in variables
                String Name = jo.getString(TAG_Name);
                bonus_Info_Cache.setname(Name);

                String Amt = jo.getString(TAG_Amt);
                bonus_Info_Cache.setamt(Amt);

                arr_bonus_info.add(bonus_Info_Cache);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Draws the header row from the first two titles, then one row and a one-pixel divider per
    // record, all inside the bonus_tl table of the given detail view.
    private void tabletsetup(final View rootView){

        try {

            TableLayout tl = (TableLayout) rootView.findViewById(R.id.bonus_tl);
            // The table is emptied first, so repeated loads replace the rows instead of appending
            // to them.
            tl.removeAllViews();

            //initiate header
            TableRow trHeader = new TableRow(this);
            trHeader.setBackgroundColor(getResources().getColor(R.color.light_grey));

            trHeader.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            TextView lblheaderName = new TextView(this);
            // Needs at least two header titles; with fewer, get throws, the catch below runs, and
            // the table stays empty because it was already cleared.
            lblheaderName.setText(" " + Headerlist.get(0));
            lblheaderName.setGravity(Gravity.LEFT);
            TableRow.LayoutParams params;
            // Both columns use weight 2.0, so they split the spare width equally; the data rows
            // reuse these same params so their cells line up with the header.
            params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
                    TableRow.LayoutParams.WRAP_CONTENT, 2.0f);
            lblheaderName.setTextColor(getResources().getColor(R.color.black));
            lblheaderName.setLayoutParams(params);
            trHeader.addView(lblheaderName);

            TextView lblheaderAmt = new TextView(this);
            lblheaderAmt.setText(Headerlist.get(1));
            lblheaderAmt.setGravity(Gravity.LEFT);
            TableRow.LayoutParams params1;
            params1 = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
                    TableRow.LayoutParams.WRAP_CONTENT, 2.0f);
            lblheaderAmt.setLayoutParams(params1);
            lblheaderAmt.setTextColor(getResources().getColor(R.color.black));
            trHeader.addView(lblheaderAmt);

            tl.addView(trHeader, new TableLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            View view = new View(this);
            view.setBackgroundColor(getResources().getColor(R.color.light_grey));
            ViewGroup.LayoutParams paramsView = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 1);
            view.setLayoutParams(paramsView);

            tl.addView(view);

            // With no records only the header and its divider are drawn; if arr_bonus_info has
            // never been set, the loop throws and the catch keeps what was drawn so far.
            for (int x = 0; x < arr_bonus_info.size(); x++) {
                TableRow tr = new TableRow(this);
                tr.setBackgroundColor(Color.WHITE);
                // Ids are offset by the row index, so row 3 gets id 103 and its cells get id 203.
                tr.setId(100 + x);
                tr.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));

                TextView lblrecID = new TextView(this);
                lblrecID.setId(200 + x);
                lblrecID.setText(" " + arr_bonus_info.get(x).getname());
                lblrecID.setPadding(5, 5, 5, 5);
                lblrecID.setGravity(Gravity.LEFT);
                lblrecID.setLayoutParams(params);
                lblrecID.setTextColor(getResources().getColor(R.color.dark_grey));

                tr.addView(lblrecID);

                TextView lblrecName = new TextView(this);
                lblrecName.setId(200 + x);
                lblrecName.setText(arr_bonus_info.get(x).getamt());
                lblrecName.setPadding(5, 5, 5, 5);
                lblrecName.setGravity(Gravity.LEFT);
                lblrecName.setLayoutParams(params1);
                lblrecName.setTextColor(getResources().getColor(R.color.dark_grey));

                tr.addView(lblrecName);

                tl.addView(tr, new TableLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));

                View view1 = new View(this);
                view1.setBackgroundColor(getResources().getColor(R.color.light_grey));
                view1.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 1));

                tl.addView(view1);
            }
        }
        catch (Exception e){

            e.printStackTrace();
        }
    }
    // Reporting start and stop to Google Analytics lets it track how long this screen is visible.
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


    // A single-item adapter whose item is the whole bonus detail page: a WebView banner above a
    // table.
    public class EntryAdapter1 extends BaseAdapter {

        Context context;
        /**
         * One element, so getCount is 1 and the list shows exactly one row.
         */
        String[] data = {"1"};
        private LayoutInflater inflater = null;
        String type, html1;
        View view1;
        String[] header;

        public EntryAdapter1(Context context) {
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return data.length;
        }

        @Override
        public Object getItem(int position) {
            return data[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Loads data on every call, so each time the list redraws this row it starts a fetch or a
         * cache rebuild.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Stored in the activity field so GetDataTask can rebuild the table in the same row
            // view after a pull to refresh.
            vi = convertView;

            if (vi == null) {

                vi = inflater.inflate(R.layout.activity_bonus_detail, null);
            }
            try {

                SharedPreferences pref = ISCitySharedPreferences.getSharedPreferences(BonusActivity.this);
                MainApplication mainApp = (MainApplication) getApplicationContext();

                // Online uses the API; offline uses the cache only if a header array was saved
                // before; otherwise an alert asks the user to connect.
                if (Utility.checkInternetConnection(BonusActivity.this)) {

                    //connect to api here
                    CallBonusConnectionAPI(vi);
                } else if (pref.contains("BonusHeaderJSON")) {
                    //connect to cache here

                    CallCacheBonus();
                    // The cache read is synchronous, so the table can be rebuilt right away,
                    // unlike the network path, which rebuilds in onFinish.
                    tabletsetup(vi);
                } else {
                    mainApp.showAlertDialog(BonusActivity.this, "Internet Connection Error",
                            "Please connect to Internet connection", false);

                }
            }
            catch (Exception ex){

                ex.printStackTrace();
            }

            return vi;
        }

    }

    // The refresh work runs in onPostExecute on the UI thread, using the row view saved by
    // getView.
    private class GetDataTask extends AsyncTask<Void, Void, String[]> {

        @Override
        protected void onPostExecute(String[] result) {

            try {
                SharedPreferences pref = ISCitySharedPreferences.getSharedPreferences(BonusActivity.this);
                MainApplication mainApp = (MainApplication) getApplicationContext();

                if (Utility.checkInternetConnection(BonusActivity.this)) {

                    //connect to api here
                    CallBonusConnectionAPI(vi);
                } else if (pref.contains("BonusHeaderJSON")) {
                    //connect to cache here

                    CallCacheBonus();
                    tabletsetup(vi);

                } else {
                    mainApp.showAlertDialog(BonusActivity.this, "Internet Connection Error",
                            "Please connect to Internet connection", false);

                }

                // Called after the fetch has only been started, so the pull indicator closes
                // before network data arrives.
                listview.onRefreshComplete();
            }
            catch (Exception ex){

                ex.printStackTrace();

            }
        }

        @Override
        protected String[] doInBackground(Void... params) {
            // No background work; the refresh runs in onPostExecute.

            return null;
        }
    }
}
