/*
 * Binds a list of string maps to rows that show the Desc text and, when the row layout has one, a
 * badge with the count_new value. Rows are inflated once and reused through a ViewHolder kept in
 * the view's tag.
 */
package com.welmevan.app.CustomAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welmevan.app.R;

import java.util.ArrayList;
import java.util.HashMap;

public class GalleryListingAdpater extends BaseAdapter {

	private String[] descs, ids;
	private Context context;
	private ArrayList<HashMap<String, String>> arrayItems;

	public GalleryListingAdpater(Context context, String[] descs, String[] ids,
			ArrayList<HashMap<String, String>> arrayItems) {
		this.context = context;
		this.descs = descs;
		this.ids = ids;
		this.arrayItems = arrayItems;
	}

	@Override
	public int getCount() {
		return arrayItems.size();
	}

	@Override
	public Object getItem(final int position) {
		return arrayItems.get(position);
	}

	@Override
	public long getItemId(final int position) {
		// Ids are just positions, so they do not stay with an item if the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_companylisting, parent, false);
			holder = new ViewHolder();
			holder.list = (TextView) convertView
					.findViewById(R.id.listevent_tv_desc);
			holder.badgeBuble = (TextView) convertView
					.findViewById(R.id.badgeBubleEventPlaceholder);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.list.setText(arrayItems.get(position).get("Desc"));
		// The badge view is looked up by id and may be absent from the layout, in which case only
		// the text is bound.
		if (holder.badgeBuble != null) {
			// count_new must parse as an integer; a missing or non-numeric value makes parseInt
			// throw NumberFormatException. For "3" the badge shows 3. For "0" or a negative value
			// it is hidden with INVISIBLE, which keeps its space in the row.
			int bubleCount = Integer.parseInt(arrayItems.get(position).get(
					"count_new"));
			if (bubleCount > 0) {
				holder.badgeBuble.setText(String.valueOf(bubleCount));
				holder.badgeBuble.setVisibility(View.VISIBLE);
			} else {
				holder.badgeBuble.setVisibility(View.INVISIBLE);
			}
		}

		return convertView;
	}

	public class ViewHolder {
		public TextView list, badgeBuble;
	}

}
