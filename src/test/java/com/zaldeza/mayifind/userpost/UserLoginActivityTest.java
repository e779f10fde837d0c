/*
 * The first test goes through registration and login on the two tabs. It checks a local
 * password-mismatch check, the server's duplicate-email answer, an empty and a wrong login, and
 * the preference keys a good login saves. The second test checks that a result delivered after the
 * screen is rebuilt from saved state throws nothing. It also checks that a user already logged in
 * goes straight to the home screen while the tab screen finishes. Fields are reached through each
 * tab's own view, because both tabs hold views with the same ids.
 */
package com.zaldeza.mayifind.userpost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.zaldeza.mayifind.AppConstant;
import com.zaldeza.mayifind.AppTestCase;
import com.zaldeza.mayifind.HomePageSlidingActivity;
import com.zaldeza.mayifind.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** A user registers on the REGISTER tab and logs in on the LOG IN tab. */
public class UserLoginActivityTest extends AppTestCase {

	/**
	 * Page 0 is the LOG IN tab and page 1 the REGISTER tab. Searching from the activity instead
	 * could find the other tab's etEmail or signIn.
	 */
	private static View tab(UserLoginActivity screen, int page) {
		ViewPager pager = (ViewPager) screen.findViewById(R.id.pager);
		return ((UserLoginActivity.CustomPagerAdapter) pager.getAdapter()).getFragment(page).getView();
	}

	private static void fill(View tab, int id, String text) {
		((TextView) tab.findViewById(id)).setText(text);
	}

	@Test
	public void aRegisteredUserLogsInAndAWrongPasswordIsRefused() {
		UserLoginActivity screen = start(UserLoginActivity.class);
		View register = tab(screen, 1);
		fill(register, R.id.etName, "Ravi Kumar");
		fill(register, R.id.etEmail, "ravi@mail.test");
		fill(register, R.id.etPassword, "secret1");
		fill(register, R.id.etConPassword, "secret2");
		register.findViewById(R.id.signIn).performClick();
		// No settle before this check, so the mismatch alert comes from the main thread before any
		// request is made.
		assertEquals("Password mismatch! please enter correct password", latestAlert());
		fill(register, R.id.etConPassword, "secret1");
		register.findViewById(R.id.signIn).performClick();
		settle();
		// A successful registration asks to start UserLoginActivity again.
		assertEquals(UserLoginActivity.class.getName(), startedScreen(screen));
		// The same email is sent a second time, and this time the server refuses it.
		register.findViewById(R.id.signIn).performClick();
		settle();
		assertEquals("Email ID is already registered,please type another email", latestAlert());

		// A fresh screen is used for login, since the first one has already asked to be replaced.
		UserLoginActivity again = start(UserLoginActivity.class);
		View login = tab(again, 0);
		login.findViewById(R.id.signIn).performClick();
		// The empty email is caught at once, without a request.
		assertEquals("Enter your email", latestAlert());
		fill(login, R.id.etEmail, "ravi@mail.test");
		fill(login, R.id.etPassword, "wrong");
		login.findViewById(R.id.signIn).performClick();
		settle();
		// A wrong password gets the same general alert as an unreachable server in
		// VendorLoginActivityTest.
		assertEquals("Please try again later", latestAlert());
		fill(login, R.id.etPassword, "secret1");
		login.findViewById(R.id.signIn).performClick();
		settle();
		assertEquals(HomePageSlidingActivity.class.getName(), startedScreen(again));
		// These are the keys a logged-in user leaves behind, as loginUser in AppTestCase sets
		// them.
		assertEquals("yes", AppConstant.getDataFromKey(app, "isUserlogin"));
		assertEquals("Ravi Kumar", AppConstant.getDataFromKey(app, "user_name"));
		assertEquals("ravi@mail.test", AppConstant.getDataFromKey(app, "user_login_id"));
		assertEquals("user", AppConstant.getDataFromKey(app, "login_type"));
	}

	@Test
	public void aResultAfterRestoreIsHarmlessAndALoggedInUserSkipsTheTabs() {
		// The screen is built without start(), so nothing is settled. recreate rebuilds it from
		// saved state, and the result with null data comes to that new instance.
		ActivityController<UserLoginActivity> tabs = Robolectric.buildActivity(UserLoginActivity.class).setup();
		tabs.recreate();
		tabs.get().onActivityResult(1, Activity.RESULT_OK, null);

		// The login keys are saved before the screen starts, so it must redirect instead of
		// showing the tabs.
		loginUser();
		UserLoginActivity again = start(UserLoginActivity.class);
		assertEquals(HomePageSlidingActivity.class.getName(), startedScreen(again));
		assertTrue(again.isFinishing());
	}
}
