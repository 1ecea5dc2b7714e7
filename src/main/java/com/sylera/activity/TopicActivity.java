/*
 * Lists the past exam papers for the current subject. A tap either starts payment or opens the
 * questions screen. loadData finds the views and calls initData, which shows a progress dialog and
 * runs TopicAsyncTask. The task posts the customer id, subject id and realExam value and parses
 * the reply into QuestionBankTopicData. Its onPostExecute then builds the list, shows a network
 * toast, or swaps in an empty-content message. A data code of "1" switches to paid mode: every row
 * shows a tag and leads to payment, and a payment header sits above the list. The static
 * isLoadTopic flag lets other code request a reload on the next onResume.
 */
package com.sylera.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvovex.categoryId_1.R;
import com.sylera.data.QuestionBankTopicData;
import com.sylera.data.QuestionBankTopicDataInfo;
import com.sylera.data.ReturnData;
import com.sylera.global.CustomerInfo;
import com.sylera.global.GlobalProperty;
import com.sylera.method.BaseActivity;
import com.sylera.method.EmptyContent;
import com.sylera.method.ProgressDialogLoader;
import com.sylera.method.RequestUrl;
import com.sylera.utils.FlagRecognitionJsonDataUtils;
import com.sylera.utils.ParseJsonUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopicActivity extends BaseActivity {
	private ImageButton pay_back;

	private CommonAdapter<String> adapter;
	private Context context;
	private RecyclerView lv_topic;
	private Intent intent;
	private ProgressDialogLoader loader;
	/**
	 * Static, so it can be set through setIsLoadTopic without a reference to this instance.
	 */
	private static boolean isLoadTopic;
	@Override
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.pay_fragnemt);
	}

	@Override
	protected void loadData() {
		context = this;
		initView();
		initData();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is cleared before initData, so each request to reload gives exactly one reload.
		if(isLoadTopic()){
			setIsLoadTopic(false);
			initData();
		}
	}
	
	private void initView(){
		lv_topic = (RecyclerView) findViewById(R.id.rv_list);
		TextView tv_title = (TextView) findViewById(R.id.pay_title);
		tv_title.setText("历年真题");
		pay_back = (ImageButton) findViewById(R.id.pay_back);
		pay_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TopicActivity.this.finish();
			}
		});

	}
	public void initData() {
		// While PayInfoActivity reports its pay-info state, the list stays hidden during the
		// reload. onPostExecute shows it again and clears that state.
		if(PayInfoActivity.isPayInfo()){
			lv_topic.setVisibility(View.GONE);
		}
		// Each call makes a new loader, and the task's onPostExecute dismisses the loader this
		// field holds.
		loader = new ProgressDialogLoader(context);
		loader.showProgressDialog();
		new TopicAsyncTask().execute();
	}

	private void initAssignment(final QuestionBankTopicData topicData) {
		LinearLayoutManager layoutManager= new LinearLayoutManager(context);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		lv_topic.setLayoutManager(layoutManager);

		// Titles are copied in list order, so position i matches topicData.getList().get(i); the
		// click handler relies on this to find the paper id.
		final List<String> listTitle = new ArrayList<>();
		for (QuestionBankTopicDataInfo datas : topicData.getList()) {
			listTitle.add(datas.getPaperTitle());
		}

		adapter = new CommonAdapter<String>(context,
				R.layout.question_bank_topic_pay_fragment_listview_item,
				listTitle) {
			@Override
			protected void convert(ViewHolder holder, final String s, final int position) {
				int tag = R.id.textView_question_bank_topic_pay_tag;
				int title = R.id.textView_question_bank_topic_pay_title;
				// Code "1" puts the screen in paid mode: the tag is shown, and a tap calls pay()
				// instead of opening the paper.
				if(topicData.getCode().equals("1")){
					holder.setVisible(tag,true);
				}else{
					holder.setVisible(tag,false);
				}
				holder.setText(title, s);
				holder.setOnClickListener(R.id.pay_listview_item, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(topicData.getCode().equals("1")){
							pay(topicData);
						}else{
							// The paper id is stored as a string in CustomerInfo, and questions
							// type 2 is set, before QuestionsActivity starts.
							CustomerInfo.setPaperId(""+topicData.getList().get(position).getId());
							CustomerInfo.setQuestionsType(2);
							intent =new Intent(context, QuestionsActivity.class);
							startActivity(intent);
						}
					}
				});
			}
		};

		// In paid mode the adapter is wrapped so a header showing the service mark, pay amount and
		// an image sits above the rows. Tapping the header also calls pay().
		if(topicData.getCode().equals("1")){
			HeaderAndFooterWrapper header = new HeaderAndFooterWrapper(adapter);
			// Inflated with a null parent, so the layout params on the root of payment_header from
			// its XML are not applied.
			View headerView = ((Activity) context).getLayoutInflater().inflate(R.layout.payment_header, null);
			headerView.setVisibility(View.VISIBLE);
			LinearLayout payLayout = (LinearLayout) headerView.findViewById(R.id.layout_payment);
			TextView pay_name = (TextView) headerView.findViewById(R.id.pay_name);
			pay_name.setText(topicData.getEdu().getMark());
			TextView pay_money_xian = (TextView) headerView.findViewById(R.id.pay_money);
			pay_money_xian.setText(topicData.getEdu().getPayMoney());
			ImageView iv_pay = (ImageView) headerView.findViewById(R.id.image_pay);
			iv_pay.setImageDrawable(getResources().getDrawable(R.drawable.kaoqianyati));
			payLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					pay(topicData);
				}
			});
			header.addHeaderView(headerView);
			lv_topic.setAdapter(header);
			header.notifyDataSetChanged();
		}else{
			lv_topic.setAdapter(adapter);
		}


	}

	/**
	 * Copies the edu service's fields into PayInfoActivity's builder and always sets account type
	 * 2. Service time uses getServiceDate when it is non-null and falls back to getServiceDay.
	 */
	private void pay(QuestionBankTopicData topicData){
		new PayInfoActivity.PayIntent(context)
				.setName(topicData.getEdu().getName())
				.setMark(topicData.getEdu().getMark())
				.setOriginalMoney(topicData.getEdu().getOriginalMoney())
				.setPayMoney(topicData.getEdu().getPayMoney())
				.setGoodsId(topicData.getEdu().getId())
				.setGoodsType(topicData.getEdu().getEduServiceType())
				.setServiceType(topicData.getEdu().getServiceType())
				.setServiceTime(topicData.getEdu().getServiceDate() == null ? topicData.getEdu().getServiceDay() : topicData.getEdu().getServiceDate())
				.setAcctype(2)
				.intent();
	}

	public class TopicAsyncTask extends AsyncTask<String, Void, QuestionBankTopicData> {

		@Override
		protected QuestionBankTopicData doInBackground(String... params) {
			QuestionBankTopicData parsedData = null;
			String customerId = CustomerInfo.getCustomerId();
			String subjectId = CustomerInfo.getSubjectId();
			String realOrPayExam = GlobalProperty.realExam;
			Map<String, Object> data = new HashMap<>();
			data.put("customerId", customerId);
			data.put("subjectId", subjectId);
			data.put("realOrPayExam", realOrPayExam);
			// context is the activity, taken in loadData before this task is ever started.
			String result = RequestUrl.sendData(GlobalProperty.getSubjectRealExamInfo, data, context);
			if (result != null) {
				ReturnData returnData = ParseJsonUtils.parseJson(result);
				String resultData = returnData.getData();
				// A null response leaves parsedData null, and onPostExecute reports that as a
				// network error.
				parsedData =  FlagRecognitionJsonDataUtils.parseJson(resultData, QuestionBankTopicData.class);
			}
			return parsedData;
		}

		@Override
		protected void onPostExecute(QuestionBankTopicData result) {
			// There are three outcomes. A non-empty list builds the adapter. A null result shows
			// the network toast. An empty list clears pay_layout and puts an empty-content message
			// in it.
			if (result != null && result.getList().size() != 0) {
				initAssignment(result);
			} else if (result == null) {
				Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
			} else if (result != null && result.getList().size() <= 0) {
				LinearLayout layout = (LinearLayout) findViewById(R.id.pay_layout);
				layout.removeAllViews();
				EmptyContent emptyMain = new EmptyContent(TopicActivity.this, layout);
				emptyMain.setExplain("历年真题暂没有试题，试试别的吧");
			}
			// Runs for every outcome, so the list that initData hid is shown again and the
			// pay-info state is cleared even after a failure.
			if(PayInfoActivity.isPayInfo()){
				lv_topic.setVisibility(View.VISIBLE);
				PayInfoActivity.setPayInfo(false);
			}
			loader.dismissProgressDialog();
		}
	}

	public static boolean isLoadTopic() {
		return isLoadTopic;
	}

	public static void setIsLoadTopic(boolean isLoadTopic) {
		TopicActivity.isLoadTopic = isLoadTopic;
	}
}
