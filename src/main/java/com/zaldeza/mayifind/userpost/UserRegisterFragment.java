/*
 * Collects name, email, password and confirmation, checks them in order and, if all pass, posts a
 * user registration to the server in the background. userRegistration copies the inputs into the
 * valName, valEmail, valPwd and valConPwd fields before starting the task, and the task reads them
 * from there. On a "Success" reply it starts UserLoginActivity again and finishes the hosting
 * activity; any other reply shows an already-registered warning. The two checkboxes switch the
 * input type of the password fields.
 */
package com.zaldeza.mayifind.userpost;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.zaldeza.mayifind.AppConstant;
import com.zaldeza.mayifind.JSONParser;
import com.zaldeza.mayifind.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UserRegisterFragment extends Fragment {

	Button signIn;
	String valName,valEmail,valPwd,valConPwd;
	EditText etName,etEmail,etPassword,etConPassword;
	CheckBox showPwd,showConPwd;
	/**
	 * Built anew on each sign-in click and shared by the validation alerts of that click.
	 */
	AlertDialog successDialog=null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.user_registration_layout, container, false);

		etName		= (EditText)rootView.findViewById(R.id.etName);
		etEmail      = (EditText)rootView.findViewById(R.id.etEmail);
		etPassword  = (EditText)rootView.findViewById(R.id.etPassword);
		etConPassword = (EditText)rootView.findViewById(R.id.etConPassword);
		showPwd  	= (CheckBox)rootView.findViewById(R.id.showPwd);
		showConPwd  = (CheckBox)rootView.findViewById(R.id.showConPwd);
		signIn 		= (Button)rootView.findViewById(R.id.signIn);

		showPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {

				if(isChecked){

					// When checked, only the password variation flag is set, without
					// TYPE_CLASS_TEXT; when unchecked, the text class is combined with the
					// password variation.
					etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);

				}else{

					etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

				}

			}
		});
		showConPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {

				if(isChecked){

					etConPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);

				}else{

					etConPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

				}

			}
		});		

		signIn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {


				successDialog = new AlertDialog.Builder(getActivity()).create();
				userRegistration();
			}
		});
		return rootView;

	}

	/**
	 * The checks run in order: any empty field, then email format, then password match; only the
	 * first failure sets errorstr. The server call starts only when all of them pass.
	 */
	public void userRegistration(){

		String errorstr="";

		valName  = etName.getText().toString();	
		valEmail = etEmail.getText().toString();
		valPwd   = etPassword.getText().toString();
		valConPwd= etConPassword.getText().toString();
		System.out.println("email="+valEmail);

		if (valName.length()==0 || valEmail.length()==0 || valPwd.length()==0  || valConPwd.length()==0) {

			errorstr = "Please fill all the field";
		}
		else if(!isEmailValid(valEmail)) {

			errorstr = "Invalid email id format.\nPlease type a valid email id.";
			successDialog.setTitle("Alert!");
			successDialog.setIcon(R.drawable.warning);
			successDialog.setMessage(errorstr);
			successDialog.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, final int which) {
				}
			});

			successDialog.show();

		}else if(!valPwd.equals(valConPwd)){

			errorstr = "Password mismatch! please enter correct password";
		} 

		if (errorstr.length()>0){

			successDialog.setTitle("Alert!");
			successDialog.setMessage(errorstr );
			successDialog.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, final int which) {


				}
			});

			successDialog.show();

		}else{

			new CallUserSignUpAPI().execute();

		}
	}

	public static boolean isEmailValid(String email){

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
	 * Posts the name, email and password captured by userRegistration, plus the fixed type "user",
	 * device type "Android" and the stored "registrationId" as device id.
	 */
	private class CallUserSignUpAPI extends AsyncTask<String, String, JSONObject> {
		ProgressDialog  dialog;
		JSONParser jsonParser = new JSONParser();

		@Override
		protected void onPreExecute() {
			dialog =  ProgressDialog.show(getActivity(),"", "Please wait...");
			dialog.show();
		}

		@Override
		protected JSONObject doInBackground(String... args) {
			JSONObject json=null;
			try { 
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("name", valName));
				params.add(new BasicNameValuePair("email", valEmail));
				params.add(new BasicNameValuePair("password", valPwd));
				params.add(new BasicNameValuePair("type","user"));
				params.add(new BasicNameValuePair("device_type","Android"));
				params.add(new BasicNameValuePair("device_id",AppConstant.getDataFromKey(getActivity(),"registrationId")));

				json = this.jsonParser.makeHttpRequest(AppConstant.user_registration, "POST", params);
				System.out.println("RegistrationJSON=="+json);

			} catch (Exception e) {
				// A failed request leaves json null; onPostExecute then only dismisses the
				// progress dialog and shows no message.
				System.out.println(e);
			}
			return json;
		}

		@Override
		protected void onPostExecute(JSONObject json) {
			dialog.dismiss();

			if(json!=null){
				try{
					// getString throws if "msg" is missing, and the catch only prints, so no alert
					// appears. The comparison is case-sensitive, so a reply of "success" counts as
					// a failure.
					String status = json.getString("msg");
					System.out.println("status==="+status);

					if(status.equals("Success")){
						// back to the login screen
						Intent goto_vendor_home = new Intent(getActivity(),UserLoginActivity.class);
						startActivity(goto_vendor_home);
						getActivity().finish();
					}else{

						// Every reply other than "Success" is reported as a duplicate email,
						// whatever the server actually sent.
						AppConstant.showAlertDialog(getActivity(),"Warning!","Email ID is already registered,please type another email");
					}
				}catch(Exception e){
					System.out.println(e);
				}
			}
		}
	}
}
