package com.zaldeza.mayifind.detailinfo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Route page of the details pager: shows the place it is given as latitude and longitude.
 */
public class ViewRouteFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		TextView place = new TextView(getActivity());
		place.setText(bundle.getString("latitude_") + ", " + bundle.getString("longitude_"));
		return place;
	}
}
