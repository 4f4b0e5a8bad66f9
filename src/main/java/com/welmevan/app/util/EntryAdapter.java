/*
 * Builds list rows from parallel string arrays, choosing the row layout by a type string fixed at
 * construction. The row count comes from data alone. The detail and wallet layouts also read
 * header at the same position, so in those modes header must be at least as long as data.
 */
package com.welmevan.app.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welmevan.app.R;

public class EntryAdapter extends BaseAdapter{
	/**
	 * Static, so all adapters share one inflater, and each new adapter replaces it with one from
	 * its own context.
	 */
	private static LayoutInflater inflater = null;
	Context context;
	String[] data,header;
	String type ;
	
	public EntryAdapter(Context context,String[] data,String Type,String[] Header)
	{
		this.context = context;	
		this.data = data;		
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.type = Type;
		this.header = Header;
		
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
		// Recycled rows come from this adapter, whose type never changes, so convertView is reused
		// without checking its layout.
		View vi = convertView;
			
		if (type.equals("Notification")) {			
			if(vi== null)vi =  inflater.inflate(R.layout.list_item_notification, null);			
			TextView text=(TextView)vi.findViewById(R.id.notification_tv_desc);			
			text.setText(data[position]);		
		} else if(type.equals("NotificationDetail")){
			if(vi== null)vi =  inflater.inflate(R.layout.list_item_notificationdetail, null);			
			TextView text=(TextView)vi.findViewById(R.id.notificationdetail_tv_idtext);			
				text.setText(data[position]);			
				
				text=(TextView)vi.findViewById(R.id.notificationdetail_tv_nametext);			
				text.setText(header[position]);
		}	else if(!type.equalsIgnoreCase("test") && type.equals("EWallet")){
			if(vi== null)vi =  inflater.inflate(R.layout.list_item_ewallet, null);			
			TextView text=(TextView)vi.findViewById(R.id.listewallet_tv_name);			
				text.setText(data[position]);			
				
				text=(TextView)vi.findViewById(R.id.listewallet_tv_balance);			
				text.setText(header[position]);
		}
		
		
		// For any other type, convertView is returned unchanged, which is null when no recycled
		// row was passed in.
		return vi;
	}
	

}
