package com.zaldeza.mayifind;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gcm.GCMBaseIntentService;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import shopfinder.ShopFinderStub;

/**
 * Runs the app against the web service stand-in, started once on a free port, and runs the app's
 * background tasks when a test settles.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected static ShopFinderStub stub;
	protected PausedExecutorService background;
	protected Application app;
	private final Map<Field, Object> urls = new HashMap<>();

	@Before
	public void startStubAndApp() throws IOException, IllegalAccessException {
		if (stub == null) {
			stub = ShopFinderStub.start();
			System.setProperty("mayifind.server", stub.baseUrl());
		}
		for (Field url : AppConstant.class.getFields()) {
			if (url.getType() == String.class) {
				urls.put(url, url.get(null));
			}
		}
		background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		app = RuntimeEnvironment.getApplication();
		// As on a device, the installed app carries its signing certificate.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] { new Signature("3082") };
	}

	/** A test may point a web service URL of AppConstant elsewhere; the next test gets it back. */
	@After
	public void restoreUrls() throws IllegalAccessException {
		for (Map.Entry<Field, Object> url : urls.entrySet()) {
			url.getKey().set(null, url.getValue());
		}
	}

	/** An address on a closed local port, where every request fails as with no network. */
	protected static String unreachable() throws IOException {
		try (ServerSocket socket = new ServerSocket(0)) {
			return "http://127.0.0.1:" + socket.getLocalPort() + "/";
		}
	}

	/** Runs queued background work and what it posts to the main thread, until nothing is left. */
	protected void settle() {
		do {
			shadowOf(Looper.getMainLooper()).idle();
		} while (background.runAll() > 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected <T extends Activity> T start(Class<T> screen) {
		return start(screen, new Intent(app, screen));
	}

	protected <T extends Activity> T start(Class<T> screen, Intent intent) {
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		settle();
		return activity;
	}

	/** Starts the screen that the given activity asked for last. */
	protected Activity follow(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		try {
			return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	protected static String startedScreen(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	protected void save(String... keysAndValues) {
		for (int i = 0; i < keysAndValues.length; i += 2) {
			AppConstant.saveDataWithKeyAndValue(app, keysAndValues[i], keysAndValues[i + 1]);
		}
	}

	protected void loginUser() {
		save("isUserlogin", "yes", "user_ID", "501", "user_name", "Asha Rao", "user_login_id", "asha@mail.test",
				"login_type", "user", "userId", "7001");
	}

	protected void loginVendor() {
		save("islogin", "yes", "vendor_email", "owner@pizzapalace.example", "vendor_ID", "101", "vendor_Name",
				"Pizza Palace");
	}

	/** Delivers a push message as the push service does, with the given screen on top. */
	protected void push(Class<? extends Activity> onTop, String... extras) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, onTop);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		Intent message = new Intent(GCMBaseIntentService.ACTION_MESSAGE);
		for (int i = 0; i < extras.length; i += 2) {
			message.putExtra(extras[i], extras[i + 1]);
		}
		Robolectric.setupService(GCMIntentService.class).onHandleIntent(message);
		settle();
		// Time passes between pushes: notification ids come from the clock.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
	}

	protected Map<String, String> lastReceived(String path) {
		List<Map<String, String>> received = stub.received(path);
		return received.isEmpty() ? null : received.get(received.size() - 1);
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String latestAlert() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	protected static String latestToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The row view that the list's adapter makes for a position. */
	protected static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** Posts a requirement through the form as a logged-in user; returns its post id. */
	protected String postRequirement(String need) {
		PostYourRequirement form = start(PostYourRequirement.class);
		((Spinner) form.findViewById(R.id.spnrCategory)).setSelection(1);
		settle();
		((Spinner) form.findViewById(R.id.spnrSubcategory)).setSelection(1);
		settle();
		type(form, R.id.etMobile, "9876543210");
		type(form, R.id.etAddress, "12 MG Road");
		type(form, R.id.etReq, need);
		((CheckBox) form.findViewById(R.id.chkCondition)).setChecked(true);
		click(form, R.id.btnSubmit);
		settle();
		return DBObject.getObject().getMyPost().get(0).post_id;
	}
}
