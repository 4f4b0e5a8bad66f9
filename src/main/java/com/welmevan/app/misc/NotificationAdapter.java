package com.welmevan.app.misc;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmevan.app.R;
import com.welmevan.app.object.Notifications;

import java.util.ArrayList;

public class NotificationAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<Notifications> arrayItem;
    private String Bgcolor;
    private String type;
    private DatabaseHandler notiDb;
    private SparseBooleanArray mSelectedItemsIds;

    public NotificationAdapter(Context c, ArrayList<Notifications> animeArray, String color, String type) {
        mContext = c;
        arrayItem = animeArray;
        Bgcolor = color;
        this.type = type;
        notiDb = new DatabaseHandler(mContext);
        mSelectedItemsIds = new SparseBooleanArray();
    }

    // total number of elements in the list
    @Override
    public int getCount() {
        return arrayItem.size();
    }


    @Override
    public Object getItem(int arg0) {
        return arrayItem.get(arg0);
    }

    // return the ID of the current item
    @Override
    public long getItemId(int position) {
        return arrayItem.get(position).getId();
    }


    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            view = inflater.inflate(R.layout.list_item_notification, parent, false);
            holder.notification_tv_header = (TextView) view.findViewById(R.id.notification_tv_header);
            holder.notification_tv_desc = (TextView) view.findViewById(R.id.notification_tv_desc);
            holder.notificationPlaceholder = (RelativeLayout) view.findViewById(R.id.notificationPlaceholder);
            holder.notiBubble = (TextView) view.findViewById(R.id.notification_buble);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.notiBubble.setTextColor(Color.WHITE);
        if (type.equalsIgnoreCase("MenuRight")) {
            if (notiDb.getMemNotificationsCountUncheckWithTile(arrayItem.get(position).getTitle()) > 0) {
                holder.notiBubble.setText(String.valueOf(notiDb.getMemNotificationsCountUncheckWithTile(arrayItem.get(position).getTitle())));
                holder.notiBubble.setBackground(mContext.getResources().getDrawable(R.drawable.noti_badge_bg));
            } else {
                holder.notiBubble.setText("");
            }
        } else {
            if (notiDb.getComNotificationsCountUncheckWithTile(arrayItem.get(position).getTitle()) > 0) {
                holder.notiBubble.setText(String.valueOf(notiDb.getComNotificationsCountUncheckWithTile(arrayItem.get(position).getTitle())));
                holder.notiBubble.setBackground(mContext.getResources().getDrawable(R.drawable.noti_badge_bg));
            } else {
                holder.notiBubble.setText("");
            }
        }
        holder.notification_tv_header.setText(arrayItem.get(position).getTitle());
        holder.notification_tv_desc.setText(arrayItem.get(position).getMessage());

        if (arrayItem.get(position).getHasCheck() == 0) { // unchecked
            try {
                holder.notificationPlaceholder.setBackgroundColor(Color.parseColor(Bgcolor));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            holder.notificationPlaceholder.setBackgroundColor(Color.TRANSPARENT);
        }
        return view;
    }


    // --- static representation of your row items
    static class ViewHolder {
        TextView notification_tv_header, notification_tv_desc, notiBubble;
        RelativeLayout notificationPlaceholder;
    }

    public void remove(Notifications object) {
        arrayItem.remove(object);
        notiDb.deleteNotification(object);
        notifyDataSetChanged();
    }

    public void toggleSelection(int position) {
        selectView(position, !mSelectedItemsIds.get(position));
    }

    public void removeSelection() {
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    public void selectView(int position, boolean value) {
        if (value)
            mSelectedItemsIds.put(position, value);
        else
            mSelectedItemsIds.delete(position);
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return mSelectedItemsIds.size();
    }

    public SparseBooleanArray getSelectedIds() {
        return mSelectedItemsIds;
    }


}
