/*
 * Shows the about screen with its title and the installed package's version name.
 */
package com.selvora.trb;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

public class AboutActivity extends BTitleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_activity_layout);
		titleView.setText("关于我们");

		TextView VersionTextView = (TextView) findViewById(R.id.tv_about_version);
		// getVersionName throws when the package cannot be looked up. The exception is only
		// printed, and the version text keeps its layout value.
		try {
			VersionTextView.setText("软件版本：" + getVersionName());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public String getVersionName() throws Exception {

		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
				0);
		return packInfo.versionName;
	}

}
