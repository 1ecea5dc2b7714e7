/*
 * Changes the logged-in customer's password. On submit, it checks the network and requires a new
 * password of 6 to 16 characters that matches the repeat. It then shows a progress dialog, starts
 * UserMainchangeCustomerPswTask and creates the Handler that will receive the outcome. The task
 * posts the customer id and the new and old passwords, maps the server code to a Message.what
 * value and sends it to that Handler. On success the saved login is rewritten with an empty
 * password and the app returns to WelcomeActivity, closing MainActivity and GradeActivity when
 * their instances are live.
 */
package com.sylera.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.melvovex.categoryId_1.R;
import com.sylera.data.ReturnData;
import com.sylera.global.CustomerInfo;
import com.sylera.global.GlobalProperty;
import com.sylera.method.AccountSave;
import com.sylera.method.BaseActivity;
import com.sylera.method.NetworkInfoUtils;
import com.sylera.method.ProgressDialogLoader;
import com.sylera.method.RequestUrl;
import com.sylera.utils.ParseJsonUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class UserAlterActivity extends BaseActivity{

	//user_center_layout_alter用户中心密码更新

	private EditText et_original,et_news,et_repeat;
	private ImageButton ib_back;
	private Button alter_submit;
	private Intent intent;
	private ProgressDialogLoader loader;
	/**
	 * Reassigned for every result the task sends. The Handler is also recreated on each valid
	 * submit.
	 */
	private Message message;
	private Handler handler;

	@Override
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.user_center_layout_alter);
	}

	@Override
	protected void loadData() {
		initViews();
		initDatas();
	}

	private void initViews() {
		//加载控件
		et_original=(EditText) findViewById(R.id.editText_UserMain_passWord_original);
		et_news=(EditText) findViewById(R.id.et_register_passWord_news);
		et_repeat=(EditText) findViewById(R.id.et_register_passWord_Repeat);
		ib_back = (ImageButton) findViewById(R.id.imageButton_personal_alter_back);
		alter_submit = (Button) findViewById(R.id.button_personal_alter_submit);
		//初始化进度条
		loader = new ProgressDialogLoader(this);
	}

	private void initDatas(){
		//单击返回键触发的事件，关闭当前页面
		ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserAlterActivity.this.finish();
			}
		});

		alter_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!NetworkInfoUtils.checkNetState(getApplicationContext())){
					Toast.makeText(UserAlterActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				}else{
					// The length check, the match check and the request all use trimmed text.
					if(et_news.getText().toString().trim().length()>=6 && et_news.getText().toString().trim().length()<=16){
						if(et_news.getText().toString().trim().equals(et_repeat.getText().toString().trim())){
							loader.showProgressDialog();
							new UserMainchangeCustomerPswTask().execute();

							// Assigned after execute() but inside the same main-thread click
							// callback. onPostExecute is delivered to the main thread later, so it
							// finds this handler already set.
							handler = new Handler(){
								@Override
								public void handleMessage(Message msg) {
									super.handleMessage(msg);
									switch (msg.what){
										case 200:
											Toast.makeText(UserAlterActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
											// When the "info" login record exists, its userName is
											// kept and the password is saved as empty.
											// WelcomeActivity then receives the user name with a
											// blank password.
											Properties pro = AccountSave.getLoginInfo(UserAlterActivity.this,"info");
											if(pro != null){
												CustomerInfo.setLoginMode(true);
												String userName = pro.getProperty("userName");
												String passWord = "";
												intent = new Intent();
												intent.putExtra("userName",userName);
												intent.putExtra("passWord",passWord);
												AccountSave.saveLoginInfo(UserAlterActivity.this, userName, passWord);
												intent.setClass(UserAlterActivity.this,WelcomeActivity.class);
												startActivity(intent);
												UserAlterActivity.this.finish();
												// Both screens expose a static instance and a flag.
												// Each live one is finished and its flag cleared, so
												// no old screen stays behind the new
												// WelcomeActivity.
												if(MainActivity.isInstance()){
													MainActivity.instance.finish();
													MainActivity.setInstance(false);
												}
												if(GradeActivity.isInstance()){
													GradeActivity.instance.finish();
													GradeActivity.setInstance(false);
												}
											} else {
												intent = new Intent(UserAlterActivity.this, WelcomeActivity.class);
												startActivity(intent);
											}
											break;
										// Server codes 201, 202, 203 and 204 arrive here as -10,
										// 201, 500 and -12. Each shows the server's message m
										// carried in msg.obj, e.g. c=202 becomes what=201 and its
										// text is toasted.
										case -10:
										case 500:
										case -12:
										case 201:
											String errorInfo = msg.obj.toString();
											Toast.makeText(UserAlterActivity.this, errorInfo, Toast.LENGTH_SHORT).show();
											break;
										// 400 is the local code for "no response". msg.obj is null
										// here, so this case must not read it.
										case 400:
											Toast.makeText(UserAlterActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
											break;
									}
								}
							};
						}else {
							Toast.makeText(UserAlterActivity.this, "两次输入的密码不同", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(UserAlterActivity.this, "密码长度为6-16位数", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	public class UserMainchangeCustomerPswTask extends AsyncTask<String, Void, ReturnData> {
		@Override
		protected ReturnData doInBackground(String... params) {
			String result;
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("customerId", CustomerInfo.getCustomerId());
			data.put("newpsw", et_news.getText().toString().trim());
			data.put("oldpsw", et_original.getText().toString().trim());
			result = RequestUrl.sendData(GlobalProperty.changeCustomerPsw,
					data, UserAlterActivity.this);
			if(result != null){
				return ParseJsonUtils.parseJson(result);
			}
			return null;
		}

		@Override
		protected void onPostExecute(ReturnData result) {
			super.onPostExecute(result);
			if(result != null){
				int c = result.getC();
				String m = result.getM();
				message = new Message();
				// The mapping is 200→200, 201→-10, 202→201, 203→500 and 204→-12. Any other code
				// sends no message, and the user only sees the dialog close.
				if(c==200){
					message.what=200;
					handler.sendMessage(message);
				}else if(c==201){
					message.what=-10;
					message.obj=m;
					handler.sendMessage(message);
				}else if(c==202){
					message.what=201;
					message.obj=m;
					handler.sendMessage(message);
				}else if(c==203){
					message.what=500;
					message.obj=m;
					handler.sendMessage(message);
				}
				else if(c==204){
					message.what=-12;
					message.obj=m;
					handler.sendMessage(message);
				}

			}else{
				message = new Message();
				message.what=400;
				message.obj=null;
				handler.sendMessage(message);
			}
			// Dismissed for every result, including codes that produced no message.
			loader.dismissProgressDialog();
		}
	}
}
