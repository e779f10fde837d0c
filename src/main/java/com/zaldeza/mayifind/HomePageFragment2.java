/*
 * Builds the app's home screen: a search box with voice input, a bottom dialog that sends the
 * signed-in user's contact details, login-gated shortcuts to posting a requirement and to chat, an
 * unread alert badge, and the current city and country. Login state is read from AppConstant
 * storage into isUserLogin and isLogin in onCreateView and again in onResume, and every gated
 * action checks those fields when it runs. onCreateView must run before onActivityCreated, because
 * the latter attaches listeners to views found by the former. The search keyword lives in
 * inputKey, which the text watcher and speech result keep current and performSearch combines with
 * city and country. A background version check writes an update flag to the "mayifind"
 * preferences, which checkAppUpdate turns into an upgrade prompt.
 */
package com.zaldeza.mayifind;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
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
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class HomePageFragment2 extends Fragment implements Animation.AnimationListener {

	TextView chatCaption, postCaption;
	ImageButton btnFabOpen, btnFabClose, btnReq, btnChat, refresh, slider;
	View rootView;
	/**
	 * isUserLogin counts as signed in only when it equals exactly "yes"; the other three are
	 * filled from the user_* keys when the contact dialog opens, and the ping task reads them.
	 */
	String isUserLogin, userLoginId, userLoginName, userLoginEmail;
	/**
	 * Same pattern for a vendor login: only "yes" counts, and the vendor_* values are loaded in
	 * showdialogbox before the ping task sends them.
	 */
	String isLogin, vendorLoginId, vendorLoginName, vendorLoginEmail;
	EditText etEmail, etName, etMob;
	/**
	 * Copied from the dialog fields by validateMessage and then read by callingPingAPI on its
	 * background thread.
	 */
	String mobile, email, name;
	String vendorId;
	/**
	 * Read once in onCreateView and sent as the "type" parameter of the ping request.
	 */
	String logintype;
	Animation animTranslate;
	Animation animRotate;
	Dialog dialog;
	SearchView searchview;
	EditText txtSearchInput;
	ImageView img_mic, img_cross;
	/**
	 * Request code that onActivityResult matches to recognise the speech recognizer's reply.
	 */
	private final int REQ_CODE_SPEECH_INPUT = 100;
	/**
	 * Trimmed search keyword; it starts empty, so performSearch refuses to search until text is
	 * typed or spoken.
	 */
	String inputKey = "";
	String srchval;
	DbAdapter mDbHelper;
	TextView alertUnreadCountTv;

	SharedPreferences sharedpreferences;

	MyApplication myApplication;

	private TextView txtcity;
	/**
	 * Final search term built by performSearch from the keyword plus any known city and country.
	 */
	String valSrchtxt;

	private String country, text;
	/**
	 * Both stay null until they are taken from the MyApplication cache or the address lookup
	 * returns, and performSearch treats null as no location.
	 */
	String city;
	private TextView txtCountry;

	private List<Address> addresses;
	GPSTracker gps;
	/**
	 * Coordinates read from GPSTracker once and passed to AddressFinder.
	 */
	double latitude, longitude;

	Location location;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Declares that this fragment takes part in the options menu of its host activity.
		setHasOptionsMenu(true);
		rootView = inflater.inflate(R.layout.landingpage_layout2, container, false);

		// Blanks the action bar title and icon; onActivityCreated later hides the bar entirely.
		getActivity().getActionBar().setTitle("");
		getActivity().getActionBar().setIcon(android.R.color.transparent);

		// Assumes the application class is MyApplication, which holds the cached city and country
		// across screens.
		myApplication = (MyApplication) getActivity().getApplicationContext();
		// Only the exact value "yes" from these stored flags counts as logged in anywhere in this
		// class.
		isUserLogin = AppConstant.getDataFromKey(getActivity(), "isUserlogin");
		isLogin = AppConstant.getDataFromKey(getActivity(), "islogin");
		logintype = AppConstant.getDataFromKey(getActivity(), "login_type");
		vendorId = AppConstant.getDataFromKey(getActivity(), "vendor_ID");

		// Must follow the inflate above, because showSearch looks up its views through rootView.
		showSearch();
		// The same "mayifind" file is written by the version check and read by checkAppUpdate and
		// the upgrade dialog.
		sharedpreferences = getActivity().getSharedPreferences("mayifind", Context.MODE_PRIVATE);

		btnReq = (ImageButton) rootView.findViewById(R.id.btnReq);
		btnChat = (ImageButton) rootView.findViewById(R.id.btnChat);
		txtcity = (TextView) rootView.findViewById(R.id.txtcity);

		chatCaption = (TextView) rootView.findViewById(R.id.chatCaption);
		postCaption = (TextView) rootView.findViewById(R.id.postCaption);

		btnFabOpen = (ImageButton) rootView.findViewById(R.id.btnFab);
		btnFabOpen.setVisibility(View.VISIBLE);
		btnFabOpen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the bottom contact dialog; its content depends on the login state at that
				// moment.
				showdialogbox();
			}
		});

		final ImageButton alertIv = (ImageButton) rootView.findViewById(R.id.alert);
		alertIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Opens the alert list; onResume recounts unread alerts when the user comes back.
				Intent homepage = new Intent(getActivity(), MainAlertActivity.class);
				startActivity(homepage);
			}
		});

		// dbAdapter
		mDbHelper = new DbAdapter(getActivity());
		// The adapter is opened only for the count query and closed right after, so no connection
		// stays open between refreshes.
		mDbHelper.open();
		int alertUnreadCount = mDbHelper.getUnreadCountAlertMessage();
		mDbHelper.close();
		alertUnreadCountTv = (TextView) rootView.findViewById(R.id.notoText);
		// Concatenating with an empty string makes setText take the number as text rather than as
		// a resource id.
		alertUnreadCountTv.setText("" + alertUnreadCount);

		txtCountry = (TextView) rootView.findViewById(R.id.txtCountry);

		try {
			// checkDevice throws when the device cannot use GCM; the catch below only prints the
			// message, so the screen still loads.
			GCMRegistrar.checkDevice(getActivity());
			String regId = GCMRegistrar.getRegistrationId(getActivity());
			// An empty registration id means this device has none yet, so registration starts; its
			// result arrives outside this class.
			if (regId.equals("")) {

				GCMRegistrar.register(getActivity(), CommonUtilities.SENDER_ID);
			} else {

				// Only shows a notice; no new registration starts when an id already exists.
				if (GCMRegistrar.isRegisteredOnServer(getActivity())) {
					Toast.makeText(getActivity(), "Already registered with GCM", Toast.LENGTH_LONG).show();

				}

			}

		} catch (Exception e) {
			System.out.println(e.getLocalizedMessage());
		}

		// The task writes the update flag in the background, so checkAppUpdate on the next line
		// may read the value saved by an earlier check.
		new CheckVersionApiTask().execute();
		checkAppUpdate();

		// Lets pushes that arrive while this screen exists refresh the unread badge; onDestroy
		// removes the same receiver.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver,
				new IntentFilter("my_push_alert"));

		/* Save Registration ID to server for Push Notification */
		if (AppConstant.getDataFromKey(getActivity(), "registrationId") != null) {
			// The reply goes to listener, which stores the returned user id under "userId".
			new ApiHelper("registerDevice", getActivity(), listener).execute();

		}

		// The location lookup runs unless both city and country are cached in MyApplication.
		// Otherwise the cached values are shown and GPS is not touched.
		if (myApplication.getCity() == null || myApplication.getCountry() == null) {
			// The lookup result arrives through addressListener, which also fills the
			// MyApplication cache so later visits skip this branch.
			gps = new GPSTracker(getActivity());
			// check if GPS enabled
			if (gps.canGetLocation()) {

				latitude = gps.getLatitude();
				longitude = gps.getLongitude();
				new AddressFinder(getActivity(), addressListener, latitude, longitude).execute();
			} else {
				// No coordinates are read here, so city and country stay null and searches carry
				// no location.
				gps.showSettingsAlert();
			}

		} else {
			country = myApplication.getCountry();
			city = myApplication.getCity();

			// The city text goes through Html.fromHtml, so any markup in the stored name is
			// rendered rather than shown literally.
			txtcity.setText(Html.fromHtml(city));
			txtCountry.setText(country);
		}

		return rootView;

	}

	/**
	 * Builds a borderless dialog anchored to the bottom of the screen with a transparent
	 * background, and sets up its fields and Send button for the current login type.
	 */
	private void showdialogbox()

	{

		dialog = new Dialog(getActivity());
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		// The no-title feature must be requested before setContentView, or the window rejects it.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(R.layout.fab_dialog_layout);

		dialog.setCancelable(true);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		// Copies the window's current attributes so that only the width changes to full screen
		// when they are applied after show.
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;

		dialog.show();

		dialog.getWindow().setAttributes(lp);

		btnFabOpen.setVisibility(View.VISIBLE);

		etName = (EditText) dialog.findViewById(R.id.etname);
		etEmail = (EditText) dialog.findViewById(R.id.etEmail);
		etMob = (EditText) dialog.findViewById(R.id.etMob);
		final ImageView pingImg = (ImageView) dialog.findViewById(R.id.pingImg);
		final LinearLayout firstlayout = (LinearLayout) dialog.findViewById(R.id.firstlayout);
		final Button btnSend = (Button) dialog.findViewById(R.id.btnSend);

		// Three cases: signed-in user, signed-in vendor, or neither; a user login wins when both
		// flags are "yes".
		if (isUserLogin != null && isUserLogin.equals("yes")) {

			userLoginId = AppConstant.getDataFromKey(getActivity(), "user_ID");
			userLoginName = AppConstant.getDataFromKey(getActivity(), "user_name");
			userLoginEmail = AppConstant.getDataFromKey(getActivity(), "user_login_id");
			// The email field is filled from storage, but the ping request sends the stored email,
			// not this field's text.
			etEmail.setText(userLoginEmail);

			// An empty stored name leaves the field editable so it can be typed; after a
			// successful ping that name is saved, so the next open shows it locked.
			if (userLoginName.equalsIgnoreCase("")) {
				etName.setFocusable(true);
				etName.setFocusableInTouchMode(true);
				etName.setClickable(true);
			} else {

				etName.setText(userLoginName);
				etName.setFocusable(false);
				etName.setFocusableInTouchMode(false);
				etName.setClickable(false);
			}

			pingImg.setVisibility(View.GONE);
			firstlayout.setVisibility(View.VISIBLE);
			btnSend.setText("Send Request");
		} else if (isLogin != null && isLogin.equals("yes")) {

			vendorLoginId = AppConstant.getDataFromKey(getActivity(), "vendor_ID");
			vendorLoginName = AppConstant.getDataFromKey(getActivity(), "vendor_Name");
			vendorLoginEmail = AppConstant.getDataFromKey(getActivity(), "vendor_email");
			etEmail.setText(vendorLoginEmail);

			if (vendorLoginName.equalsIgnoreCase("")) {
				etName.setFocusable(true);
				etName.setFocusableInTouchMode(true);
				etName.setClickable(true);
			} else {

				etName.setText(vendorLoginName);
				etName.setFocusable(false);
				etName.setFocusableInTouchMode(false);
				etName.setClickable(false);
			}

			pingImg.setVisibility(View.GONE);
			firstlayout.setVisibility(View.VISIBLE);
			btnSend.setText("Send Request");
		} else {

			// A guest sees only the image and a "Get Started" button that leads to the login
			// prompt.
			pingImg.setVisibility(View.VISIBLE);
			firstlayout.setVisibility(View.GONE);
			btnSend.setText("Get Started");
		}

		btnSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Rechecks the flags on click, because onResume may have updated them while the
				// dialog was open.
				if ((isUserLogin != null && isUserLogin.equals("yes")) || (isLogin != null && isLogin.equals("yes"))) {
					btnSend.setText("Send Request");
					pingImg.setVisibility(View.GONE);
					firstlayout.setVisibility(View.VISIBLE);

					// Sends nothing unless the name and mobile checks pass.
					validateMessage();
				} else {
					pingImg.setVisibility(View.VISIBLE);
					firstlayout.setVisibility(View.GONE);
					btnSend.setText("Get Started");
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
					// Not cancelable, so the user must pick Login or No.
					alertDialogBuilder.setMessage("You have not logged in yet, please login first to access!")
							.setCancelable(false).setPositiveButton("Login", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									Intent _login = new Intent(getActivity(), UserLoginActivity.class);
									startActivity(_login);
								}
							}).setNegativeButton("No", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});
					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();

				}
			}

		});

		ImageButton btnFabClose = (ImageButton) dialog.findViewById(R.id.btnFabClose);
		btnFabClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				dialog.dismiss();
				btnFabOpen.setVisibility(View.VISIBLE);

			}
		});

		dialog.show();

	}

	/**
	 * Posts the device, login type and contact details to AppConstant.userPing, showing a progress
	 * dialog, and on a "Success" reply saves the name and closes the contact dialog.
	 */
	private class callingPingAPI extends AsyncTask<String, String, JSONObject> {

		/**
		 * A separate dialog from the outer field named dialog, which onPostExecute dismisses only
		 * on success.
		 */
		ProgressDialog dialog1;
		JSONParser jsonParser = new JSONParser();

		protected void onPreExecute() {
			dialog1 = ProgressDialog.show(getActivity(), "", "sending...");
			dialog1.show();
		};

		@Override
		protected JSONObject doInBackground(String... args) {
			JSONObject json = null;
			try {

				// Building Parameters
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// The device id is the stored GCM registration id, read when the task runs.
				params.add(new BasicNameValuePair("device_type", "Android"));
				params.add(new BasicNameValuePair("device_id", AppConstant.getDataFromKey(getActivity(),
						"registrationId")));
				params.add(new BasicNameValuePair("type", logintype));

				if (isUserLogin != null && isUserLogin.equals("yes")) {

					// Sends the typed name only when no name was stored; otherwise the stored name
					// is used and the field text is ignored.
					if (userLoginName.equalsIgnoreCase("")) {
						params.add(new BasicNameValuePair("name", name));
					} else {
						params.add(new BasicNameValuePair("name", userLoginName));
					}

					params.add(new BasicNameValuePair("email", userLoginEmail));
					params.add(new BasicNameValuePair("mobile", mobile));
				} else if (isLogin != null && isLogin.equals("yes")) {

					if (vendorLoginName.equalsIgnoreCase("")) {
						params.add(new BasicNameValuePair("name", name));
					} else {
						params.add(new BasicNameValuePair("name", vendorLoginName));
					}

					// Only vendor requests carry vendor_id, read once in onCreateView.
					params.add(new BasicNameValuePair("vendor_id", vendorId));
					params.add(new BasicNameValuePair("email", vendorLoginEmail));
					params.add(new BasicNameValuePair("mobile", mobile));
				}

				// getting JSON string from URL
				json = jsonParser.makeHttpRequest(AppConstant.userPing, "POST", params);
				System.out.println("PingInfo==" + json);

			} catch (Exception e) {

				System.out.println(e);
			}
			// Null when the request throws, which onPostExecute reports as a failed send.
			return json;
		}

		@Override
		protected void onPostExecute(JSONObject json) {
			dialog1.dismiss();
			try {

				if (json != null) {

					String status = json.getString("msg");
					System.out.println("status===" + status);
					// Only an exact, case-sensitive "Success" in the "msg" field counts; any other
					// value keeps the dialog open for a retry.
					if (status.equals("Success")) {

						if (isUserLogin != null && isUserLogin.equals("yes")) {

							// Storing the name here is what locks the name field the next time the
							// dialog opens.
							AppConstant.saveDataWithKeyAndValue(getActivity(), "user_name", name);
						} else if (isLogin != null && isLogin.equals("yes")) {

							AppConstant.saveDataWithKeyAndValue(getActivity(), "vendor_Name", name);
						}

						Toast.makeText(getActivity(), "Your information successfully sent", Toast.LENGTH_SHORT).show();
						dialog.dismiss();
					} else {
						Toast.makeText(getActivity(), "Failed to send", Toast.LENGTH_SHORT).show();
					}

				} else {
					Toast.makeText(getActivity(), "Failed to send", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {

				System.out.println(e);
			}

		}
	}

	/**
	 * Starts the system speech recognizer in free-form mode using the device locale; the spoken
	 * text comes back in onActivityResult.
	 */
	private void promptSpeechInput() {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speech_prompt));
		try {
			startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
		} catch (ActivityNotFoundException a) {
			// Devices without a recognizer show a message instead of crashing.
			Toast.makeText(getActivity(), getString(R.string.speech_not_supported), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Receiving speech input
	 * */

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For a speech reply with RESULT_OK and data, puts the first result into the search box
		// and asks for confirmation before searching.
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case REQ_CODE_SPEECH_INPUT: {
			if (resultCode == getActivity().RESULT_OK && null != data) {

				ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				// The first entry is the recognizer's best match; setText also fires
				// searchWatcher, which sets inputKey too.
				txtSearchInput.setText(result.get(0));
				inputKey = txtSearchInput.getText().toString().trim();
				System.out.println("String inputKey=" + inputKey);

				// The user confirms or cancels the spoken text before any search starts.
				speechDialog(inputKey);
			}
			break;
		}

		}
	}

	/**
	 * Wires the search box only on API 11 and later; on older versions the search fields stay null
	 * and the text watcher is never attached.
	 */
	@SuppressLint("NewApi")
	public	void showSearch() {
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		if (currentapiVersion >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			txtSearchInput = (EditText) rootView.findViewById(R.id.txtSpeechInput);
			img_mic = (ImageView) rootView.findViewById(R.id.img_mic);

			img_cross = (ImageView) rootView.findViewById(R.id.img_cross);

			// Starts in the empty-field state: microphone shown, clear button hidden.
			img_mic.setVisibility(View.VISIBLE);
			img_cross.setVisibility(View.GONE);

			img_mic.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					promptSpeechInput();
				}
			});
			img_cross.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Clearing fires searchWatcher, which resets inputKey and swaps the icons
					// back.
					txtSearchInput.getText().clear();
				}
			});
			txtSearchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					boolean handled = false;
					// Only the keyboard's search action starts a search; other actions fall
					// through to default handling.
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						performSearch();
						handled = true;
					}
					return handled;
				}
			});

			txtSearchInput.addTextChangedListener(searchWatcher);

		}

	}

	/**
	 * Shows the recognized text in a non-cancelable dialog: Search runs performSearch with the
	 * current inputKey, and Cancel empties the box, which also resets inputKey through the
	 * watcher.
	 */
	public void speechDialog(String speechTxt)

	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
		// set title
		alertDialogBuilder.setTitle(R.string.speech_dialog_title).setMessage(speechTxt).setCancelable(false)
				.setPositiveButton(R.string.dialog_search, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						performSearch();

					}
				})
				.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						txtSearchInput.setText("");
					}
				});

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();

	}

	/**
	 * Rejects an empty keyword; otherwise adds a known city and country and opens the results
	 * list, finishing the host activity. For "pizza" in "Pune", "India" the term is
	 * "pizza_Pune-India"; with no usable city it is just "pizza", even if the country is known.
	 */
	public void performSearch() {

		if (inputKey.length() == 0) {
			Toast.makeText(getActivity(), "Please enter keyword to search", Toast.LENGTH_SHORT).show();
		} else {

			// "Unknown Location" is treated the same as a missing value.
			if (city != null && !city.equals("Unknown Location")) {
				valSrchtxt = inputKey + "_" + city;

				if (country != null && !country.equals("Unknown Location")) {
					valSrchtxt = valSrchtxt + "-" + country;

					System.out.println("query=" + valSrchtxt);
				}

			} else {
				valSrchtxt = inputKey;
				System.out.println("searched text==" + valSrchtxt);
			}

			Intent srch_intent = new Intent(getActivity(), DetailListViewActivity.class);
			srch_intent.putExtra("searchterm", valSrchtxt);
			// The title extra carries the bare keyword without location, for display.
			srch_intent.putExtra("title", inputKey);
			getActivity().startActivity(srch_intent);
			// Finishing the host means the home screen is not left in the back stack behind the
			// results.
			getActivity().finish();
		}

	}

	/**
	 * Keeps inputKey and the icon pair in step with the box: an empty box shows the microphone,
	 * and any text shows the clear button.
	 */
	private final TextWatcher searchWatcher = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		public void afterTextChanged(Editable s) {

			if (s.length() == 0) {
				img_mic.setVisibility(View.VISIBLE);
				img_cross.setVisibility(View.GONE);
				// A cleared field is no keyword, so the last one is not searched again.
				inputKey = "";
			} else {
				img_mic.setVisibility(View.GONE);
				img_cross.setVisibility(View.VISIBLE);

				// Reads the box again rather than s so that the stored keyword is trimmed; "  tea
				// " becomes "tea".
				inputKey = txtSearchInput.getText().toString().trim();
				System.out.println("String inputKey==" + inputKey);
			}

		}

	};

	/**
	 * On each local "my_push_alert" broadcast, recounts unread alerts from the database; the
	 * message extra is only logged.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			String message = intent.getStringExtra("message");
			Log.d("receiver", "Got message: " + message);

			mDbHelper.open();
			int alertUnreadCount = mDbHelper.getUnreadCountAlertMessage();
			mDbHelper.close();
			alertUnreadCountTv.setText("" + alertUnreadCount);

		}
	};

	@Override
	public void onDestroy() {
		// Unregister since the fragment is being destroyed.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
		// Unregistering first keeps the broadcast manager from holding this fragment after
		// destruction.
		super.onDestroy();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Log.v("ListFragment", "onActivityCreated().");
		Log.v("ListsavedInstanceState", savedInstanceState == null ? "true" : "false");

		System.out.println("onActivityCreated called CallApi");

		// Loaded here but played nowhere in this class.
		animTranslate = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_translate);
		animRotate = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_rotate);

		// Interpolates as ARGB between opaque white and fully transparent, each 1000 ms leg
		// reversing and repeating without end.
		ObjectAnimator colorAnim = ObjectAnimator.ofInt(btnChat, "Live Chat", new int[] { 0xFFFFFFFF, 0x00000000 });
		colorAnim.setDuration(1000);
		colorAnim.setEvaluator(new ArgbEvaluator());
		colorAnim.setRepeatCount(Animation.INFINITE);
		colorAnim.setRepeatMode(Animation.REVERSE);
		colorAnim.start();

		btnReq.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same gate as the other shortcuts: either login flag at "yes" opens the feature;
				// otherwise the login screen opens.
				if ((isUserLogin != null && isUserLogin.equals("yes")) || (isLogin != null && isLogin.equals("yes"))) {
					Intent requirement = new Intent(getActivity(), PostYourRequirement.class);
					getActivity().startActivity(requirement);
				} else {

					Intent login = new Intent(getActivity(), UserLoginActivity.class);
					getActivity().startActivity(login);

				}
			}
		});

		// The caption repeats its button's action so that either can be tapped.
		postCaption.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if ((isUserLogin != null && isUserLogin.equals("yes")) || (isLogin != null && isLogin.equals("yes"))) {
					Intent requirement = new Intent(getActivity(), PostYourRequirement.class);
					getActivity().startActivity(requirement);
				} else {

					Intent _login = new Intent(getActivity(), UserLoginActivity.class);
					startActivity(_login);
				}
			}
		});
		btnChat.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if ((isUserLogin != null && isUserLogin.equals("yes")) || (isLogin != null && isLogin.equals("yes"))) {
					Intent chat = new Intent(getActivity(), ChatActivity.class);
					getActivity().startActivity(chat);
				} else {

					Intent _login = new Intent(getActivity(), UserLoginActivity.class);
					startActivity(_login);
				}
			}
		});
		chatCaption.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if ((isUserLogin != null && isUserLogin.equals("yes")) || (isLogin != null && isLogin.equals("yes"))) {
					Intent chat = new Intent(getActivity(), ChatActivity.class);
					getActivity().startActivity(chat);
				} else {

					Intent _login = new Intent(getActivity(), UserLoginActivity.class);
					startActivity(_login);
				}

			}
		});

		slider = (ImageButton) rootView.findViewById(R.id.slider);

		slider.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((HomePageSlidingActivity) getActivity()).open();
			}
		});
		// Hides the action bar once the activity exists; onCreateView only blanked it.
		getActivity().getActionBar().hide();

	}

	/* CheckVersion APIs */

	private class CheckVersionApiTask extends AsyncTask<Void, Void, Void> {
		// Taken when the task is made: a search may finish the activity before the reply.
		Context context = getActivity();

		/**
		 * Fetches the live version, compares it with the installed versionName and records the
		 * outcome in preferences; an empty or null reply leaves the preferences unchanged.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			String version = checkVersionApi();
			if (version != null && version.length() > 0) {

				// get current app versionName
				try {
					String version_local = context.getPackageManager()
							.getPackageInfo(context.getPackageName(), 0).versionName;

					System.out.println("version in web===" + version + " local app version==" + version_local);
					Version live_version_str = new Version(version);
					Version local_version_str = new Version(version_local);

					// Only a compareTo result of exactly 1 counts as an update; equal or any other
					// result records none.
					if (live_version_str.compareTo(local_version_str) == 1) {

						// has update
						Editor editor = sharedpreferences.edit();
						editor.putString("isUpdateAvailable", "yes");
						// Stores the live version string so the upgrade dialog can show it in its
						// title.
						editor.putString("vesrion_live_double", version);

						editor.commit();

					} else {
						// no new update
						Editor editor = sharedpreferences.edit();
						editor.putString("isUpdateAvailable", "no");
						// Resetting the reminder to 0 means a later update is offered at once
						// instead of waiting for an old reminder.
						editor.putLong("date_remind_me_to_update", 0); // set value as 0
						editor.commit();
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

		}
	}

	/**
	 * Posts device=Android to the version URL and returns the "version" field of the JSON reply.
	 * Returns "" when the request throws or the reply has no such field.
	 */
	private String checkVersionApi() {
		InputStream is = null;
		String result = "";
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("device", "Android"));

		try {
			HttpClient httpclient = new DefaultHttpClient();

			// A POST with the form field device=Android.
			HttpPost httppost = new HttpPost(AppConstant.version_url);
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			is = entity.getContent();

		} catch (Exception e) {
			System.out.println(e);
			// Network or setup errors return "" before any reading, which the task takes as no
			// answer.
			return result;
		}

		try {
			// Reads the body as ISO-8859-1 into one string, adding a newline after each line.
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			is.close();
			result = sb.toString();

			JSONObject respObj = new JSONObject(result);
			// getString throws when "version" is absent, and the catch turns that into "".
			result = respObj.getString("version");

		} catch (Exception e) {
			result = "";
		}
		return result;

	}

	/**
	 * Shows the upgrade dialog when the stored flag is "yes" and either no reminder is set (0) or
	 * the configured number of days has passed since "Remind me" was pressed.
	 */
	public void checkAppUpdate() {

		String isUpdateAvailable = sharedpreferences.getString("isUpdateAvailable", "");
		if (isUpdateAvailable.equals("yes")) {
			Long date_remind_me_to_update = sharedpreferences.getLong("date_remind_me_to_update", 0); // default
			// is
			// 0

			String liveVersion = sharedpreferences.getString("vesrion_live_double", "");

			if (date_remind_me_to_update == 0) {
				showUpgradealert(liveVersion);
			} else {
				// check if current date time is further exceed n days,

				if (System.currentTimeMillis() >= date_remind_me_to_update + AppConstant.DAYS_UNTIL_PROMPT_UPGRADEAPP
						* 24 * 60 * 60 * 1000) {
					showUpgradealert(liveVersion);
				}
			}

		}
	}

	/**
	 * Non-cancelable update dialog: "Remind" stores the current time so checkAppUpdate waits out
	 * the delay, and "Now" clears the flag and opens the store page.
	 */
	public void showUpgradealert(String version) {

		final Dialog dialog = new Dialog(getActivity());
		dialog.setContentView(R.layout.update_version2);
		dialog.setCancelable(false);

		// An empty version, as stored when no live string was saved, gives the title without
		// brackets.
		if (!version.equals("")) {
			dialog.setTitle("Update available" + " (" + version + ")");
		} else {
			dialog.setTitle("Update available");
		}

		Button dialogButton = (Button) dialog.findViewById(R.id.btnRemind);

		dialogButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

				SharedPreferences sharedpreferences = getActivity().getSharedPreferences("mayifind",
						Context.MODE_PRIVATE);
				Editor editor = sharedpreferences.edit();

				// The current time becomes the reminder start that checkAppUpdate measures the
				// delay from.
				editor.putLong("date_remind_me_to_update", System.currentTimeMillis());
				editor.commit();

			}
		});
		// if button is clicked, close the custom dialog
		Button dialogButton1 = (Button) dialog.findViewById(R.id.btnNow);
		dialogButton1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				SharedPreferences sharedpreferences = getActivity().getSharedPreferences("mayifind",
						Context.MODE_PRIVATE);
				Editor editor = sharedpreferences.edit();

				// Cleared before leaving, so the prompt does not return until a later check finds
				// a newer version.
				editor.putString("isUpdateAvailable", "no");
				editor.commit();

				String appPackageName = getActivity().getPackageName();
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
				} catch (android.content.ActivityNotFoundException anfe) {
					// Falls back to the web store page when no app handles market: links.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
				}
			}
		});

		dialog.show();

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	/**
	 * Rereads both login flags so a login finished in another screen takes effect here, then
	 * refreshes the unread badge.
	 */
	@Override
	public void onResume() {
		super.onResume();
		System.out.println("onResume called");
		isUserLogin = AppConstant.getDataFromKey(getActivity(), "isUserlogin");
		isLogin = AppConstant.getDataFromKey(getActivity(), "islogin");

		mDbHelper = new DbAdapter(getActivity());
		mDbHelper.open();
		int alertUnreadCount = mDbHelper.getUnreadCountAlertMessage();
		mDbHelper.close();
		alertUnreadCountTv = (TextView) rootView.findViewById(R.id.notoText);
		alertUnreadCountTv.setText("" + alertUnreadCount);

	}

	/**
	 * Cancelable dialog offering to open the login screen or to dismiss.
	 */
	public void LoginAlertDialog() {
		AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
		builder1.setMessage("You have not log in yet, please log in first to access");
		builder1.setIcon(R.drawable.signin);
		builder1.setCancelable(true);
		builder1.setPositiveButton("Log In", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				Intent _login = new Intent(getActivity(), UserLoginActivity.class);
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

	/**
	 * Copies the three fields into the shared strings, then checks name, mobile presence and
	 * mobile length in that order, showing the first failure as a toast; only when all pass does
	 * the ping start.
	 */
	private void validateMessage() {
		name = etName.getText().toString();
		email = etEmail.getText().toString();
		mobile = etMob.getText().toString();

		if (name.equals("")) {
			Toast.makeText(getActivity(), "Please enter your name", Toast.LENGTH_SHORT).show();
		} else if (mobile.equals("")) {
			Toast.makeText(getActivity(), "Please enter your mobile number", Toast.LENGTH_SHORT).show();
		} else if (!isValidMobile(mobile)) {
			Toast.makeText(getActivity(), "Invalid mobile number", Toast.LENGTH_SHORT).show();

		} else {

			new callingPingAPI().execute();
		}
	}

	/**
	 * Accepts exactly 10 characters and nothing else: "98765 4321" passes, while "+919876543210"
	 * and "12345" fail, since characters are not checked.
	 */
	public static boolean isValidMobile(String phone) {
		boolean check;
		if (phone.length() < 10 || phone.length() > 10) {
			check = false;

		} else {
			check = true;
		}
		return check;
	}

	/**
	 * Handles the registerDevice reply: a JSON object with "message" and "userid" stores the id
	 * under "userId"; a missing key throws, and the catch below skips saving.
	 */
	private ApiHelper.TaskDelegate listener = new ApiHelper.TaskDelegate() {

		@Override
		public void onTaskFisnishGettingData(Object result) {
			if (result != null) {

				try {
					JSONObject json = (JSONObject) result;

					String status = json.getString("message");

					System.out.println("status==" + status);
					if (status != null) {
						String userId = json.getString("userid");
						if (userId != null) {

							AppConstant.saveDataWithKeyAndValue(getActivity(), "userId", userId);

						}

					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	};
	/**
	 * Takes the address list from AddressFinder, shows the first entry's locality and country, and
	 * caches both in MyApplication so later screen creations skip GPS.
	 */
	private AddressFinder.AddressTaskDelegate addressListener = new AddressFinder.AddressTaskDelegate() {

		@Override
		public void onTaskFisnishGettingData(Object result) {

			try {
				if (result != null) {

					addresses = (List<Address>) result;
					// An empty list throws at get(0), and the catch leaves city, country and the
					// cache as they were.
					country = (addresses != null ? addresses.get(0).getCountryName() : "Unknown Location");
					text = (addresses != null ? addresses.get(0).getLocality() : "Unknown Location");
					city = text;
					System.out.println("city=" + city);

					// Filling the cache is what lets onCreateView take its cached-location branch
					// next time.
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
}
