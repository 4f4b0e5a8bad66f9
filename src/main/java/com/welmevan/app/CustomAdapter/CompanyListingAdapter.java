/*
 * Turns a list of Menu objects into list rows showing the menu code, text and background colours
 * parsed from the menu, an AQuery-loaded icon and a bubble with the menu's new-item count. Rows
 * are recycled through a ViewHolder stored in the view tag. The row count and all row content come
 * from the Menu list; the String arrays and the colour passed to the constructor are only stored.
 */
package com.welmevan.app.CustomAdapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.welmevan.app.R;
import com.welmevan.app.object.Menu;

import java.util.ArrayList;

public class CompanyListingAdapter extends BaseAdapter {

    private Context context;
    private String[] items,urls;
    private String color;
    private AQuery aq;
    private ArrayList<Menu> arrayItems;

    /**
     * The row count comes from the Menu list argument, not from either String array.
     */
    public CompanyListingAdapter(Context context,
                                          String[] arrayItems, ArrayList<Menu> arrayItem,String [] urls, String color) {
        this.context = context;
        this.items = arrayItems;
        this.urls = urls;
        this.color = color;
        this.arrayItems = arrayItem;
    }

    public int getCount() {
        return arrayItems.size();
    }

    public Object getItem(int position) {
        return arrayItems.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        aq = new AQuery(context);
        CompanyListingAdapter.ViewHolder holder;
        if (convertView == null) {
            LayoutInflater vi = LayoutInflater.from(context);
            convertView = vi.inflate(R.layout.list_item_leftrow, null);

            holder = new CompanyListingAdapter.ViewHolder();
            holder.list = (TextView) convertView.findViewById(R.id.list_tv_textrow);
            holder.iconListing = (ImageView) convertView.findViewById(R.id.list_iv_iconrow);
            holder.row_placeholder = (RelativeLayout) convertView.findViewById(R.id.row_placeholder);
            holder.badgeBuble = (TextView)convertView.findViewById(R.id.badgeBublePlaceholder);

            convertView.setTag(holder);
        } else {
            holder = (CompanyListingAdapter.ViewHolder) convertView.getTag();
        }
        // The row label is the menu code.
        holder.list.setText(arrayItems.get(position).getMenuCode());

        // Text Color

        try{
            // The font colour is parsed only when the background colour string is non-empty. For
            // example, background "#000000" with font "#FFFFFF" gives white text, an empty
            // background gives gray text, and an unparseable font colour is caught and also gives
            // gray.
            if (arrayItems.get(position).getMenuBtnBgColor().length()>0){
                holder.list.setTextColor(Color.parseColor(arrayItems.get(position).getMenuBtnFontColor()));
            }
            else{
                holder.list.setTextColor(Color.GRAY);
            }
        }
        catch(IllegalArgumentException e){
            holder.list.setTextColor(Color.GRAY);
        }

        // Background Color
        try{
            // An empty or unparseable background colour gives a gray row.
            if(arrayItems.get(position).getMenuBtnBgColor().length()>0) {
                holder.row_placeholder.setBackgroundColor(Color.parseColor(arrayItems.get(position).getMenuBtnBgColor()));
            }
            else{
                holder.row_placeholder.setBackgroundColor(Color.GRAY);
            }
        } catch (IllegalArgumentException e) {
            holder.row_placeholder.setBackgroundColor(Color.GRAY);
        }

        // When the thumbnail is null the image view is not touched, so a recycled row keeps the
        // icon it last displayed.
        if (arrayItems.get(position).getMenuIconThumbnail() != null)
            aq.id(holder.iconListing).image(arrayItems.get(position).getMenuIconThumbnail(), true, true, 100, 0);

        // findViewById returns null when the inflated layout has no bubble view, and in that case
        // no count is shown.
        if(holder.badgeBuble != null){
            // Counts of zero or less hide the bubble; a count of 3 shows "3".
            if(arrayItems.get(position).getCountNew() >0) {
                holder.badgeBuble.setText(Integer.toString(arrayItems.get(position).getCountNew()));
                holder.badgeBuble.setVisibility(View.VISIBLE);
            }
            else{
                holder.badgeBuble.setVisibility(View.INVISIBLE);
            }
        }


        return convertView;
    }

    public class ViewHolder {
        public TextView list, badgeBuble;
        public ImageView iconListing;
        public RelativeLayout row_placeholder;
    }
}
