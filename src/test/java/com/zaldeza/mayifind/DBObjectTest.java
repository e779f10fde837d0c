/*
 * Checks the local tables through DBObject, DBObject2 and DbAdapter with no screen: each test
 * writes rows with the add or insert calls, then reads counts back, and some of those reads also
 * mark rows read.
 */
package com.zaldeza.mayifind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zaldeza.mayifind.db.DbAdapter;

import org.junit.Test;

/** The local tables' upserts and unread counts that the post and ping screens rest on. */
public class DBObjectTest extends AppTestCase {

	@Test
	public void vendorAnswersToAPostAreUpsertedAndCountedUntilRead() {
		DBObject db = DBObject.getObject();
		// After the post id come sender, vendor id, vendor name, message and a read flag where 1
		// is unread; the second call renames vendor 101 in place.
		db.addMyPostChatMessage("10", "2", "101", "Pizza Palace", "We can", "1");
		db.addMyPostChatMessage("10", "2", "101", "Pizza Palace Deccan", "Tomorrow?", "1");
		db.addMyPostChatMessage("10", "1", "101", "Pizza Palace Deccan", "Yes", "0");
		db.addMyPostChatMessage("10", "2", "102", "Green Leaf Cafe", "Us too", "1");
		assertEquals(2, db.getMyVendorList("10").size());
		assertEquals("Pizza Palace Deccan", db.getMyVendorList("10").get(1).vendor_name);
		// One list row per vendor, holding its latest name, and 3 unread: every row flagged 1.
		assertEquals(3, db.getUnreadMessage("10"));

		// Reading vendor 101's chat marks its messages read, so only Green Leaf Cafe's message
		// stays unread for the post.
		assertEquals(3, db.getMyChatMessage("10", "101").size());
		assertEquals(0, db.getUnreadVendorMessage("10", "101"));
		assertEquals(1, db.getUnreadMessage("10"));
	}

	@Test
	public void businessesAreKeyedByVendorAndPostsOpenUntilSeen() {
		DBObject db = DBObject.getObject();
		db.addVendorBusiness("owner@a.example", "Old Name", "Restaurants", "Pizza", "101");
		db.addVendorBusiness("other@b.example", "New Name", "Hardware", "Tools", "101");
		assertEquals(1, db.getVendorBusiness("owner@a.example").size());
		assertEquals("New Name", db.getVendorBusiness("owner@a.example").get(0).firm_name);
		assertEquals(0, db.getVendorBusiness("other@b.example").size());

		db.addVendorPost("20", "Restaurants", "Pizza", "Need pizzas", "101", "owner@a.example");
		assertEquals("1", db.getVendorPost("owner@a.example").get(0).status);
		// A post stays new, status 1, until its owner fetches it by id; a fetch with another email
		// returns null and leaves it new.
		assertNull(db.getVendorPost("20", "other@b.example"));
		db.getVendorPost("20", "owner@a.example");
		assertEquals("0", db.getVendorPost("owner@a.example").get(0).status);
		assertEquals("0", db.checkMyPostStatus("missing"));
	}

	@Test
	public void pingsNeedAListRowOnTheUserSideAndMakeOneOnTheVendorSide() {
		DBObject2 db = DBObject2.getObject();
		db.addMyUSERPingMessage("7001", "1", "101", "Asha", "Dropped", "0");
		// On the user side a message sent before any list row exists is dropped; only the one
		// added after the row counts.
		assertEquals(0, db.getMyChatMessage("7001", "101").size());
		db.addMyuserPingList("7001", "101", "Pizza Palace", "Asha", "1");
		db.addMyuserPingList("7001", "101", "Pizza Palace", "Asha", "1");
		db.addMyUSERPingMessage("7001", "1", "101", "Asha", "Kept", "0");
		assertEquals(1, db.getMyChatMessage("7001", "101").size());

		db.addMyVendorPingMessage("7001", "1", "101", "Asha", "Hello", "1");
		db.addMyVendorPingMessage("7001", "1", "101", "Asha", "Anyone?", "1");
		db.addMyVendorPingMessage("7001", "2", "101", "Asha", "Here", "1");
		// On the vendor side messages create the user's list row once, and unread counts only the
		// two sender 1 messages.
		assertEquals(1, db.getMyUserList("101").size());
		assertEquals(2, db.getUnreadUserMessage("7001", "101"));
		db.updateUserMessageStatus("7001", "101");
		assertEquals(0, db.getUnreadUserMessage("7001", "101"));
	}

	@Test
	public void liveChatMessagesAreCountedAndReadByTheirSender() {
		save("userId", "7001");
		DbAdapter chat = new DbAdapter(app).open();
		chat.insertData("Where is my order?", "1", "01-01-2026 10:00:00 AM", "0", "", "sending");
		chat.insertData("It ships today", "2", "01-01-2026 10:01:00 AM", "0", "77", "done");
		assertEquals(1, chat.getCountAlert("2", false));
		assertTrue(chat.updateMessageReadStatus1("2"));
		assertEquals(0, chat.getCountAlert("2", false));
		// After sender 2's messages are marked read the unread count is 0, while the true flag
		// still counts that message; sender 1's message stays unread.
		assertEquals(1, chat.getCountAlert("2", true));
		assertEquals(1, chat.getCountAlert("1", false));
	}
}
