/*
 * Lists the user's own posts from DBObject, opens a detail screen when a row is tapped, and on
 * long press asks for confirmation before deleting the post locally and telling the backend to
 * close it. onCreate and onResume both load mypost_list_ from DBObject and hand it to displayData,
 * which builds a fresh ListAdapter over that list and sets the click handlers. The adapter also
 * reads each post's unread count from the same dbObject_. Deletion updates the local store and the
 * list first, then sends the close request on a background thread whose response is not used.
 */
package com.zaldeza.mayifind.userpost;

import android.app.ActionBar;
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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldeza.mayifind.AppConstant;
import com.zaldeza.mayifind.DBObject;
import com.zaldeza.mayifind.DBObject.PostData;
import com.zaldeza.mayifind.JSONParser;
import com.zaldeza.mayifind.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Activity for listing the user's own posts
 */
public class ViewYourPostListActivity extends Activity {

	ListView postListview;

	ListAdapter adapter;
	TextView noRecord;
	/**
	 * Shared by the activity and its adapter. It is set in onCreate, which runs before onResume
	 * and before any row is drawn.
	 */
	DBObject dbObject_ = null;
	/**
	 * Replaced as a whole on each reload. The click handlers index this field by position, so it
	 * must be the same list the adapter was given.
	 */
	ArrayList<PostData> mypost_list_ = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mybusiness_listview_layout);
		ActionBar ab = getActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		getActionBar().setIcon(R.drawable.mayifindsmallimage);
		ab.setTitle(Html.fromHtml("<font color='#FFFFFF'>Post List</font>"));
		ab.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_normal_bg1));
		noRecord = (TextView) findViewById(R.id.noRecord);
		postListview = (ListView) findViewById(R.id.businessListview);

		dbObject_ = DBObject.getObject();
		mypost_list_ = dbObject_.getMyPost();
		// The no-record label is shown or hidden only here, based on the list loaded at creation.
		if (mypost_list_.size() == 0) {
			noRecord.setVisibility(View.VISIBLE);
		} else {
			noRecord.setVisibility(View.GONE);
			displayData();
		}

	}

	/**
	 * Called from onCreate when posts exist, from onResume, and after each delete. Each call
	 * builds a new adapter over the current mypost_list_ and registers both listeners again.
	 */
	public void displayData() {

		adapter = new ListAdapter(this, mypost_list_);
		postListview.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		// post list listview item click
		postListview.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				try {

					// Because the adapter was built over this same list, the tapped position maps
					// to the post shown in that row.
					PostData myPost = mypost_list_.get(position);
					System.out.println("Id==" + myPost.id);
					System.out.println("Post_id==" + myPost.post_id);

					String catName = myPost.cat_id;
					String subcatName = myPost.subcat_id;

					String requirement = myPost.message;

					String posted_date = myPost.created_on;
					String postID = myPost.post_id;
					String status = myPost.status;

					Intent details = new Intent(ViewYourPostListActivity.this, PostDetailListActivity.class);
					// The "Id" extra carries post_id, not the id field that is printed above.
					details.putExtra("Id", postID);
					details.putExtra("date", posted_date);
					details.putExtra("category", catName);
					details.putExtra("subcategory", subcatName);
					details.putExtra("Requirement", requirement);
					details.putExtra("Status", status);
					startActivity(details);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		postListview.setOnItemLongClickListener(new OnItemLongClickListener() {

			// position is final so the Delete callback can read it after the dialog closes.
			public boolean onItemLongClick(AdapterView<?> a, View v, final int position, long id) {

				new AlertDialog.Builder(ViewYourPostListActivity.this).setIcon(R.drawable.warning_red)
						.setTitle("Delete?")
						.setMessage("The post will be deleted?")
						.setPositiveButton("Delete", new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {

								// The post is looked up when Delete is pressed, using the position
								// captured at the long press.
								PostData myPost = mypost_list_.get(position);

								// remove post and chats from local db
								dbObject_.removeMyPost(myPost.post_id);
								// The list is loaded again after removal so that it and the new
								// adapter no longer include the deleted post.
								mypost_list_ = dbObject_.getMyPost();
								displayData();

								// make call to close post in backend
								new CallAPI().execute(myPost);

							}
						}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						}).show();

				// Returning true consumes the long press, so the normal item click does not also
				// fire.
				return true;
			}

		});
	}

	/**
	 * Override method to handle the home button
	 */

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean val;
		switch (item.getItemId()) {
		// The action bar's up button, enabled in onCreate, closes this screen.
		case android.R.id.home:
			// close this screen
			finish();
			val = true;
			break;

		default:
			val = super.onOptionsItemSelected(item);
			break;
		}
		return val;
	}

	// Listview Adapter
	public class ListAdapter extends BaseAdapter {
		private Context mcontext;

		ArrayList<PostData> mypost_list_;

		int size = 0;

		public ListAdapter(Context context, ArrayList<PostData> mypost_list) {
			mcontext = context;
			mypost_list_ = mypost_list;
		}

		public int getCount() {
			return mypost_list_.size();
		}

		public Object getItem(int position) {

			Object object = null;
			try {
				object = mypost_list_.get(position);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return object;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a new row on every call, ignoring convertView. It fills the row from the post
		 * at position and the unread count stored for that post.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			View vg;
			final int pos = position;

			LayoutInflater inflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vg = inflater.inflate(R.layout.my_post_listitems, parent, false);

			ImageView imageView1 = (ImageView) vg.findViewById(R.id.imageView1);
			ImageView imageView2 = (ImageView) vg.findViewById(R.id.imageView2);
			TextView alertView = (TextView) vg.findViewById(R.id.notoText);
			TextView tvCateName = (TextView) vg.findViewById(R.id.txtCategory);
			TextView tvPostId = (TextView) vg.findViewById(R.id.postID);
			TextView tvDate = (TextView) vg.findViewById(R.id.date);
			TextView tvRequirement = (TextView) vg.findViewById(R.id.description);

			try {
				PostData myPost = mypost_list_.get(pos);
				System.out.println("Id==" + myPost.id);
				System.out.println("Post_id==" + myPost.post_id);

				String catName = myPost.cat_id;
				String subcatName = myPost.subcat_id;

				String requirement = myPost.message;

				String posted_date = myPost.created_on;
				String postID = myPost.post_id;
				String status = myPost.status;
				// Queries dbObject_ each time a row is drawn, so the count shown is current as of
				// that draw.
				int count = dbObject_.getUnreadMessage(postID);
				alertView.setText(count + "");

				System.out.println("Status==" + status);
				// Status "1" shows imageView1 and any other value shows imageView2. A null status
				// throws here, so the catch leaves the text fields below unfilled.
				if (status.equals("1")) {
					imageView1.setVisibility(View.VISIBLE);

				} else {
					imageView2.setVisibility(View.VISIBLE);
				}

				// For example, "Food" and "Bakery" are shown as "Food : Bakery".
				tvCateName.setText(catName + " : " + subcatName);
				tvPostId.setText(postID);
				tvRequirement.setText(requirement);
				tvDate.setText(posted_date);

			} catch (Exception e) {
				e.printStackTrace();
			}

			return vg;
		}

	}

	/**
	 * Async task to call the web service method on different thread
	 */
	private class CallAPI extends AsyncTask<PostData, String, JSONObject> {

		ProgressDialog dialog;
		JSONParser jsonParser = new JSONParser();

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected JSONObject doInBackground(PostData... args) {

			JSONObject json = null;
			try {

				// Only the first post passed to execute is sent.
				PostData postdata = args[0];

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("postid", postdata.post_id));
				// The post's id, status "0" and the stored user id are posted to the close_post
				// endpoint.
				params.add(new BasicNameValuePair("status", "0"));
				String userId = AppConstant.getDataFromKey(ViewYourPostListActivity.this, "userId");
				params.add(new BasicNameValuePair("userid", userId));

				json = jsonParser.makeHttpRequest(AppConstant.close_post, "POST", params);

			} catch (Exception e) {
				System.out.println(e);
			}

			// Null if the request threw. onPostExecute ignores the result either way.
			return json;
		}

		@Override
		protected void onPostExecute(JSONObject mainCategoryList) {
		}
	}

	public void onResume() {
		super.onResume();

		System.out.println("onResume called in ViewYourPostActivity");
		// The list is reloaded whenever the screen returns to the front, so changes made on other
		// screens appear. On first start this follows onCreate, so the list is loaded and bound
		// twice.
		mypost_list_ = dbObject_.getMyPost();
		displayData();
	}

}
