/*
 * Shows the learner's study analysis for the current subject: the number of questions answered, an
 * overall accuracy percentage and a three-bar histogram. loadData sets up the views, shows a
 * progress dialog and starts LearnAnalyzeMainTask. The task posts the customer and subject ids to
 * GlobalProperty.analysis off the main thread and parses the reply with Gson into
 * LearnAnalyzeData. onPostExecute then fills the views and dismisses the dialog. The back button
 * and the system back key both close the screen.
 */
package com.sylera.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.melvovex.categoryId_1.R;
import com.sylera.data.LearnAnalyzeData;
import com.sylera.data.ReturnData;
import com.sylera.global.CustomerInfo;
import com.sylera.global.GlobalProperty;
import com.sylera.method.BaseActivity;
import com.sylera.method.HistogramView;
import com.sylera.method.ProgressDialogLoader;
import com.sylera.method.RequestUrl;
import com.sylera.utils.CrashApplication;
import com.sylera.utils.ParseJsonUtils;

import java.util.HashMap;
import java.util.Map;

public class LearnAnalyzeActivity extends BaseActivity {

	private ImageButton ib_back;
	/**
	 * Both ids are re-read from CustomerInfo on the background thread each time the task runs, so
	 * they reflect the selection at request time.
	 */
	private String customerId;			//用户id
	private String subjectId;			//科目id



	private HistogramView degree;//累计学习情况
	private TextView do_problems;//做题数量
	private TextView accuracy;//正确率


	/**
	 * Created in initDatas and dismissed in onPostExecute on both the success and the failure
	 * path.
	 */
	private ProgressDialogLoader loader;//进度条
	private LinearLayout layout;

	@Override
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.learn_analyze_layout);
	}

	@Override
	protected void loadData() {
		CrashApplication.addActivity(this);
		// initViews must run first: initClick uses ib_back, and the task started by initDatas
		// writes its result into the view fields.
		initViews();
		initDatas();
		initClick();
	}

	// 控件初始化
	private void initViews() {
		ib_back = (ImageButton) findViewById(R.id.imageButton_AnalyzeMain_back);//返回
		degree = (HistogramView) findViewById(R.id.learn_degree);
		do_problems = (TextView) findViewById(R.id.learn_do_problems);
		accuracy = (TextView) findViewById(R.id.learn_accuracy);
	}

	// 数据初始化
	private void initDatas() {
		// 进度条初始化
		loader = new ProgressDialogLoader(this);
		// The dialog stays up until the task's onPostExecute closes it.
		loader.showProgressDialog();

		// 加载首页数据
		new LearnAnalyzeMainTask().execute();
	}

	// 监听事件初始化
	private void initClick() {
		ClickListener clickListener = new ClickListener();

		ib_back.setOnClickListener(clickListener);

	}

	private class LearnAnalyzeMainTask extends
			AsyncTask<String, Void, LearnAnalyzeData> {
		@Override
		protected LearnAnalyzeData doInBackground(String... params) {
			customerId = CustomerInfo.getCustomerId();
			subjectId = CustomerInfo.getSubjectId();
			String url = GlobalProperty.analysis;
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("customerId", customerId);
			data.put("subjectId", subjectId);
			// A null reply means no usable server answer; returning null sends onPostExecute to
			// its network-error toast.
			String val = RequestUrl.sendData(url, data, LearnAnalyzeActivity.this);
			if (val == null) {// 服务器返回空值
				return null;
			} else {
				// 解析json数据
				ReturnData returnData = ParseJsonUtils.parseJson(val);
				// 封装进data中，得到相应的数据
				String result = returnData.getData();
				return new Gson().fromJson(result, LearnAnalyzeData.class);
			}
		}

		@Override
		protected void onPostExecute(LearnAnalyzeData result) {
			super.onPostExecute(result);
			if (result != null) {

				// Total answered is the sum of the three practised counts, e.g. ScrollP 10 +
				// TopicP 5 + PayP 3 gives 18.
				int total = result.getScrollP() + result.getTopicP() + result.getPayP();
				do_problems.setText(String.valueOf(total));
				// The cast on the numerator forces float division of all right answers by all
				// questions, e.g. (6+4+2)/(20+10+10) = 0.3, shown as 30%; the int cast truncates,
				// so 0.299 becomes 29.
				float ac = (float) (result.getNoRealNoPayNumRight() + result.getRealNumRight() + result.getPayNumRight())
						/ (result.getScroll() + result.getTopic() + result.getPay());
				// Accuracy as a whole percentage of the questions in all three parts.
				int a = (int) (ac * 100);
				accuracy.setText(a + "%");
				// Per-bar percentages are computed only when all three totals are nonzero, which
				// avoids dividing by zero; if any one total is zero, every bar shows 0, even bars
				// that have data.
				if (result.getScroll() != 0 && result.getTopic() != 0 && result.getPay() != 0) {
					int scroll;
					if (result.getScrollP() != 0) {
						// Example: ScrollP 10 of Scroll 20 gives 50; a zero numerator takes the
						// else branch and also yields 0.
						scroll = (int) ((float) result.getScrollP() / result.getScroll() * 100);
					} else {
						scroll = 0;
					}
					int topic;
					if (result.getTopicP() != 0) {
						topic = (int) ((float) result.getTopicP() / result.getTopic() * 100);
					} else {
						topic = 0;
					}
					int pay;
					if (result.getPayP() != 0) {
						pay = (int) ((float) result.getPayP() / result.getPay() * 100);
					} else {
						pay = 0;
					}

					// Bar order is scroll, topic, pay, and progress must be assigned before start
					// is called so the chart uses the new values.
					degree.progress = new int[]{scroll, topic, pay};
				} else {
					degree.progress = new int[]{0, 0, 0};
				}
				degree.start(2);
			} else {
				Toast.makeText(LearnAnalyzeActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
			// Runs on both branches, so the dialog closes whether or not data arrived.
			loader.dismissProgressDialog();
		}
	}

	/***
	 * 监听事件
	 */
	class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				// The back button is the only view this listener is registered on.
				case R.id.imageButton_AnalyzeMain_back:
					LearnAnalyzeActivity.this.finish();
					break;
			}
		}

	}

	@Override
	public void onBackPressed() {
		// finish is called before the superclass handles the back key.
		finish();
		super.onBackPressed();
	}
}
