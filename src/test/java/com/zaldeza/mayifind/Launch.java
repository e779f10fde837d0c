/*
 * Runs the launcher screen against a local web service stub and reports what it shows. The stub's
 * base URL goes into the mayifind.server system property before the activity is built. Then the
 * visible view tree is printed and drawn into a PNG. Native graphics mode is set so the drawing
 * produces real pixels.
 */
package com.zaldeza.mayifind;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import shopfinder.ShopFinderStub;

/**
 * The host's part of a run (README): starts the web service stand-in, points the app at it,
 * starts the launcher activity, prints the texts its screen shows and writes a picture of it to
 * target/launch-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void launch() throws Exception {
		ShopFinderStub stub = ShopFinderStub.start();
		// Set before buildActivity, which is the first point the app can read it.
		System.setProperty("mayifind.server", stub.baseUrl());
		// visible attaches the window so the decor view has the size the bitmap below is made
		// from.
		Activity activity = Robolectric.buildActivity(MainLoginActivity.class).setup().visible().get();
		View screen = activity.getWindow().getDecorView();
		print(screen);
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		try (FileOutputStream out = new FileOutputStream("target/launch-screen.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture of the screen: target/launch-screen.png");
		stub.stop();
	}

	/**
	 * Walks the tree depth first and skips any view that is not VISIBLE, along with its children.
	 * A TextView prints its text, or its hint in brackets when the text is empty.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			System.out.println(view.getClass().getSimpleName() + ": "
					+ (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
