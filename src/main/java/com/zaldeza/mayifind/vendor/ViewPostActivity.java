package com.zaldeza.mayifind.vendor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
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

public class ViewPostActivity extends Activity {
	DbAdapter mDbHelper;
	SharedPreferences sharedpreferences;
	TextView noRecord;
	BusinessAdapter myadapter;
	ListView businessListView;
	TextView alertUnreadCountTv;
	int alertUnreadCount;
	String vendor_id,myLoginId;
	DBObject dbObject_ = null;
	ArrayList<DBObject.PostData> mVendorView_list_ = null;
	String login_id_ = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mybusiness_listview_layout);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setIcon( R.drawable.mayifindsmallimage );
		getActionBar().setTitle(Html.fromHtml("<font color='#FFFFFF'>View Post</font>"));
		getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_normal_bg1));

		noRecord = (TextView) findViewById(R.id.noRecord);
		
		sharedpreferences = getSharedPreferences("mayifind", Context.MODE_PRIVATE);

		mDbHelper = new DbAdapter(this);
		mDbHelper.open();
		alertUnreadCount=mDbHelper.getUnreadCountAlertMessage();
		mDbHelper.close();

		businessListView = (ListView) findViewById(R.id.businessListview);

		dbObject_ = DBObject.getObject();
		login_id_ = AppConstant.getDataFromKey(ViewPostActivity.this, "vendor_email");
		mVendorView_list_ = dbObject_.getVendorPost(login_id_);
		
		// When empty, displayData is skipped here and the "no record" text is shown.
		if(mVendorView_list_.size()==0)
			noRecord.setVisibility(View.VISIBLE);
		else
		{
			noRecord.setVisibility(View.GONE);
			displayData();
		}

		NotificationManager notifManager= (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Opening this screen clears every notification posted by the app.
		notifManager.cancelAll();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnVal =true;
		switch(item.getItemId())
		{
			case android.R.id.home:
				finish();
				break;
			default: 
				returnVal=super.onOptionsItemSelected(item);
		}
		return returnVal;
	}

	public class BusinessAdapter extends BaseAdapter {

		int size = 0;
		ArrayList<DBObject.PostData> mVendorView_list_;
		private Context mcontext;

		public BusinessAdapter(Context context,
				ArrayList<DBObject.PostData> mVendorView_list_) {
			mcontext = context;
			this.mVendorView_list_ = mVendorView_list_;

		}

		@Override
		public int getCount() {

			return mVendorView_list_.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null instead of throwing when the position is out of range.
			Object obj = null;
			try {
				obj=mVendorView_list_.get(position);

			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return obj;
		}

		@Override
		public long getItemId(int position) {
			// Ids are positions, so they shift after a delete.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView alertView, newAlert;
			TextView tvCat, tvReq, tvDate, tvPostId;
            LayoutInflater inflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated on every call, so nothing from a recycled view carries over
            // into this row.
            View itemView = inflater.inflate(R.layout.business_listview_detail_layout, parent, false);

            alertView = (TextView)itemView.findViewById(R.id.notoText);
			tvCat = (TextView)itemView.findViewById(R.id.txtCategory);
			tvReq = (TextView)itemView.findViewById(R.id.description);
			tvDate = (TextView)itemView.findViewById(R.id.date);
			tvPostId = (TextView)itemView.findViewById(R.id.postID);
			newAlert = (TextView)itemView.findViewById(R.id.newAlertText);
			
			try {
				// Row content is read from the activity's list, while the count comes from the
				// adapter's own list. Both point to the same list because displayData always
				// builds a new adapter after the field is reassigned.
				DBObject.PostData vendorPost = ViewPostActivity.this.mVendorView_list_.get(position);
				System.out.println("Id==" + vendorPost.id);
				System.out.println("Post_id==" + vendorPost.post_id);
				String catName = vendorPost.cat_id;
				String subcatName=vendorPost.subcat_id;
				String requirement=vendorPost.message;
				String posted_date=vendorPost.created_on;
				String postID=vendorPost.post_id;
				String status=vendorPost.status;
				System.out.println("Status=="+status);
				
				int count=dbObject_.getVendorUnreadMessage(postID);
				// Concatenating with "" selects the CharSequence overload; an int alone would be
				// read as a string resource id and fail at runtime.
				alertView.setText(count+"");
				
				tvCat.setText(catName+" : "+subcatName);
				tvReq.setText(requirement);
				tvDate.setText(posted_date);
				tvPostId.setText(postID);
				
				// Only status "1" gets the "N" marker. Any other value gets a blank.
				if(status.equalsIgnoreCase("1"))
					newAlert.setText("N");
				else
					newAlert.setText(" ");
				
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			return itemView;
		}

	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		System.out.println("onResume called in ViewPostActivity");
		login_id_ = AppConstant.getDataFromKey(ViewPostActivity.this, "vendor_email");
		System.out.println("login_id_===="+login_id_);
		// onResume also runs right after onCreate, so the list is reloaded and rebound on every
		// return to this screen, for example after a chat.
		mVendorView_list_ = dbObject_.getVendorPost(login_id_);
		displayData();
	}
	
	public void displayData()
	{
		noRecord.setVisibility(mVendorView_list_.size()==0 ? View.VISIBLE : View.GONE);
		myadapter = new BusinessAdapter(ViewPostActivity.this, mVendorView_list_);
		businessListView.setAdapter(myadapter);
		myadapter.notifyDataSetChanged();

		businessListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				try {
					DBObject.PostData vendorPost = mVendorView_list_.get(position);
					System.out.println("Id==" + vendorPost.id);
					System.out.println("Post_id==" + vendorPost.post_id);
					String catName = vendorPost.cat_id;
					String subcatName=vendorPost.subcat_id;
					String requirement=vendorPost.message;
					String posted_date=vendorPost.created_on;
					String postID=vendorPost.post_id;
					String status=vendorPost.status;
					String vendor_id=vendorPost.vendor_id;
						
					Intent details = new Intent(ViewPostActivity.this,VendorChatActivity.class);
					// The "Id" extra carries post_id, not id. VendorChatActivity must read exactly
					// these key strings.
					details.putExtra("Id",postID);
					details.putExtra("date",posted_date);
					details.putExtra("category",catName);
					details.putExtra("subcategory",subcatName);
					details.putExtra("Requirement",requirement);
					details.putExtra("Status",status);
					details.putExtra("Vendor_id",vendor_id);
					startActivity(details);
						
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		businessListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
					long id) {
				new AlertDialog.Builder(ViewPostActivity.this)
				.setIcon(R.drawable.warning_red)
				.setTitle("Delete?")
				.setMessage("One post will be deleted")
				.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The position is fixed when the long press happens. The list is then
						// reloaded by login id and rebound with a new adapter rather than edited
						// in place.
						DBObject.PostData vendorPost = mVendorView_list_.get(position);
						dbObject_.removeVendorPost(vendorPost.post_id);
						mVendorView_list_ = dbObject_.getVendorPost(login_id_);
						displayData();
					}
					
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.show();
				// Returning true consumes the long press, so the click listener does not also open
				// the chat.
				return true;
			}
		});
	}

}
