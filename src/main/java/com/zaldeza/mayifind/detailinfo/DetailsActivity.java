/*
 * Shows one vendor's details. onCreate reads the vendor id, title and chat flag from the launching
 * intent, hides the content and starts CallCatDetailsAPI. That task fetches the vendor record over
 * HTTP off the main thread, then fills the text views, hides each row whose field is empty, and
 * rebuilds arrayList from the comma-separated mobile field. Both call buttons open showMobileList,
 * which lists arrayList in a dialog and dials the tapped number. The chat button opens the chat
 * screen when either login flag is "yes", and the user login screen otherwise.
 */
package com.zaldeza.mayifind.detailinfo;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldeza.mayifind.AppConstant;
import com.zaldeza.mayifind.DBObject2;
import com.zaldeza.mayifind.JSONParser;
import com.zaldeza.mayifind.R;
import com.zaldeza.mayifind.listingchat.ListingChatActivity;
import com.zaldeza.mayifind.userpost.UserLoginActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class DetailsActivity extends Activity {
	/**
	 * call2 stays hidden until a response arrives and is_chat is not "1"; call is wired up in
	 * every case.
	 */
	Button call, call2;
	TextView tvTitle, txtAddress, txtMobile, txtURL, txtEmail, txtdescription;
	ImageView ratingPoint;
	TextView ratingCount;
	/**
	 * Firm name from the last parsed response, used as the call dialog's title; null until then.
	 */
	String name_;
	/**
	 * Numbers offered in the call dialog. onPostExecute replaces this list with a new one rather
	 * than clearing it, so an adapter built earlier keeps pointing at the old list.
	 */
	ArrayList<String> arrayList = new ArrayList<String>();
	LinearLayout mainlayout;
	LinearLayout EmailLayout, MobLayout, bottomLayout, urlLayout;
	View view;
	String vendor_id;
	String vendor_name;
	/**
	 * A value of "1" in any case selects the bottom bar; anything else, null included, selects
	 * call2.
	 */
	String is_chat;
	Button pingChat;
	/**
	 * Assigned only in onCreate, so a login made while this screen stays open is not seen until
	 * the activity is created again.
	 */
	String isLogin, isUserLogin;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_information_layout);

		getActionBar().setIcon(R.drawable.mayifind);
		getActionBar().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor("#f7716e")));
		getActionBar().setDisplayHomeAsUpEnabled(true);

		isUserLogin = AppConstant.getDataFromKey(this, "isUserlogin");
		isLogin = AppConstant.getDataFromKey(this, "islogin");

		// Without extras, vendor_id stays null, the request is sent with a null id, and the action
		// bar title is not set.
		Bundle b = getIntent().getExtras();
		if(b != null){
			vendor_id = b.getString("Id");
			vendor_name = b.getString("Title");
			is_chat = b.getString("is_chat");
			System.out.println("vendor catid===========" + vendor_id);
			System.out.println("vendor is_chat===========" + is_chat);
			
			getActionBar().setTitle(vendor_name);
		}
		txtAddress = (TextView) findViewById(R.id.txtAddress);
		txtMobile = (TextView) findViewById(R.id.txtMobile);
		txtEmail = (TextView) findViewById(R.id.txtEmail);
		txtURL = (TextView) findViewById(R.id.txtURL);
		txtdescription = (TextView) findViewById(R.id.txtdescription);
		urlLayout = (LinearLayout) findViewById(R.id.urlLayout);
		EmailLayout = (LinearLayout) findViewById(R.id.EmailLayout);
		MobLayout = (LinearLayout) findViewById(R.id.MobLayout);
		mainlayout = (LinearLayout) findViewById(R.id.mainlayout);
		bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);
		// Both blocks stay hidden until onPostExecute has data, so the empty layout never shows.
		mainlayout.setVisibility(View.GONE);
		bottomLayout.setVisibility(View.GONE);
		view = findViewById(R.id.view);

		call2 = (Button) findViewById(R.id.call2);
		call2.setVisibility(View.GONE);
		call = (Button) findViewById(R.id.call);
		pingChat = (Button) findViewById(R.id.chat);
		// onPostExecute runs on the main thread after onCreate returns, so the listeners below are
		// always attached before any response is shown.
		new CallCatDetailsAPI().execute();
		call.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showMobileList();

			}
		});
		call2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showMobileList();

			}
		});
		
		pingChat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Each flag is null-checked before equals, so a missing value counts as logged out
				// and takes the login branch.
				if((isUserLogin!=null && isUserLogin.equals("yes")) 
						|| (isLogin!=null && isLogin.equals("yes"))){
					
					Intent go2chat = new Intent(DetailsActivity.this, ListingChatActivity.class);
					go2chat.putExtra("vendor_name", vendor_name);
					go2chat.putExtra("vendor_id", vendor_id);
					startActivity(go2chat);
					// startActivity only queues the launch, so this ping entry is still recorded
					// from this screen, using the stored user id and user name.
					DBObject2.getObject().addMyuserPingList(AppConstant.getDataFromKey(DetailsActivity.this, "userId"),
							vendor_id, vendor_name, AppConstant.getDataFromKey(DetailsActivity.this, "user_name"), "1");
				}else{
					Intent _login = new Intent(DetailsActivity.this, UserLoginActivity.class);
					startActivity(_login);
				}
				
			}
		});
	}

	/**
	 * Offers the numbers split from the vendor's mobile field. arrayList stays empty until
	 * CallCatDetailsAPI has parsed a response.
	 */
	public void showMobileList() {
		// A new dialog and adapter are built on each tap, so the dialog always shows whatever
		// arrayList holds at that moment.
		final Dialog list_dialog = new Dialog(this);
		list_dialog.setTitle(name_);
		list_dialog.setContentView(R.layout.call_dialog_listview);
		final ListView list = (ListView) list_dialog.findViewById(R.id.callList);

		Button btnCancel = (Button) list_dialog.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				list_dialog.dismiss();
			}
		});
		final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
				this, R.layout.call_dialog_listitem, R.id.mobileNumber,
				arrayList);
		list.setAdapter(arrayAdapter);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				// The item text goes into the tel: URI as is; for example, mobile "111,222" gives
				// the items "111" and "222", and tapping the second dials "tel:222".
				String mobilePhone = list.getItemAtPosition(position)
						.toString();
				System.out.println("mobilePhone=====********" + mobilePhone);
				// ACTION_CALL places the call directly instead of opening the dialer, which needs
				// the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:" + mobilePhone));
				startActivity(intent);
				list_dialog.dismiss();
			}
		});
		list_dialog.show();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home (up) button closes this screen; every other item is left to the superclass.
		boolean retValue = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			retValue = true;
			break;

		default:
			retValue = super.onOptionsItemSelected(item);
			break;
		}
		return retValue;
	}

	/**
	 * doInBackground runs on a worker thread; onPreExecute and onPostExecute run on the main
	 * thread, which is why only they touch views.
	 */
	private class CallCatDetailsAPI extends AsyncTask<String, String, JSONObject> {
		ProgressDialog dialog;
		JSONParser jsonParser = new JSONParser();

		@Override
		protected void onPreExecute() {
			// Blocks the screen until onPostExecute dismisses the dialog.
			dialog = ProgressDialog.show(DetailsActivity.this, "", "Loading...");
			dialog.show();
		}

		@Override
		protected JSONObject doInBackground(String... args) {
			List<NameValuePair> params;
			JSONObject json = null;
			// Any failure is printed and becomes a null result. onPostExecute then keeps the
			// content hidden and shows no alert.
			try {
				params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("type", "GET"));
				params.add(new BasicNameValuePair("id", vendor_id));
				// Sends type=GET and id=vendor_id as parameters to the vendor details endpoint.
				json = jsonParser.makeHttpRequest(AppConstant.show_vendor_details, "GET", params);
				System.out.println("DetailJSON==========" + json);
			} catch (Exception e) {
				System.out.println(e);
			}
			return json;
		}

		@Override
		protected void onPostExecute(JSONObject json) {

			// Dismissed before anything else, so the loading dialog closes whether or not data
			// arrived.
			dialog.dismiss();
			try {

				if (json != null) {
					mainlayout.setVisibility(View.VISIBLE);
					// For example, is_chat "1" shows the bottom bar and hides call2, while null or
					// "0" hides the bar and shows call2.
					if("1".equalsIgnoreCase(is_chat)){
						bottomLayout.setVisibility(View.VISIBLE);
						call2.setVisibility(View.GONE);
					}else{
						bottomLayout.setVisibility(View.GONE);
						call2.setVisibility(View.VISIBLE);
					}
					
					// getString throws when a key is absent. The catch below then ends the
					// filling, leaving earlier fields set and arrayList as it was, and shows the
					// error.
					name_ = json.getString("firmname");
					String address_ = json.getString("address");
					String phoneNo_ = json.getString("telephone");
					String mobNo_ = json.getString("mobile");
					String website_ = json.getString("website");
					String speciality_ = json.getString("speciality");
					final String email_ = json.getString("email");
					System.out.println("firmname================>" + name_);
					System.out.println("phoneNo_================>" + phoneNo_);
					System.out.println("speciality_================>"
							+ speciality_);
					txtAddress.setText(address_);
					// Each optional row follows the same rule: an empty string hides the row, and
					// any other value is shown.
					if (mobNo_.equals("")) {
						MobLayout.setVisibility(View.GONE);
					} else {
						MobLayout.setVisibility(View.VISIBLE);
						txtMobile.setText(mobNo_);
					}
					if (email_.equals("")) {
						EmailLayout.setVisibility(View.GONE);
					} else {
						EmailLayout.setVisibility(View.VISIBLE);
						txtEmail.setText(email_);
						// OR-ing in the underline flag keeps the paint flags the view already had.
						txtEmail.setPaintFlags(txtEmail.getPaintFlags()
								| Paint.UNDERLINE_TEXT_FLAG);
						// email_ is final so this listener can capture the address.
						txtEmail.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// A plain-text ACTION_SEND wrapped in a chooser lets the user pick
								// a mail app, with the address prefilled.
								Intent emailIntent = new Intent(
										android.content.Intent.ACTION_SEND);
								emailIntent.setType("text/plain");
								emailIntent.putExtra(
										android.content.Intent.EXTRA_EMAIL,
										new String[] { email_ });
								emailIntent.putExtra(
										android.content.Intent.EXTRA_SUBJECT,
										"Subject");
								emailIntent.putExtra(
										android.content.Intent.EXTRA_TEXT,
										"Body");
								startActivity(Intent.createChooser(emailIntent,
										"Send mail..."));

							}
						});

					}
					if (website_.equals("")) {
						urlLayout.setVisibility(View.GONE);
					} else {
						urlLayout.setVisibility(View.VISIBLE);
						txtURL.setText(website_);
					}
					if (speciality_.equalsIgnoreCase("")) {
						view.setVisibility(View.GONE);
					} else {
						txtdescription.setText(speciality_);
						view.setVisibility(View.VISIBLE);
					}
					// For example, "111,222" gives ["111", "222"]. An empty mobile field still
					// gives one empty item, because "".split(",") returns [""], even though
					// MobLayout is hidden.
					arrayList = new ArrayList<String>();
					String[] stringParts = mobNo_.split(",");
					for (int j = 0; j < stringParts.length; j++)
						arrayList.add(stringParts[j]);

				}

			} catch (Exception e) {
				System.out.println(e);
				// Shown for any exception during filling, including a missing key.
				AppConstant.showAlertDialog(DetailsActivity.this, "Error", "Try again...");
			}

		}

	}

}
