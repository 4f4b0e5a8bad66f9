/*
 * Lists stockist entries with image, name, address, phone and distance, and lets getFilter narrow
 * them by name. Two list references are kept. arrayItems is the full list that the filter always
 * searches, and mStringFilterList is what every display method reads and what publishResults
 * replaces. Row taps either open MapsActivity with the entry's coordinates and name or place a
 * phone call to its mobile number. Distances are rounded to one decimal by truncateDouble before
 * they are shown.
 */
package com.welmevan.app.CustomAdapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welmevan.app.MapsActivity;
import com.welmevan.app.R;
import com.welmevan.app.misc.RoundedImageView;
import com.welmevan.app.object.Stockist;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.logger.Logger;

import java.math.BigDecimal;
import java.util.ArrayList;

public class StockistListAdapter extends BaseAdapter implements Filterable {

	private Context context;
	

	/**
	 * The full list is never reassigned, so each new filter runs against all entries rather than
	 * against the previous result.
	 */
	private ArrayList<Stockist> arrayItems;
	/**
	 * Starts as the same list object as arrayItems and is swapped for each filter result; an empty
	 * query hands back arrayItems itself.
	 */
	private ArrayList<Stockist> mStringFilterList;

	private DisplayImageOptions options;

	private LayoutInflater inflater;

	public StockistListAdapter(Context context,
			ArrayList<Stockist> arrayItems, DisplayImageOptions op) {
		this.context = context;
	
		this.arrayItems = arrayItems;
		this.mStringFilterList = arrayItems;
		inflater = LayoutInflater.from(context);
		this.options = op;

	}

	@Override
	public int getCount() {
		return mStringFilterList.size();
	}

	@Override
	public Object getItem(final int position) {
		return mStringFilterList.get(position);
	}

	@Override
	public long getItemId(final int position) {

		// indexOf returns the first equal element, so this equals the position unless an equal
		// item appears earlier in the list.
		return mStringFilterList.indexOf(getItem(position));
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {

		ViewHolder viewHolder;

		if (convertView == null) {

			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.stockist_item_layout,
					parent, false);

			viewHolder.callImage = (RoundedImageView) convertView
					.findViewById(R.id.callImage);
			viewHolder.profileImage = (RoundedImageView) convertView
					.findViewById(R.id.stockistImage);
			viewHolder.stockistName = (TextView) convertView
					.findViewById(R.id.stockistName);
			viewHolder.stockistAddress = (TextView) convertView
					.findViewById(R.id.stockistAddress);
			viewHolder.stockistContact = (TextView) convertView
					.findViewById(R.id.stockistContact);
			viewHolder.stockistDistance = (TextView) convertView
					.findViewById(R.id.stockistDistance);
			viewHolder.mapButton = (ImageView) convertView
					.findViewById(R.id.mapButton);
			viewHolder.mapinfo = (RelativeLayout) convertView.findViewById(R.id.maplist_info);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ImageLoader.getInstance().displayImage(
				mStringFilterList.get(position).getUrlProfile(),
				viewHolder.profileImage, options);

		viewHolder.stockistName.setText(mStringFilterList.get(position)
				.getCenterName());
		viewHolder.stockistAddress
				.setText(mStringFilterList.get(position).getAddress1() + " "
						+ mStringFilterList.get(position).getAddress2());
		viewHolder.stockistContact.setText(mStringFilterList.get(position)
				.getTelephone());
		// For a distance of "2.46" the row shows 2.5 followed by the unit. A null, "0" or empty
		// distance shows 0.0.
		viewHolder.stockistDistance.setText(truncateDouble(mStringFilterList
				.get(position).getDistance())
				+ " "
				+ mStringFilterList.get(position).getUnit());

		// The listeners are set again on every bind and capture this position, so after a filter
		// they act on the entry at that position in the filtered list.
		viewHolder.mapinfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                Logger.i(mStringFilterList.get(position).getLatitude()+" "+mStringFilterList.get(position).getLongitude());
				Intent intent = new Intent(context,MapsActivity.class);
				intent.putExtra("Lat", mStringFilterList.get(position).getLatitude());
				intent.putExtra("Long", mStringFilterList.get(position).getLongitude());
				intent.putExtra("CenterName", mStringFilterList.get(position).getCenterName());
				context.startActivity(intent);

			}
		});

		// Performs the same MapsActivity launch as the info area, without the coordinate log line.
		viewHolder.mapButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,MapsActivity.class);
				intent.putExtra("Lat", mStringFilterList.get(position).getLatitude());
				intent.putExtra("Long", mStringFilterList.get(position).getLongitude());
				intent.putExtra("CenterName", mStringFilterList.get(position).getCenterName());
				context.startActivity(intent);			
			}
		});

		viewHolder.profileImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A mobile number stored as null or as the text "null" counts as missing and shows
				// a toast instead. ACTION_CALL dials directly and needs the CALL_PHONE permission.
				if (mStringFilterList.get(position).getMobile() != null
						&& !mStringFilterList.get(position).getMobile()
								.equals("null")) {

					Intent intent = new Intent(Intent.ACTION_CALL, Uri
							.parse("tel:"
									+ mStringFilterList.get(position)
											.getMobile()));

					context.startActivity(intent);

				} else {

					Toast.makeText(context, " No Mobile Phone number available",
							Toast.LENGTH_SHORT).show();

				}

			}
		});

		// Uses the same call-or-toast logic as the profile image tap.
		viewHolder.callImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mStringFilterList.get(position).getMobile() != null
						&& !mStringFilterList.get(position).getMobile()
								.equals("null")) {

					Intent intent = new Intent(Intent.ACTION_CALL, Uri
							.parse("tel:"
									+ mStringFilterList.get(position)
											.getMobile()));
					context.startActivity(intent);

				} else {

					Toast.makeText(context, " No Mobile Phone number available",
							Toast.LENGTH_SHORT).show();

				}

			}

		});

		return convertView;

	}

	class ViewHolder {
		RoundedImageView profileImage, callImage;
		ImageView mapButton;
		TextView stockistName, stockistAddress, stockistContact,
				stockistDistance;
		RelativeLayout mapinfo;
	}

	@Override
	public Filter getFilter() {
		// A new Filter is built on each call. performFiltering runs on a worker thread, and
		// publishResults runs on the UI thread, where the list swap and notifyDataSetChanged
		// happen.
		Filter filter = new Filter() {
			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {

				mStringFilterList = (ArrayList<Stockist>) results.values; // has
																		// the
																		// filtered
																		// data
				notifyDataSetChanged(); // notifies the data with new filtered
										// values
			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults(); // Holds the results
																// of a filtering
																// operation in
																// values

				ArrayList<Stockist> FilteredArrayNames = new ArrayList<>();

				// Matching is a case-insensitive substring test on the center name, lowercased in
				// the default locale. The query "hall" keeps "Main Hall" and "Hallway" but not
				// "Harbour".
				constraint = constraint.toString().toLowerCase();
				Log.i("Perform Filter", constraint.toString());

				if (constraint.length() != 0) {

					for (int i = 0; i < arrayItems.size(); i++) {
						String dataNames = arrayItems.get(i).getCenterName();
						if ((dataNames.toLowerCase()).contains(constraint
								.toString())) {

							
							FilteredArrayNames.add(arrayItems.get(i));
						}
					}

				} else {

					// An empty query returns the full list object itself, not a copy, so the
					// unfiltered view shares arrayItems.
					FilteredArrayNames = arrayItems;

				}

				results.count = FilteredArrayNames.size();
				results.values = FilteredArrayNames;

				return results;
			}
		};

		return filter;
	}

	/**
	 * Rounds half up to one decimal: "2.46" gives 2.5 and "7.04" gives 7.0. The string is turned
	 * into a double first, so rounding acts on the nearest binary value. A non-numeric string
	 * makes parseDouble throw NumberFormatException.
	 */
	public Double truncateDouble(String number) {
		// null, "0" and "" short-circuit to 0.0. Other spellings of zero, such as "0.0", go
		// through parsing and give the same result.
		if (number == null || number.contentEquals("0") || number.contentEquals(""))
			return 0.0;
		BigDecimal big = new BigDecimal(Double.parseDouble(number));
		big = big.setScale(1, BigDecimal.ROUND_HALF_UP);
		return big.doubleValue();
	}

}
