/*
 * Shows next_layout with the action bar hidden. Choosing the home item finishes the activity;
 * every other menu item goes to the default handler.
 */
package com.zaldeza.mayifind.userpost;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;

import com.zaldeza.mayifind.R;

public class NextActivity extends Activity{
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.next_layout);
		
		getActionBar().hide();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    case android.R.id.home:
	        finish();
	        return true;
	    default:
	        return super.onOptionsItemSelected(item);
	    }
	}

}
