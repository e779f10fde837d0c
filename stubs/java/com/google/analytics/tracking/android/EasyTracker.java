/*
 * Stand-in for Google Analytics v3's EasyTracker (not served by any reachable registry). It keeps
 * the hits and the started activities it is given and sends nothing.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EasyTracker {

	private static EasyTracker instance;

	public final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
	public final List<Activity> startedActivities = new ArrayList<Activity>();

	public static synchronized EasyTracker getInstance(Context context) {
		if (instance == null) {
			instance = new EasyTracker();
		}
		return instance;
	}

	public void send(Map<String, String> hit) {
		hits.add(hit);
	}

	public void activityStart(Activity activity) {
		startedActivities.add(activity);
	}

	public void activityStop(Activity activity) {
		startedActivities.remove(activity);
	}
}
