/*
 * Follows support chat from the home screen for a signed-in user: naming, sending, receiving,
 * deleting, a failed send and a rename. It also checks that a vendor has the firm name offered as
 * the chat name and can edit it. Each step is checked against the server stub's last request and
 * the chat list rows.
 */
package com.zaldeza.mayifind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Live support chat. */
public class LiveChatActivityTest extends AppTestCase {

	@Test
	public void aNamedUserChatsReceivesDeletesAndRenames() throws Exception {
		loginUser();
		// The name and id are blanked, so the name screen must register the user with the web
		// service before chat opens.
		save("user_name", "");
		save("userId", "");
		HomePageSlidingActivity home = start(HomePageSlidingActivity.class);
		click(home, R.id.btnChat);
		ChatActivity name = (ChatActivity) follow(home);
		click(name, R.id.btnSend);
		assertEquals("Please Enter Name", latestAlert());
		type(name, R.id.etName, "Asha");
		click(name, R.id.btnSend);
		settle();
		// The id stored by that registration is later expected as userid on the chat message.
		String userId = AppConstant.getDataFromKey(app, "userId");
		assertEquals("Asha", lastReceived("mobilechat/webservice/save_users_data.php").get("Name"));
		assertEquals("Asha", AppConstant.getDataFromKey(app, "user_name"));

		LiveChatActivity chat = (LiveChatActivity) follow(name);
		type(chat, R.id.text, "Where is my order?");
		click(chat, R.id.btnSend);
		ListView list = chat.getListView();
		// Just after the click the row reads sending; it reads done only once settle has run.
		assertEquals("sending", text(row(list, 0), R.id.status));
		// A second message is typed but not sent, so the push below can be shown to leave it in
		// the box.
		type(chat, R.id.text, "And my refund?");
		settle();
		assertEquals("Where is my order?", lastReceived("mobilechat/webservice/chat.php").get("message"));
		assertEquals(userId, lastReceived("mobilechat/webservice/chat.php").get("userid"));
		assertEquals("done", text(row(list, 0), R.id.status));

		push(LiveChatActivity.class, "mode", "chat", "message", "It ships today", "msgId", "77");
		// The pushed message is added as a second row, after the sent one.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("It ships today", text(row(list, 1), R.id.message_text));
		assertEquals("And my refund?", text(chat.getWindow().getDecorView(), R.id.text));

		// Tapping row 0 and confirming deletes the sent message, so only the received one is left.
		shadowOf(list).performItemClick(0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(1, list.getAdapter().getCount());
		// onResume reloads the list, showing that the deletion was stored.
		chat.onResume();
		assertEquals("It ships today", text(row(chat.getListView(), 0), R.id.message_text));
		// With the chat URL unreachable the send fails. After a reload the failed message stays as
		// row 1 with status failed.
		AppConstant.live_chat = unreachable();
		click(chat, R.id.btnSend);
		settle();
		assertEquals("Message not sent, please try again", latestToast());
		chat.onResume();
		assertEquals("failed", text(row(chat.getListView(), 1), R.id.status));

		shadowOf(chat).clickMenuItem(R.id.action_edit);
		ChatActivity rename = (ChatActivity) follow(chat);
		assertEquals("Save", text(rename.getWindow().getDecorView(), R.id.btnSend));
		assertEquals("Asha", text(rename.getWindow().getDecorView(), R.id.etName));
		// In rename mode the button reads Save and the prefilled name field can be edited.
		assertTrue(rename.findViewById(R.id.etName).isFocusableInTouchMode());
		type(rename, R.id.etName, "Asha R");
		click(rename, R.id.btnSend);
		settle();
		assertEquals("Your name saved successfully", latestAlert());
		assertEquals("Asha R", lastReceived("mobilechat/webservice/save_users_data.php").get("Name"));
		assertEquals("Asha R", AppConstant.getDataFromKey(app, "user_name"));
		// The home chat button then prefills the new name.
		click(home, R.id.btnChat);
		ChatActivity next = (ChatActivity) follow(home);
		assertEquals("Asha R", text(next.getWindow().getDecorView(), R.id.etName));
	}

	@Test
	public void aVendorsEditedNameIsShownAtTheNextStart() {
		loginVendor();
		HomePageSlidingActivity home = start(HomePageSlidingActivity.class);
		click(home, R.id.btnChat);
		ChatActivity name = (ChatActivity) follow(home);
		// A vendor's chat name is prefilled from the firm name.
		assertEquals("Pizza Palace", text(name.getWindow().getDecorView(), R.id.etName));
		click(name, R.id.btnSend);
		settle();
		LiveChatActivity chat = (LiveChatActivity) follow(name);
		shadowOf(chat).clickMenuItem(R.id.action_edit);
		ChatActivity rename = (ChatActivity) follow(chat);
		type(rename, R.id.etName, "Marco");
		click(rename, R.id.btnSend);
		settle();
		// The vendor's new name goes to the same save_users_data endpoint a user's does.
		assertEquals("Marco", lastReceived("mobilechat/webservice/save_users_data.php").get("Name"));
		click(home, R.id.btnChat);
		ChatActivity next = (ChatActivity) follow(home);
		assertEquals("Marco", text(next.getWindow().getDecorView(), R.id.etName));
	}
}
