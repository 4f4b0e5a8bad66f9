/*
 * Handles incoming push message intents. It reads the "mesgType", "mesgTitle" and "alert" extras
 * and stores the message as a Notifications row through DatabaseHandler, stamped with the current
 * date and time and tagged "mem" or "com". It then posts a system notification that opens
 * NotificationsActivity and sends the local "BadgeBroadcastIntent" broadcast. Messages with a null
 * type are only logged.
 */
package com.welmevan.app;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.welmevan.app.misc.DatabaseHandler;
import com.welmevan.app.object.NotificationCount;
import com.welmevan.app.object.Notifications;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class GCMIntentService extends IntentService {

	private static final String TAG = "GCMIntentService";
	protected NotificationCount notify;
	private DatabaseHandler dbNoti;
	int CountMem,CountCom;
	String type;
	public GCMIntentService() {
		// IntentService uses the string passed here as the name of its worker thread.
		super("YOUR_GCM_SENDER_ID");
	}
	ArrayList<HashMap<String, String>> myNotificationMem = new ArrayList<HashMap<String, String>>();
	ArrayList<HashMap<String, String>> GetmyNotificationMem = new ArrayList<HashMap<String, String>>();
	ArrayList<HashMap <String,String>> GetmyNotificationCom = new ArrayList<HashMap<String,String>>();
	ArrayList<HashMap<String, String>> myNotificationCom = new ArrayList<HashMap<String, String>>();
	HashMap<String,String> map =  new HashMap<String,String>();
	private MainApplication aController = null;
	@Override
	protected void onHandleIntent(Intent intent) {
		Log.i(TAG, "Received message");
		// The local type hides the field of the same name. getExtras() returning null would throw
		// here, so each delivered intent must carry extras.
		String type=intent.getExtras().getString("mesgType");
		String title=intent.getExtras().getString("mesgTitle");
		String message=intent.getExtras().getString("alert");
		Log.i("Check notification",type+" "+title+" "+message);
		
		dbNoti = new DatabaseHandler(getApplicationContext());
		
		DateFormat date = new SimpleDateFormat("dd-MM-yyyy");
		DateFormat time = new SimpleDateFormat("h:mm a");
		String dateString = date.format(Calendar.getInstance().getTime());
		String timeString = time.format(Calendar.getInstance().getTime());
	
		// A null type skips storage, the notification and the broadcast. Any other value that is
		// not "mem" (in any case) is filed as "com".
		if(null != type) {	
		if(type.equalsIgnoreCase("mem"))
		{
		   Notifications notifications = new Notifications(title,message,timeString,dateString, 0,"mem");
		   dbNoti.addNotification(notifications);
		
		}
		else
		{
		Notifications   notifications = new Notifications(title,message,timeString,dateString, 0,"com");
		dbNoti.addNotification(notifications);
    	}
	   
			// For example, message "Hi", type "mem" and title "News" give "Hi - mem - News - ",
			// which becomes the notification text.
			String msg = message + " - "+ type + " - "+title+" - " ;
		   generateNotification(getApplicationContext(), msg,type);
		   sendBroadcast();
		}
	}

	@SuppressWarnings("deprecation")
	private void  generateNotification(Context context, String message,String type) {
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
		
		Intent resultIntent;
		
		//Get title from config
		String title = Config.PN_TITLE;
	
		
		resultIntent = new Intent(this, NotificationsActivity.class);

		// "mem" messages open the notifications screen with "MenuRight" and all others with
		// "MenuLeft", so the activity can tell the two lists apart.
		if(type.equalsIgnoreCase("mem"))
			resultIntent.putExtra("type", "MenuRight");
		else
			resultIntent.putExtra("type", "MenuLeft");
		resultIntent.putExtra("FromIntent", "notification");
		
		// The builder adds the declared parent activities under NotificationsActivity, so Back
		// from the notification lands inside the app instead of leaving it.
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
		stackBuilder.addParentStack(NotificationsActivity.class);
		stackBuilder.addNextIntent(resultIntent);
		// With request code 0 and FLAG_UPDATE_CURRENT, the same PendingIntent is reused and its
		// extras are replaced by the latest message's.
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,
				PendingIntent.FLAG_UPDATE_CURRENT);
		
		Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), Config.COMPANY_ICON_LAUNCHER);
		Notification noti = new Notification.Builder(context)
				.setContentTitle(title)
				.setContentText(message)
				.setSmallIcon(Config.COMPANY_ICON_LAUNCHER)
				.setLargeIcon(largeIcon)
				.setWhen(System.currentTimeMillis())
				.setVibrate(new long[] {0, 1000})
				.setLights(Color.RED, 3000, 3000)
				.setContentIntent(resultPendingIntent)
				.setAutoCancel(true)
				.build();		
		// The fixed id 0 makes each new notification replace the previous one in the tray instead
		// of stacking.
		mNotificationManager.notify(0,noti);
		
	}
	
	private void sendBroadcast(){
        // LocalBroadcastManager delivers only inside this process, to receivers registered for
        // this action string.
        Intent intent = new Intent("BadgeBroadcastIntent");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
