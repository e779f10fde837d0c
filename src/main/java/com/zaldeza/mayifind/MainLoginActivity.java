/*
 * Signs a vendor in by email and password, or goes straight to the home screen when a stored login
 * flag already reads "yes". onCreate either redirects and finishes, or builds the form. The
 * sign-in button creates a fresh alert and calls userRegistration, which checks both fields and
 * starts CallAPI only when neither is empty. CallAPI posts the credentials together with the
 * stored registration id. Its onPostExecute writes vendor rows through DBObject and saves ids and
 * flags with AppConstant; the next onCreate reads those flags. valEmail and valPwd carry the input
 * from the click to the background task, so they are set before execute.
 */
package com.zaldeza.mayifind;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class MainLoginActivity extends  Activity {
	
	/**
	 * Comes from DBObject.getObject only in the form branch of onCreate, so it stays null when the
	 * activity redirected. CallAPI stores vendor rows through it.
	 */
	DBObject dbObject_ = null;
	/**
	 * Replaced on every sign-in click before userRegistration uses it for the validation alert.
	 */
	AlertDialog successDialog = null;
	/**
	 * Copied from the fields in userRegistration and read later by CallAPI on its background
	 * thread.
	 */
	String valEmail, valPwd;
	
	EditText email, password;
	CheckBox showPassword;
	Button signIn, skip;
	
	/**
	 * email_id_ ends up holding the "ids" of the last data row that parsed; if no row parsed it
	 * stays null, and null is then passed as the "email" value.
	 */
	String isLogin, email_id_, isUserLogin;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Either flag equal to "yes" forwards to the home screen and finishes this screen, which has
		// no layout then. Only the third branch sets a layout and binds the views and listeners.
		isLogin = AppConstant.getDataFromKey(MainLoginActivity.this, "islogin");
		isUserLogin = AppConstant.getDataFromKey(MainLoginActivity.this, "isUserlogin");
		System.out.println("isVendorlogin=="+isLogin);
		System.out.println("isUserLogin=="+isUserLogin);
		if(isLogin != null && isLogin.equals("yes")){
			Intent v_homepage = new Intent(MainLoginActivity.this, HomePageSlidingActivity.class);
			startActivity(v_homepage);
			finish();
		}else if(isUserLogin != null && isUserLogin.equals("yes")){
			Intent u_homepage = new Intent(MainLoginActivity.this, HomePageSlidingActivity.class);
			startActivity(u_homepage);
			finish();
		}else{
			getActionBar().hide();
			setContentView(R.layout.home_user_login_screen);
	
			email = (EditText) findViewById(R.id.etEmail);
			password = (EditText) findViewById(R.id.etPassword);
			showPassword = (CheckBox) findViewById(R.id.showPwd);
			signIn = (Button) findViewById(R.id.signIn);
			
			dbObject_  = DBObject.getObject();
			
			// When the box toggles, the password field's input type is switched. The checked
			// branch passes only the password variation flag, with no text class.
			showPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						 password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
					}
					else {
						 password.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
					}
				}
			});
	
			skip = (Button) findViewById(R.id.btnSkip);
			// Skip opens the home screen without calling finish, so Back returns to this form.
			skip.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent home_intent = new Intent(MainLoginActivity.this, HomePageSlidingActivity.class);
					startActivity(home_intent);
					
				}
			});
			signIn.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					// A new dialog on each click, so the title, text and button from an earlier
					// attempt do not carry over.
					successDialog = new AlertDialog.Builder(MainLoginActivity.this).create();
					userRegistration();
	
				}
			});
		}
	}
	
	/**
	 * Email is checked before password, so only the first empty field is reported; with both empty
	 * the message is "Enter your email". There is no format check here, so any non-empty pair goes
	 * to the server.
	 */
	public void userRegistration() {
		String errorstr = "";
		valEmail = email.getText().toString();
		valPwd = password.getText().toString();
		
		
		System.out.println("email1="+valEmail);
		
		if (valEmail.length() == 0) {
			errorstr = "Enter your email";
		}
		else if (valPwd.length() == 0) {
			errorstr = "Enter your password";
		} 
		
		
		if (errorstr.length() > 0) {
			successDialog.setTitle("Error!");
			successDialog.setMessage(errorstr);
			// The OK handler is empty; pressing it only closes the alert.
			successDialog.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					
				}
	
			});
			successDialog.show();
		}
		else {
			// API Call
			new CallAPI().execute();
	    }
	}
	
	private class CallAPI extends AsyncTask<String, String, JSONObject> {
		ProgressDialog dialog;
		JSONParser jsonParser = new JSONParser();
		@Override
		protected void onPreExecute() {
			// A modal progress dialog stays up through the request and is dismissed first thing in
			// onPostExecute.
			dialog = ProgressDialog.show(MainLoginActivity.this, "", "Please wait...");
			dialog.show();

		}
		
		@Override
		protected JSONObject doInBackground(String... args) {

			// Stays null if any exception is thrown. onPostExecute then shows the error alert.
			JSONObject json = null;
			try {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				
				params.add(new BasicNameValuePair("email", valEmail));
				params.add(new BasicNameValuePair("password", valPwd));
				params.add(new BasicNameValuePair("device_type", "Android"));
				// device_id is sent as read from storage under "registrationId".
				params.add(new BasicNameValuePair("device_id", AppConstant.getDataFromKey(MainLoginActivity.this, "registrationId")));
				
				// makeHttpRequest returns the parsed reply. Any exception on the way is printed
				// and leaves json null.
				json = jsonParser.makeHttpRequest(AppConstant.vendor_login, "POST", params);
				System.out.println("Login json=="+json);
			} catch(Exception e1) {
				System.out.println(e1);
			}
			return json;
		}

		/**
		 * A missing "msg", "ids" or "data" key throws and is caught below. In that case nothing is
		 * stored and the error alert is shown.
		 */
		protected void onPostExecute(JSONObject json) {

			dialog.dismiss();
			if(json != null){
				try {
					String status = json.getString("msg");
					String login_id = json.getString("ids");
					
					JSONArray jarray = json.getJSONArray("data");
					
					int array_size = jarray.length();
		            // Each row has its own try, so a bad row is skipped and later rows are still
		            // stored. vendor_ID and vendor_Name end up holding the values of the last good
		            // row.
		            for( int i=0; i < array_size; i++){
		                  try{
		                        JSONObject itemObject = (JSONObject)jarray.get(i);
		                        email_id_ = itemObject.getString("ids");
		                        String vendor_id = itemObject.getString("vendor_id");
		                        String firmname = itemObject.getString("firmname");
		                        String category_name = itemObject.getString("category_name");
		                        String subcat_name = itemObject.getString("subcat_name");
		                        
		                        // login_id, the reply's top-level "ids", is stored with every row.
		                        dbObject_.addVendorBusiness(login_id, firmname, category_name, subcat_name, vendor_id);
		                        AppConstant.saveDataWithKeyAndValue(MainLoginActivity.this, "vendor_ID", vendor_id);
		                        AppConstant.saveDataWithKeyAndValue(MainLoginActivity.this, "vendor_Name", firmname);
		                       
		                  }catch (Exception e) {
		                  }
		            }    
					
					System.out.println("status==="+status);
					System.out.println("vendor_id==="+login_id);
					System.out.println("email_id==="+email_id_);
					// The rows above are written before status is checked, so they are stored even
					// on "Fail". Only "Success" saves the login and moves on; any status other
					// than "Success" or "Fail" just leaves the form showing.
					if(status.equals("Success")){
						AppConstant.saveDataWithKeyAndValue(MainLoginActivity.this, "vendor_email", login_id);
						// This is the flag onCreate checks, so the next launch skips the form.
						AppConstant.saveDataWithKeyAndValue(MainLoginActivity.this, "islogin", "yes");
						AppConstant.saveDataWithKeyAndValue(MainLoginActivity.this, "email",email_id_ );
						Intent goto_vendor_home = new Intent(MainLoginActivity.this, HomePageSlidingActivity.class);
						startActivity(goto_vendor_home);
						// Finishing removes this form, so Back from the home screen does not
						// return to it.
						finish();
					}else if(status.equals("Fail")){
						AppConstant.showAlertDialog(MainLoginActivity.this, "Error!", "Please try again later");
					}
				} catch (Exception e1) {
					System.out.println(e1);
					AppConstant.showAlertDialog(MainLoginActivity.this, "Error!", "Please try again later");
				}
			}else{
				AppConstant.showAlertDialog(MainLoginActivity.this, "Error!", "Please try again later");
			}
		}
	}

}
