/*
 * Lets the user pick a subject from a list fetched from the server. loadData creates a Handler and
 * starts SubjectsAsyncTask, but only while datas is still null. The task posts the customer and
 * category ids in the background, fills datas, and its onPostExecute passes the status code to the
 * Handler in msg.arg1. On 200 the Handler splits datas into parallel id, name and sequence lists,
 * and subject() binds the names to the ListView. Tapping a row saves the chosen subject to
 * CustomerInfo, AccountSave and MainActivity, then closes the screen.
 */
package com.sylera.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.melvovex.categoryId_1.R;
import com.sylera.data.FirstScreenJsonData;
import com.sylera.data.ReturnData;
import com.sylera.global.CustomerInfo;
import com.sylera.global.GlobalProperty;
import com.sylera.method.AccountSave;
import com.sylera.method.BaseActivity;
import com.sylera.method.RequestUrl;
import com.sylera.method.SubjectAdapter;
import com.sylera.utils.FirstScreenJsonDataUtils;
import com.sylera.utils.ParseJsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubjectActivity extends BaseActivity{


	/**
	 * Written on the background thread by SubjectsAsyncTask. The Handler reads it only after
	 * onPostExecute has delivered the code.
	 */
	private List<FirstScreenJsonData>  datas;
	private List<String> subjectNames;
	private List<String> subjectSequence;
	/**
	 * The three lists are parallel: index i of each comes from entry i of datas, so onItemClick
	 * can use the row position on names and ids alike.
	 */
	private List<String> subjectId;
	private SubjectAdapter adapter;
	private Handler subjectsHandler;
	private Message message;
	
	@InjectView(R.id.subject_list) ListView subjectList;

	@Override
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.subject_layout);
		ButterKnife.inject(this);
	}

	@OnClick(R.id.subject_back)
	public void back(){
		SubjectActivity.this.finish();
	}

	@Override
	protected void loadData() {
			
	// A failed request leaves datas null, so a later loadData call sends the request again.
	if(datas==null){
			// The Handler must exist before the task starts, because onPostExecute reads
			// subjectsHandler.
			subjectsHandler=new Handler(){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// arg1 holds the task's result. 200 means success. -200 means an id was
					// missing or no response came back. Any other value is the server's own code.
					if(msg.arg1==200){
						subjectId=new ArrayList<String>();
						subjectNames=new ArrayList<String>();
						subjectSequence=new ArrayList<String>();
						for (FirstScreenJsonData firstScreenJsonData : datas) {
							subjectId.add(firstScreenJsonData.getSubjectId());
							subjectNames.add(firstScreenJsonData.getSubjectName());
							subjectSequence.add(firstScreenJsonData.getSequence());
						}
						subject();
					}else if(msg.arg1==-200){
						Toast.makeText(SubjectActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
					}else{
						// 整个的错误请求，代表是从服务器哪里返回的错误！
						Toast.makeText(SubjectActivity.this, "获取科目失败", Toast.LENGTH_SHORT).show();
					}
				}
			};
			new SubjectsAsyncTask().execute();
		}
	}
	
	public void subject(){
		
		adapter = new SubjectAdapter(this,subjectNames);
		subjectList.setDividerHeight(0);
		subjectList.setAdapter(adapter);
		
		subjectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.setCheckItem(position);
				CustomerInfo.setSubjectName(subjectNames.get(position));
				CustomerInfo.setSubjectId(subjectId.get(position));
				AccountSave.saveSubjectId(SubjectActivity.this, CustomerInfo.getSubjectId());
				// The row position is saved, not the sequence from the server: tapping the third
				// row stores "2".
				String sequenceStr=String.valueOf(position);
				AccountSave.saveSubjectSequence(SubjectActivity.this, sequenceStr);
				MainActivity.setSubjectName(subjectNames.get(position));
				view.setBackgroundResource(R.color.blue2);
				SubjectActivity.this.finish();
			}
		});
	}
                          
	/**
	 * 科目数据异步请求
	 */
	public class SubjectsAsyncTask extends AsyncTask<Object, Object, Integer> {
		
		

		@Override
		protected Integer doInBackground(Object... params) {
			
			// Both ids come from the shared CustomerInfo state. If either is null, no request is
			// sent and -200 is returned.
			String customerId=CustomerInfo.getCustomerId();
			String categoryId=CustomerInfo.getCategoryId();
			
			Map<String,Object>data=new HashMap<String,Object>();
			data.put("customerId",customerId);
			data.put("categoryId",categoryId);
			if(customerId != null && categoryId != null){
				String dataResult=RequestUrl.sendData(GlobalProperty.allSubjectInformation, data, SubjectActivity.this);
				if(dataResult!=null){
					ReturnData returnData = ParseJsonUtils.parseJson(dataResult);
					datas = FirstScreenJsonDataUtils.parseJson(returnData.getData());
					// getC() is the server's status code and becomes msg.arg1 in the Handler.
					return returnData.getC();
				}
			}
			return -200;
		}
		
		


		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);

			message = subjectsHandler.obtainMessage();
			message.arg1=result;
			subjectsHandler.sendMessage(message);
			
		}
	}
}
