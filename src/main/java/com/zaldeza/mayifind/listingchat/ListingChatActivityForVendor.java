/*
 * Shows one chat thread between a vendor and a user from the local DBObject2 store, lets the
 * vendor type or speak a reply, and posts that reply to the server. onCreate takes the vendor and
 * user ids from saved login data and the launching intent, updates the message status and loads
 * the thread. Each later change rebuilds the whole list from the store and replaces the adapter: a
 * sent reply through SetMsgAdapter, or a "vendor_ping_alert" local broadcast through the receiver.
 * A reply is written to the store before a CallAPI task posts it in the background, so it appears
 * at once whether or not the post succeeds. The text watcher swaps the mic and send buttons and
 * keeps userMsg, which both the store write and the task read.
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
import android.os.Build;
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

public class ListingChatActivityForVendor extends Activity {
	/**
	 * Starts as the saved login value and is replaced by the intent extra whenever extras are
	 * present; both the store queries and the server post use it.
	 */
	String vendor_id;
	String user_id;
	String user_name;
	String vendor_name;
	String status;

	String category_, subcategory_, postedDate_, requirement_, status_;
	/**
	 * userMsg holds the last non-blank text typed or spoken; SetMsgAdapter stores it and each
	 * CallAPI copies it.
	 */
	String userMsg, userLoginName, userLoginId;
	EditText msgEt;
	RelativeLayout firstLayout;
	LinearLayout bottom_layout_;
	ListView msgListview;
	TextView empty;
	String date, lastMsgId;
	/**
	 * The thread the list shows; every reload replaces it with a fresh query, and
	 * VendorPingAdapter.getView reads rows from this field rather than from its own copy.
	 */
	ArrayList<DBObject2.db_vendor_ping_info> _getUserChatMessage = null;
	DBObject2 dbObject2_ = null;
	VendorPingAdapter myadapter;
	private ImageView img_mic, btnSend;
	/**
	 * Lets onActivityResult tell the speech result apart from other results.
	 */
	private final int REQ_CODE_SPEECH_INPUT = 100;
	DbAdapter dhHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_listingchat);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setIcon(R.drawable.mayifindsmallimage);
		getActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.actionbar_normal_bg1));

		msgListview = (ListView) findViewById(R.id.msgListview);
		empty = (TextView) findViewById(R.id.empty);
		empty.setVisibility(View.VISIBLE);
		msgEt = (EditText) findViewById(R.id.text);

		img_mic = (ImageView) findViewById(R.id.img_mic);
		btnSend = (ImageView) findViewById(R.id.btnSend);
		img_mic.setVisibility(View.VISIBLE);
		btnSend.setVisibility(View.GONE);

		// The login values come first so vendor_id has a value when no extras are passed; with
		// extras, Bundle.getString returns null for any missing key, and that null replaces it.
		vendor_id = AppConstant.getDataFromKey(this, "vendor_ID");
		vendor_name = AppConstant.getDataFromKey(this, "vendor_Name");
		System.out.println("vendorIDFromLogin------------------>>"+ vendor_id);
		System.out.println("vendorNameFromLogin------------------>>"+ vendor_name);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			vendor_id = bundle.getString("vendor_id");
			user_id = bundle.getString("user_id");
			user_name = bundle.getString("user_name");
			date = bundle.getString("sendDate");
			status = bundle.getString("status");

			System.out.println("vendor_id===============" + vendor_id);
			System.out.println("status===============" + status);
			getActionBar().setTitle(user_name);
		}
		dbObject2_ = DBObject2.getObject();
		
		// Runs before the thread is read, so the query below sees the updated status.
		dbObject2_.updateUserMessageStatus(user_id, vendor_id);
		
		_getUserChatMessage = dbObject2_.getVendorPingMessage(user_id, vendor_id);
		// With an empty thread no adapter is set here; the first send or broadcast sets one.
		if (_getUserChatMessage.size() == 0) {
			empty.setVisibility(View.VISIBLE);
		} else {
			empty.setVisibility(View.GONE);
			myadapter = new VendorPingAdapter(this, _getUserChatMessage);
			msgListview.setAdapter(myadapter);
			myadapter.notifyDataSetChanged();
			// Scrolls to the last row; with 5 messages it selects position 4.
			msgListview.setSelection(_getUserChatMessage.size() - 1);
		}
		// Registering the Receiver
		LocalBroadcastManager.getInstance(this).registerReceiver(
				mMessageReceiver, new IntentFilter("vendor_ping_alert"));
		
		// cancelAll removes every notification this app has posted, not only those for this
		// thread.
		NotificationManager notifManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notifManager.cancelAll();
		msgListener();
	}

	/**
	 * Showing google speech input dialog
	 * */
	private void promptSpeechInput() {
		// Free-form recognition in the device's default locale, started for a result so
		// onActivityResult receives the text.
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
				RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
				getString(R.string.speech_prompt));
		try {
			startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
		} catch (ActivityNotFoundException a) {
			Toast.makeText(
					this,
					getString(R.string.speech_not_supported),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Receiving speech input
	 * */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case REQ_CODE_SPEECH_INPUT: {
			if (resultCode == RESULT_OK && null != data) {
				ArrayList<String> result = data
						.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				// Index 0 is the first candidate in the recognizer's list; the text is sent at
				// once, with no confirmation step.
				msgEt.setText(result.get(0));
				userMsg = msgEt.getText().toString().trim();
				SetMsgAdapter();
			}
			break;
		}

		}
	}

	/**
	 * Asks before sending recognized text; Send calls SetMsgAdapter, which sends the userMsg field
	 * rather than speechTxt, and Cancel clears the field.
	 */
	public void speechDialog(String speechTxt) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder
				.setTitle(R.string.speech_dialog_title)
				.setMessage(speechTxt)
				.setCancelable(false)
				.setPositiveButton(R.string.dialog_send,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								SetMsgAdapter();
							}
						})
				.setNegativeButton(R.string.dialog_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								msgEt.setText("");
							}
						});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	public void msgListener() {
		// Handlers are attached only on API 11 and up; below that the field, mic and send button
		// get none.
		if (Build.VERSION.SDK_INT >= 11) {
			msgEt.addTextChangedListener(chatmessageWatcher);

			img_mic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					promptSpeechInput();
				}
			});
			btnSend.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					SetMsgAdapter();
				}
			});
		}
	}

	/**
	 * Shows the mic when the field is empty or blank and the send button otherwise. userMsg is
	 * only assigned for non-blank text, so clearing the field after a send leaves it holding the
	 * sent message.
	 */
	private final TextWatcher chatmessageWatcher = new TextWatcher() {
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

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	};

	/**
	 * Writes userMsg to the local store, reloads the full thread, starts the server post and
	 * clears the field. The list shows the reply before the post finishes, and a failed post only
	 * shows a toast.
	 */
	public void SetMsgAdapter() {
		empty.setVisibility(View.GONE);
		
		// Stored with type "2", which getView draws with the right-hand row layout because only
		// type "1" goes left.
		dbObject2_.addMyVendorPingMessage(user_id, "2", vendor_id, user_name, userMsg, "0");
		
		_getUserChatMessage = null;
		if (_getUserChatMessage == null || _getUserChatMessage.size() == 0) {
			// Reads the whole thread again, including the row just added.
			_getUserChatMessage = dbObject2_.getVendorPingMessage(user_id, vendor_id);
		}
		myadapter = new VendorPingAdapter(this, _getUserChatMessage);
		msgListview.setAdapter(myadapter);
		myadapter.notifyDataSetChanged();
		msgListview.setSelection(_getUserChatMessage.size() - 1);

		// A new task is needed for each send, since an AsyncTask can run only once. It takes
		// userMsg when it is made.
		new CallAPI().execute();
		// Clearing the field fires the watcher, which shows the mic again.
		msgEt.setText("");
	}

	/**
	 * Posts one reply. On a ClientProtocolException it retries once against AppConstant.user_chat
	 * with the same params. Any other exception, including a missing "message" key (getString
	 * throws), ends in "fail".
	 */
	private class CallAPI extends AsyncTask<String, String, String> {
		ChatJSONParser jsonParser = new ChatJSONParser();
		ProgressDialog dialog;
		// Taken on the UI thread when the task is made; the field follows the next edit.
		String userMsg = ListingChatActivityForVendor.this.userMsg;

		protected void onPreExecute() {
		}

		protected String doInBackground(String... args) {
			List<NameValuePair> params = null;
			String message;
			try {
				params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("msg_type", "2"));
				params.add(new BasicNameValuePair("user_id", user_id));
				params.add(new BasicNameValuePair("vendor_id", vendor_id));
				params.add(new BasicNameValuePair("message", userMsg));

				JSONObject json = jsonParser.makeHttpRequest(
						AppConstant.vendor_user_ping, "POST", params);
				System.out.println("vendor ping json=====" + json);
				message = json.getString("message");
				System.out.println("message=====" + message);
				if (message != null) {
					return "success";
				}
			} catch (ClientProtocolException e) {
				try {
					System.out.println("ClientProtocolException==" + e);
					// The retry reuses the params built above and returns the server's message
					// text instead of "success"; onPostExecute treats any value other than "fail"
					// as sent.
					JSONObject json = jsonParser.makeHttpRequest(
							AppConstant.user_chat, "POST", params);
					System.out.println("json=====" + json);
					message = json.getString("message");
					if (message != null) {
						return message;
					}
				} catch (Exception e1) {
					System.out.println(e1);
				}
			} catch (Exception e) {
				System.out.println(e);
			}
			return "fail";
		}

		protected void onPostExecute(String result) {
			if (this.dialog != null) {
				this.dialog.dismiss();
			}
			// Only "fail" is reported; "success" and a retry's message text pass without notice.
			if (result.equals("fail")) {
				Toast.makeText(ListingChatActivityForVendor.this, "Message not sent, please try again", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Each "vendor_ping_alert" broadcast reloads the thread from the store, and the "message"
	 * extra is only logged. It is registered in onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String message = intent.getStringExtra("message");
			Log.d("receiver", "Got message: " + message);
			updateListAfterGettingNotification();

		}

		// The same reload SetMsgAdapter does, but nothing is written, so it shows only what is
		// already in the store when the broadcast arrives.
		private void updateListAfterGettingNotification() {
			empty.setVisibility(View.GONE);
			_getUserChatMessage = dbObject2_
					.getVendorPingMessage(user_id, vendor_id);
			myadapter = new VendorPingAdapter(ListingChatActivityForVendor.this, _getUserChatMessage);
			msgListview.setAdapter(myadapter);
			myadapter.notifyDataSetChanged();
			msgListview.setSelection(_getUserChatMessage.size() - 1);
		}
	};

	@Override
	public void onDestroy() {
		// Unregister since the activity is about to be closed.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				mMessageReceiver);
		super.onDestroy();
	}

	/**
	 * The action bar's home button finishes this screen and returns to the activity beneath it.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean b = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			b = true;
			break;

		default:
			b = super.onOptionsItemSelected(item);
		}

		return b;
	}
	/**
	 * Draws the thread rows and keeps a multi-selection set keyed by list position.
	 */
	public class VendorPingAdapter extends BaseAdapter {
		int size=0;
		ArrayList<DBObject2.db_vendor_ping_info> _getUserChatMessage;
		String todayDateStr;
		SimpleDateFormat todayformat,format3;
		private Context mContext;
		private SparseBooleanArray mSelectedItemsIds;

		public VendorPingAdapter(Context c, ArrayList<DBObject2.db_vendor_ping_info> _getUserChatMessage) {
			mContext = c;
			this._getUserChatMessage = _getUserChatMessage;
			mSelectedItemsIds = new SparseBooleanArray();
		}

		@Override
		public int getCount() {
			return _getUserChatMessage.size();
		}

		@Override
		public Object getItem(int position) {
			return _getUserChatMessage.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private class ViewHolder {
			TextView message, date, status;
		}

		@SuppressLint("ResourceAsColor")
		public View getView(int position, View convertView, ViewGroup parent) {

			// Rows are taken from the activity's field, not from the list given to the
			// constructor; every reload passes that same field, so the two match.
			DBObject2.db_vendor_ping_info vendorChat = ListingChatActivityForVendor.this._getUserChatMessage
					.get(position);
			View vi = convertView;

			// Type "1" uses the left-hand layout, and every other type uses the right-hand one.
			// convertView is not reused, so each call inflates a new row.
			if (vendorChat.type.equals("1")) {
				final ViewHolder holder = new ViewHolder();

				vi = LayoutInflater.from(mContext).inflate(R.layout.chat_row_left, parent, false);

				holder.message = (TextView) vi.findViewById(R.id.message_text);
				holder.date = (TextView) vi.findViewById(R.id.date);
				holder.status = (TextView) vi.findViewById(R.id.status);
				vi.setTag(holder);
				holder.message.setText(vendorChat.message);
				holder.date.setText(vendorChat.created_on);
			} else {
				final ViewHolder holder = new ViewHolder();
				vi = LayoutInflater.from(mContext)
						.inflate(R.layout.chat_row_right, parent, false);

				holder.message = (TextView) vi.findViewById(R.id.message_text);
				holder.date = (TextView) vi.findViewById(R.id.date);
				holder.status = (TextView) vi.findViewById(R.id.status);
				vi.setTag(holder);
				holder.message.setText(vendorChat.message);
				holder.date.setText(vendorChat.created_on);

			}
			return vi;
		}

		/**
		 * Flips one position: an unselected position is added and a selected one is removed.
		 */
		public void toggleSelection(int position) {
			selectView(position, !mSelectedItemsIds.get(position));
		}

		/**
		 * Replaces the array instead of clearing it, so an array taken earlier from getSelectedIds
		 * keeps its old entries.
		 */
		public void removeSelection() {
			mSelectedItemsIds = new SparseBooleanArray();
			notifyDataSetChanged();
		}

		/**
		 * Only selected positions are stored, so getSelectedCount equals the number selected. For
		 * example, toggling positions 2, 5 and then 2 again leaves a count of 1.
		 */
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
}
