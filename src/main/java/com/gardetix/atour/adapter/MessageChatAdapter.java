/*
 * Binds chat messages to list rows, choosing a sent or received row layout by whether the
 * message's sender id is the current user's. getItemViewType and getViewLayoutId apply the same
 * test, so the recycled row type and the inflated layout agree. bindView takes the avatar either
 * from the current user or from the other user given to the constructor, formats the time, and
 * renders the content through the face-text converter.
 */
package com.gardetix.atour.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;

import com.gardetix.atour.R;
import com.gardetix.atour.TourApplication;
import com.gardetix.atour.base.CommonAdapter;
import com.gardetix.atour.base.ViewHolder;
import com.gardetix.atour.bean.TChatMsg;
import com.gardetix.atour.bean.TSUser;
import com.gardetix.atour.util.FaceTextUtils;
import com.gardetix.atour.util.Format;

import java.util.ArrayList;

public class MessageChatAdapter extends CommonAdapter<TChatMsg> {

	/**
	 * The other side of the conversation, whose head image is used for every message not sent by
	 * the current user.
	 */
	TSUser mOtherUser;

	public MessageChatAdapter(Context context, TSUser otherUser) {
		super(context, new ArrayList<TChatMsg>());
		mOtherUser = otherUser;
	}

	/**
	 * Type values must stay within 0 to getViewTypeCount() minus 1, as the list view expects.
	 */
	private final int TYPE_RECEIVER_TXT = 0;
	private final int TYPE_SEND_TXT = 1;

	@Override
	public int getItemViewType(int position) {
		TChatMsg msg = mDatas.get(position);
		boolean myself = TourApplication.UserMgr().isMyself(msg.getSid());

		return myself ? TYPE_SEND_TXT : TYPE_RECEIVER_TXT;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Inflates the layout matching the row's type, without attaching it to a parent.
	 */
	private View createViewByType(TChatMsg message, int position) {
		return getItemViewType(position)==TYPE_RECEIVER_TXT ? mInflater
				.inflate(R.layout.item_chat_received_message, null)
				: mInflater.inflate(R.layout.item_chat_sent_message, null);

	}

	private int getViewLayoutId(TChatMsg message) {
		int type = TourApplication.UserMgr().isMyself(message.getSid()) ? TYPE_SEND_TXT
				: TYPE_RECEIVER_TXT;
		return type==TYPE_RECEIVER_TXT ? R.layout.item_chat_received_message
				: R.layout.item_chat_sent_message;

	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		final TChatMsg item = mDatas.get(position);
		ViewHolder holder = ViewHolder.get(mContext, convertView, parent,
				getViewLayoutId(item), position, null);

		String headUrl ;
		if(TourApplication.UserMgr().isMyself(item.getSid())){
			headUrl = TourApplication.UserMgr().getHead();
		}else{
			headUrl = mOtherUser.getHead();
		}
		
		holder.setImageUrl(R.id.iv_avatar, headUrl);
		holder.setText(R.id.tv_time, Format.toBbsTime(item.getTime()));
		// An exception while converting the content leaves the content view unset for this row
		// instead of failing the whole bind.
		try {
			SpannableString spannableString = FaceTextUtils.toSpannableString(
					mContext, item.getContent());
			holder.setText(R.id.tv_content, spannableString);
		} catch (Exception e) {
		}

		return holder.getView();
	}

}
