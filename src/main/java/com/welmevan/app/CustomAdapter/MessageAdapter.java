/*
 * Feeds chat messages to a RecyclerView, choosing a layout from each message's type and placing
 * each row on the local user's side or the other party's side. On every bind it reads the current
 * user's name and photo from JSON held in ChatActivityFragment.mainPageValue, so that static field
 * must be set before the list is shown. The other party's photo comes from
 * CategoryChatActivity.imageurl. All images load through the shared ImageLoader with the options
 * given to the constructor.
 */
package com.welmevan.app.CustomAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welmevan.app.CategoryChatActivity;
import com.welmevan.app.Fragment.ChatActivityFragment;
import com.welmevan.app.R;
import com.welmevan.app.misc.RoundedImageView;
import com.welmevan.app.object.MainPage;
import com.welmevan.app.object.Message;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ViewHolder>
{
	private List<Message> mMessages;
	private int[] mUsernameColors;
	private MainPage mainPage;
	private String urlphoto;
	private String username;
	private DisplayImageOptions options;

	public MessageAdapter(Context context, List<Message> messages, DisplayImageOptions op,String user) {
		mMessages = messages;
		mUsernameColors = context.getResources().getIntArray(R.array.username_colors);
		options=op;
		this.username=user;
	}

	/**
	 * The message type doubles as the view type, so onCreateViewHolder must know every value
	 * getType can return: 0, 1 and 2 map to the message, log and action layouts.
	 */
	@Override
	public int getItemViewType(int position) {
		return mMessages.get(position).getType();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		int layoutResource = -1;
		switch (viewType) {
			case 0:
				layoutResource = R.layout.item_message;
				break;
			case 1:
				layoutResource = R.layout.item_log;
				break;
			case 2:
				layoutResource = R.layout.item_action;
				break;
		}

		View v = LayoutInflater.from(viewGroup.getContext())
				.inflate(layoutResource, viewGroup, false);
		return new ViewHolder(v);
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, int position) {
		Message message = mMessages.get(position);

		// The user name given to the constructor is replaced here by the first MobileUser in the
		// parsed JSON, and the JSON is parsed again for every row bound.
		Gson gson = new Gson();
		mainPage = gson.fromJson(ChatActivityFragment.mainPageValue, MainPage.class);
		username = mainPage.getMobileUser().get(0).getUsername();
		urlphoto = mainPage.getMobileUser().get(0).getProfilePicPath();
		// The log and action layouts may lack these views. findViewById then returns null, and the
		// resulting NullPointerException is caught, which leaves such rows as they were inflated.
		try {
			// A message with no username is not bound at all, so a recycled row keeps the text and
			// side of whatever it showed before.
			if (message.getUsername() != null) {
				// The name match ignores case. The local user's messages go in leftMessage with
				// their own photo, and all others go in rightMessage with the guest image.
				if (message.getUsername().equalsIgnoreCase(username)) {
					viewHolder.leftMessage.setVisibility(View.VISIBLE);
					viewHolder.rightMessage.setVisibility(View.GONE);
					ImageLoader.getInstance().displayImage(urlphoto, viewHolder.userImageView, options);
					viewHolder.mUserMessage.setText(message.getMessage());
				} else {
					viewHolder.leftMessage.setVisibility(View.GONE);
					viewHolder.rightMessage.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(CategoryChatActivity.imageurl, viewHolder.guestImageView, options);
					viewHolder.mGuestMessage.setText(message.getMessage());
				}
			}
		}catch(NullPointerException e){}


	}

	@Override
	public int getItemCount() {
		return mMessages.size();
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		public TextView mUserMessage;
		public TextView mGuestMessage;
		public RoundedImageView userImageView;
		public RoundedImageView guestImageView;
		public RelativeLayout rightMessage ;
		public RelativeLayout leftMessage  ;
		/**
		 * Views missing from the inflated layout stay null, and the bind step relies on that
		 * failure being caught.
		 */
		public ViewHolder(View itemView) {
			super(itemView);
			mUserMessage = (TextView) itemView.findViewById(R.id.userMessage);
			mGuestMessage = (TextView) itemView.findViewById(R.id.guestMessage);
			userImageView = (RoundedImageView) itemView.findViewById(R.id.userProfileImage);
			guestImageView = (RoundedImageView) itemView.findViewById(R.id.guestProfileImage);
			rightMessage = (RelativeLayout) itemView.findViewById(R.id.rightMessage);
			leftMessage = (RelativeLayout) itemView.findViewById(R.id.leftMessage);
		}
	}
}
