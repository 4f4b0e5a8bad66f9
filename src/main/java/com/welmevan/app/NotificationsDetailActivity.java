/*
 * Shows the stored notifications whose title equals the "Title" extra, marks each one read, and
 * lets the user swipe a row left to delete it. onCreate builds the themed action bar, loads rows
 * with getAllMemNotificationByCategory or getAllComNotificationByCategory depending on "Type",
 * drops rows whose title differs, and saves setHasCheck(1) for each row that remains. It then
 * binds NotificationDetailAdapter and the swipe delete menu. onResume skips the connection refresh
 * once, using checker, which is set at the end of onCreate. getconvertdate1 and getconvertdate2
 * reformat date and time strings.
 */
package com.welmevan.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.welmevan.app.misc.NotificationDetailAdapter;
import com.welmevan.app.misc.DatabaseHandler;
import com.welmevan.app.misc.ISCitySharedPreferences;
import com.welmevan.app.object.MainPage;
import com.welmevan.app.object.NotificationCount;
import com.welmevan.app.object.Notifications;
import com.welmevan.app.util.Utility;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

public class NotificationsDetailActivity extends ActionBarActivity {

    private MainPage mainPage;
    protected List<NotificationCount> arrayOfList = null;
    String HeaderFont = "";
    String title;
    String message;
    String type;
    /**
     * The filtered rows; the adapter and the delete listener both index into this list by
     * position.
     */
    private ArrayList<Notifications> notiArray;
    private DatabaseHandler dbNotification;
    private SwipeMenuListView notiHeaderListView;
    private NotificationDetailAdapter adapter;
    ArrayList<HashMap<String, String>> map = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> Newmap = new ArrayList<HashMap<String, String>>();
    /**
     * Set true at the end of onCreate so the first onResume skips the connection refresh.
     */
    boolean checker = false;
    private Toolbar parent;
    View cView;
    private FloatingActionButton notiFloatingbutton;
    View view;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Must come before super.onCreate and setContentView, as window features cannot be
        // requested once content exists.
        this.requestWindowFeature(Window.FEATURE_ACTION_BAR);

        super.onCreate(savedInstanceState);
        MainApplication application = (MainApplication) getApplication();
        application.getTracker(
                MainApplication.TrackerName.APP_TRACKER);

        dbNotification = new DatabaseHandler(this);

        SharedPreferences pref = ISCitySharedPreferences.getSharedPreferences(this);
        // Local colour string, used below for the header, the adapter and the floating button.
        String HeaderBackground = pref.getString("HeaderBGColour", "");
        HeaderFont = pref.getString("HeaderFontColour", "");

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);

        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT, ActionBar.LayoutParams.FILL_PARENT);
        cView = getLayoutInflater().inflate(R.layout.nav_bar, null);

        try {
            cView.setBackgroundColor(Color.parseColor(HeaderBackground));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        getSupportActionBar().setCustomView(cView, lp);
        // The Toolbar holding the custom view; zero insets let the bar start at the screen edge.
        parent = (Toolbar) cView.getParent();
        parent.setContentInsetsAbsolute(0, 0);
        setContentView(R.layout.activity_notification_detail);

        notiHeaderListView = (SwipeMenuListView) findViewById(R.id.notiListView);

        Intent intent = getIntent();
        // Extras are required; "Title" is both the header text and the key that rows are filtered
        // by.
        title = intent.getExtras().getString("Title");
        message = intent.getExtras().getString("Message");
        type = intent.getExtras().getString("Type");

        initnavbutton();

        try {
            // Type picks the query; equalsIgnoreCase lets "menuright" match as well.
            if (type.equalsIgnoreCase("MenuRight")) {
                notiArray = dbNotification.getAllMemNotificationByCategory(title);
            } else {
                notiArray = dbNotification.getAllComNotificationByCategory(title);
            }

            // Drops rows whose title is not exactly equal (case-sensitive); i-- revisits the index
            // that the next row shifted into. E.g. titles [A,B,A] filtered by A: i=1 removes B,
            // steps back to 0, moves to 1 again and keeps the second A, giving [A,A].
            for (int i = 0; i < notiArray.size(); i++) {
                if (!notiArray.get(i).getTitle().equals(title)) {
                    Log.i("Compare Title", notiArray.get(i).getTitle() + "," + title);
                    notiArray.remove(i);
                    i--;
                }
            }

            // Mark the remaining notifications as read
            for (int i = 0; i < notiArray.size(); i++) {
                Log.i("Compare Title", notiArray.get(i).getTitle() + "," + title);
                // hasCheck is set to 1 and written back for each remaining row, so opening this
                // screen marks all of them read.
                notiArray.get(i).setHasCheck(1);
                dbNotification.updateNotification(notiArray.get(i));
            }
            TextView titleheader = (TextView) findViewById(R.id.notificationdetail_tv_headertitle);
            titleheader.setText(title);

            notiFloatingbutton = (FloatingActionButton) findViewById(R.id.notiFloatingButton);

            SwipeMenuCreator creator = new SwipeMenuCreator() {

                @Override
                public void create(SwipeMenu menu) {
                    SwipeMenuItem deleteItem = new SwipeMenuItem(
                            getApplicationContext());
                    deleteItem.setBackground(new ColorDrawable(Color.rgb(0, 46, 62)));
                    deleteItem.setWidth(dp2px(90));
                    deleteItem.setIcon(R.drawable.ic_action_discard);

                    menu.addMenuItem(deleteItem);
                }
            };
            // The adapter shares notiArray, so a removal followed by notifyDataSetChanged updates
            // the visible rows.
            adapter = new NotificationDetailAdapter(NotificationsDetailActivity.this, notiArray, HeaderBackground);
            notiHeaderListView.setAdapter(adapter);
            notiHeaderListView.setMenuCreator(creator);
            notiHeaderListView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
            notiHeaderListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                    switch (index) {
                        case 0:
                            // This delete is keyed by the row's id as a string, so only that one
                            // stored notification is removed.
                            dbNotification.deleteNotification(String.valueOf(
                                    notiArray.get(position).getId()));
                            notiArray.remove(position);
                            adapter.notifyDataSetChanged();
                            if (notiArray.size() > 0) {
                                Toast.makeText(NotificationsDetailActivity.this,
                                        "Notification has been deleted!",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                new AlertDialog.Builder(NotificationsDetailActivity.this)
                                        .setMessage("No Notifications")
                                        .setPositiveButton(android.R.string.ok,
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog,
                                                                        int which) {
                                                        finish();
                                                    }
                                                }).show();
                            }
                            break;
                    }
                    // Returning false lets the library close the swipe menu.
                    return false;
                }
            });

            // No matching rows: a dialog whose OK button closes the screen.
            if (notiArray.size() <= 0) {
                new AlertDialog.Builder(this)
                        .setMessage("No Notifications")
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                })
                        .show();
            }
        } catch (Exception ex) {

        }
        // Set after setup so the resume that directly follows skips the refresh.
        checker = true;


        notiFloatingbutton.setSize(FloatingActionButton.SIZE_NORMAL);

        // Tablets get the normal size and phones the mini size; this replaces the size set just
        // above.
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
        // The button only shows a hint toast.
        notiFloatingbutton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Toast.makeText(NotificationsDetailActivity.this,
                        "Hold Tap on the Notification to delete",
                        Toast.LENGTH_LONG).show();
            }
        });

    }

    public class ViewHolder {
        public TextView tvdate;
        public TextView tvmessage;
        public TextView tvtime;
        public String Strdate;
        public TextView tvtimeshow;
        public String Strmessage;
        public String Strtime;
        public TextView tvtitle;
        public String Strtitle;
        public View view1;
    }

    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    /**
     * Takes the time part of a date-time string and turns a 24-hour hour into 12-hour form without
     * AM/PM. E.g. "25-12-2015, 14:30" (17 chars) keeps "14:30" from index 12; hour 14 becomes 2,
     * giving "2:30".
     */
    public String getconvertdate2(String date) {
        // A string of 12 or more characters keeps only what follows index 11; a shorter one is
        // treated as the time itself.
        if (date.length() >= 12) {
            date = date.substring(12, date.length());
        }
        String date2;
        String date4;

        // The first two characters must be digits, or parseInt throws NumberFormatException.
        date2 = date.substring(0, 2);

        date4 = date.substring(2, date.length());

        int date3;
        // Convert a 24-hour value to 12-hour form
        if (Integer.parseInt(date2) > 12) {
            // Hours 13 to 23 lose 12, e.g. "23" becomes "11"; hours 00 to 12 are returned
            // unchanged.
            date3 = Integer.parseInt(date2) - 12;
            date2 = String.valueOf(date3);
            date = date2 + date4;
        }

        return date;
    }

    /**
     * Parses "dd-MM-yyyy" as a UTC date and formats it as "dd/MM/yyyy" plus the short weekday
     * name, in the device's default time zone.
     */
    public String getconvertdate1(String date) {
        DateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy");
        inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        DateFormat outputFormat = new SimpleDateFormat("dd/MM/yyyy EEE");
        String outputText = null;
        // If parsing fails, this default (the current moment) is formatted instead.
        Date parsed = new Date();
        try {
            parsed = inputFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        outputText = outputFormat.format(parsed);
        return outputText;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (Utility.isTablet(this)) {
            // 0 and 1 are the ActivityInfo landscape and portrait values, for tablets and phones.
            setRequestedOrientation(0);
        } else {
            setRequestedOrientation(1);
        }

        // Skipped once after onCreate; later resumes call the connection API again and reapply the
        // stored header colour.
        if (checker == false) {
            SharedPreferences pref = ISCitySharedPreferences.getSharedPreferences(this);
            String urlPath = Config.URLPATH;

            String Conn_id = pref.getString("Conn_id", "");

            ISCitySharedPreferences.CallConnectionAPI(urlPath, Conn_id, this, cView);

            // Local shadow; only the header view picks up the new colour here.
            String HeaderBackground = pref.getString("HeaderBGColour", "");
            HeaderFont = pref.getString("HeaderFontColour", "");
            try {
                cView.setBackgroundColor(Color.parseColor(HeaderBackground));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        this.checker = false;
    }

    private void initnavbutton() {

        TextView btn_nav_left = ((TextView) findViewById(R.id.nav_back));
        TextView btn_nav_right = ((TextView) findViewById(R.id.nav_done));
        TextView btn_nav_account = ((TextView) findViewById(R.id.nav_account));
        // The nav title is a fixed literal here rather than a string resource.
        btn_nav_account.setText("Notifications");

        Button btnBack = (Button) findViewById(R.id.nav_btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // An empty or malformed HeaderFont throws on the first call, so all three texts keep their
        // layout colours.
        try {
            btn_nav_left.setTextColor(Color.parseColor(HeaderFont));
            btn_nav_right.setTextColor(Color.parseColor(HeaderFont));
            btn_nav_account.setTextColor(Color.parseColor(HeaderFont));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Hidden but still takes its space in the bar.
        btn_nav_right.setVisibility(View.INVISIBLE);

        btn_nav_left.setVisibility(View.VISIBLE);
        btn_nav_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ImageView iv_nav_left = (ImageView) findViewById(R.id.nav_iv);
        // Only a click listener is set; the image keeps whatever visibility the layout gives it.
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

}
