/*
 * Shows the same vendor details as a pager page. The arguments supply catId and title, and the
 * content stays hidden until CallCatDetailsAPI has fetched the record by catId. onPostExecute then
 * fills the title, address, mobile, email, website and speciality, hides each empty row, and
 * rebuilds arrayList from the comma-separated mobile field. The call button opens showMobileList,
 * which lists arrayList and dials the tapped number.
 */
package com.zaldeza.mayifind.detailinfo;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldeza.mayifind.AppConstant;
import com.zaldeza.mayifind.JSONParser;
import com.zaldeza.mayifind.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class InformationFragment extends Fragment {
	Button btnEnquiry;
	/**
	 * Only catId and title are assigned in this class.
	 */
	String catId, title, latitude, longitude;
	Button call, btnRating;
	TextView tvTitle, txtAddress, txtMobile, txtURL, txtEmail, txtdescription;
	ImageView ratingPoint;
	TextView ratingCount;
	String name_;
	/**
	 * Replaced, not cleared, on each parsed response; it is empty until then.
	 */
	ArrayList<String> arrayList = new ArrayList<String>();
	LinearLayout mainlayout;
	LinearLayout EmailLayout, MobLayout, urlLayout;
	View view;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.detail_information_layout,
				container, false);
		// Expects the bundle that KKTabsPagerAdapter.getItem sets; a missing key yields null, and
		// a null catId is sent as the id.
		Bundle bundle = this.getArguments();
		catId = bundle.getString("catId_");
		title = bundle.getString("catTitle_");
		System.out.println("catId=======================>" + catId);
		tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
		txtAddress = (TextView) rootView.findViewById(R.id.txtAddress);
		txtMobile = (TextView) rootView.findViewById(R.id.txtMobile);
		txtEmail = (TextView) rootView.findViewById(R.id.txtEmail);
		txtURL = (TextView) rootView.findViewById(R.id.txtURL);
		txtdescription = (TextView) rootView.findViewById(R.id.txtdescription);
		urlLayout=(LinearLayout)rootView.findViewById(R.id.urlLayout);
		EmailLayout = (LinearLayout) rootView.findViewById(R.id.EmailLayout);
		MobLayout = (LinearLayout) rootView.findViewById(R.id.MobLayout);
		mainlayout = (LinearLayout) rootView.findViewById(R.id.mainlayout);
		// Hidden until a response with data arrives.
		mainlayout.setVisibility(View.GONE);
		call = (Button) rootView.findViewById(R.id.call);
		call.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showMobileList();

			}
		});
		view = rootView.findViewById(R.id.view);

		// A fetch starts every time the view is created, so a page whose view is rebuilt asks the
		// server again.
		new CallCatDetailsAPI().execute();
		return rootView;
	}

	/**
	 * Offers the numbers split from the mobile field. The list stays empty until a response has
	 * been parsed.
	 */
	public void showMobileList() {
		// The hosting activity supplies the context for the dialog, the adapter and the call
		// intent.
		final Dialog list_dialog = new Dialog(getActivity());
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
				getActivity(), R.layout.call_dialog_listitem,
				R.id.mobileNumber, arrayList);
		list.setAdapter(arrayAdapter);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				// The tapped item's text goes into the tel: URI unchanged; for example, item "222"
				// dials "tel:222".
				String mobilePhone = list.getItemAtPosition(position)
						.toString();
				System.out.println("mobilePhone=====********" + mobilePhone);
				// ACTION_CALL places the call directly instead of opening the dialer, which needs
				// the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:" + mobilePhone));
				getActivity().startActivity(intent);
				list_dialog.dismiss();
			}
		});
		list_dialog.show();

	}

	private class CallCatDetailsAPI extends
			AsyncTask<String, String, JSONObject> {
		ProgressDialog dialog;
		JSONParser jsonParser = new JSONParser();

		@Override
		protected void onPreExecute() {
			// Keeps the page covered until a reply arrives.
			dialog = ProgressDialog.show(getActivity(), "", "Please wait...");
			dialog.show();
		}

		@Override
		protected JSONObject doInBackground(String... args) {
			List<NameValuePair> params;
			JSONObject json = null;
			// Any failure is printed and becomes null. onPostExecute then keeps the content hidden
			// and shows no alert.
			try {
				params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("type", "GET"));
				params.add(new BasicNameValuePair("id", catId));
				// Sends type=GET and id=catId as parameters to the vendor details endpoint.
				json = jsonParser.makeHttpRequest(
						AppConstant.show_vendor_details, "GET", params);
				System.out.println("DetailJSON==========" + json);

			} catch (Exception e) {
				System.out.println(e);
			}
			return json;
		}

		@Override
		protected void onPostExecute(JSONObject json) {

			// A page that left its activity before the reply has no window to update.
			if (!isAdded()) {
				return;
			}
			dialog.dismiss();
			try {

				if (json != null) {
					mainlayout.setVisibility(View.VISIBLE);
					// A missing key makes getString throw. The catch then stops the filling with
					// some fields already set, and shows the error.
					name_ = json.getString("firmname");
					String address_ = json.getString("address");
					String phoneNo_ = json.getString("telephone");
					String mobNo_ = json.getString("mobile");
					String website_ = json.getString("website");
					String speciality_ = json.getString("speciality");
					final String email_ = json.getString("email");
					System.out.println("firmname================>" + name_);
					System.out.println("phoneNo_================>" + phoneNo_);
					System.out.println("speciality_================>"	+ speciality_);
					// On this page the title row shows the firm name from the response.
					tvTitle.setText(name_);
					txtAddress.setText(address_);
					// An empty string hides its row; here the mobile row.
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
					// An empty speciality hides view; otherwise the text is set and view is shown.
					if (speciality_.equalsIgnoreCase("")) {
						view.setVisibility(View.GONE);
					} else {
						txtdescription.setText(speciality_);
						view.setVisibility(View.VISIBLE);
					}
					// For example, "111,222" gives ["111", "222"], while an empty field gives one
					// empty item, because "".split(",") returns [""].
					arrayList = new ArrayList<String>();
					String[] stringParts = mobNo_.split(",");
					for (int j = 0; j < stringParts.length; j++)
						arrayList.add(stringParts[j]);

				}

			} catch (Exception e) {
				System.out.println(e);
				// Shown for any exception during filling, with the hosting activity as context.
				AppConstant.showAlertDialog(getActivity(), "Error", "Try again...");
			}

		}

	}

}
