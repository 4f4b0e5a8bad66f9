/*
 * Builds the left side menu from the MainPage JSON cached under MAINPAGE_VAL in the "iscity"
 * preferences. Company entries of the default menu configure four fixed rows (contact us, live
 * chat, notification, setting), Company items of the main menu fill a grid, and the header shows
 * the user's name and profile picture. onCreateView also opens a Socket.IO connection and requests
 * live chat details; the reply colours the operator status dot. Tapping the picture picks a camera
 * or gallery photo, and onActivityResult shrinks and rotates a camera shot before UploadPhoto
 * posts it. A successful upload calls CallConnectionAPI, which refetches MainPage, saves it back
 * and reloads the picture, while a local broadcast and onResume refresh the unread notification
 * badge.
 */
package com.welmevan.app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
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
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.google.gson.Gson;
import com.welmevan.app.CustomAdapter.CompanyGridAdapter;
import com.welmevan.app.CustomAdapter.CompanyListingV3Adapter;
import com.welmevan.app.comm.API_Config;
import com.welmevan.app.comm.RequestEngine;
import com.welmevan.app.misc.DatabaseHandler;
import com.welmevan.app.misc.ISCitySharedPreferences;
import com.welmevan.app.misc.RoundedImageView;
import com.welmevan.app.object.MainPage;
import com.welmevan.app.object.Menu;
import com.welmevan.app.object.NotificationCount;
import com.welmevan.app.util.Utility;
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
 * Acts as the grid's item click listener, registered in setMenuGrid, and provides an id-based
 * onClick for the setting label and the profile picture.
 */
public class MenuLeftFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
/**
 * Same values as the platform's RESULT_OK and RESULT_CANCELED; onActivityResult compares
 * resultCode with the literal -1, which equals RESULT_OK.
 */
public static final int RESULT_OK = -1;
public static final int RESULT_CANCELED = 0;
/**
 * Request codes for the photo pickers; selectImage passes the literals 1 and 2, which match these,
 * and onActivityResult branches on them.
 */
protected static final int CAMERA_REQUEST_CODE = 1;
protected static final int GALLERY_REQUEST_CODE = 2;
private GridView menuGridView;
/**
 * Grid items: Company-category entries from mainPage.getMenu(), filled in onCreateView.
 * onItemClick indexes this list by grid position, so it must stay in the order handed to the
 * adapter.
 */
private ArrayList<Menu> menuLeft;
private CompanyGridAdapter adapter;
private RelativeLayout comPlaceholder;
private RelativeLayout contactPlaceholder;
private RelativeLayout chatPlaceholder;
private RelativeLayout settingPlaceholder;
private RelativeLayout notificationPlaceholder;
/**
 * Preference key for the MainPage JSON; onCreateView reads it from the "iscity" file and
 * CallConnectionAPI rewrites it after a refresh.
 */
private final String MAINPAGE_VAL = "MAINPAGE_VAL";
private TextView notification;
private TextView Settings;
private TextView contactus;
private TextView livechat;
private LinearLayout menuLeftLayout;
private BadgeView memBadgeView;
private BadgeView comBadgeView;
private CompanyListingV3Adapter v3adapter;
private TextView displayName;
private RoundedImageView profileIcon;
private String urlPhoto;
private AQuery aq;
private Button settingImg;
/**
 * Badge text for unread company notifications, capped at "99" by showBadgeView.
 */
private TextView notificationCount;
private String mainPageValue;
/**
 * Parsed configuration that drives most of the layout; CallConnectionAPI replaces it after a
 * successful photo upload, and onResume reads the picture address from whichever copy is current.
 */
private MainPage mainPage;
/**
 * Raw setting values passed unchanged to CompanyGridAdapter; they stay null when the style
 * settings are missing.
 */
private String shadowEnabled;
private String curveEnabled;
private ViewPager mPager;
String MenuFont;
String[] items;
String[] urls;
ArrayList<Menu> mymenu;
private DatabaseHandler notiDb;
private BadgeView companyNotification;
private ImageView op_status;
/**
 * Last operator flag received in livechatdetails; 1 selects the online drawable and any other
 * value selects the other drawable.
 */
private int online = 0;
/**
 * Socket.IO client created in onCreateView; its listeners are attached there and removed in
 * onDestroyView.
 */
private Socket mSocket;
private String mLanguageId;
private String mcompanycode;
private String mUserID;
/**
 * Connection id read from the "iscity" preferences (empty if never stored). CallConnectionAPI
 * sends it as conn_id unless the alternative connection source is configured.
 */
String Conn_id;
/**
 * Re-reads the unread count whenever the local "BadgeBroadcastIntent" arrives; it is registered in
 * onCreateView and unregistered in onDestroy.
 */
private BroadcastReceiver badgeReceiver = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {
	
    	showBadgeView();
	
	}
    };
    
/**
 * Builds the whole menu in one pass. The order matters: showBadgeView needs notificationCount to
 * be found first, and setProfileIcon and setMenuGrid need options, the curve and shadow values,
 * menuLeft and the views assigned earlier in the method.
 */
@Override
public View onCreateView(LayoutInflater inflater,
	ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.menu_left_fragment, container,
	    false);
    aq = new AQuery(getActivity());
    LocalBroadcastManager.getInstance(getActivity()).registerReceiver(badgeReceiver, new IntentFilter("BadgeBroadcastIntent"));
    final SharedPreferences pref = getActivity().getSharedPreferences("iscity", 0);
	// A missing value leaves mainPageValue null, Gson then returns null, and the first mainPage
	// call below throws, so MainPage must be stored before this fragment builds its view.
	mainPageValue = pref.getString(MAINPAGE_VAL, null);
	LocalBroadcastManager.getInstance(getActivity()).registerReceiver(badgeReceiver, new IntentFilter("BadgeBroadcastIntent"));
	Gson gson = new Gson();
	mainPage = gson.fromJson(mainPageValue,MainPage.class);
	
	Conn_id = pref.getString("Conn_id", "");
	
	
	op_status = (ImageView) rootView.findViewById(R.id.op_status);
	try {
       
		 // The socket address is the first value of the socket setting; a malformed URI aborts
		 // view creation with a RuntimeException.
		 mSocket = IO.socket(mainPage.getMobileSetting().getSocketsetting().getSettingVal1());
		 Log.i("mSocket_category",mainPage.getMobileSetting().getSocketsetting().getSettingVal1());
    } catch (URISyntaxException e) {throw new RuntimeException(e); }
	
	// Connect errors and timeouts share one handler, which only warns the user when the device has
	// no connection.
	mSocket.on(Socket.EVENT_CONNECT_ERROR, onConnectError);
    mSocket.on(Socket.EVENT_CONNECT_TIMEOUT, onConnectError);
    // The listener is registered before the request is emitted, so livechatdetails can handle the
    // reply that comes back on the same event name.
    mSocket.on("LiveChatDetail", livechatdetails);
    mSocket.connect();
    // Identifiers of the first mobile user; getMobileUser() must hold at least one entry or this
    // throws.
    mLanguageId = mainPage.getMobileUser().get(0).getLangId();
    mcompanycode =  mainPage.getMobileUser().get(0).getCompanyCode();
    mUserID =  mainPage.getMobileUser().get(0).getMemberId();
	// Builds the live chat operator request. If putOpt throws, the exception is only printed and
	// the object is still emitted with the keys added so far.
	JSONObject jobj_send = new JSONObject();
	try {
		jobj_send.putOpt("projectCode", mcompanycode );
		jobj_send.putOpt("chtUserCode", mUserID );
		jobj_send.putOpt("langID", mLanguageId );
	} catch (JSONException e1) {
		e1.printStackTrace();
	}
	mSocket.emit("LiveChatDetail", jobj_send );
    notiDb = new DatabaseHandler(getActivity());
    contactPlaceholder = (RelativeLayout) rootView.findViewById(R.id.contactPlaceholder);
    chatPlaceholder = (RelativeLayout) rootView.findViewById(R.id.chatPlaceholder);
    notificationPlaceholder = (RelativeLayout) rootView.findViewById(R.id.notificationPlaceholder);
    settingPlaceholder = (RelativeLayout) rootView.findViewById(R.id.settingPlaceholder);
    notificationCount = (TextView) rootView.findViewById(R.id.notification_count);
    
    contactus = (TextView) rootView.findViewById(R.id.contact_us);
    ImageView contactus_img = (ImageView)rootView .findViewById(R.id.contactus_img);
    livechat = (TextView)rootView.findViewById(R.id.live_chat);
    ImageView livechat_img = (ImageView)rootView .findViewById(R.id.livechat_img);
    notification = (TextView)rootView.findViewById(R.id.notification_left);
    ImageView noti_image = (ImageView) rootView .findViewById(R.id.badgeCompany);
    Settings = (TextView)rootView.findViewById(R.id.list_iv_iconSetting);
    ImageView settings_img = (ImageView)rootView .findViewById(R.id.settings_img);
    // Walks every default menu entry, and menuDefault picks which fixed row it configures. A row
    // whose value never appears keeps its layout defaults, and if two entries match the same row,
    // the later entry's label, colours and icon win.
    for (int i = 0; i< mainPage.getDefaultMenu().size(); i++)
    {
    	// Default entries whose category is not Company are skipped.
    	if(mainPage.getDefaultMenu().get(i).getMenuCategory().equalsIgnoreCase("Company")){ 
   		if(mainPage.getDefaultMenu().get(i).getMenuDefault().equalsIgnoreCase("Contactus"))
    		{
    			
    			contactPlaceholder.setVisibility(View.VISIBLE);
    			contactus.setText(mainPage.getDefaultMenu().get(i).getMenuCode());
    			// Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
    			// IllegalArgumentException on anything else, which would abort onCreateView.
    			contactus.setTextColor(Color.parseColor(mainPage.getDefaultMenu().get(i).getMenuBtnFontColor()));
    			ImageLoader.getInstance().displayImage(mainPage.getDefaultMenu().get(i).getMenuIconThumbnail(), contactus_img, options);
    			contactPlaceholder.setBackgroundColor(Color.parseColor(mainPage.getDefaultMenu().get(i).getMenuBtnBgColor()));
 			
    			contactPlaceholder.setOnClickListener(new View.OnClickListener() {
    				@Override
    				public void onClick(View view) {          							
    					Intent i = new Intent(getActivity(), ContactUsActivity.class);
    					startActivity(i);
    				}
    			});
    		}
    		else if(mainPage.getDefaultMenu().get(i).getMenuDefault().equalsIgnoreCase("livechat"))
    		{
    			
    			chatPlaceholder.setVisibility(View.VISIBLE);
    			livechat.setText(mainPage.getDefaultMenu().get(i).getMenuCode());
    			livechat.setTextColor(Color.parseColor(mainPage.getDefaultMenu().get(i).getMenuBtnFontColor()));
             ImageLoader.getInstance().displayImage(mainPage.getDefaultMenu().get(i).getMenuIconThumbnail(), livechat_img, options);
    			chatPlaceholder.setBackgroundColor(Color.parseColor(mainPage.getDefaultMenu().get(i).getMenuBtnBgColor()));
    			chatPlaceholder.setOnClickListener(new View.OnClickListener() {
    				@Override
    				public void onClick(View view) {          							
    				
    					Intent i = new Intent(getActivity(), CategoryChatActivity.class);
    					startActivity(i);
    				}
    			});
    		}
    		else if(mainPage.getDefaultMenu().get(i).getMenuDefault().equalsIgnoreCase("notification"))
    		{
    			notificationPlaceholder.setVisibility(View.VISIBLE);
    			notification.setText(mainPage.getDefaultMenu().get(i).getMenuCode());
    			notification.setTextColor(Color.parseColor(mainPage.getDefaultMenu().get(i).getMenuBtnFontColor()));
    			ImageLoader.getInstance().displayImage(mainPage.getDefaultMenu().get(i).getMenuIconThumbnail(), noti_image, options);
    			notificationPlaceholder.setBackgroundColor(Color.parseColor(mainPage.getDefaultMenu().get(i).getMenuBtnBgColor()));
    			notificationPlaceholder.setOnClickListener(new View.OnClickListener() {
    				@Override
    				public void onClick(View view) {          							
    					// Clears the shared company notification counter before the list opens.
    					NotificationCount.setComCount(0);
    					Intent i = new Intent(getActivity(), NotificationsActivity.class);
    					// Marks the launch source with type "MenuLeft", the same extra onItemClick
    					// sends for its notification item.
    					i.putExtra("type", "MenuLeft");
    					startActivity(i);
    				}
    			});
    		}
    		else if(mainPage.getDefaultMenu().get(i).getMenuDefault().equalsIgnoreCase("setting"))
    		{
    			settingPlaceholder.setVisibility(View.VISIBLE);
    			Settings.setText(mainPage.getDefaultMenu().get(i).getMenuCode());
    			Settings.setTextColor(Color.parseColor(mainPage.getDefaultMenu().get(i).getMenuBtnFontColor()));
    			settingPlaceholder.setBackgroundColor(Color.parseColor(mainPage.getDefaultMenu().get(i).getMenuBtnBgColor()));
    			ImageLoader.getInstance().displayImage(mainPage.getDefaultMenu().get(i).getMenuIconThumbnail(), settings_img, options);
    			settingPlaceholder.setOnClickListener(new View.OnClickListener() {
    				
                    @Override
                    public void onClick(View v) {
                        // The settings row opens ActivationActivity with SignIn set to true, the
                        // same as the profile row and onClick.
                        Intent myIntent = new Intent(getActivity(), ActivationActivity.class);
                        myIntent.putExtra("SignIn", true);
                        startActivity(myIntent);
                    
                    }
                });
    		}
    			
    	}
         
    }
  // First badge refresh of this view; notificationCount has already been found above.
  showBadgeView();
    
  ImageView comTarget = (ImageView) rootView
    .findViewById(R.id.badgeCompany);
  // comBadgeView wraps the notification icon and is only sized here; the number the user sees
  // comes from the notificationCount text set by showBadgeView.
  comBadgeView = new BadgeView(getActivity(),
    comTarget);
    comBadgeView.setTextSize(15);
    
    // Either style setting may be missing, and the NullPointerException is swallowed so
    // curveEnabled or shadowEnabled stays null. If the curve lookup throws, the shadow lookup is
    // skipped too.
    try {
		if (mainPage.getMobileStyle().getMenuCurve().getSettingVal1()!=null) {

			curveEnabled = mainPage.getMobileStyle().getMenuCurve().getSettingVal1();
		}
		if (mainPage.getMobileStyle().getMenuShadow().getSettingVal1()!=null) {

			shadowEnabled = mainPage.getMobileStyle().getMenuShadow().getSettingVal1();
		}
    } catch (NullPointerException e) {
    	
    }
    
    // Pictures are decoded as RGB_565, two bytes per pixel, and each view is reset before loading
    // so an old picture is not left showing while a new one loads.
    options = new DisplayImageOptions.Builder()
	.cacheInMemory(false) // default
	.cacheOnDisk(false) // default
	.considerExifParams(true).resetViewBeforeLoading(true)
	.bitmapConfig(Bitmap.Config.RGB_565).build();
    
    // May be null; setProfileIcon then leaves the icon unchanged.
    urlPhoto = mainPage.getMobileUser().get(0).getProfilePicPath();
    
    comPlaceholder = (RelativeLayout) rootView
    .findViewById(R.id.profilePlaceholder);
    
    menuLeftLayout = (LinearLayout) rootView.findViewById(R.id.menuLeft);
    
    // The menu body and the top layout both take the first company's menu background colour.
    menuLeftLayout.setBackgroundColor(Color.parseColor(mainPage.getCompany().get(0).getMenuBgColor()));
    LinearLayout toplayout = (LinearLayout) rootView.findViewById(R.id.total_toplayout);
    toplayout.setBackgroundColor(Color.parseColor(mainPage.getCompany().get(0).getMenuBgColor()));
    
    menuLeft = new ArrayList<Menu>();
    // Tapping the profile row opens ActivationActivity for sign-in; the picture itself has its own
    // listener below that opens the photo picker.
    comPlaceholder.setOnClickListener(new View.OnClickListener() {
	    	@Override
	    	public void onClick(View v) {
	    
	    	Intent myIntent = new Intent(getActivity(), ActivationActivity.class);
	        myIntent.putExtra("SignIn", true);
	        startActivity(myIntent);
	    	}
    	});
    
    ArrayList<Menu> menuTemp = new ArrayList<Menu>();
    // Keeps every Company-category item of the main menu in its original order; that order is what
    // the grid shows and what onItemClick indexes.
    for (int i = 0; i < mainPage.getMenu().size(); i++) {
	if (mainPage.getMenu().get(i).getMenuCategory().equalsIgnoreCase("Company")){
	menuLeft.add(mainPage.getMenu().get(i));
		Log.i("menuleft:",menuLeft.toString());
	}
    }

    Collections.sort(menuTemp);
    
    displayName = (TextView) rootView
    .findViewById(R.id.list_tv_text3);
    
    // Name and text colour come from the first user and the first company.
    displayName.setText(mainPage.getMobileUser().get(0).getDisplayName());
    displayName.setTextColor(Color.parseColor(mainPage.getCompany().get(0).getMenuFontColor()));
    
    menuGridView = (GridView) rootView
        .findViewById(R.id.grid_menuLeft);
    
    profileIcon = (RoundedImageView) rootView
    	.findViewById(R.id.list_iv_icon);
    
    // CENTER_CROP fills the rounded view and crops the longer side of the picture.
    profileIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
   
    profileIcon.setOnClickListener(new View.OnClickListener() {
    	@Override
    	public void onClick(View v) {
    	selectImage();
    	}
    });
        
    //List Menu GridView
    
    setProfileIcon();
    // The grid is built last, once menuLeft and the curve and shadow values are known.
    setMenuGrid();

    return rootView;
}


/**
 * Returns true only when an active network exists and reports connected. With no network,
 * getActiveNetworkInfo returns null and the method returns false.
 */
protected boolean isOnline() {
    ConnectivityManager cm =
        (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo netInfo = cm.getActiveNetworkInfo();
    if (netInfo != null && netInfo.isConnected()) {
        return true;
    }
    return false;
}






public void setProfileIcon(){
    if (urlPhoto != null) {
	if (!urlPhoto.contains("://")) {
	    urlPhoto = "http://" + urlPhoto;
	}
	if(urlPhoto != null){ 
	    ImageLoader.getInstance().displayImage(urlPhoto, profileIcon,options);
	}
    } 
}

/**
 * Creates a new adapter over menuLeft on each call and makes this fragment the item click handler,
 * so positions passed to onItemClick are indexes into menuLeft.
 */
public void setMenuGrid(){
    
    adapter = new CompanyGridAdapter(getActivity(), menuLeft,curveEnabled,shadowEnabled);
    menuGridView.setAdapter(adapter);
    menuGridView.setOnItemClickListener(this);
}

/**
 * Opens a DatabaseHandler on each call and reads the unchecked company count, running the query up
 * to three times. A count of 99 or more shows "99", so 150 displays as 99 and 7 as 7. Zero hides
 * the text with INVISIBLE, so it still takes up its space.
 */
private void showBadgeView() {
	notiDb = new DatabaseHandler(getActivity());
    Log.i("Check noti count", (notiDb.getComNotificationsCountUncheck()+" "+notiDb.getMemNotificationsCountUncheck()));
    if (notiDb.getComNotificationsCountUncheck() > 0) {
        if(notiDb.getComNotificationsCountUncheck()>=99){
       	 notificationCount.setText("99");
       }else{
       	 notificationCount.setText(String.valueOf(notiDb.getComNotificationsCountUncheck()));
       }
       notificationCount.setVisibility(View.VISIBLE);
   } else {
       // Hide the badge
   	notificationCount.setVisibility(View.INVISIBLE);
   }

}

/**
 * Shows a three-choice dialog and matches the choice by its localized text, so the three strings
 * must differ. Camera asks the capture app to write temp.jpg in the external storage root under
 * request code 1, gallery opens the image picker under request code 2, and both results return to
 * onActivityResult.
 */
private void selectImage() {

    final CharSequence[] options = { getResources().getString(R.string.take_photo), getResources().getString(R.string.choose_gallery),getResources().getString(R.string.cancel) };
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setTitle( getResources().getString(R.string.add_photo));
    builder.setItems(options, new DialogInterface.OnClickListener() {
	@Override
	public void onClick(DialogInterface dialog, int item) {

	    if (options[item].equals(getResources().getString(R.string.take_photo))) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment
        		.getExternalStorageDirectory(), "temp.jpg")));
		startActivityForResult(intent, 1);
	    } else if (options[item].equals( getResources().getString(R.string.choose_gallery))) {
		Intent intent = new Intent(
			Intent.ACTION_PICK,
			MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, 2);

	    } else if (options[item].equals(getResources().getString(R.string.cancel))) {
		dialog.dismiss();
	    }
	}
    });
    builder.show();
}


/**
 * Handles the picker results only when resultCode is -1, the platform's RESULT_OK; cancelled or
 * other results go straight to super.
 */
@Override
public void onActivityResult(int requestCode, int resultCode, Intent data) {

    if (resultCode == -1 && requestCode == 1) {
	
	        // Looks for the camera's temp.jpg in the external storage root; if it is not found, f
	        // stays the root directory itself.
	        File f = new File(Environment.getExternalStorageDirectory()
	                .toString());
	        for (File temp : f.listFiles()) {
	            if (temp.getName().equals("temp.jpg")) {
	                f = temp;
	                break;
	            }
	        }
	            try {
	        		// Resized photos go to an iscity folder under external storage; a failed
	        		// mkdirs is only logged.
	        		File mMediaStorageDir = new File(
	        				Environment.getExternalStorageDirectory().getAbsolutePath()
	        						.toString() + "/iscity/");
	        	
	        		if (!mMediaStorageDir.exists()) {
	        			if (!mMediaStorageDir.mkdirs()) {
	        				Log.d("iscity", "Oops! Failed create iscity directory");
	        			}
	        		}
	                // The target is the view's current size, which is 0 by 0 before layout.
	                int targetW = profileIcon.getWidth();
	                int targetH = profileIcon.getHeight();

	                // Get the dimensions of the bitmap
	                BitmapFactory.Options bmOptions = new BitmapFactory.Options();
	                // A bounds-only decode reads the width and height without allocating pixels.
	                bmOptions.inJustDecodeBounds = true;
	                BitmapFactory.decodeFile(f.getAbsolutePath(), bmOptions);
	                int photoW = bmOptions.outWidth;
	                int photoH = bmOptions.outHeight;

	                // Determine how much to scale down the image
	                int scaleFactor = 1;

	                // Takes the smaller ratio so the decoded image still covers the view. For
	                // example, a 3000x4000 photo and a 200x200 view give min(15, 20) = 15;
	                // BitmapFactory rounds inSampleSize down to a power of two, 8, which decodes
	                // to 375x500.
	                if (targetW > 0 || targetH > 0) {
	                    scaleFactor = Math.min(photoW / targetW, photoH / targetH);
	                }

	                // Decode the image file into a Bitmap sized to fill the view
	                bmOptions.inJustDecodeBounds = false;
	                bmOptions.inSampleSize = scaleFactor;
	                bmOptions.inPurgeable = true;
	                Bitmap bitmap = BitmapFactory.decodeFile(f.getAbsolutePath(), bmOptions);
					
					// Rotates by EXIF orientation: 6 turns 90 degrees, 3 turns 180 and 8 turns
					// 270, and other values keep the identity matrix. Any failure here is ignored
					// and the unrotated bitmap is kept.
					try {
						ExifInterface exif = new ExifInterface(f.getAbsolutePath());
						int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

						Log.d("EXIF", "Exif: " + orientation);
						Matrix matrix = new Matrix();
						if (orientation == 6) {
							matrix.postRotate(90);
							
						}
						else if (orientation == 3) {
							matrix.postRotate(180);
							
						}
						else if (orientation == 8) {
							matrix.postRotate(270);
							
						}
						bitmap = Bitmap.createBitmap(bitmap, 0, 0,
								bitmap.getWidth(), bitmap.getHeight(), matrix,
								true); // rotating image
					} catch (Exception ex) {
					}
	                // The folder created above becomes picturePath, and the camera's temp.jpg is
	                // deleted before the new file is written.
	                picturePath = mMediaStorageDir.getPath();
	                f.delete();
	                OutputStream fOut = null;
	                // The file name is the current time in milliseconds plus .jpg, so each shot
	                // gets its own file.
	                File file = new File(picturePath,
	                		String.valueOf(System.currentTimeMillis()) + ".jpg");
	                try {
	                	fOut = new FileOutputStream(file);
	                	// Writes JPEG at quality 85 and closes the stream before the upload
	                	// starts; the finally block closes it again, which matters only when
	                	// compress or flush threw first.
	                	bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fOut);
	        			fOut.flush();
	        			fOut.close();
	                	// The upload is asynchronous, so this call returns once the request is
	                	// queued.
	                	UploadPhoto(file,profileIcon,getActivity());

	                } catch (FileNotFoundException e) {
	                	e.printStackTrace();
	                } catch (IOException e) {
	                	e.printStackTrace();
	                } catch (Exception e) {
	        			e.printStackTrace();
	        		} finally {
	                	if (fOut != null) {
	                	    try {
	                	        fOut.close();
	                	    } catch (IOException e) {
	                	        e.printStackTrace();
	                	    }
	                	}
	                }
            } catch (Exception e) {
                e.printStackTrace();
            }
		
    }
    // Gallery result: the picked image's file path comes from the DATA column, and that file is
    // uploaded without resizing or rotation. Any failure, such as a null data intent or a null
    // cursor, lands in the catch and shows the failure toast.
    if (resultCode == -1 && requestCode == 2) {
    	try {
           
        		   Uri selectedImage = data.getData();
                   String[] filePath = { MediaStore.Images.Media.DATA };
                   Cursor c = getActivity().getContentResolver().query(selectedImage,filePath, null, null, null);
                   try {
                       c.moveToFirst();
                       int columnIndex = c.getColumnIndex(filePath[0]);
                       picturePath = c.getString(columnIndex);
                   } finally {
                       c.close();
                   }
                   File path= null;
                   //create a new File object to get the path
                   path = new File(picturePath);
        			
                   Log.i("Check imagePath", path.getAbsolutePath());
   				UploadPhoto(path,profileIcon,getActivity());
		
    	} catch (Exception e) {
    		e.printStackTrace();
    		Toast.makeText(getActivity(),"Photo upload failed!",Toast.LENGTH_LONG).show();
    	}
    }
    // Passes every result on to the base class after both branches.
    super.onActivityResult(requestCode, resultCode, data);
	
}

/**
 * Handles clicks by view id for the setting label, which opens sign-in, and the profile picture,
 * which opens the photo picker; other ids do nothing.
 */
@Override
public void onClick(View v) {
    switch (v.getId()) {
    case R.id.list_iv_iconSetting:
	Intent myIntent = new Intent(getActivity(), ActivationActivity.class);
    myIntent.putExtra("SignIn", true);
    startActivity(myIntent);
	break;
    case R.id.list_iv_icon:
    	selectImage();
    break;
    }
}

/**
 * Dispatches on the tapped menuLeft entry with case-insensitive checks. The first chain tests
 * menuDefault for contactus or notification. The second chain runs on its own, testing menuDefault
 * for LiveChat or Setting and then menuType for Gallery, url or map. An entry that matches nothing
 * opens nothing.
 */
@Override
public void onItemClick(AdapterView<?> parent, View view, int position,
	long id) {

    if (menuLeft.get(position).getMenuDefault().equalsIgnoreCase("contactus")){
	Intent intent = new Intent(getActivity(),
		ContactUsActivity.class);
	startActivity(intent);
    }else if(menuLeft.get(position).getMenuDefault().equalsIgnoreCase("notification"))
    {
    	Intent intent = new Intent(getActivity(),
   		 NotificationsActivity.class);
   		 intent.putExtra("type", "MenuLeft");
   		 startActivity(intent);
    }
    
    if (menuLeft.get(position).getMenuDefault().equalsIgnoreCase("LiveChat")) {
	Intent intent = new Intent(getActivity(),
		CategoryChatActivity.class);
	startActivity(intent);
    } else if (menuLeft.get(position).getMenuDefault().equalsIgnoreCase("Setting")) {
    	Intent myIntent = new Intent(getActivity(), ActivationActivity.class);
        myIntent.putExtra("SignIn", true);
        startActivity(myIntent);
    } else if (menuLeft.get(position).getMenuType().equalsIgnoreCase("Gallery")) {
	Intent intent = new Intent(getActivity(),
		CompanyListingActivity.class);
	intent.putExtra("MenuCode", menuLeft.get(position).getMenuCode());
	intent.putExtra("CompanyCode", menuLeft.get(position).getCompanyCode());
	intent.putExtra("MenuID", menuLeft.get(position).getMenuId());
	startActivity(intent);
    }
    
    else if (menuLeft.get(position).getMenuType().equalsIgnoreCase("url")){
    	// An empty URL opens nothing; otherwise the type, URL and menu code are passed to
    	// GeneologyActivity.
    	if(!menuLeft.get(position).getMenuUrl().equals("")){
    	Intent intent = new Intent(getActivity(),
    			GeneologyActivity.class);
    	intent.putExtra("Type", menuLeft.get(position).getMenuType());
    	intent.putExtra("URL", menuLeft.get(position).getMenuUrl());
    	intent.putExtra("MenuTitle", menuLeft.get(position).getMenuCode());
    	startActivity(intent);
    	}
    }else if (menuLeft.get(position).getMenuType().equalsIgnoreCase("map")) {
	Intent intent = new Intent(getActivity(), MapListActivity.class);
	intent.putExtra("MenuCode", menuLeft.get(position).getMenuCode());
	startActivity(intent);
    }
}




/**
 * Refreshes the badge and reloads the picture from mainPage, which CallConnectionAPI may have
 * replaced since the view was built.
 */
@Override
public void onResume() {
    
    super.onResume();
    
    showBadgeView();
    
    urlPhoto = mainPage.getMobileUser().get(0).getProfilePicPath();
    setProfileIcon();
}

/**
 * Last photo location: the iscity folder for camera shots, or the picked file's path for gallery
 * images.
 */
private String picturePath;
/**
 * Image loader settings shared by every displayImage call; onCreateView assigns them.
 */
private DisplayImageOptions options;

/**
 * Builds the connection request from Config.URLPATH, the connection path and the company code,
 * then sends a GET. If the status is "0" and the version check passes, it stores and adopts the
 * returned MainPage and reloads the profile picture. UploadPhoto's success handler calls it, so
 * the success toast here reports the upload.
 */
private void CallConnectionAPI(final String Conn) {

    SharedPreferences pref = ISCitySharedPreferences
	    .getSharedPreferences(getActivity());
   
    String urlPath = Config.URLPATH;
    String CompanyCode = pref.getString("CompanyCode",
	    "");
    API_Config config = new API_Config();
    String reqURL= null;
     
	final SharedPreferences  pref_baidu = getActivity().getSharedPreferences(
            "BaiduConnectionID", 0);
	// conn_id is either the two ids from the other preference file joined by @, or the stored
	// Conn_id.
	if (config.getConWIthBAidu()) {
		reqURL = urlPath + config.API_URL_connection()
		+ config.API_Company_Code(CompanyCode)
		+ "&conn_id=" + pref_baidu.getString("baidu_userId", "")+"@"+pref_baidu.getString("baidu_channelId", "");
	}else
	{
		reqURL = urlPath + config.API_URL_connection()
		+ config.API_Company_Code(CompanyCode)
		+ "&conn_id=" + Conn_id;
	}
	Log.i("newConnection",reqURL);

    // The Conn argument is saved under "Conn_id" before the request is sent.
    ISCitySharedPreferences.setSharedPreferences(getActivity());
    SharedPreferences.Editor editor = ISCitySharedPreferences.getEditor();
    editor.putString("Conn_id", Conn);
    editor.commit();

    Log.i("reqURL", reqURL);

    try {
	RequestEngine.RequestWithOperationPath(reqURL, config.GET(),
		new JsonHttpResponseHandler() {

		    @Override
		    public void onStart() {
			super.onStart();

		    }

		    @Override
		    public void onSuccess(JSONObject jsonResponse) {

                Logger.d(jsonResponse.optString(TAG_Status));
                try {
                    Gson gson= new Gson();
                    MainPage mainPageObject = gson.fromJson(jsonResponse.toString(), MainPage.class);
                    Logger.d(jsonResponse.optString(TAG_Status));
			    // Status comes from err_id: "0" counts as success, and any other value shows
			    // err_msg in a toast.
			    if(jsonResponse.getString(TAG_Status).equals("0"))
                {
                    // Utility.checkVersion decides whether the response is applied; when it
                    // returns false, nothing is saved or shown.
                    boolean CheckVersion	= Utility.checkVersion(jsonResponse, getActivity());
                    if(CheckVersion){
                        // The parsed object is serialised again and saved under MAINPAGE_VAL, so
                        // the next onCreateView starts from this copy.
                        String mainPageString = gson.toJson(mainPageObject);
                        ISCitySharedPreferences.setSharedPreferences(getActivity());
                        SharedPreferences.Editor editor	= ISCitySharedPreferences.getEditor();
                        editor.putString(MAINPAGE_VAL, mainPageString);
                        editor.commit();
                        mainPage = mainPageObject;

                        urlPhoto = mainPageObject.getMobileUser().get(0).getProfilePicPath();
                        Log.i("urlPhoto", urlPhoto);
                        // Uses the same scheme prefixing as setProfileIcon.
                        if (urlPhoto != null) {
                            if (!urlPhoto.contains("://")) {
                                urlPhoto = "http://" + urlPhoto;
                            }
                            if(urlPhoto != null){
                                ImageLoader.getInstance().displayImage(urlPhoto, profileIcon,options);
                            }
                        }
                        Toast.makeText(getActivity(),"Photo upload success!", Toast.LENGTH_LONG).show();
                    }
                }else{
                    Toast.makeText(getActivity(), jsonResponse.getString(TAG_Error), Toast.LENGTH_LONG).show();
                }
                } catch (JSONException e) {
                    // Parsing failures are only printed, and the user sees no message.
                    e.printStackTrace();

            }
            catch (Exception x)
            {
                x.printStackTrace();
                Log.i("Login", "Login: "+x.toString());

            }
		    }

		    // Network failures call only the base handler, so the user is not told.
		    @Override
		    public void onFailure(Throwable error, JSONObject response) {
			super.onFailure(error, response);
		    }

		    @Override
		    public void onFinish() {
			super.onFinish();
		    }
		});
    } catch (Exception ex) {
    	ex.printStackTrace();
        Log.i("Connection API", "Connection API: "+ex.toString());
    }

}

/**
 * Posts the file as the uploadedfile field, together with the first company's code and the first
 * user's member id, to the upload path under Config.URLPATH. A progress dialog shows while the
 * request runs; success dismisses it and calls CallConnectionAPI with Conn_id, while failure
 * dismisses it and shows a toast. A missing file stops before any request is made.
 */
private void UploadPhoto(File file,final ImageView image,final Context context){
	API_Config config = new API_Config();
	
	ISCitySharedPreferences.getSharedPreferences(getActivity());
	String CompanyCode = mainPage.getCompany().get(0).getCompanyCode();
	String MemberID = mainPage.getMobileUser().get(0).getMemberId();
    String urlPath = Config.URLPATH;
    
	String File1 = file.getPath();
	final String urlpath = urlPath + config.API_URL_UploadPhoto();
	File myFile = new File(File1);
    
    try {
	    RequestParams params = new RequestParams();
	    try {
			params.put("uploadedfile", myFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(context,"Photo upload failed!",Toast.LENGTH_LONG).show();
			return;
		}
	    params.put("company_code", CompanyCode);
	    params.put("member_id", MemberID);
	    // setup client
	AsyncHttpClient client = new AsyncHttpClient();
	// The dialog opens in onStart; client.post returns at once, and its callbacks run later on the
	// thread that created the handler, here the UI thread.
	final ProgressDialog progress = new ProgressDialog(getActivity());
    // make POST request to the given URL
	client.post(urlpath, params, new AsyncHttpResponseHandler() {
	    @Override
	    public void onStart() {
			
		progress.setMessage("Uploading...");
		progress.show();
		
	    }
	    @Override
	    public void onSuccess(String response) {

		// The dialog is dismissed only if it is still showing.
		if (progress.isShowing()) {
		    progress.dismiss();
		}
		// Refetches MainPage so the new picture address is picked up.
		CallConnectionAPI(Conn_id);

	    }
	    
	    @Override
	    public void onFailure(Throwable e, String response) {
	    	Log.d("LOGFAIL", String.valueOf(response));
	    	if(progress.isShowing()){
	    		progress.dismiss();
	    	}
	    	Toast.makeText(context,"Photo upload failed!",Toast.LENGTH_LONG).show();
	    }
	    
	});
	}
	catch (Exception ex) {
	
	ex.printStackTrace();
	}
    
    }

/**
 * Removes the three socket listeners added in onCreateView, so events that arrive after the view
 * is gone no longer reach its views.
 */
@Override
public void onDestroyView() {
    super.onDestroyView();
    mSocket.off(Socket.EVENT_CONNECT_ERROR, onConnectError);
    mSocket.off(Socket.EVENT_CONNECT_TIMEOUT, onConnectError);
    mSocket.off("LiveChatDetail", livechatdetails);
}

@Override
public void onDestroy() {
    super.onDestroy();
    // Unregister since the fragment is being destroyed.
    LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(badgeReceiver);
}
/**
 * Response keys for the status code and the error message read by CallConnectionAPI.
 */
private static final String TAG_Status = "err_id";
private static final String TAG_Error = "err_msg";
    
    /**
     * Called on the socket's thread, so the UI work is posted to the main thread. It does nothing
     * once the fragment is detached and shows the internet alert only when isOnline reports no
     * connection. A NullPointerException, such as one from a detach between posting and running,
     * is printed and ignored.
     */
    private Emitter.Listener onConnectError = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
        	if(getActivity()!=null){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                	try {
					if(!isOnline()){

		        		MainApplication mainApp = (MainApplication) getActivity().getApplicationContext();
		                mainApp.showAlertDialog(getActivity(), "Error", getResources()
		                		.getString(R.string.pls_conn_internet),
		                		false);
	                }
					} catch (NullPointerException e) {
						e.printStackTrace();
					}
                }
            });
        	}
        }
    };
    
    /**
     * Reads the first argument as a JSONObject and takes its "operator" object. online 1 gives
     * op_status the chat_badge_eg background, and any other value gives it noti_badge_bg.
     */
    private Emitter.Listener livechatdetails = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
        	
        	// operator status for the live chat (projectCode, chtUserCode, langID)
        	if(getActivity()==null){
        		return;
        	}
        	getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                	// Checked again inside run, because the fragment can detach between posting
                	// and running.
                	if(getActivity()!=null){
                		JSONObject object = (JSONObject) args[0];
                        try {
                        	// The other fields are read only to require that they exist: a missing
                        	// one throws JSONException before online is updated, so the dot keeps
                        	// its previous colour.
                        	JSONObject menu = object.getJSONObject("operator");
                            menu.getString("projectCode");
                            menu.getString("chtUserID");
                            menu.getString("chtUserCode");
                            menu.getString("chtUserType");
                            online = menu.getInt("online");
                            menu.getString("createDate");
                            Log.i("check online", String.valueOf(online));
                           if(online==1){
                              
                               op_status.setBackground(getResources().getDrawable(R.drawable.chat_badge_eg));
                        	   
                           }else{
                        	   op_status.setBackground(getResources().getDrawable(R.drawable.noti_badge_bg));
                           }
                           } catch (JSONException e) {
                            e.printStackTrace();
                          }
                	}
                     
                    }
       
            });
        }
    };
}
