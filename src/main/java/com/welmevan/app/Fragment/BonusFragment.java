/*
 * Shows a member's bonus summary as an HTML header plus a two-column table of bonus names and
 * amounts. The list has a single row, and drawing it triggers the load: online it calls the bonus
 * API, offline it rebuilds from cached JSON if a header was cached, otherwise it alerts. The
 * network path caches the HTML, header and detail JSON in shared preferences, and CallCacheBonus
 * reads the same keys back. Either loader fills Headerlist and arr_bonus_info, which tabletsetup
 * then turns into rows. Pull-to-refresh repeats that same choice from GetDataTask, aiming at the
 * last row view kept in vi.
 */
package com.welmevan.app.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.welmevan.app.MainApplication;
import com.welmevan.app.R;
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

public class BonusFragment extends Fragment {
	private String HeaderFont="";
	/**
	 * Column titles in response order; tabletsetup reads only indices 0 and 1.
	 */
	private ArrayList<String> Headerlist = new ArrayList<String>();
	/**
	 * Null until the first load; each load replaces it with a new list.
	 */
	private List<Bonus> arr_bonus_info;
	protected Bonus bonus_Info, bonus_Info_Cache;
	boolean checker = false;
	boolean checkerLbl = false;
	/**
	 * Response keys; an err_id of "0" means success, anything else comes with err_msg.
	 */
	private static final String TAG_Status = "err_id";
	private static final String TAG_Error = "err_msg";
	private static final String TAG_Name = "bonus_name";
	private static final String TAG_Amt = "bonus_amt";
	private static final String TAG_HTML = "header_HTML";
	private static final String TAG_BonusDetail = "bonus_details";
	private static final String TAG_BonusHeader = "bonus_header";
	private static final String TAG_TitleHeader = "label_desc";
	private Toolbar parent;

	private String MemberID;
    private String CompanyCode;
    private String urlPath;
    API_Config config;

	private PullToRefreshListView listview;
	/**
	 * vi is the row view most recently returned by getView, also used as the target when
	 * refreshing.
	 */
	private View rootView, vi;
	/**
	 * Same value as the platform's landscape constant; used to lock tablets to landscape.
	 */
	private static final int SCREEN_ORIENTATION_LANDSCAPE = 0x00000000;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(
                R.layout.activity_mainmenu, container, false);
        
        SharedPreferences pref = ISCitySharedPreferences.getSharedPreferences(getActivity());
        // Base address put before every API path; it defaults to empty.
        urlPath = pref.getString("UrlPath", "");
        pref.getString("HeaderBGColour", "");
        HeaderFont = pref.getString("HeaderFontColour", "");

        listview = (PullToRefreshListView) rootView.findViewById(android.R.id.list);
        // The adapter has one row, and building that row starts the first load.
        listview.setAdapter(new EntryAdapter1(getActivity()));      
        listview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Do work to refresh the list here.
                new GetDataTask().execute();
            }
        });
        
        checker = true;
        return rootView;
    }
    
    @Override
    public void onResume() {
    	// Applied on every resume: landscape for tablets, portrait otherwise.
    	if (Utility.isTablet(getActivity())) {
			getActivity().setRequestedOrientation( SCREEN_ORIENTATION_LANDSCAPE );
		} else {
			getActivity().setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
		}
    	
    	checker = false;
    	super.onResume();
    }
   
    /**
     * doInBackground does nothing, so all the refresh work runs in onPostExecute on the main
     * thread.
     */
    private class GetDataTask extends AsyncTask<Void, Void, String[]> {
    	
		@Override
		protected void onPostExecute(String[] result) {

			try {
				// Update based on existing data if connection failed.
				SharedPreferences  pref = ISCitySharedPreferences.getSharedPreferences(getActivity());
		    	
		    	MainApplication app = (MainApplication) getActivity().getApplicationContext();
		    	// Same three-way choice as getView: network when online, cache when offline with a
		    	// cached header, otherwise an alert.
		    	if(Utility.checkInternetConnection(getActivity())){
					CallBonusConnectionAPI(vi);
				}else {
					if(pref.contains("BonusHeaderJSON")){
						CallCacheBonus();
						tabletsetup(vi);
					} else {
						app.showAlertDialog(getActivity(), "Internet Connection Error", "Please connect to Internet connection", false);
				}
	
				}
				// Call onRefreshComplete when the list has been refreshed.
	            listview.onRefreshComplete();
				
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		@Override
		protected String[] doInBackground(Void... params) {
			return null;
		}
	}
    
    // Downloads the bonus data and caches it in the shared preferences
	private void CallBonusConnectionAPI(View view) {
		// Member and company codes come from preferences and default to empty.
		SharedPreferences pref = ISCitySharedPreferences.getSharedPreferences(getActivity());
		MemberID = pref.getString("MemberID", "");
		CompanyCode = pref.getString("CompanyCode", "");

		config = new API_Config();

		// For example, company "C1" and member "M9" give a URL ending in the bonus path followed
		// by "C1/M9".
		String reqURL = urlPath + config.API_URL_Bonus() + CompanyCode + "/" + MemberID;
		// Shown in onStart and dismissed in onFinish, so it covers the whole request.
		final ProgressDialog progress = new ProgressDialog(getActivity());
		try {
			RequestEngine.RequestWithOperationPath(reqURL, config.GET(), new JsonHttpResponseHandler(){

				@Override
				public void onStart() {
					super.onStart();
					progress.setMessage(getResources().getString(R.string.loading));
					progress.show();
				}
				
				@Override
				public void onSuccess(JSONObject jsonResponse) {
					
					ISCitySharedPreferences.setSharedPreferences(getActivity());
					// Edits collect here and are committed once after the success or error branch.
					SharedPreferences.Editor  edit = ISCitySharedPreferences.getEditor();
					
					try {
						String status = jsonResponse.getString(TAG_Status);
						if(status.equals("0"))
						{
							// When the version check fails, nothing is parsed or cached; onFinish
							// then draws the table from whatever data was held before.
							boolean CheckVersion = Utility.checkVersion(jsonResponse, getActivity());
							if(CheckVersion)
							{
								String html = jsonResponse.getString(TAG_HTML);
								edit.putString("BonusHTMLJSON", html);
								WebView webview = (WebView) rootView.findViewById(R.id.bonus_webview);
								webview.loadData(html, "text/html", null);

								JSONArray BonusHeader = jsonResponse.getJSONArray(TAG_BonusHeader);
								edit.putString("BonusHeaderJSON", BonusHeader.toString());
								// Headerlist is cleared first, so indices 0 and 1 hold the
								// titles of the latest response.
								Headerlist.clear();
								// A header entry without label_desc is skipped, so later titles
								// move down one index.
								for(int j=0; j <BonusHeader.length();j++){
									try {
										JSONObject performanceHeader = BonusHeader.getJSONObject(j);
					  		            String headertitle = performanceHeader.getString(TAG_TitleHeader);
					  		            Headerlist.add(headertitle);
									} catch (JSONException e){
										e.printStackTrace();
									}
								}

								arr_bonus_info = new ArrayList<Bonus>();
								
								JSONArray BonusDetails = jsonResponse.getJSONArray(TAG_BonusDetail);
								edit.putString("BonusDetailsJSON", BonusDetails.toString());
								// A detail entry missing a name or amount is skipped, and the rest
								// are still read.
								for(int i=0; i <BonusDetails.length();i++){
									try {
										bonus_Info = new Bonus();

										JSONObject bonusDetails = BonusDetails.getJSONObject(i);
										String Name = bonusDetails.getString(TAG_Name);
										bonus_Info.setname(Name);
										
										String Amt = bonusDetails.getString(TAG_Amt);
										bonus_Info.setamt(Amt);

										arr_bonus_info.add(bonus_Info);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						}else{
							String ErrorMsg = jsonResponse.getString(TAG_Error);
							PopupDialog.ShowDialogWithOk(getActivity(), ErrorMsg, "Error");
						}
						edit.commit();
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
						Log.i("Bonus","Bonus: " + e.toString());
					}
				}
				@Override
				public void onFailure(Throwable arg0, JSONObject arg1) {
					super.onFailure(arg0, arg1);
				}
				@Override
				public void onFinish() {
					// onFinish runs after success or failure, so the table is redrawn before the
					// dialog closes.
					tabletsetup(view);
					super.onFinish();
					progress.dismiss();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("Bonus API","Bonus API: " + e.toString());
		}
	}
	
	/**
	 * Reads back the three cached strings. Missing arrays default to "[]" and produce empty lists;
	 * missing HTML loads an empty page.
	 */
	private void CallCacheBonus() {
		SharedPreferences pref = ISCitySharedPreferences.getSharedPreferences(getActivity());
		String html = pref.getString("BonusHTMLJSON", "");
		WebView webview = (WebView) rootView.findViewById(R.id.bonus_webview);
		webview.loadData(html, "text/html", null);
		
		try {
			JSONArray headerArray = new JSONArray(pref.getString("BonusHeaderJSON", "[]"));
			// Here the try wraps the whole loop, so one bad header entry stops every title after
			// it.
			Headerlist.clear();
			for(int j=0; j <headerArray.length();j++){
  	            JSONObject jo= headerArray.getJSONObject(j);
  	            String headertitle = jo.getString(TAG_TitleHeader);
  	            Headerlist.add(headertitle);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		try {
			JSONArray detailsArray = new JSONArray(pref.getString("BonusDetailsJSON", "[]"));
			// The list is replaced before parsing; a bad entry ends the loop and keeps only the
			// entries read so far.
			arr_bonus_info = new ArrayList<Bonus>();
			for(int j=0; j <detailsArray.length();j++){
  	            JSONObject jo= detailsArray.getJSONObject(j);
	  	    	bonus_Info_Cache = new Bonus();
				
				String Name = jo.getString(TAG_Name);
				bonus_Info_Cache.setname(Name);
				
				String Amt = jo.getString(TAG_Amt);
				bonus_Info_Cache.setamt(Amt);

				arr_bonus_info.add(bonus_Info_Cache);

			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
    
    /**
     * A one-row adapter whose row holds the detail layout with the web view and table.
     */
    public class EntryAdapter1 extends BaseAdapter {
		Context context;
		private LayoutInflater inflater = null;
		String html1;
		String[] data = { "1" };
		View view1;
		String[] header;
		String type;

		public EntryAdapter1(Context context) {
			this.context = context;
			this.inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return data.length;
		}

		public Object getItem(int position) {
			return data[position];
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Every call to getView starts a fresh load, so redraws repeat the request or cache read.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			// Writes the fragment field, so later refreshes draw into this row.
			vi = convertView;
			if (vi == null) {
				vi = inflater.inflate(R.layout.activity_bonus_detail, null);
			}

			try {
				
				SharedPreferences pref = ISCitySharedPreferences.getSharedPreferences(getActivity());
				
				MainApplication app = (MainApplication) getActivity().getApplicationContext();
				
				if(Utility.checkInternetConnection(getActivity())){
					CallBonusConnectionAPI(vi);
				} else {
					if(pref.contains("BonusHeaderJSON")){
						CallCacheBonus();
						tabletsetup(vi);
					} else {
						app.showAlertDialog(getActivity(), "Internet Connection Error", "Please connect to Internet connection", false);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			return vi;
		}
	}
    
    // Builds a header row and one row per bonus, each followed by a thin separator line
    private void tabletsetup(View view2) {
    	try{   
        	TableLayout tl = (TableLayout) view2.findViewById(R.id.bonus_tl);
        	// Cleared first so repeated loads do not duplicate rows.
        	tl.removeAllViews();
       
        	TableRow trHeader = new TableRow(getActivity());
        	trHeader.setBackgroundColor(getResources().getColor(R.color.light_grey));
            trHeader.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        	

        	TextView lblheaderName = new TextView(getActivity());
        	// Needs at least two header titles. With fewer, get throws, the catch below swallows
        	// it, and the table stays empty because it was already cleared.
        	lblheaderName.setText(" " + Headerlist.get(0));

        	lblheaderName.setGravity(Gravity.LEFT);
        	// Both columns get weight 2.0, so they share the row width equally.
        	LayoutParams params = new TableRow.LayoutParams(
        			LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT, 2.0f);
        	lblheaderName.setTextColor(getResources().getColor(R.color.black));
        	lblheaderName.setLayoutParams(params);
        	trHeader.addView(lblheaderName);
        	
        	TextView lblheaderAmt = new TextView(getActivity());
        	lblheaderAmt.setText(Headerlist.get(1));
        	lblheaderAmt.setGravity(Gravity.LEFT);
        	LayoutParams params1 = new TableRow.LayoutParams(
        			LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT, 2.0f);
        	lblheaderAmt.setLayoutParams(params1);
        	lblheaderAmt.setTextColor(getResources().getColor(R.color.black));
        	trHeader.addView(lblheaderAmt);

        	TableLayout.LayoutParams tableParams = new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            tl.addView(trHeader, tableParams);
            
            View view = new View(getActivity());
            view.setBackgroundColor(getResources().getColor(R.color.light_grey));
            // A one-pixel grey separator line.
            view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
            tl.addView(view);
            
			// Three bonuses give eight table children: header, separator, then a row and a
			// separator for each. If no load has run, the null list throws here and only the
			// header remains.
			for(int x=0;x<arr_bonus_info.size();x++){

                TableRow tr = new TableRow(getActivity());
                tr.setBackgroundColor(Color.WHITE);
                // Rows get ids 100+x; both cells of a row share id 200+x.
                tr.setId(100+x);
                tr.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT));
            
	            TextView lblrecID = new TextView(getActivity());
	            lblrecID.setId(200+x);
	            lblrecID.setText(" " + arr_bonus_info.get(x).getname());
	            lblrecID.setPadding(5, 5, 5, 5);
	            
            	lblrecID.setGravity(Gravity.LEFT);
            	// Reuses the header's LayoutParams objects, so every cell in a column shares one
            	// instance.
            	lblrecID.setLayoutParams(params);
            	lblrecID.setTextColor(getResources().getColor(R.color.dark_grey));
            	
            	tr.addView(lblrecID);
            	
            	TextView lblrecName = new TextView(getActivity());
            	lblrecName.setId(200+x);
            	lblrecName.setText(arr_bonus_info.get(x).getamt());
            	lblrecName.setPadding(5, 5, 5, 5);
            	lblrecName.setGravity(Gravity.LEFT);
            	lblrecName.setLayoutParams(params1);
            	lblrecName.setTextColor(getResources().getColor(R.color.dark_grey));
            	tr.addView(lblrecName);
            	
                tableParams = new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                tl.addView(tr, tableParams);
                
                View view1 = new View(getActivity());
                view1.setBackgroundColor(getResources().getColor(R.color.light_grey));
                view1.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
                tl.addView(view1);
            }
		}
    	catch(Exception e){
    	
    	e.printStackTrace();
    	}
		
	}
    
    @Override
	public void onStart() {
		super.onStart();
		// Reports start and stop to Google Analytics in step with the fragment's own start and
		// stop.
		GoogleAnalytics.getInstance(getActivity()).reportActivityStart(getActivity());
	}
	
	@Override
	public void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(getActivity()).reportActivityStop(getActivity());
	}
}
