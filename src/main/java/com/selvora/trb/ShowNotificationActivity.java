/*
 * Displays a notification's title and content, taken from intent extras, as a dialog over this
 * screen. A title that contains the system-message text gets a single dismiss button. Any other
 * title also gets a button that opens ProjectDetailsActivity for the tradeId and demandId it
 * carries.
 */
package com.selvora.trb;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

public class ShowNotificationActivity extends BTitleActivity{

	@TargetApi(Build.VERSION_CODES.HONEYCOMB) @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String title = getIntent().getStringExtra("title");
		final String content = getIntent().getStringExtra("content");
		final String tradeId = getIntent().getStringExtra("tradeId");
		final String demandId = getIntent().getStringExtra("demandId");
		if(title.contains("系统消息")){
			new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT)
	    													   .setTitle(title)
	    													   .setMessage(content)
	    													   .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
	    														
	    														@Override
	    														public void onClick(DialogInterface arg0, int arg1) {
	    															// Closes only this screen; the rest of the app stays.
	    															finish();
	    														}
	    													})
	    													.show();
		}else{
		new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT)
		   .setTitle(title)
		   .setMessage(content)
		   .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				finish();
			}
		})
		   .setNegativeButton("瞅瞅去", new DialogInterface.OnClickListener() {
			   
				// Unlike the dismiss button, this handler does not call finish on this screen.
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					// The intent is started from the base context, which is not an activity, so
					// FLAG_ACTIVITY_NEW_TASK is required for startActivity to accept it.
					Intent i = new Intent(getBaseContext(), ProjectDetailsActivity.class);
					i.putExtra("tradeId", tradeId);
					i.putExtra("demandId", demandId);
					i.putExtra("persontage", "0");
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getBaseContext().startActivity(i);
				}
			})
			.show();
		}
	}

}
