/*
 * Shows the signed-in user's name with the current category and subject, and links to the learning
 * analysis screen. The category and subject names come from CustomerInfo, which WelcomeActivity
 * fills during login and subject selection.
 */
package com.sylera.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melvovex.categoryId_1.R;
import com.sylera.global.CustomerInfo;
import com.sylera.method.AccountSave;
import com.sylera.method.BaseActivity;
import com.sylera.utils.CrashApplication;

import java.util.Properties;

public class UserInfosActivity extends BaseActivity {

	@Override
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.user_infos_layout);
	}

	@Override
	protected void loadData() {
		CrashApplication.addActivity(this);
		// A missing properties set or an empty userName both fall back to a fixed label.
		// WelcomeActivity saves these details only after a name/password login.
		Properties info = AccountSave.getLoginInfo(this, "info");
		String userName = info == null ? null : info.getProperty("userName");
		((TextView) findViewById(R.id.userinfos_name)).setText(TextUtils.isEmpty(userName) ? "微信用户" : userName);
		((TextView) findViewById(R.id.userinfos_category)).setText(CustomerInfo.getCategoryName());
		((TextView) findViewById(R.id.userinfos_subject)).setText(CustomerInfo.getSubjectName());
		findViewById(R.id.userinfos_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.userinfos_analyze).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(UserInfosActivity.this, LearnAnalyzeActivity.class));
			}
		});
	}
}
