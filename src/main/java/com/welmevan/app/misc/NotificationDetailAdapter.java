/*
 * Feeds a list of Notifications into the rows of a list widget. getCount, getItem and getItemId
 * read straight from the list passed to the constructor, and getView inflates or recycles a row,
 * then fills its text views from the item at the given position. Row views are reused through a
 * ViewHolder stored as the row's tag, so the findViewById lookups run only when a row is first
 * inflated. The list is kept by reference and not copied, so the caller owns it and decides when
 * it changes.
 */
package com.welmevan.app.misc;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmevan.app.R;
import com.welmevan.app.object.Notifications;

import java.util.ArrayList;

public class NotificationDetailAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<Notifications> arrayItem;
    private String bgColor;

    public NotificationDetailAdapter(Context c,ArrayList<Notifications> arrayItem,String bgColor){
        this.mContext = c;
        this.arrayItem = arrayItem;
        this.bgColor = bgColor;
    }
    @Override
    public int getCount() {
        return arrayItem.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayItem.get(position);
    }

    @Override
    public long getItemId(int position) {return arrayItem.get(position).getId();}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        View gridViewToDisplay = convertView;
        if (gridViewToDisplay == null) {
            viewHolder = new ViewHolder();
            // mContext must be an Activity for this cast to succeed; any other Context passed to
            // the constructor throws ClassCastException on the first new row.
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            // Passing parent with attachToRoot false gives the row its layout params from the list
            // while leaving it to the list to add the row itself.
            gridViewToDisplay = inflater.inflate(R.layout.list_item_notificationdetail, parent, false);
            viewHolder.notification_tv_header = (TextView)gridViewToDisplay.findViewById(R.id.notificationdetail_tv_nametext);
            viewHolder.notification_tv_desc = (TextView)gridViewToDisplay.findViewById(R.id.notificationdetail_tv_idtext);
            viewHolder.notification_tv_time = (TextView)gridViewToDisplay.findViewById(R.id.notificationdetail_tv_time);
            viewHolder.notification_timeshow = (TextView)gridViewToDisplay.findViewById(R.id.notificationdetail_tv_timeshow);
            viewHolder.notiPlaceholder = (RelativeLayout)gridViewToDisplay.findViewById(R.id.notiDetailPlaceholder);
            // The tag carries the holder, so a recycled row handed back as convertView can skip
            // the view lookups.
            gridViewToDisplay.setTag(viewHolder);
        }else {
            // A non-null convertView is expected to be a row this adapter inflated, since only
            // those carry a ViewHolder tag.
            viewHolder = (ViewHolder) gridViewToDisplay.getTag();
        }
        //Set Value
        viewHolder.notification_tv_header.setText(arrayItem.get(position).getTitle());
        viewHolder.notification_tv_desc.setText(arrayItem.get(position).getMessage());
        viewHolder.notification_tv_time.setText(arrayItem.get(position).getTime());
        // The same time string goes into both time views.
        viewHolder.notification_timeshow.setText(arrayItem.get(position).getTime());
        return gridViewToDisplay;
    }

    /**
     * Caches a row's child views so that binding a recycled row costs no view searches.
     */
    static class ViewHolder {
        TextView notification_tv_header;
        TextView notification_tv_desc;
        TextView notification_tv_time;
        TextView notification_timeshow;

        RelativeLayout notiPlaceholder;
    }
}
