/*
 * Builds the user login tab and signs the user in. A click on sign in copies both fields, stops at
 * the first empty one with an alert, and otherwise starts CallUserLoginAPI, which posts the
 * credentials and device details from a background thread. On a Success reply it stores the user's
 * id, name, email and login flags in the app's saved values and replaces this activity with
 * HomePageSlidingActivity; a Fail reply, a failed request or a malformed reply shows one retry
 * alert.
 */
package com.zaldeza.mayifind.userpost;

import android.app.ProgressDialog;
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
import com.zaldeza.mayifind.HomePageSlidingActivity;
import com.zaldeza.mayifind.JSONParser;
import com.zaldeza.mayifind.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * LOG IN tab. It checks that both fields are filled, then logs the user in through the login
 * endpoint with type "user" and stores the login the other screens read.
 */
public class LoginFragment extends Fragment {

	EditText etEmail, etPassword;
	CheckBox showPwd;
	Button signIn;
	/**
	 * Filled by userLogin just before the task starts and read by the background task, so the
	 * request sends what was typed at the click.
	 */
	String valEmail, valPwd;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.home_user_login_screen, container, false);

		etEmail = (EditText) rootView.findViewById(R.id.etEmail);
		etPassword = (EditText) rootView.findViewById(R.id.etPassword);
		showPwd = (CheckBox) rootView.findViewById(R.id.showPwd);
		signIn = (Button) rootView.findViewById(R.id.signIn);
		// The launch screen's Skip has no place on this tab.
		rootView.findViewById(R.id.btnSkip).setVisibility(View.GONE);

		showPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
				} else {
					etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});

		signIn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				userLogin();
			}
		});
		return rootView;
	}

	/**
	 * Reports only the first empty field, email before password.
	 */
	public void userLogin() {
		// Stays empty when both fields are filled, which is what lets the request start.
		String errorstr = "";
		valEmail = etEmail.getText().toString();
		valPwd = etPassword.getText().toString();

		if (valEmail.length() == 0) {
			errorstr = "Enter your email";
		} else if (valPwd.length() == 0) {
			errorstr = "Enter your password";
		}

		if (errorstr.length() > 0) {
			AppConstant.showAlertDialog(getActivity(), "Error!", errorstr);
		} else {
			new CallUserLoginAPI().execute();
		}
	}

	private class CallUserLoginAPI extends AsyncTask<String, String, JSONObject> {
		ProgressDialog dialog;
		JSONParser jsonParser = new JSONParser();

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(getActivity(), "", "Please wait...");
		}

		@Override
		protected JSONObject doInBackground(String... args) {
			JSONObject json = null;
			try {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("email", valEmail));
				params.add(new BasicNameValuePair("password", valPwd));
				params.add(new BasicNameValuePair("type", "user"));
				params.add(new BasicNameValuePair("device_type", "Android"));
				// The registration id saved under registrationId goes with the login as device_id.
				params.add(new BasicNameValuePair("device_id", AppConstant.getDataFromKey(getActivity(), "registrationId")));
				// User and vendor logins go to the same vendor_login URL, this one marked with
				// type user.
				json = jsonParser.makeHttpRequest(AppConstant.vendor_login, "POST", params);
				System.out.println("UserLoginJSON==" + json);
			} catch (Exception e) {
				System.out.println(e);
			}
			// Null when the request, the network or the JSON parsing throws, which onPostExecute
			// turns into the retry alert.
			return json;
		}

		@Override
		protected void onPostExecute(JSONObject json) {
			// Dismissed before any branch, so the dialog never outlives the reply.
			dialog.dismiss();
			if (json != null) {
				try {
					String status = json.getString("msg");
					if (status.equals("Success")) {
						// Keys are saved one by one: a missing user_name makes getString throw
						// into the catch below after user_ID is already saved, and that key stays.
						AppConstant.saveDataWithKeyAndValue(getActivity(), "user_ID", json.getString("user_id"));
						AppConstant.saveDataWithKeyAndValue(getActivity(), "user_name", json.getString("user_name"));
						AppConstant.saveDataWithKeyAndValue(getActivity(), "user_login_id", valEmail);
						AppConstant.saveDataWithKeyAndValue(getActivity(), "login_type", "user");
						AppConstant.saveDataWithKeyAndValue(getActivity(), "isUserlogin", "yes");
						startActivity(new Intent(getActivity(), HomePageSlidingActivity.class));
						// Finishing the hosting activity keeps Back from returning to the login
						// screen.
						getActivity().finish();
					} else if (status.equals("Fail")) {
						AppConstant.showAlertDialog(getActivity(), "Error!", "Please try again later");
					}
				} catch (Exception e) {
					System.out.println(e);
					AppConstant.showAlertDialog(getActivity(), "Error!", "Please try again later");
				}
			} else {
				AppConstant.showAlertDialog(getActivity(), "Error!", "Please try again later");
			}
		}
	}
}
