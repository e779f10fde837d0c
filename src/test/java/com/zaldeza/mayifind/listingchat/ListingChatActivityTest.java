/*
 * Runs a user's chat with a listed business from start to end. The first search result's chat
 * button opens ListingChatActivity, and the test sends a message, then checks it in the local chat
 * table and in what the stub received. A pushed answer must show as a second row, and a send to a
 * closed port must end in a toast. Each step builds on the chat state the one before left, so the
 * order matters.
 */
package com.zaldeza.mayifind.listingchat;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.zaldeza.mayifind.AppConstant;
import com.zaldeza.mayifind.AppTestCase;
import com.zaldeza.mayifind.DBObject2;
import com.zaldeza.mayifind.DetailListViewActivity;
import com.zaldeza.mayifind.R;

import org.junit.Test;

/** A user chats with a business listed in the search results. */
public class ListingChatActivityTest extends AppTestCase {

	@Test
	public void sentMessagesAreStoredAndPostedAndTheBusinessAnswerShows() throws Exception {
		// The saved userId "7001" is the user id used by the chat table lookup and the push below.
		loginUser();
		Intent results = new Intent(app, DetailListViewActivity.class).putExtra("searchterm", "pizza_Pune-India");
		DetailListViewActivity list = start(DetailListViewActivity.class, results);
		// The list has header views, so its adapter is a HeaderViewListAdapter; asking the wrapped
		// adapter makes position 0 the first result rather than a header.
		ListView rows = (ListView) list.findViewById(R.id.listview);
		((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getView(0, null, rows)
				.findViewById(R.id.btnChatWithRelatedVendor).performClick();
		ListingChatActivity chat = (ListingChatActivity) follow(list);
		assertEquals("Pizza Palace", chat.getActionBar().getTitle());

		// Typing again after the click but before settle runs the queued send checks that the text
		// sent is the one the field held at the click.
		type(chat, R.id.text, "Is it open today?");
		click(chat, R.id.btnSend);
		type(chat, R.id.text, "And tomorrow?");
		settle();
		assertEquals("Is it open today?", DBObject2.getObject().getMyChatMessage("7001", "101").get(0).message);
		assertEquals("Is it open today?", lastReceived("webservices/vendor_user_ping.php").get("message"));
		// msg_type "1" marks a message from the user; the vendor's reply in
		// UserListActivityInsideVendorTest is sent as "2".
		assertEquals("1", lastReceived("webservices/vendor_user_ping.php").get("msg_type"));

		push(ListingChatActivity.class, "mode", "Uping", "message", "Yes, till ten", "user_id", "7001",
				"vendor_id", "101", "firmname", "Pizza Palace");
		ListView messages = (ListView) chat.findViewById(R.id.msgListview);
		// Two rows: the sent message and the pushed answer; "And tomorrow?" was typed but not
		// sent, so it adds no row.
		assertEquals(2, messages.getAdapter().getCount());
		assertEquals("Yes, till ten", text(row(messages, 1), R.id.message_text));

		// With the ping URL on a closed port, the send fails; restoreUrls puts the URL back after
		// the test.
		AppConstant.vendor_user_ping = unreachable();
		click(chat, R.id.btnSend);
		settle();
		assertEquals("Message not sent, please try again", latestToast());
	}
}
