/*
 * Fills a grid of menu tiles from a list of Menu objects. Each cell shows the menu code, a
 * white-bordered background filled with the menu's colour, an optional remote icon and, on the
 * notification tile only, a badge with the unchecked company notification count read through
 * DatabaseHandler. Cells are recycled through a ViewHolder kept in the view tag, so every getView
 * call sets each styled property again. Empty or unparseable colour strings fall back to a white
 * fill and gray text.
 */
package com.welmevan.app.CustomAdapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.welmevan.app.R;
import com.welmevan.app.misc.DatabaseHandler;
import com.welmevan.app.object.Menu;
import com.welmevan.app.util.Utility;
import com.readystatesoftware.viewbadger.BadgeView;

import java.util.ArrayList;

public class CompanyGridAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Menu> menuArrays;
    private AQuery aq;
    private String curveEnabled,shadowEnabled;
    private BadgeView companyNotification;
    private DatabaseHandler notiDb;

    public CompanyGridAdapter(Context context, ArrayList<Menu> menuArrays, String curveEnabled, String shadowEnabled) {
        this.context = context;
        this.menuArrays = menuArrays;
        this.curveEnabled = curveEnabled;
        this.shadowEnabled = shadowEnabled;
        this.notiDb = new DatabaseHandler(context);
    }

    @Override
    public int getCount() {
        return menuArrays.size();
    }

    @Override
    public Object getItem(int position) {
        return menuArrays.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new AQuery replaces the field on every bind, and the icon load below uses it.
        aq = new AQuery(context);
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater vi = LayoutInflater.from(context);
            convertView = vi.inflate(R.layout.grid_item_companylisting, null);

            holder = new ViewHolder();
            holder.list = (TextView) convertView.findViewById(R.id.menuText);
            holder.iconListing = (ImageView) convertView.findViewById(R.id.menuIcon);
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.menuLayout);
            holder.badgePlaceholder = (TextView) convertView.findViewById(R.id.badgePlaceholder);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Runs on every bind because a recycled cell may still show another position's badge;
        // showBadge sets visibility in every branch.
        showBadge(holder.badgePlaceholder,menuArrays.get(position).getMenuDefault());
        // A fresh drawable per bind keeps tiles from sharing corner, stroke or colour state.
        GradientDrawable shape = new GradientDrawable();
        // Only the value "1" adds the 15-pixel corner radius. Any other value, null or empty gets
        // the same 3-pixel white stroke with square corners.
        if(curveEnabled!=null && curveEnabled.length()>0){
            if(curveEnabled.equals("1")){
                shape.setCornerRadius(15);
                shape.setStroke(3, Color.WHITE);
            }
            else{
                shape.setStroke(3, Color.WHITE);
            }
        }
        else{ //define default stroke
            shape.setStroke(3, Color.WHITE);
        }
        if(menuArrays.get(position).getMenuBtnBgColor()!=null && menuArrays.get(position).getMenuBtnBgColor().length()>0){
            try{
                Log.i("Check Color",menuArrays.get(position).getMenuBtnBgColor());
                // Color.parseColor takes forms such as "#RRGGBB" or "#AARRGGBB". For example,
                // "#FF0000" fills the tile red, while "#F00G" throws IllegalArgumentException and
                // the catch fills it white.
                shape.setColor(Color.parseColor(menuArrays.get(position).getMenuBtnBgColor()));
            }
            catch(IllegalArgumentException e){
                shape.setColor(Color.WHITE);
            }
        }
        else{
            shape.setColor(Color.WHITE);
        }
        holder.list.setText(menuArrays.get(position).getMenuCode());
        holder.layout.setBackground(shape);
        Log.i("checkmenula",menuArrays.get(position).getMenuCode());
        if(menuArrays.get(position).getMenuBtnFontColor()!=null && menuArrays.get(position).getMenuBtnFontColor().length()>0){
            try{
                holder.list.setTextColor(Color.parseColor(menuArrays.get(position).getMenuBtnFontColor()));
            }
            catch(IllegalArgumentException e){
                holder.list.setTextColor(Color.GRAY);
            }
        }
        else{
            holder.list.setTextColor(Color.GRAY);
        }

        // INVISIBLE rather than GONE keeps the icon's layout space, so text placement is the same
        // with or without a thumbnail.
        if (menuArrays.get(position).getMenuIconThumbnail() != null && menuArrays.get(position).getMenuIconThumbnail().length() > 0) {
            holder.iconListing.setVisibility(View.VISIBLE);
            // AQuery loads the URL with memory and file caching, a target width of 100 and no
            // fallback resource.
            aq.id(holder.iconListing).image(menuArrays.get(position).getMenuIconThumbnail(), true, true, 100, 0);
        } else {
            holder.iconListing.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * Holds the cell's looked-up child views so recycled cells skip findViewById.
     */
    public class ViewHolder {
        public TextView list,badgePlaceholder;
        public ImageView iconListing;
        public RelativeLayout layout;
    }

    /**
     * The badge shows only for menus whose default equals "notification", ignoring case. The count
     * comes from the local notification table, and the text size is 19 on tablets and 15
     * otherwise.
     */
    public void showBadge(TextView badgePlaceholder,String menuDefault){

        if(menuDefault.equalsIgnoreCase("notification")){
            int count = notiDb.getComNotificationsCountUncheck();
            // A count of zero or less hides the badge; for example, a count of 4 shows "4".
            if(count>0){
                badgePlaceholder.setVisibility(View.VISIBLE);

                if(Utility.isTablet(context)){
                    badgePlaceholder.setTextSize(19);
                }
                else{
                    badgePlaceholder.setTextSize(15);
                }

                badgePlaceholder.setText(String.valueOf(notiDb.getComNotificationsCountUncheck()));
            }
            else{
                badgePlaceholder.setVisibility(View.INVISIBLE);
            }
        }
        else{
            badgePlaceholder.setVisibility(View.INVISIBLE);
        }
    }
}
