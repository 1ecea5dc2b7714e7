/*
 * Shows the terms screen from its layout and closes on the back button; nothing is loaded from the
 * network.
 */
package com.sylera.activity;

import android.os.Bundle;
import android.view.View;

import com.melvovex.categoryId_1.R;
import com.sylera.method.BaseActivity;
import com.sylera.utils.CrashApplication;

/**
 * Terms of use; the text is set in the layout.
 */
public class ClauseActivity extends BaseActivity {

	@Override
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.clause_layout);
	}

	@Override
	protected void loadData() {
		// Registers with CrashApplication first, as each other screen's loadData here does.
		CrashApplication.addActivity(this);
		findViewById(R.id.clause_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
