/*
 * Drives search end to end against the stub: a word typed on home opens the result list, a result
 * opens its details, and the details and coupon dialogs send requests the stub records for the
 * asserts. Tests call settle() after every click that starts background work so replies land
 * before checking.
 */
package com.zaldeza.mayifind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.zaldeza.mayifind.detailinfo.DetailsActivity;
import com.zaldeza.mayifind.listingchat.ListingChatActivity;
import com.zaldeza.mayifind.userpost.UserLoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Search from home, a business's details, a coupon request. */
public class DetailListViewActivityTest extends AppTestCase {

	/**
	 * City and country are set before home starts, since the search key sent joins them to the
	 * word, as restaurant_Pune-India shows below.
	 */
	private DetailListViewActivity search(String word) {
		((MyApplication) app).setCity("Pune");
		((MyApplication) app).setCountry("India");
		HomePageSlidingActivity home = start(HomePageSlidingActivity.class);
		EditText input = (EditText) home.findViewById(R.id.txtSpeechInput);
		input.setText(word);
		// The keyboard's search action starts the search; follow then opens the list screen that
		// home asked for.
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		return (DetailListViewActivity) follow(home);
	}

	private static Adapter results(DetailListViewActivity list) {
		// The list's adapter is wrapped for header or footer views, so rows are counted on the
		// inner adapter.
		return ((HeaderViewListAdapter) ((ListView) list.findViewById(R.id.listview)).getAdapter()).getWrappedAdapter();
	}

	@Test
	public void searchShowsTenRowsThenLoadsTheRest() {
		DetailListViewActivity list = search("restaurant");
		assertEquals("restaurant_Pune-India", lastReceived("webservices/searchapp.php").get("key"));
		assertEquals(10, results(list).getCount());
		// Twelve matches in all: the first page holds ten and the button names the two left.
		assertEquals("Load more ( Remaining 2 Record)", text(list.getWindow().getDecorView(), R.id.next));

		click(list, R.id.next);
		settle();
		// The second request asks from offset 10, the size of the first page; after it all 12 rows
		// show and the button goes away.
		assertEquals("10", lastReceived("webservices/searchapp.php").get("offset"));
		assertEquals(12, results(list).getCount());
		assertEquals(View.GONE, list.findViewById(R.id.next).getVisibility());
		assertEquals(View.GONE, list.findViewById(R.id.norecordrel).getVisibility());
	}

	@Test
	public void aWordWithNoMatchShowsTheNoRecordView() {
		DetailListViewActivity list = search("submarine");
		assertEquals(View.VISIBLE, list.findViewById(R.id.norecordrel).getVisibility());
	}

	@Test
	public void detailsShowTheFieldsHideTheEmptyOnesAndSplitTheMobiles() {
		DetailListViewActivity list = search("pizza");
		shadowOf((ListView) list.findViewById(R.id.listview)).performItemClick(0);
		DetailsActivity details = (DetailsActivity) follow(list);
		// Details take their title from the first result; filled fields show their text while the
		// empty URL section is hidden.
		assertEquals("Pizza Palace", details.getActionBar().getTitle());
		assertEquals("10 FC Road", text(details.getWindow().getDecorView(), R.id.txtAddress));
		assertEquals("hello@pizzapalace.example", text(details.getWindow().getDecorView(), R.id.txtEmail));
		assertEquals(View.GONE, details.findViewById(R.id.urlLayout).getVisibility());
		assertEquals(View.VISIBLE, details.findViewById(R.id.bottomLayout).getVisibility());

		click(details, R.id.call);
		ListView numbers = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.callList);
		// The call dialog lists the business's mobiles one per row, split from one field.
		assertEquals(2, numbers.getAdapter().getCount());
		assertEquals("9123456780", numbers.getAdapter().getItem(1));

		click(details, R.id.chat);
		// Without a user login chat opens the login screen instead; after loginUser the same
		// details intent is started again.
		assertEquals(UserLoginActivity.class.getName(), startedScreen(details));
		loginUser();
		DetailsActivity again = (DetailsActivity) start(DetailsActivity.class, details.getIntent());
		click(again, R.id.chat);
		ListingChatActivity chat = (ListingChatActivity) follow(again);
		type(chat, R.id.text, "Is it open today?");
		click(chat, R.id.btnSend);
		settle();
		assertEquals("Is it open today?", text(row((ListView) chat.findViewById(R.id.msgListview), 0), R.id.message_text));
		ListingChatActivity later = start(ListingChatActivity.class, chat.getIntent());
		// A new chat screen from the same intent still shows the sent message, so it outlives the
		// screen that sent it.
		assertEquals("Is it open today?", text(row((ListView) later.findViewById(R.id.msgListview), 0), R.id.message_text));
	}

	@Test
	public void detailsThatFailToLoadStillOpenTheCallList() {
		Intent intent = new Intent(app, DetailsActivity.class).putExtra("Id", "999").putExtra("Title", "Gone")
				.putExtra("is_chat", "0");
		DetailsActivity details = start(DetailsActivity.class, intent);
		click(details, R.id.call);
		// Details that fail to load still let the call button open its dialog, with an empty list.
		assertEquals(0, ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.callList)).getAdapter().getCount());
	}

	@Test
	public void theCouponFormChecksItsFieldsInOrderThenAsks() {
		DetailListViewActivity list = search("pizza");
		results(list).getView(0, null, null).findViewById(R.id.btnCoupon).performClick();
		Dialog form = ShadowDialog.getLatestDialog();
		// Each step gives name, email, mobile and the toast expected; only the first problem is
		// reported, so asha@mail fails the email format and a five-digit mobile fails the number
		// check.
		String[][] steps = { { "", "", "", "Please enter name" }, { "Asha", "", "", "Please enter email id" },
				{ "Asha", "asha@mail", "", "Invalid email id\nPlease enter a valid email" },
				{ "Asha", "asha@mail.test", "", "Please enter mobile no." },
				{ "Asha", "asha@mail.test", "98765", "Invalid mobile no.\nPlease enter a valid no." } };
		for (String[] step : steps) {
			((EditText) form.findViewById(R.id.etName)).setText(step[0]);
			((EditText) form.findViewById(R.id.etMail)).setText(step[1]);
			((EditText) form.findViewById(R.id.etMobile)).setText(step[2]);
			form.findViewById(R.id.btnOk).performClick();
			assertEquals(step[3], latestToast());
		}
		((EditText) form.findViewById(R.id.etMobile)).setText("9876543210");
		form.findViewById(R.id.btnOk).performClick();
		settle();
		// With every field valid the request goes to the coupon endpoint with the business id;
		// confirming the reply's alert also closes the form.
		assertEquals("101", lastReceived("webservices/couponsms.php").get("id"));
		assertEquals("Very soon you will get a SMS with coupon code", latestAlert());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertFalse(form.isShowing());
	}
}
