/*
 * Shows a sponsor table for the signed-in member: a pull-to-refresh list holds one row whose view
 * carries a search box and a TableLayout. Each time that row is drawn, and on each
 * pull-to-refresh, the activity requests the sponsor list from the server when a connection check
 * passes, and otherwise rebuilds it from JSON cached in shared preferences. Results land in the
 * shared fields Headerlist and arr_sponsor_info, and tabletsetup then redraws the table from them.
 * The field vi carries the row view from the adapter to the network callbacks and the refresh
 * task. Header colours and the base URL come from shared preferences at creation, and again on
 * later resumes.
 */
package com.welmevan.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.welmevan.app.comm.API_Config;
import com.welmevan.app.comm.RequestEngine;
import com.welmevan.app.misc.ISCitySharedPreferences;
import com.welmevan.app.misc.PopupDialog;
import com.welmevan.app.object.SponsorList;
import com.welmevan.app.util.Utility;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.markupartist.android.widget.PullToRefreshListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SponsorActivity extends ActionBarActivity {

    /**
     * Pull-to-refresh list whose single adapter row holds the search field and the sponsor table.
     */
    PullToRefreshListView listview;
    /**
     * Scratch holders for the entry being parsed: sponsor_Info for network rows and
     * sponsor_Info_Cache for cached rows. Each new entry replaces the last one held.
     */
    protected SponsorList sponsor_Info, sponsor_Info_Cache;
    /**
     * Rows the table draws, one per downline entry. It stays null until the first successful load
     * or cache read, and each new load replaces it with a fresh list.
     */
    private List<SponsorList> arr_sponsor_info;
    API_Config config;
    /**
     * Colour string for the header text. onCreate reads it before initnavbutton applies it, and
     * later resumes read it again.
     */
    private String HeaderFont = "";
    /**
     * Column titles from the sponsor_header array. tabletsetup reads entries 0 to 3, so a load
     * needs at least four titles for the table to draw.
     */
    ArrayList<String> Headerlist = new ArrayList<String>();
    private Toolbar parent;
    private String MemberID, CompanyCode;
    View cView;
    /**
     * Last row view returned by getView. The search listener, the refresh task and the request
     * callbacks draw into it, so it must be set before any of them runs.
     */
    View vi;
    private String urlPath;
    /**
     * Set in onCreate so the first onResume after creation skips the reload. onResume then clears
     * it, so each later resume re-reads preferences and recolours the header.
     */
    boolean checker = false;

    private static final int SCREEN_ORIENTATION_LANDSCAPE = 0;
    /**
     * Keys at the top level of the server response: status code, error text, the sponsor block and
     * the column header array.
     */
    private static final String TAG_Status = "err_id";
    private static final String TAG_Error = "err_msg";
    private static final String TAG_Sponsor = "sponsor";
    private static final String TAG_SponsorHeader = "sponsor_header";
    private static final String TAG_TitleHeader = "label_desc";

    /**
     * Keys inside each entry of the sponsor data array. The cache keeps that raw array, so cached
     * entries are parsed with the same keys.
     */
    private static final String TAG_ID = "downline_member_id";
    private static final String TAG_Date = "downline_join_date";
    private static final String TAG_Name = "downline_name";
    private static final String TAG_PS = "downline_current_personal_bv";
    private static final String TAG_Sponsor_Data = "data";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature must be requested before super.onCreate and setContentView, or the
        // framework rejects it.
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        super.onCreate(savedInstanceState);

        MainApplication application = (MainApplication) getApplication();
        // Called for its side effect of getting the app tracker ready. The returned tracker is not
        // kept.
        application.getTracker(MainApplication.TrackerName.APP_TRACKER);

        // Get Link path
        SharedPreferences pref = ISCitySharedPreferences.getSharedPreferences(this);
        // Base server address that every request URL starts with. An empty default yields a URL
        // holding only the API path.
        urlPath = pref.getString("UrlPath", "");

        String HeaderBackground = pref.getString("HeaderBGColour", "");
        HeaderFont = pref.getString("HeaderFontColour", "");

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);

        // construct header layout
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);
        // Custom header view. Color.parseColor throws for an empty or malformed colour string, and
        // the catch then keeps the layout's own background.
        cView = getLayoutInflater().inflate(
                R.layout.nav_bar, null);
        try {
            cView.setBackgroundColor(Color.parseColor(HeaderBackground));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        getSupportActionBar().setCustomView(cView, lp);
        // setCustomView places cView inside the action bar's Toolbar. Zeroing that toolbar's
        // content insets lets the header span the full width.
        parent = (Toolbar) cView.getParent();
        parent.setContentInsetsAbsolute(0, 0);

        setContentView(R.layout.activity_mainmenu);

        // Runs after setContentView, because it looks up the header buttons by id.
        initnavbutton();

        listview = (PullToRefreshListView) findViewById(android.R.id.list);

        if (Utility.isTablet(this)) {
            // Lets views inside the list row, such as the search EditText, take focus before the
            // list itself on tablets.
            listview.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        }
        // The adapter's getView starts the first data load. Nothing else in onCreate fetches data.
        listview.setAdapter(new EntryAdapter1(this));

        listview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Do work to refresh the list here.
                new GetDataTask().execute();
            }
        });
        // Marks the activity as fresh so the onResume that follows creation skips the reload.
        checker = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Locks tablets to landscape and other devices to portrait on every resume.
        if (Utility.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Only a resume that does not follow onCreate gets here, for example a return from another
        // screen. It refreshes the base URL, calls the shared connection API with the stored
        // connection id and reapplies the header background.
        if (checker == false) {
            SharedPreferences pref = ISCitySharedPreferences.getSharedPreferences(this);
            // Get Link path
            urlPath = pref.getString("UrlPath", "");
            String Conn_id = pref.getString("Conn_id", "");
            ISCitySharedPreferences.CallConnectionAPI(urlPath, Conn_id, this, cView);
            String HeaderBackground = pref.getString("HeaderBGColour", "");
            HeaderFont = pref.getString("HeaderFontColour", "");
            try {
                cView.setBackgroundColor(Color.parseColor(HeaderBackground));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        checker = false;
    }

    /**
     * True only when an active network exists and reports itself connected. A null NetworkInfo
     * counts as offline.
     */
    protected boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Builds the sponsor URL and fetches the list, then redraws the table into the given view when
     * the request finishes. An empty textSearch asks for the full list and refreshes the cache,
     * while non-empty text asks for a search whose results are never cached.
     */
    private void CallSponsorConnectionAPI(final String textSearch, final View view) {
        if (!isOnline()) {
            // Internet Connection is not present
            MainApplication mainApp = (MainApplication) getApplicationContext();
            mainApp.showAlertDialog(this, "Internet Connection Error",
                    "Please connect to Internet connection", false);
        } else {
            // Get the data

            SharedPreferences pref = ISCitySharedPreferences.getSharedPreferences(this);
            // Member and company codes are re-read on every call, so a change in preferences takes
            // effect on the next request.
            MemberID = pref.getString("MemberID", "");
            CompanyCode = pref.getString("CompanyCode", "");

            config = new API_Config();
            String reqURL;
            // Full list: urlPath + sponsor path + "<company>/<member>". Search: urlPath + search
            // path + "<company>/<member>/<text>", where the text is already percent-encoded by the
            // caller.
            if (textSearch.equals("")) {
                reqURL = urlPath + config.API_URL_Sponsor() + CompanyCode + "/" + MemberID;
            } else {
                reqURL = urlPath + config.API_URL_SponsorSearch() + CompanyCode + "/" + MemberID + "/" + textSearch;
            }
            Log.d("SponsorActivity", "SponsorActivity:" + reqURL);
            // One dialog per request. onStart shows it and onFinish dismisses it.
            final ProgressDialog progress = new ProgressDialog(this);

            try {
                RequestEngine.RequestWithOperationPath(reqURL,
                        config.GET(), new JsonHttpResponseHandler() {
                            @Override
                            public void onStart() {
                                // Initiated the request
                                super.onStart();
                                progress.setMessage(getResources().getString(
                                        R.string.loading));
                                progress.show();
                            }

                            @Override
                            public void onSuccess(JSONObject jsonResponse) {
                                ISCitySharedPreferences.setSharedPreferences(SponsorActivity.this);
                                SharedPreferences.Editor edit = ISCitySharedPreferences.getEditor();
                                JSONObject jsonObject;

                                try {
                                    // An err_id of "0" means the request succeeded
                                    if (jsonResponse.getString(TAG_Status).equals("0")) {
                                        // When the version check fails, neither the headers nor
                                        // the rows change, but the preference edits are still
                                        // committed below.
                                        boolean CheckVersion = Utility.checkVersion(jsonResponse, SponsorActivity.this);
                                        if (CheckVersion) {

                                            // Column titles are read and cached only for the full
                                            // list. A search keeps the titles from the last full
                                            // load or cache read.
                                            if (textSearch.equals("")) {
                                                JSONArray SalesHeaderDetails = jsonResponse.getJSONArray(TAG_SponsorHeader);
                                                // save json result to cache
                                                edit.putString("SponsorHeaderJSON", SalesHeaderDetails.toString());
                                                // Cleared before refilling so repeated loads do not
                                                // add titles twice. An entry without label_desc is
                                                // skipped, which shifts the titles after it one
                                                // column left.
                                                Headerlist.clear();
                                                for (int j = 0; j < SalesHeaderDetails.length(); j++) {
                                                    try {
                                                        JSONObject salesheaderDetails = SalesHeaderDetails.getJSONObject(j);

                                                        String headertitle = salesheaderDetails.getString(TAG_TitleHeader);

                                                        //save to list
                                                        Headerlist.add(headertitle);

                                                    } catch (JSONException e1) {
                                                        e1.printStackTrace();
                                                    }
                                                }
                                            }

                                            // Getting JSON Array node
                                            arr_sponsor_info = new ArrayList<SponsorList>();
                                            // The sponsor field holds JSON inside a string, so it
                                            // is read as a string and parsed again before its data
                                            // array is taken.
                                            String SponsorDetails = jsonResponse.getString(TAG_Sponsor);
                                            jsonObject = new JSONObject(SponsorDetails);
                                            JSONArray jsonArray = jsonObject.getJSONArray(TAG_Sponsor_Data);
                                            if (textSearch.equals("")) {
                                                // Only the unsearched list is cached, so offline
                                                // reads always show the full list and never the last
                                                // search.
                                                edit.putString("SponsorDetailsJSON", jsonArray.toString());
                                            }
                                            for (int i = 0; i < jsonArray.length(); i++) {

                                                // A malformed entry is skipped by this inner catch,
                                                // so the rest of the rows still load.
                                                try {
                                                    // Add SponsorList object to ArrayList

                                                    sponsor_Info = new SponsorList();
                                                    JSONObject salesDetails = jsonArray.getJSONObject(i);

                                                    String Date = salesDetails.getString(TAG_Date);
                                                    sponsor_Info.setsponsor_date(Date);

                                                    String ID = salesDetails.getString(TAG_ID);
                                                    sponsor_Info.setsponsor_id(ID);

                                                    String Name = salesDetails.getString(TAG_Name);
                                                    sponsor_Info.setsponsor_name(Name);

                                                    String PS = salesDetails.getString(TAG_PS);
                                                    sponsor_Info.setsponsor_ps(PS);

                                                    arr_sponsor_info.add(sponsor_Info);
                                                } catch (JSONException e1) {
                                                    e1.printStackTrace();

                                                }
                                            }
                                        }
                                    } else {
                                        String ErrorMsg = jsonResponse.getString(TAG_Error);
                                        PopupDialog.ShowDialogWithOk(SponsorActivity.this, ErrorMsg, "Error");
                                    }

                                    // Runs after the success branch and the error branch alike. If
                                    // a JSONException is thrown before this line, nothing staged
                                    // in edit is committed.
                                    edit.commit();
                                } catch (JSONException ex) {
                                    ex.printStackTrace();
                                } catch (Exception ex1) {
                                    ex1.printStackTrace();
                                    Log.i("Sponsor", "Sponsor: " + ex1.toString());

                                }
                            }

                            @Override
                            public void onFailure(Throwable arg0, JSONObject arg1) {

                                super.onFailure(arg0, arg1);
                            }

                            // Runs after success or failure, so the table is redrawn either way.
                            // After a failure it redraws from whatever rows were already loaded.
                            @Override
                            public void onFinish() {
                                tabletsetup(view);
                                super.onFinish();
                                progress.dismiss();
                            }
                        });
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.i("Sponsor API", "Sponsor API: " + ex.toString());

            }
        }
    }

    /**
     * Offline fallback that rebuilds Headerlist and arr_sponsor_info from the JSON arrays cached
     * by the last full load. When isOnline reports a connection, it shows the connection alert and
     * leaves both fields unchanged.
     */
    private void CallCacheSponsor() {

        if (isOnline()) {
            // Internet Connection is present
            MainApplication mainApp = (MainApplication) getApplicationContext();
            mainApp.showAlertDialog(this, "Internet Connection Error",
                    "Please connect to Internet connection", false);
        } else {
            // Get the data
            SharedPreferences pref = ISCitySharedPreferences.getSharedPreferences(this);
            try {
                // A missing key reads as "[]", which gives no titles. A failure inside the header
                // loop keeps the titles added before it.
                JSONArray headerArray = new JSONArray(pref.getString("SponsorHeaderJSON", "[]"));
                Headerlist.clear();

                for (int j = 0; j < headerArray.length(); j++) {
                    JSONObject headerdetail = headerArray.getJSONObject(j);
                    String headertitle = headerdetail.getString(TAG_TitleHeader);
                    Headerlist.add(headertitle);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            try {
                // Unlike the network parse, one bad entry here ends the loop, so only the entries
                // before it are shown.
                JSONArray detailsArray = new JSONArray(pref.getString("SponsorDetailsJSON", "[]"));

                arr_sponsor_info = new ArrayList<SponsorList>();
                for (int j = 0; j < detailsArray.length(); j++) {
                    JSONObject jo = detailsArray.getJSONObject(j);
                    sponsor_Info_Cache = new SponsorList();
                    String Date = jo.getString(TAG_Date);
                    sponsor_Info_Cache.setsponsor_date(Date);

                    String ID = jo.getString(TAG_ID);
                    sponsor_Info_Cache.setsponsor_id(ID);

                    String Name = jo.getString(TAG_Name);
                    sponsor_Info_Cache.setsponsor_name(Name);

                    String PS = jo.getString(TAG_PS);
                    sponsor_Info_Cache.setsponsor_ps(PS);

                    arr_sponsor_info.add(sponsor_Info_Cache);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Pull-to-refresh handler. doInBackground does no work, and onPostExecute makes the same
     * online, cache or alert choice as getView, on the UI thread.
     */
    private class GetDataTask extends AsyncTask<Void, Void, String[]> {

        @Override
        protected String[] doInBackground(Void... params) {
            String[] mStrings = null;

            return mStrings;
        }

        @Override
        protected void onPostExecute(String[] result) {
            try {
                SharedPreferences pref = ISCitySharedPreferences.getSharedPreferences(SponsorActivity.this);

                MainApplication mainApp = (MainApplication) getApplicationContext();
                // Online: fetch the full list and let the request's onFinish redraw. Offline with
                // a cache: draw from the cache at once. Otherwise show the alert.
                if (Utility.checkInternetConnection(SponsorActivity.this)) {
                    CallSponsorConnectionAPI("", vi);

                } else if (pref.contains("SponsorHeaderJSON")) {
                    CallCacheSponsor();
                    tabletsetup(vi);
                } else {
                    mainApp.showAlertDialog(SponsorActivity.this, "Internet Connection Error",
                            "Please connect to Internet connection", false);
                }
                // Ends the pull spinner straight away. For the online path this happens before the
                // response arrives, and the progress dialog covers the wait.
                listview.onRefreshComplete();

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Adapter with exactly one item, so the list shows a single row: the search field and table
     * layout. Each call to getView for that row also starts a load.
     */
    public class EntryAdapter1 extends BaseAdapter {
        String[] data = {"1"};
        String[] header;
        Context context;
        private LayoutInflater inflater = null;
        View view1;
        String html1;
        String type;

        public EntryAdapter1(Context context) {
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Always 1, the length of data.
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Stores the row in the activity field vi, because the callbacks and the refresh task
            // later draw into it.
            vi = convertView;
            if (vi == null)
                vi = inflater.inflate(R.layout.activity_table_detail, null);

            final EditText edittext = (EditText) vi.findViewById(R.id.table_et_search);
            edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                        // Empty text on search reloads the full list and refreshes the cache.
                        // Non-empty text runs a search.
                        if (edittext.getText().length() > 0) {
                            // The text is percent-encoded as UTF-8, because it goes straight into the URL
                            // path. For example, "Ann Lee" is sent as "Ann%20Lee".
                            try {
                                // URLEncoder writes a space as "+" and a typed "+" as "%2B", so
                                // after the replace "a+b" becomes "a%2Bb". Only real spaces turn
                                // into %20.
                                CallSponsorConnectionAPI(URLEncoder.encode(edittext.getText().toString(), "UTF-8").replace("+", "%20"), vi);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        } else {
                            CallSponsorConnectionAPI("", vi);
                        }
                        // Only the search action is consumed. Other editor actions go on to the
                        // default handling.
                        handled = true;
                    }
                    return handled;
                }
            });

            try {
                SharedPreferences pref = ISCitySharedPreferences.getSharedPreferences(SponsorActivity.this);

                MainApplication mainApp = (MainApplication) getApplicationContext();
                // The same online, cache or alert choice as the refresh task. It runs on every
                // getView call, so each redraw of the row sends a new request.
                if (Utility.checkInternetConnection(SponsorActivity.this)) {
                    CallSponsorConnectionAPI("", vi);

                } else if (pref.contains("SponsorHeaderJSON")) {
                    CallCacheSponsor();
                    tabletsetup(vi);
                } else {
                    mainApp.showAlertDialog(SponsorActivity.this, "Internet Connection Error",
                            "Please connect to Internet connection", false);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return vi;
        }

    }

    /**
     * Sets up the header bar: the sponsor title, text colours from HeaderFont and a back button
     * that finishes the screen as the back key does. An invalid or empty colour string leaves the
     * layout's colours, and the catch skips every setTextColor after the first failure.
     */
    private void initnavbutton() {

        TextView btn_nav_left = (TextView) findViewById(R.id.nav_back);
        TextView btn_nav_right = (TextView) findViewById(R.id.nav_done);
        TextView btn_nav_account = (TextView) findViewById(R.id.nav_account);

        btn_nav_account.setText(R.string.sponsor);

        try {
            btn_nav_left.setTextColor(Color.parseColor(HeaderFont));
            btn_nav_right.setTextColor(Color.parseColor(HeaderFont));
            btn_nav_account.setTextColor(Color.parseColor(HeaderFont));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // INVISIBLE rather than GONE keeps the right button's space, so the centred title stays in
        // place.
        btn_nav_right.setVisibility(View.INVISIBLE);
        btn_nav_left.setVisibility(View.VISIBLE);

        //left hand top button
        Button back = (Button) findViewById(R.id.nav_btn_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Rebuilds the table from scratch: one grey header row with four titles, a 1 px divider, then
     * one white row plus divider per entry in arr_sponsor_info. Any exception stops the rebuild,
     * and the catch keeps the rows already added.
     */
    private void tabletsetup(View view2) {
        try {
            TableLayout tl = (TableLayout) view2.findViewById(R.id.table_tl);
            // Cleared first so each redraw replaces the old rows instead of adding to them. If
            // Headerlist has fewer than four titles, get throws below and the table stays empty.
            tl.removeAllViews();

            //Header
            TableRow trHeader = new TableRow(this);
            trHeader.setBackgroundColor(getResources().getColor(R.color.light_grey));
            trHeader.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            TextView lblheaderDate = new TextView(this);
            lblheaderDate.setText(" " + Headerlist.get(0));
            lblheaderDate.setGravity(Gravity.LEFT);

            // Column weights are 1.5, 1.5, 1.5 and 1, a total of 5.5. With zero widths, date, id
            // and name each get 1.5/5.5, about 27%, and the PS column 1/5.5, about 18%.
            ViewGroup.LayoutParams params = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, (float) 1.50);
            lblheaderDate.setTextColor(getResources().getColor(R.color.black));
            lblheaderDate.setLayoutParams(params);
            trHeader.addView(lblheaderDate);

            TextView lblheaderID = new TextView(this);
            lblheaderID.setText(Headerlist.get(1));
            lblheaderID.setGravity(Gravity.LEFT);

            // The header and the data cells share these parameter objects, so each column lines up
            // with its title.
            ViewGroup.LayoutParams params1 = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, (float) 1.50);
            ViewGroup.LayoutParams params2 = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, (float) 1);

            lblheaderID.setLayoutParams(params1);
            lblheaderID.setTextColor(getResources().getColor(R.color.black));
            trHeader.addView(lblheaderID);


            TextView lblheaderName = new TextView(this);
            lblheaderName.setText(Headerlist.get(2));
            lblheaderName.setGravity(Gravity.LEFT);

            lblheaderName.setLayoutParams(params1);
            lblheaderName.setTextColor(getResources().getColor(R.color.black));
            trHeader.addView(lblheaderName);

            TextView lblheaderBV = new TextView(this);
            lblheaderBV.setText(Headerlist.get(3));
            lblheaderBV.setGravity(Gravity.CENTER);

            lblheaderBV.setLayoutParams(params2);
            lblheaderBV.setTextColor(getResources().getColor(R.color.black));
            trHeader.addView(lblheaderBV);

            //-----------
            tl.addView(trHeader, new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            View view = new View(this);
            view.setBackgroundColor(getResources().getColor(R.color.light_grey));
            ViewGroup.LayoutParams paramsView = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            view.setLayoutParams(paramsView);
            tl.addView(view);

            // Entries draw in list order, which is the order the server or cache sent them. If
            // arr_sponsor_info is still null, size throws and only the header row and divider
            // remain.
            for (int x = 0; x < arr_sponsor_info.size(); x++) {
                //Add Row from Sponsor Detail
                TableRow tr = new TableRow(this);
                tr.setBackgroundColor(Color.WHITE);
                // Row ids are 100 plus the index and cell ids are 200 plus the index, so entry 3
                // gets row id 103 and cell ids 203.
                tr.setId(x + 100);
                tr.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                //Column 1
                TextView lblrecDate = new TextView(this);
                lblrecDate.setId(x + 200);
                lblrecDate.setText(" " + arr_sponsor_info.get(x).getsponsor_date());
                lblrecDate.setPadding(5, 5, 5, 5);
                lblrecDate.setGravity(Gravity.LEFT);
                lblrecDate.setLayoutParams(params);
                lblrecDate.setTextColor(getResources().getColor(R.color.dark_grey));

                tr.addView(lblrecDate);

                //Column 2
                TextView lblrecID = new TextView(this);
                lblrecID.setId(x + 200);
                lblrecID.setText(arr_sponsor_info.get(x).getsponsor_id());
                lblrecID.setPadding(5, 5, 5, 5);
                lblrecID.setGravity(Gravity.LEFT);
                lblrecID.setLayoutParams(params1);
                lblrecID.setTextColor(getResources().getColor(R.color.dark_grey));
                tr.addView(lblrecID);

                //Column 3
                TextView lblrecName = new TextView(this);
                lblrecName.setId(x + 200);
                lblrecName.setText(arr_sponsor_info.get(x).getsponsor_name());
                lblrecName.setPadding(5, 5, 5, 5);
                lblrecName.setGravity(Gravity.LEFT);
                lblrecName.setLayoutParams(params1);
                lblrecName.setTextColor(getResources().getColor(R.color.dark_grey));
                tr.addView(lblrecName);

                //Column 4
                TextView lblrecBV = new TextView(this);
                lblrecBV.setId(x + 200);
                lblrecBV.setText(arr_sponsor_info.get(x).getsponsor_ps());
                lblrecBV.setPadding(5, 5, 5, 5);
                lblrecBV.setGravity(Gravity.CENTER);
                lblrecBV.setLayoutParams(params2);
                lblrecBV.setTextColor(getResources().getColor(R.color.dark_grey));
                tr.addView(lblrecBV);

                tl.addView(tr, new TableLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                // A 1 px light grey line under each entry acts as the row separator.
                View view1 = new View(this);
                view1.setBackgroundColor(getResources().getColor(R.color.light_grey));
                view1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                tl.addView(view1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        // Pairs with reportActivityStop in onStop, so Analytics sees when this screen starts and
        // stops.
        super.onStart();
        // Report the activity start to Analytics
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Report the activity stop to Analytics
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }
}
