/*
 * Lets a signed-in user or vendor post a requirement with name, contact details, category and
 * subcategory. onCreate prefills email and name from stored login values, then starts a CallAPI
 * "category" load. That reply fills the category spinner. Picking a category parses the
 * subcategory JSON kept with it and builds the second spinner. Submit runs postReqValidations,
 * which on success starts a CallAPI "submit_post" that sends the val* fields and the selected ids.
 * A reply with a post id adds the post through DBObject and saves the name, and the OK button of
 * the result dialog finishes the activity.
 */
package com.zaldeza.mayifind;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.zaldeza.mayifind.userpost.ViewYourPostListActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostYourRequirement extends Activity{

	EditText name, mobile, email, etAddress, etReq;
	CheckBox chkCondition;
	Spinner spnrCategory, spnrSubcategory;
	Button btnSubmit;
	
	AlertDialog successDialog = null;
	
	/**
	 * categoryListItems is rebuilt on each category load. subcategoryListItems is replaced on each
	 * category pick, after the old one is emptied in place.
	 */
	List<SpinnerVO> categoryListItems, subcategoryListItems;
	/**
	 * Kept so that the category listener can empty the old subcategory list before building the
	 * new one.
	 */
	ArrayAdapter<SpinnerVO> subCatArrayAdapter;
	
	/**
	 * Filled in postReqValidations and read by the submit_post task, so validation always runs
	 * before that request.
	 */
	String valName, valMob, valEmail, valAddress, valReq;
	String isUserLogin, isVendorLogin;
	
	/**
	 * selectedCategoryId is set only by the category spinner listener, after the category list has
	 * loaded. Until then postReqValidations asks for a business type.
	 */
	String selectedCategoryId, selectedCategoryName, selectedSubCategoryId, selectedSubCategoryName;
	DBObject dbObject_ = null;
	ArrayList<DBObject.PostData> mGetVendorDataList_ = null;

	String my_name, my_mobile, my_email, my_address;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.post_your_requirement_layout);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setIcon(R.drawable.mayifind);
		
		getActionBar().setTitle(Html.fromHtml("<font color='#FFFFFF'>Post Your Need Here</font>"));
		getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_normal_bg1));
		
		name = (EditText) findViewById(R.id.etName);
		mobile = (EditText) findViewById(R.id.etMobile);
		email = (EditText) findViewById(R.id.etEmail);
		etAddress = (EditText) findViewById(R.id.etAddress);
		etReq = (EditText) findViewById(R.id.etReq);
		chkCondition = (CheckBox) findViewById(R.id.chkCondition);
		spnrSubcategory = (Spinner) findViewById(R.id.spnrSubcategory);
		spnrCategory = (Spinner) findViewById(R.id.spnrCategory);
		
		isVendorLogin = AppConstant.getDataFromKey(this, "islogin");
		isUserLogin = AppConstant.getDataFromKey(this, "isUserlogin");
		
		dbObject_ = DBObject.getObject();
		
		// A user login takes precedence over a vendor login. With neither, the email and name
		// fields stay empty and editable.
		if(isUserLogin != null && isUserLogin.equals("yes")){
			my_email = AppConstant.getDataFromKey(this, "user_login_id");
			my_name = AppConstant.getDataFromKey(this, "user_name");
			email.setText(my_email);
			// An empty stored name leaves the field editable; a stored name is shown and locked
			// against focus and clicks.
			if(my_name.equalsIgnoreCase("")){
				name.setFocusable(true);
				name.setFocusableInTouchMode(true);
				name.setClickable(true);
			}else{
				name.setText(my_name);
				name.setFocusable(false);
				name.setFocusableInTouchMode(false);
				name.setClickable(false);
			}
			
		}else if(isVendorLogin != null && isVendorLogin.equals("yes")){
			// These keys are the ones MainLoginActivity saves on sign-in: the reply's top-level
			// "ids" and the firm name of the last parsed row.
			my_email = AppConstant.getDataFromKey(this, "vendor_email");
			my_name = AppConstant.getDataFromKey(this, "vendor_Name");
			email.setText(my_email);
			if(my_name.equalsIgnoreCase("")){
				name.setFocusable(true);
				name.setFocusableInTouchMode(true);
				name.setClickable(true);
			}else{
				name.setText(my_name);
				name.setFocusable(false);
				name.setFocusableInTouchMode(false);
				name.setClickable(false);
			}
		}
		TextView textView = (TextView)findViewById(R.id.tc_text);
		textView.setClickable(true);
		textView.setOnClickListener(new View.OnClickListener() {

		    public void onClick(View v) {
		    	Intent terms = new Intent(PostYourRequirement.this, TermsOfUseActivity.class);
				startActivity(terms);
		    }
		});
		
		// The category spinner stays empty until this reply arrives. A failed load shows no alert,
		// because onPostExecute alerts only for submit_post.
		new CallAPI("category").execute();
		
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				successDialog = new AlertDialog.Builder(PostYourRequirement.this).create();
				postReqValidations();
			}
		});
	}
	
	/**
	 * Fields are checked in a fixed order and only the first failure is reported. For example, a
	 * filled name and category with mobile "12345" stops at the mobile length check.
	 */
	public void postReqValidations(){
		String errorstr = "";
		valName = name.getText().toString();
		valMob = mobile.getText().toString();
		valEmail = email.getText().toString();
		valAddress = etAddress.getText().toString();
		valReq = etReq.getText().toString();
		
		System.out.println("Name="+valName);
		
		if(valName.length() == 0){
			errorstr = "Please Enter Name";
		}else if(selectedCategoryId == null || selectedCategoryId.equalsIgnoreCase("Type of business(Category)")){
			errorstr = "Please select business type";
		}else if(valMob.length() == 0){
			errorstr = "Please Enter Mobile Number";
		}else if(!isValidMobile(valMob)){
			errorstr = "Invalid Mobile No.\nPlease enter a Valid No.";
			successDialog.setTitle("Alert!"); 
			successDialog.setIcon(R.drawable.warning);
			successDialog.setMessage("Please fill all the details...");
			successDialog.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {}
				
			});
			successDialog.show();
		}else if(valEmail.length() == 0){
			errorstr = "Please Enter E-Mail Address";
		}else if(!isEmailValid(valEmail)){
			errorstr = "Invalid email id format.\nPlease type a valid email id.";
			successDialog.setTitle("Alert!"); 
			successDialog.setIcon(R.drawable.warning);
			successDialog.setMessage(errorstr);
			successDialog.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {}
				
			});
			successDialog.show();
		}else if(valAddress.length() == 0){
			errorstr = "Please Enter Address";
		}else if(valReq.length() == 0){
			errorstr = "Please Enter Requirement";
		}else if(!chkCondition.isChecked()){
			errorstr = "Please Select Terms and Conditions";
		}
		 
		if (errorstr.length() > 0) {
			successDialog.setTitle("Alert!"); 
			successDialog.setIcon(R.drawable.warning);
			successDialog.setMessage(errorstr);
			successDialog.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {}
				
			});
			successDialog.show();
		}else {
			new CallAPI("submit_post").execute();
		}
	}
	/**
	 * Length alone decides: exactly 10 characters pass and any other length fails, e.g. "98765"
	 * fails.
	 */
	public static boolean isValidMobile(String phone)  {
	    boolean check = false;
	    if( (phone.length() < 10) ||(phone.length() > 10) ) {
	            check = false;
	    }
	    else {
	        check = true;
	    }
	    return check;
	}
	public static boolean isEmailValid(String email){
		boolean isValid = false;
		String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
		CharSequence inputStr = email;
		Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(inputStr);
		if(matcher.matches()){
			isValid = true;
		}
		return isValid;
	}
	/**
	 * apiCallTypes picks the request in both doInBackground and onPostExecute. Any value other
	 * than the two handled ones sends nothing and shows nothing.
	 */
	private class CallAPI extends AsyncTask<String, String, JSONObject> {
		ProgressDialog dialog;
		JSONParser jsonParser = new JSONParser();
		String apiCallTypes;
		public CallAPI(String apiCallTypes){
			this.apiCallTypes = apiCallTypes;
		}

		
		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(PostYourRequirement.this, "", "Please wait...");
			dialog.show();
		}
		
		@Override
		protected JSONObject doInBackground(String... args) {

			JSONObject json = null;
			try {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				if(apiCallTypes.equals("category")){
					
					// The category list is fetched with GET and an empty parameter list.
					json = jsonParser.makeHttpRequest(AppConstant.category_url, "GET",params);
					System.out.println("cityJson=="+json);
				}else if(apiCallTypes.equals("submit_post")){
					
					params.add(new  BasicNameValuePair("name",valName));
					params.add(new BasicNameValuePair("email", valEmail));
					params.add(new BasicNameValuePair("mobileno", valMob));
					params.add(new BasicNameValuePair("address", valAddress));
					params.add(new BasicNameValuePair("message", valReq));
					params.add(new BasicNameValuePair("cat_id", selectedCategoryId));
					// "Sub Category" is the placeholder id. When it is chosen, the key
					// "subcategory" is sent empty instead of "subcat_id". If no subcategory was
					// ever selected, equals throws here, the catch leaves json null, and the error
					// is shown.
					if(!selectedSubCategoryId.equals("Sub Category")){
						params.add(new BasicNameValuePair("subcat_id", selectedSubCategoryId));
					}else{
						params.add(new BasicNameValuePair("subcategory", ""));
					}
					// userid is sent as read from storage under "userId".
					params.add(new BasicNameValuePair("userid", AppConstant.getDataFromKey(PostYourRequirement.this, "userId")));
					
					System.out.println("params==="+params);
					json = jsonParser.makeHttpRequest(AppConstant.requirement_test, "POST",params);
					System.out.println("postrequirement json=="+json);
				}
			} catch(Exception e1) {
				System.out.println(e1);
			}
			return json;
		}

		protected void onPostExecute(JSONObject json) {

			if (dialog != null)
				dialog.dismiss();
			if(json != null){
				try {
					if(apiCallTypes.equals("category")){
						// Each category keeps its subcategory array as a JSON string, which is
						// parsed again when that category is picked.
						JSONArray data = json.getJSONArray("category_data");
						displayCategorySpinner(data);
					}else if(apiCallTypes.equals("submit_post")){
						// Only a reply with a post id is a posted requirement. Without one no local
						// row is added and the error is shown.
						String status = json.optString("message");
						String user_postid = json.optString("postid");
						
						System.out.println("status=="+status);
						System.out.println("user_postid=="+user_postid);
						
						// The saved name prefills this form next time for user logins.
						if(user_postid.length() > 0){
							dbObject_.addMyPost(user_postid, selectedCategoryName, selectedSubCategoryName, "1", valReq);
							AppConstant.saveDataWithKeyAndValue(PostYourRequirement.this, "user_name", valName);
							showAlertDialog(PostYourRequirement.this, "Success", "Your requirement successfully posted...");
						}else{
							showAlertDialog(PostYourRequirement.this, "Error", "Pleae try again later...");
						}
						
					}
					
				} catch (Exception e1) {
					System.out.println(e1);
				}
			}else if(apiCallTypes.equals("submit_post")){
				showAlertDialog(PostYourRequirement.this, "Error", "Pleae try again later...");
			}
		}
	}
	
	/**
	 * Position 0 is always the placeholder, so each server item sits one place after its array
	 * index; the third category, index 2, is at spinner position 3.
	 */
	private void displayCategorySpinner(JSONArray jsonsubArr) throws JSONException{
		
		System.out.println(jsonsubArr);
		categoryListItems = new ArrayList<SpinnerVO>();
		SpinnerVO placeholder = new SpinnerVO();
		placeholder.setId("Type of business(Category)");
		placeholder.setName("Type of business(Category)");
		categoryListItems.add(placeholder);
		for (int i = 0; i < jsonsubArr.length(); i++) {
			JSONObject categoryObject = jsonsubArr.getJSONObject(i);

			String name = categoryObject.getString("category_title");

			String id = categoryObject.getString("category_id");
			
			// A missing key throws, which aborts the whole list. The JSONException reaches the
			// catch in onPostExecute, and the spinner is left without an adapter.
			JSONArray subCategoryArr = categoryObject.getJSONArray("subcategory");
			String subCategory = subCategoryArr.toString();
			SpinnerVO category = new SpinnerVO();
			category.setId(id);
			category.setName(name);
			category.setSubCategory(subCategory);

			categoryListItems.add(category);
			
		}
		ArrayAdapter<SpinnerVO> arrayAdapter = new ArrayAdapter<SpinnerVO>(this,
				android.R.layout.simple_spinner_item, categoryListItems);
		arrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnrCategory.setAdapter(arrayAdapter);
		
		spnrCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
			    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
					// Both are null until a subcategory list has been built, so the first pick
					// skips this reset. Setting the id back to the placeholder makes submit send
					// an empty "subcategory" unless a new subcategory is picked.
					if(subCatArrayAdapter != null && subcategoryListItems != null){
						subcategoryListItems.clear();
						subCatArrayAdapter.notifyDataSetChanged();
						selectedSubCategoryId = "Sub Category";
					}
					
					SpinnerVO item = (SpinnerVO) parent.getItemAtPosition(pos);
					selectedCategoryId = item.getId();
					selectedCategoryName = item.getName();
					try {
						if(item.getSubCategory() != null){
							// The subcategory JSON saved with the category is parsed again to
							// rebuild the second spinner.
							JSONArray subCategoryArr = new JSONArray(item.getSubCategory());
							 
							 displaySubCategorySpinner(subCategoryArr);
						 }
					} catch (JSONException e) {
						e.printStackTrace();
					}
				
				}
				 @Override
			    public void onNothingSelected(AdapterView<?> parent) {
			        
			    }
			});
		
	}
    /**
     * A fresh list, adapter and listener are made on each call, with the placeholder at position
     * 0.
     */
    private void displaySubCategorySpinner(JSONArray jsonsubArr) throws JSONException{
		
		System.out.println(jsonsubArr);
		subcategoryListItems = new ArrayList<SpinnerVO>();
		SpinnerVO placeholder = new SpinnerVO();
		placeholder.setId("Sub Category");
		placeholder.setName("Sub Category");
		subcategoryListItems.add(placeholder);
		for (int i = 0; i < jsonsubArr.length(); i++) {
			JSONObject subcategoryObject = jsonsubArr.getJSONObject(i);

			String name = subcategoryObject.getString("subcat_name");

			String id = subcategoryObject.getString("subcat_id");
			
			SpinnerVO subcategory = new SpinnerVO();
			subcategory.setId(id);
			subcategory.setName(name);

			subcategoryListItems.add(subcategory);
			
		}
		subCatArrayAdapter = new ArrayAdapter<SpinnerVO>(this,
				android.R.layout.simple_spinner_item, subcategoryListItems);
		subCatArrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnrSubcategory.setAdapter(subCatArrayAdapter);
		
		spnrSubcategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
			    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
					SpinnerVO item = (SpinnerVO) parent.getItemAtPosition(pos);
					// These are the id and name that submit and the local post row use. Picking
					// the placeholder sets the id back to "Sub Category".
					selectedSubCategoryId = item.getId();
					selectedSubCategoryName = item.getName();
					System.out.println("subcateName=="+selectedSubCategoryName);
				}
				 @Override
			    public void onNothingSelected(AdapterView<?> parent) {
			        
			    }
			});
		
	}
    /**
     * OK finishes the activity for both success and error, so a failed post also closes the form.
     */
    public void showAlertDialog(Context context, String title, String message) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	finish();
            }
        });
        alertDialog.show();
    }
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.view_post_menu, menu);
		return true;
	}
    @Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch(item.getItemId())
		{
			// The action bar's up arrow just closes this screen.
			case (android.R.id.home) :
				finish();					
				return true;
			// After the post list opens, there is no return here, so control continues into
			// default and returns the superclass result.
			case (R.id.action_viewpost) :
				Intent viewpost = new Intent(PostYourRequirement.this, ViewYourPostListActivity.class);
				startActivity(viewpost);
			
			default:	return super.onOptionsItemSelected(item);
		}
	}

}
