/*
 * Runs a chat between the user and one vendor about one post. onCreate reads the post and vendor
 * details from the intent extras, loads stored messages through DBObject and shows them with
 * ChatAdapter. It also registers a local broadcast receiver that reloads the list whenever a
 * "my_uchat_alert" broadcast arrives. Typing or dictating a message leads to SetMsgAdapter, which
 * stores it through DBObject, rebuilds the list and starts CallAPI to post it to the server. The
 * field userMsg is shared by the text watcher, the speech result and the send path, so it must be
 * set before SetMsgAdapter runs.
 */
package com.zaldeza.mayifind.userpost;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldeza.mayifind.AppConstant;
import com.zaldeza.mayifind.ChatJSONParser;
import com.zaldeza.mayifind.DBObject;
import com.zaldeza.mayifind.R;
import com.zaldeza.mayifind.db.DbAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class PostChatActivity extends Activity {
	
	ChatAdapter myadapter;
	TextView txtCategory, description, postId, date, empty;	
	private ImageView btnSend;
	private ImageView img_mic; 
	LinearLayout bottom_layout_;
	/**
	 * onActivityResult matches this code to tell the speech recognizer's reply apart from other
	 * results.
	 */
	private final int REQ_CODE_SPEECH_INPUT = 100;
	/**
	 * Messages for this post and vendor as last loaded from DBObject; each reload replaces the
	 * whole list rather than appending to it.
	 */
	ArrayList<DBObject.PostData> _getUserChatMessage = null;
	DBObject dbObject_ = null;
	DbAdapter dhHelper;
	EditText msgEt;
	String post_id,vendor_id;
	String userMsg,lastMsgId;
	ListView chatListview;
	/**
	 * status_ comes from the "Status" extra and decides both whether the write bar shows and which
	 * menu is loaded.
	 */
	String category_,subcategory_,requirement_,postedDate_,vendorName_,status_,sendDate_;
	TextView tvvendorName;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_chat_layout);
        
        getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setIcon(R.drawable.mayifindsmallimage);
		getActionBar().setTitle(Html.fromHtml("<font color='#FFFFFF'>Chat with Vendor</font>"));
		getActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.actionbar_normal_bg1));
		
		chatListview = (ListView) findViewById(R.id.list);
		
		msgEt = (EditText) findViewById(R.id.text);
		empty = (TextView) findViewById(R.id.empty);
		
		tvvendorName = (TextView) findViewById(R.id.vendorName);
		txtCategory = (TextView) findViewById(R.id.txtCategory);
		description = (TextView) findViewById(R.id.requirement);
		postId = (TextView) findViewById(R.id.postId);
		date = (TextView) findViewById(R.id.date);
		
		bottom_layout_ = (LinearLayout) findViewById(R.id.bottom_write_bar);
		img_mic = (ImageView) findViewById(R.id.img_mic);
		btnSend = (ImageView) findViewById(R.id.btnSend);	
		
		// The field starts empty, so the mic shows and send stays hidden until the watcher sees
		// text.
		img_mic.setVisibility(View.VISIBLE);
		btnSend.setVisibility(View.GONE);
		
		// These keys must match the extras the launching screen puts in; a missing key leaves that
		// field null.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			category_ = bundle.getString("Category");
			status_ = bundle.getString("Status");
			subcategory_ = bundle.getString("subCategory");

			requirement_ = bundle.getString("Requirement");
			postedDate_ = bundle.getString("PostedDate");
			post_id = bundle.getString("postId");
			vendor_id = bundle.getString("vendorId");
			vendorName_ = bundle.getString("vendorName");
			sendDate_ = bundle.getString("sendDate");
			System.out.println("vendorName_=="+vendorName_);
			System.out.println("post_id=="+post_id);
		}
		
		// A status ending in "0", such as "0" or "10", hides the write bar, so no new message can
		// be typed or dictated.
		if(status_.endsWith("0"))
		{
			bottom_layout_.setVisibility(View.GONE);
		}
		tvvendorName.setText(vendorName_);
		txtCategory.setText(category_+" : "+subcategory_);
		description.setText(requirement_);
		postId.setText(post_id);
		date.setText(postedDate_);
		
		// The receiver and SetMsgAdapter reuse dbObject_ to reload the list.
		dbObject_ = DBObject.getObject();
		_getUserChatMessage = dbObject_.getMyChatMessage(post_id, vendor_id);
		
		// With no stored messages the placeholder shows and no adapter is set; the list gets one
		// on the first send or broadcast.
		if (_getUserChatMessage.size() == 0) 
		{
			empty.setVisibility(View.VISIBLE);
		} 
		else 
		{
			empty.setVisibility(View.GONE);
			myadapter = new ChatAdapter(this, _getUserChatMessage);
			chatListview.setAdapter(myadapter);
			myadapter.notifyDataSetChanged();
			// Selecting the last row scrolls the list to the newest message.
			chatListview.setSelection(_getUserChatMessage.size() - 1);
		}
		// Paired with the unregister call in onDestroy; both must use this same receiver object.
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("my_uchat_alert"));
		NotificationManager notifManager= (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		// Clears every notification this app has posted as soon as the chat opens.
		notifManager.cancelAll();		
		// The mic, send button and watcher are wired last, after every view has been found.
		msgListener();
    }
	
	/**
	 * The broadcast's "message" extra is only logged; the list is rebuilt from DBObject, not from
	 * the intent.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
          // Extract data included in the Intent
          String message = intent.getStringExtra("message");
          Log.d("receiver", "Got message: " + message);
          updateListAfterGettingNotification();
        }

		private void updateListAfterGettingNotification() {
			// Hides the placeholder and sets a fresh adapter over the reloaded list, the same
			// steps SetMsgAdapter takes after storing a message.
			empty.setVisibility(View.GONE);
			_getUserChatMessage = dbObject_.getMyChatMessage(post_id, vendor_id);
			myadapter = new ChatAdapter(PostChatActivity.this, _getUserChatMessage);
			chatListview.setAdapter(myadapter);
			myadapter.notifyDataSetChanged();
			chatListview.setSelection(_getUserChatMessage.size() - 1);
		}
      };
      
	private void promptSpeechInput() {

		// Asks for free-form recognition in the device's default locale, with the prompt taken
		// from string resources.
		Intent intent = new Intent( RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra( RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT,getString(R.string.speech_prompt));
		try {
			startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
		} catch (ActivityNotFoundException a) {
			Toast.makeText(this, getString(R.string.speech_not_supported),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case REQ_CODE_SPEECH_INPUT: {
			// A cancelled recognition or missing data leaves the field and userMsg as they were.
			if (resultCode == RESULT_OK && null != data) {

				ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				// Only the first returned result is used; setting the text also runs the watcher,
				// which swaps the mic for the send button.
				msgEt.setText(result.get(0));
				userMsg = msgEt.getText().toString().trim();
				// The user confirms the dictated text in a dialog before anything is sent.
				speechDialog(userMsg);
			}
			break;
		}
		}
	}
	
	public void speechDialog(String speechTxt) {
		// speech alert dialog
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		// The dialog cannot be cancelled by the back key, so only Send or Cancel closes it. Send
		// goes straight to SetMsgAdapter with userMsg as set from the speech result.
		alertDialogBuilder.setTitle(R.string.speech_dialog_title)
				.setMessage(speechTxt)
				.setCancelable(false)
				.setPositiveButton(R.string.dialog_send,new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						SetMsgAdapter();
					}
				});
		alertDialogBuilder.setNegativeButton(R.string.dialog_cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Cancel clears the field and sends nothing.
						dialog.cancel();
						msgEt.setText("");
					}
				});

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();
	}
	
	public void msgListener() {
		// Below API level 11 no listeners are attached, so the mic and send buttons do nothing and
		// the buttons never swap.
		if (Build.VERSION.SDK_INT >= 11) {
			msgEt.addTextChangedListener(chatmessageWatcher);

			img_mic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					promptSpeechInput();
				}
			});

			btnSend.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SetMsgAdapter();
				}
			});
		}
	}
	
	private final TextWatcher chatmessageWatcher = new TextWatcher() {
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,int count) {
		}

		// The mic shows for an empty or blank field and send for other text. Clearing the field
		// leaves userMsg at its last non-empty value.
		public void afterTextChanged(Editable s) {
			if (s.toString().trim().length() == 0) {
				img_mic.setVisibility(View.VISIBLE);
				btnSend.setVisibility(View.GONE);
			} else {
				img_mic.setVisibility(View.GONE);
				btnSend.setVisibility(View.VISIBLE);
				userMsg = msgEt.getText().toString().trim();
				System.out.println("String userMsg==" + userMsg);
			}

		}

	};
	
	// Stores the message locally, refreshes the list and sends it to the server
	public void SetMsgAdapter() {
		empty.setVisibility(View.GONE);				
		// The message is written before the reload below, so it shows up in the rebuilt list.
		dbObject_.addMyPostChatMessage(post_id,"1",vendor_id,vendorName_,userMsg,"0");
		// Setting the list to null makes the check below true every time, so the list is always
		// reloaded after the insert.
		_getUserChatMessage = null;
		if (_getUserChatMessage == null || _getUserChatMessage.size() == 0) {
			_getUserChatMessage = dbObject_.getMyChatMessage(post_id, vendor_id);
		}
		// A new adapter is set instead of notifying the old one, because the list object itself
		// has been replaced.
		myadapter = new ChatAdapter(this, _getUserChatMessage);
		chatListview.setAdapter(myadapter);
		myadapter.notifyDataSetChanged();
		chatListview.setSelection(_getUserChatMessage.size() - 1);
		// The task takes userMsg when it is made. Clearing the field next only hits the
		// watcher's empty branch, so userMsg still holds this message.
		new CallAPI().execute();
		msgEt.setText("");
	}
	
	/**
	 * Draws chat messages with one of two row layouts and keeps a separate set of selected
	 * positions that the selection methods change and report.
	 */
	public class ChatAdapter extends BaseAdapter {

		private Context mContext;
		ArrayList<DBObject.PostData> _getUserChatMessage;
		/**
		 * Holds only selected positions; deselecting deletes the key, so the array's size equals
		 * the number selected.
		 */
		private SparseBooleanArray mSelectedItemsIds;
		SimpleDateFormat todayformat, format3;
		String todayDateStr;
		int size = 0;

		public ChatAdapter(Context context,ArrayList<DBObject.PostData> _getUserChatMessage) {
			mContext = context;
			this._getUserChatMessage = _getUserChatMessage;
			mSelectedItemsIds = new SparseBooleanArray();
		}

		public int getCount() {
			return _getUserChatMessage.size();
		}

		public Object getItem(int position) {
			return _getUserChatMessage.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		private class ViewHolder {
			TextView message, date, status;
		}

		@SuppressLint("ResourceAsColor")
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a new row and ignores convertView, so the holder stored as the
			// tag is not read back here.
			View rowView = null;
			DBObject.PostData _getUserChat = PostChatActivity.this._getUserChatMessage.get(position);
			System.out.println("messagee=" + _getUserChat.message);
			System.out.println("type=" + _getUserChat.type);
			// Type "1" uses the right-hand row layout and any other type the left-hand one; both
			// show the message text and its created_on value.
			if (_getUserChat.type.equals("1")) {
				ViewHolder holder = new ViewHolder();
				rowView = LayoutInflater.from(mContext).inflate(R.layout.chat_row_right, parent, false);
				holder.message = (TextView) rowView.findViewById(R.id.message_text);
				holder.date = (TextView) rowView.findViewById(R.id.date);
				holder.status = (TextView) rowView.findViewById(R.id.status);

				rowView.setTag(holder);
				holder.message.setText(_getUserChat.message);
				holder.date.setText(_getUserChat.created_on);
			} else {
				ViewHolder holder = new ViewHolder();
				rowView = LayoutInflater.from(mContext).inflate(R.layout.chat_row_left, parent, false);
				holder.message = (TextView) rowView.findViewById(R.id.message_text);
				holder.date = (TextView) rowView.findViewById(R.id.date);
				holder.status = (TextView) rowView.findViewById(R.id.status);

				rowView.setTag(holder);
				holder.message.setText(_getUserChat.message);
				holder.date.setText(_getUserChat.created_on);
			}

			return rowView;
		}

		public void toggleSelection(int position) {
			// SparseBooleanArray.get returns false for a missing key, so an unselected position
			// toggles to selected.
			selectView(position, !mSelectedItemsIds.get(position));
		}

		// Remove selection after unchecked
		public void removeSelection() {
			// Replacing the array drops every selection at once, and the redraw shows the cleared
			// state.
			mSelectedItemsIds = new SparseBooleanArray();
			notifyDataSetChanged();
		}

		// Item checked on selection
		public void selectView(int position, boolean value) {
			if (value)
				mSelectedItemsIds.put(position, value);
			else
				mSelectedItemsIds.delete(position);
			notifyDataSetChanged();
		}

		// Get number of selected item
		public int getSelectedCount() {
			return mSelectedItemsIds.size();
		}

		// Get total selected item
		public SparseBooleanArray getSelectedIds() {
			return mSelectedItemsIds;
		}
	}
	
	@Override
	public void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    // Up finishes this screen.
	    case android.R.id.home:
	        finish();
	        return true;
	    default:
	        return super.onOptionsItemSelected(item);
	    }
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Status "1" loads the open menu; any other value, such as "0", loads the closed menu.
		if(status_.equals("1"))
			getMenuInflater().inflate(R.menu.open_menu, menu);
		else
			getMenuInflater().inflate(R.menu.closed_menu, menu);
		    return true;
	}
	
	/**
	 * Posts userMsg, as it was when the task was made, to the chat endpoint. A "fail" result
	 * tells the user that the message was not sent.
	 */
	private class CallAPI extends AsyncTask<String, String, String> {

		ChatJSONParser jsonParser = new ChatJSONParser();
		ProgressDialog dialog;
		String apiCallType;
		// Taken on the UI thread when the task is made; the field follows the next edit.
		String userMsg = PostChatActivity.this.userMsg;

		protected void onPreExecute() {

		}

		protected String doInBackground(String... args) {

			List<NameValuePair> params = null;
			try {
				// Building Parameters
				params = new ArrayList<NameValuePair>();
				// msg_type is always "1" from this screen, and post_id with vendor_id picks out
				// the conversation.
				params.add(new BasicNameValuePair("msg_type", "1"));
				params.add(new BasicNameValuePair("post_id", post_id));
				params.add(new BasicNameValuePair("vendor_id", vendor_id));
				params.add(new BasicNameValuePair("message", userMsg));
				
				JSONObject json = jsonParser.makeHttpRequest(AppConstant.user_chat,"POST", params);

				System.out.println("json====="+json);
				// getString throws when the response has no "message" key, as does a null
				// response; both end in the last catch and give "fail".
				String message = json.getString("message");
				System.out.println("message====="+message);
				if (message != null) {
					// Any "message" value counts as success; its text is not checked.
					return "success";
				}
			} catch (ClientProtocolException e) {
				try {
					System.out.println("ClientProtocolException==" + e);
					// On a ClientProtocolException the same request is sent once more, and on
					// success the server's message text is returned instead of "success".
					JSONObject json = jsonParser.makeHttpRequest(AppConstant.user_chat,"POST", params);
					System.out.println("json=====" + json);
					String message = json.getString("message");
					if (message != null) {
						return message;
					}
				} catch (Exception ex) {
					System.out.println(ex);
				}
			} catch (Exception e) {
				System.out.println(e);
			}
			return "fail";
		}

		protected void onPostExecute(String result) {
			if (dialog != null) {
				dialog.dismiss();
			}
			// Only the exact string "fail" shows the toast; "success" and any server text returned
			// by the retry pass silently.
			if (result.equals("fail")) {
				Toast.makeText(PostChatActivity.this, "Message not sent, please try again", Toast.LENGTH_SHORT).show();
			}
		}
	}

}
