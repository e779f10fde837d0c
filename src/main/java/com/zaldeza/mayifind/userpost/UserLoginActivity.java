/*
 * Chooses where the app goes at login. If a stored flag shows a vendor or user session, it opens
 * HomePageSlidingActivity and finishes; otherwise it shows a two-tab pager with LoginFragment and
 * UserRegisterFragment under a TabPageIndicator. CustomPagerAdapter keeps references to the page
 * fragments it has created, so that activity results can be forwarded to the login page. It also
 * logs a Base64 SHA hash of each of the app's signing certificates.
 */
package com.zaldeza.mayifind.userpost;

import android.app.ActionBar;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.zaldeza.mayifind.AppConstant;
import com.zaldeza.mayifind.HomePageSlidingActivity;
import com.zaldeza.mayifind.R;
import com.viewpagerindicator.TabPageIndicator;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class UserLoginActivity extends FragmentActivity {

	private CustomPagerAdapter mCustomPagerAdapter;
	private ViewPager mViewPager;
	TabPageIndicator mIndicator;
	/**
	 * Raw values of the stored "islogin" and "isUserlogin" flags, null when absent; only "yes" is
	 * treated as set.
	 */
	String isLogin,isUserLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		isLogin =AppConstant.getDataFromKey(UserLoginActivity.this,"islogin");	
		isUserLogin =AppConstant.getDataFromKey(UserLoginActivity.this,"isUserlogin");	

		System.out.println("isVendorlogin=="+isLogin);
		System.out.println("isUserLogin=="+isUserLogin);

		// Only the exact string "yes" counts as logged in. The vendor flag is checked first, and
		// both branches open the same home activity and finish this one.
		if(isLogin!=null && isLogin.equals("yes")){
			// go to vendor home page
			Intent v_homepage = new Intent(UserLoginActivity.this,HomePageSlidingActivity.class);
			startActivity(v_homepage);
			finish();

		}else if(isUserLogin!=null && isUserLogin.equals("yes")){
			// go to user home page
			Intent u_homepage = new Intent(UserLoginActivity.this,HomePageSlidingActivity.class);
			startActivity(u_homepage);
			finish();

		}else{
			setContentView(R.layout.user_login_viewpager);
			setTite();
			getActionBar().setDisplayHomeAsUpEnabled(true);

			mViewPager 		= (ViewPager) findViewById(R.id.pager);
			mCustomPagerAdapter = new CustomPagerAdapter(getSupportFragmentManager());
			mViewPager.setAdapter(mCustomPagerAdapter);

			mIndicator = (TabPageIndicator) findViewById(R.id.pageIndicator);
			mIndicator.setViewPager(mViewPager);

			printKeyHash();
		}

	}
	/**
	 * Hashes each signing certificate's bytes with the "SHA" algorithm (SHA-1 in the standard
	 * providers) and logs the Base64 form. Base64.DEFAULT wraps lines and ends the output with a
	 * newline. The package name is a fixed string, so if it doesn't match an installed package,
	 * the NameNotFoundException is only logged.
	 */
	private void printKeyHash(){
		try {
			PackageInfo info = getPackageManager().getPackageInfo("com.zaldeza.mayifind",PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				// A new digest for each signature keeps the certificates' hashes from mixing.
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				// digest() resets the digest, so it is taken once for both lines.
				String keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
				System.out.println("KeyHash======"+ keyHash);
				Log.d("KeyHash:",keyHash);
			}
		} catch (PackageManager.NameNotFoundException e){
			Log.d("KeyHash:", e.toString());
		} catch (NoSuchAlgorithmException e) {
			Log.d("KeyHash:", e.toString());
		}
	}
	/**
	 * Replaces the default title with a custom view from actionbar_title holding fixed text,
	 * aligned left at full bar height, and sets the icon and a solid background color.
	 */
	private void setTite(){

		LayoutInflater mInflater = getLayoutInflater();
		View mCustomView = mInflater.inflate(R.layout.actionbar_title, null);
		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT,Gravity.LEFT);
		TextView textView = (TextView) mCustomView.findViewById(R.id.actionbar_textview);
		textView.setText("May i find");
		ActionBar actionBar = getActionBar();
		actionBar.setCustomView(mCustomView,layout);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setIcon(R.drawable.mayifindsmallimage);
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f7716e")));
	}
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,final Intent data) {

		System.out.println("::::::this is UserLoginActivity:::::");
		// Forwards the result to the LOG IN page's fragment. getFragment returns null once page 0
		// has been destroyed and dropped from the map, or when the pages were restored without
		// getItem; there is then no fragment to forward to.
		CustomPagerAdapter pagerAdapter = (CustomPagerAdapter) mViewPager.getAdapter();
		LoginFragment fragment = (LoginFragment) pagerAdapter.getFragment(0);
		if (fragment != null) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}
	class CustomPagerAdapter extends FragmentStatePagerAdapter {

		private String[] CONTENT = new String[] {"LOG IN","REGISTER"};
		/**
		 * Filled only in getItem, which FragmentStatePagerAdapter calls when it creates a page,
		 * and cleared in destroyItem; a lookup for a page not currently held returns null.
		 */
		private Map<Integer, Fragment> mPageReferenceMap = new HashMap<Integer, Fragment>();

		public CustomPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			switch (position) {
			case 0:
				fragment = new LoginFragment();
				mPageReferenceMap.put(position, fragment);
				break;
			case 1:
				fragment = new UserRegisterFragment();
				mPageReferenceMap.put(position, fragment);
				break;
			}
			return fragment;
		}
		@Override
		public int getCount() {
			return CONTENT.length;
		}
		@Override
		public CharSequence getPageTitle(int position) {
			// TabPageIndicator uses these strings as the tab labels.
			return CONTENT[position];
		}
		@Override
		public void destroyItem(View container, int position, Object object) {
			super.destroyItem(container, position, object);
			mPageReferenceMap.remove(position);
		}
		public Fragment getFragment(int key) {
			return mPageReferenceMap.get(key);
		}
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The home (up) button just closes this activity.
		switch(item.getItemId()) { 
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}

	}
}
