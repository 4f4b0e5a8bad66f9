/*
 * Shows the signed-in member's e-wallets and their balances, fetched from the server and cached
 * for offline use. The list's adapter has one row; drawing that row fetches the wallet list or
 * falls back to the cache. A successful response is stored under "WalletListJSON", turned into
 * Wallet objects in arr_wallet_info and drawn as a table whose cells open EWalletDetailActivity
 * for the tapped wallet. When offline or on request failure, the cached JSON is shown through a
 * plain list adapter instead. Pull-to-refresh reruns the same online-or-cache choice against the
 * last drawn row view, held in currentView.
 */
package com.welmevan.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.welmevan.app.comm.API_Config;
import com.welmevan.app.comm.RequestEngine;
import com.welmevan.app.misc.ISCitySharedPreferences;
import com.welmevan.app.misc.PopupDialog;
import com.welmevan.app.object.Wallet;
import com.welmevan.app.util.Utility;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.markupartist.android.widget.PullToRefreshListView;
import com.markupartist.android.widget.PullToRefreshListView.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EWalletActivity extends ActionBarActivity implements
		OnClickListener {
	API_Config config;
	/**
	 * Rebuilt on each successful response with an ok status; tabletsetup draws rows from it and
	 * onClick reads wallet codes from it by index.
	 */
	private List<Wallet> arr_wallet_info;
	protected Wallet wallet_Info;

	/**
	 * Holds 0, the value Android's ActivityInfo uses for landscape; onResume requests it on
	 * tablets.
	 */
	private final static int SCREEN_ORIENTATION_LANDSCAPE = 0;
	private String urlPath;

	private String HeaderFont = "";
	private String MemberID;
	private String CompanyCode;
	private Toolbar parent;
	View navBarView;

	PullToRefreshListView listview;
	private static final String TAG_WalletList = "wallet_list";
	private static final String TAG_Status = "err_id";
	private static final String TAG_Error = "err_msg";

	private static final String TAG_Code = "wallet_code";
	private static final String TAG_Amount = "wallet_balance";

	private String WalletCode;
	/**
	 * Rows of "Code" and "Amount" strings, replaced on every load from either the server or the
	 * cache, and also handed to Wallet.setWalletData.
	 */
	ArrayList<HashMap<String, String>> mylistData = new ArrayList<HashMap<String, String>>();

	/**
	 * Last row view returned by the adapter's getView, reused by the refresh task as the view
	 * whose table is redrawn.
	 */
	View currentView;
	/**
	 * True only between onCreate and the following onResume, so the reconnect and header
	 * recolouring in onResume are skipped on first start and run on later resumes.
	 */
	boolean checker = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before the content view is set, so this comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_ACTION_BAR);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mainmenu);
		((MainApplication) getApplication())
				.getTracker(MainApplication.TrackerName.APP_TRACKER);
		SharedPreferences pref = ISCitySharedPreferences
				.getSharedPreferences(this);

		urlPath = Config.URLPATH;

		String HeaderBackground = pref.getString("HeaderBGColour", "");
		HeaderFont = pref.getString("HeaderFontColour", "");
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);

		final ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		navBarView = getLayoutInflater().inflate(R.layout.nav_bar, null);
		// If the stored colour is not a string Color.parseColor accepts, it throws and the catch
		// leaves the bar's default background.
		try {
			navBarView.setBackgroundColor(Color.parseColor(HeaderBackground));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		getSupportActionBar().setCustomView(navBarView,
				lp);

		// The custom view has a parent only after setCustomView, so this must follow it; zero
		// insets let the nav bar fill the toolbar's full width.
		parent = (Toolbar) navBarView.getParent();
		parent.setContentInsetsAbsolute(0, 0);

		// set up the navigation bar buttons
		initnavbutton();

		// The single adapter row's getView starts the first data load, so setting the adapter is
		// what triggers fetching.
		listview = (PullToRefreshListView) findViewById(android.R.id.list);
		listview.setItemsCanFocus(false);
		listview.setAdapter(new EntryAdapter1(this));
		listview.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Do work to refresh the list here.
				new GetDataTask().execute();
			}
		});

		checker = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (Utility.isTablet(this)) {
			setRequestedOrientation(SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		if (!checker) {
			SharedPreferences pref = ISCitySharedPreferences
					.getSharedPreferences(this);
			String Conn_id = pref.getString("Conn_id", "");
			ISCitySharedPreferences.CallConnectionAPI(urlPath, Conn_id, this,
					navBarView);

			String HeaderBackground = pref.getString("HeaderBGColour", "");
			HeaderFont = pref.getString("HeaderFontColour", "");
			try {
				navBarView.setBackgroundColor(Color.parseColor(HeaderBackground));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		checker = false;
	}

	/**
	 * Needs navBarView already installed as the custom view, since it finds the buttons through
	 * the activity's view tree.
	 */
	private void initnavbutton() {
		TextView btn_nav_left = (TextView) findViewById(R.id.nav_back);
		TextView btn_nav_right = (TextView) findViewById(R.id.nav_done);
		TextView btn_nav_account = (TextView) findViewById(R.id.nav_account);
		btn_nav_account.setText(R.string.ewallet);

		try {
			btn_nav_left.setTextColor(Color.parseColor(HeaderFont));
			btn_nav_right.setTextColor(Color.parseColor(HeaderFont));
			btn_nav_account.setTextColor(Color.parseColor(HeaderFont));
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// The right-hand button is hidden but keeps its space, so the title stays in place.
		btn_nav_right.setVisibility(View.INVISIBLE);
		btn_nav_left.setVisibility(View.VISIBLE);

		Button back = (Button) findViewById(R.id.nav_btn_back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/**
	 * Builds the request URL as urlPath + the wallet-list path + CompanyCode + "/" + MemberID,
	 * with both ids read fresh from preferences on each call. The progress dialog shows on start
	 * and is dismissed in onFinish, which runs after success or failure.
	 */
	private void GeteWalletAPI(final View walletView) {

		SharedPreferences pref = ISCitySharedPreferences
				.getSharedPreferences(this);
		MemberID = pref.getString("MemberID", "");
		CompanyCode = pref.getString("CompanyCode", "");
		mylistData = new ArrayList<HashMap<String, String>>();
		this.config = new API_Config();
		String reqURL = urlPath + this.config.API_URL_WalletList()
				+ CompanyCode + "/" + MemberID;
		final ProgressDialog progress = new ProgressDialog(this);
		try {
			RequestEngine.RequestWithOperationPath(reqURL, this.config.GET(),
					new JsonHttpResponseHandler() {
						public void onStart() {
							super.onStart();
							progress.setMessage(getResources().getString(
									R.string.loading));
							progress.show();
						};

						public void onSuccess(JSONObject jsonResponse) {
							ISCitySharedPreferences
									.setSharedPreferences(EWalletActivity.this);
							Editor edit = ISCitySharedPreferences.getEditor();
							try {
								// Only err_id "0" counts as success; any other value shows err_msg
								// in a dialog.
								if (jsonResponse.getString(TAG_Status).equals(
										"0")) {
									boolean CheckVersion = Utility
											.checkVersion(jsonResponse,
													EWalletActivity.this);
									if (CheckVersion) {
										// The raw array is saved before parsing, so the offline
										// path can later rebuild the list from this exact JSON.
										JSONArray WalletListDetails = jsonResponse
												.getJSONArray(TAG_WalletList);
										edit.putString("WalletListJSON",
												WalletListDetails.toString());
										edit.commit();
										arr_wallet_info = new ArrayList<Wallet>();
										for (int i = 0; i < WalletListDetails
												.length(); i++) {
											// A malformed entry is skipped by this inner catch
											// while the remaining entries are still added.
											try {
												JSONObject walletListDetails = WalletListDetails
														.getJSONObject(i);
												wallet_Info = new Wallet();
												String Code = walletListDetails
														.getString(TAG_Code);
												wallet_Info
														.setwallet_name(Code);

												String Amount = walletListDetails
														.getString(TAG_Amount);
												wallet_Info
														.setwallet_balanceMain(Amount);

												arr_wallet_info
														.add(wallet_Info);

												HashMap<String, String> map = new HashMap<String, String>();
												map.put("Code", Code);
												map.put("Amount", Amount);
												mylistData.add(map);
												// Called once per entry with the growing list, so
												// after the loop it holds every parsed row.
												Wallet.setWalletData(mylistData);
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									}
								} else {
									String ErrorMsg = jsonResponse
											.getString(TAG_Error);
									PopupDialog.ShowDialogWithOk(
											EWalletActivity.this, ErrorMsg,
											"Error");

								}
								// Runs after either status branch, so the table is redrawn from
								// arr_wallet_info as it stands at that point.
								tabletsetup(walletView);
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
								Log.i("Wallet", "Wallet: " + e.toString());
							}
						};

						// Both failure signatures share one handler, so JSON and plain-text error
						// bodies are treated the same way.
						public void onFailure(Throwable error,
								JSONObject errorResponse) {
							super.onFailure(error, errorResponse);
							handleWalletFailure();
						};

						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							handleWalletFailure();
						};

						@Override
						public void onFinish() {
							super.onFinish();
							progress.dismiss();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("Wallet API", "Wallet API: " + e.toString());
		}
	}

	/**
	 * Prefers the cached list when one was ever saved; only with no cache does it show an error
	 * dialog.
	 */
	private void handleWalletFailure() {
		if (ISCitySharedPreferences.getSharedPreferences(this).contains(
				"WalletListJSON")) {
			CallCacheeWallet();
		} else {
			PopupDialog.ShowDialogreturn(this, "Unable to load wallet list",
					"Error");
		}
	}

	/**
	 * Clears the table inside the given row view and rebuilds it: a header row, a divider, then
	 * one row plus a one-pixel divider per wallet. Any exception, including a missing table, is
	 * caught here and leaves the table as far as it was built.
	 */
	private void tabletsetup(View tableView) {
		try {
			TableLayout tl = (TableLayout) tableView.findViewById(R.id.table_tl);
			tl.removeAllViews();

			TableRow trHeader = new TableRow(this);
			trHeader.setBackgroundColor(getResources()
					.getColor(R.color.light_grey));
			trHeader.setLayoutParams(new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

			TextView lblheaderDate = new TextView(this);
			lblheaderDate.setText(" "
					+ getResources().getString(R.string.wallet_name));
			lblheaderDate.setTextColor(getResources().getColor(R.color.black));
			lblheaderDate.setGravity(Gravity.LEFT);

			float scale = getResources().getDisplayMetrics().density;
			// convert the DP into pixel
			int pixels = (int) (38 * scale + 0.5f);
			// Both text columns get width 0 and weight 1.5, so they split the row's width equally
			// regardless of text length.
			TableRow.LayoutParams params = new TableRow.LayoutParams(0, pixels,
					1.500f);
			lblheaderDate.setLayoutParams(params);

			trHeader.addView(lblheaderDate);

			TextView lblheaderID = new TextView(this);
			lblheaderID.setText(R.string.balance);
			lblheaderID.setGravity(Gravity.LEFT);
			lblheaderID.setTextColor(getResources().getColor(R.color.black));
			TableRow.LayoutParams params1 = new TableRow.LayoutParams(0,
					pixels, 1.500f);
			lblheaderID.setLayoutParams(params1);

			// A fixed 15 by 70 pixel slot for the arrow, not scaled by density.
			TableRow.LayoutParams params2 = new TableRow.LayoutParams(15, 70,
					0.0f);
			trHeader.addView(lblheaderID);

			ImageView ivArrow1 = new ImageView(this);
			ivArrow1.setBackgroundResource(R.drawable.arrow_right);
			ivArrow1.setLayoutParams(params2);
			// Kept invisible rather than omitted so the header's columns line up with the data
			// rows, which have a visible arrow in this slot.
			ivArrow1.setVisibility(View.INVISIBLE);
			trHeader.addView(ivArrow1);

			tl.addView(trHeader, new TableLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

			View divider = new View(this);
			divider.setBackgroundColor(getResources()
					.getColor(R.color.light_grey));
			ViewGroup.LayoutParams paramsView = new ViewGroup.LayoutParams(
					LayoutParams.MATCH_PARENT, 1);
			divider.setLayoutParams(paramsView);
			tl.addView(divider);
			// With an empty list only the header and its divider are drawn.
			for (int x = 0; x < arr_wallet_info.size(); x++) {
				TableRow tr = new TableRow(this);
				tr.setBackgroundColor(Color.WHITE);
				// Row ids start at 100 and cell ids at 200, so for the first wallet the row is 100
				// and its three cells are 200.
				tr.setId(x + 100);

				tr.setLayoutParams(new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

				TextView lblrecDate = new TextView(this);
				lblrecDate.setId(x + 200);
				lblrecDate.setText(" "
						+ arr_wallet_info.get(x).getwallet_name());
				lblrecDate.setPadding(5, 5, 5, 5);
				lblrecDate.setGravity(Gravity.LEFT);
				// The same layout params object is shared by every cell of a column, so changing
				// it affects all rows at once.
				lblrecDate.setLayoutParams(params);
				lblrecDate.setClickable(true);
				lblrecDate.setOnClickListener(this);
				lblrecDate
						.setTextColor(getResources().getColor(R.color.dark_grey));

				tr.addView(lblrecDate);

				TextView lblrecID = new TextView(this);
				lblrecID.setId(x + 200);
				lblrecID.setText(arr_wallet_info.get(x)
						.getwallet_balanceMain());
				lblrecID.setPadding(5, 5, 5, 5);
				lblrecID.setGravity(Gravity.LEFT);
				lblrecID.setLayoutParams(params1);
				lblrecID.setClickable(true);
				lblrecID.setOnClickListener(this);
				lblrecID.setTextColor(getResources()
						.getColor(R.color.dark_grey));
				tr.addView(lblrecID);

				ImageView ivArrow = new ImageView(this);
				ivArrow.setId(x + 200);
				ivArrow.setBackgroundResource(R.drawable.arrow_right);
				ivArrow.setLayoutParams(params2);
				ivArrow.setClickable(true);
				ivArrow.setOnClickListener(this);
				tr.addView(ivArrow);

				tl.addView(tr, new TableLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

				View rowDivider = new View(this);
				rowDivider.setBackgroundColor(getResources().getColor(
						R.color.light_grey));
				rowDivider.setLayoutParams(new ViewGroup.LayoutParams(
						LayoutParams.MATCH_PARENT, 1));
				tl.addView(rowDivider);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// Every cell in a wallet row gets the id x + 200, so subtracting 200 gives the wallet's
		// index in arr_wallet_info. For example, the cells of the third wallet carry id 202 and
		// map to index 2. Only these cells carry this activity as click listener, so any id of
		// 200 or more is a wallet cell.
		if (viewId >= 200) {
			System.out.println("at index "
					+ String.valueOf(arr_wallet_info.get(v.getId() - 200)));
			WalletCode = arr_wallet_info.get(v.getId() - 200).getwallet_name();
			Intent intent = new Intent(EWalletActivity.this,
					EWalletDetailActivity.class);
			intent.putExtra("WalletCode", WalletCode);
			startActivity(intent);
		}
	}

	/**
	 * Serves one placeholder item, so the list shows a single row holding the inflated wallet
	 * layout. Each getView call repeats the online, cache or alert choice.
	 */
	public class EntryAdapter1 extends BaseAdapter {
		String[] data = { "1" };
		String[] header;
		String type;
		String html1;
		View adapterView;
		private LayoutInflater inflater = null;
		Context context;

		public EntryAdapter1(Context context) {
			this.context = context;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			currentView = convertView;
			if (currentView == null)
				currentView = inflater.inflate(R.layout.activity_ewallet, null);
			try {
				SharedPreferences pref = ISCitySharedPreferences
						.getSharedPreferences(EWalletActivity.this);
				MainApplication mainApp = (MainApplication) getApplicationContext();
				// Online goes to the server; offline uses the cache if present; with neither, an
				// alert asks the user to connect.
				if (Utility.checkInternetConnection(EWalletActivity.this)) {
					GeteWalletAPI(currentView);
				} else if (pref.contains("WalletListJSON")) {
					CallCacheeWallet();
				} else {
					mainApp.showAlertDialog(EWalletActivity.this,
							"Internet Connection Error",
							"Please connect to Internet connection", false);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			return currentView;
		}
	}

	/**
	 * Rebuilds mylistData from the cached JSON, defaulting to an empty array when no cache exists.
	 * It then replaces the list's adapter with a SimpleAdapter, so the single-row table view is
	 * swapped for one list item per wallet. If parsing fails partway, the rows already read are
	 * still shown.
	 */
	private void CallCacheeWallet() {
		SharedPreferences pref = ISCitySharedPreferences
				.getSharedPreferences(this);

		mylistData = new ArrayList<HashMap<String, String>>();

		try {
			JSONArray headerArray = new JSONArray(pref.getString(
					"WalletListJSON", "[]"));
			for (int j = 0; j < headerArray.length(); j++) {
				JSONObject jo = headerArray.getJSONObject(j);
				String Code = jo.getString(TAG_Code);
				String Amount = jo.getString(TAG_Amount);

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("Code", Code);
				map.put("Amount", Amount);
				mylistData.add(map);
				Wallet.setWalletData(mylistData);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		ListView listview1 = (ListView) findViewById(android.R.id.list);

		// Maps each row's "Code" and "Amount" values to the name and balance text views of
		// list_item_ewallet, in that order.
		SimpleAdapter sd = new SimpleAdapter(this, mylistData,
				R.layout.list_item_ewallet, new String[] { "Code", "Amount" },
				new int[] { R.id.listewallet_tv_name,
						R.id.listewallet_tv_balance });

		listview1.setAdapter(sd);
	}

	/**
	 * The background step does nothing; all work runs in onPostExecute on the main thread, which
	 * the UI and network-start calls need.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {

			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			try {
				SharedPreferences pref = ISCitySharedPreferences
						.getSharedPreferences(EWalletActivity.this);
				MainApplication mainApp = (MainApplication) getApplicationContext();
				if (Utility.checkInternetConnection(EWalletActivity.this)) {
					// Passes currentView, so the server response is redrawn into the last row view
					// the adapter produced.
					GeteWalletAPI(currentView);
				} else if (pref.contains("WalletListJSON")) {
					CallCacheeWallet();
				} else {
					mainApp.showAlertDialog(EWalletActivity.this,
							"Internet Connection Error",
							"Please connect to Internet connection", false);
				}
				// Hides the pull-to-refresh header; it sits inside the try, so an exception
				// earlier in the block skips it.
				listview.onRefreshComplete();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with reportActivityStop in onStop so analytics records each visible span of this
		// screen.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stop the analytics tracking
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
}
