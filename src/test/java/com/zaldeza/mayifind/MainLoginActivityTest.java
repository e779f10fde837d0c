/*
 * Covers the launch screen's outcomes. Skip goes to home. A stored login forwards to home and
 * finishes without building its form. A vendor email sign-in stores the login and the vendor's
 * businesses, while a wrong password stores nothing.
 */
package com.zaldeza.mayifind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The launch screen. */
public class MainLoginActivityTest extends AppTestCase {

	@Test
	public void skipOpensHomeAndAStoredLoginGoesStraightThere() {
		MainLoginActivity launch = start(MainLoginActivity.class);
		click(launch, R.id.btnSkip);
		assertEquals(HomePageSlidingActivity.class.getName(), startedScreen(launch));

		loginUser();
		MainLoginActivity again = start(MainLoginActivity.class);
		assertEquals(HomePageSlidingActivity.class.getName(), startedScreen(again));
		// No sign-in button exists, so the form was never set up for a stored login.
		assertNull(again.findViewById(R.id.signIn));
		assertTrue(again.isFinishing());
	}

	@Test
	public void vendorSignsInAndTheLoginIsStoredAsTheScreensReadIt() {
		MainLoginActivity launch = start(MainLoginActivity.class);
		type(launch, R.id.etEmail, "owner@pizzapalace.example");
		click(launch, R.id.signIn);
		// An email with no password is refused at once, before any settle.
		assertEquals("Enter your password", latestAlert());

		type(launch, R.id.etPassword, "pizza123");
		click(launch, R.id.signIn);
		settle();
		assertEquals(HomePageSlidingActivity.class.getName(), startedScreen(launch));
		assertEquals("yes", AppConstant.getDataFromKey(app, "islogin"));
		assertEquals("owner@pizzapalace.example", AppConstant.getDataFromKey(app, "vendor_email"));
		assertEquals("Pizza Palace", AppConstant.getDataFromKey(app, "vendor_Name"));
		// Sign-in stores two businesses under the vendor email.
		assertEquals(2, DBObject.getObject().getVendorBusiness("owner@pizzapalace.example").size());
	}

	@Test
	public void aWrongPasswordShowsTheErrorAndStoresNothing() {
		MainLoginActivity launch = start(MainLoginActivity.class);
		type(launch, R.id.etEmail, "owner@pizzapalace.example");
		type(launch, R.id.etPassword, "wrong");
		click(launch, R.id.signIn);
		settle();
		assertEquals("Please try again later", latestAlert());
		// islogin stays null, not no, because nothing is written on failure.
		assertNull(AppConstant.getDataFromKey(app, "islogin"));
	}
}
