/*
 * Sends the customer's typed feedback to the server. The send button trims the text and refuses
 * empty input with a toast. Otherwise it shows the progress dialog and starts FeedbackTask with
 * the text as its only parameter. The task posts the customer id and text. onPostExecute dismisses
 * the dialog, then closes the screen on code 200, or shows the network or server message and stays
 * open for another try.
 */
package com.sylera.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.melvovex.categoryId_1.R;
import com.sylera.data.ReturnData;
import com.sylera.global.CustomerInfo;
import com.sylera.global.GlobalProperty;
import com.sylera.method.BaseActivity;
import com.sylera.method.ProgressDialogLoader;
import com.sylera.method.RequestUrl;
import com.sylera.utils.CrashApplication;

import java.util.HashMap;
import java.util.Map;

public class FeedbackActivity extends BaseActivity {

	private EditText et_content;
	private ProgressDialogLoader loader;

	@Override
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.feedback_layout);
	}

	@Override
	protected void loadData() {
		CrashApplication.addActivity(this);
		et_content = (EditText) findViewById(R.id.feedback_content);
		loader = new ProgressDialogLoader(this);
		findViewById(R.id.feedback_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.feedback_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming first means input of only spaces counts as empty and is never sent.
				String content = et_content.getText().toString().trim();
				if (TextUtils.isEmpty(content)) {
					Toast.makeText(FeedbackActivity.this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
				} else {
					loader.showProgressDialog();
					new FeedbackTask().execute(content);
				}
			}
		});
	}

	private class FeedbackTask extends AsyncTask<String, Void, ReturnData> {
		@Override
		protected ReturnData doInBackground(String... params) {
			Map<String, Object> data = new HashMap<>();
			data.put("customerId", CustomerInfo.getCustomerId());
			// params[0] is the trimmed text passed to execute; the map is built on the background
			// thread.
			data.put("content", params[0]);
			return RequestUrl.post(GlobalProperty.feedback, data, FeedbackActivity.this);
		}

		@Override
		protected void onPostExecute(ReturnData result) {
			// Dismissed before any branch so the dialog closes on failure as well as success.
			loader.dismissProgressDialog();
			if (result == null) {
				Toast.makeText(FeedbackActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			} else if (result.getC() == 200) {
				Toast.makeText(FeedbackActivity.this, "反馈成功，谢谢！", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(FeedbackActivity.this, result.getM(), Toast.LENGTH_SHORT).show();
			}
		}
	}
}
