/*
 * Shows one post's chat thread between a vendor and a user and sends the vendor's new messages to
 * the server. onCreate reads the post details from the intent extras, sets the post's stored
 * status to "0", loads its messages from DBObject into a ChatAdapter, and registers a local
 * receiver that reloads the list when a "my_vchat_alert" broadcast arrives. Typed or spoken text
 * sets userMsg, and SetMsgAdapter stores that text locally, redraws the list, then starts CallAPI
 * to post it. DBObject is the shared store, so the list always shows what the database holds for
 * postId.
 */
package com.zaldeza.mayifind.vendor;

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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldeza.mayifind.AppConstant;
import com.zaldeza.mayifind.ChatJSONParser;
import com.zaldeza.mayifind.DBObject;
import com.zaldeza.mayifind.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class VendorChatActivity extends Activity {
	EditText msgEt;
	TextView empty;
	ListView chatList;
	/**
	 * userMsg holds the latest trimmed text from the box or from speech input; SetMsgAdapter
	 * stores it and CallAPI copies it when the task is built.
	 */
	String userMsg, category, subcategory, subCat,requirement,date,postId,status,catPlusSubCat;
	// creating Dbobject class for db related operation
	 DBObject dbObject_ = null;
	 ChatAdapter myadapter;
     String datestring, vendor_id,vendor_id_;
	 private ImageView img_mic,btnSend;
	 /**
	  * The current post's messages. Each reload replaces this field and then builds a new adapter
	  * from it, and ChatAdapter.getView reads its rows from this field.
	  */
	 ArrayList<DBObject.PostData> _getVendorChatMessage =null;
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_with_user_layout);
		// setting actionbar properties, title and icon
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setIcon(R.drawable.mayifindsmallimage);
		getActionBar().setTitle(Html.fromHtml("<font color='#FFFFFF'>Chat with User</font>"));
		getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_normal_bg1));
		
		TextView tvCategory = (TextView) findViewById(R.id.txtCategory);
		TextView tvPostId = (TextView) findViewById(R.id.txtPostId);
		TextView tvDate= (TextView) findViewById(R.id.date);
		TextView tvRequirement= (TextView) findViewById(R.id.requirement);
		
		msgEt = (EditText) findViewById(R.id.text);
		chatList = (ListView) findViewById(R.id.chatList);
		empty = (TextView) findViewById(R.id.empty);
		 // The stored vendor id is only a default. When extras exist, the "Vendor_id" extra
		 // replaces it, and Bundle.getString returns null if that key is absent.
		 vendor_id_ =AppConstant.getDataFromKey(VendorChatActivity.this,
					"vendor_ID");
		img_mic = (ImageView) findViewById(R.id.img_mic);
		btnSend = (ImageView) findViewById(R.id.btnSend);
		// The mic shows and the send button stays hidden until chatmessageWatcher sees non-blank
		// text.
		img_mic.setVisibility(View.VISIBLE);
		btnSend.setVisibility(View.GONE);
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			category = bundle.getString("category");
			subcategory = bundle.getString("subcategory");
			postId = bundle.getString("Id");
			requirement = bundle.getString("Requirement");
			date = bundle.getString("date");
			status = bundle.getString("Status");
			vendor_id_ = bundle.getString("Vendor_id"); 
			System.out.println("postId==" + postId);

		}
		System.out.println("vendor_id_==" + vendor_id_);
		dbObject_= DBObject.getObject();
		// Sets this post's stored status to "0" as the screen opens, before its messages are read.
		dbObject_.updateVendorPostStatus(postId,"0");
		tvCategory.setText(category + " : " + subcategory);
		tvRequirement.setText(requirement);
		tvPostId.setText(postId);
		tvDate.setText(date);
			
			_getVendorChatMessage = dbObject_.getVendorChatMessage(postId);
			// With no stored messages, only the placeholder shows and no adapter is set; myadapter
			// stays null until the first send or broadcast.
			if (_getVendorChatMessage.size() == 0){
				empty.setVisibility(View.VISIBLE);
			}
			else{
				empty.setVisibility(View.GONE);
				 myadapter = new ChatAdapter(VendorChatActivity.this,_getVendorChatMessage);
		         chatList.setAdapter(myadapter);
		         myadapter.notifyDataSetChanged();
		         // Scrolls to the newest row; with 5 messages this selects index 4.
		         chatList.setSelection(_getVendorChatMessage.size() - 1);

			}
			// Registered for as long as the activity lives; onDestroy removes it, or the receiver
			// would keep the finished activity reachable.
			LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,new IntentFilter("my_vchat_alert"));
			 
			NotificationManager notifManager= (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			// cancelAll clears every notification this app has posted, not only the ones for this
			// post.
			notifManager.cancelAll();	
		// Runs last, after every view it wires has been found.
		msgListener();
	}
	 /**
	  * The broadcast's "message" extra is only logged. The list is rebuilt from DBObject, so it
	  * shows whatever the database holds for postId when the broadcast arrives.
	  */
	 private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
			   @Override
			   public void onReceive(Context context, Intent intent) {
			     // Get extra data included in the Intent
			     String message = intent.getStringExtra("message");
			     Log.d("receiver", "Got message: " + message);
			     updateListAfterGettingNotification();
			   }

			private void updateListAfterGettingNotification() {
				empty.setVisibility(View.GONE);
				_getVendorChatMessage = dbObject_.getVendorChatMessage(postId);
				myadapter = new ChatAdapter(VendorChatActivity.this,_getVendorChatMessage);
				chatList.setAdapter(myadapter);
				myadapter.notifyDataSetChanged();
				chatList.setSelection(_getVendorChatMessage.size() - 1);
				
			}
			};
			 
			 @Override
			  public void onDestroy() {
			    LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
			    super.onDestroy();
			  }



	/**
	 * Requires userMsg to be set first, by the watcher or the speech result. Stores it as type "1"
	 * with status "0", rereads and redraws the list, scrolls to the end, and only then posts it to
	 * the server.
	 */
	public void SetMsgAdapter() {
		empty.setVisibility(View.GONE);
		dbObject_.addVendorChatMessage(postId,"1",userMsg,"0");
		
		_getVendorChatMessage = null;
		// Because the field was just cleared, this test always passes, so the list is always
		// reread and includes the row added above.
		if (_getVendorChatMessage == null|| _getVendorChatMessage.size() == 0)
			_getVendorChatMessage = dbObject_.getVendorChatMessage(postId);

		myadapter = new ChatAdapter(VendorChatActivity.this,_getVendorChatMessage);
		chatList.setAdapter(myadapter);
		myadapter.notifyDataSetChanged();
		chatList.setSelection(_getVendorChatMessage.size() - 1);
		
		 // CallAPI takes userMsg when it is made, so userMsg must not be cleared before.
		 new CallAPI().execute();
		
		// Clearing the box makes the watcher show the mic again. userMsg keeps its old text,
		// because the watcher assigns it only for non-blank input.
		msgEt.setText("");
	}
	/**
	 * Request code used to match the recognizer's reply in onActivityResult.
	 */
	private final int REQ_CODE_SPEECH_INPUT = 100;
	private void promptSpeechInput() {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
				RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
				getString(R.string.speech_prompt));
		try {
			// Opens the system speech recognizer; its reply comes back through onActivityResult.
			startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
		} catch (ActivityNotFoundException a) {
			Toast.makeText(this,
					getString(R.string.speech_not_supported),
					Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case REQ_CODE_SPEECH_INPUT: {
			// A cancelled recognition or a missing intent is ignored, so the box stays as it was.
			if (resultCode == RESULT_OK && null != data) {
				ArrayList<String> result = data
						.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				// The recognizer's EXTRA_RESULTS list puts its best match first, and only that one
				// is used.
				msgEt.setText(result.get(0));
				// setText has already fired the watcher, which set the same trimmed text;
				// assigning it here makes the dialog show exactly what will be sent.
				userMsg = msgEt.getText().toString().trim();
				speechDialog(userMsg);
			}
			break;
		}
		}
	}

	// function to show alert dialog to user for speech text
	public void speechDialog(String speechTxt) {
		// Not cancelable, so the user must pick Send, which calls SetMsgAdapter, or Cancel, which
		// clears the box.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		// set dialog message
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

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();
	}

	
	//for getting user message and speech text
	public void msgListener() {
		
		// Listeners are attached only on API 11 and above; below that the mic, send button and
		// watcher have no handlers.
		if (Build.VERSION.SDK_INT >= 11) {
			
			img_mic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					promptSpeechInput();
				}
			});
			
			msgEt.addTextChangedListener(chatmessageWatcher);
			
			btnSend.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					SetMsgAdapter();
				}
			});
		} 
	}

	//textwatcher switching between mic and send button
	private final TextWatcher chatmessageWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Trimming makes whitespace-only input count as empty, so "   " keeps the mic showing
			// and leaves userMsg unchanged.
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
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
	
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	/**
	 * One row per message: type "1" rows, which SetMsgAdapter stores for the vendor, use the
	 * right-hand layout, and all other types use the left-hand one. Selected positions are tracked
	 * separately in a SparseBooleanArray.
	 */
	public class ChatAdapter extends BaseAdapter {
		private Context mContext;
		int size = 0;
		ArrayList<DBObject.PostData> _getVendorChatMessage;
		String todayDateStr;
		SimpleDateFormat todayformat,format3;
		private SparseBooleanArray mSelectedItemsIds;
		public ChatAdapter(Context c,ArrayList<DBObject.PostData> _getVendorChatMessage) {
			mContext = c;
			this._getVendorChatMessage = _getVendorChatMessage;
			mSelectedItemsIds = new SparseBooleanArray();
		}

		public int getCount() {
			return _getVendorChatMessage.size();
		}

		public Object getItem(int position) {
			return _getVendorChatMessage.get(position);
		}

		public long getItemId(int position) {
			return position;
		}
		private class ViewHolder {
			TextView message, date,status;
		}
		@SuppressLint("ResourceAsColor") public View getView(int position, View convertView, ViewGroup parent) {
			
			// Reads the activity's field, not the adapter's own list. Every adapter is built from
			// that field right after it is assigned, so both refer to the same list.
			DBObject.PostData vendorChat = VendorChatActivity.this._getVendorChatMessage.get(position);
			System.out.println("message=="+vendorChat.message);
			System.out.println("type=="+vendorChat.type);
			
			LayoutInflater inflater = LayoutInflater.from(mContext);
			
			View vi = convertView;
			if (vendorChat.type.equals("1")) {
				ViewHolder holder = new ViewHolder();
				// A new row is inflated on every call and convertView is never reused, so a
				// recycled row can never show the wrong side's layout.
				vi = inflater.inflate(R.layout.chat_row_right, parent, false);
				holder.message = (TextView) vi.findViewById(R.id.message_text);
				holder.date = (TextView) vi.findViewById(R.id.date);
				holder.status = (TextView) vi.findViewById(R.id.status);
				vi.setTag(holder);
				holder.message.setText(vendorChat.message);
				holder.date.setText(vendorChat.created_on);
			}else {
				ViewHolder holder = new ViewHolder();
				vi = inflater.inflate(R.layout.chat_row_left, parent, false);
				holder.message = (TextView) vi.findViewById(R.id.message_text);
				holder.date = (TextView) vi.findViewById(R.id.date);
				holder.status = (TextView) vi.findViewById(R.id.status);
				vi.setTag(holder);
				holder.message.setText(vendorChat.message);
				holder.date.setText(vendorChat.created_on);
			}
			
			return vi;

		}
		public void toggleSelection(int position) {
			// An unset position reads as false, so the first toggle selects it.
			selectView(position, !mSelectedItemsIds.get(position));
		}
		
		public void removeSelection() {
			mSelectedItemsIds = new SparseBooleanArray();
			notifyDataSetChanged();
		}

		/**
		 * Only true entries are kept, so getSelectedCount equals the number of selected rows;
		 * toggling position 2 twice leaves a count of 0.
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
	//show alert for all error messages
		public void showAlertDialog(Context context, String title, String message) {
			// Pressing OK finishes the whole activity, not just the dialog.
			AlertDialog alertDialog = new AlertDialog.Builder(context).create();
			
			// Setting Dialog Title
			alertDialog.setTitle(title);
			
			// Setting Dialog Message
			alertDialog.setMessage(message);
		
			// Setting OK Button
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					finish();
					}
				});
			
			// Showing Alert Message
			alertDialog.show();
		 
		 }
		//Send the vendor's chat message to the server
		private class CallAPI extends AsyncTask<String, String, String> {
			    String apiCallType;
				ProgressDialog dialog;
				/**
				 * Handles the HTTP POST and JSON parsing of the server's reply.
				 */
				ChatJSONParser jsonParser = new ChatJSONParser();
				// Taken on the UI thread when the task is made; the field follows the next edit.
				String userMsg = VendorChatActivity.this.userMsg;
				@Override
				protected void onPreExecute() {
				}

				/**
				 * Posts msg_type "2", the post id, the vendor id and the copied message. Returns
				 * "success" when the reply has a "message" key. JSONObject.getString throws when
				 * the key is absent, and a null reply throws too, so either case ends in "fail".
				 */
				protected String doInBackground(String... args) {
					// Building Parameters
					List<NameValuePair> params = null;
					try {
						
						params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("msg_type", "2"));
						params.add(new BasicNameValuePair("post_id", postId));
						params.add(new BasicNameValuePair("vendor_id", vendor_id_));
						params.add(new BasicNameValuePair("message", userMsg));
						
						System.out.println(":::::"+params);
						
						JSONObject json = jsonParser.makeHttpRequest(AppConstant.vendor_user_chat, "POST", params);
						System.out.println("json====="+json);
						String message = json.getString("message");
						System.out.println("message====="+message);
						
						if(message!=null) {
							return "success";
						}
						
						return "fail";
					}
					catch(ClientProtocolException e) {
						try {
							System.out.println("ClientProtocolException=="+e);
							// On a ClientProtocolException the same request is sent once more, and
							// this branch returns the server's message text instead of "success".
							JSONObject json = jsonParser.makeHttpRequest(AppConstant.vendor_user_chat, "POST", params);
							System.out.println("json====="+json);
							String message = json.getString("message");
							if(message!=null) {
								return message;
							}
						}
						catch(Exception e1) {
							System.out.println(e1);
						}
						
						return "fail";
					}
					catch(Exception e) {
						System.out.println(e);
					}
					return "fail";
				}

				/**
				 * No progress dialog is created in this task, so the dismiss is skipped. Only
				 * "fail" shows a toast; any other result is silent, and the message stays stored
				 * locally either way.
				 */
				protected void onPostExecute(String result) {
					if(dialog!=null) dialog.dismiss();
					if(result.equals("fail"))
						Toast.makeText(VendorChatActivity.this, "Message not sent, please try again", Toast.LENGTH_SHORT).show();
				} 

				
			}
}
