/*
 * Pushes alerts while home and then the alert list are in front, and checks that the badge, the
 * notification count, the list and the alert table stay in step. Opening the list marks every
 * alert read and clears the notification.
 */
package com.zaldeza.mayifind;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.ListView;

import com.zaldeza.mayifind.db.DbAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Alerts fill the list and the home badge; opening reads them, a long press deletes one. */
public class MainAlertActivityTest extends AppTestCase {

	@Test
	public void alertsReachTheBadgeAndTheListWhichReadsAndDeletesThem() {
		HomePageSlidingActivity home = start(HomePageSlidingActivity.class);
		push(HomePageSlidingActivity.class, "mode", "alert", "message", "Diwali sale this week");
		assertEquals("1", text(home.getWindow().getDecorView(), R.id.notoText));
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The alert posts a notification even while home is shown.
		assertEquals(1, shadowOf(notifications).size());

		click(home, R.id.alert);
		MainAlertActivity alerts = (MainAlertActivity) follow(home);
		ListView list = (ListView) alerts.findViewById(R.id.list);
		assertEquals("Diwali sale this week", text(row(list, 0), R.id.tv_alert));
		// Opening the list cancels the notification and brings the unread count to zero.
		assertEquals(0, shadowOf(notifications).size());
		DbAdapter store = new DbAdapter(app).open();
		assertEquals(0, store.getUnreadCountAlertMessage());

		push(MainAlertActivity.class, "mode", "alert", "message", "New shop opened");
		assertEquals(2, list.getAdapter().getCount());
		// The newest alert is row 0.
		assertEquals("New shop opened", text(row(list, 0), R.id.tv_alert));

		// The listener is called directly with a null view, so deleting does not depend on the row
		// view.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Diwali sale this week", text(row(list, 0), R.id.tv_alert));
		// Only one row remains in the table, so the delete also removed the stored alert.
		assertEquals(1, store.fetchAlertMessage1().getCount());
	}
}
