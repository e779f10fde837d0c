/*
 * Drives the push-message service through each message mode and checks where each one lands: a
 * local store (chat and alert tables, post and ping lists, or shared preferences) and a status-bar
 * notification whose content title marks the mode. Two private helpers read back what
 * Robolectric's shadow notification manager has recorded, one listing titles and one finding a
 * notification by title. Notifications build up within a test, so later assertions also see
 * earlier titles. The last two tests pass intents straight to GCMIntentService.onHandleIntent.
 * They cover a removed registration and a message that arrives when the task list is empty.
 */
package com.zaldeza.mayifind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gcm.GCMBaseIntentService;
import com.zaldeza.mayifind.db.DbAdapter;
import com.zaldeza.mayifind.userpost.NextActivity;
import com.zaldeza.mayifind.userpost.PostChatActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Each push mode is stored as its mode says and notified while its screen is closed. */
public class GCMIntentServiceTest extends AppTestCase {

	/**
	 * Collects the content title of every recorded notification in the shadow's order. toString is
	 * needed because the title is a CharSequence. Callers only use contains and size, so duplicate
	 * titles are not told apart.
	 */
	private List<String> notificationTitles() {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<String> titles = new ArrayList<String>();
		for (Notification notification : shadowOf(manager).getAllNotifications()) {
			titles.add(shadowOf(notification).getContentTitle().toString());
		}
		return titles;
	}

	/**
	 * Returns the first recorded notification whose title equals the text exactly, or null when
	 * none does. Its caller then reads contentIntent, so a null result would throw there.
	 */
	private Notification notification(String title) {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification notification : shadowOf(manager).getAllNotifications()) {
			if (shadowOf(notification).getContentTitle().toString().equals(title)) {
				return notification;
			}
		}
		return null;
	}

	@Test
	public void eachModeIsStoredAndNotified() {
		loginVendor();
		// The same user id, 7001, is used by the seeded ping list and the Uping push below.
		save("userId", "7001");
		DBObject posts = DBObject.getObject();
		DBObject2 pings = DBObject2.getObject();

		push(NextActivity.class, "mode", "chat", "message", "Hello from support", "msgId", "9");
		// This adapter stays open and is queried again for the unread alert count near the end of
		// the test.
		DbAdapter chat = new DbAdapter(app).open();
		assertEquals(1, chat.getConutAlert());
		assertTrue(notificationTitles().contains("Chat Message"));

		push(NextActivity.class, "mode", "New Post", "message", "Need a plumber", "postid", "3002", "category",
				"Hardware", "subcategory", "Tools", "vendor_id", "113");
		// The stored post is read back by a vendor email, not by the vendor_id 113 the push
		// carries. Its notification title carries the post id after a colon.
		assertEquals("3002", posts.getVendorPost("owner@pizzapalace.example").get(0).post_id);
		assertTrue(notificationTitles().contains("New Post :3002"));

		push(NextActivity.class, "mode", "vchat", "message", "When can you come?", "post_id", "3002", "vendor_id", "113");
		// The vchat reply is counted as unread against post 3002, which the previous push created.
		assertEquals(1, posts.getVendorUnreadMessage("3002"));
		assertTrue(notificationTitles().contains("User Post Message"));

		// Post 4001 is added before the Uchat push that refers to it. Its category and subcategory
		// are what PostChatActivity shows at the end.
		posts.addMyPost("4001", "Restaurants", "Pizza", "1", "Need 20 pizzas");
		push(NextActivity.class, "mode", "Uchat", "message", "We can", "post_id", "4001", "vendor_id", "101",
				"firmname", "Pizza Palace");
		assertEquals(1, posts.getUnreadMessage("4001"));
		assertTrue(notificationTitles().contains("Vendor Post Message"));
		// Keeps the intent behind this notification so the chat screen can be opened from it after
		// the remaining modes run.
		Intent opened = shadowOf(notification("Vendor Post Message").contentIntent).getSavedIntent();

		// Seeds the ping list with user 7001 and vendor 101, the same pair the Uping push carries.
		pings.addMyuserPingList("7001", "101", "Pizza Palace", "Asha Rao", "1");
		push(NextActivity.class, "mode", "Uping", "message", "Open till ten", "user_id", "7001", "vendor_id", "101",
				"firmname", "Pizza Palace");
		assertEquals("Open till ten", pings.getMyChatMessage("7001", "101").get(0).message);
		// For pings, the title is the firm name or user name from the push, not a fixed mode
		// title.
		assertTrue(notificationTitles().contains("Pizza Palace"));

		push(NextActivity.class, "mode", "Vping", "message", "Do you deliver?", "user_id", "7002", "vendor_id", "101",
				"user_name", "Ravi Kumar");
		assertEquals(1, pings.getUnreadUserMessage("7002", "101"));
		assertTrue(notificationTitles().contains("Ravi Kumar"));

		push(NextActivity.class, "mode", "alert", "message", "Sale");
		assertEquals(1, chat.getUnreadCountAlertMessage());
		assertTrue(notificationTitles().contains("Alert"));
		// Seven pushes give seven notifications, one for each mode.
		assertEquals(7, notificationTitles().size());
		PostChatActivity postChat = start(PostChatActivity.class, opened);
		// The opened screen shows category and subcategory joined by " : ", so the saved intent
		// leads to post 4001.
		assertEquals("Restaurants : Pizza", text(postChat.getWindow().getDecorView(), R.id.txtCategory));
	}

	@Test
	public void anUpdateIsKeptOnlyWhenNewerThanTheApp() {
		SharedPreferences prefs = app.getSharedPreferences("mayifind", Context.MODE_PRIVATE);
		// Version 1.0 sets the flag to no. The later 1.2 sets it to yes and stores 1.2 as the live
		// version.
		push(NextActivity.class, "mode", "update", "message", "1.0");
		assertEquals("no", prefs.getString("isUpdateAvailable", ""));
		push(NextActivity.class, "mode", "update", "message", "1.2");
		assertEquals("yes", prefs.getString("isUpdateAvailable", ""));
		assertEquals("1.2", prefs.getString("vesrion_live_double", ""));
		// Two update pushes leave one notification in total.
		assertEquals(1, notificationTitles().size());
	}

	@Test
	public void aRemovedRegistrationIsReportedToTheWebService() {
		// A registration intent with an unregistered extra; its value is expected as device_id in
		// the last request to the delete endpoint.
		Intent gone = new Intent(GCMBaseIntentService.ACTION_REGISTRATION).putExtra("unregistered", "device-42");
		Robolectric.setupService(GCMIntentService.class).onHandleIntent(gone);
		assertEquals("device-42", lastReceived("webservices/delete_device_user.php").get("device_id"));
	}

	@Test
	public void aMessageWithNoScreenOpenIsStoredAndNotified() {
		// An empty task list means no activity of the app is in front.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.emptyList());
		Intent message = new Intent(GCMBaseIntentService.ACTION_MESSAGE).putExtra("mode", "alert").putExtra("message", "Sale");
		// onHandleIntent is called directly, so its work is finished when it returns.
		Robolectric.setupService(GCMIntentService.class).onHandleIntent(message);
		assertEquals(1, new DbAdapter(app).open().getUnreadCountAlertMessage());
		assertTrue(notificationTitles().contains("Alert"));
	}
}
