/*
 * Checks an activation code typed by the user against the one passed in the launching intent, then
 * asks the server to activate. The click handler makes a fresh dialog and runs chatValidations,
 * which either warns or starts CallAPI. CallAPI posts the verification id off the main thread, and
 * its onPostExecute shows the server's message. The hardware back button is disabled, so the
 * screen is left through the success dialog's OK or the home option.
 */
package com.zaldeza.mayifind;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class VerificationCodeActivity extends Activity {
	TextView text;
	Button send;
	EditText etCode;
	/**
	 * vCode and vId are set only from the intent extras. They stay null if the activity was
	 * started without extras.
	 */
	String vCode,vId,valEmail,vText;
	/**
	 * chatValidations uses this dialog, so the click listener must build it before calling that
	 * method.
	 */
	AlertDialog successDialog = null;
	boolean isUpdateName;
	String valCode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.code_layout);

		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setIcon(R.drawable.mayifindsmallimage);
		getActionBar()
				.setBackgroundDrawable(
						getResources().getDrawable(
								R.drawable.actionbar_normal_bg1));
		getActionBar()
				.setTitle(
						Html.fromHtml("<font color='#FFFFFF'>Enter Your Code for Activation</font>"));

		text = (TextView) findViewById(R.id.vText);
		etCode = (EditText) findViewById(R.id.etCode);
		Bundle bundle = getIntent().getExtras();
		// With no extras, vCode stays null, and equalsIgnoreCase(null) is false. Every non-empty
		// entry is then reported as a mismatch.
		if (bundle != null) {
			vCode = bundle.getString("Verificationcode");
			vId = bundle.getString("VerificationID");

		}
		send = (Button) findViewById(R.id.btnSend);
		send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				successDialog = new AlertDialog.Builder(
						VerificationCodeActivity.this).create();
				chatValidations();
			}
		});
	}

	public void chatValidations() {
		String errorstr = "";

		valCode = etCode.getText().toString();
		System.out.println("Code=" + valCode);

		// An empty field fills errorstr, which makes the warning branch show. Leading or trailing
		// spaces are not trimmed, so " " counts as a code.
		if (valCode.length() == 0) {
			errorstr = "Please Enter Your Code";
		}
		if (errorstr.length() > 0) {
			successDialog.setTitle("Alert!");
			successDialog.setIcon(R.drawable.warning);
			successDialog.setMessage(errorstr);
			successDialog.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			successDialog.show();
		} else {
			// The match ignores case, so typing "ab12" passes when the expected code is "AB12".
			if (valCode.equalsIgnoreCase(vCode)) {
				new CallAPI().execute();
			} else {
				showAlertDialog(this, "Code Mismatched!","Please enter the correct code");
				// After a mismatch the field is cleared so the user can retype the code.
				etCode.setText("");
			}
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
	 * Sends the verification id as the "ids" form field to the activation URL. It returns the
	 * parsed JSON reply, or null.
	 */
	private class CallAPI extends AsyncTask<String, String, JSONObject> {
		ProgressDialog dialog;
		JSONParser jsonParser = new JSONParser();

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(VerificationCodeActivity.this, "", "Please wait...");
			dialog.show();

		}

		@Override
		protected JSONObject doInBackground(String... args) {
			JSONObject json = null;

			try {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("ids", vId));
				System.out.println("params===" + params);
				json = jsonParser.makeHttpRequest(	AppConstant.reg_activation_url, "POST", params);
				System.out.println("activateJSOn==" + json);

			} catch (Exception e) {
				System.out.println(e);
			}

			return json;
		}

		@Override
		protected void onPostExecute(final JSONObject json) {
			// The progress dialog is removed before any result dialog appears.
			dialog.dismiss();
			dialog.hide();
			try {
				String getMessage=null;
				if (json != null) {
					// optString with a null fallback lets a reply that has no "message" key take
					// the same path as a failed request.
					getMessage = json.optString("message", null);

				}

				// A failed request or a reply without a message activates nothing.
				if (getMessage != null) {
					showUpdateSuccessDialog(VerificationCodeActivity.this, "Activation",
							getMessage);	
				} else {
					showAlertDialog(VerificationCodeActivity.this, "Activation", "Please try again later");
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	public void showAlertDialog(Context context, String title, String message) {
		AlertDialog alertDialog;
		alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alertDialog.show();
	}

	/**
	 * The same as showAlertDialog, except that pressing OK finishes the activity. This is the
	 * normal way out after activation.
	 */
	public void showUpdateSuccessDialog(Context context, String title,String message) {
		AlertDialog alertDialog;
		alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();

			}
		});
		alertDialog.show();
	}
	/**
	 * The empty body swallows the back key, so it cannot dismiss this screen.
	 */
	@Override
	public void onBackPressed() {

	}
		
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnVal = true;

		switch (item.getItemId()) {
		case android.R.id.home:
			// Home opens HomePageSlidingActivity on top instead of finishing, so this activity
			// stays in the back stack below it.
			Intent homepage = new Intent(VerificationCodeActivity.this,HomePageSlidingActivity.class);
			startActivity(homepage);
			returnVal = true;
			break;

		default:
			returnVal = super.onOptionsItemSelected(item);
			break;
		}
		return returnVal;

	}
}
