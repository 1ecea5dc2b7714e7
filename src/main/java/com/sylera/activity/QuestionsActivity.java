/*
 * Loads one practice set from the server and steps through it question by question. loadData
 * builds the request from questionsType(): it adds chapter and leaf for type 1, paper for types 2
 * and 4, and scroll terms for type 3. It also derives positionKey from the same values.
 * QuestionsTask stores the list and opens the saved or first question with show, which rebuilds
 * the options. Picking an option grades it locally and posts it with SaveAnswerTask, and the flag
 * button toggles the favourite through SaveFlagTask. Answers are kept only in chosen for the life
 * of this screen.
 */
package com.sylera.activity;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.melvovex.categoryId_1.R;
import com.sylera.data.QuestionData;
import com.sylera.data.ReturnData;
import com.sylera.global.CustomerInfo;
import com.sylera.global.GlobalProperty;
import com.sylera.method.BaseActivity;
import com.sylera.method.EmptyContent;
import com.sylera.method.ProgressDialogLoader;
import com.sylera.method.RequestUrl;
import com.sylera.utils.CommonUtils;
import com.sylera.utils.CrashApplication;
import com.sylera.utils.FlagRecognitionJsonDataUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows the questions of the current practice one at a time; subclasses change the question type.
 */
public class QuestionsActivity extends BaseActivity {

	private TextView tv_index, tv_stem, tv_result;
	private RadioGroup rg_options;
	private Button bt_flag;
	private LinearLayout content;
	private ProgressDialogLoader loader;
	private List<QuestionData> questions;
	// 本次作答：题目下标 -> 选项字母
	private Map<Integer, String> chosen = new HashMap<>();
	/**
	 * Position of the question on screen. Only show sets it; the option and flag handlers read it.
	 */
	private int index;
	private int type;
	/**
	 * Storage key for the resume position. E.g. type 2 with paper P9 gives position_2_P9, type 1
	 * with chapter 3 and leaf 7 gives position_1_3_7, and type 5 gives position_5_.
	 */
	private String positionKey;
	/**
	 * True while show rebuilds the RadioGroup, so the clearCheck and check calls there do not
	 * count as a new answer.
	 */
	private boolean rebuilding;

	/**
	 * Subclasses override this to pin a type; the default takes it from CustomerInfo.
	 */
	protected int questionsType() {
		return CustomerInfo.getQuestionsType();
	}

	protected String getTitleText() {
		return "练习";
	}

	@Override
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.questions_layout);
	}

	@Override
	protected void loadData() {
		CrashApplication.addActivity(this);
		((TextView) findViewById(R.id.questions_title)).setText(getTitleText());
		tv_index = (TextView) findViewById(R.id.questions_index);
		tv_stem = (TextView) findViewById(R.id.questions_stem);
		tv_result = (TextView) findViewById(R.id.questions_result);
		rg_options = (RadioGroup) findViewById(R.id.questions_options);
		bt_flag = (Button) findViewById(R.id.questions_flag);
		content = (LinearLayout) findViewById(R.id.questions_content);
		ClickListener clickListener = new ClickListener();
		findViewById(R.id.questions_back).setOnClickListener(clickListener);
		findViewById(R.id.questions_prev).setOnClickListener(clickListener);
		findViewById(R.id.questions_next).setOnClickListener(clickListener);
		bt_flag.setOnClickListener(clickListener);
		rg_options.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (rebuilding || checkedId == View.NO_ID) {
					return;
				}
				QuestionData q = questions.get(index);
				// Option ids are 1-based, so id 1 maps to A and id 3 maps to C ('A' + 3 - 1).
				String letter = String.valueOf((char) ('A' + checkedId - 1));
				chosen.put(index, letter);
				showResult(q, letter);
				// The grade is shown before the save finishes. A failed save only shows a toast,
				// and the local answer stays.
				new SaveAnswerTask(q.getId(), letter).execute();
			}
		});

		type = questionsType();
		Map<String, Object> data = new HashMap<>();
		data.put("customerId", CustomerInfo.getCustomerId());
		data.put("subjectId", CustomerInfo.getSubjectId());
		data.put("questionsType", type);
		String keyPart = "";
		if (type == 1) {
			data.put("chapterId", CustomerInfo.getChapterId());
			data.put("leafId", CustomerInfo.getLeafId());
			keyPart = CustomerInfo.getChapterId() + "_" + CustomerInfo.getLeafId();
		} else if (type == 2 || type == 4) {
			data.put("paperId", CustomerInfo.getPaperId());
			keyPart = CustomerInfo.getPaperId();
		} else if (type == 3) {
			data.put("terms", CustomerInfo.getScrollTerms());
		}
		positionKey = "position_" + type + "_" + keyPart;
		loader = new ProgressDialogLoader(this);
		loader.showProgressDialog();
		new QuestionsTask(data).execute();
	}

	/**
	 * Resume positions are read and written only while the TestPaperSave setting holds "1".
	 */
	private boolean isSave() {
		return "1".equals(CommonUtils.getStorage(this, "TestPaperSave"));
	}

	private void show(int i) {
		index = i;
		QuestionData q = questions.get(i);
		tv_index.setText((i + 1) + "/" + questions.size());
		tv_stem.setText(q.getTitle());
		rebuilding = true;
		rg_options.clearCheck();
		rg_options.removeAllViews();
		for (int j = 0; j < q.getOptions().size(); j++) {
			RadioButton rb = new RadioButton(this);
			// Id j + 1 pairs with letter 'A' + j, the inverse of the mapping in onCheckedChanged.
			rb.setId(j + 1);
			rb.setText((char) ('A' + j) + ". " + q.getOptions().get(j));
			rg_options.addView(rb);
		}
		String letter = chosen.get(i);
		if (letter != null) {
			// Restores an earlier pick: letter B gives id 'B' - 'A' + 1 = 2.
			rg_options.check(letter.charAt(0) - 'A' + 1);
			showResult(q, letter);
		} else {
			tv_result.setVisibility(View.GONE);
		}
		rebuilding = false;
		bt_flag.setText(q.isFlag() ? "已收藏" : "收藏");
		if (isSave()) {
			// Every move is saved, so reopening the same set resumes here.
			CommonUtils.setStorage(this, positionKey, String.valueOf(i));
		}
	}

	private void showResult(QuestionData q, String letter) {
		boolean right = letter.equals(q.getAnswer());
		tv_result.setText(right ? "回答正确" : "回答错误，正确答案：" + q.getAnswer());
		tv_result.setTextColor(right ? Color.rgb(0, 150, 0) : Color.RED);
		tv_result.setVisibility(View.VISIBLE);
	}

	private class QuestionsTask extends AsyncTask<String, Void, ReturnData> {
		private Map<String, Object> data;

		QuestionsTask(Map<String, Object> data) {
			this.data = data;
		}

		@Override
		protected ReturnData doInBackground(String... params) {
			return RequestUrl.post(GlobalProperty.getQuestions, data, QuestionsActivity.this);
		}

		@Override
		protected void onPostExecute(ReturnData result) {
			loader.dismissProgressDialog();
			if (result == null) {
				Toast.makeText(QuestionsActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			} else if (result.getC() != 200) {
				Toast.makeText(QuestionsActivity.this, result.getM(), Toast.LENGTH_SHORT).show();
			} else {
				// FlagRecognitionJsonDataUtils turns the data string into QuestionData objects; a
				// null or empty result both lead to the empty view.
				questions = FlagRecognitionJsonDataUtils.parseList(result.getData(), QuestionData.class);
				if (questions == null || questions.isEmpty()) {
					// questions is reset to null so ClickListener ignores prev, next and flag on
					// the empty view.
					questions = null;
					content.removeAllViews();
					new EmptyContent(QuestionsActivity.this, content).setExplain("暂没有试题，试试别的吧");
					return;
				}
				int start = 0;
				String saved = isSave() ? CommonUtils.getStorage(QuestionsActivity.this, positionKey) : null;
				// A saved position past the end of a shorter new list is ignored and the set
				// starts at 0, e.g. a saved 12 with 10 questions.
				if (saved != null && Integer.parseInt(saved) < questions.size()) {
					start = Integer.parseInt(saved);
				}
				show(start);
			}
		}
	}

	private class SaveAnswerTask extends AsyncTask<String, Void, ReturnData> {
		private String questionId, answer;

		SaveAnswerTask(String questionId, String answer) {
			this.questionId = questionId;
			this.answer = answer;
		}

		@Override
		protected ReturnData doInBackground(String... params) {
			Map<String, Object> data = new HashMap<>();
			data.put("customerId", CustomerInfo.getCustomerId());
			data.put("questionId", questionId);
			data.put("answer", answer);
			// Reads the activity's type, the same value sent when loading the set.
			data.put("questionsType", type);
			return RequestUrl.post(GlobalProperty.saveAnswer, data, QuestionsActivity.this);
		}

		@Override
		protected void onPostExecute(ReturnData result) {
			if (result == null) {
				Toast.makeText(QuestionsActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			} else if (result.getC() != 200) {
				Toast.makeText(QuestionsActivity.this, result.getM(), Toast.LENGTH_SHORT).show();
			}
		}
	}

	private class SaveFlagTask extends AsyncTask<String, Void, ReturnData> {
		private QuestionData q;

		SaveFlagTask(QuestionData q) {
			this.q = q;
		}

		@Override
		protected ReturnData doInBackground(String... params) {
			Map<String, Object> data = new HashMap<>();
			data.put("customerId", CustomerInfo.getCustomerId());
			data.put("questionId", q.getId());
			return RequestUrl.post(GlobalProperty.saveFlag, data, QuestionsActivity.this);
		}

		@Override
		protected void onPostExecute(ReturnData result) {
			loader.dismissProgressDialog();
			if (result == null) {
				Toast.makeText(QuestionsActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			} else if (result.getC() == 200) {
				q.setFlag(new Gson().fromJson(result.getData(), JsonObject.class).get("flag").getAsBoolean());
				// Reference check: if the user moved to another question while the request ran,
				// the button is left alone.
				if (questions.get(index) == q) {
					bt_flag.setText(q.isFlag() ? "已收藏" : "收藏");
				}
			} else {
				Toast.makeText(QuestionsActivity.this, result.getM(), Toast.LENGTH_SHORT).show();
			}
		}
	}

	class ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Back works even before the questions arrive; the other buttons need a loaded list.
			if (v.getId() == R.id.questions_back) {
				finish();
				return;
			}
			if (questions == null) {
				return;
			}
			int id = v.getId();
			// Prev and next stop at the ends; e.g. at index 0, prev does nothing.
			if (id == R.id.questions_prev && index > 0) {
				show(index - 1);
			} else if (id == R.id.questions_next && index < questions.size() - 1) {
				show(index + 1);
			} else if (id == R.id.questions_flag) {
				// Replaces the shared loader, which SaveFlagTask dismisses.
				loader = new ProgressDialogLoader(QuestionsActivity.this);
				loader.showProgressDialog();
				new SaveFlagTask(questions.get(index)).execute();
			}
		}
	}
}
