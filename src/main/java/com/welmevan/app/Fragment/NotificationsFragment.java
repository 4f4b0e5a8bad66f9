/*
 * Shows stored notifications in a swipeable list. onCreateView styles the floating button from
 * saved header colours and reads the type and FromIntent arguments. It then calls
 * GetNotificationAPI, which loads the member or company group from DatabaseHandler and wires the
 * adapter, swipe delete, tap-to-detail and long-press multi-select. notiArray is the list every
 * listener indexes by row position. onResume reloads the list when one is already shown, and
 * onStart/onStop report the visible period to analytics.
 */
package com.welmevan.app.Fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.welmevan.app.NotificationsDetailActivity;
import com.welmevan.app.R;
import com.welmevan.app.comm.API_Config;
import com.welmevan.app.misc.DatabaseHandler;
import com.welmevan.app.misc.ISCitySharedPreferences;
import com.welmevan.app.misc.NotificationAdapter;
import com.welmevan.app.object.NotificationCount;
import com.welmevan.app.object.Notifications;
import com.welmevan.app.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;

public class NotificationsFragment extends Fragment {
	
	private static final String TAG_Status = "err_id";
	private NotificationAdapter adapter;
	/**
	 * Rows currently shown. GetNotificationAPI replaces this reference with a fresh list from the
	 * database and builds the adapter on that same instance, so swipe delete, item click and the
	 * adapter all see the same positions.
	 */
	private ArrayList<Notifications> notiArray;
	private ArrayList<Notifications> tempNotiArray;
	private DatabaseHandler dbNotification;
	private SwipeMenuListView swipeMenuListView;
	private Toolbar parent;
	private View rootView;
	private FloatingActionButton notiFloatingbutton;
	private TextView noNotifcationTextView;
	API_Config config;
	
	ArrayList<HashMap<String, String>>myNotificationMem = new ArrayList<HashMap<String, String>>();
	ArrayList<HashMap<String, String>>myNotificationCom = new ArrayList<HashMap<String, String>>();
	ArrayList<HashMap<String, String>>map = new ArrayList<HashMap<String, String>>();
	ArrayList<HashMap<String, String>>Memmap = new ArrayList<HashMap<String, String>>();
	ArrayList<HashMap<String, String>>Newmap = new ArrayList<HashMap<String, String>>();
	HashMap<String, String> hashmap = new HashMap<String, String>();
	private String HeaderBackground;
	String type = "";
	String HeaderFont = "";
	private String checkTitle;
	boolean checker = false;
	private String fromIntent = null;
	protected NotificationCount notify;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_notification, container, false);

        // start content
    	notiArray = new ArrayList<Notifications>();
    	tempNotiArray = new ArrayList<Notifications>();
    	dbNotification = new DatabaseHandler(getActivity());
        SharedPreferences Pref = ISCitySharedPreferences.getSharedPreferences(getActivity());
        HeaderBackground = Pref.getString("HeaderBGColour", "");
        HeaderFont = Pref.getString("HeaderFontColour", "");
        
        notiFloatingbutton = (FloatingActionButton) rootView.findViewById(R.id.notiFloatingButton);
        noNotifcationTextView = (TextView) rootView.findViewById(R.id.noNotificationTxt);
        
        // Tablets get the normal-size button and other devices the mini one, matching the
        // orientation split in onResume.
        if (Utility.isTablet(getActivity())) {
			notiFloatingbutton.setSize(FloatingActionButton.SIZE_NORMAL);
		} else {
			notiFloatingbutton.setSize(FloatingActionButton.SIZE_MINI);
		}
        
        notiFloatingbutton.setIcon(R.drawable.ic_icon_noti);
        // Color.parseColor throws on an empty or malformed string, and empty is what comes back
        // when HeaderBGColour was never saved. The catch leaves the button with its default
        // colours instead of failing the whole view.
        try {
            notiFloatingbutton.setColorNormal(Color.parseColor(HeaderBackground));
            notiFloatingbutton.setColorPressed(Color.parseColor(HeaderBackground));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        notiFloatingbutton.setStrokeVisible(true);
        // The button does nothing to the list; it only shows a hint about long-press deletion.
        notiFloatingbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(getActivity(), "Hold tap on Notification to delete", Toast.LENGTH_LONG).show();
			}
		});
        
        // Arguments must be present, since a null Bundle would throw here. type later decides
        // which notification group is loaded and is passed on to the adapter and the detail
        // screen.
        Bundle args = getArguments();
		type = args.getString("type");
		fromIntent = args.getString("FromIntent");

		GetNotificationAPI();
		checker = true;
		
		return rootView;
    }

	@Override
	public void onResume() {
		super.onResume();

		if (Utility.isTablet(getActivity())) {
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		// Reloads only when a list has already been built and holds rows; an empty list is left as
		// it is. The old list is cleared and its adapter notified before GetNotificationAPI swaps
		// in a new list and a new adapter.
		if (adapter != null && notiArray.size() > 0) {
			notiArray.clear();
			adapter.notifyDataSetChanged();
			GetNotificationAPI();
		}
		checker = false;
	}

	private static final int SCREEN_ORIENTATION_LANDSCAPE = 0;

	private void GetNotificationAPI(){
		
		// Every row gets one swipe item, so the click listener below only sees index 0.
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			 
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getActivity().getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0, 46,62)));
                // set item width
                deleteItem.setWidth(dp2px(90));
                // set item icon
                deleteItem.setIcon(R.drawable.ic_action_discard);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };

		try {
			// "MenuRight", in any letter case, selects the member group and any other value
			// selects the company group. A null type throws here and lands in the catch below, so
			// the list is never wired.
			if (type.equalsIgnoreCase("MenuRight")) {
				notiArray = dbNotification.getAllMemNotificationGroup();
			} else {
				notiArray = dbNotification.getAllCompNotificationGroup();
			}

			// set MenuCreator
			swipeMenuListView = (SwipeMenuListView) rootView.findViewById(R.id.notificationList);
			
	        swipeMenuListView.setMenuCreator(creator);
	        // set swipe direction
	        swipeMenuListView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
	        // set OnMenuItemClickListener
	        swipeMenuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
	            @Override
	            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {                	
	                // Index 0 is the delete item. The title is read before the row is removed,
	                // then the database delete and the in-memory removal use the same position.
	                switch (index) {
		                case 0:
		                	dbNotification.deleteNotificationbytitle(notiArray.get(position).getTitle());	
		                	notiArray.remove(position);
		                	adapter.notifyDataSetChanged();
		                	
		                	// After deleting the last row, the list is hidden and the empty-state
		                	// text shown; otherwise the text stays hidden and a toast confirms.
		                	if (notiArray.size() > 0) {
			                	Toast.makeText(getActivity(), "Notification has been deleted!", Toast.LENGTH_SHORT).show();
			                	noNotifcationTextView.setVisibility(View.GONE);
							} else {
								swipeMenuListView.setVisibility(View.GONE);
								noNotifcationTextView.setVisibility(View.VISIBLE);
							}
		                    break;
	
	                }
	                // In this library, returning false lets the swipe menu close after the click.
	                return false;
	            }
	        });
			
	        // Built on the same notiArray instance the listeners index, so removing from notiArray
	        // and notifying the adapter keeps both in step.
	        adapter = new NotificationAdapter(getActivity(), notiArray, HeaderBackground, type);
			swipeMenuListView.setAdapter(adapter);
			
			// set notification detail view
			swipeMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					
					Intent detailintent = new Intent(getActivity(), NotificationsDetailActivity.class);
					// The detail screen receives only title, message and the list type, not a
					// database id.
					detailintent.putExtra("Title", notiArray.get(position).getTitle());
					detailintent.putExtra("Message", notiArray.get(position).getMessage());
					detailintent.putExtra("Type", type);
					startActivity(detailintent);
				
				}
			});
			
			// long press selects several notifications for deletion
			swipeMenuListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
			// CHOICE_MODE_MULTIPLE_MODAL starts the action mode on long press and routes each
			// check change to this listener.
			swipeMenuListView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
								
	        	@Override
				public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
						// Here you can do something when items are selected/de-selected, such as update the title in the CAB
						int checkedCount = swipeMenuListView.getCheckedItemCount();
						// The title tracks the list's own checked count, for example "3 Selected".
						// toggleSelection keeps the adapter's selection set in step for the delete
						// action.
						mode.setTitle(checkedCount + " Selected");
						Log.i("Check position", String.valueOf(position));
						adapter.toggleSelection(position);
				}
						
				@Override
				public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
					boolean result = false;
					switch (item.getItemId()) {
						case R.id.delete:
							// Calls getSelectedIds method from NotificationAdapter
							SparseBooleanArray selected = adapter.getSelectedIds();
							// Captures all selected ids with a loop
							for (int i = (selected.size() - 1); i >= 0; i--) {
								// Positions are visited from highest to lowest so earlier removals
								// don't shift later ones. With rows 1 and 3 selected, row 3 goes
								// first and row 1 still points at the right item; ascending order
								// would remove 1 and then find the old row 4 at position 3.
								// Removal here goes through adapter.remove only.
								if (selected.valueAt(i)) {
									Notifications selecteditem = (Notifications) adapter.getItem(selected.keyAt(i));
									// Remove selected items following the ids
									adapter.remove(selecteditem);
								}
							}
							// Close CAB
							mode.finish();
							// Returning true marks the click as handled; mode.finish above then
							// triggers onDestroyActionMode.
							result = true;
							break;
						default:
							break;
					}
				return result;
				}
						
				@Override
				public boolean onCreateActionMode(ActionMode mode, Menu menu) {
					// Inflate the menu for the CAB
					mode.getMenuInflater().inflate(R.menu.list_action_menu, menu);
					// Returning true is what lets the action mode start.
					return true;
				}
			
				// Clearing the adapter's selection here means the next long press starts with
				// nothing selected.
				@Override
				public void onDestroyActionMode(ActionMode mode) {
					// Here you can make any necessary updates to the activity when the CAB is removed. By default, selected items are deselected/unchecked.
					adapter.removeSelection();
				}
			
				// False tells the framework the menu was not changed.
				@Override
				public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
					// Here you can perform updates to the CAB due to an invalidate() request
					return false;
				}
			});
			
		} catch (Exception e) {
			// Any failure while loading or wiring is logged, and the list may be left without some
			// of its listeners.
			Log.e("NotificationsFragment", "Failed to load notifications", e);
			
		}
	}

	@Override
	public void onStart() {
	    super.onStart();
		// Paired with reportActivityStop in onStop, so each visible period is reported once.
		GoogleAnalytics.getInstance(getActivity()).reportActivityStart(getActivity());
	}

	@Override
	public void onStop() {
	    super.onStop();
		GoogleAnalytics.getInstance(getActivity()).reportActivityStop(getActivity());
	}

	// utility function for swipe delete
	private int dp2px(int dp) {
        // Converts dp to pixels for the current screen and truncates: 90 dp at density 1.5 gives
        // 135 px, and at 2.0 gives 180 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }
}
