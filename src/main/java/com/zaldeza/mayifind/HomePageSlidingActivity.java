package com.zaldeza.mayifind;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.zaldeza.mayifind.userpost.ViewYourPostListActivity;
import com.zaldeza.mayifind.vendor.MyBusinessActivity;
import com.zaldeza.mayifind.vendor.VendorLoginActivity;

/**
 * Home screen: shows HomePageFragment2, whose slider button calls open() for the side menu.
 */
public class HomePageSlidingActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, new HomePageFragment2()).commit();
		}
	}

	/**
	 * The menu's vendor entry opens the vendor area for a logged-in vendor and the vendor login
	 * otherwise.
	 */
	public void open() {
		String isLogin = AppConstant.getDataFromKey(this, "islogin");
		boolean isVendor = isLogin != null && isLogin.equals("yes");
		String[] titles = { isVendor ? "My Business" : "Vendor Login", "My Posts", "Privacy Policy",
				"Terms & Conditions" };
		final Class<?>[] screens = { isVendor ? MyBusinessActivity.class : VendorLoginActivity.class,
				ViewYourPostListActivity.class, PrivacyPolicyActivity.class, TermsOfUseActivity.class };
		new AlertDialog.Builder(this).setItems(titles, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				startActivity(new Intent(HomePageSlidingActivity.this, screens[which]));
			}
		}).show();
	}
}
