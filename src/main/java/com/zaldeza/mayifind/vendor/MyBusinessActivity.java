/*
 * Acts as a menu screen for the logged-in vendor. Its three buttons open the business list, the
 * vendor's posts and the chat user list. The vendor email is read once in onCreate and passed
 * under the "IDs" extra to the posts and chat screens.
 */
package com.zaldeza.mayifind.vendor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.zaldeza.mayifind.AppConstant;
import com.zaldeza.mayifind.R;
import com.zaldeza.mayifind.listingchat.UserListActivityInsideVendor;

public class MyBusinessActivity extends Activity {
	
	Button btnChat,myBusiness,viewPost;
	
	String myLoginId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mybusiness);
		
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setIcon(R.drawable.mayifindsmallimage);
		getActionBar().setTitle(Html.fromHtml("<font color='#FFFFFF'>My Business</font>"));
		getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_normal_bg1));
		
		// Read only here. If the cached email changes while this screen is alive, the buttons
		// still send the old value.
		myLoginId = AppConstant.getDataFromKey(this, "vendor_email");
		System.out.println("myLoginId=="+myLoginId);
		
		btnChat = (Button) findViewById(R.id.btnChat);
		myBusiness = (Button) findViewById(R.id.btnMyBusiness);
		viewPost = (Button) findViewById(R.id.btnViewPost);
		
		myBusiness.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// No extra is passed; BusinessListActivity reads the cached email itself.
				Intent intent=new Intent(MyBusinessActivity.this,BusinessListActivity.class);
				startActivity(intent);
			}
		});
		
		viewPost.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent=new Intent(MyBusinessActivity.this,ViewPostActivity.class);
				intent.putExtra("IDs", myLoginId);
				startActivity(intent);
			}
		});
	
	btnChat.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// The chat list gets the same "IDs" value as the posts screen.
			Intent intent=new Intent(MyBusinessActivity.this,UserListActivityInsideVendor.class);
			intent.putExtra("IDs", myLoginId);
			startActivity(intent);
		}
	});
	}		
			@Override
			public boolean onOptionsItemSelected(MenuItem item) {
				boolean result;
				switch (item.getItemId()) {

				case android.R.id.home:
					this.finish();
					result = true;
					break;

				default:
					result = super.onOptionsItemSelected(item);
					break;
				}
				return result;
			}
}
