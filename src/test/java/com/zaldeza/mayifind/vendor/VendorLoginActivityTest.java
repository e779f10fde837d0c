/*
 * Covers the vendor's path from login to a profile edit. Login opens MyBusinessActivity, and from
 * there the business list shows the vendor's two firms. A firm's profile opens, then its edit
 * screen, which posts an update and finishes when its success dialog is confirmed. A new profile
 * screen started from the same intent must show the new offer. The second test checks a login with
 * no server and a profile screen destroyed while its load is still queued.
 */
package com.zaldeza.mayifind.vendor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.zaldeza.mayifind.AppConstant;
import com.zaldeza.mayifind.AppTestCase;
import com.zaldeza.mayifind.R;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** The vendor logs in, lists the businesses, opens a profile and edits it. */
public class VendorLoginActivityTest extends AppTestCase {

	@Test
	public void theVendorSeesTheirBusinessesAndEditsAProfile() {
		VendorLoginActivity login = start(VendorLoginActivity.class);
		type(login, R.id.email, "owner@pizzapalace.example");
		type(login, R.id.password, "pizza123");
		click(login, R.id.email_sign_in_button);
		settle();
		MyBusinessActivity business = (MyBusinessActivity) follow(login);
		click(business, R.id.btnMyBusiness);
		BusinessListActivity list = (BusinessListActivity) follow(business);
		ListView firms = (ListView) list.findViewById(R.id.businessListview);
		// The category line joins category and subcategory with " : ", as "Hardware : Tools".
		assertEquals(2, firms.getAdapter().getCount());
		assertEquals("Pizza Palace", text(row(firms, 0), R.id.firmname));
		assertEquals("Hardware : Tools", text(row(firms, 1), R.id.txtCategory));

		shadowOf(firms).performItemClick(0);
		MyProfileActivity profile = (MyProfileActivity) follow(list);
		assertEquals("Pizza Palace", text(profile.getWindow().getDecorView(), R.id.vendorName));
		assertEquals("Pune", text(profile.getWindow().getDecorView(), R.id.tvCity));

		shadowOf(profile).clickMenuItem(R.id.action_edit_profile);
		EditMyProfileActivity edit = (EditMyProfileActivity) follow(profile);
		// The edit screen opens filled with the profile's current values.
		assertEquals("020-5550100", text(edit.getWindow().getDecorView(), R.id.etTelephone));
		type(edit, R.id.etOffer, "Free delivery");
		shadowOf(edit).clickMenuItem(R.id.action_update_profile);
		settle();
		Map<String, String> sent = lastReceived("webservices/vendordetails.php");
		assertEquals("UPDATE", sent.get("type"));
		// The email sent is the business's own, not the vendor's login email typed above.
		assertEquals("hello@pizzapalace.example", sent.get("email"));
		// Confirming the success dialog is what finishes the edit screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertTrue(edit.isFinishing());

		// A copy of the first profile's intent opens a fresh screen, which must show the offer
		// just saved.
		MyProfileActivity again = start(MyProfileActivity.class, new Intent(profile.getIntent()));
		assertEquals("Free delivery", text(again.getWindow().getDecorView(), R.id.tvOffer));
	}

	@Test
	public void aLoginWithoutTheServerSaysSoAndAProfileLeftWhileLoadingIsHarmless() throws Exception {
		AppConstant.vendor_login = unreachable();
		VendorLoginActivity login = start(VendorLoginActivity.class);
		type(login, R.id.email, "owner@pizzapalace.example");
		type(login, R.id.password, "pizza123");
		click(login, R.id.email_sign_in_button);
		settle();
		// An unreachable login server gets the general alert, and no screen is followed.
		assertEquals("Please try again later", latestAlert());

		AppConstant.show_vendor_details = unreachable();
		Intent profile = new Intent(app, MyProfileActivity.class).putExtra("vendor_id", "101");
		// The screen goes through pause, stop and destroy before settle, so its queued profile
		// load only runs and fails after the screen is gone.
		Robolectric.buildActivity(MyProfileActivity.class, profile).setup().pause().stop().destroy();
		// Clearing the earlier login alert makes the null check below see only dialogs made by the
		// late failure.
		ShadowAlertDialog.reset();
		settle();
		assertNull(latestAlert());
	}
}
