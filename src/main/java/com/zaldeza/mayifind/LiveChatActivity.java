/*
 * Shows a chat thread kept in the local database and lets the user type or dictate a message,
 * store it, and post it to the live chat endpoint. onResume creates dhHelper and reloads
 * messageData from the database. Sending, deleting and the "mychat" local broadcast each change
 * messageData and then bind a new ChatAdapter to it. userMsg is shared state: the text watcher or
 * the speech result sets it, and SetMsgAdapter and CallAPI read it. A sent row starts as
 * "sending", and CallAPI changes it to "done" or "failed" when the request finishes.
 */
package com.zaldeza.mayifind;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.zaldeza.mayifind.db.DbAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class LiveChatActivity extends ListActivity{
	EditText msgEt;
	private ImageView btnSend;
	private ImageView img_mic;
	/**
	 * Request code that onActivityResult matches so that only the recognizer's result is handled.
	 */
	private final int REQ_CODE_SPEECH_INPUT = 100;
	String lastMsgId;
	String datestring,userEmail;
	/**
	 * Backing list for the chat list view, in display order. readChatMessageFromDb replaces it,
	 * while sends and broadcasts append to it, and each change is followed by a new ChatAdapter.
	 */
	List<MessageVO> messageData;
	/**
	 * Keeps only one of the mic and send buttons visible. An empty field offers dictation and any
	 * text offers sending.
	 */
	private final TextWatcher chatmessageWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
           
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        	 // The empty branch leaves userMsg unchanged, so it still holds the last non-empty
        	 // text. Spaces alone count as empty, so no blank message can be sent.
        	 if (s.toString().trim().length()==0) {
                 img_mic.setVisibility(View.VISIBLE);
                 btnSend.setVisibility(View.GONE);
             }else{
            	 img_mic.setVisibility(View.GONE);
                 btnSend.setVisibility(View.VISIBLE);
            	 userMsg=msgEt.getText().toString().trim();
            	 System.out.println("String userMsg=="+userMsg);
             }
           
        }
    }; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chatting_layout);
		System.out.println("-------"+getIntent().getStringExtra("isNotificationTapped"));
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setIcon(R.drawable.mayifindsmallimage);
		getActionBar().setTitle(Html.fromHtml("<font color='#FFFFFF'>Live Chat</font>"));
		getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_normal_bg1));
		// The user id is read from the value stored under the key "userId".
		userEmail=AppConstant.getDataFromKey(LiveChatActivity.this, "userId");
		
		// delete message
		ListView lv=getListView();
		 // Tapping any row asks for confirmation and then deletes that message from both the
		 // database and the list.
		 lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		 {
		 public void onItemClick(final AdapterView<?> parent, final View view, int position, long id)
		 { 
			 // Copied to a final local so the dialog's listener can read the tapped position
			 // later.
			 final int selected_position=position;
			 new AlertDialog.Builder(LiveChatActivity.this)
	     .setTitle("Delete Message")
	     .setMessage("Are you sure you want to delete this message?")
	     .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
	         public void onClick(DialogInterface dialog, int which) {
	        	 // The row is looked up by position only when the user confirms. It is deleted
	        	 // from the database by its local row id and removed from the list by object
	        	 // identity before the adapter is rebuilt.
	        	 MessageVO obj = (MessageVO) parent.getAdapter().getItem(selected_position);
	        	 // dhHelper is created in onResume and is opened and closed around each use.
	        	 dhHelper.open();
				 dhHelper.deleteMessage(obj.getId());
				 dhHelper.close();
				 messageData.remove(obj);
				 setListAdapter(new ChatAdapter(LiveChatActivity.this,messageData));
	         }
	     })
	     .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
	         public void onClick(DialogInterface dialog, int which) {
	             // do nothing
	         }
	     })
	     .setIcon(android.R.drawable.ic_dialog_alert)
	     .show();
		 }
		 });
		 
		 
		
		msgEt=(EditText) findViewById(R.id.text);
		img_mic=(ImageView) findViewById(R.id.img_mic);
		btnSend=(ImageView) findViewById(R.id.btnSend);
		// Matches the starting state to an empty field, before the watcher has run.
		img_mic.setVisibility(View.VISIBLE);
	    btnSend.setVisibility(View.GONE);
	    msgListener();
	    
	    // Registered in onCreate and unregistered in onDestroy, so incoming messages arrive for as
	    // long as the activity exists, even while it is paused.
	    LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
		      new IntentFilter("mychat"));
 	}
	
	
	 // Google Voice Input
	 
	    /**
	     * Showing google speech input dialog
	     * */
	    private void promptSpeechInput() {
	        // Asks for free-form recognition in the device's default locale. If no activity can
	        // handle the intent, a toast is shown instead of a crash.
	        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
	        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
	                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
	        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
	        intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
	                getString(R.string.speech_prompt));
	        try {
	            startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
	        } catch (ActivityNotFoundException a) {
	            Toast.makeText(this, getString(R.string.speech_not_supported),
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
	            // A cancelled or empty recognition leaves the field and userMsg unchanged.
	            if (resultCode == RESULT_OK && null != data) {

	                ArrayList<String> result = data
	                        .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
	                // The first entry is the recognizer's top match. Setting the text also runs
	                // the watcher, which shows the send button.
	                msgEt.setText(result.get(0));
	                userMsg=msgEt.getText().toString().trim();
	                // Dictated text is not sent until the user confirms it in this dialog.
	                speechDialog(userMsg);
	                
	            }
	            break;
	        }

	        }
	    }
	    
	    public void speechDialog(String speechTxt){
	    	 AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(LiveChatActivity.this);
	    	 alertDialogBuilder.setTitle(R.string.speech_dialog_title);
	    	 // The dialog cannot be dismissed, so the user must choose Send or Cancel.
	    	 alertDialogBuilder.setMessage(speechTxt).setCancelable(false)
	    		.setPositiveButton(R.string.dialog_send,new DialogInterface.OnClickListener() {
	    		    public void onClick(DialogInterface dialog,int id) {
	    			// Send follows the same path as the send button and uses userMsg as set from
	    			// the speech result.
	    			SetMsgAdapter();
	    		    }
	    		  })
	    		.setNegativeButton(R.string.dialog_cancel,
	    		  new DialogInterface.OnClickListener() {
	    		    public void onClick(DialogInterface dialog,int id) {
	    			dialog.cancel();
	    			// Clearing the field shows the mic again, but userMsg keeps the dictated text.
	    			msgEt.setText("");
	    		    }
	    		  });
	               AlertDialog alertDialog = alertDialogBuilder.create();

	    		// show it
	    		alertDialog.show();

	    }

    //End Voice Input speech input
	    
	    
   

	
	public void msgListener(){
		
		// On API levels below 11 nothing is attached, so neither the mic nor the send button
		// reacts.
		if (android.os.Build.VERSION.SDK_INT >= 11) {
			img_mic.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						promptSpeechInput();
					}
				});
			msgEt.addTextChangedListener(chatmessageWatcher);
			btnSend.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					SetMsgAdapter();	
				}
			});
			
		}
	}
	
	/**
	 * Stores the message locally first, then shows it, then posts it. The row therefore exists
	 * with status "sending" before the network call starts.
	 */
	public void SetMsgAdapter(){
		Calendar c = Calendar.getInstance();
		// The pattern gives day-month-year with a 12-hour clock and an AM/PM marker, in the
		// default locale.
		SimpleDateFormat format1 = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a");
		datestring= format1.format(c.getTime());
		// A non-empty list is reused. A null or empty list is replaced with a new one.
		if(messageData==null || messageData.size()==0)
			messageData = new ArrayList<MessageVO>();
		
		// add in DB
		dhHelper.open();
		// insertData returns the new row id, which becomes the MessageVO id so that deleting and
		// the status update can find this row. The server msgId stays empty until a response
		// arrives.
		long msgid=dhHelper.insertData(userMsg, "1", datestring,"no","","sending");
		dhHelper.close();
		// add in list
		MessageVO messageVO=new MessageVO();
		messageVO.date=datestring;
		messageVO.message=userMsg;
		messageVO.msgId="";
		messageVO.sender="1";
		messageVO.status="sending";
		messageVO.id=msgid+"";
		messageData.add(messageVO);
		// Clearing the field runs the watcher, which switches back to the mic.
		msgEt.setText("");
		setListAdapter(new ChatAdapter(this,messageData));
		// Scrolls to the newest message. With three messages it selects index 2.
		getListView().setSelection(messageData.size() - 1);
		// The background task takes userMsg and this row when it is created, before the next edit.
		new CallAPI("sendMessage", messageVO).execute();
	}
	

	/**
	 * Created anew on each onResume, and opened and closed around each database call.
	 */
	DbAdapter dhHelper;
	@Override
	public void onResume() {
		super.onResume();
		System.out.println("onResume called chat activity");
		
		dhHelper=new DbAdapter(this);
		dhHelper.open();
		// readChatMessageFromDb closes the adapter when it finishes, so the open here covers only
		// that read.
		readChatMessageFromDb();
	}
	
	
	/**
	 * Rebuilds messageData from every stored row. The loop reads from the cursor's current
	 * position until it passes the last row, so it relies on the cursor already being on its first
	 * row.
	 */
	public void readChatMessageFromDb(){
		String message,sender, time,id,msgid,status;
		Cursor cursor=dhHelper.fetchAlertMessage();
		messageData = new ArrayList<MessageVO>();
		while (!cursor.isAfterLast()) {
			 MessageVO messageVO=new MessageVO();
			  message=cursor.getString(cursor.getColumnIndex("message"));
			  sender=cursor.getString(cursor.getColumnIndex("sender"));
			  time=cursor.getString(cursor.getColumnIndex("time"));
			  id=cursor.getString(cursor.getColumnIndex("_id"));
			  msgid=cursor.getString(cursor.getColumnIndex("msgId"));
			  status=cursor.getString(cursor.getColumnIndex("status"));
			  
			  messageVO.message=message;
			  messageVO.sender=sender;
			  messageVO.date=time;
			  messageVO.msgId=msgid;
			  messageVO.id=id;
			  messageVO.status=status;
			  messageData.add(messageVO);
			  cursor.moveToNext();
		}
		cursor.close();
		dhHelper.close();
		setListAdapter(new ChatAdapter(this,messageData));
		getListView().setSelection(messageData.size() - 1);
	}
	
	
	
	 /**
	  * An incoming message is added only to the in-memory list, with sender "2" and no status or
	  * local id, and is not written to the database here.
	  */
	 private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		    @Override
		    public void onReceive(Context context, Intent intent) {
		      // Get extra data included in the Intent
		      String message = intent.getStringExtra("message");
		      String date = intent.getStringExtra("date");
		      String msgId = intent.getStringExtra("msgId");
		      
		      Log.d("receiver", "Got local notification message: " + message);
		      if(messageData.size()==0)
		    	  messageData = new ArrayList<MessageVO>();
		      MessageVO messageVO=new MessageVO();
		      messageVO.date=date;
		      messageVO.message=message;
		      messageVO.msgId=msgId;
		      // "2" marks a message from the other side, and "1" marks the user's own.
		      messageVO.sender="2";
		      messageData.add(messageVO);
		      setListAdapter(new ChatAdapter(LiveChatActivity.this,messageData));
				getListView().setSelection(messageData.size() - 1);
		    }
		  };

		  @Override
		  protected void onDestroy() {
		    // Unregister since the activity is not visible
		    LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
		    super.onDestroy();
		  }
		  
		  
	
	 
	/**
	 * Rebinds the current list without re-reading the database. CallAPI uses this after changing a
	 * row's status.
	 */
	private void displayListView() {
		setListAdapter(new ChatAdapter(this, messageData));
		getListView().setSelection(messageData.size() - 1);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	String userMsg;
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result=false;
		switch (item.getItemId()) {	
		case android.R.id.home:
			finish();
			result=true;
			break;		

		// The edit item opens ChatActivity with "isEdit" set to "yes".
		case R.id.action_edit:
			Intent chat=new Intent(LiveChatActivity.this,ChatActivity.class);
			chat.putExtra("isEdit", "yes");
			startActivity(chat);
			result=true;
			break;
		default:
			result= super.onOptionsItemSelected(item);
		}
		return result;
		
	}
	
	/**
	 * apiCallType is "sendMessage" or "getAllMessage". Both post the same userid and message
	 * parameters, and only "getAllMessage" shows a progress dialog and reloads from the database.
	 * "sendMessage" stores the outcome on the sent row.
	 */
	private class CallAPI extends AsyncTask<String, String, String>
	{
		ChatJSONParser jsonParser = new ChatJSONParser();
		ProgressDialog dialog;
		String apiCallType="";
		// Taken on the UI thread when the task is made; the field follows the next edit.
		String userMsg=LiveChatActivity.this.userMsg;
		/**
		 * The row that SetMsgAdapter added to messageData. It is null when the task is built
		 * without one.
		 */
		MessageVO sent;
		/**
		 * Server id from the response, kept so that onPostExecute can store it.
		 */
		String msgid;
		public CallAPI(String apiType)
		{
			apiCallType=apiType;
		}

		public CallAPI(String apiType, MessageVO sent)
		{
			this(apiType);
			this.sent=sent;
		}
		
		//sendMessage, getAllMessage
		@SuppressWarnings("deprecation")
		protected void onPreExecute() {
			// Only "getAllMessage" shows a dialog. For other types it stays null, which
			// onPostExecute checks.
			if(apiCallType.equals("getAllMessage"))
				dialog= ProgressDialog.show(LiveChatActivity.this,"", "Please wait...");
		}
		
		@SuppressWarnings("finally")
		protected String doInBackground(String... args) {
			try
			{
				java.util.List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("userid",AppConstant.getDataFromKey(LiveChatActivity.this, "userId")));
				params.add(new BasicNameValuePair("message",userMsg));
				JSONObject json = jsonParser.makeHttpRequest(AppConstant.live_chat,"POST", params);
				System.out.println("json====="+json);
				// A null response, a missing "msgid" key or a non-numeric value throws, and the
				// catch returns "fail".
				msgid=json.getString("msgid");
				System.out.println("msgid====="+msgid);
				// A msgid of "12" gives "success", while "0" or "-1" gives "fail".
				if(Integer.parseInt(msgid)>0){
					return "success";
				}else{
					return "fail";
				}
				
			}
			catch(Exception e1)
			{
				System.out.println(e1);
				return "fail";
			}
		}
		
		/**
		 * For "sendMessage", a sent row keeps the server's msgid and becomes "done"; a failed one
		 * becomes "failed" and the user is told.
		 */
		protected void onPostExecute(String resp)
		{
			if(dialog!=null){
				dialog.dismiss();
			}
			if(apiCallType.equals("getAllMessage"))
				readChatMessageFromDb();
			if(sent!=null){
				boolean delivered=resp.equals("success");
				sent.status=delivered ? "done" : "failed";
				dhHelper.open();
				// The server msgid is stored only on success. A failed row gets an empty msgId.
				dhHelper.updateMessageStatus(sent.id, delivered ? msgid : "", sent.status);
				dhHelper.close();
				// sent is the same object held in messageData, so the new status shows once the
				// adapter is rebuilt.
				displayListView();
				if(!delivered)
					Toast.makeText(LiveChatActivity.this, "Message not sent, please try again", Toast.LENGTH_SHORT).show();
			}
		}
	}
	AlertDialog successDialog=null;
	
	
}
