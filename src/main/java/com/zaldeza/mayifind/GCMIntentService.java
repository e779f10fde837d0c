/*
 * Receives push messages from the GCM service, stores each one in the local databases and shows it
 * either on the screen in front or as a system notification. Registration saves the device id and
 * starts a "registerDevice" request whose reply is handled by the listener field, which needs the
 * context that onRegistered kept in conText. onMessage reads a "mode" extra and runs one branch
 * per mode: update, chat, vchat, Uchat, alert, Uping, Vping and New Post. Most branches save the
 * message first, then check the class of the foreground activity to pick between a
 * LocalBroadcastManager broadcast and one of the static notification builders below.
 */
package com.zaldeza.mayifind;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.zaldeza.Pushnotification.CommonUtilities;
import com.zaldeza.Pushnotification.ServerUtilities;
import com.zaldeza.mayifind.db.DbAdapter;
import com.zaldeza.mayifind.listingchat.ListingChatActivity;
import com.zaldeza.mayifind.listingchat.ListingChatActivityForVendor;
import com.zaldeza.mayifind.userpost.PostChatActivity;
import com.zaldeza.mayifind.util.ApiHelper;
import com.zaldeza.mayifind.vendor.VendorChatActivity;
import com.zaldeza.mayifind.vendor.ViewPostActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService {

	private static final String TAG = "GCMIntentService";
	/**
	 * Static, so the counts are shared by every instance; the generate methods increment them, but
	 * notification ids are built from the clock, not from these counters.
	 */
	static int notificationID = 1;
	static int chatID = 1;
	/**
	 * Set only in onRegistered and read by the listener's callback, so registration must happen
	 * before that callback runs.
	 */
	Context conText;
	/**
	 * Both database objects are fetched again at the start of each onMessage; only that method and
	 * the branches it calls use them.
	 */
	DBObject dbObject_ = null;
	DBObject2 dbObject2_ = null;

	/**
	 * Passing the sender id lets the base class match incoming registrations and messages to this
	 * project's GCM sender.
	 */
	public GCMIntentService() {
		super(CommonUtilities.SENDER_ID);
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {

		conText = context;
		Log.i(TAG, "Device registered");
		CommonUtilities.displayMessage(context, "Your device registred with GCM");
		AppConstant.saveDataWithKeyAndValue(context, "registrationId",
				registrationId);
		// The registration id is saved before the request starts; the reply arrives later in
		// listener, which stores the user id and the registered flag.
		new ApiHelper("registerDevice", context, listener).execute();

	}

	/**
	 * Unregistering shows a message and tells the app server to drop this id; the locally saved
	 * "registrationId" value is left as it is.
	 */
	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.i(TAG, "Device unregistered");
		CommonUtilities.displayMessage(context, getString(R.string.gcm_unregistered));
		ServerUtilities.unregister(context, registrationId);
	}

	/**
	 * Every branch runs inside one try block, so any exception (such as a missing extra or a
	 * failed lookup) stops that message at the point it was reached, and anything already written
	 * to the database stays written.
	 */
	@Override
	protected void onMessage(Context context, Intent intent) {

		dbObject_ = DBObject.getObject();
		dbObject2_ = DBObject2.getObject();
		Bundle bundle = intent.getExtras();
		// Writes every extra to standard output as "[key=value]" lines, to help with debugging
		// payloads; nothing below depends on it.
		if (bundle != null) {
			Set<String> keys = bundle.keySet();
			Iterator<String> it = keys.iterator();
			System.out.println("Dumping Intent start");
			while (it.hasNext()) {
				String key = it.next();
				System.out.println("[" + key + "=" + bundle.get(key) + "]");
			}
			System.out.println("Dumping Intent end");
		}
		// These reads call getExtras() again with no null check, and they sit before the try
		// block, so an intent with no extras throws here.
		String messages = intent.getExtras().getString("message");
		String mode = intent.getExtras().getString("mode");
		String user_postid = intent.getExtras().getString("postid");
		intent.getExtras().getString("date");
		String selectedCategoryName = intent.getExtras().getString("category");
		String selectedSubCategoryName = intent.getExtras().getString(
				"subcategory");

		System.out.println("push messages==" + messages);
		String msgId = intent.getExtras().getString("msgId");
		System.out.println("push msgId==" + msgId);
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		// Only the foreground task's top activity is read. Its class name decides, per mode,
		// whether a message goes to the open screen as a local broadcast or becomes a system
		// notification. With no task or no top activity no screen is open, so every mode notifies.
		List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
		ComponentName componentInfo = taskInfo.isEmpty() ? null : taskInfo.get(0).topActivity;
		// An empty name matches none of the equalsIgnoreCase checks below, so with no foreground
		// activity each branch takes its notification path.
		String Classname = componentInfo == null ? "" : componentInfo.getClassName();
		try {

			// If "mode" is missing, the equalsIgnoreCase call throws and the catch below ends
			// handling with nothing stored or shown.
			if (mode.equalsIgnoreCase("update")) {

				// For updates the "message" extra holds the newest version string; a null or empty
				// value skips this branch and leaves the saved flag unchanged.
				String version = intent.getExtras().getString("message");
				if (version != null) {
					if (version.length() > 0) {
						String version_local = context.getPackageManager()
								.getPackageInfo(getPackageName(), 0).versionName;

						Version live_version_str = new Version(version);
						Version local_version_str = new Version(version_local);
						int vers = live_version_str
								.compareTo(local_version_str);
						System.out.println("vers==" + vers);

						SharedPreferences sharedpreferences = context
								.getSharedPreferences("mayifind",
										Context.MODE_PRIVATE);
						// Only a compareTo result of exactly 1 counts as an update; any other
						// result, including equal versions, stores "no".
						if (vers == 1) {

							// The flag and the live version go into the private "mayifind"
							// preferences; the version is saved under the key
							// "vesrion_live_double", spelled as written here, so readers must use
							// that same key.
							SharedPreferences.Editor editor = sharedpreferences.edit();
							editor.putString("isUpdateAvailable", "yes");
							editor.putString("vesrion_live_double", version);
							editor.commit();
							Intent intent1 = new Intent("new_app_update");

							intent1.putExtra("message", messages);

							LocalBroadcastManager.getInstance(GCMIntentService.this)
									.sendBroadcast(intent1);
							createUpdateNotification(context);
						} else {

							SharedPreferences.Editor editor = sharedpreferences.edit();
							editor.putString("isUpdateAvailable", "no");
							editor.commit();
						}

					}
				}
			} else if (mode.equalsIgnoreCase("chat")) {

				// Incoming chat text is saved first with "2" as its second argument, so it is
				// stored even when the notification path is taken.
				DbAdapter mDbHelper = new DbAdapter(context);
				mDbHelper.open();
				// The pattern uses a 12-hour hour plus an AM/PM marker, so 14:07:09 is written as
				// "02:07:09 PM"; database readers must parse this same pattern.
				SimpleDateFormat sdf = new SimpleDateFormat(
						"dd-MM-yyyy hh:mm:ss a");
				String currentDateandTime = sdf.format(new Date());
				long m = mDbHelper.insertData(messages, "2",
						currentDateandTime, "no", msgId, "done");
				System.out.println("m====" + m);
				mDbHelper.close();

				Calendar c = Calendar.getInstance();

				SimpleDateFormat format1 = new SimpleDateFormat(
						"dd-MM-yyyy hh:mm:ss a");
				// A second timestamp in the same pattern goes to the open chat screen; it is read
				// a moment after the database one, so the two can differ slightly.
				String datestring = format1.format(c.getTime());
				if (Classname
						.equalsIgnoreCase("com.zaldeza.mayifind.LiveChatActivity")) {
					AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
					// Vibrates for 500 ms only in vibrate or normal ringer mode; in silent mode
					// the broadcast still goes out but the phone stays still.
					if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE
							|| audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
						// vibrate your mobile device
						Vibrator vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
						vib.vibrate(500);
					}
					Intent intent1 = new Intent("mychat");
					intent1.putExtra("message", messages);
					intent1.putExtra("date", datestring);
					intent1.putExtra("msgId", msgId);
					LocalBroadcastManager.getInstance(GCMIntentService.this)
							.sendBroadcast(intent1);
				} else {

					// Any other screen in front, or none, turns the chat into a notification that
					// opens LiveChatActivity.
					generateChatNotification(context, messages, false);
				}
			}

			else if (mode.equalsIgnoreCase("vchat")) {
				// The post lookup further down is keyed by the vendor email saved on this device
				// as well as by the post id.
				String login_id = AppConstant.getDataFromKey(context,
						"vendor_email");

				// Vendor chat messages carry their post id as "post_id", so the "postid" value
				// read earlier is replaced here.
				user_postid = intent.getExtras().getString("post_id");
				String vendor_id = intent.getExtras().getString("vendor_id");

				// The message is stored before the screen check, so it is kept even if the post
				// lookup below finds nothing.
				dbObject_.addVendorChatMessage(user_postid, "2", messages, "1");

				if (Classname
						.equalsIgnoreCase("com.zaldeza.mayifind.vendor.VendorChatActivity")) {
					Intent intent1 = new Intent("my_vchat_alert");
					// you can also send any data with intent
					intent1.putExtra("message", messages);
					LocalBroadcastManager.getInstance(GCMIntentService.this)
							.sendBroadcast(intent1);

				} else {
					DBObject.PostData post_list_ = dbObject_.getVendorPost(
							user_postid, login_id);
					// With no matching vendor post there are no details to fill the notification,
					// so none is shown; the stored message remains.
					if (post_list_ == null) {
					} else {

						String createdOn_ = post_list_.created_on;
						String requirement_ = post_list_.message;
						String category_ = post_list_.cat_id;
						String subcategory_ = post_list_.subcat_id;

						generateVendorChatNotification(context, messages,
								user_postid, createdOn_, requirement_,
								category_, subcategory_, false, vendor_id);

					}
				}

			}
			else if (mode.equalsIgnoreCase("Uchat")) {
				user_postid = intent.getExtras().getString("post_id");
				String vendor_id = intent.getExtras().getString("vendor_id");
				String vendor_name = intent.getExtras().getString("firmname");
				
				// Only a post whose stored status is "1" accepts vendor messages; any other status
				// drops the message without storing it, and a null status throws into the catch.
				String status = dbObject_.checkMyPostStatus(user_postid);
				if(status.equals("1")){
					
				
				// Saves the vendor id and firm name with the message so the chat screen can tell
				// vendors apart within one post.
				dbObject_.addMyPostChatMessage(user_postid, "2", vendor_id,
						vendor_name, messages, "1");

				if (Classname
						.equalsIgnoreCase("com.zaldeza.mayifind.userpost.PostChatActivity")) {
					Intent intent1 = new Intent("my_uchat_alert");
					// you can also send any data with intent
					intent1.putExtra("message", messages);
					LocalBroadcastManager.getInstance(GCMIntentService.this)
							.sendBroadcast(intent1);
				} else {
					// The notification needs the post's date, text, category and status, so a post
					// missing from the database means no notification.
					DBObject.PostData mUser_list_ = dbObject_.getMyPost(user_postid);
					if (mUser_list_ == null) {
					} else { 

						String createdOn_ = mUser_list_.created_on;
						String requirement_ = mUser_list_.message;
						String category_ = mUser_list_.cat_id;
						String subcategory_ = mUser_list_.subcat_id;
						// The status passed to the notification is read from the stored post,
						// replacing the value returned by checkMyPostStatus.
						status = mUser_list_.status;

						generateUserChatNotification(context, messages,
								user_postid, vendor_id, vendor_name, category_,
								subcategory_, requirement_, createdOn_, false,status);
					}
				}

			}
			}
			else if (mode.equalsIgnoreCase("alert")) {
				// Alerts are written to their own table with an empty second field and "0" as the
				// last argument.
				DbAdapter mDbHelper = new DbAdapter(context);
				mDbHelper.open();
				// Alerts use a 24-hour pattern with a short month name, so 14:07 is written as
				// "14:07" with no AM/PM marker.
				SimpleDateFormat sdf = new SimpleDateFormat(
						"dd-MMM-yyyy HH:mm");
				String currentDateandTime = sdf.format(new Date());
				long m = mDbHelper.insertAlertData(messages, "",
						currentDateandTime, "0");
				System.out.println("m====" + m);
				mDbHelper.close();

				// The alert is broadcast to the home page or the alert list when either is in
				// front; the screen can then refresh its view.
				if (Classname
						.equalsIgnoreCase("com.zaldeza.mayifind.HomePageSlidingActivity")) {
					Intent intent1 = new Intent("my_push_alert");
					// you can also send any data with intent
					intent1.putExtra("message", messages);
					LocalBroadcastManager.getInstance(GCMIntentService.this)
							.sendBroadcast(intent1);
				}

				else if (Classname
						.equalsIgnoreCase("com.zaldeza.mayifind.MainAlertActivity")) {

					Intent intent1 = new Intent("my_push_alert");
					// you can also send any data with intent
					intent1.putExtra("message", messages);
					LocalBroadcastManager.getInstance(GCMIntentService.this)
							.sendBroadcast(intent1);
				}

				// The alert notification is posted in every case, so it appears even when a
				// broadcast was just sent to an open screen.
				generateAlertNotification(context, messages);
			}
			else if (mode.equalsIgnoreCase("Uping")) {
				// User pings are keyed by user id and vendor id, not by a post, and carry the
				// vendor's firm name for the notification title.
				String user_id = intent.getExtras().getString("user_id");

				String vendor_id = intent.getExtras().getString("vendor_id");
				String vendor_name = intent.getExtras().getString("firmname");

				if (Classname
						.equalsIgnoreCase("com.zaldeza.mayifind.listingchat.ListingChatActivity")) {

					// When the ping screen is open the message is saved with "0" as its last
					// argument; the notification path below saves "1" instead.
					dbObject2_.addMyUSERPingMessage(user_id, "2",
							vendor_id, vendor_name, messages, "0");
					
					Intent intent1 = new Intent("user_ping_alert");
					// you can also send any data with intent
					intent1.putExtra("message", messages);
					LocalBroadcastManager.getInstance(GCMIntentService.this)
							.sendBroadcast(intent1);
				} else {
					
					// Same record as above with "1" as the last argument, followed by a
					// notification titled with the vendor name.
					dbObject2_.addMyUSERPingMessage(user_id, "2",
							vendor_id, vendor_name, messages, "1");

					generatePingNotification(context, messages, user_id,
							vendor_id, vendor_name, false);
				}
			}
			else if (mode.equalsIgnoreCase("Vping")) {
				// Vendor pings mirror user pings but are stored with "1" rather than "2" as the
				// second argument and are titled with the user name.
				String user_id = intent.getExtras().getString("user_id");
				String vendor_id = intent.getExtras().getString("vendor_id");
				String user_name = intent.getExtras().getString("user_name");

				if (Classname
						.equalsIgnoreCase("com.zaldeza.mayifind.listingchat.ListingChatActivityForVendor")) {

					// Saved with "0" as its last argument while the vendor ping screen is open,
					// then handed to that screen by broadcast.
					dbObject2_.addMyVendorPingMessage(user_id, "1",
							vendor_id, user_name, messages, "0");

					Intent intent1 = new Intent("vendor_ping_alert");
					// you can also send any data with intent
					intent1.putExtra("message", messages);
					LocalBroadcastManager.getInstance(GCMIntentService.this)
							.sendBroadcast(intent1);
				} else {

					// With another screen in front the ping is saved with "1" as its last argument
					// and then shown as a notification.
					dbObject2_.addMyVendorPingMessage(user_id, "1",
							vendor_id, user_name, messages, "1");

					generateVPingNotification(context, messages, user_id,
							vendor_id, user_name, false);
				}
			}
			
			else if (mode.equalsIgnoreCase("New Post")) {
				// New posts take their id, category and subcategory from the extras read at the
				// top of onMessage.
				String vendor_id = intent.getExtras().getString("vendor_id");
				String login_id = AppConstant.getDataFromKey(context,
						"vendor_email");

				// The post is stored under the vendor email saved on this device, and the
				// notification is posted whatever screen is in front.
				dbObject_.addVendorPost(user_postid, selectedCategoryName,
						selectedSubCategoryName, messages, vendor_id, login_id);
				vendorViewPostAlertNotification(context, user_postid, messages);

			}

		} catch (Exception e) {
			// Exceptions are only printed, so the GCM base class treats the message as handled
			// either way.
			e.printStackTrace();

		}

	}

	/**
	 * Builds the update notice with NotificationCompat; tapping it opens the store page for this
	 * app's own package name.
	 */
	private void createUpdateNotification(Context context) {
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
				context).setAutoCancel(true).setSmallIcon(R.drawable.notification)
				.setContentTitle("New App Update Available");

		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		String PackageName = getPackageName();
		intent.setData(Uri
				.parse("https://play.google.com/store/apps/details?id="
						+ PackageName));
		// The activity flag belongs on the intent: as a PendingIntent flag its bit means
		// FLAG_CANCEL_CURRENT, which voids the earlier notifications' intents.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for this view intent
		// and updates its extras on each call.
		PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		// Set the intent that will fire when the user taps the notification
		notificationBuilder.setContentIntent(pIntent);

		// The tag is the current time in milliseconds as a string with id 0, so each update
		// message gets its own entry unless two arrive in the same millisecond.
		mNotificationManager.notify(
				String.valueOf(System.currentTimeMillis()), 0,
				notificationBuilder.getNotification());

	}

	/**
	 * GCM reports how many messages it discarded for this device; the count is only shown, and
	 * nothing is fetched again.
	 */
	@Override
	protected void onDeletedMessages(Context context, int total) {
		Log.i(TAG, "Received deleted messages notification");
		String message = getString(R.string.gcm_deleted, total);
		CommonUtilities.displayMessage(context, message);
	}

	@Override
	public void onError(Context context, String errorId) {
		Log.i(TAG, "Received error: " + errorId);
		CommonUtilities.displayMessage(context, getString(R.string.gcm_error, errorId));
	}

	/**
	 * Shows the error, then returns the base class's answer unchanged, so the retry choice stays
	 * with the library.
	 */
	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		// log message
		Log.i(TAG, "Received recoverable error: " + errorId);
		CommonUtilities.displayMessage(context,
				getString(R.string.gcm_recoverable_error, errorId));
		return super.onRecoverableError(context, errorId);
	}

	/**
	 * Used by the chat branch; tapping opens LiveChatActivity with "isNotificationTapped" set to
	 * "yes".
	 */
	private static void generateChatNotification(Context context,
			String message, boolean isInChatPage) {
		int icon = R.drawable.notification;
		long when = System.currentTimeMillis();
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(icon, message, when);
		Intent notificationIntent = new Intent(context, LiveChatActivity.class);
		Bundle b = new Bundle();

		b.putString("isNotificationTapped", "yes");
		notificationIntent.putExtras(b);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Request code 0 and FLAG_UPDATE_CURRENT mean all notifications for the same activity
		// share one PendingIntent whose extras are replaced, so an older one opens with the newest
		// extras.
		PendingIntent intent = PendingIntent.getActivity(context, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(context, "Chat Message", message,
				intent);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		// Every caller in this class passes false, so sound is always added; vibration is added in
		// all cases.
		if (!isInChatPage) {
			notification.defaults |= Notification.DEFAULT_SOUND;
		}
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		chatID++;
		// The mask keeps the low 28 bits of the clock, giving a non-negative id from 0 to
		// 268435455; two notifications in the same millisecond share an id, and the second
		// replaces the first.
		int iUniqueId = (int) (System.currentTimeMillis() & 0xfffffff);
		notificationManager.notify(iUniqueId, notification);
	}

	/**
	 * Opens VendorChatActivity with the post's id, category, subcategory, requirement, date and
	 * the vendor id, under the extra keys that screen reads.
	 */
	private static void generateVendorChatNotification(Context context,
			String message, String user_postid, String createdOn_,
			String requirement_, String category_, String subcategory,
			boolean isInChatPage, String vendor_id) {

		int icon = R.drawable.notification;
		long when = System.currentTimeMillis();
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(icon, message, when);
		Intent notificationIntent = new Intent(context, VendorChatActivity.class);
		Bundle b = new Bundle();

		b.putString("isNotificationTapped", "yes");
		b.putString("Id", user_postid);
		b.putString("category", category_);
		b.putString("subcategory", subcategory);
		b.putString("Requirement", requirement_);
		b.putString("Vendor_id", vendor_id);
		b.putString("date", createdOn_);

		notificationIntent.putExtras(b);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent intent = PendingIntent.getActivity(context, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(context, "User Post Message", message,
				intent);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		if (!isInChatPage) {
			notification.defaults |= Notification.DEFAULT_SOUND;
		}
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		chatID++;
		int iUniqueId = (int) (System.currentTimeMillis() & 0xfffffff);
		notificationManager.notify(iUniqueId, notification);

	}
	
	/**
	 * Opens PostChatActivity for one post and vendor; the extra keys here differ in case from the
	 * vendor version, so "Category" and "category" are separate keys.
	 */
	private static void generateUserChatNotification(Context context,
			String message, String user_postid, String vendor_id,
			String vendor_name, String category_, String subcategory,
			String requirement_, String createdOn_, boolean isInChatPage,String status) {

		int icon = R.drawable.notification;
		long when = System.currentTimeMillis();
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(icon, message, when);
		Intent notificationIntent = new Intent(context, PostChatActivity.class);
		Bundle b = new Bundle();

		b.putString("isNotificationTapped", "yes");
		b.putString("postId", user_postid);
		b.putString("vendorId", vendor_id);
		b.putString("vendorName", vendor_name);
		b.putString("Category", category_);
		b.putString("subCategory", subcategory);
		b.putString("Requirement", requirement_);
		b.putString("PostedDate", createdOn_);
		// Carries the status taken from the stored post, which the opened chat screen receives
		// with the other post details.
		b.putString("Status", status);

		notificationIntent.putExtras(b);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent intent = PendingIntent.getActivity(context, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(context, "Vendor Post Message", message,
				intent);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		if (!isInChatPage) {
			notification.defaults |= Notification.DEFAULT_SOUND;
		}
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		chatID++;
		int iUniqueId = (int) (System.currentTimeMillis() & 0xfffffff);
		notificationManager.notify(iUniqueId, notification);

	}

	/**
	 * Opens ListingChatActivity for a user and vendor pair; the vendor name is also used as the
	 * notification title.
	 */
	private static void generatePingNotification(Context context,
			String message, String user_id, String vendor_id,
			String vendor_name, boolean isInChatPage) {

		int icon = R.drawable.notification;
		long when = System.currentTimeMillis();
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(icon, message, when);
		Intent notificationIntent = new Intent(context,
				ListingChatActivity.class);
		Bundle b = new Bundle();

		b.putString("isNotificationTapped", "yes");
		b.putString("user_id", user_id);
		b.putString("vendor_id", vendor_id);
		b.putString("vendor_name", vendor_name);
		

		notificationIntent.putExtras(b);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent intent = PendingIntent.getActivity(context, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		// A null vendor name gives the notification an empty title but does not stop it being
		// posted.
		notification.setLatestEventInfo(context, vendor_name, message, intent);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		if (!isInChatPage) {
			notification.defaults |= Notification.DEFAULT_SOUND;
		}
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		chatID++;
		int iUniqueId = (int) (System.currentTimeMillis() & 0xfffffff);
		notificationManager.notify(iUniqueId, notification);

	}

	/**
	 * Vendor side of pings: opens ListingChatActivityForVendor titled with the sender's user name.
	 */
	private static void generateVPingNotification(Context context,
			String message, String user_id, String vendor_id,
			String user_name, boolean isInChatPage) {

		int icon = R.drawable.notification;
		long when = System.currentTimeMillis();
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(icon, message, when);
		Intent notificationIntent = new Intent(context,
				ListingChatActivityForVendor.class);
		Bundle b = new Bundle();

		b.putString("isNotificationTapped", "yes");
		b.putString("user_id", user_id);
		b.putString("vendor_id", vendor_id);
		b.putString("user_name", user_name);
		

		notificationIntent.putExtras(b);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent intent = PendingIntent.getActivity(context, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(context, user_name, message, intent);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		if (!isInChatPage) {
			notification.defaults |= Notification.DEFAULT_SOUND;
		}
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		chatID++;
		int iUniqueId = (int) (System.currentTimeMillis() & 0xfffffff);
		notificationManager.notify(iUniqueId, notification);

	}

	/**
	 * Opens MainAlertActivity with an empty bundle, since that screen lists alerts from the
	 * database rather than from extras.
	 */
	private static void generateAlertNotification(Context context,
			String message) {

		int icon = R.drawable.notification;
		long when = System.currentTimeMillis();
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(icon, message, when);
		Intent notificationIntent = new Intent(context,
				MainAlertActivity.class);
		Bundle b = new Bundle();
		notificationIntent.putExtras(b);
		// setFlags replaces the intent's flags; with SINGLE_TOP and CLEAR_TOP an existing
		// MainAlertActivity at the top is reused rather than a new copy stacked.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Request code 49 is separate from the 0 used by chat notifications; the target class
		// differs anyway, so the PendingIntents do not clash.
		int uniqueValue = 49;
		PendingIntent intent = PendingIntent.getActivity(context, uniqueValue,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(context, "Alert", message, intent);

		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notificationID++;
		int iUniqueId = (int) (System.currentTimeMillis() & 0xfffffff);
		notificationManager.notify(iUniqueId, notification);

	}

	/**
	 * Opens ViewPostActivity with an empty bundle, so the post id reaches the user only through
	 * the title.
	 */
	private static void vendorViewPostAlertNotification(Context context,
			String id, String message) {

		int icon = R.drawable.notification;
		long when = System.currentTimeMillis();
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(icon, message, when);
		Intent notificationIntent = new Intent(context,
				ViewPostActivity.class);
		Bundle b = new Bundle();
		notificationIntent.putExtras(b);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Shares request code 49 with the alert notification, but the target class differs, so
		// each keeps its own PendingIntent.
		int uniqueValue = 49;
		PendingIntent intent = PendingIntent.getActivity(context, uniqueValue,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(context, "New Post :"+id, message, intent);

		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notificationID++;
		int iUniqueId = (int) (System.currentTimeMillis() & 0xfffffff);
		notificationManager.notify(iUniqueId, notification);

	}

	/**
	 * Callback for the "registerDevice" request started in onRegistered; it reads conText, which
	 * that method set beforehand.
	 */
	private ApiHelper.TaskDelegate listener = new ApiHelper.TaskDelegate() {

		@Override
		public void onTaskFisnishGettingData(Object result) {

			try {
				// A null result means no reply, so neither the user id nor the registered flag is
				// stored and the device remains unregistered locally.
				if (result != null) {
					JSONObject json = (JSONObject) result;
					// getString throws when "message" is absent, and the catch below then skips
					// both saves.
					String status = json.getString("message");
					System.out.println("status==" + status);
					if (status != null) {
						// A reply without "userid" throws here before the "isDeviceRegistred" flag
						// is written, so that flag is set only after a user id was saved.
						AppConstant.saveDataWithKeyAndValue(conText, "userId",
								json.getString("userid"));
						AppConstant.saveDataWithKeyAndValue(conText,
								"isDeviceRegistred", "yes");
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};

}
