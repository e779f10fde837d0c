package com.zaldeza.Pushnotification;

import android.content.Context;

import com.zaldeza.mayifind.AppConstant;
import com.zaldeza.mayifind.JSONParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public final class ServerUtilities {

	/**
	 * Tells the web service that the device with this registration id no longer takes pushes.
	 */
	public static void unregister(Context context, String regId) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("device_id", regId));
		try {
			System.out.println("unregister json==" + new JSONParser().makeHttpRequest(AppConstant.vendor_logout, "POST", params));
		} catch (Exception e) {
			System.out.println(e);
		}
	}
}
