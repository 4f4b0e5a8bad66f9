/*
 * Shows a list of gallery entries as ViewPager pages. For each position in range, instantiateItem
 * inflates a page, fills its text and thumbnail from that entry, and can style a button from it.
 * It also wires click listeners that hand work to the owning fragment or start activities. The
 * listeners capture their own page's entry in a final local, because the objBean field is
 * overwritten on every instantiation. The page view itself is the key object, so isViewFromObject
 * can compare by identity and destroyItem can remove it directly.
 */
package com.welmevan.app.CustomAdapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.welmevan.app.Fragment.CompanyListingFragment;
import com.welmevan.app.GeneologyActivity;
import com.welmevan.app.MainApplication;
import com.welmevan.app.R;
import com.welmevan.app.object.GalleryDetails;
import com.welmevan.app.object.MainPage;
import com.welmevan.app.object.MobileUser;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

    private Context context;
    /**
     * May be null; getCount then reports zero pages and instantiateItem attaches nothing.
     */
    private List<GalleryDetails> items; 
    private Fragment fragment;
    
    private AQuery aq;
    private MainPage mainPage;
    /**
     * Holds the entry of the page instantiated most recently, which need not be the page on
     * screen.
     */
    protected GalleryDetails objBean;
    public ViewPagerAdapter(Context context, List<GalleryDetails> items, Fragment frag, MainPage page) {
    	
        this.context = context;
        this.items = items;
        this.fragment = frag;
        this.mainPage = page;
    }
    
	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}
    
	 @Override
	 public boolean isViewFromObject(View view, Object object) {
		 // Works only because instantiateItem returns the page view itself as the key.
		 return view == object;
	 }
	
	 @Override 
	 public Object instantiateItem(View collection, int position) { 
		 LayoutInflater inflater = (LayoutInflater) collection.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		 // Inflated with no parent, so layout parameters on the root element are not applied; the
		 // ViewPager supplies its own when the view is added.
		 View view = inflater.inflate(R.layout.viewpager_item_layout, null);
		 final ViewHolder holder = new ViewHolder();	
		 
		 aq = new AQuery(context);
		 
		 // Same test as position < size. For an out-of-range position the inflated view is
		 // returned but never added to the pager.
		 if (items != null && position + 1 <= items.size()) {
			 Log.d("position", "position" + position);
			 
			 objBean = items.get(position);
			 // The listeners below act on the item of this page
			 final GalleryDetails item = objBean;
			 
	        holder.tvtype = (TextView) view.findViewById(R.id.company_tv_video);
	        holder.tvtitle = (TextView) view.findViewById(R.id.company_tv_videoshow);

	        holder.imgAvatar = (ImageView) view.findViewById(R.id.company_iv_video);
	        holder.imgEmail = (ImageView) view.findViewById(R.id.company_iv_msg2);
	        holder.imgCopy = (ImageView) view.findViewById(R.id.company_iv_copy);
	        holder.imgfb = (ImageView) view.findViewById(R.id.company_iv_fb);
	        holder.imgdownload = (ImageView) view.findViewById(R.id.company_iv_download);
	        // Looks up the same id as imgAvatar, so both fields point to one ImageView.
	        holder.imgdisplay = (ImageView) view.findViewById(R.id.company_iv_video);
	        
	        holder.btn = (Button) view.findViewById(R.id.company_btn);
	        
	        holder.imgdownload.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (fragment instanceof CompanyListingFragment) {
						// The link is passed both as text and as a parsed URL; a link that fails
						// to parse only prints the exception and nothing else happens.
						try {
							((CompanyListingFragment)fragment).urlFilter(item.getSubItemLink(), new URL(item.getSubItemLink()));
						} catch (MalformedURLException e) {
							e.printStackTrace();
						}
					}
				}
	        	
	        });

	        holder.imgCopy.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (fragment instanceof CompanyListingFragment) {
					}
				}
	        	
	        });

	        holder.imgEmail.setOnClickListener(new View.OnClickListener() {
	        	
				@Override
				public void onClick(View v) {
					if (fragment instanceof CompanyListingFragment) {
	    				// Three outcomes: an alert when offline, a toast when the first mobile
	    				// user has no email, otherwise a mailto chooser. The first user is read
	    				// with get(0), so that list must not be empty.
	    				if(!MainApplication.getInstance().isConnectingToInternet()){
							MainApplication.getInstance().showAlertDialog(context, 
									context.getResources().getString(R.string.conn_error), 
									context.getResources().getString(R.string.pls_conn_internet_email), 
									false);
	    				} else if (mainPage.getMobileUser().get(0).getEmailId() == null) {
	    					Toast.makeText(context, R.string.not_sending_email, Toast.LENGTH_LONG).show();
	    				} else {
	    					// fromParts puts the address in the scheme-specific part of the mailto
	    					// URI; the entry title becomes the subject.
	    					Intent emailIntent = new Intent(Intent.ACTION_SENDTO, 
	    							Uri.fromParts("mailto", mainPage.getMobileUser().get(0).getEmailId(), null));
	    					emailIntent.putExtra(Intent.EXTRA_SUBJECT, item.getSubItemTitle());
	    					context.startActivity(Intent.createChooser(emailIntent, 
	    							context.getResources().getString(R.string.send_email)));
	    				}
					}
				}
			});
	        	        
	        // The button is only configured when the entry has a non-blank code; otherwise it
	        // keeps its state from the layout.
	        if(objBean.getSubButtonItemCode()!=null && objBean.getSubButtonItemCode().trim().length()>0){
	    		try {
	    			// "0" makes the button visible and clickable. Any other value sets the same
	    			// text and colours but INVISIBLE, so it still takes up its space and gets no
	    			// listener.
	    			if(objBean.getSubButtonHideShow().equals("0")){
	    				holder.btn.setText(objBean.getSubButtonItemCode());
	    				// Color.parseColor rejects strings it cannot read. That exception, or a
	    				// null hide/show flag, lands in the silent catch below, leaving the button
	    				// partly set up.
	    				holder.btn.setTextColor(Color.parseColor(objBean.getSubButtonFont()));
	    				holder.btn.setBackgroundColor(Color.parseColor(objBean.getSubButtonBG()));
	    				holder.btn.setVisibility(View.VISIBLE);
	    				holder.btn.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
				                if(!MainApplication.get().isConnectingToInternet()){
									MainApplication.get().showAlertDialog(context, 
											context.getResources().getString(R.string.conn_error), 
											context.getResources().getString(R.string.pls_conn_internet_email), 
											false);
									return;
				                }else{
									// Opens GeneologyActivity in its "URL" mode with the button
									// link and code as extras.
									Intent i = new Intent(context,GeneologyActivity.class);
									i.putExtra("Type", "URL");
									i.putExtra("URL", item.getSubButtonURL());
									i.putExtra("MenuTitle", item.getSubButtonItemCode());
									context.startActivity(i);
				                }
							}
	    					
	    				});
	    			} else {
	    				holder.btn.setText(objBean.getSubButtonItemCode());
	    				holder.btn.setTextColor(Color.parseColor(objBean.getSubButtonFont()));
	    				holder.btn.setBackgroundColor(Color.parseColor(objBean.getSubButtonBG()));
	    				holder.btn.setVisibility(View.INVISIBLE);
	    			}
				} catch (Exception ex){
					
				}
	    	}
    	
	        // Null checks allow layouts without these views; blank values leave the layout's
	        // default text.
	        if(holder.tvtype != null){
	        	if(objBean.getSubItemCode()!=null && objBean.getSubItemCode().trim().length()>0){
	        		holder.tvtype.setText(objBean.getSubItemCode());
	        	}
	        }
	        if(holder.tvtitle != null){
	        	if(objBean.getSubItemTitle()!=null && objBean.getSubItemTitle().trim().length()>0){
	        		holder.tvtitle.setText(objBean.getSubItemTitle());
	        	}
	        }
	        if(objBean.getSubItemLink()!=null && objBean.getSubItemLink().trim().length()>0){
       		 holder.StrUrl = (objBean.getSubItemLink());
            }

	        // A missing or blank thumbnail still goes through the same AQuery call with an empty
	        // string. Both caches are enabled, and target width 0 requests no downsampling.
	        if(holder.imgAvatar != null && objBean.getSubItemThumbnail()!=null && objBean.getSubItemThumbnail().trim().length()>0){
	        	holder.StrAvatar = (objBean.getSubItemThumbnail());
	        	aq.id(holder.imgAvatar).image(holder.StrAvatar, true, true, 0, 0);
	        } else {
	        	holder.StrAvatar = "";
	        	aq.id(holder.imgAvatar).image(holder.StrAvatar, true, true, 0, 0);
	        }
			 
			// The details block is shown only when the list holds exactly one entry.
			if (items.size() == 1 && position == 0) {
				RelativeLayout rlSpace = (RelativeLayout) view.findViewById(R.id.rl_companydetails);
				rlSpace.setVisibility(View.VISIBLE);
			}
	        	
	        if(objBean.getSubItemTypeN()!= null){
	        	 holder.StrItemType = (objBean.getSubItemTypeN());
	        }
	        
	        ((ViewPager) collection).addView(view, 0);
	    }
		 return view;
    }
	
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the view that instantiateItem returned and added.
        container.removeView((View) object);
    }
	/**
	 * Created fresh per page and never stored, so it only groups the page's view references.
	 */
	public class ViewHolder { 
        public ImageView imgdisplay;
        public ImageView imgAvatar, imgdownload, imgCopy, imgEmail, imgfb; 
        public Button btnInvite;
        public TextView tvDate, tvtitle, tvtype;
             
        public String  StrPhoto, StrAvatar, StrIcon, StrCode, StrItemType, StrUrl; 
        public Button btn;
	}
	
}
