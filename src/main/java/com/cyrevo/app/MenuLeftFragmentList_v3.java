/*
 * Builds a side menu list from a MainPage JSON snapshot kept in shared preferences, splitting the
 * default menu entries into a left set and a right set, and shows the user's name and profile
 * photo above it. On creation it opens a socket.io connection and asks for live chat details; the
 * server's reply sets an online flag that is pushed into the list adapter. Tapping the profile
 * icon lets the user take or pick a photo: onActivityResult turns the result into a file,
 * UploadPhoto posts it, and on success CallConnectionAPI fetches a fresh MainPage, stores it back
 * into preferences and reloads the icon. The "type" argument picks which menu set both setMenuGrid
 * and onItemClick use, so the list rows and the click lookups stay aligned. The host activity must
 * implement OnManualRefresh, which is called after each swipe refresh.
 */
package com.cyrevo.app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.google.gson.Gson;
import com.welmevan.app.ActivationActivity;
import com.welmevan.app.CategoryChatActivity;
import com.welmevan.app.Config;
import com.welmevan.app.ContactUsActivity;
import com.welmevan.app.CustomAdapter.CompanyGridAdapter;
import com.welmevan.app.CustomAdapter.CompanyListingV3Adapter;
import com.welmevan.app.MainApplication;
import com.welmevan.app.NotificationsActivity;
import com.welmevan.app.comm.API_Config;
import com.welmevan.app.comm.RequestEngine;
import com.welmevan.app.misc.DatabaseHandler;
import com.welmevan.app.misc.ISCitySharedPreferences;
import com.welmevan.app.misc.RoundedImageView;
import com.welmevan.app.object.MainPage;
import com.welmevan.app.object.Menu;
import com.welmevan.app.util.Utility;
import com.kln.app.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.logger.Logger;
import com.readystatesoftware.viewbadger.BadgeView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements three listener interfaces, so this one instance handles view clicks, list item taps
 * and swipe-to-refresh.
 */
public class MenuLeftFragmentList_v3 extends Fragment implements View.OnClickListener, android.widget.AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Same values as the literal request codes 1 (camera) and 2 (gallery) that selectImage passes
     * to startActivityForResult and onActivityResult checks.
     */
    protected static final int CAMERA_REQUEST_CODE = 1;
    protected static final int GALLERY_REQUEST_CODE = 2;
    /**
     * Mirrors Activity.RESULT_OK (-1) and Activity.RESULT_CANCELED (0), so results can be compared
     * without an Activity reference.
     */
    public static final int RESULT_OK = -1;
    public static final int RESULT_CANCELED = 0;
    private CompanyGridAdapter adapter;
    private AQuery aq;
    private ViewPager mPager;
    private String picturePath, mcompanycode;
    private RoundedImageView profileIcon;
    private String urlPhoto;
    private String headerBackground;
    private RelativeLayout comPlaceholder;
    private ListView menuListView;
    private LinearLayout menuLeftLayout;
    private BadgeView comBadgeView;
    private TextView displayName;
    private DisplayImageOptions options;
    /**
     * Filled once in onCreateView: entries whose category is "Company", except those whose
     * menuDefault is "User" or "Home".
     */
    private ArrayList<Menu> menuLeft;
    /**
     * Filled once in onCreateView: entries of every other category, except those whose menuDefault
     * is "User" or "dashboard".
     */
    private ArrayList<Menu> menuRight;
    private Button contactus, livechat, notify, settingImg;
    SwipeRefreshLayout swipeLayout;
    String MenuFont, Conn_id;
    private String mLanguageId, mUserID, curveEnabled, shadowEnabled, mainPageValue;
    private MainPage mainPage;
    /**
     * Preferences key for the serialized MainPage, read in onCreateView and rewritten by
     * CallConnectionAPI after a successful refetch.
     */
    private final String MAINPAGE_VAL = "MAINPAGE_VAL";
    /**
     * Taken from the fragment arguments; "MenuLeft" selects menuLeft, and any other value selects
     * menuRight.
     */
    String type = "";
    String[] items, urls;
    private BadgeView memBadgeView, companyNotification;
    private DatabaseHandler notiDb;
    /**
     * Operator online flag from the latest LiveChatDetail reply; it stays 0 until a reply arrives
     * and is handed to every adapter that setMenuGrid builds.
     */
    private int online = 0;
    /**
     * Replaced with a new instance on each setMenuGrid call and null before the first one, which
     * is why onResume checks it.
     */
    private CompanyListingV3Adapter v3adapter;
    private Socket mSocket;

    /**
     * Registered in onCreateView for "BadgeBroadcastIntent" and unregistered in onDestroy; each
     * broadcast makes the list redraw its rows.
     */
    private BroadcastReceiver badgeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            v3adapter.notifyDataSetChanged();
        }
    };
    OnManualRefresh mCallback;

    /**
     * Must be implemented by the host activity; onCreateView casts the activity to it and fails at
     * once if the activity does not implement it.
     */
    public interface OnManualRefresh {
        public void onManualRefresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_menu_left_fragment_list_v3, container, false);
        // The MainPage snapshot must already be stored under MAINPAGE_VAL; if the key is missing,
        // Gson returns null and the first use of mainPage below throws.
        SharedPreferences pref = getActivity().getSharedPreferences("iscity", 0);
        mainPageValue = pref.getString(MAINPAGE_VAL, null);
        Conn_id = pref.getString("Conn_id", "");
        Bundle bundle = this.getArguments();

        // The arguments must carry a non-null "type", because setMenuGrid and onItemClick call
        // equals on it.
        type = bundle.getString("type");

        Log.i("typela", type);
        Gson gson = new Gson();
        mainPage = gson.fromJson(mainPageValue, MainPage.class);


        try {
            // The socket URL comes from the socket setting's first value; a malformed URI is
            // rethrown unchecked, which aborts view creation.
            mSocket = IO.socket(mainPage.getMobileSetting().getSocketsetting().getSettingVal1());
            Log.i("mSocket_category", mainPage.getMobileSetting().getSocketsetting().getSettingVal1());
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
        // Listeners are attached before connect() so no connect error or reply is missed; error
        // and timeout share one handler.
        mSocket.on(Socket.EVENT_CONNECT_ERROR, onConnectError);
        mSocket.on(Socket.EVENT_CONNECT_TIMEOUT, onConnectError);
        //data listener on server
        mSocket.on("LiveChatDetail", livechatdetails);
        mSocket.connect();
        // Takes language, company code and member ID from the first mobile user, so that list must
        // not be empty.
        mLanguageId = mainPage.getMobileUser().get(0).getLangId();
        mcompanycode = mainPage.getMobileUser().get(0).getCompanyCode();
        mUserID = mainPage.getMobileUser().get(0).getMemberId();

        // putOpt leaves out any key whose value is null instead of throwing, so a missing code
        // just drops that field from the request.
        JSONObject jobj_send = new JSONObject();
        try {
            jobj_send.putOpt("projectCode", mcompanycode);
            jobj_send.putOpt("chtUserCode", mUserID);
            jobj_send.putOpt("langID", mLanguageId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The server answers on the same "LiveChatDetail" event, which livechatdetails handles.
        mSocket.emit("LiveChatDetail", jobj_send);

        aq = new AQuery(getActivity());
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(badgeReceiver, new IntentFilter("BadgeBroadcastIntent"));
        // Locks tablets to landscape and all other devices to portrait while this fragment is
        // created.
        if (Utility.isTablet(getActivity())) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            mCallback = (OnManualRefresh) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement OnManualRefresh");
        }
        headerBackground = mainPage.getCompany().get(0).getHeaderBgColor();

        //swiperLayout
        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);

        swipeLayout.setOnRefreshListener(this);
        //Style
        try {
            // Any missing style object throws NullPointerException, which is caught, so
            // curveEnabled and shadowEnabled simply stay null; a null setting value never
            // overwrites them.
            if (mainPage.getMobileStyle().getMenuCurve().getSettingVal1() != null) {
                curveEnabled = mainPage.getMobileStyle().getMenuCurve().getSettingVal1();
            }
            if (mainPage.getMobileStyle().getMenuShadow().getSettingVal1() != null) {
                shadowEnabled = mainPage.getMobileStyle().getMenuShadow().getSettingVal1();
            }
        } catch (NullPointerException ex) {
        }

        // Memory and disk caching are both off, so each displayImage call loads the photo again;
        // this lets a newly uploaded picture appear at the same URL.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(false).considerExifParams(true).resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // Profile Icon
        urlPhoto = mainPage.getMobileUser().get(0).getProfilePicPath();

        //layout
        comPlaceholder = (RelativeLayout) rootView.findViewById(R.id.profilePlaceholder);

        //menuLayout
        menuLeftLayout = (LinearLayout) rootView.findViewById(R.id.menuLeft);
        // Color.parseColor throws IllegalArgumentException if the company's menu colour string is
        // not a colour it can parse, such as "#RRGGBB" or "#AARRGGBB".
        menuLeftLayout.setBackgroundColor(Color.parseColor(mainPage.getCompany().get(0).getMenuBgColor()));

        // Menu
        menuLeft = new ArrayList<Menu>();
        menuRight = new ArrayList<Menu>();
        // Tapping the profile area opens ActivationActivity with SignIn set to true, the same
        // target as the Setting menu entry.
        comPlaceholder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(getActivity(), ActivationActivity.class);
                myIntent.putExtra("SignIn", true);
                startActivity(myIntent);
            }
        });
        //company Menu
        ArrayList<Menu> menuTemp = new ArrayList<Menu>();

        // Example: category "Company" with default "Home" is skipped, category "Company" with
        // "dashboard" goes left, and any other category with "Home" goes right; category and
        // default must both be non-null.
        for (int i = 0; i < mainPage.getDefaultMenu().size(); i++) {
            if (mainPage.getDefaultMenu().get(i).getMenuCategory().equalsIgnoreCase("Company")) {
                if (!mainPage.getDefaultMenu().get(i).getMenuDefault().equalsIgnoreCase("User") && !mainPage.getDefaultMenu().get(i).getMenuDefault().equalsIgnoreCase("Home")) {
                    menuLeft.add(mainPage.getDefaultMenu().get(i));
                    Log.i("menuleft:", menuLeft.toString());
                }
            } else {
                if (!mainPage.getDefaultMenu().get(i).getMenuDefault().equalsIgnoreCase("User") && !mainPage.getDefaultMenu().get(i).getMenuDefault().equalsIgnoreCase("dashboard")) {
                    menuRight.add(mainPage.getDefaultMenu().get(i));
                    Log.i("menuleft:", menuLeft.toString());
                }

            }
        }
        Collections.sort(menuTemp);

        // Set Display Name

        displayName = (TextView) rootView.findViewById(R.id.list_tv_text3);
        // The name and its colour come from the first mobile user and the first company in the
        // snapshot.
        displayName.setText(mainPage.getMobileUser().get(0).getDisplayName());
        displayName.setTextColor(Color.parseColor(mainPage.getCompany().get(0).getMenuFontColor()));

        menuListView = (ListView) rootView.findViewById(R.id.grid_menuLeft);

        // Set Profile Icon

        profileIcon = (RoundedImageView) rootView.findViewById(R.id.list_iv_icon);
        // CENTER_CROP fills the round view whatever the photo's aspect ratio.
        profileIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        profileIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectImage();
            }
        });
        // setMenuGrid must run after menuListView is found and both menu lists are filled, since
        // the adapter is built from them.
        setProfileIcon();

        setMenuGrid();


        return rootView;
    }

    /**
     * Returns true only when there is an active network and it is connected; onConnectError uses
     * it to decide whether to show the no-internet alert.
     */
    protected boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }

    public void setProfileIcon() {
        if (urlPhoto != null) {
            if (!urlPhoto.contains("://")) {
                urlPhoto = "http://" + urlPhoto;
            }
            if (urlPhoto != null)
                ImageLoader.getInstance().displayImage(urlPhoto, profileIcon, options);
            else
                ImageLoader.getInstance().displayImage(urlPhoto, profileIcon, options);
        }
    }

    /**
     * The tapped choice is matched by its label text, not its index; the camera is started with
     * code 1 and the gallery with code 2.
     */
    private void selectImage() {
        final CharSequence[] options = {getResources().getString(R.string.take_photo), getResources().getString(R.string.choose_gallery), getResources().getString(R.string.cancel)};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.add_photo));
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals(getResources().getString(R.string.take_photo))) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // EXTRA_OUTPUT makes the camera write the full-size photo to temp.jpg in the
                    // external storage root, where onActivityResult looks for it by name.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
                                    "temp.jpg")));
                    startActivityForResult(intent, 1);
                } else if (options[item].equals(getResources().getString(R.string.choose_gallery))) {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, 2);
                } else if (options[item].equals(getResources().getString(R.string.cancel))) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Camera result: find temp.jpg, downscale it to the icon size, fix its rotation, save it
        // as a new JPEG in the app folder and upload that copy.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                // look for the photo the camera wrote to external storage
                File f = new File(Environment.getExternalStorageDirectory().toString());
                // If temp.jpg is not found, f still points at the storage root directory, so the
                // decode below gets no image.
                for (File temp : f.listFiles()) {
                    if (temp.getName().equals("temp.jpg")) {
                        f = temp;
                        break;
                    }
                }

                try {
                    // Folder named by Config.PN_TITLE under external storage; if it cannot be
                    // created, the failure is only logged.
                    File mediaStorageDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath().toString() + "/" + Config.PN_TITLE + "/");

                    // Create the storage directory if it does not exist
                    if (!mediaStorageDir.exists()) {
                        if (!mediaStorageDir.mkdirs()) {
                            Log.d("iscity", "Oops! Failed create " + "iscity" + " directory");
                        }
                    }

                    int targetW = profileIcon.getWidth();
                    int targetH = profileIcon.getHeight();

                    // Get the dimensions of the bitmap
                    BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                    // With inJustDecodeBounds set, decodeFile reads only the width and height into
                    // bmOptions and allocates no pixels.
                    bmOptions.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(f.getAbsolutePath(), bmOptions);
                    int photoW = bmOptions.outWidth;
                    int photoH = bmOptions.outHeight;

                    // Determine how much to scale down the image
                    int scaleFactor = 1;
                    // Example: a 4000x3000 photo and a 200x200 icon give min(20, 15) = 15;
                    // BitmapFactory rounds inSampleSize down to a power of two, 8, so the decoded
                    // bitmap is 500x375.
                    if (targetW > 0 || targetH > 0) {
                        scaleFactor = Math.min(photoW / targetW, photoH / targetH);
                    }

                    // Decode the image file into a Bitmap sized to fill the view
                    bmOptions.inJustDecodeBounds = false;
                    bmOptions.inSampleSize = scaleFactor;
                    bmOptions.inPurgeable = true;
                    Bitmap bitmap = BitmapFactory.decodeFile(f.getAbsolutePath(), bmOptions);
                    // rotate image
                    try {
                        // EXIF orientation 6, 3 and 8 mean the camera stored the image turned by
                        // 90, 180 and 270 degrees; if reading EXIF or rotating fails, the
                        // unrotated bitmap is kept.
                        ExifInterface exif = new ExifInterface(f.getAbsolutePath());
                        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                        Log.d("EXIF", "Exif: " + orientation);
                        Matrix matrix = new Matrix();
                        if (orientation == 6) {
                            matrix.postRotate(90);
                        } else if (orientation == 3) {
                            matrix.postRotate(180);
                        } else if (orientation == 8) {
                            matrix.postRotate(270);
                        }
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,
                                true); // rotating bitmap
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Here picturePath is the folder, while the gallery branch sets it to the
                    // image file's own path.
                    picturePath = mediaStorageDir.getPath();

                    // The temp file is removed before the new copy is written, so the next capture
                    // starts clean.
                    f.delete();

                    OutputStream outFile = null;
                    // The name is the current time in milliseconds plus ".jpg", so each capture
                    // gets its own file.
                    File file = new File(picturePath, String.valueOf(System.currentTimeMillis()) + ".jpg");

                    try {
                        outFile = new FileOutputStream(file);
                        // Re-encodes at JPEG quality 85; the upload starts only after the stream
                        // is flushed and closed without error.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, outFile);
                        outFile.flush();
                        outFile.close();
                        UploadPhoto(file, profileIcon, getActivity());

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Closes the stream if an earlier step threw before the explicit close.
                        if (outFile != null) {
                            try {
                                outFile.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    Log.i("file", bitmap.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        if (resultCode == RESULT_OK) {
            // Gallery result: turn the picked content URI into a file path and upload that file
            // directly.
            if (requestCode == 2) {

                try {
                    // Looks up the MediaStore DATA column to get a file path; a null cursor or
                    // path throws, which is caught and shown as an upload failure toast.
                    Uri selectedImage = data.getData();
                    String[] filePath = {MediaStore.Images.Media.DATA};
                    Cursor c = getActivity().getContentResolver().query(selectedImage, filePath, null, null, null);
                    try {
                        c.moveToFirst();
                        int columnIndex = c.getColumnIndex(filePath[0]);
                        picturePath = c.getString(columnIndex);
                    } finally {
                        c.close();
                    }

                    File path = new File(picturePath);
                    Log.i("Check imagePath", path.getAbsolutePath().toString());
                    UploadPhoto(path, profileIcon, getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Photo upload failed!", Toast.LENGTH_LONG).show();
                }
            }
        }
        // Passed on to the superclass for every request and result code, including the ones
        // handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Handles clicks by view ID: the settings icon opens sign-in, the profile icon opens the
        // photo chooser, and any other ID is ignored.
        switch (v.getId()) {
            case R.id.list_iv_iconSetting:
                Intent myIntent = new Intent(getActivity(), ActivationActivity.class);
                myIntent.putExtra("SignIn", true);
                startActivity(myIntent);
                break;
            case R.id.list_iv_icon:
                selectImage();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // position indexes the same list that setMenuGrid gave the adapter, so type must pick the
        // same list here; entries with no matching default do nothing.
        if (type.equals("MenuLeft")) {
            if ((menuLeft.get(position).getMenuDefault().equalsIgnoreCase("contactus"))) {
                Intent intent = new Intent(getActivity(), ContactUsActivity.class);
                startActivity(intent);
            }
            // The left list reacts to "notification" and the right list to "notification2"; each
            // passes its side as the "type" extra.
            if ((menuLeft.get(position).getMenuDefault().equalsIgnoreCase("notification"))) {
                Intent intent = new Intent(getActivity(), NotificationsActivity.class);
                intent.putExtra("type", "MenuLeft");
                startActivity(intent);
            }
            if ((menuLeft.get(position).getMenuDefault().equalsIgnoreCase("LiveChat"))) {
                Intent intent = new Intent(getActivity(), CategoryChatActivity.class);
                startActivity(intent);
            }
            if ((menuLeft.get(position).getMenuDefault().equalsIgnoreCase("Setting"))) {
                Intent myIntent = new Intent(getActivity(), ActivationActivity.class);
                myIntent.putExtra("SignIn", true);
                startActivity(myIntent);
            }
        } else {
            if ((menuRight.get(position).getMenuDefault().equalsIgnoreCase("contactus"))) {
                Intent intent = new Intent(getActivity(), ContactUsActivity.class);
                startActivity(intent);
            }
            if ((menuRight.get(position).getMenuDefault().equalsIgnoreCase("notification2"))) {
                Intent intent = new Intent(getActivity(), NotificationsActivity.class);
                intent.putExtra("type", "MenuRight");
                startActivity(intent);
            }
            if ((menuRight.get(position).getMenuDefault().equalsIgnoreCase("LiveChat"))) {
                Intent intent = new Intent(getActivity(), CategoryChatActivity.class);
                startActivity(intent);
            }
            if ((menuRight.get(position).getMenuDefault().equalsIgnoreCase("Setting"))) {
                Intent myIntent = new Intent(getActivity(), ActivationActivity.class);
                myIntent.putExtra("SignIn", true);
                startActivity(myIntent);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads urlPhoto from the in-memory snapshot without redrawing the icon; the adapter
        // refresh picks up any badge or online changes.
        urlPhoto = mainPage.getMobileUser().get(0).getProfilePicPath();
        if (v3adapter != null) {
            v3adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the same listener instances that onCreateView added, so socket callbacks stop
        // reaching a fragment whose views are gone.
        mSocket.off(Socket.EVENT_CONNECT_ERROR, onConnectError);
        mSocket.off(Socket.EVENT_CONNECT_TIMEOUT, onConnectError);
        mSocket.off("LiveChatDetail", livechatdetails);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(badgeReceiver);
    }

    //Callback of refresh icon
    @Override
    public void onRefresh() {
        // Waits 5000 ms, then rebuilds the adapter from the current menu lists and online flag,
        // stops the spinner and notifies the host; the Handler posts to the thread onRefresh was
        // called on.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // rebuild the list, stop the refresh indicator and notify the host activity
                setMenuGrid();
                swipeLayout.setRefreshing(false);
                mCallback.onManualRefresh();
            }
        }, 5000);
    }

    /**
     * Always builds a new adapter, so the current online value is picked up; the click listener is
     * set again along with it.
     */
    public void setMenuGrid() {
        if (type.equals("MenuLeft")) {
            v3adapter = new CompanyListingV3Adapter(getActivity(), items, menuLeft, urls, MenuFont, online);
            menuListView.setAdapter(v3adapter);
            menuListView.setOnItemClickListener(this);
        } else {
            v3adapter = new CompanyListingV3Adapter(getActivity(), items, menuRight, urls, MenuFont, online);
            menuListView.setAdapter(v3adapter);
            menuListView.setOnItemClickListener(this);
        }

    }

    /**
     * Fetches a fresh MainPage from the connection endpoint, saves Conn as the stored Conn_id and,
     * on success, saves the new snapshot and shows the new profile photo.
     */
    private void CallConnectionAPI(String Conn) {

        SharedPreferences pref = ISCitySharedPreferences.getSharedPreferences(getActivity());
        String urlPath = Config.URLPATH;
        String CompanyCode = pref.getString("CompanyCode", "");

        API_Config con = new API_Config();

        SharedPreferences preferences = getActivity().getSharedPreferences("BaiduConnectionID", Context.MODE_PRIVATE);

        String reqURL = "";
        // One URL form sends conn_id as the user ID and channel ID from the "BaiduConnectionID"
        // preferences joined by "@", e.g. "111@222"; the other sends the Conn_id read in
        // onCreateView.
        if (con.getConWIthBAidu()) {
            reqURL = urlPath + con.API_URL_connection() +
                    con.API_Company_Code(CompanyCode) +
                    "&conn_id=" + preferences.getString("baidu_userId", "") + "@" +
                    preferences.getString("baidu_channelId", "");
        } else {
            reqURL = urlPath + con.API_URL_connection() +
                    con.API_Company_Code(CompanyCode) +
                    "&conn_id=" + Conn_id;
        }

        Log.i("newConnection", reqURL);

        // The new Conn_id is committed before the request is sent, whatever its outcome.
        ISCitySharedPreferences.setSharedPreferences(getActivity());
        SharedPreferences.Editor editor = ISCitySharedPreferences.getEditor();
        editor.putString("Conn_id", Conn);
        editor.commit();

        Log.i("reqURL", reqURL);

        try {
            RequestEngine.RequestWithOperationPath(reqURL, con.GET(), new JsonHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(JSONObject jsonResponse) {

                    // err_id "0" means success; any other value shows the server's err_msg.
                    Logger.d(jsonResponse.optString(TAG_Status));
                    try {

                        Gson gson = new Gson();
                        MainPage mainPageObject = gson.fromJson(jsonResponse.toString(), MainPage.class);
                        Logger.d(jsonResponse.optString(TAG_Status));


                        if (jsonResponse.getString(TAG_Status).equals("0")) {
                            // The snapshot is saved and the icon reloaded only when checkVersion
                            // returns true.
                            boolean CheckVersion = Utility.checkVersion(jsonResponse, getActivity());

                            if (CheckVersion) {
                                // Re-serializes the parsed object so the stored JSON has the same
                                // shape onCreateView reads back with Gson.
                                String mainPageString = gson.toJson(mainPageObject);

                                ISCitySharedPreferences.setSharedPreferences(getActivity());
                                SharedPreferences.Editor editor = ISCitySharedPreferences.getEditor();
                                editor.putString(MAINPAGE_VAL, mainPageString);
                                editor.commit();

                                urlPhoto = mainPageObject.getMobileUser().get(0).getProfilePicPath();

                                Log.i("urlPhoto", urlPhoto);

                                if (urlPhoto != null) {
                                    if (!urlPhoto.contains("://")) {
                                        urlPhoto = "http://" + urlPhoto;
                                    }
                                    if (urlPhoto != null)
                                        ImageLoader.getInstance().displayImage(urlPhoto, profileIcon, options);
                                }
                                Toast.makeText(getActivity(), "Photo upload success!", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(getActivity(), jsonResponse.getString(TAG_Error), Toast.LENGTH_LONG).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i("Login", "Login: " + e.toString());
                    }
                }

                // On failure the handler only calls the superclass, so the user sees no message.
                @Override
                public void onFailure(Throwable arg0, JSONObject arg1) {
                    super.onFailure(arg0, arg1);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }
            });
        } catch (Exception e1) {
            e1.printStackTrace();
            Log.i("Connection API", "Connection API: " + e1.toString());
        }

    }

    /**
     * Response keys: err_id holds the status code and err_msg the text shown when it is not "0".
     */
    private static final String TAG_Error = "err_msg";
    private static final String TAG_Status = "err_id";

    /**
     * Posts the file as a multipart form with fields uploadedfile, company_code and member_id,
     * shows a progress dialog while the request runs, and on success calls CallConnectionAPI so
     * the new photo path is fetched and shown.
     */
    private void UploadPhoto(File file, ImageView image, final Context context) {
        API_Config con = new API_Config();
        ISCitySharedPreferences.getSharedPreferences(getActivity());
        String CompanyCode = mainPage.getCompany().get(0).getCompanyCode();
        String MemberID = mainPage.getMobileUser().get(0).getMemberId();
        String urlPath = Config.URLPATH;
        String File1 = file.getPath();

        String urlpath = urlPath + con.API_URL_UploadPhoto();
        Log.i("File", File1);
        Log.i("urlPath", urlPath);
        Log.i("uploadpath", urlpath);
        File myFile = new File(File1);

        try {

            RequestParams params = new RequestParams();
            try {
                // RequestParams throws FileNotFoundException when the file does not exist; the
                // method then shows the failure toast and returns without sending anything.
                params.put("uploadedfile", myFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(context, "Photo upload failed!", Toast.LENGTH_LONG).show();
                return;
            }
            params.put("company_code", CompanyCode);
            params.put("member_id", MemberID);

            AsyncHttpClient client = new AsyncHttpClient();
            // Created before the request, so onStart, onSuccess and onFailure all work on the same
            // dialog.
            final ProgressDialog progress = new ProgressDialog(getActivity());
            client.post(urlpath, params, new AsyncHttpResponseHandler() {

                @Override
                public void onStart() {
                    // show progress
                    progress.setMessage("Uploading...");
                    progress.show();
                }

                @Override
                public void onSuccess(String response) {
                    // result
                    if (progress.isShowing())
                        progress.dismiss();
                    // Passes the Conn_id read in onCreateView, so the refetch keeps the same
                    // connection ID.
                    CallConnectionAPI(Conn_id);
                }

                @Override
                public void onFailure(Throwable error,
                                      String content) {
                    Log.d("LOGFAIL", String.valueOf(content));
                    if (progress.isShowing())
                        progress.dismiss();
                    Toast.makeText(context, "Photo upload failed!", Toast.LENGTH_LONG).show();

                }
            });

        } catch (Exception e2) {
            e2.printStackTrace();
        }

    }

    /**
     * Socket callbacks arrive off the UI thread, so the alert is posted to it; the alert shows
     * only when the device has no network, so errors while online stay silent.
     */
    private Emitter.Listener onConnectError = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isOnline()) {
                        MainApplication mainApp = (MainApplication) getActivity().getApplicationContext();
                        mainApp.showAlertDialog(getActivity(), "Error", getResources().getString(R.string.pls_conn_internet), false);
                    }
                }
            });
        }
    };
    // listener on server

    private Emitter.Listener livechatdetails = new Emitter.Listener() {
        // Expects args[0] to be a JSONObject with an "operator" object; it runs on the UI thread,
        // which finishes onCreateView (and so setMenuGrid) before running it, so v3adapter is
        // already set.
        @Override
        public void call(final Object... args) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject obj = (JSONObject) args[0];
                    try {
                        JSONObject operator = obj.getJSONObject("operator");

                        String projectCode = operator.getString("projectCode");
                        String chtUserID = operator.getString("chtUserID");
                        String chtUserCode = operator.getString("chtUserCode");
                        String chtUserType = operator.getString("chtUserType");
                        // online is stored before createDate is read; if that key is missing, the
                        // field keeps the new value, but the adapter only gets it on the next
                        // setMenuGrid.
                        online = operator.getInt("online");
                        String createDate = operator.getString("createDate");

                        Log.i("check online", String.valueOf(online));
                        // Pushes the flag into the current adapter so the list can show the
                        // operator's status without being rebuilt.
                        v3adapter.setOnline(online);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    };

}
