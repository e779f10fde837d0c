/*
 * Builds the app's landing screen. It has a search box that opens a listing activity with the
 * query joined to the detected city and country, buttons that open chat, requirement posting or
 * login depending on stored login flags, and a bottom dialog for sending a contact request. On
 * creation it reads the login flags and shows the unread alert count from the local database. It
 * also registers the device for GCM push, starts a background version check and, when the
 * application object holds no city or country yet, starts a reverse-geocoding lookup. A local
 * broadcast receiver, registered in onCreateView and unregistered in onDestroy, refreshes the
 * unread count when a push alert arrives. The version check writes flags to the "mayifind"
 * preferences, which checkAppUpdate reads to decide whether to show the upgrade dialog.
 */
package com.zaldeza.mayifind;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.zaldeza.Pushnotification.CommonUtilities;
import com.zaldeza.mayifind.db.DbAdapter;
import com.zaldeza.mayifind.userpost.UserLoginActivity;
import com.zaldeza.mayifind.util.AddressFinder;
import com.zaldeza.mayifind.util.ApiHelper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class HomePageFragment extends Fragment implements Animation.AnimationListener {

	Button find;
	ImageButton refresh,slider,btnChat,btnReq;
	GPSTracker gps;
	/**
	 * Coordinates taken from GPSTracker and handed to AddressFinder; they are only set when the
	 * lookup path in onCreateView runs.
	 */
	double latitude;
	double longitude;
	Location location;
	private List<Address> addresses;
	/**
	 * country and text are filled by addressListener from the first geocoded address, or from the
	 * application object when it already holds them.
	 */
	private String country,text;
	/**
	 * Appended to search queries unless it is null or "Unknown Location".
	 */
	String city;
	private TextView txtCountry;
	private TextView txtcity;
	EditText etSrchTxt,etName,etEmail,etMob;
	String valSrchtxt;
	MyApplication myApplication;
	ImageButton btnFabOpen,btnFabClose;
	Dialog dialog;
	SearchView searchview;
	TextView alertUnreadCountTv;
	String srchval;
	View rootView;
	/**
	 * Value of the stored "islogin" key; "yes" selects the vendor branch in the contact dialog and
	 * the ping request.
	 */
	String isLogin;
	SharedPreferences sharedpreferences;
	TextView chatCaption,postCaption;
	Animation animTranslate;
    Animation animRotate;
    String name,mobile,email;
    /**
     * Value of the stored "isUserlogin" key; "yes" selects the user branch, and it is tested
     * before isLogin, so it wins when both are "yes".
     */
    String isUserLogin;
	String logintype;
	String vendorId;
	String userLoginId,userLoginEmail,userLoginName;
	String vendorLoginId,vendorLoginName,vendorLoginEmail;
	/**
	 * Shared with the broadcast receiver, which only opens and closes it, so the receiver relies
	 * on this being assigned in onCreateView or onResume first.
	 */
	DbAdapter mDbHelper;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Declares that this fragment contributes to the options menu.
		setHasOptionsMenu(true);
		 rootView = inflater.inflate(R.layout.landingpage_layout,
	                container, false);
		 //To clear actionbar title
		 getActivity().getActionBar().setTitle("");
		 getActivity().getActionBar().setIcon(android.R.color.transparent);
		 myApplication = (MyApplication) getActivity().getApplicationContext();
		 
		 // The login flags are read here and again in onResume, so click handlers see a login
		 // completed in another activity.
		 isUserLogin =AppConstant.getDataFromKey(getActivity(), "isUserlogin");
	     isLogin=AppConstant.getDataFromKey(getActivity(), "islogin");
	     logintype=AppConstant.getDataFromKey(getActivity(), "login_type");
	     vendorId=AppConstant.getDataFromKey(getActivity(), "vendor_ID");
		 // showSearch looks up the SearchView inside rootView, so it must run after the inflate
		 // above.
		 showSearch();
	     
	     // Must be assigned before checkAppUpdate and before the version task writes to it.
	     sharedpreferences = getActivity().getSharedPreferences("mayifind", Context.MODE_PRIVATE);
	    		 
	     btnReq =(ImageButton) rootView.findViewById(R.id.btnReq);
	     btnChat =(ImageButton) rootView.findViewById(R.id.btnChat);
	     txtcity=(TextView) rootView.findViewById(R.id.txtcity);
	     chatCaption=(TextView) rootView.findViewById(R.id.chatCaption);
	     postCaption=(TextView) rootView.findViewById(R.id.postCaption);
	     
	     btnFabOpen =(ImageButton) rootView.findViewById(R.id.btnFab);
			btnFabOpen.setVisibility(View.VISIBLE);
		
			btnFabOpen.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showdialogbox();
				}
			});
			
			ImageButton alertIv = (ImageButton) rootView
					.findViewById(R.id.alert);
			alertIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					 Intent homepage = new Intent(getActivity(),
						      MainAlertActivity.class);
					 startActivity(homepage);
				}
			});
			
			
			// The count is read with a short open/close of the database and shown as plain digits.
			int alertUnreadCount = 0;
			mDbHelper = new DbAdapter(getActivity());
			mDbHelper.open();
			alertUnreadCount = mDbHelper.getUnreadCountAlertMessage();
			mDbHelper.close();
			alertUnreadCountTv = (TextView) rootView.findViewById(R.id.notoText);
			alertUnreadCountTv.setText(alertUnreadCount + "");
     		
	     txtCountry=(TextView) rootView.findViewById(R.id.txtCountry);
	     
	     //register GCM device
	     try {
	    	// Make sure the device has the proper dependencies.
				GCMRegistrar.checkDevice(getActivity());
				// An empty registration id means this device has never registered, so registration
				// is started with the sender id; otherwise a toast is shown only when the server
				// side also knows the device.
				if (GCMRegistrar.getRegistrationId(getActivity()).equals("")) {
					
					GCMRegistrar.register(getActivity(), CommonUtilities.SENDER_ID);
		
				} else {
					if (GCMRegistrar.isRegisteredOnServer(getActivity())) {
						Toast.makeText(getActivity(), "Already registered with GCM", Toast.LENGTH_LONG).show();
						
					}
				}
	     }catch (Exception e) {
	    	 // Any exception from the GCM calls is printed and the rest of the screen setup
	    	 // continues.
	    	 System.out.println(e.getLocalizedMessage());
			}
	    
	     
	     /***
	      * To check Version information
	      */
	     CheckVersionApiTask versionApiTask = new CheckVersionApiTask();
	     // The task runs in the background, so checkAppUpdate below reads whatever the preferences
	     // held at call time, which can come from an earlier check.
	     versionApiTask.execute();
	     checkAppUpdate();
	     
	     // Only local broadcasts with the action "my_push_alert" reach the receiver.
	     LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver,
				      new IntentFilter("my_push_alert"));
	     
	     // The device registration call is made only when a registration id is stored; its reply
	     // goes to listener.
	     if ((AppConstant.getDataFromKey(getActivity(), "registrationId")) != null) {
	    	 ApiHelper api = new ApiHelper("registerDevice", getActivity(), listener);
				api.execute(new String[] {});
			}
	    
		 /***
	      * To find address/GPS location
	      */
	    
	     if (myApplication.getCity() == null && myApplication.getCountry() == null) {
				gps = new GPSTracker(getActivity());
				// check if GPS enabled
				if (gps.canGetLocation()) {
					// A successful lookup reports back through addressListener, which updates the
					// text views asynchronously.
					latitude = gps.getLatitude();
					longitude = gps.getLongitude();
					AddressFinder task = new AddressFinder(getActivity(),
							addressListener, latitude, longitude);
					task.execute();
				} else {

					// can't get location
					// GPS or Network is not enabled
					// Ask user to enable GPS/network in settings
					gps.showSettingsAlert();
				}
			} else {
				country = myApplication.getCountry();
				city = myApplication.getCity();
				// The city is shown through Html.fromHtml, so markup entities in the locality are
				// rendered.
				txtcity.setText(Html.fromHtml(city));
				txtCountry.setText(country);

			}
	    
		 return rootView;
		 
	}
	
	/**
	 * Opens a full-width dialog at the bottom of the screen whose content depends on the login
	 * state at the moment it opens.
	 */
	private void showdialogbox() {
		dialog = new Dialog(getActivity());
		
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.fab_dialog_layout);
		
		dialog.setCancelable(true);
	
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		 // The window attributes are copied and only the width changed, then applied after show so
		 // the full width takes effect on the displayed window.
		 WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		 lp.copyFrom(dialog.getWindow().getAttributes());
		 lp.width = WindowManager.LayoutParams.MATCH_PARENT;

		dialog.show();
		dialog.getWindow().setAttributes(lp);
		
		btnFabOpen.setVisibility(View.VISIBLE);
		etName=(EditText) dialog.findViewById(R.id.etname);
		etEmail=(EditText) dialog.findViewById(R.id.etEmail);	
		etMob=(EditText) dialog.findViewById(R.id.etMob);
		final ImageView pingImg = (ImageView) dialog.findViewById(R.id.pingImg);
		final LinearLayout firstlayout = (LinearLayout) dialog.findViewById(R.id.firstlayout);
		
		final Button btnSend = (Button) dialog.findViewById(R.id.btnSend);
		
		// There are three states: a logged-in user (checked first), a logged-in vendor, and a
		// guest. For either login the stored email is prefilled, and the name field is locked when
		// a stored name exists or left editable when the stored name is empty.
		if (isUserLogin != null && isUserLogin.equals("yes")) {
			 userLoginId =  AppConstant.getDataFromKey(getActivity(), "user_ID");
			userLoginName =  AppConstant.getDataFromKey(getActivity(), "user_name");
			userLoginEmail = AppConstant.getDataFromKey(getActivity(), "user_login_id");
			etEmail.setText(userLoginEmail);
			if(userLoginName.equalsIgnoreCase("")){
				etName.setFocusable(true);
				etName.setFocusableInTouchMode(true);
				etName.setClickable(true);
			}else{
			etName.setText(userLoginName);
			etName.setFocusable(false);
			etName.setFocusableInTouchMode(false);
			etName.setClickable(false);
			}
			pingImg.setVisibility(View.GONE);
			firstlayout.setVisibility(View.VISIBLE);
			btnSend.setText("Send Request");
		} else if (isLogin != null && isLogin.equals("yes")) {
			 vendorLoginId =  AppConstant.getDataFromKey(getActivity(), "vendor_ID");
			 vendorLoginName = AppConstant.getDataFromKey(getActivity(), "vendor_Name");
			 vendorLoginEmail = AppConstant.getDataFromKey(getActivity(), "vendor_email");
			 etEmail.setText(vendorLoginEmail);
			if(vendorLoginName.equalsIgnoreCase("")){
				etName.setFocusable(true);
				etName.setFocusableInTouchMode(true);
				etName.setClickable(true);
			}else{
			 etName.setText(vendorLoginName);
			 etName.setFocusable(false);
			 etName.setFocusableInTouchMode(false);
			 etName.setClickable(false);
			}
			 
			pingImg.setVisibility(View.GONE);
			firstlayout.setVisibility(View.VISIBLE);
			btnSend.setText("Send Request");
		}else{

			// Guests see the image with the form hidden and a "Get Started" button instead of the
			// request form.
			pingImg.setVisibility(View.VISIBLE);
			firstlayout.setVisibility(View.GONE);
			btnSend.setText("Get Started");
		}
		
		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				// Flags are checked again at click time, so a login finished while the dialog was
				// open is honoured.
				if ((isUserLogin != null && isUserLogin.equals("yes")) ||
						(isLogin != null && isLogin.equals("yes")))  {
					btnSend.setText("Send Request");
					pingImg.setVisibility(View.GONE);
					firstlayout.setVisibility(View.VISIBLE);
					// Validation starts the network request only when the fields pass.
					validateMessage();
					
				}else{
					pingImg.setVisibility(View.VISIBLE);
					firstlayout.setVisibility(View.GONE);
					btnSend.setText("Get Started");
					// Guests get a non-cancelable prompt whose "Login" button opens the login
					// screen.
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
					 
					// set dialog message
					alertDialogBuilder
						.setMessage("You have not logged in yet, please login first to access!")
						.setCancelable(false)
						.setPositiveButton("Login", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								Intent _login = new Intent(getActivity(),
			 						      UserLoginActivity.class);
			 					 
			 					 startActivity(_login);
							}
						  })
						
						.setNegativeButton("No",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								dialog.cancel();
							}
						});
		 
						// create alert dialog
						AlertDialog alertDialog = alertDialogBuilder.create();
		 
						// show it
						alertDialog.show();
				}
				
			}
			
			
			
		});
		// The close button only dismisses the dialog; the typed fields are rebuilt the next time
		// the dialog opens.
		ImageButton	btnFabClose = (ImageButton) dialog.findViewById(R.id.btnFabClose);
		btnFabClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			dialog.dismiss();
			btnFabOpen.setVisibility(View.VISIBLE);
			}
		});
		
		
		dialog.show();
	}
	
	/**
	 * Wires the search box only on Honeycomb or later; on older systems searchview stays null.
	 */
	public void showSearch(){
		// Code to handle search
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			SearchManager manager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
			searchview = (SearchView) rootView.findViewById(R.id.searchView);
			searchview.setSearchableInfo(manager.getSearchableInfo(getActivity().getComponentName()));
			
			searchview.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
				
				@Override
				public boolean onQueryTextSubmit(String query) {
					// Focus is cleared and the view collapsed before navigating, so the keyboard
					// is closed.
					searchview.clearFocus();
					searchview.setQuery(query,false);
					searchview.onActionViewCollapsed();
					// Empty submissions only show a toast and keep the user here.
					if(query.length()==0){  
						
						Toast.makeText(getActivity(),"Please enter keyword ", Toast.LENGTH_LONG).show();
					}else{
						// Builds the term as query_city-country. For example "plumber" with city
						// "Springfield" and country "USA" becomes "plumber_Springfield-USA"; the
						// country is added only when the city is used, and an unusable city leaves
						// just "plumber".
						if((city!=null)&&(!(city.equals("Unknown Location")))){
							 valSrchtxt = query + "_" + city;
							 if((country!=null)&&(!(country.equals("Unknown Location")))){
								  valSrchtxt = valSrchtxt + "-" + country;
								  System.out.println("query="+valSrchtxt);
							 }
							
					}else{
						valSrchtxt= query;
						System.out.println("searched text=="+valSrchtxt);
					}
					Intent srch_intent = new Intent(getActivity(), DetailListViewActivity.class);	
					srch_intent.putExtra("searchterm",valSrchtxt);	
					srch_intent.putExtra("title", query);	
					// The hosting activity is finished after the listing activity is started, so
					// this screen is not left behind it.
					getActivity().startActivity(srch_intent);	
					getActivity().finish();	
				} 
					// Returning true marks the submission as handled, so the SearchView does not
					// fire its own search intent.
					return true;
				}

				@Override
				public boolean onQueryTextChange(String queries) {
					// Returning false leaves text changes to the SearchView's default handling.
					return false;
				}
				
			});
		}
	
	}
	
	@Override
	public void onDestroy() {
	  // Unregister since the activity is about to be closed.
	  LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
	  // Unregistering here pairs with the registration in onCreateView.
	  super.onDestroy();
	}
	
	/***
	 * Stores the user id returned by the device registration call
	 */
	
	private ApiHelper.TaskDelegate listener = new ApiHelper.TaskDelegate() {
		@Override
		public void onTaskFisnishGettingData(Object result) {
			// The reply is expected to be a JSONObject with "message" and "userid"; a missing key
			// makes getString throw, which the catch absorbs, so nothing is saved.
			if(result!=null){
			
				try{
					JSONObject json = (JSONObject) result;
					String status = json.getString("message");
					System.out.println("status=="+status);
					if(status!=null){
						String userId = json.getString("userid");
						if(userId!=null){
							// The id is stored under "userId" for later calls.
							AppConstant.saveDataWithKeyAndValue(getActivity(), "userId",userId);
						}
					}

				}
				catch(Exception e){
					e.printStackTrace();
				}
			 
			}
		}
	};
	
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
     
        Log.v("ListFragment", "onActivityCreated().");
        Log.v("ListsavedInstanceState", (savedInstanceState == null) ? "true" : "false");
       System.out.println("onActivityCreated called CallApi");
      
        // Both animations are loaded here, but the shown code never starts them.
        animTranslate = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_translate);
        animRotate = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_rotate);
        
        // Cycles the property between white and transparent through ArgbEvaluator, taking 1000 ms
        // each way and reversing forever.
        ObjectAnimator colorAnim = ObjectAnimator.ofInt(btnChat, "Live Chat",Color.WHITE, Color.TRANSPARENT);
        colorAnim.setDuration(1000);
        colorAnim.setEvaluator(new ArgbEvaluator());
        colorAnim.setRepeatCount(ValueAnimator.INFINITE);
        colorAnim.setRepeatMode(ValueAnimator.REVERSE);
        colorAnim.start();
      
        // The requirement button and its caption share one rule: a logged-in user or vendor goes
        // to posting, anyone else to the login screen.
        btnReq.setOnClickListener(new View.OnClickListener() {
			
			@Override	
			public void onClick(View v) {
				if ((isUserLogin != null && isUserLogin.equals("yes")) ||
						(isLogin != null && isLogin.equals("yes"))) {
					Intent requirement = new Intent(getActivity(), PostYourRequirement.class);
					getActivity().startActivity(requirement);
				}else{
					Intent login = new Intent(getActivity(), UserLoginActivity.class);
					 getActivity().startActivity(login);
				}
				
			}
		});
        
        postCaption.setOnClickListener(new View.OnClickListener() {
			
			@Override	
			public void onClick(View v) {
				if ((isUserLogin != null && isUserLogin.equals("yes")) ||
						(isLogin != null && isLogin.equals("yes"))) {
					Intent requirement = new Intent(getActivity(), PostYourRequirement.class);
					getActivity().startActivity(requirement);
				}else{
					 Intent _login = new Intent(getActivity(),
						      UserLoginActivity.class);
						 
						 startActivity(_login);
				}
				
			}
		});
        
       // Chat follows the same login rule as posting, for both the button and its caption.
       btnChat.setOnClickListener(new View.OnClickListener() {
    		
				@Override
				public void onClick(View v) {
				
					if ((isUserLogin != null && isUserLogin.equals("yes")) ||
							(isLogin != null && isLogin.equals("yes"))) {
						Intent chat = new Intent(getActivity(), ChatActivity.class);
						 getActivity().startActivity(chat);
					
					}else{
						 Intent _login = new Intent(getActivity(),
							      UserLoginActivity.class);
							 
							 startActivity(_login);
					}
				}
			});
			
		        chatCaption.setOnClickListener(new View.OnClickListener() {
		    		
					@Override
					public void onClick(View v) {
						if ((isUserLogin != null && isUserLogin.equals("yes")) ||
								(isLogin != null && isLogin.equals("yes"))) {
							Intent chat = new Intent(getActivity(), ChatActivity.class);
							 getActivity().startActivity(chat);
						}else{
							Intent _login = new Intent(getActivity(),
								      UserLoginActivity.class);
								 
								 startActivity(_login);
					}
				}
			});
		    slider = (ImageButton) rootView.findViewById(R.id.slider);
			slider.setOnClickListener(new View.OnClickListener(){
				 
				@Override
				public void onClick(View arg0) {
					// The cast requires the fragment to be hosted by HomePageSlidingActivity; any
					// other host throws ClassCastException on tap.
					HomePageSlidingActivity activity = (HomePageSlidingActivity) getActivity();
					activity.open();
				}
		    	
		     });
			// The fragment draws its own header, so the action bar is hidden once the views are
			// wired.
			getActivity().getActionBar().hide();
    }
	
	/**
	 * Takes country and locality from the first geocoded address and caches them in the
	 * application object. An empty list makes get(0) throw, which the catch absorbs, leaving the
	 * labels unchanged.
	 */
	private AddressFinder.AddressTaskDelegate addressListener = new AddressFinder.AddressTaskDelegate() {
		@Override
		public void onTaskFisnishGettingData(Object result) {
			try {
				if (result != null) {
					addresses = (List<Address>) result;
					country = (addresses != null) ? addresses.get(0)
							.getCountryName() : "Unknown Location";
					text = (addresses != null) ? addresses.get(0)
							.getLocality() : "Unknown Location";
					city = text;
					System.out.println("city="+city);
					myApplication.setCity(city);
					myApplication.setCountry(country);
					txtcity.setText(Html.fromHtml(city));
					txtCountry.setText(country);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
		/**
		 * Created in the instance initializer below, which runs at construction, so the receiver
		 * exists before onCreateView registers it.
		 */
		private BroadcastReceiver mMessageReceiver;
	{
		mMessageReceiver = new BroadcastReceiver() {
			  @Override
			  public void onReceive(Context context, Intent intent) {
			    // Get extra data included in the Intent
	
			    String message = intent.getStringExtra("message");
			    Log.d("receiver", "Got message: " + message);
				int alertUnreadCount = 0;
				// Recounts unread alerts from the database rather than trusting the broadcast's
				// message, so the badge matches stored data.
				mDbHelper.open();
				alertUnreadCount = mDbHelper.getUnreadCountAlertMessage();
				mDbHelper.close();
			    
			      alertUnreadCountTv.setText(alertUnreadCount+"");
				
			  }
			};
	}
	
/**
 * Compares the server's version with the installed versionName off the main thread and records the
 * outcome in preferences for checkAppUpdate.
 */
private class CheckVersionApiTask extends AsyncTask<Void, Void, Void> {
		// Taken when the task is made: a search may finish the activity before the reply.
		Context context = getActivity();

		@Override
		protected Void doInBackground(Void... params) {
	       
				String version = checkVersionApi();
				// An empty string, returned by checkVersionApi on any failure, leaves the stored
				// flags untouched.
				if (version != null && version.length() > 0) {
					
					
					try {
					  
						String version_local = context.getPackageManager()
						           .getPackageInfo(context.getPackageName(), 0).versionName;
						
						System.out.println("version in web==="+version+" local app version=="+version_local);
						
						Version live_version_str = new Version(version);
						Version local_version_str = new Version(version_local);
						int valid_version = live_version_str.compareTo(local_version_str);
						// Only a comparison result of exactly 1 flags an update and stores the
						// live version string. Any other result clears the flag and resets the
						// reminder time to 0.
						if(valid_version == 1){
							
							SharedPreferences.Editor editor = sharedpreferences.edit();
			          			editor.putString("isUpdateAvailable", "yes");
			          			editor.putString("vesrion_live_double", version);
					       	// commit writes synchronously, which is acceptable here because this
					       	// runs on the background thread.
					       	editor.commit();
				
						}else{
							SharedPreferences.Editor editor = sharedpreferences.edit();
			          			editor.putString("isUpdateAvailable", "no");
			          			editor.putLong("date_remind_me_to_update", 0);
					       	editor.commit();
								
							}

					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
				}
			
	        return null;

		}
		
		 /**
		  * Nothing is shown when the task completes; the stored flags take effect the next time
		  * checkAppUpdate runs.
		  */
		 protected void onPostExecute(Void result){
			 
			
	    }
   
}
	
/**
* Method to call check version api 
*/
private String checkVersionApi() {
	// Starts as "" so that any network failure returns an empty string; a reply without a
	// version is reset to it.
	String result = "";
	InputStream is = null;
	// The request is a form POST carrying only device=Android.
	ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("device","Android"));
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(AppConstant.version_url);
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();

			is = entity.getContent();
		} catch (Exception e) {
			System.out.println(e);
			return result;
		}

		try {
			// The body is read as ISO-8859-1 with a newline after each line, then parsed as JSON
			// to take its "version" field.
			BufferedReader reader = new BufferedReader(new InputStreamReader(is,"iso-8859-1"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			is.close();
			result = sb.toString();
			 JSONObject jArray = new JSONObject(result);
			 String version= jArray.getString("version");
			result = version;
		} catch (Exception e) {
			result = "";
		}
	return result;

}
/***
 * 
 * check application update
 */

public void checkAppUpdate(){
	
	// Decides from stored flags alone whether to prompt, so it makes no network call.
	String isUpdateAvailable = sharedpreferences.getString("isUpdateAvailable", "");
	
	if(isUpdateAvailable.equals("yes")){
		Long date_remind_me_to_update = sharedpreferences.getLong("date_remind_me_to_update",0);
		String liveVersion = sharedpreferences.getString("vesrion_live_double","");
		
		// A reminder time of 0 means the user never chose "remind later" for this update, so the
		// prompt shows at once.
		if( date_remind_me_to_update==0){
			
			showUpgradealert(liveVersion);
		 
		}else {
			// Otherwise the prompt waits until the set number of days has passed since "remind
			// later" was pressed. For a 3-day setting pressed at time T, it reappears once the
			// clock reaches T + 259,200,000 ms.
			if(System.currentTimeMillis() >= date_remind_me_to_update + AppConstant.DAYS_UNTIL_PROMPT_UPGRADEAPP * 24 * 60 * 60 * 1000) {
				showUpgradealert(liveVersion);
					
			}
		}
		
	}
	
}

/**
 * show dialog to remind later or to update app 
 */
public void showUpgradealert(String version){


		// Not cancelable, so the dialog closes only through one of its two buttons.
		final Dialog dialog = new Dialog(getActivity());
			dialog.setContentView(R.layout.update_version2);
			dialog.setCancelable(false);
			
			// The title names the live version when one was stored.
			if(!version.equals("")){
				dialog.setTitle("Update available ("+version+")");
		
			}else{
				dialog.setTitle("Update available");
			}
			
			
			// "Remind later" keeps the update flag at "yes" and stores the current time, which
			// restarts the waiting period in checkAppUpdate.
			Button dialogButton = (Button) dialog.findViewById(R.id.btnRemind);
			// if button is clicked, close the custom dialog
			dialogButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
			 		dialog.dismiss();
			 		SharedPreferences sharedpreferences = getActivity().getSharedPreferences("mayifind", Context.MODE_PRIVATE);
			 		SharedPreferences.Editor editor = sharedpreferences.edit();
			 			editor.putLong("date_remind_me_to_update", System.currentTimeMillis());
				      	editor.commit();
				      	
	       	
				
				}
			});
			// "Update now" clears the flag so the prompt stops, then opens the store listing for
			// this package.
			Button dialogButton1 = (Button) dialog.findViewById(R.id.btnNow);
			// if button is clicked, close the custom dialog
			dialogButton1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
			 		dialog.dismiss();
			 		SharedPreferences sharedpreferences = getActivity().getSharedPreferences("mayifind", Context.MODE_PRIVATE);
			 		SharedPreferences.Editor editor = sharedpreferences.edit();
			 			editor.putString("isUpdateAvailable", "no");
				      	editor.commit();
	       	
	
				         final String appPackageName = getActivity().getPackageName();
				         try {
				             startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
				         } catch (ActivityNotFoundException anfe) {
				             // When no app handles the market scheme, the same listing is opened
				             // as a web page.
				             startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
				         }
				
				}
			});
			
			dialog.show();
			
			
	}

	/**
	 * Required by Animation.AnimationListener; the body is empty.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		
		
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}

	@Override
	public void onResume() {
		super.onResume();
		System.out.println("onResume called");
		// Refreshing the flags here lets the buttons and dialog reflect a login made in another
		// activity.
		isUserLogin =AppConstant.getDataFromKey(getActivity(), "isUserlogin");
	    isLogin=AppConstant.getDataFromKey(getActivity(), "islogin");
	    //To show alert count on resume
  	  	int alertUnreadCount = 0;
		// A new adapter replaces the one from onCreateView, and the receiver uses whichever was
		// assigned last.
		mDbHelper = new DbAdapter(getActivity());
		mDbHelper.open();
		alertUnreadCount = mDbHelper.getUnreadCountAlertMessage();
		mDbHelper.close();
		alertUnreadCountTv = (TextView) rootView.findViewById(R.id.notoText);
		alertUnreadCountTv.setText(alertUnreadCount + "");
	}
	
	/**
	 * Shows a cancelable login prompt whose "Log In" button opens the login screen.
	 */
	public void LoginAlertDialog(){
		
			AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
			builder1.setMessage("You have not log in yet, please log in first to access");
			builder1.setIcon(R.drawable.signin);
			builder1.setCancelable(true);
			builder1.setPositiveButton("Log In",
			new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				 Intent _login = new Intent(getActivity(),
					      UserLoginActivity.class);
					 
					 startActivity(_login);
				}
			});
			builder1.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			dialog.cancel();
			}
		});
		AlertDialog alert11 = builder1.create();
		alert11.show();
			
			
	}
	
	/***
	 * To validate user sent message
	 */
	
	private void validateMessage(){
		name=etName.getText().toString();
		email=etEmail.getText().toString();
		mobile=etMob.getText().toString();
	     
		// Checks run in order and the first failure shows its toast. The email is not checked, and
		// the request starts only when all checks pass.
		if(name.equals("")){
			Toast.makeText(getActivity(), "Please enter your name", Toast.LENGTH_SHORT).show();
		}else if(mobile.equals("")){
			Toast.makeText(getActivity(), "Please enter your mobile number", Toast.LENGTH_SHORT).show();
		} else if (!isValidMobile(mobile)) {
			Toast.makeText(getActivity(), "Invalid mobile number", Toast.LENGTH_SHORT).show();
		}else {
			new callingPingAPI().execute();
		}
		
	}
	/***
	 * To validate mobile number
	 */
	public static boolean isValidMobile(String phone) {
		boolean check;
        // Only the length is tested, so exactly 10 characters pass whatever they are; "98765"
        // fails as too short.
        if (phone.length() < 10 || phone.length() > 10) {
            check = false;
         } else {
            check = true;
         }
        return check;
	}
	
	/**
	 * Sends the contact request with a progress dialog shown while it runs, then reports the
	 * result and closes the contact dialog on success.
	 */
	private class callingPingAPI extends AsyncTask<String, String, JSONObject>{
		JSONParser jsonParser = new JSONParser();
		
		ProgressDialog dialog1;

		@Override
		protected void onPreExecute() {
			// ProgressDialog.show creates and displays the dialog; it is dismissed in
			// onPostExecute.
			dialog1=ProgressDialog.show(getActivity(), "","sending...");
			dialog1.show();
		}
		/**
		 * Sends the ping request with the user's details
		 * */
		@Override
		protected JSONObject doInBackground(String... args) {

			JSONObject json = null;
			try{
			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("device_type","Android"));
			// Every request carries the device type, the stored registration id and the login type
			// read in onCreateView.
			params.add(new BasicNameValuePair("device_id",AppConstant.getDataFromKey(getActivity(), "registrationId")));	
			params.add(new BasicNameValuePair("type",logintype));
			
			// Mirrors the dialog's branches. The typed name is sent only when no stored name
			// exists, and the vendor branch also sends the vendor id. When neither flag is "yes",
			// only the device fields are sent.
			if ((isUserLogin != null && isUserLogin.equals("yes")))  {
				if(userLoginName.equalsIgnoreCase("")){
					params.add(new BasicNameValuePair("name", name));
				}else{
				params.add(new BasicNameValuePair("name", userLoginName));
				}
				params.add(new BasicNameValuePair("email", userLoginEmail));
				params.add(new BasicNameValuePair("mobile", mobile));
			
			}
			else if((isLogin != null && isLogin.equals("yes"))) {
				if(vendorLoginName.equalsIgnoreCase("")){
					params.add(new BasicNameValuePair("name", name));
				}else{
				params.add(new BasicNameValuePair("name", vendorLoginName));
				}
				params.add(new BasicNameValuePair("vendor_id", vendorId));
				params.add(new BasicNameValuePair("email", vendorLoginEmail));
				params.add(new BasicNameValuePair("mobile", mobile));
			
			}
			
			// getting JSON Object
			json = jsonParser.makeHttpRequest(AppConstant.userPing,"POST", params);
			System.out.println("PingInfo=="+json);

			}catch(Exception e){System.out.println(e);}
			// return json
			return json;
		}
		
		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		protected void onPostExecute(JSONObject json) {

			// dismiss the dialog after sending ping reply
			dialog1.dismiss();

			try {
				if (json != null) {
					// Only a "msg" of exactly "Success" counts; a missing key throws and the catch
					// only prints it.
					String status = json.getString("msg");
					System.out.println("status==="+status);
					if(status.equals("Success")){
						if (isUserLogin != null && isUserLogin.equals("yes"))  { 
							// Saving the name means the next time the dialog opens, the name field
							// is prefilled and locked.
							AppConstant.saveDataWithKeyAndValue(getActivity(), "user_name", name);
						}
						else if ((isLogin != null && isLogin.equals("yes"))){
							AppConstant.saveDataWithKeyAndValue(getActivity(), "vendor_Name", name);
						}
						Toast.makeText(getActivity(), "Your information successfully sent", Toast.LENGTH_SHORT).show();
						// This closes the fragment's contact dialog, the field shared with
						// showdialogbox.
						dialog.dismiss();
					}else{
						Toast.makeText(getActivity(), "Failed to send", Toast.LENGTH_SHORT).show();
					}
					
				}else{
					Toast.makeText(getActivity(), "Failed to send", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				System.out.println(e);
		}
		

	}
	
	}
	
}
