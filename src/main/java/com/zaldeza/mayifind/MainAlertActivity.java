/*
 * Lists alert notifications stored in the local database. Opening the screen clears the app's
 * status-bar notifications and marks every stored alert as read. getData reads the alerts into
 * alertList, one map per row, and binds the message and date columns to the list view. A long
 * press deletes an alert from both alertList and the database. The "my_push_alert" local broadcast
 * reloads alertList from the database and rebinds it through updateList. mDbHelper is created once
 * in onCreate and opened and closed around each use.
 */
package com.zaldeza.mayifind;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zaldeza.mayifind.db.DbAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainAlertActivity extends Activity {
	DbAdapter mDbHelper;
	String msgType;
	String page_title;
	ListView mListView;
	String userType = "";
	String userEmailId = "";
	boolean displayAlert = false;
	SimpleAdapter adapter=null;
	int webExecuteType=1;
	/**
	 * Each map holds alert_message, alert_desc, alert_date and alert_id. Its order matches the
	 * list positions, which the long press uses to find the row id.
	 */
	List<HashMap<String,Object>> alertList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_detail);
		NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	    // Removes every notification this app has posted, not just the alerts.
	    nMgr.cancelAll();
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setIcon(R.drawable.mayifind);
		getActionBar().setTitle(Html.fromHtml("<font color='#FFFFFF'>Alert Notification</font>"));
		getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_normal_bg1));
		webExecuteType = 1; // default value
		
		mDbHelper=new DbAdapter(this);  
        mDbHelper.open();
        // Marks the alerts read before they are shown.
        mDbHelper.updateAlertMessageReadStatus();
        mDbHelper.close();
		
		 mListView = (ListView) findViewById(R.id.list);
		   
		   getData();
		   
		   mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
					// The id is found by position, so alertList must be in the same order as the
					// adapter.
					final String alert_no = (String) alertList.get(position).get("alert_id");
					final int selectedPosition = position;
					
					AlertDialog.Builder builder = new AlertDialog.Builder(MainAlertActivity.this);
					LayoutInflater inflater = getLayoutInflater(); 
					View view1 = inflater.inflate(R.layout.alertbody, null); // Get View
		
					TextView descTv = (TextView)view1.findViewById(R.id.desctv); 
					 TextView titleTv = (TextView)view1.findViewById(R.id.desctitle); 
		
					titleTv.setText("Delete message");
					descTv.setText(Html.fromHtml("<font color='#003399' size='6' >Are you sure you want to Delete?</font>"));  //Set Description
					
					builder.setView(view1);
			
					builder.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
						 @Override
							public void onClick(DialogInterface dialog, int which) {
						    	// The alert is removed from memory by position and from the
						    	// database by its _id. updateList then binds the shortened list.
						    	alertList.remove(selectedPosition);
						    	mDbHelper.open();
						    	boolean result=mDbHelper.deleteAlertMessage(alert_no);
						    	mDbHelper.close();
						    	System.out.println("result=="+result);
						    	webExecuteType = 2;
								updateList();
						 }
					});
					builder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							});
					 builder.show();
					// Returning false leaves the long press unconsumed.
					return false;

				}

			});
		    
		    // Registered for the activity's lifetime and unregistered in onDestroy.
		    LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
		            new IntentFilter("my_push_alert"));  
		        
	}
	 @Override
	  public void onDestroy() {
	    LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
	    super.onDestroy();
	  }
	
	
	/**
	 * Reads rows until the cursor passes the last one. With at least one row it binds a new
	 * adapter; with none it shows "No data available" as the list's empty view.
	 */
	public void getData(){  //get the alert data from the database.
		 alertList = new ArrayList<HashMap<String,Object>>();
		 mDbHelper.open();
		 Cursor cursor=mDbHelper.fetchAlertMessage1();
		 while(!cursor.isAfterLast()){
			  String message=cursor.getString(cursor.getColumnIndex("message"));
			  String desc=cursor.getString(cursor.getColumnIndex("description"));
			  String time=cursor.getString(cursor.getColumnIndex("time"));
			  String id=cursor.getString(cursor.getColumnIndex("_id"));
			  HashMap<String, Object> alert = new HashMap<String, Object>();
			  alert.put("alert_message", message);
			  alert.put("alert_desc", desc);
			  alert.put("alert_date", time);
			  alert.put("alert_id", id);
			  alertList.add(alert);
			  cursor.moveToNext();
		}
		 cursor.close();
		 mDbHelper.close();
		 if (alertList != null && alertList.size() > 0) {
				  String[] from = {"alert_message","alert_date"};
					adapter = new SimpleAdapter(this.getBaseContext(), alertList,R.layout.alert_lv_layout,	
					from, new int[] {R.id.tv_alert,R.id.tv_alert_date});
					mListView.setAdapter(adapter);
				}else {
					TextView emptyView = (TextView)findViewById(R.id.emptyTv);
					emptyView.setText("No data available");
					mListView.setEmptyView(emptyView);
				}
	}
	
	/**
	 * Repeats the read done in getData but always rebinds through updateList, even when no rows
	 * come back.
	 */
	void  updateListAfterGettingNotification(){
		 alertList = new ArrayList<HashMap<String,Object>>();
		 mDbHelper.open();
		 Cursor cursor=mDbHelper.fetchAlertMessage1();
		 while(!cursor.isAfterLast()){
			  String message=cursor.getString(cursor.getColumnIndex("message"));
			  String desc=cursor.getString(cursor.getColumnIndex("description"));
			  String time=cursor.getString(cursor.getColumnIndex("time"));
			  String id=cursor.getString(cursor.getColumnIndex("_id"));
			  HashMap<String, Object> alert = new HashMap<String, Object>();
			  alert.put("alert_message", message);
			  alert.put("alert_desc", desc);
			  alert.put("alert_date", time);
			  alert.put("alert_id", id);
			  alertList.add(alert);
			  cursor.moveToNext();
		}
		 cursor.close();
		 mDbHelper.close();
		 updateList();
	}

	void updateList() { // update listview.
		
	 		// Posts the rebinding to the UI thread, so it works whether the caller is a broadcast
	 		// or a dialog.
	 		runOnUiThread(new Runnable() {
	 			public void run() {
	 			
	 				String[] from = {"alert_message","alert_date"};
	 				adapter = new SimpleAdapter(MainAlertActivity.this.getBaseContext(), alertList,R.layout.alert_lv_layout,	
	 				from, new int[] {R.id.tv_alert,R.id.tv_alert_date});
	 				adapter.notifyDataSetChanged();
	 				// The list refreshes because the new adapter is set here.
	 				mListView.setAdapter(adapter);
	 			}
	 		});
	 	}
	

	
	
	 private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		    @Override					//when any notificaion comes then it will got in this way.
		    public void onReceive(Context context, Intent intent) {
		      // Get extra data included in the Intent
		      String message = intent.getStringExtra("message");
		      Log.d("receiver", "Got message: " + message);
		      // The intent's message is only logged. The list shows whatever the database holds at
		      // this moment.
		      updateListAfterGettingNotification();
		    }
		  };

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result=false;
		switch (item.getItemId()) {	
		// The up button closes the screen.
		case android.R.id.home:
			finish();
			result=true;
			break;		

		default:
			result= super.onOptionsItemSelected(item);
		}
		return result;
		
	}

	

}
