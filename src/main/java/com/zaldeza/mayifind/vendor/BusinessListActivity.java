/*
 * Lists the businesses of the vendor whose email is cached under "vendor_email", read from the
 * shared DBObject through getVendorBusiness, and opens MyProfileActivity with a row's vendor_id
 * when that row is tapped. The list is loaded in onCreate and again in every onResume, and each
 * load is followed by displayData, which builds a new adapter and re-attaches the click listener.
 * Row text and the click handler both index into the activity's mVendorView_list_ field, so the
 * list loaded last is the one shown and opened.
 */
package com.zaldeza.mayifind.vendor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldeza.mayifind.AppConstant;
import com.zaldeza.mayifind.DBObject;
import com.zaldeza.mayifind.R;
import com.zaldeza.mayifind.db.DbAdapter;

import java.util.ArrayList;

public class BusinessListActivity extends Activity {

	SharedPreferences sharedpreferences;

	ListView businessListView;
	BusinessAdapter myadapter;
	DBObject dbObject_ = null;
	/**
	 * Replaced on each load; displayData hands this same reference to the new adapter, so the
	 * adapter's count and the rows it draws come from one list.
	 */
	ArrayList<DBObject.PostData> mVendorView_list_ = null;
	String login_id_ = "";

	String vendor_id;
	TextView noRecord;
	TextView alertUnreadCountTv;

	DbAdapter mDbHelper;
	String myLoginId;
	int alertUnreadCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mybusiness_listview_layout);

		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setIcon(R.drawable.mayifindsmallimage);
		getActionBar().setTitle(
				Html.fromHtml("<font color='#FFFFFF'>My Business</font>"));
		getActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.actionbar_normal_bg1));

		noRecord = (TextView) findViewById(R.id.noRecord);
		noRecord.setVisibility(View.GONE);

		businessListView = (ListView) findViewById(R.id.businessListview);
		dbObject_ = DBObject.getObject();

		// The cached vendor email is the key the business rows are looked up by.
		login_id_ = AppConstant.getDataFromKey(this, "vendor_email");

		mVendorView_list_ = dbObject_.getVendorBusiness(login_id_);

		displayData();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {

		case android.R.id.home:
			this.finish();
			result = true;
			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	/**
	 * Called after every load and builds a fresh adapter instead of updating the old one, so the
	 * list view always points at the list read by the latest load.
	 */
	public void displayData() {
		myadapter = new BusinessAdapter(this, mVendorView_list_);
		businessListView.setAdapter(myadapter);
		myadapter.notifyDataSetChanged();

		businessListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {

					// The position maps straight into the activity's list, the same list the
					// adapter was built on. Any exception, such as an index outside the list, is
					// printed and the tap does nothing.
					DBObject.PostData vendorPost = mVendorView_list_
							.get(position);
					// This local shadows the field of the same name, which stays unset.
					String vendor_id = vendorPost.vendor_id;

					Intent details = new Intent(BusinessListActivity.this,
							MyProfileActivity.class);
					details.putExtra("vendor_id", vendor_id);
					startActivity(details);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

	}

	public class BusinessAdapter extends BaseAdapter {
		int size = 0;
		private Context mcontext;
		/**
		 * Holds the list given at construction. getCount and getItem read it, while getView reads
		 * the activity's field, which is the same reference after each displayData.
		 */
		ArrayList<DBObject.PostData> mVendorView_list_;

		public BusinessAdapter(Context context,
				ArrayList<DBObject.PostData> vendorlist) {
			mcontext = context;
			mVendorView_list_ = vendorlist;
		}

		@Override
		public int getCount() {
			return mVendorView_list_.size();
		}

		@Override
		public Object getItem(int position) {
			// An out-of-range position yields null instead of an exception.
			Object item = null;
			try {
				item = mVendorView_list_.get(position);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return item;
		}

		@Override
		public long getItemId(int position) {
			// The row id is just its position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new row is inflated on every call and convertView is not reused.
			LayoutInflater mInflater = (LayoutInflater) mcontext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View row = mInflater.inflate(R.layout.multiple_vendor_detail_list,
					parent, false);
			TextView tvFirmname = (TextView) row.findViewById(R.id.firmname);
			TextView tvCat = (TextView) row.findViewById(R.id.txtCategory);

			try {
				// Rows are read from the activity's current list
				DBObject.PostData vendorListItem = BusinessListActivity.this.mVendorView_list_
						.get(position);
				String catName = vendorListItem.cat_id;
				String subcatName = vendorListItem.subcat_id;
				String firmname = vendorListItem.firm_name;

				// For example, cat_id "Food" and subcat_id "Bakery" show as "Food : Bakery".
				tvCat.setText(catName + " : " + subcatName);
				tvFirmname.setText(firmname);

			} catch (Exception e) {
				e.printStackTrace();
			}

			return row;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		System.out.println("onResume called in BusinessListActivity");

		// Reloading here picks up changes made on screens opened from this list. On first launch
		// onCreate and onResume both run, so the list is loaded and bound twice.
		login_id_ = AppConstant.getDataFromKey(this, "vendor_email");

		mVendorView_list_ = dbObject_.getVendorBusiness(login_id_);
		displayData();
	}

}
