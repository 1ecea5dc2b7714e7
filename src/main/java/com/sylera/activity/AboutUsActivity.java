/*
 * Shows an about screen with the app name and the installed version name read from the package
 * manager. A back button closes the screen. The activity also registers itself with
 * CrashApplication.
 */
package com.sylera.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melvovex.categoryId_1.R;
import com.sylera.method.BaseActivity;
import com.sylera.utils.CrashApplication;

public class AboutUsActivity extends BaseActivity{

	private ImageButton ib_back;
	private TextView abouts_name,abouts_versions;
	@Override
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.aboutus_layout);
	}

	@Override
	protected void loadData() {
		CrashApplication.addActivity(this);
		// findViewById depends on the layout already set in initContentView.
		abouts_name = (TextView) findViewById(R.id.abouts_name);
		abouts_versions = (TextView) findViewById(R.id.abouts_versions);
		PackageManager packageManager = this.getPackageManager();
		PackageInfo packageInfo;
		try {
			// Flags 0 fetch only basic package info. If the lookup throws NameNotFoundException,
			// both text views keep their layout defaults.
			packageInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
			String localVersion = packageInfo.versionName;
			abouts_name.setText(getResources().getString(com.dunst.check.R.string.app_name));
			// A versionName of 4.0.0 is displayed as "当前版本 V4.0.0".
			abouts_versions.setText("当前版本 V"+localVersion);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		ib_back = (ImageButton) findViewById(R.id.imageButton_aboutus_back);
		ib_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
