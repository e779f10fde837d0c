/*
 * Lists the users whose messages to the signed-in vendor are in the local DBObject2 store, and
 * opens ListingChatActivityForVendor for the tapped user. The vendor id comes from saved login
 * data. onCreate loads the list once, and onResume reloads it and sets a new adapter and click
 * listener each time, so returning from a chat shows fresh rows and unread counts. Each row asks
 * the store for that user's unread count as it is drawn.
 */
package com.zaldeza.mayifind.listingchat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldeza.mayifind.AppConstant;
import com.zaldeza.mayifind.DBObject2;
import com.zaldeza.mayifind.R;

import java.util.ArrayList;

public class UserListActivityInsideVendor extends Activity {
	ListView Listview;
	TextView noRecord;
	String vendor_id;
	DBObject2 dbObject2_ = null;
	/**
	 * Replaced on every onResume; the click listener and UserListAdapter.getView read this field,
	 * not the adapter's copy.
	 */
	ArrayList<DBObject2.db_vendor_ping_info> mUserView_list_ = null;
	String[] data = { "Alex Morgan", "Jamie Carter", "Sam Taylor", "Alex Morgan", "Jamie Carter", "Sam Taylor"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_chat_list);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setIcon(R.drawable.mayifindsmallimage);
		getActionBar().setTitle("User List");
		getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_normal_bg1));

		noRecord = (TextView) findViewById(R.id.noRecord);
		Listview = (ListView) findViewById(R.id.Listview);

		vendor_id = AppConstant.getDataFromKey(UserListActivityInsideVendor.this, "vendor_ID");
		dbObject2_ = DBObject2.getObject();
		// onResume also runs after onCreate, so on first start the list is queried in both; here
		// an adapter is set only for a non-empty list.
		mUserView_list_ = dbObject2_.getMyUserList(vendor_id);
		if (mUserView_list_.size() == 0) {
			noRecord.setVisibility(View.VISIBLE);
		} else {
			noRecord.setVisibility(View.GONE);
			displayUserListData();
		}
	}

	public void displayUserListData() {
		UserListAdapter adapter = new UserListAdapter(this, mUserView_list_);
		Listview.setAdapter(adapter);
		Listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					String user_name, user_id, message, send_date,vendor_id,status;
					// The tapped row's values become extras under the keys the chat screen reads.
					// The row's own vendor_id is sent, and the chat screen uses it in place of its
					// saved login value.
					DBObject2.db_vendor_ping_info UserInfo = mUserView_list_.get(position);
					user_name = UserInfo.user_name;
					user_id = UserInfo.user_id;
					message = UserInfo.message;
					send_date = UserInfo.created_on;
					vendor_id = UserInfo.vendor_id;
					status=UserInfo.read;
					Intent details = new Intent(UserListActivityInsideVendor.this, ListingChatActivityForVendor.class);
					details.putExtra("vendor_id", vendor_id);
					details.putExtra("sendDate", send_date);
					details.putExtra("user_id", user_id);
					details.putExtra("user_name", user_name);
					details.putExtra("status", status);
					UserListActivityInsideVendor.this.startActivity(details);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		boolean b = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			b = true;
			break;

		default:
			b = super.onOptionsItemSelected(item);
		}

		return b;
	}

	@Override
	public void onResume() {
		super.onResume();
		System.out.println("onResume called in UserListActivityInsideVendor");
		vendor_id = AppConstant.getDataFromKey(UserListActivityInsideVendor.this, "vendor_ID");
		System.out.println("vendor_id====" + vendor_id);
		mUserView_list_ = dbObject2_.getMyUserList(vendor_id);
		// Unlike onCreate, an adapter is set even for an empty list, so rows from an earlier visit
		// are cleared.
		noRecord.setVisibility(mUserView_list_.size() == 0 ? View.VISIBLE : View.GONE);
		displayUserListData();
	}

	private class UserListAdapter extends BaseAdapter {
		private Context mcontext;
		ArrayList<DBObject2.db_vendor_ping_info> mUserView_list_;

		public UserListAdapter(Context context, ArrayList<DBObject2.db_vendor_ping_info> mUserView_list_) {
			this.mcontext = context;
			this.mUserView_list_ = mUserView_list_;
		}

		@Override
		public int getCount() {
			return mUserView_list_.size();
		}

		@Override
		public Object getItem(int position) {
			// An out-of-range position returns null, because the exception is caught.
			DBObject2.db_vendor_ping_info result = null;
			try {
				result = mUserView_list_.get(position);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call without reusing convertView.
			LayoutInflater mInflater = (LayoutInflater) this.mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View itemView = mInflater.inflate(R.layout.user_chat_list_items_layout, parent, false);
			try {
				DBObject2.db_vendor_ping_info userList = UserListActivityInsideVendor.this.mUserView_list_.get(position);
				TextView textView = (TextView) itemView.findViewById(R.id.txtName);
				TextView textDate = (TextView) itemView.findViewById(R.id.txtdate);
				TextView msgCount = (TextView) itemView.findViewById(R.id.notoText);
				String username = userList.user_name;
				String user_id = userList.user_id;
				String date = userList.created_on;
				System.out.println("username====" + username);
				// One store query per drawn row, using the activity's vendor_id; a count of zero
				// shows as "0".
				int count = dbObject2_.getUnreadUserMessage(user_id, vendor_id);
				msgCount.setText(count + "");
				textView.setText(username);
				textDate.setText(date);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return itemView;
		}
	}
}
