/*
 * Shows search results for the term passed in the launching intent, loaded one page at a time from
 * AppConstant.searchUrl. onCreate wires the list, its footer, the Load more button and the chat
 * controls, then starts the first CallAPI. Each CallAPI requests NO_OF_DATA_PER_PAGE records at
 * offset STARTINDEX and appends them to dataList on the main thread. It then rebuilds the adapter
 * over all loaded records and sets the button from TOTALRECORD. Tapping a row opens
 * DetailsActivity, and scrolling fades the chat bar out and back in.
 */
package com.zaldeza.mayifind;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldeza.mayifind.detailinfo.DetailsActivity;
import com.zaldeza.mayifind.userpost.UserLoginActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailListViewActivity extends Activity {
	String[] Title;
	String[] descp;
	int[] image;
	ListView listview;
	String mTitle;
	String searchterm;
	TextView serviceTitleTv;
	/**
	 * STARTINDEX is the offset of the next request, and ENDINDEX is one past the last record
	 * requested so far. The first page covers 0 to 10.
	 */
	int STARTINDEX = 0;
	int NO_OF_DATA_PER_PAGE = 10;
	int ENDINDEX =NO_OF_DATA_PER_PAGE;
	/**
	 * Set from the "size" field of each response and used to work out how many records remain.
	 */
	int TOTALRECORD=0;
	JSONArray relatedServiceArray;
	String selectedService_title;
	Button next;
	RelativeLayout chatRelative;
	RelativeLayout norecordrel;
	/**
	 * Holds every page loaded so far, in order. Row positions index straight into it.
	 */
	ArrayList<JSONObject> dataList =new ArrayList<JSONObject>();
	String serviceId;
	HashMap<String, String> filterlist;
	ArrayList<HashMap<String, Object>> mainFilterList;
	String eventId;
	String type;
	String name;
	String isLogin;
	String isUserLogin;
	/**
	 * Last error message, shown in the alert when a request fails.
	 */
	String exceptionStr;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_listview_layout);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setIcon(R.drawable.mayifind);
		getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_normal_bg1));
		
		Bundle bundle = getIntent().getExtras();
		// With no extras, searchterm stays null. searchterm.replace then throws inside the caught
		// block, and the error alert appears.
		if (bundle != null) {
			searchterm=bundle.getString("searchterm");
			mTitle=bundle.getString("title");
			// The title is wrapped in a font tag and rendered with Html.fromHtml so it shows in
			// white.
			getActionBar().setTitle(Html.fromHtml("<font color='#FFFFFF'>"+ mTitle+ "</font>"));

		}
		
		listview =(ListView) findViewById(R.id.listview);
		norecordrel =(RelativeLayout) findViewById(R.id.norecordrel);
		chatRelative =(RelativeLayout) findViewById(R.id.chatRelative);
		LayoutInflater li = getLayoutInflater();
		// Inflated with the list as parent but not attached, so addFooterView alone adds it.
		View footerView = li.inflate(R.layout.footer, listview, false);
		listview.addFooterView(footerView);
		next=(Button) findViewById(R.id.next);
		System.out.println("STARTINDEX==="+ STARTINDEX);
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Moves the window one page on: ENDINDEX 10 gives offset 10 and ENDINDEX 20 before
				// the next request.
				STARTINDEX=ENDINDEX;
				ENDINDEX=ENDINDEX+NO_OF_DATA_PER_PAGE;
				System.out.println("inside STARTINDEX===" + STARTINDEX);
				new CallAPI().execute();
			}
		});
		
		// add scroll listener
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				System.out.println("onScrollStateChanged");
				// A touch scroll fades the chat bar out. When scrolling stops, it fades back in
				// unless the list rests at the bottom.
				if (scrollState == SCROLL_STATE_TOUCH_SCROLL) // touch scroll
				{
					startAnim(true);
				} else if (scrollState == SCROLL_STATE_IDLE) // stop
				{
					startAnim(false);
					// The footer row sits at index dataList.size(); for example, with 10 records
					// the footer is at position 10. When it is the last visible row, the bar is
					// hidden again.
					if (dataList != null && listview.getLastVisiblePosition() == dataList.size()) {
						/* reach at bottom */
						startAnim(true);
					}
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{}
		});
		 
		 TextView chatTv=(TextView) findViewById(R.id.chatTv);
		 chatTv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
					// check user is login or not
					isUserLogin=AppConstant.getDataFromKey(DetailListViewActivity.this,"isUserlogin"); 
					isLogin=AppConstant.getDataFromKey(DetailListViewActivity.this,"islogin"); 
					
					// Either flag set to "yes" opens the chat; otherwise the login screen opens.
					if(((isUserLogin!= null && isUserLogin.equals("yes"))) || (isLogin != null && isLogin.equals("yes")))
					{
						Intent chat = new Intent(DetailListViewActivity.this, ChatActivity.class);
						startActivity(chat);
						
					}
					else
					{
						Intent _login =new Intent(DetailListViewActivity.this,UserLoginActivity.class);
						startActivity(_login);	
					}
					
					
				}
			});
		 // add chat
		 
		 System.out.println("STARTINDEX==="+ STARTINDEX);
		 
		 ImageButton btnChat=(ImageButton) findViewById(R.id.btnChat);
		 btnChat.setOnClickListener(new View.OnClickListener() {
		 	
		 	public void onClick(View v) {
		 		// finish only marks this screen to close; the rest of the handler still runs and
		 		// starts the next screen.
		 		finish();
		 		isUserLogin=AppConstant.getDataFromKey(DetailListViewActivity.this,"isUserlogin"); 
				isLogin=AppConstant.getDataFromKey(DetailListViewActivity.this,"islogin"); 
				
				if(((isUserLogin!= null && isUserLogin.equals("yes"))) || (isLogin != null && isLogin.equals("yes")))
				{
					
					Intent chat = new Intent(DetailListViewActivity.this, ChatActivity.class);
					startActivity(chat);
					
				}
				else
				{
					Intent _login =new Intent(DetailListViewActivity.this,UserLoginActivity.class);
					startActivity(_login);	
				}
		 	}
		 	});
		 
		// Loads the first page with offset 0.
		new CallAPI().execute();
	}

	@SuppressWarnings("unused")
	private class CallAPI extends AsyncTask<String, String, JSONObject> {
		/**
		 * A new CallAPI is created for every request because an AsyncTask instance can run only
		 * once.
		 */
		JSONParser jsonParser = new JSONParser();
		ProgressDialog dialog;
		// The page is read into its own list; dataList, which the list on screen shows, only
		// grows on the main thread.
		ArrayList<JSONObject> page = new ArrayList<JSONObject>();

		@Override
		protected void onPreExecute() 
		{
			dialog = ProgressDialog.show(DetailListViewActivity.this, "","Please wait...");
			dialog.show();

		}

		@Override
		protected JSONObject doInBackground(String... args) {
			JSONObject json = null;
			try {
				
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// Spaces become hyphens, so "car wash" is sent as "car-wash".
				params.add(new BasicNameValuePair("key", searchterm.replace(" ", "-")));
				params.add(new BasicNameValuePair("offset", STARTINDEX + ""));
				params.add(new BasicNameValuePair("limit", NO_OF_DATA_PER_PAGE + ""));
				json = jsonParser.makeHttpRequest(AppConstant.searchUrl, "GET", params);

				System.out.println("Detail page json=="+ json);
				// If "size" or "data" is missing or not numeric, the exception is caught and json
				// is dropped, so the error alert is shown.
				String total_record=json.getString("size");
			
				if(total_record!=null)
				{
					TOTALRECORD=Integer.parseInt(total_record);
				}
				System.out.println("TOTALRECORD==" + TOTALRECORD);
				
				// Each item of "data" is copied into page and added to dataList later, in
				// onPostExecute.
				JSONArray jArray = json.getJSONArray("data");	
				for (int i = 0; i < jArray.length(); i++) {
					page.add(jArray.getJSONObject(i));
				}
				
			} catch (Exception e) {
				System.out.println( e);
				exceptionStr=e.getLocalizedMessage();
				// A null result makes onPostExecute show the error alert with exceptionStr.
				json = null;
			}
			return json;
		}

		@Override
		protected void onPostExecute(JSONObject subjson) {

			dialog.dismiss();
			if (subjson != null) 
			{
				// Appended on the main thread before the adapter is rebuilt, so the list never
				// sees a half-filled page.
				dataList.addAll(page);
				try {
					
					// get count status
					if(TOTALRECORD==0)
					{
						// no record added for search
						norecordrel.setVisibility(View.VISIBLE);
					}
					else
					{
						// have some record
						norecordrel.setVisibility(View.GONE);
						// apply button logic
							
						int balancecontJob=TOTALRECORD-ENDINDEX;
						// For example, with TOTALRECORD 25: after page one ENDINDEX is 10 and 15
						// remain; after page two 5 remain; after page three the result is -5 and
						// the button hides.
						if(balancecontJob<=0)
						{
							// hide the button
						  next.setVisibility(View.GONE);
						}
						else
						{
							next.setVisibility(View.VISIBLE);
							next.setText("Load more ( Remaining "+balancecontJob+" Record)");
						}
					
						// A fresh adapter is built over the whole dataList after each page, not
						// just the new records.
						EventListAdapter adapter = new EventListAdapter(DetailListViewActivity.this,dataList);
						listview.setAdapter(adapter);
						adapter.notifyDataSetChanged();

						// Installed again after every page; position maps straight to dataList
						// because the list has no header.
						listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
							{
								// the footer row has no data entry
								if (position >= dataList.size()) {
									return;
								}
								try
								{
								JSONObject oneObject = dataList.get(position);
		                        String details_title = oneObject.getString("title");
		                        String titleID = oneObject.getString("id");
		                        // These values are not kept, but a missing key makes getString
		                        // throw, so the detail screen does not open.
		                        oneObject.getString("desc");
		                        oneObject.getString("image");
		                        oneObject.getString("userRating");
		                        oneObject.getString("phone");
		                        oneObject.getString("address");
		                        String is_chat = oneObject.getString("is_chat");
								
								System.out.println("Title------------------->"+ details_title);
								System.out.println("cat_id------------------->"+ titleID);
								// DetailsActivity receives the record's title, id and is_chat
								// flag.
								Intent detail_intent = new Intent(DetailListViewActivity.this,DetailsActivity.class);
								detail_intent.putExtra("Title", details_title);
								detail_intent.putExtra("Id", titleID);
								detail_intent.putExtra("is_chat", is_chat);
								
								startActivity(detail_intent);
								}
								catch(JSONException e)
								{
									e.printStackTrace();
								}
							}
						});
						}
				} 
				catch (Exception ee) {
					System.out.println( ee);
					exceptionStr=ee.getLocalizedMessage();
				}
			} 
			else 
			{
				AppConstant.showAlertDialog(DetailListViewActivity.this, "Error", exceptionStr);
			}
		}
	}
	
	
	
	/**
	 * isHide true fades chatRelative to alpha 0 over 500 ms and then sets it GONE. False fades it
	 * back to alpha 1 over 100 ms and sets it VISIBLE when that fade ends.
	 */
	public void startAnim(boolean isHide){
			if(isHide){
				chatRelative.setVisibility(View.VISIBLE);
				chatRelative.animate().translationY(0).setDuration(500).alpha(0.0f).setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						chatRelative.setVisibility(View.GONE);
					}
				});
			}
			else{
				// If the bar is already GONE, it stays hidden during this fade and reappears only
				// when onAnimationEnd sets it VISIBLE.
				chatRelative.animate().translationY(0).alpha(1.0f).setDuration(100).setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						chatRelative.setVisibility(View.VISIBLE);
					}
				});
			}
		}
	
	    @Override
	 public boolean onOptionsItemSelected(MenuItem item) {
	  boolean status;

	  // The home arrow closes this screen and opens HomePageSlidingActivity; other items go to the
	  // default handling.
	  switch (item.getItemId()) {

	  case android.R.id.home:
		  finish();
		  Intent homepage = new Intent(getApplicationContext(),HomePageSlidingActivity.class);
          startActivity(homepage);
	   status = true;
	   break;

	  default:
	   status = super.onOptionsItemSelected(item);
	  }
	  return status;
	 }
	
	
}
