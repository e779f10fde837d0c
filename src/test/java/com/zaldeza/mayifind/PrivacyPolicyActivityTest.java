/*
 * Opens the privacy policy and terms screens and checks that each WebView last loaded its page
 * from the app's assets. Each asset is first confirmed to contain its heading.
 */
package com.zaldeza.mayifind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** The privacy policy and terms pages load their asset pages. */
public class PrivacyPolicyActivityTest extends AppTestCase {

	/**
	 * Reads the asset as UTF-8 and checks it holds the title, so the URL returned refers to a real
	 * page.
	 */
	private String loadedPage(Class<? extends Activity> screen, String asset, String title) throws IOException {
		WebView page = (WebView) start(screen).findViewById(R.id.webview);
		try (InputStream in = app.getAssets().open(asset)) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(title));
		}
		return shadowOf(page).getLastLoadedUrl();
	}

	@Test
	public void bothPagesLoadTheirAssets() throws IOException {
		assertEquals("file:///android_asset/privacypolicy.html",
				loadedPage(PrivacyPolicyActivity.class, "privacypolicy.html", "Privacy Policy"));
		assertEquals("file:///android_asset/termsconditions.html",
				loadedPage(TermsOfUseActivity.class, "termsconditions.html", "Terms &amp; Conditions"));
	}
}
