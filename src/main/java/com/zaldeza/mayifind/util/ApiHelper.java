/*
 * Runs a web service call on a background thread, choosing the call by the type string. Only
 * "registerDevice" does anything: it posts stored user details, the app version and device
 * identifiers to save_user_data. The parsed JSON reply is passed to the delegate on the UI thread.
 * Any other type, or any exception, gives the delegate null.
 */
package com.zaldeza.mayifind.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;

import com.zaldeza.mayifind.AppConstant;
import com.zaldeza.mayifind.JSONParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ApiHelper extends AsyncTask<String, String, Object> {

	public interface TaskDelegate {
		void onTaskFisnishGettingData(Object result);
	}

	private TaskDelegate delegate;

	JSONParser jsonParser = new JSONParser();
	ProgressDialog dialog = null;
	Context context;
	String type;

	public ApiHelper(String type, Context context, TaskDelegate delegate) {
		this.context = context;
		this.type = type;
		this.delegate = delegate;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected Object doInBackground(String... args) {
		JSONObject jsonObject = null;
		try {

			if (type.equals("registerDevice")) {// register device info in web service

				System.out.println("called here@@@@@@@@@");

				// versionName is sent with a prefix, so "1.2" becomes "v 1.2". A missing package
				// throws, and the catch then returns null.
				String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;

				List<NameValuePair> params = new ArrayList<NameValuePair>();

				String userName = AppConstant.getDataFromKey(context, "user_name");
				// Name and UserID are added only when stored values exist, while login_id below is
				// added even if it is null.
				if (userName != null) {
					params.add(new BasicNameValuePair("Name", userName));
				}
				String UserID = AppConstant.getDataFromKey(context, "userId");
				if (UserID != null) {
					params.add(new BasicNameValuePair("UserID", UserID));
				}

				String login_id = AppConstant.getDataFromKey(context, "email");
				params.add(new BasicNameValuePair("DeviceType", "Android"));
				// The push registration id is read from saved app data under "registrationId".
				params.add(new BasicNameValuePair("DeviceId", AppConstant.getDataFromKey(context, "registrationId")));
				params.add(new BasicNameValuePair("status", "not available"));
				params.add(new BasicNameValuePair("app_version", "v " + version));
				params.add(new BasicNameValuePair("login_id", login_id));
				params.add(new BasicNameValuePair("android_id", getAndroidDeviceId(context)));

				System.out.println("params22222@@@@@@@===" + params);

				jsonObject = jsonParser.makeHttpRequest(AppConstant.save_user_data, "POST", params);
				System.out.println("jsonObject" + jsonObject);

			}
		} catch (Exception e) {
			System.out.println(e);
			jsonObject = null;
		}

		return jsonObject;
	}

	@Override
	protected void onPostExecute(Object mainCategoryList) {
		if (delegate != null) {
			delegate.onTaskFisnishGettingData(mainCategoryList);
		}
	}

	/**
	 * Returns the Settings.Secure ANDROID_ID string for the device, which is sent as android_id.
	 */
	public static String getAndroidDeviceId(Context mcontext) {

		String android_id = Settings.Secure.getString(mcontext.getContentResolver(), Settings.Secure.ANDROID_ID);
		return android_id;
	}

}
