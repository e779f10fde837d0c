package com.zaldeza.mayifind.vendor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.zaldeza.mayifind.AppConstant;
import com.zaldeza.mayifind.AppTestCase;
import com.zaldeza.mayifind.R;

import java.util.Map;

import org.junit.Test;

/** A user's post reaches the vendor, who chats about it. */
public class ViewPostActivityTest extends AppTestCase {

	@Test
	public void aNewPostIsListedForTheVendorWhoChatsAboutIt() throws Exception {
		loginVendor();
		push(MyBusinessActivity.class, "mode", "New Post", "message", "Need 20 pizzas", "postid", "3001", "category",
				"Restaurants", "subcategory", "Pizza", "vendor_id", "101");
		MyBusinessActivity business = start(MyBusinessActivity.class);
		click(business, R.id.btnViewPost);
		ViewPostActivity posts = (ViewPostActivity) follow(business);
		ListView list = (ListView) posts.findViewById(R.id.businessListview);
		assertEquals("Need 20 pizzas", text(row(list, 0), R.id.description));
		assertEquals("N", text(row(list, 0), R.id.newAlertText));

		shadowOf(list).performItemClick(0);
		VendorChatActivity chat = (VendorChatActivity) follow(posts);
		assertEquals("Restaurants : Pizza", text(chat.getWindow().getDecorView(), R.id.txtCategory));
		type(chat, R.id.text, "We can deliver by six");
		click(chat, R.id.btnSend);
		settle();
		Map<String, String> sent = lastReceived("webservices/vendor_user_chat.php");
		assertEquals("2", sent.get("msg_type"));
		assertEquals("3001", sent.get("post_id"));
		assertEquals("101", sent.get("vendor_id"));

		push(VendorChatActivity.class, "mode", "vchat", "message", "Great, please do", "post_id", "3001",
				"vendor_id", "101");
		ListView messages = (ListView) chat.findViewById(R.id.chatList);
		assertEquals(2, messages.getAdapter().getCount());
		assertEquals("Great, please do", text(row(messages, 1), R.id.message_text));

		AppConstant.vendor_user_chat = unreachable();
		type(chat, R.id.text, "On my way");
		click(chat, R.id.btnSend);
		settle();
		assertEquals("Message not sent, please try again", latestToast());
	}
}
