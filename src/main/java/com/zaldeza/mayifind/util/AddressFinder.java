/*
 * Looks up a street address for a latitude and longitude off the UI thread. The constructor stores
 * the context, coordinates and delegate. doInBackground asks Geocoder for at most one match, and
 * onPostExecute passes the resulting List<Address> to the delegate on the UI thread. If the lookup
 * throws, the delegate receives null.
 */
package com.zaldeza.mayifind.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import java.util.List;
import java.util.Locale;

public class AddressFinder extends AsyncTask<String, String, Object> {
	public interface AddressTaskDelegate{
		void onTaskFisnishGettingData(Object result);
	}
	private AddressTaskDelegate delegate;

	Context context;

	double latitude;

	double longitude;

	public AddressFinder(Context context,AddressTaskDelegate delegate, double latitude, double longitude) {
		this.context = context;
		this.latitude = latitude;
		this.longitude = longitude;
		this.delegate = delegate;
	}

	protected void onPreExecute() {
	}

	@Override
	protected Object doInBackground(String... args) {

		List<Address> addresses=null;
		Geocoder gcd = new Geocoder(context, Locale.getDefault());
		try {
			addresses = gcd.getFromLocation(latitude, longitude, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return addresses;
	}

	protected void onPostExecute(Object mainCategoryList) {
		if(delegate != null){
			delegate.onTaskFisnishGettingData(mainCategoryList);
		}
	}

}
