/*
 * Runs a one-to-one chat between the logged-in user and one vendor, whose id and name arrive as
 * intent extras. Messages live in the local store behind DBObject2. Every send first writes the
 * message there, reloads the whole conversation into a fresh PingChatAdapter and scrolls to the
 * end, then posts it to the server in a CallAPI background task. Typed text and speech results
 * both end up in userMsg, which SetMsgAdapter reads. A local broadcast named user_ping_alert
 * triggers the same reload for incoming messages; its receiver is registered in onCreate and
 * removed in onDestroy.
 */
package com.zaldeza.mayifind.listingchat;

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
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldeza.mayifind.AppConstant;
import com.zaldeza.mayifind.ChatJSONParser;
import com.zaldeza.mayifind.DBObject2;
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

public class ListingChatActivity extends Activity {

	DbAdapter dhHelper;
	/**
	 * userMsg is the text the next send uses; the text watcher and the speech result write it, and
	 * SetMsgAdapter and CallAPI read it.
	 */
	String user_id, vendor_id, user_name, vendor_name, userMsg;
	ListView msgListview;
	TextView empty;
	/**
	 * The conversation shown in the list; each time it is replaced, a new adapter is built over
	 * it.
	 */
	ArrayList<DBObject2.db_user_ping_info> _getUserChatMessage = null;
	DBObject2 dbObject2_ = null;
	private ImageView img_mic, btnSend;
	PingChatAdapter myadapter;
	EditText msgEt;
	/**
	 * Request code that lets onActivityResult tell the speech recognizer's answer apart from other
	 * results.
	 */
	private final int REQ_CODE_SPEECH_INPUT = 100;
	LinearLayout bottom_layout_;
	RelativeLayout firstLayout;
	String lastMsgId, requirement_, status_, category_, subcategory_,
			postedDate_;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_listingchat);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setIcon(R.drawable.mayifindsmallimage);
		getActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.actionbar_normal_bg1));
		user_id = AppConstant.getDataFromKey(ListingChatActivity.this,
				"userId");
		msgListview = (ListView) findViewById(R.id.msgListview);
		empty = (TextView) findViewById(R.id.empty);
		empty.setVisibility(View.VISIBLE);
		msgEt = (EditText) findViewById(R.id.text);
		img_mic = (ImageView) findViewById(R.id.img_mic);
		btnSend = (ImageView) findViewById(R.id.btnSend);
		img_mic.setVisibility(View.VISIBLE);
		btnSend.setVisibility(View.GONE);
		// Without extras, vendor_id stays null and the conversation is loaded and posted with a
		// null vendor.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			vendor_id = bundle.getString("vendor_id");
			vendor_name = bundle.getString("vendor_name");
			System.out.println("vendorIDFromList------------------>>"
					+ vendor_id);
			System.out.println("vendorNameFromList------------------>>"
					+ vendor_name);
			getActionBar().setTitle(vendor_name);
		}
		user_name = AppConstant.getDataFromKey(ListingChatActivity.this,
				"user_name");
		System.out.println("userIDFromLogin------------------>>" + user_name);
		dbObject2_ = DBObject2.getObject();

		// The list is read before any adapter exists, so an empty result leaves msgListview
		// without an adapter and only the empty label shows.
		_getUserChatMessage = dbObject2_
				.getMyChatMessage(user_id, vendor_id);
		if (_getUserChatMessage.size() == 0) {
			empty.setVisibility(View.VISIBLE);
		} else {
			empty.setVisibility(View.GONE);
			myadapter = new PingChatAdapter(ListingChatActivity.this,
					_getUserChatMessage);
			msgListview.setAdapter(myadapter);
			myadapter.notifyDataSetChanged();
			// Selecting the last index scrolls to the newest message, for example position 4 for
			// five messages.
			msgListview.setSelection(_getUserChatMessage.size() - 1);
		}
		// Must be registered here and unregistered in onDestroy, because the receiver touches
		// views and fields of this instance.
		LocalBroadcastManager.getInstance(this).registerReceiver(
				mMessageReceiver, new IntentFilter("user_ping_alert"));

		// To clear all notification from tray bar
		NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// cancelAll removes every notification this app has posted, not only the ones for this
		// vendor.
		nMgr.cancelAll();

		// Runs last, once img_mic, btnSend and msgEt have been found, because it attaches
		// listeners to them.
		msgListener();
	}

	// Start the system speech recognizer
	private void promptSpeechInput() {
		final Intent speechIntent = new Intent(
				RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
				RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE,
				Locale.getDefault());
		speechIntent.putExtra(RecognizerIntent.EXTRA_PROMPT,
				getString(R.string.speech_prompt));
		try {
			// Without an app that handles speech recognition, the start throws
			// ActivityNotFoundException and a toast is shown instead.
			startActivityForResult(speechIntent, REQ_CODE_SPEECH_INPUT);
		} catch (ActivityNotFoundException a) {
			Toast.makeText(ListingChatActivity.this,
					getString(R.string.speech_not_supported), Toast.LENGTH_SHORT)
					.show();
		}
	}

	// Get the recognized text and send it as a message
	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQ_CODE_SPEECH_INPUT: {
			// A cancelled recognition or missing data does nothing, so no empty message is sent.
			if (resultCode == RESULT_OK && null != data) {
				final ArrayList<String> result = data
						.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				// Recognizer results are ordered best first, so the top match becomes the message.
				msgEt.setText(result.get(0));
				userMsg = msgEt.getText().toString().trim();
				// The recognized text is sent at once, without waiting for the send button.
				SetMsgAdapter();

			}
			break;
		}

		}
	}

	// Response and dialog
	public void speechDialog(String speechTxt) {
		// Shows recognized text with send and cancel. Send goes through SetMsgAdapter, which posts
		// userMsg rather than speechTxt; cancel only clears the field.
		final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				ListingChatActivity.this);
		alertDialogBuilder.setTitle(R.string.speech_dialog_title)
				.setMessage(speechTxt)
				.setCancelable(false)
				.setPositiveButton(R.string.dialog_send,
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog,
									final int id) {
								SetMsgAdapter();
							}
						})
				.setNegativeButton(R.string.dialog_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog,
									final int id) {
								dialog.cancel();
								msgEt.setText("");
							}
						});

		final AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	// on click event listner
	public void msgListener() {
		// Below HONEYCOMB no listeners are attached, so the mic and send buttons do nothing and
		// never swap.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			// starting speech input
			img_mic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					promptSpeechInput();
				}
			});
			// Addding TextChangedListener to the message field
			msgEt.addTextChangedListener(chatmessageWatcher);
			btnSend.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					SetMsgAdapter();
				}
			});
		}
	}

	// Watcher
	private final TextWatcher chatmessageWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			// Empty or whitespace-only text shows the mic and any other text shows send, so send
			// is only reachable with a non-blank field.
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

	// Setting listview adaper
	public void SetMsgAdapter() {
		empty.setVisibility(View.GONE);
		// Stored locally first with type "1", which getView draws as a right-hand row, so the
		// message appears before the server replies.
		dbObject2_.addMyUSERPingMessage(user_id, "1",
				vendor_id, user_name, userMsg, "0");
		_getUserChatMessage = null;

		// The list was just cleared, so the reload always runs and picks up the row added above.
		if (_getUserChatMessage == null || _getUserChatMessage.size() == 0) {
			_getUserChatMessage = dbObject2_
					.getMyChatMessage(user_id, vendor_id);

		}

		myadapter = new PingChatAdapter(ListingChatActivity.this,
				_getUserChatMessage);
		msgListview.setAdapter(myadapter);
		myadapter.notifyDataSetChanged();
		msgListview.setSelection(_getUserChatMessage.size() - 1);

		// Each call starts a new task, and the task reads userMsg when it is built.
		new CallAPI().execute();
		// Clearing the field leaves userMsg as it is, because the watcher only updates it for
		// non-empty text; the background task took its own copy.
		msgEt.setText("");

	}

	/**
	 * onPostExecute dismisses a dialog when one exists and tells the user when the message was
	 * not sent.
	 */
	private class CallAPI extends AsyncTask<String, String, String> {

		ProgressDialog dialog = null;
		ChatJSONParser jsonParser = new ChatJSONParser();
		// Taken on the UI thread when the task is made; the field follows the next edit.
		String userMsg = ListingChatActivity.this.userMsg;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... param) {
			// Declared outside the try so the ClientProtocolException retry can resend the same
			// parameters.
			List<NameValuePair> params = null;
			try {
				params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("msg_type", "1"));
				params.add(new BasicNameValuePair("vendor_id",
						vendor_id));
				params.add(new BasicNameValuePair("message", userMsg));
				params.add(new BasicNameValuePair("user_id", user_id));
				JSONObject json = jsonParser.makeHttpRequest(
						AppConstant.vendor_user_ping, "POST", params);

				System.out.println("user_ping_json=====" + json);

				// A null json or a reply without a message key throws, and the catches below turn
				// that into fail.
				String message = json.getString("message");
				System.out.println("message=====" + message);
				if (message != null) {
					return "success";
				}

			} catch (ClientProtocolException e) {
				try {
					System.out.println("ClientProtocolException==" + e);
					JSONObject json = jsonParser.makeHttpRequest(
							AppConstant.vendor_user_ping, "POST", params);
					System.out.println("user_ping_json=====" + json);

					String message = json.getString("message");
					if (message != null) {
						return message;
					}

				} catch (Exception ee) {
					System.out.println(ee);
				}

			} catch (Exception e) {
				System.out.println(e);

			}
			// Reached when both the first attempt and any retry fail; this is the only value that
			// makes onPostExecute show the error toast.
			return "fail";

		}

		@Override
		protected void onPostExecute(String result) {

			if (dialog != null)
				dialog.dismiss();
			if (result.equals("fail"))
				Toast.makeText(ListingChatActivity.this, "Message not sent, please try again", Toast.LENGTH_SHORT).show();

		}
	}

	/**
	 * Builds a chat row for each message and picks the left or right layout from the message type.
	 * It also keeps a set of selected positions.
	 */
	public class PingChatAdapter extends BaseAdapter {
		int size = 0;
		private Context mContext;
		ArrayList<DBObject2.db_user_ping_info> _getUserChatMessage;
		/**
		 * Holds only selected positions, because selectView deletes a key instead of storing
		 * false.
		 */
		private SparseBooleanArray mSelectedItemsIds;
		SimpleDateFormat format3;
		String todayDateStr;
		SimpleDateFormat todayformat;

		public PingChatAdapter(Context context,
				ArrayList<DBObject2.db_user_ping_info> _getUserChatMessage) {
			this.mContext = context;
			this._getUserChatMessage = _getUserChatMessage;
			mSelectedItemsIds = new SparseBooleanArray();

		}

		@Override
		public int getCount() {
			// Counts the adapter's own list, which is the list it was built with.
			return this._getUserChatMessage.size();
		}

		@Override
		public Object getItem(int position) {
			return this._getUserChatMessage.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reads the activity's list rather than the adapter's copy. Every path that replaces
			// that list also installs a new adapter over it, so both refer to the same list.
			DBObject2.db_user_ping_info userChat = ListingChatActivity.this._getUserChatMessage.get(position);
			System.out.println("messagee=" + userChat.message);
			System.out.println("type=" + userChat.type);
			// Type "1" (sent by this user) uses the right-hand layout; any other type uses the
			// left-hand layout.
			if (userChat.type.equals("1")) {
				ViewHolder viewHolder = new ViewHolder();
				// A row is inflated on every call and convertView is ignored, so a recycled row of
				// the other layout is never reused.
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.chat_row_right, parent, false);
				viewHolder.message = (TextView) convertView
						.findViewById(R.id.message_text);
				viewHolder.date = (TextView) convertView
						.findViewById(R.id.date);
				viewHolder.status = (TextView) convertView
						.findViewById(R.id.status);
				convertView.setTag(viewHolder);
				viewHolder.message.setText(userChat.message);
				viewHolder.date.setText(userChat.created_on);

			} else {
				ViewHolder viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.chat_row_left, parent, false);
				viewHolder.message = (TextView) convertView
						.findViewById(R.id.message_text);
				viewHolder.date = (TextView) convertView
						.findViewById(R.id.date);
				viewHolder.status = (TextView) convertView
						.findViewById(R.id.status);
				convertView.setTag(viewHolder);
				viewHolder.message.setText(userChat.message);
				viewHolder.date.setText(userChat.created_on);

			}
			return convertView;

		}

		private class ViewHolder {
			TextView date, message, status;
		}

		public void toggleSelection(int position) {
			// SparseBooleanArray.get returns false for an absent key, so the first toggle selects
			// a position and the second clears it.
			selectView(position, !mSelectedItemsIds.get(position));
		}

		public void removeSelection() {
			// Replacing the array rather than clearing it also changes the object that earlier
			// getSelectedIds callers hold.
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
			// Equals the number of selected rows, because unselected positions are removed rather
			// than stored as false.
			return mSelectedItemsIds.size();
		}

		public SparseBooleanArray getSelectedIds() {
			return mSelectedItemsIds;
		}

	}

	/*
	 * New message receiver
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Get extra data included in the Intent
			String message = intent.getStringExtra("message");
			Log.d("receiver", "Got message: " + message);
			// The extra is only logged; the list is rebuilt from the local store, so the new
			// message must already be saved there.
			updateListAfterGettingNotification();
		}

		private void updateListAfterGettingNotification() {

			empty.setVisibility(View.GONE);
			// Reloads the whole conversation and installs a new adapter, the same way a send does.
			_getUserChatMessage = dbObject2_.getMyChatMessage(
					user_id, vendor_id);
			myadapter = new PingChatAdapter(ListingChatActivity.this,
					_getUserChatMessage);
			msgListview.setAdapter(myadapter);
			myadapter.notifyDataSetChanged();
			msgListview.setSelection(_getUserChatMessage.size() - 1);
		}
	};

	@Override
	public void onDestroy() {
		// Unregistered before super.onDestroy so no broadcast reaches this activity after its
		// views are gone.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				mMessageReceiver);
		super.onDestroy();
	}

	// Action Bar menu click event listener
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean boolonOptionsItemSelected = false;
		switch (item.getItemId()) {
		// The up arrow enabled in onCreate closes this screen and returns to whatever opened it.
		case android.R.id.home:
			finish();
			boolonOptionsItemSelected = true;
			break;

		default:
			boolonOptionsItemSelected = super.onOptionsItemSelected(item);
		}

		return boolonOptionsItemSelected;
	}

}
