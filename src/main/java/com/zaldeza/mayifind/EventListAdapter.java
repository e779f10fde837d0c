/*
 * Binds a list of JSON listing objects to list rows showing title, type, phone, address and an
 * image. Each row may offer a chat button (when is_chat is "1") and a coupon button (when cstatus
 * is "Active" and expdate is "Yes"). A chat tap checks the stored login flags, then either opens
 * the chat screen and records a ping through DBObject2, or opens the login screen. A coupon tap
 * opens a form dialog, and valid input starts CallAPI, which posts the form and shows a success or
 * failure alert. The form values, vendorId and coupon_dialog are adapter fields shared by the row
 * listeners, CallAPI and both alert methods, so each tap overwrites what the previous one set.
 */
package com.zaldeza.mayifind;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldeza.mayifind.listingchat.ListingChatActivity;
import com.zaldeza.mayifind.userpost.UserLoginActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class EventListAdapter extends BaseAdapter {
	/**
	 * Set once in the constructor, so getCount keeps reporting the original length even if
	 * dataList later grows or shrinks.
	 */
	int size = 0;
	DBObject2 dbObject2_ = null;
	String vendorId;
	/**
	 * Holds only the most recently opened coupon form; both alert methods dismiss whatever this
	 * field points to when their OK button is pressed.
	 */
	Dialog coupon_dialog;

	ArrayList<JSONObject> dataList;

	private Context mContext;

	public EventListAdapter(Context c, ArrayList<JSONObject> dataList) {
		mContext = c;
		this.dataList = dataList;
		System.out.println("jsonArray===" + dataList);
		size = dataList.size();
	}

	@Override
	public int getCount() {
		return size;
	}

	@Override
	public Object getItem(int position) {
		Object info;

		try {
			info = dataList.get(position);
		} catch (Exception e) {
			info = null;
			e.printStackTrace();
		}

		return info;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	String isUserLogin,isLogin;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh row is inflated on every call and convertView is ignored, so every row starts
		// from the layout's default visibilities.
		View grid = inflater.inflate(R.layout.detail_listview_items_layout, null);

		final ImageButton btnCoupon = (ImageButton) grid
				.findViewById(R.id.btnCoupon);
		final TextView textView = (TextView) grid.findViewById(R.id.tvTitle);
		final TextView txtphn = (TextView) grid.findViewById(R.id.txtphn);
		final TextView txtAddress = (TextView) grid.findViewById(R.id.txtAddress);
		final TextView txtType = (TextView) grid.findViewById(R.id.txtType);
		final ImageView imageView = (ImageView) grid.findViewById(R.id.imvImage);
		final ImageView btnListchat = (ImageView) grid.findViewById(R.id.btnChatWithRelatedVendor);
		dbObject2_=DBObject2.getObject();
		try {
			// Any missing key makes getString throw, which jumps to the catch at the end of the
			// method. The row is then returned only partly filled, and the listeners after the
			// failing key are never attached.
			final JSONObject oneObject = dataList.get(position);
			final String vendor_name = oneObject.getString("title");
			final String vendor_id = oneObject.getString("id");
			final String status = oneObject.getString("cstatus");
			final String expDate = oneObject.getString("expdate");
			
			System.out.println("status::::"+status);
			System.out.println("expDate::::"+expDate);
			System.out.println("vendor_name::::"+vendor_name);
			System.out.println("vendor_id::::"+vendor_id);
			// Get the thumbnail image path
			String catImgUrl = oneObject.getString("image");
			System.out.println("ImageURL=="+catImgUrl);
			String details_type=oneObject.getString("type");
			String details_phone=oneObject.getString("phone");
			String details_add=oneObject.getString("address");
			String is_chat=oneObject.getString("is_chat");
			// Compared case-insensitively, so "1" shows the chat button and any other value, such
			// as "0" or "true", hides it.
			if(is_chat.equalsIgnoreCase("1"))
			{
				btnListchat.setVisibility(View.VISIBLE);
			}
			else
			{
				btnListchat.setVisibility(View.GONE);
			}
			// The image is scaled to 120 by 145 pixels and centre-cropped, and the noimg drawable
			// is shown until the download finishes.
			Picasso.with(mContext)
			.load(catImgUrl)
			.resize(120, 145)
			.centerCrop()
			.placeholder(R.drawable.noimg)
			.into(imageView);
			textView.setText(vendor_name);
			txtType.setText(details_type);
			txtphn.setText(details_phone);
			txtAddress.setText(details_add);
			
			btnListchat.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v) 
				{
					 
					// Both flags are read on each tap rather than when the row is drawn, so a
					// login made after the list appeared is taken into account. Either flag equal
					// to "yes" is enough.
					isUserLogin = AppConstant.getDataFromKey(mContext,
							 "isUserlogin");
					 isLogin = AppConstant.getDataFromKey(mContext,
							 "islogin");
	                    if ((isUserLogin != null && isUserLogin.equals("yes"))  || (isLogin != null && isLogin.equals("yes")))
						{
	                    	String user_id = AppConstant.getDataFromKey(mContext, "userId");
	                    	String user_name = AppConstant.getDataFromKey(mContext, "user_name");
							Intent chat= new Intent(mContext, ListingChatActivity.class);
							chat.putExtra("vendor_name",vendor_name);
							chat.putExtra("vendor_id",vendor_id);
							mContext.startActivity(chat);
							// The ping is recorded with the literal status "1" after the chat
							// screen has been started.
							dbObject2_.addMyuserPingList(user_id, vendor_id, vendor_name, user_name, "1");
							
						}
						else
						{
							Intent _login= new Intent(mContext, UserLoginActivity.class);
							mContext.startActivity(_login);
						}

				}
			});
			// Show OR Hide the Coupon button
			if(status.equalsIgnoreCase("Active") && expDate.equalsIgnoreCase("Yes")){
				btnCoupon
				.setVisibility(View.VISIBLE);
						btnCoupon.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								try {
									// The id is copied into the shared field at tap time because
									// CallAPI reads vendorId, not the row's JSON. The post
									// therefore always carries the id of the last coupon button
									// tapped.
									vendorId = oneObject.getString("id");
									System.out
											.println("vendorid:::::"
													+ vendorId);
								} catch (JSONException e) {

									e.printStackTrace();
								}
								// A new dialog is built on every tap, replacing the reference held
								// in coupon_dialog.
								coupon_dialog = new Dialog(mContext);
								coupon_dialog
										.requestWindowFeature(Window.FEATURE_NO_TITLE);
								coupon_dialog
										.setContentView(R.layout.get_coupon_layout);
								TextView tvCategoryName = (TextView) coupon_dialog
										.findViewById(R.id.tvCategoryName);
								final EditText etName = (EditText) coupon_dialog
										.findViewById(R.id.etName);
								final EditText etMail = (EditText) coupon_dialog
										.findViewById(R.id.etMail);
								final EditText etMobile = (EditText) coupon_dialog
										.findViewById(R.id.etMobile);

								tvCategoryName.setText(vendor_name);
								Button btnOk = (Button) coupon_dialog
										.findViewById(R.id.btnOk);
								Button btnCancel = (Button) coupon_dialog
										.findViewById(R.id.btnCancel);
								btnOk.setOnClickListener(new OnClickListener() {
									public void onClick(View v) {
										// Stored in adapter fields because CallAPI's background
										// thread reads them directly instead of taking them as
										// task arguments.
										Vname = etName.getText().toString();
										emailId = etMail.getText().toString();
										mobile = etMobile.getText().toString();
										// Checks run in order, and only the first failure is
										// reported. For example, an empty name together with a bad
										// email shows only "Please enter name".
										if (Vname.length() == 0) {
											Toast.makeText(mContext,
													"Please enter name",

													Toast.LENGTH_SHORT)
													.show();
										} else if (emailId.length() == 0) {
											Toast.makeText(mContext,
													"Please enter email id",

													Toast.LENGTH_SHORT)
													.show();
										} else if (isEmailValid(emailId) == false) {
											Toast.makeText(
													mContext,
													"Invalid email id\nPlease enter a valid email",

													Toast.LENGTH_SHORT)
													.show();
										} else if (mobile.length() == 0) {
											Toast.makeText(mContext,
													"Please enter mobile no.",

													Toast.LENGTH_SHORT)
													.show();
										} else if (isValidMobile(mobile) == false) {
											Toast.makeText(
													mContext,
													"Invalid mobile no.\nPlease enter a valid no.",

													Toast.LENGTH_SHORT)
													.show();
										} else {
											// A new task is created for each valid tap, because an
											// AsyncTask instance can be executed only once.
											new CallAPI().execute();
										}
									}

								});
								btnCancel
										.setOnClickListener(new OnClickListener() {

											public void onClick(View v) {
												coupon_dialog.dismiss();

											}
										});
								coupon_dialog.show();
							}
						});
				}
				else
				{
					 btnCoupon.setVisibility(View.GONE);
				}
		} catch (JSONException e) {

			e.printStackTrace();
		}

		return grid;
	}

	String Vname, emailId, mobile;


	/**
	 * Posts name, email, mobileno and id to the coupon endpoint. doInBackground returns null if
	 * the request throws, and the failure alert is shown.
	 */
	private class CallAPI extends AsyncTask<String, String, JSONObject> {
		ProgressDialog dialog1;
		JSONParser jsonParser = new JSONParser();

		@Override
		protected void onPreExecute() {
			dialog1 = ProgressDialog.show(mContext, "", "Please wait...");
			dialog1.show();
		}

		protected JSONObject doInBackground(String... args) {
			JSONObject json = null;
			try {

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("name", Vname));
				params.add(new BasicNameValuePair("email", emailId));
				params.add(new BasicNameValuePair("mobileno", mobile));
				params.add(new BasicNameValuePair("id", vendorId));
				System.out.println("params===" + params);
				// If this call throws, the exception is printed and json stays null, which
				// onPostExecute treats as a failure.
				json = jsonParser.makeHttpRequest(AppConstant.get_coupon,
						"POST", params);
				System.out.println("Couponjson==" + json);
			} catch (Exception e1) {

				System.out.println(e1);
			}

			return json;
		}

		protected void onPostExecute(JSONObject json) {
			if (dialog1 != null) {
				dialog1.dismiss();
			}

			// On a null response the progress dialog is dismissed and the failure alert is shown.
			if (json != null) {
				try {
					String msg = json.getString("message");
					System.out.println("msg==" + msg);
					// A "message" of "Success" in any case gives the success alert, and any other
					// text gives the failure alert. A missing "message" key throws, is printed,
					// and no alert appears, so the form stays open.
					if (msg.equalsIgnoreCase("Success")) {
						{
							showAlertDialog(mContext, "Success!",
									"Very soon you will get a SMS with coupon code");

						}
					} else {

						showAlertDialog2(mContext, "Fail!",
								"Please try again later");
					}
				} catch (Exception e1) {

					System.out.println(e1);
				}

			} else {
				showAlertDialog2(mContext, "Fail!", "Please try again later");
			}

		}
	}

	public static boolean isValidMobile(String phone) {
		boolean check = false;
		// Only the length is checked: exactly 10 characters passes whatever they are, so "98765
		// 4321" passes and "987654321" (nine digits) fails.
		if (phone.length() < 10 || phone.length() > 10) {

			check = false;
		} else {
			check = true;
		}
		return check;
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
	 * Shows the success-icon alert. Its OK button also closes the coupon form, so the form stays
	 * visible behind the alert until the user acknowledges it.
	 */
	public void showAlertDialog(Context context, String title, String message) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		// Setting Dialog Title
		alertDialog.setTitle(title);

		// Setting Dialog Message
		alertDialog.setMessage(message);

		alertDialog.setIcon(R.drawable.success); // show green icon
		// Setting OK Button

		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				coupon_dialog.dismiss();
			}
		});

		// Showing Alert Message
		alertDialog.show();
	}

	/**
	 * Same as showAlertDialog but with the warning icon. Pressing OK closes the coupon form as
	 * well, so a retry means tapping the coupon button and filling the form again.
	 */
	public void showAlertDialog2(Context context, String title, String message) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		// Setting Dialog Title
		alertDialog.setTitle(title);

		// Setting Dialog Message
		alertDialog.setMessage(message);

		alertDialog.setIcon(R.drawable.warning);
		// Setting OK Button

		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				coupon_dialog.dismiss();
			}
		});

		// Showing Alert Message
		alertDialog.show();
	}

}
