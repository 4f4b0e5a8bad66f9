package com.welmevan.app.CustomAdapter;

import android.content.Context;
import android.graphics.Color;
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

/**
 * List adapter for menu rows, plus a badge on the notification row (unchecked count) and on the
 * live-chat row (online state).
 */
public class CompanyListingV3Adapter extends BaseAdapter {

    private Context context;
    private String[] items, urls;
    private String color;
    private AQuery aq;
    private ArrayList<Menu> arrayItems;
    private BadgeView comBadgeView;
    private DatabaseHandler notiDb;
    private int online = 0;

    public CompanyListingV3Adapter(Context context,
                                   String[] arrayItems, ArrayList<Menu> arrayItem, String[] urls, String color, int online) {
        this.context = context;
        this.items = arrayItems;
        this.urls = urls;
        this.color = color;
        this.arrayItems = arrayItem;
        this.notiDb = new DatabaseHandler(context);
        this.online = online;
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
        CompanyListingV3Adapter.ViewHolder holder;
        if (convertView == null) {
            LayoutInflater vi = LayoutInflater.from(context);
            // Passing the parent with attachToRoot false lets the row's XML layout params apply
            // while the ListView does the attaching.
            convertView = vi.inflate(R.layout.list_item_leftrow_v3, parent, false);
            // setMinimumHeight takes pixels, so this is 80 px whatever the screen density.
            convertView.setMinimumHeight(80);

            holder = new CompanyListingV3Adapter.ViewHolder();
            holder.list = (TextView) convertView.findViewById(R.id.list_tv_textrow);
            holder.iconListing = (ImageView) convertView.findViewById(R.id.list_iv_iconrow);
            holder.arrow = (ImageView) convertView.findViewById(R.id.arrow_right);
            holder.badgePlaceholder = (TextView) convertView.findViewById(R.id.badgePlaceholder_v3);
            holder.row_placeholder = (RelativeLayout) convertView.findViewById(R.id.row_placeholder_v3);
            convertView.setTag(holder);
        } else {
            holder = (CompanyListingV3Adapter.ViewHolder) convertView.getTag();
        }
        // The badge is reset on every bind because a recycled row carries the previous row's badge
        // state.
        showBadge(holder.badgePlaceholder, arrayItems.get(position).getMenuDefault());
        Log.i("menuadpater", arrayItems.get(position).getMenuCode());
        holder.list.setText(arrayItems.get(position).getMenuCode());
        Log.i("menuadap_fontcolor", arrayItems.get(position).getMenuBtnBgColor());
        // Text Color
        try {
            // The font colour is used only when the background colour string is non-empty.
            // Otherwise, or on a parse error, the text is gray.
            if (arrayItems.get(position).getMenuBtnBgColor().length() > 0) {
                holder.list.setTextColor(Color.parseColor(arrayItems.get(position).getMenuBtnFontColor()));
            } else {
                holder.list.setTextColor(Color.GRAY);
            }
        } catch (IllegalArgumentException e) {
            holder.list.setTextColor(Color.GRAY);
        }

        // Background Color
        try {
            // An empty or unparsable background colour gives a gray row.
            if (arrayItems.get(position).getMenuBtnBgColor().length() > 0) {
                holder.row_placeholder.setBackgroundColor(Color.parseColor(arrayItems.get(position).getMenuBtnBgColor()));
            } else {
                holder.row_placeholder.setBackgroundColor(Color.GRAY);
            }
        } catch (IllegalArgumentException e) {
            holder.row_placeholder.setBackgroundColor(Color.GRAY);
        }

        if (arrayItems.get(position).getMenuIconThumbnail() != null)
            aq.id(holder.iconListing).image(arrayItems.get(position).getMenuIconThumbnail(), true, true, 100, 0);

        return convertView;
    }

    public class ViewHolder {
        public TextView list, badgePlaceholder;
        public ImageView iconListing, arrow;
        public RelativeLayout row_placeholder;
    }

    /**
     * Hides the row for menuDefault "home" or "user" (any case). Other values leave its visibility
     * as it is.
     */
    public void disable(RelativeLayout row_placeholder, String MenuDefault, View view) {
        if (MenuDefault.equalsIgnoreCase("home")) {
            row_placeholder.setVisibility(View.INVISIBLE);
        } else if (MenuDefault.equalsIgnoreCase("user")) {
            row_placeholder.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Notification row: unchecked count in a 40x40 px badge at 15sp, identical on tablets and
     * phones. Live-chat row: always visible at 20x20 px, with the drawable chosen by online. Every
     * other row hides the badge.
     */
    public void showBadge(TextView badgePlaceholder, String menuDefault) {

        if (menuDefault.equalsIgnoreCase("notification")) {
            int count = notiDb.getComNotificationsCountUncheck();
            if (count > 0) {
                // The cast requires the badge's parent in the layout to be a RelativeLayout, or it
                // throws ClassCastException.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) badgePlaceholder.getLayoutParams();
                if (Utility.isTablet(context)) {
                    badgePlaceholder.setTextSize(15);
                    layoutParams.height = 40;
                    layoutParams.width = 40;
                    badgePlaceholder.setLayoutParams(layoutParams);
                } else {
                    badgePlaceholder.setTextSize(15);
                    layoutParams.height = 40;
                    layoutParams.width = 40;
                    badgePlaceholder.setLayoutParams(layoutParams);
                }

                badgePlaceholder.setText(String.valueOf(notiDb.getComNotificationsCountUncheck()));
                badgePlaceholder.setVisibility(View.VISIBLE);
            } else {
                badgePlaceholder.setVisibility(View.INVISIBLE);
            }
        } else if (menuDefault.equalsIgnoreCase("livechat")) {
            Log.i("value_online", String.valueOf(online));
            // Only exactly 1 counts as online. Any other value shows the noti_badge_bg drawable.
            if (online == 1) {
                badgePlaceholder.setVisibility(View.VISIBLE);
                badgePlaceholder.setBackgroundResource(R.drawable.chat_badge_eg);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) badgePlaceholder.getLayoutParams();
                layoutParams.height = 20;
                layoutParams.width = 20;
                badgePlaceholder.setLayoutParams(layoutParams);
            } else {
                badgePlaceholder.setVisibility(View.VISIBLE);
                badgePlaceholder.setBackgroundResource(R.drawable.noti_badge_bg);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) badgePlaceholder.getLayoutParams();
                layoutParams.height = 20;
                layoutParams.width = 20;
                badgePlaceholder.setLayoutParams(layoutParams);
            }
        } else {
            badgePlaceholder.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * notifyDataSetChanged makes the list rebind its visible rows, so the live-chat badge picks up
     * the new state.
     */
    public void setOnline(int online) {
        this.online = online;
        this.notifyDataSetChanged();
    }
}
