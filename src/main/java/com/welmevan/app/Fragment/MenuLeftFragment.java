/*
 * Builds a side menu panel from a page description stored as JSON under "MAINPAGE_VAL" in the
 * "iscity" preferences. It shows the first mobile user's name and picture in the company's menu
 * colours, a grid of the "Company" menu entries in sorted order, and fixed entries for contact,
 * chat, notifications and settings. Tapping the picture offers the camera or the gallery. The
 * chosen photo is resized and saved (camera) or resolved to a file path (gallery), then posted to
 * the server, and on success the picture is reloaded. A local "BadgeBroadcastIntent" broadcast
 * refreshes the grid adapter; the receiver is registered in onCreateView and unregistered in
 * onDestroy.
 */
package com.welmevan.app.Fragment;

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
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.welmevan.app.ActivationActivity;
import com.welmevan.app.CategoryChatActivity;
import com.welmevan.app.CompanyListingActivity;
import com.welmevan.app.ContactUsActivity;
import com.welmevan.app.CustomAdapter.CompanyGridAdapter;
import com.welmevan.app.GeneologyActivity;
import com.welmevan.app.MapListActivity;
import com.welmevan.app.NotificationsActivity;
import com.welmevan.app.R;
import com.welmevan.app.comm.API_Config;
import com.welmevan.app.misc.ISCitySharedPreferences;
import com.welmevan.app.misc.RoundedImageView;
import com.welmevan.app.object.Company;
import com.welmevan.app.object.MainPage;
import com.welmevan.app.object.Menu;
import com.welmevan.app.object.MobileUser;
import com.welmevan.app.object.NotificationCount;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.readystatesoftware.viewbadger.BadgeView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Implements both listener types itself: the click handler serves the profile icon, and the item
 * handler serves the menu grid.
 */
public class MenuLeftFragment extends Fragment implements OnClickListener,
			OnItemClickListener {
	
	private TextView displayName;
	private RelativeLayout contactPlaceholder, chatPlaceholder, notificationPlaceholder,
		settingPlaceholder, comPlaceholder;
	private Button contactus, livechat, notify, settingImg;
	private DisplayImageOptions options;
	private GridView menuGridView;
	
	private CompanyGridAdapter adapter;
	private RoundedImageView profileIcon;
    private LinearLayout menuLeftLayout;
	
	/**
	 * These match the values of Activity.RESULT_OK (-1) and RESULT_CANCELED (0); onActivityResult
	 * compares the result code against RESULT_OK.
	 */
	public static final int RESULT_OK = -1;
	public static final int RESULT_CANCELED = 0;
	/**
	 * The request codes tell onActivityResult whether a result came from the camera or from the
	 * gallery picker.
	 */
	protected static final int CAMERA_REQUEST_CODE = 1;
	protected static final int GALLERY_REQUEST_CODE = 2;
	/**
	 * For a camera result this holds the directory of the saved resized photo; for a gallery
	 * result it holds the picked image's file path.
	 */
	private String picturePath;
	
	/**
	 * Raw style setting strings handed unchanged to the grid adapter; each stays null when the
	 * page description lacks it.
	 */
	private String curveEnabled, shadowEnabled;
	private MainPage mainPage;
	/**
	 * The filtered, sorted menu shared by the adapter and onItemClick, so a grid position is also
	 * an index into this list.
	 */
	private ArrayList<Menu> menuLeft;
	private String urlPhoto;
	private final String MAINPAGE_VAL = "MAINPAGE_VAL";
	private String mainPageValue;
	private BadgeView companyNotification;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.menu_left_fragment, container, false);
		
        // Everything below reads mainPage, so this key must already hold a page description; Gson
        // returns null for a null string.
        mainPageValue = getActivity().getSharedPreferences("iscity", Context.MODE_PRIVATE).getString(MAINPAGE_VAL, null);
        
        // Register a receiver for badge update broadcasts
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(badgeReceiver, new IntentFilter("BadgeBroadcastIntent"));
        
        Gson gson = new Gson();
        mainPage = gson.fromJson(mainPageValue, MainPage.class);
        
        contactPlaceholder = (RelativeLayout) rootView.findViewById(R.id.contactPlaceholder);
        chatPlaceholder = (RelativeLayout) rootView.findViewById(R.id.chatPlaceholder);
        notificationPlaceholder = (RelativeLayout) rootView.findViewById(R.id.notificationPlaceholder);
        settingPlaceholder = (RelativeLayout) rootView.findViewById(R.id.settingPlaceholder);
        
		contactPlaceholder.setOnClickListener(new OnClickListener() {

    	@Override
    	public void onClick(View view) {
    	    Intent i = new Intent(getActivity(), ContactUsActivity.class);
            startActivity(i);
    	}
    	});
		 
        notificationPlaceholder.setOnClickListener(new OnClickListener() {

    	@Override
    	public void onClick(View view) {
    	    // Clears the company notification count before the list opens, so the badge is reset
    	    // once the notifications are viewed.
    	    NotificationCount.setComCount(0);					
    		Intent i = new Intent(getActivity(), NotificationsActivity.class);
    		i.putExtra("type", "MenuLeft");
    		startActivity(i);
    	}
    	});
        
        chatPlaceholder.setOnClickListener(new OnClickListener() {

        	@Override
        	public void onClick(View view) {
        	    Intent i = new Intent(getActivity(), CategoryChatActivity.class);
                startActivity(i);
        	}
        }); 
		
        settingPlaceholder.setOnClickListener(new OnClickListener() {

    		@Override
    		public void onClick(View v) {
    			Intent myIntent = new Intent(getActivity(), ActivationActivity.class);
    			myIntent.putExtra("SignIn", true);
    	    	startActivity(myIntent);
    		}
        });
        
        // Any missing level in these getter chains throws a NullPointerException that is
        // swallowed. Both reads share one try, so a failure in the curve chain also skips the
        // shadow read, and both fields stay null.
        try
        {
        	if (mainPage.getMobileStyle().getMenuCurve().getSettingVal1()!= null)
    		{
    			curveEnabled = mainPage.getMobileStyle().getMenuCurve().getSettingVal1();
    		}
    		if (mainPage.getMobileStyle().getMenuShadow().getSettingVal1()!= null)
    		{
    			shadowEnabled = mainPage.getMobileStyle().getMenuShadow().getSettingVal1();
    		}
        }
        catch (NullPointerException e1)
        {
        }       
        
        // With memory and disk caching off, every displayImage call downloads the picture again.
        // EXIF orientation is applied, and RGB_565 uses two bytes per pixel.
        options = new DisplayImageOptions.Builder()
        .cacheInMemory(false)
        .cacheOnDisk(false)
        .considerExifParams(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build();
        
        // Only the first mobile user is used, so the list must hold at least one entry.
        urlPhoto = mainPage.getMobileUser().get(0).getProfilePicPath();
        
        comPlaceholder = (RelativeLayout) rootView.findViewById(R.id.profilePlaceholder);
        
        menuLeftLayout = (LinearLayout) rootView.findViewById(R.id.menuLeft);
        // Color.parseColor accepts "#RRGGBB" or "#AARRGGBB" and throws IllegalArgumentException
        // for any other format.
        menuLeftLayout.setBackgroundColor(Color.parseColor(mainPage.getCompany().get(0).getMenuBgColor()));
        
        menuLeft = new ArrayList<Menu>();
        
        // The profile area and the settings placeholder open the same activation screen with
        // SignIn set to true.
        comPlaceholder.setOnClickListener(new OnClickListener() {

    		@Override
    		public void onClick(View v) {
    			Intent myIntent = new Intent(getActivity(), ActivationActivity.class);
    			myIntent.putExtra("SignIn", true);
    	    	startActivity(myIntent);
    		}
        });
        
        ArrayList<Menu> menuTemp = new ArrayList<Menu>();
        
        // Keeps only the entries whose category equals "Company", ignoring case; the other
        // categories never appear in this grid.
        for(int i =0; i<mainPage.getMenu().size(); i++)
        {
            if(mainPage.getMenu().get(i).getMenuCategory().equalsIgnoreCase("Company"))
            {
                menuTemp.add(mainPage.getMenu().get(i));
            }
        }
       
        // sort the menu
        Collections.sort(menuTemp);
        
        for (int j =0; j<menuTemp.size(); j++){
        	menuLeft.add(menuTemp.get(j));
        }
        
        displayName = (TextView) rootView.findViewById(R.id.list_tv_text3);
		displayName.setText(mainPage.getMobileUser().get(0).getDisplayName());
		displayName.setTextColor(Color.parseColor(mainPage.getCompany().get(0).getMenuFontColor()));

        menuGridView = (GridView) rootView.findViewById(R.id.grid_menuLeft);
		
		profileIcon = (RoundedImageView) rootView.findViewById(R.id.list_iv_icon);
		profileIcon.setScaleType(ScaleType.CENTER_CROP);
		profileIcon.setOnClickListener(this);
		
		// This order matters: setProfileIcon needs profileIcon and options, and setMenuGrid needs
		// menuGridView, menuLeft and the style fields, which are all assigned above.
		setProfileIcon();
		setMenuGrid();
		
		return rootView;
	}
	
	/**
	 * Returns true only when there is an active network and it reports itself connected; no active
	 * network gives false.
	 */
	protected boolean isOnline() {

	    ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    
	    if(netInfo != null && netInfo.isConnected()) {
	        return true;
	    }
	    return false;
	}
	
	public void setProfileIcon()
	{
		if (urlPhoto != null) {
	        
	        if(!urlPhoto.contains("http://") && !urlPhoto.contains("https://"))
	        {
	        	urlPhoto = "http://"+urlPhoto;
	        }
	        
	        if(urlPhoto!= null)
	        {
				ImageLoader.getInstance().displayImage(urlPhoto, profileIcon, options);
	        }
		}
	}
	
	/**
	 * Builds a new adapter over menuLeft on every call and makes this fragment the grid's item
	 * listener.
	 */
	public void setMenuGrid() {
    	
		adapter = new CompanyGridAdapter(getActivity(), menuLeft, curveEnabled, shadowEnabled);
		menuGridView.setAdapter(adapter);
		menuGridView.setOnItemClickListener(this);
    }
	
	/**
	 * The tapped entry is identified by comparing its label with the string resources, not by its
	 * index. The camera is asked to write the full image to temp.jpg in the external storage root,
	 * which onActivityResult then looks for.
	 */
	private void selectImage() {
		final CharSequence[] options = { getResources().getString(R.string.take_photo), getResources().getString(R.string.choose_gallery),getResources().getString(R.string.cancel) };
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.add_photo));
        builder.setItems(options, new DialogInterface.OnClickListener() {
        	
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals(getResources().getString(R.string.take_photo))) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(new File(Environment
                                    .getExternalStorageDirectory(), "temp.jpg")));
                    startActivityForResult(intent, CAMERA_REQUEST_CODE);
                    
                } 
                else if (options[item].equals(getResources().getString(R.string.choose_gallery))) {
                    Intent intent = new Intent(
                            Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, GALLERY_REQUEST_CODE);
                    
                } 
                else if (options[item].equals(getResources().getString(R.string.cancel))) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
        // Cancelled or failed results skip all handling but still reach the super call at the end.
        if (resultCode == RESULT_OK) {
            if (requestCode == CAMERA_REQUEST_CODE) {

                // Scans the storage root for temp.jpg; if nothing matches, f remains the root
                // directory itself.
                File f = new File(Environment.getExternalStorageDirectory()
                        .toString());
                for (File temp : f.listFiles()) {
                    if (temp.getName().equals("temp.jpg")) {
                        f = temp;
                        break;
                    }
                }
                try {
                    Bitmap bitmap;

                    // Look for the files in the primary external directory
                    File mediaStorageDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/cni/");
                    
                    // Create the storage directory if it does not exist
                    if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs() ){
                    	Log.d("iscity", "Oops! Failed create " + "iscity" + " directory");
                    } 
                    
	            	// The target size is the icon's laid-out size in pixels.
	            	int targetW = profileIcon.getWidth();
	        		int targetH = profileIcon.getHeight();

	        		// Get the dimensions of the bitmap
	        		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
	        		bmOptions.inJustDecodeBounds = true;
	        		BitmapFactory.decodeFile(f.getAbsolutePath(), bmOptions);
	        		int photoW = bmOptions.outWidth;
	        		int photoH = bmOptions.outHeight;

	        		// Determine how much to scale down the image
	        		int scaleFactor = 1;
	        		// Example: a 3000x2000 photo and a 150x150 icon give min(20, 13) = 13.
	        		// BitmapFactory rounds the sample size down to a power of two, so the image is
	        		// decoded at one eighth, 375x250.
	        		if (targetW > 0 || targetH > 0) {
	        		    scaleFactor = Math.min(photoW/targetW, photoH/targetH);
	        		}

	        		// Decode the image file into a Bitmap sized to fill the view
	        		bmOptions.inJustDecodeBounds = false;
	        		bmOptions.inSampleSize = scaleFactor;
	        		bmOptions.inPurgeable = true;
	        		bitmap = BitmapFactory.decodeFile(f.getAbsolutePath(), bmOptions);
                    
                    picturePath = mediaStorageDir.getPath();
                    
                    // delete the default picture
                    f.delete();
                    
                    // save the resized image into external storage
                    File photoFile = new File(picturePath, String.valueOf(System.currentTimeMillis()) + ".jpg");

                    OutputStream outFile = null;
                    boolean saved = false;
                    
                    try {
                        outFile = new FileOutputStream(photoFile);
                        // Writes the resized bitmap as a JPEG at quality 85.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, outFile);
                        outFile.flush();
                        outFile.close();
                        saved = true;
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (outFile != null) {
                            try {
                                outFile.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
					
                    // The upload starts only after the file has been written, flushed and closed
                    // without an exception.
                    if (saved) {
                        UploadPhoto(photoFile, profileIcon, getActivity());
                    }
                    
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            
            if (requestCode == GALLERY_REQUEST_CODE) {
            	try {
            		// Turns the content Uri into a file path by reading the DATA column of the
            		// first row; the cursor is closed in finally. Any failure along the way ends
            		// in the catch and shows the failure toast.
            		Uri selectedImage = data.getData();
					String[] filePath = { MediaStore.Images.Media.DATA };
					Cursor c = getActivity().getContentResolver().query(selectedImage,filePath, null, null, null);
					try {
						c.moveToFirst();
						int columnIndex = c.getColumnIndex(filePath[0]);
						picturePath  = c.getString(columnIndex);
					} finally {
						c.close();
					}

					final File path = new File(picturePath);
					Log.i("Check imagePath", path.getAbsolutePath());
					
					UploadPhoto(path, profileIcon, getActivity());
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getActivity(), "Photo upload failed!", Toast.LENGTH_LONG).show();
				}
            }

        }
        // Called for every result, including cancelled ones and unrelated request codes.
        super.onActivityResult(requestCode, resultCode, data);
    }

	@Override
	public void onClick(View v) {
		// In this fragment only profileIcon is given this listener, so in practice a click opens
		// the photo chooser.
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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The menuDefault value is checked first, with case-sensitive equals. Only after that is
		// menuType checked, ignoring case. A "url" entry with an empty URL, or any other type,
		// does nothing.
		if (menuLeft.get(position).getMenuDefault().equals("contactus")) {
			Intent intent = new Intent(getActivity(), ContactUsActivity.class);
			startActivity(intent);
		}
		else if(menuLeft.get(position).getMenuDefault().equals("notification")) {
			Intent intent = new Intent(getActivity(), NotificationsActivity.class);
			intent.putExtra("type", "MenuLeft");
			startActivity(intent);
		}
		else{
			
			if (menuLeft.get(position).getMenuType().equalsIgnoreCase("Gallery")) {
				Intent intent = new Intent(getActivity(), CompanyListingActivity.class);
				intent.putExtra("MenuCode", menuLeft.get(position).getMenuCode());
				intent.putExtra("CompanyCode", menuLeft.get(position).getCompanyCode());
				intent.putExtra("MenuID", menuLeft.get(position).getMenuId());
				startActivity(intent);
			}
			else if(menuLeft.get(position).getMenuType().equalsIgnoreCase("url")) 
			{
				if (!menuLeft.get(position).getMenuUrl().equals("")) {
					Intent intent = new Intent(getActivity(), GeneologyActivity.class);
					intent.putExtra("Type", menuLeft.get(position).getMenuType());
					intent.putExtra("URL", menuLeft.get(position).getMenuUrl());
					// The menu code is what the screen receives as its title.
					intent.putExtra("MenuTitle", menuLeft.get(position).getMenuCode());
					startActivity(intent);
				}
			}
			else if(menuLeft.get(position).getMenuType().equalsIgnoreCase("map"))
			{
				Intent intent = new Intent(getActivity(), MapListActivity.class);
				intent.putExtra("MenuCode", menuLeft.get(position).getMenuCode());
				startActivity(intent);
			}
			
		}
	} 
	
	/***********************/
	/** UPDATE BADGE **/
	/*             **/
	/*****************/
    
    @Override
    public void onResume()
    {
    		// Refreshes badge counts through the adapter. It then reloads the picture path from
    		// the page parsed in onCreateView, not from the "PictureLink" preference that a
    		// successful upload reads.
    		super.onResume();
    		adapter.notifyDataSetChanged();
    		
    		urlPhoto = mainPage.getMobileUser().get(0).getProfilePicPath();
    		setProfileIcon();
    }
    
    /**
     * Badge broadcasts only ask the adapter to redraw; the counts themselves come from wherever
     * the adapter reads them.
     */
    private BroadcastReceiver badgeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            adapter.notifyDataSetChanged();
        }
    };
    
    /**
     * Sends the photo as a multipart POST to the stored "UrlPath" plus the upload endpoint, with
     * the company code and member ID. A missing preference value becomes an empty string. The
     * credentials come from ISCitySharedPreferences, while the success handler reads the separate
     * "iscity" preferences.
     */
    private void UploadPhoto(File file, final ImageView image, final Context context){
		// Config file
		API_Config API_Config = new API_Config();
		
		// SHARED PREFERENCES
		SharedPreferences pref = ISCitySharedPreferences.getSharedPreferences(getActivity());
		
		String CompanyCode = pref.getString("CompanyCode", "");
		String MemberID = pref.getString("MemberID", "");
		String urlPath = pref.getString("UrlPath", "");
		
		String filePath = file.getPath();
		
		String urlpath = urlPath + API_Config.API_URL_UploadPhoto();
		
		//file path to your local directory
        File myFile = new File(filePath);
        
        try {
            RequestParams params = new RequestParams();
	         // post your file
	         
            try {
                // If the file is missing, the upload is reported as failed and no request goes out.
                params.put("uploadedfile", myFile);
             } catch(FileNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(context, "Photo upload failed!", Toast.LENGTH_LONG).show();
                return;
             }
	         // post company code and user ID
	         params.put("company_code", CompanyCode);
             params.put("member_id", MemberID);
             
	         //use AsyncHttpClient to make your post call
	         AsyncHttpClient client = new AsyncHttpClient();

	         // progress dialog please wait
    	     final ProgressDialog progress = new ProgressDialog(getActivity());
             
	         // The library invokes these callbacks on the calling thread's looper, so the dialog
	         // and toasts run on the UI thread. onStart shows the progress dialog before the
	         // request goes out.
	         client.post(urlpath, params, new AsyncHttpResponseHandler() {
	          // Handle response back from the server
	          @Override
	          public void onStart() {
		          	progress.setMessage("Uploading...");
		        	progress.show();
	          }
	          
	          @Override
	          public void onSuccess(String response) {
	        	  if(progress.isShowing())
	        	    	progress.dismiss();
	        	  
	        	  // SHARED PREFERENCES
	        	  SharedPreferences pref = context.getSharedPreferences("iscity", Context.MODE_PRIVATE);
	        	  
	        	  // The response body is not read here; the new picture is taken from
	        	  // "PictureLink" in the "iscity" preferences and passed through the same
	        	  // scheme-prefix step as setProfileIcon.
	        	  urlPhoto = pref.getString("PictureLink", null);
	        	  
	        	  if (urlPhoto != null) { 
					
		        	    if(!urlPhoto.contains("http://") && !urlPhoto.contains("https://"))
				        {
				        	urlPhoto = "http://"+urlPhoto;
				        } 
		        	    
		        	    if(urlPhoto!= null)
				        {
		        	    	ImageLoader.getInstance().displayImage(urlPhoto, profileIcon, options);
				        }
	    		} 
	        	  
	              Toast.makeText(context, "Photo upload success!", Toast.LENGTH_LONG).show();

	          }

	          @Override
	          public void onFailure(Throwable e, String response) {
	              // Response failed
	        	  Log.d("LOGFAIL", String.valueOf(response));
	        	  // The progress dialog is dismissed before the failure toast, so it does not stay
	        	  // on screen after an error.
	        	  if(progress.isShowing())
	        	    	progress.dismiss();
	        	  Toast.makeText(context, "Photo upload failed!", Toast.LENGTH_LONG).show();
	          }
	       });
	    } catch(Exception exception) {
	       exception.printStackTrace();
	    }
	}
    
    @Override
	public void onDestroy() {
		super.onDestroy();
		
		// Undoes the registration made in onCreateView, so no broadcast reaches this fragment's
		// adapter after it is destroyed.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(badgeReceiver);
	}
}
