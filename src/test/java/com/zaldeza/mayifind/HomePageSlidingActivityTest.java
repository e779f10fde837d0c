/*
 * Exercises the home screen: reverse geocoding of the last GPS fix, the location-settings prompt,
 * the unread alert badge, the update check and its prompt, push registration, the slider menu, the
 * request dialog and the analytics screen. @Config installs HostGeocoder as the Geocoder shadow,
 * so a known point resolves to a city and country with no network. One test swaps the static
 * AppConstant.version_url for a stub endpoint and restores it before its next step.
 */
package com.zaldeza.mayifind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gcm.GCMRegistrar;
import com.zaldeza.mayifind.db.DbAdapter;
import com.zaldeza.mayifind.google.analytics.AnalyticsApplication;
import com.zaldeza.mayifind.userpost.NextActivity;
import com.zaldeza.mayifind.userpost.ViewYourPostListActivity;
import com.zaldeza.mayifind.vendor.MyBusinessActivity;
import com.zaldeza.mayifind.vendor.VendorLoginActivity;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The home screen, its request dialog, the analytics and next screens. */
@Config(shadows = HostGeocoder.class)
public class HomePageSlidingActivityTest extends AppTestCase {

	@Test
	public void skipShowsHomeWithTheCityAndCountryOfTheHostLocation() {
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(18.52);
		here.setLongitude(73.85);
		here.setTime(System.currentTimeMillis());
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		// The geocoder shadow only answers within 0.01 degree of its point, so it is given the
		// fix's own coordinates.
		HostGeocoder.knows(18.52, 73.85, "Pune", "India");

		MainLoginActivity launch = start(MainLoginActivity.class);
		click(launch, R.id.btnSkip);
		// The screen started by the skip click is taken as the home activity to inspect.
		HomePageSlidingActivity home = (HomePageSlidingActivity) follow(launch);
		assertEquals("Pune", text(home.getWindow().getDecorView(), R.id.txtcity));
		assertEquals("India", text(home.getWindow().getDecorView(), R.id.txtCountry));
		// The city is also stored on the application object, not just shown on screen.
		assertEquals("Pune", ((MyApplication) app).getCity());
	}

	@Test
	public void locationOffOffersTheSettings() {
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// Both the GPS and network providers are off.
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		HomePageSlidingActivity home = start(HomePageSlidingActivity.class);
		AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
		settings.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS,
				shadowOf(home).getNextStartedActivity().getAction());
	}

	@Test
	public void badgeCountsUnreadAlerts() {
		DbAdapter alerts = new DbAdapter(app).open();
		// Two alerts have "0" in the last column and one has "1". The badge reads 2, so "0" marks
		// an unread alert.
		alerts.insertAlertData("Sale today", "", "01-Jan-2026 10:00", "0");
		alerts.insertAlertData("New shop", "", "01-Jan-2026 11:00", "0");
		alerts.insertAlertData("Old news", "", "01-Jan-2026 09:00", "1");
		alerts.close();
		HomePageSlidingActivity home = start(HomePageSlidingActivity.class);
		assertEquals("2", text(home.getWindow().getDecorView(), R.id.notoText));
	}

	@Test
	public void aNewerVersionBringsTheUpdatePromptAtTheNextStart() {
		// The first start only records that a newer version exists. The prompt, titled with
		// version 1.1, appears on the second start.
		start(HomePageSlidingActivity.class);
		assertEquals("yes", app.getSharedPreferences("mayifind", Context.MODE_PRIVATE).getString("isUpdateAvailable", ""));
		start(HomePageSlidingActivity.class);
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertEquals("Update available (1.1)", shadowOf(prompt).getTitle().toString());
		// Remind-me-later stores a positive time under date_remind_me_to_update.
		prompt.findViewById(R.id.btnRemind).performClick();
		assertTrue(app.getSharedPreferences("mayifind", Context.MODE_PRIVATE).getLong("date_remind_me_to_update", 0) > 0);
	}

	@Test
	public void homeBearsABadVersionReplyAMissingCityAndASearchBeforeTheReply() {
		String versionUrl = AppConstant.version_url;
		// With the version URL pointed at an endpoint that gives no usable reply,
		// isUpdateAvailable stays unset and reads back as the "" default.
		AppConstant.version_url = stub.baseUrl() + "mobilechat/webservice/none.php";
		start(HomePageSlidingActivity.class);
		assertEquals("", app.getSharedPreferences("mayifind", Context.MODE_PRIVATE).getString("isUpdateAvailable", ""));

		// The static URL is restored so the later starts in this test use the normal version
		// endpoint.
		AppConstant.version_url = versionUrl;
		((MyApplication) app).setCountry("India");
		ActivityController<HomePageSlidingActivity> home = Robolectric.buildActivity(HomePageSlidingActivity.class).setup();
		EditText input = (EditText) home.get().findViewById(R.id.txtSpeechInput);
		input.setText("pizza");
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The screen is paused, stopped and destroyed before settle runs. So the search must still
		// start DetailListViewActivity when its reply comes after the screen is gone.
		home.pause().stop().destroy();
		settle();
		assertEquals(DetailListViewActivity.class.getName(), startedScreen(home.get()));
	}

	@Test
	public void theDeviceRegistersForPushesAndWithTheWebService() {
		start(HomePageSlidingActivity.class);
		// Starting home is expected to queue a registration service intent, which is fed straight
		// to the service.
		Intent registration = shadowOf(app).getNextStartedService();
		Robolectric.setupService(GCMIntentService.class).onHandleIntent(registration);
		settle();
		String regId = AppConstant.getDataFromKey(app, "registrationId");
		// The id stored under registrationId matches GCMRegistrar's own, and that id is sent as
		// DeviceId.
		assertEquals(GCMRegistrar.getRegistrationId(app), regId);
		Map<String, String> sent = lastReceived("mobilechat/webservice/save_users_data.php");
		assertEquals(regId, sent.get("DeviceId"));
		assertNotNull(AppConstant.getDataFromKey(app, "userId"));
		assertEquals("yes", AppConstant.getDataFromKey(app, "isDeviceRegistred"));
	}

	@Test
	public void theSliderMenuReachesTheScreensNothingElseStarts() {
		HomePageSlidingActivity home = start(HomePageSlidingActivity.class);
		// Menu positions 0 to 3 lead to these screens in order when no vendor is signed in.
		Class<?>[] screens = { VendorLoginActivity.class, ViewYourPostListActivity.class, PrivacyPolicyActivity.class,
				TermsOfUseActivity.class };
		for (int i = 0; i < screens.length; i++) {
			click(home, R.id.slider);
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
			assertEquals(screens[i].getName(), startedScreen(home));
		}
		// After a vendor login, position 0 leads to MyBusinessActivity in place of
		// VendorLoginActivity.
		loginVendor();
		click(home, R.id.slider);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(MyBusinessActivity.class.getName(), startedScreen(home));
	}

	@Test
	public void theRequestDialogChecksNameAndMobileThenSends() {
		loginUser();
		// The stored name is blanked, so the first send fails on the name.
		save("user_name", "");
		HomePageSlidingActivity home = start(HomePageSlidingActivity.class);
		click(home, R.id.btnFab);
		Dialog form = ShadowDialog.getLatestDialog();
		// The request count is taken first, to show later that the rejected sends reach no server.
		int before = stub.received("webservices/userping.php").size();

		((EditText) form.findViewById(R.id.etMob)).setText("9876543210");
		form.findViewById(R.id.btnSend).performClick();
		settle();
		assertEquals("Please enter your name", latestToast());
		((EditText) form.findViewById(R.id.etname)).setText("Asha");
		((EditText) form.findViewById(R.id.etMob)).setText("98765");
		form.findViewById(R.id.btnSend).performClick();
		settle();
		assertEquals("Invalid mobile number", latestToast());
		assertEquals(before, stub.received("webservices/userping.php").size());

		((EditText) form.findViewById(R.id.etMob)).setText("9876543210");
		form.findViewById(R.id.btnSend).performClick();
		settle();
		assertEquals("Your information successfully sent", latestToast());
		Map<String, String> sent = lastReceived("webservices/userping.php");
		assertEquals("Asha", sent.get("name"));
		assertEquals("9876543210", sent.get("mobile"));
		// A successful send also stores the typed name and closes the dialog.
		assertEquals("Asha", AppConstant.getDataFromKey(app, "user_name"));
		assertFalse(form.isShowing());
	}

	@Test
	public void theAnalyticsScreenSendsItsEventAndTheNextScreenOpens() {
		start(AnalyticsApplication.class);
		// The tracker's most recent hit carries the event category under the &ec key.
		Map<String, String> hit = EasyTracker.getInstance(app).hits.get(EasyTracker.getInstance(app).hits.size() - 1);
		assertEquals("SomeValue(StoryPage)", hit.get("&ec"));
		// NextActivity starts with its action bar hidden.
		assertFalse(start(NextActivity.class).getActionBar().isShowing());
	}
}
