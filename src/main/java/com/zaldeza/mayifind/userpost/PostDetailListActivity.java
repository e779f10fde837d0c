/*
 * Shows one post's header (category, id, date, requirement) from the intent extras and lists the
 * vendors tied to that post, read from the local DBObject store by post id. Tapping a vendor row
 * opens PostChatActivity with that vendor's details plus the post's header values. The options
 * menu depends on the "Status" extra. Its action_open item asks for confirmation and then runs
 * CallAPI, which closes the post on the server and, on success, in the local store. The vendor
 * list is loaded in onCreate and loaded again in onResume, each time with a new adapter bound.
 */
package com.zaldeza.mayifind.userpost;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldeza.mayifind.AppConstant;
import com.zaldeza.mayifind.DBObject;
import com.zaldeza.mayifind.JSONParser;
import com.zaldeza.mayifind.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class PostDetailListActivity extends Activity{

	TextView noRecord;
	ListView  postListview;
	String postId,status,requirement,date;
	DBObject dbObject_=null;
	String category,subCat,catPlusSubCat,subcategory;
	/**
	 * Vendors for postId, replaced by each load in onCreate and onResume; the row click listener
	 * and the adapter's getView both read rows from this field.
	 */
	ArrayList<DBObject.PostData> myvendor_list_=null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.post_listview_layout);

		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setIcon(R.drawable.mayifindsmallimage);
		getActionBar().setTitle(Html.fromHtml("<font color='#FFFFFF'>Post Details with Vendor List</font>"));
		getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_normal_bg1));

		TextView tvCategory 	=(TextView) findViewById(R.id.txtCategory);
		TextView tvPostId 		=(TextView) findViewById(R.id.txtPostId);
		TextView tvDate 		=(TextView) findViewById(R.id.date);
		TextView tvRequirement 	=(TextView) findViewById(R.id.requirement);
		postListview 	=(ListView) findViewById(R.id.postListview);
		noRecord 		=(TextView) findViewById(R.id.noRecord);

		// Without extras every header string stays null, and string concatenation then shows it as
		// "null" in the text views.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null){
			category = bundle.getString("category");
			subcategory = bundle.getString("subcategory");
			postId 		=bundle.getString("Id");
			requirement 		=bundle.getString("Requirement");
			date  		=bundle.getString("date");
			status      = bundle.getString("Status");
			System.out.println("SSSSSSSSSSSSSSSSSSSSSSSSS status=="+status);
		}

		tvCategory.setText(category+" : "+subcategory);
		tvRequirement.setText(requirement);
		tvPostId.setText(postId);
		tvDate.setText(date);

		dbObject_ = DBObject.getObject();
		// Vendor rows come from the local store, keyed by the post id from the extras, not from
		// the server.
		myvendor_list_=dbObject_.getMyVendorList(postId);

		if(myvendor_list_.size()==0){
			noRecord.setVisibility(View.VISIBLE);
		}else{
			noRecord.setVisibility(View.GONE);
			displayVendorListData();
		}

	}

	/**
	 * Builds a new adapter over the current list and sets the row click handler. It is called from
	 * onCreate and onResume, and each call replaces the previous adapter.
	 */
	public void displayVendorListData(){
		PostAdapter myadapter= new PostAdapter(PostDetailListActivity.this,myvendor_list_);
		postListview.setAdapter(myadapter);

		postListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				try{
					// The listener reads the activity's field, which onResume replaces together
					// with the adapter, so the position stays in step with the rows shown.
					DBObject.PostData userPost = myvendor_list_.get(position);
					String vName    = userPost.vendor_name;
					String vendorId = userPost.vendor_id;
					String message  = userPost.message;
					String send_date= userPost.created_on;
					String postID   = userPost.post_id;
					
					// Combines the tapped vendor's fields with this post's header values; the
					// outgoing extra keys differ from the incoming ones (for example "postId" here
					// versus "Id" read in onCreate).
					Intent details = new Intent(PostDetailListActivity.this,PostChatActivity.class);
					details.putExtra("postId",postID);
					details.putExtra("sendDate",send_date);
					details.putExtra("vendorId", vendorId);
					details.putExtra("vendorName", vName);
					details.putExtra("Requirement", requirement);
					details.putExtra("Status",status);
					details.putExtra("Category", category);
					details.putExtra("subCategory",subcategory);
					details.putExtra("PostedDate",date);
					startActivity(details);

				}catch(Exception e){
					e.printStackTrace();
				}

			}
		});

	}


	/**
	 * Closes the post on the server by sending status "0", then, once the server reports success,
	 * marks the post "0" in the local store.
	 */
	private class CallAPI extends AsyncTask<String, String, JSONObject> {
		ProgressDialog dialog;
		JSONParser jsonParser = new JSONParser();
		
		@Override
		protected void onPreExecute() {
			dialog =  ProgressDialog.show(PostDetailListActivity.this,"", "Please wait...");
			dialog.show();
		}

		@Override
		protected JSONObject doInBackground(String... args) {
			// Stays null when the request throws; onPostExecute then shows the error dialog.
			JSONObject json=null;
			try { 
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("postid", postId));
				params.add(new BasicNameValuePair("status", "0"));
				// The user id is read from stored app data under the key "userId".
				params.add(new BasicNameValuePair("userid",AppConstant.getDataFromKey(PostDetailListActivity.this,"userId")));
				System.out.println("params==="+params);

				json = this.jsonParser.makeHttpRequest(AppConstant.close_post, "POST", params);
				System.out.println("close_post_json=="+json);

			} catch (Exception e) {

				System.out.println(e);
			}

			return json;

		}

		@Override
		protected void onPostExecute(JSONObject json) {

			if(dialog!=null){
				dialog.dismiss();	
			}

			if(json!=null){
				try{
					// Only a "success" message closes the post; any other or a missing one is an
					// error, and the local status stays as it was.
					String status = json.optString("message");
					System.out.println("status=="+status);

					if(status.equalsIgnoreCase("success")){
						dbObject_.updateMyPostStatus(postId,"0");
						showAlertDialog(PostDetailListActivity.this,"Success","Post is successfully closed");
					}else{
						showAlertDialog(PostDetailListActivity.this,"Error","Try again...");
					}
				}catch(Exception e){
					System.out.println(e);
				}
			}else{
				showAlertDialog(PostDetailListActivity.this,"Error","Try again...");
			}

		}
	}
	/**
	 * Status "1" inflates open_menu, which carries the action_open item handled below; any other
	 * value inflates closed_menu.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		if(status.equals("1")){
			getMenuInflater().inflate(R.menu.open_menu, menu);
		}else{
			getMenuInflater().inflate(R.menu.closed_menu, menu);
		}
		return true;

	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch(item.getItemId()) { 
		case android.R.id.home:
			finish();
			return true;
		// Nothing is closed yet: a confirmation dialog is shown, and only its Yes button starts
		// CallAPI.
		case R.id.action_open:

			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setIcon(R.drawable.warning_red);
			alertDialogBuilder.setTitle("Closed?");
			alertDialogBuilder
			.setMessage("Do you want to close this post?")
			.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {

					new CallAPI().execute();
				}
			})

			.setNegativeButton("No",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {
					dialog.cancel();
				}
			});

			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();

			// break falls through to the shared return true, which marks the item as handled.
			break;
		case R.id.action_close:
			// not handled here
			return false;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;

	}

	/**
	 * Tapping OK on this dialog finishes the activity, so both the success and the error result of
	 * closing a post lead back to the previous screen. Dismissing it with Back does not run the
	 * listener and leaves the activity open.
	 */
	public void showAlertDialog(Context context, String title, String message) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
				return;
			}
		});
		alertDialog.show();
	}  
	/**
	 * Each row shows the vendor's name, its created date and an unread message count.
	 */
	public class PostAdapter extends BaseAdapter{
		private Context mcontext;
		int size=0;
		ArrayList<DBObject.PostData> myvendor_list_;
		public PostAdapter(Context context,ArrayList<DBObject.PostData> myvendor_list_){

			mcontext = context;
			this.myvendor_list_=myvendor_list_;
		}
		
		public int getCount() {

			// The count comes from the list passed to the constructor, while getView reads the
			// activity's field. They are the same list because each adapter is built from the
			// field just before it is set.
			return myvendor_list_.size();
		}

		public Object getItem(int position) {
			Object returnType = null;
			try{
				returnType=myvendor_list_.get(position);
			}
			catch(Exception e){
				e.printStackTrace();
			}
			return returnType;
		}

		public long getItemId(int position) {
			// Row ids are simply the positions.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A fresh row view is inflated on every call; convertView is not used.
			LayoutInflater myinflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View myview = myinflater.inflate(R.layout.post_listview_item, parent, false);


			TextView tvvName  		 =(TextView) myview.findViewById(R.id.txtVendorName);
			TextView tvDate  		 =(TextView) myview.findViewById(R.id.txtdate);
			TextView tvUnread  		 =(TextView) myview.findViewById(R.id.notoText);

			try{
				DBObject.PostData vendorList = PostDetailListActivity.this.myvendor_list_.get(position);
				
				String vendorName = vendorList.vendor_name;
				String vendorDate = vendorList.created_on;
				System.out.println("vname===="+vendorName);
				
				// The unread count is queried from the local store for each row, by this post's id
				// and the row's vendor id, every time the row is drawn.
				int count =dbObject_.getUnreadVendorMessage(postId,vendorList.vendor_id);
				tvUnread.setText(""+count);
				tvvName.setText(vendorName);
				tvDate.setText(vendorDate);
				
			}catch(Exception e){
				e.printStackTrace();
			}

			return myview;

		}

	}	

	@Override
	public void onResume(){

		super.onResume();
		System.out.println("onResume called in PostDetailListActivity");

		// onResume also runs right after onCreate, so on first start the list is loaded and bound
		// twice. On later resumes the reload shows any store changes made while another screen,
		// such as the chat, was in front.
		myvendor_list_=dbObject_.getMyVendorList(postId);
		noRecord.setVisibility(myvendor_list_.size()==0 ? View.VISIBLE : View.GONE);
		displayVendorListData();

	}
}
