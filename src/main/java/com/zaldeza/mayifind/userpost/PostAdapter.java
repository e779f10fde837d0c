/*
 * Backs a list view with one row per DBObject.PostData entry, showing that entry's vendor name.
 * The constructor keeps the caller's list itself rather than a copy, so getCount, getItem and
 * getView read whatever the list holds when the view asks, and changes show after
 * notifyDataSetChanged.
 */
package com.zaldeza.mayifind.userpost;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldeza.mayifind.DBObject;
import com.zaldeza.mayifind.R;

import java.util.ArrayList;

public class PostAdapter extends BaseAdapter {

	private Context mcontext;
	LayoutInflater inflater;
	ArrayList<DBObject.PostData> myvendor_list_;

	public PostAdapter(Context context, ArrayList<DBObject.PostData> myvendor_list_) {

		mcontext = context;
		this.myvendor_list_ = myvendor_list_;
	}

	public int getCount() {
		return myvendor_list_.size();
	} 

	public Object getItem(int position) {
		// An out-of-range position is caught and logged, so null comes back instead of an
		// exception.
		Object oP_ = null;
		try {
			oP_ = myvendor_list_.get(position);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return oP_;

	}

	public long getItemId(int position) {
		// The position doubles as the row id, so ids shift when entries are added or removed.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		View rowView = null;
		TextView txtVendorName;
		// The inflater is fetched and a new row inflated on every call; convertView is not reused.
		inflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rowView = inflater.inflate(R.layout.post_listview_item, parent, false);

		txtVendorName = (TextView) rowView.findViewById(R.id.txtVendorName);

		String vendorName="",created_on;
		// If reading the entry fails, the exception is only logged and the row keeps the layout's
		// own text.
		try {
			DBObject.PostData _vendorList = myvendor_list_.get(position);
			vendorName = _vendorList.vendor_name;
			created_on = _vendorList.created_on;
			System.out.println("vname===="+vendorName);
			txtVendorName.setText(vendorName);

		} catch (Exception e) {

			e.printStackTrace();
		}

		return rowView;
	}

}
