/*
 * Runs a post's life from the user's list. A posted requirement gets an "Uchat" answer and is
 * listed with one unread answer. Opening it shows the answering vendor. Closing it first fails
 * with the stored status unchanged, then succeeds, with the change sent to the server and stored
 * locally. A long press then deletes it from both the list and the table.
 */
package com.zaldeza.mayifind.userpost;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListView;

import com.zaldeza.mayifind.AppConstant;
import com.zaldeza.mayifind.AppTestCase;
import com.zaldeza.mayifind.DBObject;
import com.zaldeza.mayifind.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** My posts, the vendors who answered one, closing and deleting a post. */
public class ViewYourPostListActivityTest extends AppTestCase {

	@Test
	public void aPostListsItsAnsweringVendorsAndIsClosedThenDeleted() {
		loginUser();
		String postId = postRequirement("Need 20 pizzas");
		push(ViewYourPostListActivity.class, "mode", "Uchat", "message", "We can do it", "post_id", postId,
				"vendor_id", "101", "firmname", "Pizza Palace");

		ViewYourPostListActivity myPosts = start(ViewYourPostListActivity.class);
		ListView posts = (ListView) myPosts.findViewById(R.id.businessListview);
		assertEquals(postId, text(row(posts, 0), R.id.postID));
		// notoText counts the unread vendor answers for the post, one after the single push.
		assertEquals("1", text(row(posts, 0), R.id.notoText));

		shadowOf(posts).performItemClick(0);
		PostDetailListActivity details = (PostDetailListActivity) follow(myPosts);
		ListView vendors = (ListView) details.findViewById(R.id.postListview);
		assertEquals("Pizza Palace", text(row(vendors, 0), R.id.txtVendorName));
		// The row from the post list also carries the requirement text typed into the form.
		assertEquals("Need 20 pizzas", text(row(posts, 0), R.id.description));

		// The real URL is kept here, since restoreUrls only runs after the test and the next step
		// needs it back.
		String closePost = AppConstant.close_post;
		AppConstant.close_post = stub.baseUrl() + "webservices/none.php";
		shadowOf(details).clickMenuItem(R.id.action_open);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		// When the close fails, the alert says so and the stored status stays "1", still open.
		assertEquals("Try again...", latestAlert());
		assertEquals("1", DBObject.getObject().checkMyPostStatus(postId));

		AppConstant.close_post = closePost;
		shadowOf(details).clickMenuItem(R.id.action_open);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		// A close sends status "0" with the post id as postid, and the same "0" is then stored
		// locally.
		assertEquals("0", lastReceived("webservices/changeStatus.php").get("status"));
		assertEquals(postId, lastReceived("webservices/changeStatus.php").get("postid"));
		assertEquals("0", DBObject.getObject().checkMyPostStatus(postId));
		assertEquals("Post is successfully closed", latestAlert());

		// The long-click listener is called directly with a null view; only the position selects
		// the post.
		posts.getOnItemLongClickListener().onItemLongClick(posts, null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		// The row leaves both the adapter and the local post table.
		assertEquals(0, posts.getAdapter().getCount());
		assertEquals(0, DBObject.getObject().getMyPost().size());
	}
}
