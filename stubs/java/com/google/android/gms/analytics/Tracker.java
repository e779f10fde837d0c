/*
 * Stand-in for the Play services analytics Tracker: holds its tracking id and sends nothing.
 */
package com.google.android.gms.analytics;

public class Tracker {

	public final String trackingId;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}
}
