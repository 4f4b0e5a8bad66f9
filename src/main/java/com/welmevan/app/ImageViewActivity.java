/*
 * Shows one image from the "PictureLink" extra in a zoomable TouchImageView, under a custom action
 * bar titled from the "title" extra. When online, it loads the image through Universal Image
 * Loader with memory and disk caching and shows a non-cancelable progress dialog meanwhile. When
 * offline, it decodes a file of the same name from the "iscity" folder on external storage, if
 * present. GetImageAsync is a separate manual download path that decodes at reduced size.
 */
package com.welmevan.app;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welmevan.app.misc.ISCitySharedPreferences;
import com.welmevan.app.util.Utility;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class ImageViewActivity extends ActionBarActivity {
	String imageLink,title;
	ImageView img;
	String bigPicture;
	private DisplayImageOptions options;
	private ProgressDialog progress;
	private Toolbar parent;
	String HeaderFont = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_ACTION_BAR);
		super.onCreate(savedInstanceState);
		
		SharedPreferences pref = ISCitySharedPreferences.getSharedPreferences(this);
		
		String HeaderBackground = pref.getString("HeaderBGColour", "");
		HeaderFont = pref.getString("HeaderFontColour", "");
		
		// RGB_565 stores 2 bytes per pixel against 4 for ARGB_8888, halving bitmap memory at the
		// cost of alpha. considerExifParams rotates photos by their EXIF orientation.
		options = new DisplayImageOptions.Builder()
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .considerExifParams(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build();
		
		progress = new ProgressDialog(this);
		progress.setMessage("Loading Image...");
		// The user cannot dismiss the dialog; only the loader callbacks or onDestroy close it.
		progress.setCancelable(false);
		
		ActionBar actionBar = getSupportActionBar();
		
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
		View cView = getLayoutInflater().inflate(R.layout.nav_bar, null);

		try {
			cView.setBackgroundColor(Color.parseColor(HeaderBackground));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		getSupportActionBar().setCustomView(cView, lp);
        parent =(Toolbar) cView.getParent();
        parent.setContentInsetsAbsolute(0, 0);
		
		// initnavbutton runs after this, and its findViewById calls also reach the nav bar views
		// because the custom view sits in the window's action bar.
		setContentView(R.layout.activity_image_view);
	
		Intent intent = getIntent();
		// The extra must be present: the link is logged and then cut with lastIndexOf below.
		imageLink = intent.getExtras().getString("PictureLink");
		Log.i("Check imageLink",imageLink);
		title = intent.getExtras().getString("title");
		initnavbutton();
		
		if(!(Utility.checkInternetConnection(this)))
		{ 
			String SDPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			// For ".../pics/a.jpg" the name is "a.jpg", read from <external storage>/iscity/a.jpg.
			// A link without '/' gives index -1, so the whole link is used as the name.
			int slashIndex = imageLink.lastIndexOf('/');
    		String filenameWithExtension = imageLink.substring(slashIndex + 1,imageLink.length());
    		File imageFile = new File(SDPath+"/iscity/"+filenameWithExtension);
    		
			// If the file is missing, the screen stays empty and no message is shown.
			if(imageFile.exists()){
				Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
				setImage(bitmap);
			}
		}
		
		else
		{
		try
		{
		setImage(imageLink);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		}
	}
	
private void initnavbutton() {
		
		TextView btn_nav_left = (TextView) findViewById(R.id.nav_back);
		TextView btn_nav_right = (TextView) findViewById(R.id.nav_done);
		TextView btn_nav_account = (TextView) findViewById(R.id.nav_account);
		
		btn_nav_account.setText(title);
		
		try {
			btn_nav_left.setTextColor(Color.parseColor(HeaderFont));
			btn_nav_right.setTextColor(Color.parseColor(HeaderFont));
			btn_nav_account.setTextColor(Color.parseColor(HeaderFont));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		btn_nav_right.setVisibility(TextView.INVISIBLE);
		btn_nav_left.setVisibility(TextView.VISIBLE);
					
		Button back = (Button) findViewById(R.id.nav_btn_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any exception from going back is swallowed, so the button never crashes the
				// screen.
				try{
				onBackPressed();
				}catch(Exception ex)
				{
					
				}
					}
		});
	}



	/**
	 * Downloads a bitmap on a background thread while a dialog is shown. It shows the bitmap or a
	 * "broken" toast on the UI thread.
	 */
	private class GetImageAsync extends AsyncTask<String, Void, Bitmap>{
		ProgressDialog pDialog;
		
		@Override
		protected void onPreExecute() {
			pDialog = new ProgressDialog(ImageViewActivity.this);
			pDialog.setMessage(getResources().getString(R.string.loading));
			pDialog.show();
		}
		
		@Override
		protected Bitmap doInBackground(String... urls) {
			Bitmap map = null;
			for (String url : urls) {
				// With several URLs only the last download is kept.
				map = downloadImage(url);
			}

			return map;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			pDialog.dismiss();
			if (result != null) {
				setImage(result);
			} else {
				Toast.makeText(ImageViewActivity.this,
						"The link or image is broken", Toast.LENGTH_SHORT).show();
			}
		}
		
		// Get Image Bitmap
		private Bitmap downloadImage(String url) {
			Bitmap bitmap = null;
			BitmapFactory.Options bmOptions = new BitmapFactory.Options();
			// A sample size of 2 decodes at half the width and height, about a quarter of the
			// pixels.
			bmOptions.inSampleSize = 2;
			try {
				InputStream stream = getHttpConnection(url);
				if (stream != null) {
					bitmap = BitmapFactory.decodeStream(stream, null,
							bmOptions);
					stream.close();
					// For example, a 16000x6000 source decodes to 8000x3000, exceeds 4096 and is
					// scaled to 4000x1500. An 8000x6000 source decodes to 4000x3000 and is kept as
					// is.
					if (bitmap != null && (bitmap.getWidth() > 4096 || bitmap.getHeight() > 4096)) {
						bitmap = Bitmap.createScaledBitmap(bitmap,
								bitmap.getWidth() / 2,
								bitmap.getHeight() / 2, true);	
					}
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			return bitmap;
		}
		
		/**
		 * Returns the body stream only for HTTP 200. Other codes and caught connection errors give
		 * null, which downloadImage treats as no image.
		 */
		private InputStream getHttpConnection(String urlString)
				throws IOException {
			InputStream stream = null;
			URL url = new URL(urlString);
			URLConnection connection = url.openConnection();
			try {
				HttpURLConnection httpConnection = (HttpURLConnection) connection;
				httpConnection.setRequestMethod("GET");
				httpConnection.connect();
				if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					stream = httpConnection.getInputStream();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return stream;
		}

	}
	
	@Override
	protected void onDestroy() {
		// Dismissing a still-showing dialog here keeps it from outliving the activity's window.
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}
		super.onDestroy();
	}
	
	public void setImage(Bitmap bmp) {
		TouchImageView imageView = (TouchImageView) findViewById(R.id.iv_image_bigger);
		imageView.setImageBitmap(bmp);
	}
	
	public void setImage(String url) {
		TouchImageView imageView = (TouchImageView) findViewById(R.id.iv_image_bigger);
		// The loader handles caching and threading. The listener only drives the progress dialog
		// and reports failures.
		ImageLoader.getInstance().displayImage(url, imageView, options, new SimpleImageLoadingListener() {
			
			@Override
	        public void onLoadingStarted(String imageUri, View view) {
	            progress.show();
	        }
			
	        @Override
	        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	            super.onLoadingFailed(imageUri, view, failReason);
	            if(progress.isShowing()) {
                    progress.dismiss();
                }
	            // The failure reason's text is shown as is in a long toast.
	            Toast.makeText(ImageViewActivity.this, failReason.toString(), Toast.LENGTH_LONG).show();
	        }

	        @Override
	        public void onLoadingComplete(String imageUri, View view, 	Bitmap loadedImage) {
	            if(progress.isShowing()) {
	                    progress.dismiss();
	            }
	        }
	    });
	}
}
