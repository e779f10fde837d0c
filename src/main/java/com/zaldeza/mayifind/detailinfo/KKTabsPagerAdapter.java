/*
 * Supplies the two pages of a detail pager. getItem builds a new fragment for index 0
 * (InformationFragment) or index 1 (ViewRouteFragment), and both receive the same bundle of id,
 * title and coordinates given to the constructor. Each fragment is stored in mPageReferenceMap
 * under its index. getCount returns 2, so the pager asks only for indexes 0 and 1.
 */
package com.zaldeza.mayifind.detailinfo;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.HashMap;
import java.util.Map;

public class KKTabsPagerAdapter extends FragmentPagerAdapter {
	@SuppressLint("UseSparseArrays")
	private Map<Integer,Fragment> mPageReferenceMap = new HashMap<Integer, Fragment>();
	String catId, latitude, longitude, catTitle;
	public KKTabsPagerAdapter(FragmentManager fm, String catId, String catTitle, String latitude, String longitude) {
		super(fm);
		this.catId = catId;
		this.catTitle = catTitle;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public Fragment getItem(int index) {
		Fragment fragment = null;
		// These keys must match the ones the pages read; InformationFragment reads "catId_" and
		// "catTitle_".
		Bundle bundle = new Bundle(); 
		bundle.putString("catId_", catId);
		bundle.putString("catTitle_", catTitle);
		bundle.putString("latitude_", latitude);
		bundle.putString("longitude_", longitude);
		 switch (index) {
	        case 0:
	        	fragment = new InformationFragment();
	        	fragment.setArguments(bundle);
	        	// Overwrites any earlier entry for the same index, so the map holds the latest
	        	// fragment built for each page.
	        	mPageReferenceMap.put(index, fragment);
	            break;
	        case 1:
	        	fragment = new ViewRouteFragment();
	        	fragment.setArguments(bundle);
	        	mPageReferenceMap.put(index, fragment);
	            break;
	     }
		 return fragment;
	}

	
	@Override
	public int getCount() {
		return 2;
	}
}
