/*
 * Signs a vendor in and loads their businesses. A button click creates a fresh error dialog and
 * calls userRegistration, which rejects an empty email or password. Otherwise it starts CallAPI,
 * which shows a progress dialog and posts the credentials with the stored device registration id.
 * onPostExecute then reads "msg", "ids" and "data", stores each business row in DBObject and
 * preferences, and on "Success" saves the login keys and opens MyBusinessActivity.
 */
package com.zaldeza.mayifind.vendor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zaldeza.mayifind.AppConstant;
import com.zaldeza.mayifind.DBObject;
import com.zaldeza.mayifind.JSONParser;
import com.zaldeza.mayifind.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class VendorLoginActivity extends Activity {
	EditText email, password;
	String valEmail, valPwd;
	Button login;
	View rootView;
	/**
	 * Created on each click before userRegistration runs; userRegistration uses it to show
	 * validation errors.
	 */
	AlertDialog successDialog = null;

	// creating Dbobject class for db related operation
	DBObject dbObject_ = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.login_activity);

	// setting actionbar properties, title and icon
	getActionBar().setDisplayHomeAsUpEnabled(true);
	getActionBar().setIcon(R.drawable.mayifindsmallimage);
	getActionBar().setTitle(Html.fromHtml("<font color='#FFFFFF'>Vendor Login</font>"));
	getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_normal_bg1));

	  email = (EditText) findViewById(R.id.email);
	  password = (EditText) findViewById(R.id.password);
	  dbObject_ = DBObject.getObject();
	  
	  login = (Button) findViewById(R.id.email_sign_in_button);
	  login.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			// A new dialog for each attempt, so the title and message from an earlier attempt are
			// not reused.
			successDialog = new AlertDialog.Builder(
					VendorLoginActivity.this).create();
			userRegistration();
			
		}
	});
	  
	}

	public void userRegistration() {
		String errorstr = "";

		valEmail = email.getText().toString();
		valPwd = password.getText().toString();
		System.out.println("email=" + valEmail);
		

		// Email is checked before password, so if both are empty only "Enter your email" appears.
		// The email's format is not checked here.
		if (valEmail.length() == 0) {
			errorstr = "Enter your email";
		} else if (valPwd.length() == 0) {
			errorstr = "Enter your password";
		} 
		if (errorstr.length() > 0) {
			successDialog.setTitle("Error!");
			successDialog.setMessage(errorstr);
			successDialog.setButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			successDialog.show();

		} else {
			
			// Sends the request off the UI thread; the result comes back in onPostExecute.
			new CallAPI().execute();
		}
	}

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
	/**
	 * Pressing OK opens MyBusinessActivity and closes the login screen.
	 */
	private void showSuccessAlert(){
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		
		// Setting Dialog Title
		alertDialog.setTitle("Log In");
		
		// Setting Dialog Message
		alertDialog.setMessage("Successfully Logged In");
	
		// Setting OK Button
		alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent goto_mybusinesss = new Intent(VendorLoginActivity.this,MyBusinessActivity.class);
				startActivity(goto_mybusinesss);
				finish();
				
			}});
		
		// Showing Alert Message
		alertDialog.show();
	}
	//handle actionbar icon press activity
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
		//vendor login with server
		private class CallAPI extends AsyncTask<String, String, JSONObject> {
			ProgressDialog dialog;
			JSONParser jsonParser = new JSONParser();
			@Override
			protected void onPreExecute() {
				// ProgressDialog.show already displays the dialog; onPostExecute dismisses it.
				dialog = ProgressDialog.show(VendorLoginActivity.this, "", "Please wait...");
				dialog.show();
			}
			@Override
			protected JSONObject doInBackground(String... args) {
				// Building Parameters
				JSONObject json = null;
				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("email", valEmail));
					params.add(new BasicNameValuePair("password", valPwd));
					params.add(new BasicNameValuePair("device_type", "Android"));
					// Sends the registration id stored under "registrationId" as device_id, with
					// device_type "Android".
					params.add(new BasicNameValuePair("device_id", AppConstant.getDataFromKey(VendorLoginActivity.this,
							"registrationId")));
					json = jsonParser.makeHttpRequest(AppConstant.vendor_login, "POST", params);
					System.out.println("Login json=="+json);
					
				}  catch (Exception e1) {
					System.out.println(e1);
				}
				return json;
			}
			@Override
			protected void onPostExecute(JSONObject json) {
				dialog.dismiss();
				if(json!=null)
				 {
					 try
				    	{
				    		// "msg", "ids" and "data" must all be present. A missing one throws,
				    		// skips both the business rows and the navigation, and shows the error.
				    		String status = json.getString("msg");
				    		String login_id = json.getString("ids");
				            JSONArray jarray = json.getJSONArray("data");
				            int array_size = jarray.length();
							
								// Each row is stored on its own, and a row missing a field is
								// skipped without affecting the others. "vendor_ID" and
								// "vendor_Name" are overwritten for each row, so with 3 businesses
								// the third row's values remain, and VendorChatActivity reads that
								// "vendor_ID" as its default.
								for (int i = 0; i <array_size; i++) {
									try {
										JSONObject itemObject = (JSONObject) jarray.get(i);
										String vendor_id = itemObject.getString("vendor_id");
										String firmname = itemObject.getString("firmname");
										String category_name = itemObject.getString("category_name");
										String subcat_name = itemObject.getString("subcat_name");
										dbObject_.addVendorBusiness(login_id,firmname, category_name, subcat_name,vendor_id);
										AppConstant.saveDataWithKeyAndValue(VendorLoginActivity.this, "vendor_ID", vendor_id);
										AppConstant.saveDataWithKeyAndValue(VendorLoginActivity.this, "vendor_Name", firmname);
									}

									catch (Exception e) {
									}
								}
								System.out.println("status==="+status);
								System.out.println("vendor_id==="+login_id);
								// Business rows are stored before the status is checked. A status
								// other than "Success" or "Fail" shows nothing and leaves the user
								// on this screen.
								if(status.equals("Success"))
									{
									// The "ids" value is saved under both "vendor_email" and
									// "email", and "islogin" is set to "yes".
									AppConstant.saveDataWithKeyAndValue(VendorLoginActivity.this, "vendor_email", login_id);
									AppConstant.saveDataWithKeyAndValue(VendorLoginActivity.this, "email",login_id);
									AppConstant.saveDataWithKeyAndValue(VendorLoginActivity.this, "islogin","yes");
									Intent goto_mybusinesss = new Intent(VendorLoginActivity.this,MyBusinessActivity.class);
									startActivity(goto_mybusinesss);
									finish();
				            	}
				            else if(status.equals("Fail")) {
				            	AppConstant.showAlertDialog(VendorLoginActivity.this, "Error!", "Please try again later");
				            }
				       }
				         catch(Exception e1){
				        	 System.out.println(e1);
				        	 AppConstant.showAlertDialog(VendorLoginActivity.this, "Error!", "Please try again later");
				         }  
				    }
				else {
					// A null reply means the request or its parsing failed in doInBackground.
					AppConstant.showAlertDialog(VendorLoginActivity.this, "Error!", "Please try again later");
				}
			
			}
		}
}
