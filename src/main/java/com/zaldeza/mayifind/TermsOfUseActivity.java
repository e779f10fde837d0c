/*
 * Shows a bundled terms-and-conditions HTML page in a WebView under a white-titled action bar. It
 * is built the same way as the privacy policy screen: the content is a local asset, and the up
 * arrow finishes the activity.
 */
package com.zaldeza.mayifind;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.MenuItem;
import android.webkit.WebView;

public class TermsOfUseActivity extends Activity{
	String url = "";
	ProgressDialog pDialog;
	Handler mHandler;
	@SuppressLint("JavascriptInterface")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.terms_layout);
		url = "http://www.appsite.example/terms";
		
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setIcon(R.drawable.mayifindsmallimage);
        // The plain ampersand in "Terms & Conditions" goes through Html.fromHtml along with the
        // font tag that colours the title white.
        getActionBar().setTitle(Html.fromHtml("<font color='#FFFFFF'>Terms & Conditions</font>"));
        getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_normal_bg1));
        
        
        WebView web = (WebView)findViewById(R.id.webview);
		// The page comes from the APK's assets, not the web. JavaScript and script-opened windows
		// are enabled on this WebView's settings.
		web.loadUrl("file:///android_asset/termsconditions.html");
		web.getSettings().setJavaScriptEnabled(true);
		web.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
	}
	
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    boolean returnVal = true;
	   
	    switch (item.getItemId()) {
	        // Finishing pops this screen and reveals the previous activity in the back stack.
	        case android.R.id.home:
	            finish();
	            returnVal = true;
	            break;    
	        default:
	            returnVal = super.onOptionsItemSelected(item);
	        break;
	    }
	   return returnVal;
	}
	
}
