/*
 * Shows a live-chat category picker. On creation it reads a JSON-serialized MainPage from shared
 * preferences, opens a Socket.IO connection to the URL in its socket setting, and emits a
 * "LiveChatDetail" request built from the first mobile user's company code, member id and language
 * id. The server's "LiveChatDetail" reply is handled on the UI thread. It fills in the operator's
 * name, picture and online badge, and builds parallel lists of category labels and ids for the
 * list view. Tapping one of the first four rows starts ChatActivityMain with that row's category
 * id and the operator name. The listeners registered in onCreate are removed again in onDestroy.
 */
package com.welmevan.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.google.gson.Gson;
import com.welmevan.app.misc.ISCitySharedPreferences;
import com.welmevan.app.misc.RoundedImageView;
import com.welmevan.app.object.MainPage;
import com.welmevan.app.util.CustomCategoryList;
import com.welmevan.app.util.Utility;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.logger.Logger;

import java.net.URISyntaxException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryChatActivity extends AppCompatActivity {
    private RoundedImageView profileIcon;
    public DisplayImageOptions options;
    ListView lv;
    MainPage mainPage;
    TextView operator_name;
    /**
     * Static, so values written by any instance stay visible class-wide; imageurl is overwritten
     * with the operator's profile picture on every reply.
     */
    public static String imageurl,mainPageValue;
    private Toolbar parent;
    Button chat;
    private View cView;
    /**
     * Preference key under which the serialized MainPage JSON is stored.
     */
    private final String MAINPAGE_VAL = "MAINPAGE_VAL";
    Context context;
    String profilepic;
    private int online;
    String chatusername;
    private Socket mSocket;
    private String mLanguageId,
            mcompanycode,mUserID;
    /**
     * list and list_categoryID are parallel: index i of each comes from element i of the reply's
     * "category" array, so a row position maps straight to its category id.
     */
    ArrayList<String>list;
    ArrayList<String>list_categoryID;
    String categoryID,Category_label;
    private ImageView op_status;

    /**
     * Arrow drawable passed to CustomCategoryList for the rows.
     */
    public static int image = R.drawable.arrow_right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this precedes
        // setContentView.
        this.requestWindowFeature(Window.FEATURE_ACTION_BAR);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_chat);

        SharedPreferences pref = ISCitySharedPreferences
                .getSharedPreferences(CategoryChatActivity.this);

        mainPageValue = pref.getString(MAINPAGE_VAL, null);

        Gson gson = new Gson();
        // mainPage supplies both the socket URL and the user ids used for the request below.
        mainPage = gson.fromJson(mainPageValue, MainPage.class);
        op_status= (ImageView) findViewById(R.id.op_status);

        try {
            // IO.socket parses the stored string as a URI; a malformed value raises
            // URISyntaxException, which is rethrown unchecked so creation stops instead of
            // continuing without a socket.
            mSocket = IO.socket(mainPage.getMobileSetting().getSocketsetting().getSettingVal1());
            Log.i("mSocket_category",mainPage.getMobileSetting().getSocketsetting().getSettingVal1());

        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
        if (Utility.isTablet(CategoryChatActivity.this))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Handlers are attached before connect() is called, and both connection errors and
        // timeouts go to the same listener.
        mSocket.on(Socket.EVENT_CONNECT_ERROR, onConnectError);
        mSocket.on(Socket.EVENT_CONNECT_TIMEOUT, onConnectError);
        mSocket.on("LiveChatDetail", livechatdetails);
        mSocket.connect();

        // Only the first entry of the mobile user list is used to build the request.
        mLanguageId=mainPage.getMobileUser().get(0).getLangId();
        mcompanycode=mainPage.getMobileUser().get(0).getCompanyCode();
        mUserID=mainPage.getMobileUser().get(0).getMemberId();

        // putOpt skips a key whose value is null, so a missing id is left out of the request
        // rather than sent as null.
        JSONObject jobj_send = new JSONObject();
        try {
            jobj_send.putOpt("projectCode", mcompanycode);
            jobj_send.putOpt("chtUserCode", mUserID);
            jobj_send.putOpt("langID", mLanguageId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The server answers on the same event name, which is handled by livechatdetails.
        mSocket.emit("LiveChatDetail",jobj_send);
        profileIcon=(RoundedImageView)findViewById(R.id.list_iv_icon_category);
        operator_name=(TextView)findViewById(R.id.operator_name);
        profileIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);


        // An empty or invalid colour string makes Color.parseColor throw; the catch below then
        // leaves the bar's layout background in place.
        String HeaderBackground = pref.getString("HeaderBGColour", "");
        ActionBar mActionBar=getSupportActionBar();

        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setDisplayUseLogoEnabled(false);
        mActionBar.setDisplayHomeAsUpEnabled(false);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayShowHomeEnabled(false);
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        // Inflated without a parent; the layout params are applied when it is set as the custom
        // view.
        cView = getLayoutInflater().inflate(R.layout.nav_bar, null); //the custom Layout

        Button back = (Button) cView.findViewById(R.id.nav_btn_back);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView account = (TextView)cView.findViewById(R.id.nav_account);
        account.setText("Live Chat");
        account.setTextColor(Color.WHITE);

        ((TextView)cView.findViewById(R.id.nav_done)).setText("");
        ((TextView)cView.findViewById(R.id.nav_back)).setTextColor(Color.WHITE);
        try{
            cView.setBackgroundColor(Color.parseColor(HeaderBackground));
        }catch(Exception ex)
        {
            ex.printStackTrace();
        }

        getSupportActionBar().setCustomView(cView, lp);
        // Once set as the custom view, its parent is the support Toolbar; zeroing that Toolbar's
        // content insets lets the custom bar span the full width.
        parent = (Toolbar) cView.getParent();
        parent.setContentInsetsAbsolute(0, 0);
        // Kept for onConnectError, which needs it to show its alert dialog.
        context=CategoryChatActivity.this;
      }


    /**
     * Socket callbacks arrive off the main thread, so the UI work is posted with runOnUiThread.
     * The dialog appears only when the device has no connected network, so connection errors while
     * online show nothing.
     */
    private Emitter.Listener onConnectError = new Emitter.Listener() {
        @Override
        public void call(Object... args) { runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(!isOnline()){
                    final MainApplication mainApp=	((MainApplication) getApplicationContext());
                    mainApp.showAlertDialog(context,"Error",getResources().getString(R.string.pls_conn_internet), false);
                }
            }
        });

        }
    };

    /**
     * Expects args[0] to be a JSONObject holding an "operator" object and a "category" array.
     */
    private Emitter.Listener livechatdetails = new Emitter.Listener() {

        @Override
        public void call(final Object... args) { runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject data = (JSONObject) args[0];
                try {
                    // If any operator key is missing, getString throws at that point; the fields
                    // not yet read keep their earlier values, and the code still goes on to the
                    // display steps.
                    JSONObject menu=data.getJSONObject("operator");
                    String projectCode=menu.getString("projectCode");
                    String chatuserID=menu.getString("chtUserID");
                    String chatusercode=menu.getString("chtUserCode");
                    chatusername=menu.getString("chtUserName");
                    String chatuserType=menu.getString("chtUserType");
                    online=menu.getInt("online");
                    profilepic=menu.getString("profilePic");
                    String date=menu.getString("createDate");
                    Log.i("menuonline",String.valueOf(online));

                    Log.i("date check",date);
                    Log.i("check profilepic",profilepic);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                imageurl = profilepic;
                ImageLoader.getInstance().displayImage(imageurl, profileIcon, options);

                // A value of 1 selects chat_badge_eg. Any other value, including the field's
                // default 0 before any reply has set it, selects noti_badge_bg.
                if(online==1)
                {
                    op_status.setBackground(getResources().getDrawable(R.drawable.chat_badge_eg));
                }
                else {
                    op_status.setBackground(getResources().getDrawable(R.drawable.noti_badge_bg));

                }
                operator_name.setText(chatusername);

                try {
                    JSONArray jsonarray_category=data.getJSONArray("category");

                    int finalresultlengt=jsonarray_category.length();
                    int finalresultleng=jsonarray_category.length();
                    // Both lists are recreated on each reply, so a repeated reply replaces the
                    // rows instead of appending to them.
                    list= new ArrayList<String>(finalresultlengt);
                    list_categoryID=new ArrayList<String>(finalresultleng);

                    for(int i = 0; i < jsonarray_category.length(); i++){

                        // For example, an element {"categoryID":"sales","categoryLabel":"Sales"}
                        // at index 0 yields list[0]="Sales" and list_categoryID[0]="sales".
                        JSONObject menu=jsonarray_category.getJSONObject(i);
                        String projectCode=menu.getString("projectCode");
                         categoryID=menu.getString("categoryID");
                        String parentID=menu.getString("parentID");
                        int seq=menu.getInt("seq");
                         Category_label=menu.getString("categoryLabel");
                        list.add(Category_label);
                        list_categoryID.add(categoryID);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                lv = (ListView) findViewById(R.id.listView);
                // The adapter and click listener are reinstalled on every reply, so they always
                // read the lists from the latest one.
                lv.setAdapter(new CustomCategoryList(CategoryChatActivity.this, list, image));
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // Rows 0 to 3 each send the category id at their own index; for example,
                        // tapping row 2 sends list_categoryID.get(2). Taps on row 4 or later start
                        // nothing.
                        if (position == 0) {
                            Intent intent = new Intent(CategoryChatActivity.this, ChatActivityMain.class);
                            intent.putExtra("category_member",list_categoryID.get(0));
                            intent.putExtra("chat_operatorname",chatusername);
                            startActivity(intent);
                        }
                        else if (position == 1) {
                            Intent intent = new Intent(CategoryChatActivity.this, ChatActivityMain.class);
                            intent.putExtra("category_member",list_categoryID.get(1));
                            intent.putExtra("chat_operatorname",chatusername);
                            startActivity(intent);
                        }
                        else if (position == 2) {
                            Intent intent = new Intent(CategoryChatActivity.this, ChatActivityMain.class);
                            intent.putExtra("category_member",list_categoryID.get(2));
                            intent.putExtra("chat_operatorname",chatusername);

                            startActivity(intent);
                        }
                        else if (position == 3) {
                            Intent intent = new Intent(CategoryChatActivity.this, ChatActivityMain.class);
                            intent.putExtra("category_member",list_categoryID.get(3));
                            intent.putExtra("chat_operatorname",chatusername);

                            startActivity(intent);
                        }
                    }


                });
                // Logs the whole reply as formatted JSON through Logger.
                Logger.json(data.toString());
            }
        });
        }
    };

    /**
     * Returns true only when there is an active network and it reports itself connected; with no
     * active network, getActiveNetworkInfo gives null and the result is false.
     */
    protected boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Detaches the three listeners so later socket events no longer reach this activity's views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSocket.off(Socket.EVENT_CONNECT_ERROR, onConnectError);
        mSocket.off(Socket.EVENT_CONNECT_TIMEOUT, onConnectError);
        mSocket.off("LiveChatDetail", livechatdetails);
    }
}
