/*
 * Builds every web-service address once, when the class is initialized, by joining a base with a
 * path. It also offers two helpers: a one-button alert, and string storage in a private
 * preferences file named "mayIfind". Other screens read and write login flags, ids and names
 * through getDataFromKey and saveDataWithKeyAndValue, so both must use the same file name for
 * values to round-trip.
 */
package com.zaldeza.mayifind;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

public class AppConstant {
	
	
	public static int  DAYS_UNTIL_PROMPT_UPGRADEAPP = 1;
	
	/**
	 * The web service base, read from the "mayifind.server" setting so that a run can point the
	 * app at another server; production is the default.
	 */
	public static String serverBase = System.getProperty("mayifind.server", "https://www.shopfinder.example/");
	/**
	 * Static initializers run in textual order, so serverBase is already set here, and reassigning
	 * serverBase later does not rebuild any of these addresses. A base of "X/" gives
	 * "X/webservices/" here and "X/webservices/searchapp.php" for searchUrl.
	 */
	public  static String serverUrl= serverBase+"webservices/";
	public static String  searchUrl = serverUrl+"searchapp.php";
	public static String  city_url = serverUrl+"city.php";
	public static String  category_url = serverUrl+"businesscategory.php";
	public static String  requirement_test = serverUrl+"postRequirement_new.php";
	public static String  requirement_url = serverUrl+"postRequirement.php";
	public static String  post_details = serverUrl+"postDetail.php";
	public static String  close_post = serverUrl+"changeStatus.php";
	public static String  view_post_for_vendor = serverUrl+"vendor_posts.php";
	public static String  reg_business_url = serverUrl+"registration_test.php";
	public static String  vendor_login = serverUrl+"vendor_login_new.php";
	public static String  vendor_logout = serverUrl+"delete_device_user.php";
	public static String  show_vendor_details = serverUrl+"vendordetails.php";
	/**
	 * Showing and updating vendor details use the same script, and user_chat and vendor_user_chat
	 * also share one.
	 */
	public static String  update_vendor_details = serverUrl+"vendordetails.php";
	public static String  get_coupon = serverUrl+"couponsms.php";
	public static String  user_chat = serverUrl+"vendor_user_chat.php";
	public static String  reg_activation_url = serverUrl+"activation.php";
	public static String  vendor_user_chat = serverUrl+"vendor_user_chat.php";
	public static String  user_registration = serverUrl+"usersignup.php";
	public static String  userPing = serverUrl+"userping.php";
	public static String  vendor_user_ping = serverUrl+"vendor_user_ping.php";
	//Live chat
	public static String version_url = serverBase+"mobilechat/webservice/version.php";
	/**
	 * The chat addresses sit under "mobilechat/webservice/" directly on serverBase, not under
	 * serverUrl.
	 */
	public static String save_user_data = serverBase+"mobilechat/webservice/save_users_data.php";
	public static String live_chat= serverBase+"mobilechat/webservice/chat.php";
	// To show alert dialog with one OK button
	public static void showAlertDialog(Context context, String title,
						   String message) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		// The listener does nothing, but pressing the button still dismisses the dialog.
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				return;
			}
		});
		alertDialog.show();
	}


	// To save data in shared preference file
	public static void saveDataWithKeyAndValue(Context context, String key, String value) {
		SharedPreferences.Editor prefsPrivateEditor = context.getSharedPreferences("mayIfind", Context.MODE_PRIVATE).edit();
		prefsPrivateEditor.putString(key, value);
		// commit writes the value before returning, so a read made right after sees it.
		prefsPrivateEditor.commit();
	}


	//To get data in shared prefrenece file
	public static String getDataFromKey(Context context, String key) {
		android.content.SharedPreferences prefsPrivate = context.getSharedPreferences("mayIfind", Context.MODE_PRIVATE);
		// A key that was never saved comes back as null, so callers must null-check before
		// comparing.
		String restoredText = prefsPrivate.getString(key, null);
		return restoredText;
	}
	
	
	}
