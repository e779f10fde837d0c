/*
 * Stands in for Geocoder under Robolectric. knows records a single Address, and getFromLocation
 * returns it only when both latitude and longitude are within 0.01 degree, else an empty list.
 */
package com.zaldeza.mayifind;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The host's geocoder: knows one place, found within a hundredth of a degree of its point. */
@Implements(Geocoder.class)
public class HostGeocoder {

	/**
	 * Static, so it is shared across tests; knows replaces it and nothing here clears it.
	 */
	static Address place;

	static void knows(double latitude, double longitude, String city, String country) {
		place = new Address(Locale.getDefault());
		place.setLatitude(latitude);
		place.setLongitude(longitude);
		place.setLocality(city);
		place.setCountryName(country);
	}

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
		List<Address> found = new ArrayList<Address>();
		// maxResults is ignored and at most one address comes back. 18.525 matches 18.52, but
		// 18.54 does not.
		if (place != null && Math.abs(place.getLatitude() - latitude) < 0.01
				&& Math.abs(place.getLongitude() - longitude) < 0.01) {
			found.add(place);
		}
		return found;
	}

	@Implementation
	protected static boolean isPresent() {
		return true;
	}
}
