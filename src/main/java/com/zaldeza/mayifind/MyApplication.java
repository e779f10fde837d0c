package com.zaldeza.mayifind;

import android.database.sqlite.SQLiteDatabase;

import com.zaldeza.mayifind.google.analytics.AnalyticsHelper;

/**
 * The application: opens the app's local tables for DBObject and DBObject2 and keeps the city and
 * country found on the home screen, null until found.
 */
public class MyApplication extends AnalyticsHelper {

	private String city;
	private String country;

	@Override
	public void onCreate() {
		super.onCreate();
		SQLiteDatabase database = openOrCreateDatabase("MayIFindLocal", MODE_PRIVATE, null);
		DBObject.getObject().setDBObject(database);
		DBObject2.getObject().setDBObject2(database);
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}
}
