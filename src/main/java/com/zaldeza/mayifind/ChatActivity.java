/*
 * Collects a display name for live chat, checks that it is not empty, and posts it on a background
 * task to the save_user_data service with the stored ids, the device token and the app version.
 * onCreate reads the login flags and stored names from preferences to prefill and possibly lock
 * the name field. It also sets vText, which the request later sends as app_version. A click
 * creates a fresh dialog, runs chatValidations and, if the name passes, starts CallAPI. When the
 * reply carries "message", edit mode stores the name and closes after an alert, while first
 * registration also stores the returned user id and opens LiveChatActivity.
 */
package com.zaldeza.mayifind;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldeza.mayifind.util.ApiHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ChatActivity extends Activity {
	
	EditText name;
	Button send;
	/**
	 * Raw values of the "islogin" and "isUserlogin" preferences: only "yes" counts as logged in,
	 * and null means the value was never set.
	 */
	String isVendorLogin,isUserLogin;
	AlertDialog successDialog = null;
	String valName,valEmail;
	String isEdit;
	/**
	 * True only when the launching intent carries "isEdit" equal to "yes", ignoring case. It
	 * decides whether a stored name stays editable and which success branch CallAPI takes.
	 */
	boolean isUpdateName;
	TextView text;
	/**
	 * For a versionName of X this holds "v X". It stays null if the version lookup fails.
	 */
	String vText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_registration_layout);
		//Find the views
		send = (Button) findViewById(R.id.btnSend);
		text = (TextView) findViewById(R.id.vText);		
		name = (EditText) findViewById(R.id.etName);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setIcon(R.drawable.mayifindsmallimage);

		//Actionbar color
		getActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.actionbar_normal_bg1));
		//Action bar text
		getActionBar().setTitle(Html.fromHtml("<font color='#FFFFFF'>Chat</font>"));			

		Bundle extras = getIntent().getExtras();
		if(extras!=null)
		{
			// Any caller that passes extras must include "isEdit", since a missing key gives null
			// and the next call would throw.
			isEdit = extras.getString("isEdit");
			if(isEdit.equalsIgnoreCase("yes"))
			{
				send.setText("Save");
				isUpdateName = true;
				getActionBar().setTitle(Html.fromHtml("<font color='#FFFFFF'>Edit Name</font>"));

			}
		}

		// These are read once here, so a login change made while this screen is open is not seen
		// until the screen is recreated.
		isVendorLogin = AppConstant.getDataFromKey(ChatActivity.this, "islogin");
		isUserLogin = AppConstant.getDataFromKey(ChatActivity.this,"isUserlogin");
		String savedUserName = AppConstant.getDataFromKey(ChatActivity.this, "user_name");
		String savedVendorName = AppConstant.getDataFromKey(ChatActivity.this, "vendor_Name");
		
		// User login wins over vendor login. Outside edit mode a stored name locks the field so it
		// is sent unchanged; an empty stored name or edit mode leaves it editable. A logged-in
		// account must have a stored name, even an empty one.
		if(isUserLogin!=null && isUserLogin.equals("yes"))
		{
			if(savedUserName.equalsIgnoreCase("")){
				name.setFocusable(true);
				name.setFocusableInTouchMode(true);
				name.setClickable(true);
			}else{
				name.setText(savedUserName);
				name.setFocusable(isUpdateName);
				name.setFocusableInTouchMode(isUpdateName);
				name.setClickable(isUpdateName);
			}
		}else if(isVendorLogin!=null && isVendorLogin.equals("yes")){
			if(savedVendorName.equalsIgnoreCase("")){
				name.setFocusable(true);
				name.setFocusableInTouchMode(true);
				name.setClickable(true);
			}else{
			name.setText(savedVendorName);
			name.setFocusable(isUpdateName);
			name.setFocusableInTouchMode(isUpdateName);
			name.setClickable(isUpdateName);
			}
		}
		
		//Action after click on send button
		send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// chatValidations configures and shows successDialog, so the dialog must exist
				// before that call.
				successDialog = new AlertDialog.Builder(
						ChatActivity.this).create();
				chatValidations();
			}
		});
		try {
			 String version;
			 // On NameNotFoundException the label keeps its layout text and vText stays null.
			 version = getPackageManager().
			 getPackageInfo(getPackageName(), 0).versionName;
			 text = (TextView) findViewById(R.id.vText);	
			 text.setText("v "+version);
			 vText = text.getText().toString();
			 System.out.println("vText="+vText);
			 
			} catch (PackageManager.NameNotFoundException e) {
			 e.printStackTrace();
			}
		
	}

	public void chatValidations()
	{
		String errorstr = "";
		valName = name.getText().toString();
		System.out.println("Name="+valName);

		// Only an empty field fails. A name of a single space has length 1 and is sent as it is.
		if (valName.length() == 0) {
			errorstr = "Please Enter Name";
		}

		if (errorstr.length() > 0) {
			successDialog.setTitle("Alert!");
			successDialog.setIcon(R.drawable.warning);
			successDialog
			.setMessage(errorstr);
			successDialog.setButton("OK",
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int which) {
				}
			});
			successDialog.show();
		} else {
			new CallAPI().execute();
		}


	}
	// Validate email address
	public static boolean isEmailValid(String email) {
		boolean isValid = false;
		String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
		CharSequence inputStr = email;
		Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(inputStr);
		if (matcher.matches()) {
			isValid = true;
		}
		return isValid;
	}

	// To show Alert
	public void showAlertDialog(Context context, String title,
			String message) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				return;
			}
		});
		alertDialog.show();
	}
	
	// To show name update success alert; closes the screen on OK
		public void showUpdateSuccessDialog(Context context, String title,
				String message) {
			AlertDialog alertDialog = new AlertDialog.Builder(context).create();
			alertDialog.setTitle(title);
			alertDialog.setMessage(message);
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Closing here ends the edit flow only after the user acknowledges the success
					// message.
					finish();
				}
			});
			alertDialog.show();
		}
		
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			switch (item.getItemId()) {
			// Respond to the action bar's Up/Home button
			case android.R.id.home:
				finish();
				return true;
			}
			return super.onOptionsItemSelected(item);
		}
		
		/**
		 * onPreExecute and onPostExecute run on the UI thread, while doInBackground runs off it.
		 * The network call therefore does not block the screen, and the dialogs are touched only
		 * on the UI thread.
		 */
		private class CallAPI extends AsyncTask<String, String, JSONObject> {

			ProgressDialog dialog;
			JSONParser jsonParser = new JSONParser();

	

			@Override
			protected void onPreExecute() {
				System.out.println("CallAPI called");
				dialog = ProgressDialog.show(ChatActivity.this, "",
						"Please wait...");
				dialog.show();

			}

			@Override
			protected JSONObject doInBackground(String... args) {
				// Stays null if any step throws, and onPostExecute reports null as an error.
				JSONObject json = null;
				try{
		        List<NameValuePair> params = new ArrayList<NameValuePair>();
		        // Each preference read returns null for a key that was never saved, and that null
		        // is passed on as the parameter value.
		        String login_id= AppConstant.getDataFromKey(ChatActivity.this, "email");
		        										
						params.add(new BasicNameValuePair("Name", valName));
						params.add(new BasicNameValuePair("UserID", AppConstant.getDataFromKey(ChatActivity.this, "userId")));
						params.add(new BasicNameValuePair("DeviceType", "Android"));
					    params.add(new BasicNameValuePair("DeviceId", AppConstant.getDataFromKey(ChatActivity.this, "registrationId")));
					    params.add(new BasicNameValuePair("status", "not available"));
					    params.add(new BasicNameValuePair("app_version", vText));
					    params.add(new BasicNameValuePair("login_id", login_id));
					    params.add(new BasicNameValuePair("android_id", ApiHelper.getAndroidDeviceId(ChatActivity.this)));
						
						System.out.println("params@@@@@11111@@@@@==="+params);
					    json = jsonParser.makeHttpRequest(AppConstant.save_user_data, "POST", params);
					    System.out.println("savejson=="+json);
           }catch(Exception e){
					    
				    	System.out.println(e);		
				    }
					return json;
				}

			@Override
			protected void onPostExecute(JSONObject json) {
				dialog.dismiss();
				dialog.hide();
				try {
					
					
					if(json!=null)
					{
				    // Any value under "message" counts as success. A missing key throws, and the
				    // catch below shows the error.
				    String status  = json.getString("message");
				    System.out.println("status=="+status);
					if (status!=null) {
						// A vendor's name is shown from "vendor_Name", so it is stored there too.
						if(!(isUserLogin!=null && isUserLogin.equals("yes")) && isVendorLogin!=null && isVendorLogin.equals("yes"))
							AppConstant.saveDataWithKeyAndValue(ChatActivity.this, "vendor_Name", valName);
						if(isUpdateName)
						{
							// Edit mode keeps the stored userId and only replaces the name.
							AppConstant.saveDataWithKeyAndValue(ChatActivity.this, "user_name", valName);
							showUpdateSuccessDialog(ChatActivity.this,
							"Success",
							"Your name saved successfully");
							
						}else{
							// A response without "userid" throws here before the name is saved or
							// chat opens, and the error is shown.
							AppConstant.saveDataWithKeyAndValue(ChatActivity.this, "userId", json.getString("userid"));
							AppConstant.saveDataWithKeyAndValue(ChatActivity.this, "user_name", valName);
							// Finishing before starting the chat removes this screen from the back
							// stack, so leaving chat does not return to registration.
							finish();
							Intent chat =new Intent(ChatActivity.this,LiveChatActivity.class);
							startActivity(chat);
						}
				
					} else {
						showAlertDialog(ChatActivity.this, "Error",
								"Try again...");
					}
					}else {
						showAlertDialog(ChatActivity.this, "Error", "Try again...");
					}
				} catch (Exception e) {
					System.out.println(e);
					showAlertDialog(ChatActivity.this, "Error", "Try again...");
				}
			}
		}
	
	
}
