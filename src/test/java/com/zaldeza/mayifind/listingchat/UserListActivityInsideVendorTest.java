/*
 * Runs the vendor's side of a ping chat. A "Vping" push arrives before the business screen is
 * opened, and it must still appear in the user list with a count of one. Clicking the user opens
 * the vendor chat with that ping as its first row. A reply is posted with msg_type "2", a second
 * ping adds a third row, and a send to a closed port ends in a toast.
 */
package com.zaldeza.mayifind.listingchat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.zaldeza.mayifind.AppConstant;
import com.zaldeza.mayifind.AppTestCase;
import com.zaldeza.mayifind.R;
import com.zaldeza.mayifind.vendor.MyBusinessActivity;

import org.junit.Test;

/** The vendor sees the users who pinged, and chats with one. */
public class UserListActivityInsideVendorTest extends AppTestCase {

	@Test
	public void aPingingUserIsListedAndTheVendorChatsWithThem() throws Exception {
		loginVendor();
		// The push comes while no chat screen is open, so the app must keep the ping itself for
		// the list started below to show it.
		push(MyBusinessActivity.class, "mode", "Vping", "message", "Is it open today?", "user_id", "7001",
				"vendor_id", "101", "user_name", "Asha Rao");
		MyBusinessActivity business = start(MyBusinessActivity.class);
		click(business, R.id.btnChat);
		UserListActivityInsideVendor users = (UserListActivityInsideVendor) follow(business);
		ListView list = (ListView) users.findViewById(R.id.Listview);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Asha Rao", text(row(list, 0), R.id.txtName));
		// notoText shows how many pings this user has sent, one here.
		assertEquals("1", text(row(list, 0), R.id.notoText));

		shadowOf(list).performItemClick(0);
		ListingChatActivityForVendor chat = (ListingChatActivityForVendor) follow(users);
		ListView messages = (ListView) chat.findViewById(R.id.msgListview);
		assertEquals("Is it open today?", text(row(messages, 0), R.id.message_text));
		type(chat, R.id.text, "Yes, till ten");
		click(chat, R.id.btnSend);
		settle();
		assertEquals("Yes, till ten", lastReceived("webservices/vendor_user_ping.php").get("message"));
		assertEquals("2", lastReceived("webservices/vendor_user_ping.php").get("msg_type"));

		push(ListingChatActivityForVendor.class, "mode", "Vping", "message", "Thanks", "user_id", "7001",
				"vendor_id", "101", "user_name", "Asha Rao");
		// Three rows: the first ping, the vendor's reply and "Thanks", so a sent reply stays in
		// the list too.
		assertEquals(3, messages.getAdapter().getCount());
		assertEquals("Thanks", text(row(messages, 2), R.id.message_text));

		// A failing send must tell the vendor, with the same toast as on the user's side.
		AppConstant.vendor_user_ping = unreachable();
		type(chat, R.id.text, "Welcome");
		click(chat, R.id.btnSend);
		settle();
		assertEquals("Message not sent, please try again", latestToast());
	}
}
