/*
 * Lists the notification rows from the local database as a swipe-to-delete list, themed with
 * header colours read from shared preferences. onCreate builds the custom action bar and the
 * floating hint button, reads the "type" and "FromIntent" extras, wires the nav controls, then
 * calls GetNotificationAPI. GetNotificationAPI picks getAllMemNotificationGroup when type is
 * "MenuRight" and getAllCompNotificationGroup otherwise, then installs the swipe menu, the adapter
 * and an item click that opens NotificationsDetailActivity. onResume rebuilds a list that already
 * has rows and, on every resume except the one right after onCreate, calls the connection API
 * again and recolours the header. Back navigation starts FirstActivity first when the screen was
 * opened with FromIntent "notification".
 */
package com.welmevan.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.welmevan.app.comm.API_Config;
import com.welmevan.app.misc.DatabaseHandler;
import com.welmevan.app.misc.ISCitySharedPreferences;
import com.welmevan.app.misc.NotificationAdapter;
import com.welmevan.app.object.NotificationCount;
import com.welmevan.app.object.Notifications;
import com.welmevan.app.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;

public class NotificationsActivity extends ActionBarActivity {

    /**
     * Same value as ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE; onResume requests it on tablets.
     */
    private final static int SCREEN_ORIENTATION_LANDSCAPE = 0;
    private static final String TAG_Status = "err_id";
    API_Config config;
    protected NotificationCount notify;
    /**
     * Custom action bar view inflated in onCreate; onResume recolours it and hands it to
     * CallConnectionAPI, so it must exist before the first resume.
     */
    View cView;
    /**
     * Rows on screen; the adapter and both click listeners index it by position, so every removal
     * must also notify the adapter to keep positions aligned. Each reload in GetNotificationAPI
     * replaces this reference and builds a new adapter over the new list.
     */
    private ArrayList<Notifications> notiArray;
    private ArrayList<Notifications> tempNotiArray;
    private SwipeMenuListView swipeMenuListView;
    private DatabaseHandler dbNotification;
    private NotificationAdapter adapter;
    private FloatingActionButton notiFloatingbutton;
    ArrayList<HashMap<String, String>> myNotificationMem = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> myNotificationCom = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> map = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> Memmap = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> Newmap = new ArrayList<HashMap<String, String>>();
    HashMap<String, String> hashmap = new HashMap<String, String>();
    /**
     * Filled from the "type" extra; "MenuRight" (any case) selects the query, and the value is
     * also passed to the adapter and the detail screen.
     */
    String type = "";
    String HeaderFont = "";
    /**
     * True only between onCreate and the first onResume, which makes that first resume skip the
     * connection refresh.
     */
    boolean checker = false;
    /**
     * From the "FromIntent" extra; null when the extra is absent, which onBackPressed treats as a
     * plain finish.
     */
    private String fromIntent = null;
    private Boolean CheckBackBtn = false;
    private Toolbar parent;
    /**
     * Colour string for Color.parseColor; an empty or malformed value throws, and each use catches
     * it, so default colours stay.
     */
    private String HeaderBackground;
    private String checkTitle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Requested before super.onCreate and setContentView, because window features cannot be
        // added once content is set.
        this.requestWindowFeature(Window.FEATURE_ACTION_BAR);

        super.onCreate(savedInstanceState);
        MainApplication application = (MainApplication) getApplication();
        application.getTracker(
                MainApplication.TrackerName.APP_TRACKER);


        notiArray = new ArrayList<>();
        tempNotiArray = new ArrayList<>();
        dbNotification = new DatabaseHandler(this);

        SharedPreferences pref = ISCitySharedPreferences.getSharedPreferences(this);
        HeaderBackground = pref.getString("HeaderBGColour", "");
        HeaderFont = pref.getString("HeaderFontColour", "");

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);

        // Both dimensions fill the parent so the nav bar spans the whole action bar.
        ActionBar.LayoutParams lp =new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT, ActionBar.LayoutParams.FILL_PARENT);
        cView = getLayoutInflater().inflate(R.layout.nav_bar, null);

        try {
            // Color.parseColor takes forms such as "#RRGGBB"; an empty preference throws
            // IllegalArgumentException, caught here so the layout's own background remains.
            cView.setBackgroundColor(Color.parseColor(HeaderBackground));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        getSupportActionBar().setCustomView(cView,lp);
        // The custom view's parent is the support Toolbar; zeroing its content insets removes the
        // start gap so the bar reaches the screen edge.
        parent = (Toolbar) cView.getParent();
        parent.setContentInsetsAbsolute(0, 0);
        // Set after the action bar setup; every findViewById below depends on this layout.
        setContentView(R.layout.activity_notification);

        notiFloatingbutton = (FloatingActionButton) findViewById(R.id.notiFloatingButton);

        // Normal-size button on tablets, mini on phones.
        if (Utility.isTablet(this)) {
            notiFloatingbutton.setSize(FloatingActionButton.SIZE_NORMAL);
        } else {
            notiFloatingbutton.setSize(FloatingActionButton.SIZE_MINI);
        }

        notiFloatingbutton.setIcon(R.drawable.ic_icon_noti);
        try {
            notiFloatingbutton.setColorNormal(Color.parseColor(HeaderBackground));
            notiFloatingbutton.setColorPressed(Color.parseColor(HeaderBackground));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        notiFloatingbutton.setStrokeVisible(true);
        // The button only shows a hint; deleting is done through the swipe menu.
        notiFloatingbutton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Toast.makeText(NotificationsActivity.this, "Swipe Notification to left to delete", Toast.LENGTH_LONG).show();
            }
        });


        Intent intent = getIntent();
        // getExtras() must not be null, or this line throws. If "type" is missing, type stays null
        // and the equalsIgnoreCase call in GetNotificationAPI throws inside its try, so no list is
        // built.
        type = intent.getExtras().getString("type");
        fromIntent = intent.getExtras().getString("FromIntent");

        // Runs after setContentView and after HeaderFont is read, since it looks up nav views and
        // colours their text.
        initnavbutton();


        GetNotificationAPI();

        // Skip the connection refresh on the resume that directly follows onCreate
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

        // Only a list that was already built and still has rows is reloaded. Clearing and
        // notifying first stops the old adapter from showing stale rows while GetNotificationAPI
        // swaps in a new list and adapter.
        if (adapter != null && notiArray.size() > 0) {
            notiArray.clear();
            adapter.notifyDataSetChanged();
            GetNotificationAPI();
        }

        // Skipped on the resume right after onCreate. Later resumes pick up any header colour
        // stored in preferences in the meantime.
        if (checker == false) {
            SharedPreferences pref = ISCitySharedPreferences.getSharedPreferences(this);
            String urlPath = Config.URLPATH;

            String Conn_id = pref.getString("Conn_id", "");

            ISCitySharedPreferences.CallConnectionAPI(urlPath, Conn_id, this, cView);

            // This local shadows the field, so the adapter and the floating button keep the colour
            // read in onCreate.
            String HeaderBackground = pref.getString("HeaderBGColour", "");
            HeaderFont = pref.getString("HeaderFontColour", "");
            try {
                cView.setBackgroundColor(Color.parseColor(HeaderBackground));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Reset so that every later resume performs the refresh.
        this.checker = false;
    }

    /**
     * True only when an active network exists and reports itself connected; no active network
     * (null) gives false.
     */
    protected boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }


    private void GetNotificationAPI() {
        // When offline, only the error dialog is shown; any list and adapter built earlier stay as
        // they are.
        if (!isOnline()) {

            MainApplication mainApp = (MainApplication) getApplicationContext();
            mainApp.showAlertDialog(this, "Error", getResources().getString(R.string.pls_conn_internet),
                    false);

        } else {
            // The library calls this for each row; every row gets one delete item, which becomes
            // menu index 0.
            SwipeMenuCreator creator = new SwipeMenuCreator() {

                @Override
                public void create(SwipeMenu menu) {
                    SwipeMenuItem deleteItem = new SwipeMenuItem(
                            getApplicationContext());
                    deleteItem.setBackground(new ColorDrawable(Color.rgb(0, 46, 62)));
                    // 90 dp converted to pixels, e.g. 180 px at density 2.0.
                    deleteItem.setWidth(dp2px(90));
                    deleteItem.setIcon(R.drawable.ic_action_discard);

                    menu.addMenuItem(deleteItem);
                }
            };


            try {
                // equalsIgnoreCase, so "menuright" also selects the first query.
                if (type.equalsIgnoreCase("MenuRight")) {
                    notiArray = dbNotification.getAllMemNotificationGroup();

                } else {
                    notiArray = dbNotification.getAllCompNotificationGroup();
                }
                swipeMenuListView = (SwipeMenuListView) findViewById(R.id.notificationList);
                swipeMenuListView.setMenuCreator(creator);
                swipeMenuListView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
                swipeMenuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                        // index is the position of the item within the swipe menu; only index 0
                        // exists.
                        switch (index) {
                            case 0:
                                // The database delete is keyed by the row's title. Removing the
                                // same position from the list right after keeps adapter positions
                                // in step with the data.
                                dbNotification.deleteNotificationbytitle(String.valueOf(notiArray.get(position).getTitle()));
                                notiArray.remove(position);
                                adapter.notifyDataSetChanged();
                                if (notiArray.size() > 0) {
                                    Toast.makeText(NotificationsActivity.this, "Notification has been deleted!", Toast.LENGTH_SHORT).show();
                                } else {
                                    // After the last row is deleted, a dialog tells the user and
                                    // its OK button closes the screen.
                                    new AlertDialog.Builder(NotificationsActivity.this)
                                            .setMessage("No Notifications")
                                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    finish();
                                                }
                                            })
                                            .show();
                                }
                                break;
                        }
                        // Returning false lets the library close the swipe menu after the click.
                        return false;
                    }
                });

                // With no rows, the dialog appears and the empty list is still bound below it; OK
                // closes the screen.
                if (notiArray.size() <= 0) {
                    new AlertDialog.Builder(this)
                            .setMessage("No Notifications")
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            })
                            .show();
                }

                // A new adapter on each load, bound to the current notiArray reference and the
                // header colour from onCreate.
                adapter = new NotificationAdapter(
                        NotificationsActivity.this, notiArray, HeaderBackground, type);
                swipeMenuListView.setAdapter(adapter);
                swipeMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        Intent intent = new Intent(NotificationsActivity.this,
                                NotificationsDetailActivity.class);
                        // The title becomes the detail screen's filter key, and Type selects which
                        // query that screen runs.
                        intent.putExtra("Title", notiArray.get(position).getTitle());
                        intent.putExtra("Message", notiArray.get(position).getMessage());
                        intent.putExtra("Type", type);
                        startActivity(intent);
                    }
                });
            } catch (Exception ex) {

            }

        }
    }

    /**
     * Every back-style control here calls onBackPressed, so all of them follow the same FromIntent
     * rule.
     */
    private void initnavbutton() {
        RelativeLayout nav_back = (RelativeLayout) findViewById(R.id.relativeLayout1);
        nav_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView btn_nav_left = ((TextView) findViewById(R.id.nav_back));
        TextView btn_nav_right = ((TextView) findViewById(R.id.nav_done));
        TextView btn_nav_account = ((TextView) findViewById(R.id.nav_account));
        btn_nav_account.setText(R.string.notifications);

        Button back = (Button) findViewById(R.id.nav_btn_back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        btn_nav_left.setVisibility(View.VISIBLE);
        btn_nav_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        try {
            // An empty or malformed HeaderFont throws on the first call, so none of the three
            // texts is recoloured and all keep their layout colours.
            btn_nav_left.setTextColor(Color.parseColor(HeaderFont));
            btn_nav_right.setTextColor(Color.parseColor(HeaderFont));
            btn_nav_account.setTextColor(Color.parseColor(HeaderFont));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // INVISIBLE rather than GONE, so the view keeps its space in the bar.
        btn_nav_right.setVisibility(View.INVISIBLE);
        // Sets the same back action again, replacing the listener set earlier on this view.
        btn_nav_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ImageView iv_nav_left = (ImageView) findViewById(R.id.nav_iv);
        iv_nav_left.setVisibility(View.VISIBLE);
        iv_nav_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reports the start to Google Analytics; onStop reports the matching stop.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    public void onBackPressed() {
        // Only "notification" (any case) starts FirstActivity before finishing, so the user has a
        // screen to return to; every other value, and null, just finishes.
        if (fromIntent != null) {
            if (fromIntent.equalsIgnoreCase("notification")) {
                Intent intent = new Intent(this, FirstActivity.class);
                startActivity(intent);
                finish();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * applyDimension returns a float and the int cast truncates it, e.g. 90 dp at density 1.5
     * gives 135.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

}
