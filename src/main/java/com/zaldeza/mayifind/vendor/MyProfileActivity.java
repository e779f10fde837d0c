/*
 * Shows one vendor's profile, fetched from the server by the vendor_id extra. CallAPI sends a GET
 * to show_vendor_details. On a reply that carries every expected key, it caches seven of the
 * fields through AppConstant for EditMyProfileActivity to prefill from, then fills the text views.
 * The edit menu item passes on the vendor id and the email from the last parsed reply. The
 * destroyed flag lets a reply that arrives after the screen is gone skip all UI work.
 */
package com.zaldeza.mayifind.vendor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldeza.mayifind.AppConstant;
import com.zaldeza.mayifind.JSONParser;
import com.zaldeza.mayifind.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class MyProfileActivity extends Activity {

	TextView vendorName, mobile, address, desc, deal_offer, tvEmail,
			txTelephone, tvSubCat, tvLocality, tvCity, tvOffer, tvRegDate;
	SharedPreferences sharedpreferences;
	String vendor_id_;
	LinearLayout main_profile;
	String vEmail;
	/**
	 * Set in onDestroy and read in onPostExecute, which both run on the main thread.
	 */
	boolean destroyed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_business_profile);

		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setIcon(R.drawable.mayifindsmallimage);
		getActionBar().setTitle(
				Html.fromHtml("<font color='#FFFFFF'>My Business Profile</font>"));
		getActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.actionbar_normal_bg1));

		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			vendor_id_ = extras.getString("vendor_id");
		}

		main_profile = (LinearLayout) findViewById(R.id.profile_layout);
		vendorName = (TextView) findViewById(R.id.vendorName);
		mobile = (TextView) findViewById(R.id.mobile);
		address = (TextView) findViewById(R.id.address);
		desc = (TextView) findViewById(R.id.desc);
		deal_offer = (TextView) findViewById(R.id.deal_offer);
		tvEmail = (TextView) findViewById(R.id.tvEmail);
		txTelephone = (TextView) findViewById(R.id.txTelephone);
		tvSubCat = (TextView) findViewById(R.id.tvSubCat);
		tvLocality = (TextView) findViewById(R.id.tvLocality);
		tvCity = (TextView) findViewById(R.id.tvCity);
		tvOffer = (TextView) findViewById(R.id.tvOffer);
		tvRegDate = (TextView) findViewById(R.id.tvRegDate);

		// onResume also starts a fetch, so on first launch two requests run and two progress
		// dialogs are opened.
		new CallAPI().execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.edit_profile, menu);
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

		case R.id.action_edit_profile:

			Intent editProfile_intent = new Intent(MyProfileActivity.this,
					EditMyProfileActivity.class);
			editProfile_intent.putExtra("vendor_id", vendor_id_);
			// vEmail stays null until a reply has been parsed, so editing before the first load
			// passes a null email.
			editProfile_intent.putExtra("vendor_email", vEmail);
			startActivity(editProfile_intent);
			result = true;
			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	@Override
	protected void onDestroy() {
		destroyed = true;
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		System.out.println("onResume called in MyProfileActivity");
		new CallAPI().execute();
	}

	private class CallAPI extends AsyncTask<String, String, JSONObject> {

		ProgressDialog dialog;
		JSONParser jsonParser = new JSONParser();

		@SuppressWarnings("deprecation")
		@Override
		protected void onPreExecute() {

			dialog = ProgressDialog.show(MyProfileActivity.this, "Loading",
					"Please wait...");
			dialog.show();
		}

		@Override
		protected JSONObject doInBackground(String... arg) {

			JSONObject json = null;

			try {

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// The type parameter and the HTTP method are both "GET".
				params.add(new BasicNameValuePair("id", vendor_id_));
				params.add(new BasicNameValuePair("type", "GET"));

				System.out.println("params===" + params);

				json = jsonParser.makeHttpRequest(
						AppConstant.show_vendor_details, "GET", params);

				System.out.println("VendorDeatils==" + json);

			} catch (Exception e) {
				System.out.println(e);
			}

			return json;
		}

		@Override
		protected void onPostExecute(JSONObject json) {

			// A screen destroyed before the reply has lost its window, so nothing is dismissed or
			// shown.
			if (destroyed) {
				return;
			}
			if (dialog != null) {
				dialog.dismiss();
			}

			if (json != null) {

				try {

					// The layout is made visible before parsing. If a key is missing, it stays
					// visible showing its previous text, and the error is shown.
					main_profile.setVisibility(View.VISIBLE);

					// The value is discarded, but getString throws when "message" is absent. That
					// aborts everything below, so nothing is cached or filled in.
					json.getString("message");
					// Each getString throws on a missing key, so nothing is cached or displayed
					// unless all twelve keys are present. vEmail is assigned before the later keys
					// are read, so it can change even when parsing fails further down.
					String vName = json.getString("firmname");
					vEmail = json.getString("email");
					String vTelephone = json.getString("telephone");
					String vMobile = json.getString("mobile");
					String vAddress = json.getString("address");
					String vLocality = json.getString("locality");
					String vCity = json.getString("city");
					String vCategory = json.getString("cat_name");
					String vSubCategory = json.getString("subcat_name");
					String vDealoffer = json.getString("dealswith");
					String vOffer = json.getString("offer");
					String vRegDate = json.getString("registerdate");

					// Only name, telephone, mobile, address, locality, offer and deal offer are
					// cached. City, category, subcategory and registration date are shown but not
					// cached.
					AppConstant.saveDataWithKeyAndValue(
							MyProfileActivity.this,
							"vendor_name", vName);
					AppConstant
							.saveDataWithKeyAndValue(
									MyProfileActivity.this,
									"vendor_telephone",
									vTelephone);
					AppConstant.saveDataWithKeyAndValue(
							MyProfileActivity.this,
							"vendor_mobileNo", vMobile);
					AppConstant.saveDataWithKeyAndValue(
							MyProfileActivity.this,
							"vendor_address", vAddress);
					AppConstant.saveDataWithKeyAndValue(
							MyProfileActivity.this,
							"vendor_locality", vLocality);
					AppConstant.saveDataWithKeyAndValue(
							MyProfileActivity.this,
							"vendor_offer", vOffer);
					AppConstant.saveDataWithKeyAndValue(
							MyProfileActivity.this,
							"vendor_dealoffer", vDealoffer);

					vendorName.setText(vName);
					mobile.setText(vMobile);
					address.setText(vAddress);
					// The desc view shows the category name.
					desc.setText(vCategory);
					deal_offer.setText(vDealoffer);
					tvEmail.setText(vEmail);
					txTelephone.setText(vTelephone);
					tvSubCat.setText(vSubCategory);
					tvLocality.setText(vLocality);
					tvCity.setText(vCity);
					tvOffer.setText(vOffer);
					tvRegDate.setText(vRegDate);

				} catch (Exception e) {
					System.out.println(e);
					AppConstant.showAlertDialog(MyProfileActivity.this, "Error",
							"Try again...");
				}

			} else {

				// With no reply the whole profile section is hidden, not left with stale text.
				main_profile.setVisibility(View.GONE);

				AppConstant.showAlertDialog(MyProfileActivity.this, "Error",
						"Try again...");
			}
		}

	}
}
