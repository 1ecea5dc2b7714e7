/*
 * Lets the user build a question set. It loads the question types for the current subject in
 * ScrollExamQuestionTypeAsyncTask and shows them as checkboxes in up to four rows of four. The
 * count and difficulty radio groups fill termsNumber and termsDifficulty as choices change. On
 * submit, ClickListener joins the checked type tags, the difficulty and the count into one
 * underscore-separated terms string, stores it in CustomerInfo with questions type 3, and opens
 * QuestionsActivity. Setting the static isLoadScroll flag makes the next onResume reload the
 * types.
 */
package com.sylera.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.melvovex.categoryId_1.R;
import com.sylera.data.QuestionBankScrollData;
import com.sylera.global.CustomerInfo;
import com.sylera.global.GlobalProperty;
import com.sylera.method.BaseActivity;
import com.sylera.method.EmptyContent;
import com.sylera.method.NetworkInfoUtils;
import com.sylera.method.ProgressDialogLoader;
import com.sylera.method.RequestUrl;
import com.sylera.utils.CommonUtils;
import com.sylera.utils.FlagRecognitionJsonDataUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ScrollActivitiy extends BaseActivity {
	private LinearLayout										linearLayout_type, linearLayout_type1,
			linearLayout_type2, linearLayout_type3;
	private RadioGroup											numberGroup, difficultyGroup;
	private Button												btm_submit;
	private Intent												intent;
	private List<CheckBox>										checkBoxs;
	private List<Map<String, String>>							datas;
	private ProgressDialogLoader								loader;
	/**
	 * Each stays null until its choice is made. termsType is rebuilt on every submit click; the
	 * other two are replaced on each radio change.
	 */
	private StringBuffer										termsType, termsDifficulty, termsNumber;
	private Context												context;
	private String												subjectId;
	private ImageButton											scroll_back;
	/**
	 * Static, so the flag is shared by every instance and can be set without holding one.
	 */
	private static boolean										isLoadScroll;

	@Override
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.scroll_fragment);
	}

	@Override
	protected void loadData() {
		// context is set first because initData and the async task both use it.
		context = this;
		initViews();
		initOnClick();
		initData();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isLoadScroll()) {
			// The flag is cleared before reloading, so one request produces one reload.
			setIsLoadScroll(false);
			initData();
		}
		// Reapplied on every resume, so a night-mode change made on another screen shows up on
		// return.
		skinChange();
	}

	private void skinChange() {
		Integer textColor;
		if (CommonUtils.isNightMode()) {
			textColor = R.color.nightText;
		} else {
			textColor = R.color.black;
		}
		TextView describe = (TextView) findViewById(R.id.scroll_describe);
		describe.setTextColor(getResources().getColor(textColor));
	}

	private void initOnClick() {
		ClickListener clickListener = new ClickListener();
		// 组卷按钮的点击
		btm_submit.setOnClickListener(clickListener);
		// 组卷组的选中题目数
		numberGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// A fresh buffer on each change keeps an earlier choice from being appended. An id
				// not listed below leaves it empty but non-null.
				termsNumber = new StringBuffer();
				switch (checkedId) {
					case R.id.rb_scroll_number30:
						termsNumber.append("30");
						break;
					case R.id.rb_scroll_number50:
						termsNumber.append("50");
						break;
					case R.id.rb_scroll_number100:
						termsNumber.append("100");
						break;
				}
			}
		});
		// 难度组的选择
		difficultyGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				termsDifficulty = new StringBuffer();
				switch (checkedId) {
					case R.id.rb_scroll_difficulty1:
						// Difficulty values end in an underscore, e.g. "2_", which becomes part of
						// the terms string.
						termsDifficulty.append("1_");
						break;
					case R.id.rb_scroll_difficulty2:
						termsDifficulty.append("2_");
						break;
					case R.id.rb_scroll_difficulty3:
						termsDifficulty.append("3_");
						break;
				}
			}
		});
	}

	public void initData() {
		// A new loader on each call; onPostExecute dismisses its dialog at the end, on every
		// branch.
		loader = new ProgressDialogLoader(context);
		loader.showProgressDialog();
		new ScrollExamQuestionTypeAsyncTask().execute();
	}

	private void initViews() {
		linearLayout_type = (LinearLayout) findViewById(R.id.linearLayout_type);
		linearLayout_type1 = (LinearLayout) findViewById(R.id.linearLayout_type1);
		linearLayout_type2 = (LinearLayout) findViewById(R.id.linearLayout_type2);
		linearLayout_type3 = (LinearLayout) findViewById(R.id.linearLayout_type3);
		numberGroup = (RadioGroup) findViewById(R.id.rg_scroll_numberGroup);
		difficultyGroup = (RadioGroup) findViewById(R.id.rg_scroll_difficultyGroup);
		btm_submit = (Button) findViewById(R.id.button_scroll_submit);
		scroll_back = (ImageButton) findViewById(R.id.scroll_back);
		scroll_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public class ScrollExamQuestionTypeAsyncTask extends AsyncTask<String, Void, QuestionBankScrollData> {

		@Override
		protected QuestionBankScrollData doInBackground(String... params) {
			// Read on each run, so a reload picks up a subject changed on another screen.
			subjectId = CustomerInfo.getSubjectId();
			String json;
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("subjectId", subjectId);
			json = RequestUrl.sendData(GlobalProperty.examQuestionType, data, context);
			if (json != null) {
				return FlagRecognitionJsonDataUtils.parseJson(json, QuestionBankScrollData.class);
			}
			return null;
		}

		@SuppressLint("ResourceAsColor")
		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(QuestionBankScrollData result) {
			super.onPostExecute(result);
			if (result != null) {
				datas = result.getData();
				if (datas.size() > 0) {
					StringBuffer choiceType = new StringBuffer();
					List<String> choices = new ArrayList<String>();
					List<String> termsTypes = new ArrayList<String>();
					choiceType.append("全部");
					// Rows and the checkbox list are rebuilt from scratch so a reload doesn't
					// duplicate boxes.
					linearLayout_type.removeAllViews();
					linearLayout_type1.removeAllViews();
					linearLayout_type2.removeAllViews();
					linearLayout_type3.removeAllViews();
					checkBoxs = new ArrayList<CheckBox>();
					for (int i = 0; i < datas.size(); i++) {
						String value;
						String key;
						Set<String> set = datas.get(i).keySet();
						Iterator<String> iter = set.iterator();
						// 取到的key
						key = iter.next();
						// 取到的value
						value = datas.get(i).get(key);
						final CheckBox checkBox;
						checkBox = new CheckBox(context);
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(CommonUtils.dip2px(context, 70), CommonUtils.dip2px(context, 30));
						// Indices 0, 4, 8 and 12 start a row and get a 5dp left margin; the others
						// get 10dp.
						if (i == 0 || i == 4 || i == 8 || i == 12) {
							layoutParams.setMargins(CommonUtils.dip2px(context, 5), 0, 0, CommonUtils.dip2px(context, 10));
						} else {
							layoutParams.setMargins(CommonUtils.dip2px(context, 10), 0, 0, CommonUtils.dip2px(context, 10));
						}
						checkBox.setLayoutParams(layoutParams);
						checkBox.setGravity(Gravity.CENTER);
						checkBox.setBackground(getResources().getDrawable(R.drawable.question_bank_scroll_fragment_nandu_checkbox));
						checkBox.setButtonDrawable(R.drawable.question_bank_scroll_fragment_nandu_checkbox);
						// setOnClickListener below makes the view clickable again.
						checkBox.setClickable(false);
						checkBox.setTag(key);
						checkBox.setText(value);
						checkBox.setTextSize(12f);
						checkBox.setChecked(false);
						checkBox.setTextColor(getResources().getColor(R.color.blue));
						checkBox.setOnClickListener(new View.OnClickListener() {

							@SuppressWarnings("deprecation")
							@Override
							public void onClick(View v) {
								// The box has already toggled when onClick runs, so the text turns
								// white when it is now checked and blue when it is not.
								if (checkBox.isChecked()) {
									checkBox.setTextColor(getResources().getColor(R.color.white));
								} else {
									checkBox.setTextColor(getResources().getColor(R.color.blue));
								}
							}
						});
						// The index picks a row: 0–3, 4–7, 8–11 or 12–15. Items from 16 on are
						// added to no row but still go into checkBoxs.
						if (i <= 3) {
							linearLayout_type.addView(checkBox);
						} else if (i <= 7) {
							linearLayout_type1.addView(checkBox);
						} else if (i <= 11) {
							linearLayout_type2.addView(checkBox);
						} else if (i <= 15) {
							linearLayout_type3.addView(checkBox);
						}
						checkBoxs.add(checkBox);
						termsTypes.add(key);
						choices.add(value);
					}
				} else {
					// An empty type list replaces the whole layout with an empty-state message.
					LinearLayout layout = (LinearLayout) findViewById(R.id.layout_scroll);
					layout.removeAllViews();
					new EmptyContent(context, layout).setExplain("智能组卷暂没有试题，试试别的吧");
				}
			} else {
				Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
			}
			loader.dismissProgressDialog();
		}
	}

	/**
	 * 按钮点击事件
	 * 
	 */
	class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// 用来判断是否全没有
			int t = 0;
			termsType = new StringBuffer();
			// 题型尚未加载时按全都未选中处理
			if (checkBoxs == null) {
				checkBoxs = new ArrayList<CheckBox>();
			}
			// 获取选中的题型
			for (int i = 0; i < checkBoxs.size(); i++) {
				if (checkBoxs.get(i).isChecked()) {
					// For example, checked tags "1" and "3" give "1_3_".
					termsType.append(checkBoxs.get(i).getTag() + "_");
				} else {
					t++;
				}
			}
			// 当里面选中的题目全都为空时
			if (t == checkBoxs.size()) {
				termsType = null;
			}
			switch (v.getId()) {
				case R.id.button_scroll_submit:
					// When the network check fails, nothing is stored and no screen opens.
					if (NetworkInfoUtils.checkNetState(context)) {
						// All three parts must be set. Types "1_3_", difficulty "2_" and count
						// "50" give "1_3__2__0__50", the same shape as the default below.
						if (termsType != null && termsDifficulty != null && termsNumber != null) {
							CustomerInfo.setScrollTerms(termsType.toString() + "_" + termsDifficulty.toString() + "_0_" + "_"
									+ termsNumber.toString());
						} else {
							// Used whenever any part is missing, for example when nothing is
							// checked or no difficulty was picked.
							CustomerInfo.setScrollTerms("0__0__0__30");
						}
						CustomerInfo.setQuestionsType(3);
						intent = new Intent(context, QuestionsActivity.class);
						startActivity(intent);
					} else {
						Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
					}
					break;

				default:
					break;
			}
		}
	}

	/**
	 * The next onResume of this screen reloads the types and then clears the flag.
	 */
	public static void setIsLoadScroll(boolean isLoadScroll) {
		ScrollActivitiy.isLoadScroll = isLoadScroll;
	}

	public static boolean isLoadScroll() {
		return isLoadScroll;
	}
}
