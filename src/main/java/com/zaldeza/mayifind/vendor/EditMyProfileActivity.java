/*
 * Lets the vendor edit contact and offer details and send them to the server. onCreate fills the
 * form from values cached through AppConstant, which MyProfileActivity writes after each fetch.
 * The update menu item copies the field text into the val* fields and starts CallAPI, which posts
 * them with the id and email taken from the intent extras. On a "success" message the same cache
 * keys are overwritten with the new values and a dialog closes the screen on OK; any other message
 * brings up an error alert.
 */
package com.zaldeza.mayifind.vendor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldeza.mayifind.AppConstant;
import com.zaldeza.mayifind.JSONParser;
import com.zaldeza.mayifind.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class EditMyProfileActivity extends Activity {

	TextView etVendorName;
	EditText etTelephone,etMobile, etAddress, etLocality, etCategory,etOffer, etDealOffer;

	String valTelephone,valMobile, valAddress, valLocality, valCategory, valDealoffer,
	valOffer;

	/**
	 * Both come from the intent extras and stay null when the intent carries none.
	 */
	String vendor_id_;
	String email_;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_my_businees);

		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setIcon(R.drawable.mayifindsmallimage);
		getActionBar().setTitle(
				Html.fromHtml("<font color='#FFFFFF'>Edit Your Profile</font>"));
		getActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.actionbar_normal_bg1));

		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			vendor_id_ = extras.getString("vendor_id");
			email_ = extras.getString("vendor_email");
		}

		// The form is filled from the local cache rather than the server. The name is shown in a
		// plain TextView and is never sent in the update.
		String vName = AppConstant.getDataFromKey(this,
				"vendor_name");
		String vTelephone = AppConstant.getDataFromKey(this,
				"vendor_telephone");
		String vMobile = AppConstant.getDataFromKey(this,
				"vendor_mobileNo");
		String vAddress = AppConstant.getDataFromKey(this,
				"vendor_address");
		String vLocality = AppConstant.getDataFromKey(this,
				"vendor_locality");

		String vDealoffer = AppConstant.getDataFromKey(this,
				"vendor_dealoffer");

		String vOffer = AppConstant.getDataFromKey(this,
				"vendor_offer");

		etVendorName = (TextView) findViewById(R.id.vendorName);
		etTelephone = (EditText) findViewById(R.id.etTelephone);
		etMobile = (EditText) findViewById(R.id.etMobile);
		etAddress = (EditText) findViewById(R.id.address);
		etLocality = (EditText) findViewById(R.id.etLocality);
		etOffer = (EditText) findViewById(R.id.etOffer);
		etDealOffer = (EditText) findViewById(R.id.dealOffer);

		etVendorName.setText(vName);
		etTelephone.setText(vTelephone);
		etMobile.setText(vMobile);
		etAddress.setText(vAddress);
		etLocality.setText(vLocality);
		etOffer.setText(vOffer);
		etDealOffer.setText(vDealoffer);

	}

	/**
	 * Reads every field on the UI thread before the task starts, so the background work only reads
	 * plain strings and never touches views.
	 */
	public void update_profile() {

		valTelephone = etTelephone.getText().toString();
		valMobile = etMobile.getText().toString();
		valAddress = etAddress.getText().toString();
		valLocality = etLocality.getText().toString();
		valOffer = etOffer.getText().toString();
		valDealoffer = etDealOffer.getText().toString();

		new CallAPI().execute();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.update_profile, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {

		case android.R.id.home:
			this.finish();
			result = true;
			break;

		case R.id.action_update_profile:
			update_profile();
			result = true;
			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	private class CallAPI extends AsyncTask<String, String, JSONObject> {

		ProgressDialog dialog;
		JSONParser jsonParser = new JSONParser();

		@SuppressWarnings("deprecation")
		@Override
		protected void onPreExecute() {

			dialog = ProgressDialog.show(EditMyProfileActivity.this, "Updating",
					"Please wait...");
			dialog.show();
		}

		@Override
		protected JSONObject doInBackground(String... arg) {

			JSONObject json = null;

			try {

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// The "type" value tells the endpoint this is an update. "dealswith" carries the
				// deal-offer field's text.
				params.add(new BasicNameValuePair("id", vendor_id_));
				params.add(new BasicNameValuePair("type", "UPDATE"));
				params.add(new BasicNameValuePair("email", email_));
				params.add(new BasicNameValuePair("telephone", valTelephone));
				params.add(new BasicNameValuePair("mobile", valMobile));
				params.add(new BasicNameValuePair("address", valAddress));
				params.add(new BasicNameValuePair("locality", valLocality));
				params.add(new BasicNameValuePair("dealswith", valDealoffer));
				params.add(new BasicNameValuePair("offer", valOffer));

				System.out.println("Updateparams==" + params);

				// Any exception here is printed and the method returns null, which onPostExecute
				// treats as no reply.
				json = jsonParser.makeHttpRequest(
						AppConstant.update_vendor_details, "POST", params);

				System.out.println("Updatejson==" + json);

			} catch (Exception e) {
				System.out.println(e);
			}

			return json;
		}

		@Override
		protected void onPostExecute(JSONObject json) {

			// Dismissed first so the progress dialog closes on every path, including a null or
			// malformed reply.
			dialog.dismiss();
			// With no reply the dialog simply closes and the form stays as typed, with no alert
			// shown.
			if (json != null) {

				try {

					// getString throws when "message" is missing. The catch below prints the error
					// and shows nothing.
					String status = json.getString("message");
					System.out.println("status===" + status);

					// The match is exact and case-sensitive, so "Success" takes the error branch.
					if (status.equals("success")) {
						// The cache is overwritten only after the server confirms, so the next
						// prefill matches what was saved.
						AppConstant.saveDataWithKeyAndValue(
								EditMyProfileActivity.this,
								"vendor_telephone", valTelephone);
						AppConstant.saveDataWithKeyAndValue(
								EditMyProfileActivity.this,
								"vendor_mobileNo", valMobile);
						AppConstant.saveDataWithKeyAndValue(
								EditMyProfileActivity.this,
								"vendor_address", valAddress);
						AppConstant.saveDataWithKeyAndValue(
								EditMyProfileActivity.this,
								"vendor_locality", valLocality);
						AppConstant.saveDataWithKeyAndValue(
								EditMyProfileActivity.this,
								"vendor_offer", valOffer);
						AppConstant.saveDataWithKeyAndValue(
								EditMyProfileActivity.this,
								"vendor_dealoffer", valDealoffer);
						showSuccessAlert();

					} else {
						AppConstant.showAlertDialog(EditMyProfileActivity.this,
								"Error", "Please try again later");
					}
				} catch (Exception e) {
					System.out.println(e);
				}
			}
		}

	}

	/**
	 * Pressing OK finishes this screen and returns to the one that started it. When that screen is
	 * MyProfileActivity, its onResume fetches the profile again.
	 */
	private void showSuccessAlert() {

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

		// Setting Dialog Title
		alertDialog.setTitle("Update");

		// Setting Dialog Message
		alertDialog.setMessage("Successfully updated");

		// On pressing OK the screen closes
		alertDialog.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						EditMyProfileActivity.this.finish();
					}
				});

		// Showing Alert Message
		alertDialog.show();
	}

}
