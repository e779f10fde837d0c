/*
 * Runs a user's chat with a vendor about their own post. The post is made through the form, then
 * an "Uchat" push for that post id arrives before any chat screen is open. The user reaches
 * PostChatActivity through the post list and the post's vendor list, and sends a message tied to
 * that post. A second push and a send to a closed port then check the receiving and failing paths.
 */
package com.zaldeza.mayifind.userpost;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.zaldeza.mayifind.AppConstant;
import com.zaldeza.mayifind.AppTestCase;
import com.zaldeza.mayifind.R;

import java.util.Map;

import org.junit.Test;

/** The user chats with a vendor about a post. */
public class PostChatActivityTest extends AppTestCase {

	@Test
	public void theUserSendsAndReceivesAboutAPost() throws Exception {
		loginUser();
		String postId = postRequirement("Need a caterer");
		// This first answer is stored before the chat opens, which is why the list below ends with
		// three rows and the sent message is row 1.
		push(ViewYourPostListActivity.class, "mode", "Uchat", "message", "We cater", "post_id", postId,
				"vendor_id", "101", "firmname", "Pizza Palace");
		ViewYourPostListActivity myPosts = start(ViewYourPostListActivity.class);
		shadowOf((ListView) myPosts.findViewById(R.id.businessListview)).performItemClick(0);
		PostDetailListActivity details = (PostDetailListActivity) follow(myPosts);
		shadowOf((ListView) details.findViewById(R.id.postListview)).performItemClick(0);
		PostChatActivity chat = (PostChatActivity) follow(details);
		assertEquals("Pizza Palace", text(chat.getWindow().getDecorView(), R.id.vendorName));

		type(chat, R.id.text, "For 50 people?");
		click(chat, R.id.btnSend);
		settle();
		Map<String, String> sent = lastReceived("webservices/vendor_user_chat.php");
		assertEquals("For 50 people?", sent.get("message"));
		// post_id ties the message to the post from postRequirement, not just to the vendor.
		assertEquals(postId, sent.get("post_id"));
		// msg_type "1" marks the sender as the user.
		assertEquals("1", sent.get("msg_type"));

		push(PostChatActivity.class, "mode", "Uchat", "message", "Yes, fine", "post_id", postId, "vendor_id", "101",
				"firmname", "Pizza Palace");
		ListView messages = (ListView) chat.findViewById(R.id.list);
		assertEquals(3, messages.getAdapter().getCount());
		assertEquals("For 50 people?", text(row(messages, 1), R.id.message_text));
		assertEquals("Yes, fine", text(row(messages, 2), R.id.message_text));

		// restoreUrls puts user_chat back after the test.
		AppConstant.user_chat = unreachable();
		type(chat, R.id.text, "See you then");
		click(chat, R.id.btnSend);
		settle();
		assertEquals("Message not sent, please try again", latestToast());
	}
}
