/*
 * Stand-in for Google Analytics v3's GAServiceManager: keeps the dispatch period it is given.
 */
package com.google.analytics.tracking.android;

public class GAServiceManager {

	private static final GAServiceManager instance = new GAServiceManager();

	public int dispatchPeriodSeconds;

	public static GAServiceManager getInstance() {
		return instance;
	}

	public void setLocalDispatchPeriod(int dispatchPeriodInSeconds) {
		dispatchPeriodSeconds = dispatchPeriodInSeconds;
	}
}
