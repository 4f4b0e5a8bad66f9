/*
 * Shows one row per notification setting with its description and an on/off button, and lets the
 * user flip the enable flag in place. A tap toggles the item's enable value between 0 and 1 in the
 * list passed in. notifyDataSetChanged then redraws the row with the button_on or button_off
 * background. Each time a row is drawn, its position and current value are reported to the
 * ButtonData listener, which is how the owner learns the state.
 */
package com.welmevan.app.CustomAdapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.welmevan.app.R;
import com.welmevan.app.object.NotiMobileSettings;

import java.util.ArrayList;

public class SettingsNotiAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<NotiMobileSettings> arrayItems;
    /**
     * Receives a position and enable value on every bind. The click handler never calls it
     * directly; only the redraw that follows a click does.
     */
    ButtonData buttonData_listener;
    int value;

    public SettingsNotiAdapter(Context context,
                               ArrayList<NotiMobileSettings> arrayItems,ButtonData buttonData_listener) {
        this.context = context;
        this.arrayItems = arrayItems;
        this.buttonData_listener = buttonData_listener;
        Log.i("Check noti Size",String.valueOf(arrayItems.size()));

    }

    @Override
    public int getCount() {
        return arrayItems.size();
    }

    @Override
    public NotiMobileSettings getItem(final int position) {
        return arrayItems.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.settings_noti_layout, parent, false);
            holder = new ViewHolder();
            holder.label = (TextView) convertView.findViewById(R.id.activation_tv_label);
            holder.label_button =(Button)convertView.findViewById(R.id.activation_btn_label);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // bound on every call so a recycled row toggles its current item
        holder.label_button.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Any value other than 0 counts as on and is set to 0, so a stored 2 becomes 0 on
                // the first tap.
                if(arrayItems.get(position).getEnable()==0){
                    arrayItems.get(position).setEnable(1);//set selected position status
                    notifyDataSetChanged();
                }else{
                    arrayItems.get(position).setEnable(0);//set selected position status
                    notifyDataSetChanged();
                }
            }

        });
        // The background is set on every bind, including for a reused view, so a recycled button
        // never keeps the look of its previous item.
        if(arrayItems.get(position).getEnable()==0){
            holder.label_button.setBackground(context.getResources().getDrawable(R.drawable.button_off));
        }else{
            holder.label_button.setBackground(context.getResources().getDrawable(R.drawable.button_on));
        }
        // This runs for each row as it is drawn, so the listener hears only about rows that have
        // been shown and may hear about the same position many times.
        buttonData_listener.Buttonchange(position,arrayItems.get(position).getEnable());//buttonData_listener interface set position and button value
        Log.i("position&value",position+"/"+arrayItems.get(position).getEnable());
        holder.label.setText(arrayItems.get(position).getNotification_desc());
        return convertView;
    }

    public class ViewHolder {

        public TextView label;
        public Button label_button;
    }

    /**
     * Implemented by the adapter's owner to collect each row's position and its 0 or 1 value.
     */
    public interface ButtonData {
        void Buttonchange(int position, int value);
    }

}
