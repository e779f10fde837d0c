package com.zaldeza.mayifind;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Live chat rows: messages sent from this device (sender "1") on the right, support's on the left.
 */
public class ChatAdapter extends BaseAdapter {

	private Context mContext;
	List<MessageVO> messageData;

	public ChatAdapter(Context context, List<MessageVO> messageData) {
		mContext = context;
		this.messageData = messageData;
	}

	@Override
	public int getCount() {
		return messageData.size();
	}

	@Override
	public Object getItem(int position) {
		return messageData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageVO messageVO = messageData.get(position);
		// A new row is inflated on every call, so a recycled row of the other side is never reused.
		View rowView = LayoutInflater.from(mContext).inflate(
				"1".equals(messageVO.sender) ? R.layout.chat_row_right : R.layout.chat_row_left, parent, false);
		((TextView) rowView.findViewById(R.id.message_text)).setText(messageVO.message);
		((TextView) rowView.findViewById(R.id.date)).setText(messageVO.date);
		((TextView) rowView.findViewById(R.id.status)).setText(messageVO.status);
		return rowView;
	}
}
