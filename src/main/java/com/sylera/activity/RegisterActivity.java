/*
 * Collects a user name, a password typed twice and a consent tick, checks them on the UI thread,
 * and sends them to the register endpoint from a worker thread. The worker turns the server status
 * into a message code for registerHandler, which shows a toast for it. On success the handler
 * stores the returned customerId and starts SubjectsDataAsyncTask. That task fetches the subject
 * list for the customer and category; if it gets a list, it records the first subject, saves the
 * login and opens MainActivity. The shared data map is filled before the thread starts and read by
 * the runnables.
 */
package com.sylera.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melvovex.categoryId_1.R;
import com.sylera.data.FirstScreenJsonData;
import com.sylera.data.ReturnData;
import com.sylera.global.CustomerInfo;
import com.sylera.global.GlobalProperty;
import com.sylera.method.AccountSave;
import com.sylera.method.ProgressDialogLoader;
import com.sylera.method.RequestUrl;
import com.sylera.utils.CrashApplication;
import com.sylera.utils.FirstScreenJsonDataUtils;
import com.sylera.utils.ParseJsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity {
	/**
	 * 声明控件
	 */
	private EditText										et_userName, et_passWord_new, et_passWord_Repeat,
			et_phoneCode_verificationcode;
	private Button											bt_phoneNumber;
	private TextView										tv_clause;
	private CheckBox										cb_consent;
	private ProgressDialogLoader							loader;
	/**
	 * Request parameters shared by the click handler and the runnables. The same map instance is
	 * reused across clicks, so each send overwrites its keys instead of starting from an empty
	 * map.
	 */
	private Map<String, Object>								data;
	/**
	 * userName and passWord_new are fields because SubjectsDataAsyncTask.onPostExecute saves them
	 * later, so they hold whatever was typed at the most recent click.
	 */
	private String											userName, passWord_new, passWord_Repeat, phoneCode_verificationcode;
	private Intent											intent;
	private Chronometer										ch_time;
	private long											totalTime	= 0;
	private static Handler									loginHandler;
	private Handler											registerHandler;
	String													check		=
																				"^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
	/**
	 * Compiled once per activity instance; a fresh Matcher is taken from it on each register
	 * click.
	 */
	Pattern													regex		= Pattern.compile(check);

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_layout);
		// 将本Activity添加到Activity管理中
		CrashApplication.addActivity(this);
		initViews();
	}

	private void initViews() {
		et_userName = (EditText) findViewById(R.id.et_register_userName);
		et_passWord_new = (EditText) findViewById(R.id.et_register_passWord_news);
		et_passWord_Repeat = (EditText) findViewById(R.id.et_register_passWord_Repeat);
		// 服务条款按钮，同意条款的复选框
		tv_clause = (TextView) findViewById(R.id.tv_register_clause);
		cb_consent = (CheckBox) findViewById(R.id.cb_register_consent);
		// Loader and map are created once here so the click handler, the runnables and the handler
		// all share the same instances.
		loader = new ProgressDialogLoader(this);
		data = new HashMap<String, Object>();
		tv_clause.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intent = new Intent(RegisterActivity.this, ClauseActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * 按钮点击事件
	 * 
	 * @param view
	 */
	public void Register_click(View view) {
		// Inputs are read before the switch, so every click, the back button included, refreshes
		// these fields.
		userName = et_userName.getText().toString();
		passWord_new = et_passWord_new.getText().toString();
		passWord_Repeat = et_passWord_Repeat.getText().toString();
		switch (view.getId()) {
			case R.id.imageButton_personal_back:
				finish();
				break;

			case R.id.button_register:
				// Created on the UI thread, so handleMessage runs there and may touch views and
				// toasts. It is rebuilt on every register click, even when validation failed, and
				// before the request thread starts, so the thread always finds it.
				registerHandler = new Handler() {
					// 重写handleMessage方法,根据msg中what的值判断是否执行后续操作
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						// The progress dialog is closed first, for every message code that
						// arrives.
						loader.dismissProgressDialog();
						switch (msg.what) {
							case 200:
								Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_SHORT)
										.show();
								try {
									// On 200, msg.obj is the data payload from registerRunnable
									// and is expected to be JSON text with a customerId field. If
									// parsing fails the exception is only printed, the subject
									// fetch is not started, and the user stays here with the
									// success toast already shown.
									CustomerInfo.setCustomerId(new JSONObject(msg.obj.toString()).getString("customerId"));
									new SubjectsDataAsyncTask().execute();
								} catch (JSONException e) {
									e.printStackTrace();
								}
								break;
							case -1:
								Toast.makeText(RegisterActivity.this, "用户已存在", Toast.LENGTH_SHORT)
										.show();
								break;
							case -5:
								Toast.makeText(RegisterActivity.this, "手机验证码错误", Toast.LENGTH_SHORT)
										.show();
								break;
							// 500 carries the server's own message text, which is shown as it is.
							case 500:
								Toast.makeText(RegisterActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT)
										.show();
								break;
							// 400 is sent when sendData returned null.
							case 400:
								Toast.makeText(RegisterActivity.this, "网络异常", Toast.LENGTH_SHORT)
										.show();
								break;
						}
					}
				};
				Matcher matcher = regex.matcher(et_userName.getText().toString());
				// An all-digit name can never match the email pattern because the pattern needs
				// '@', so here only the eleven-digit rule can pass. For example, "13800000000"
				// with a 6–16 character password typed identically twice and the box ticked starts
				// the request.
				if (userName.matches("[0-9]{1,}")) {
					// && binds tighter than ||, so this reads as (phone rule) || (email rule), and
					// each side repeats the password-length, match and consent checks.
					if (userName.length() == 11 && passWord_new.length() <= 16 && passWord_new.length() >= 6
							&& passWord_new.equals(passWord_Repeat) && cb_consent.isChecked() || matcher.matches()
							&& passWord_new.length() <= 16 && passWord_new.length() >= 6 && passWord_new.equals(passWord_Repeat)
							&& cb_consent.isChecked()) {
						data.put("userName", userName);
						data.put("passWord", passWord_new);
						// phoneCode is always sent as -1 from this screen.
						data.put("phoneCode", -1);
						String categoryId = CustomerInfo.getCategoryId();
						data.put("categoryId", categoryId);
						// The dialog is shown before the thread starts; registerHandler dismisses
						// it when a result message arrives.
						loader.showProgressDialog();
						new Thread(registerRunnable).start();
					} else {
						// Only the first failing rule is reported, in this order: name length,
						// password length, mismatch, consent. A ten-digit name gets the
						// phone-number toast whatever the password is.
						if (userName.length() != 11) {
							Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
						} else {
							if (passWord_new.length() <= 16 && passWord_new.length() >= 6) {
								if (!passWord_new.equals(passWord_Repeat)) {
									Toast.makeText(this, "两次输入的密码不同", Toast.LENGTH_SHORT).show();
								} else if (!cb_consent.isChecked()) {
									Toast.makeText(this, "请先阅读使用條款并同意", Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(this, "密码长度为6-16位数", Toast.LENGTH_SHORT).show();
							}
						}
					}
				} else {
					// A non-numeric name passes with 6–16 characters of any kind, or with any
					// length if it matches the email pattern. For example, "alice1" passes by the
					// first rule, while a 20-character name can pass only by matching the pattern.
					if (userName.length() <= 16 && userName.length() >= 6 && passWord_new.length() <= 16
							&& passWord_new.length() >= 6 && passWord_new.equals(passWord_Repeat) && cb_consent.isChecked()
							|| matcher.matches() && passWord_new.length() <= 16 && passWord_new.length() >= 6
							&& passWord_new.equals(passWord_Repeat) && cb_consent.isChecked()) {
						data.put("userName", userName);
						data.put("passWord", passWord_new);
						data.put("phoneCode", -1);
						String categoryId = CustomerInfo.getCategoryId();
						data.put("categoryId", categoryId);
						loader.showProgressDialog();
						new Thread(registerRunnable).start();
					} else {
						if (userName.length() <= 16 && userName.length() >= 6 || matcher.matches()) {
							if (passWord_new.length() <= 16 && passWord_new.length() >= 6) {
								if (!passWord_new.equals(passWord_Repeat)) {
									Toast.makeText(this, "两次输入的密码不同", Toast.LENGTH_SHORT).show();
								} else if (!cb_consent.isChecked()) {
									Toast.makeText(this, "请先阅读使用條款并同意", Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(this, "密码长度为6-16位数", Toast.LENGTH_SHORT).show();
							}
						} else {
							// Reached when the name is neither 6–16 characters long nor an email
							// match, e.g. "bob".
							Toast.makeText(this, "邮箱长度为6-16位数", Toast.LENGTH_SHORT).show();
						}
					}
				}

				break;
		}
	}

	/**
	 * 发送手机验证码
	 */
	Runnable	phoneNumberRunnable	= new Runnable() {

										// Sends the shared map to the phone-number endpoint.
										// Status 200 and 201 become codes 200 and -1, both
										// carrying the message text, and a null response becomes
										// 400. Any other status posts nothing.
										@Override
										public void run() {
											// l：返回的状态码;mess:返回的信息;userInfo:返回的json数据
											ReturnData userData;
											String userInfo;
											String mess;
											int l;
											// 将集合以及url传到sendData中，获得后台返回的json格式数据
											userInfo =
													RequestUrl.sendData(GlobalProperty.phoneNumber, data, RegisterActivity.this);
											if (userInfo != null) {
												userData = ParseJsonUtils.parseJson(userInfo);
												l = userData.getC();
												mess = userData.getM();
												if (l == 200) {
													Message message = new Message();
													message.what = 200;
													message.obj = mess;
													registerHandler.sendMessage(message);
												} else if (l == 201) {
													Message message = new Message();
													message.what = -1;
													message.obj = mess;
													registerHandler.sendMessage(message);
												}
											} else {
												Message message = new Message();
												message.what = 400;
												registerHandler.sendMessage(message);
											}
										}
									};
	/**
	 * 注册业务
	 */
	Runnable	registerRunnable	= new Runnable() {

										// Runs on the worker thread started by Register_click. It
										// maps 200→200 with the data payload, 201→-1, 202→-5,
										// 203→500 with the message text, and a null response→400.
										// Any other status posts no message.
										@Override
										public void run() {
											Message message;
											// A single Message serves the whole run because each
											// run sends at most one.
											message = new Message();
											// l：返回的状态码;mess:返回的信息;userInfo:返回的json数据
											ReturnData userData;
											String userInfo;
											String mess;
											int l;
											// 将集合以及用户注册的url传到sendData中，获得后台返回的json格式数据
											userInfo =
													RequestUrl.sendData(GlobalProperty.register, data, RegisterActivity.this);
											if (userInfo != null) {
												// 返回的json格式解析
												userData = ParseJsonUtils.parseJson(userInfo);
												// 获得后台返回的状态码和信息
												l = userData.getC();
												mess = userData.getM();
												// 根据返回的状态做出相应的状态
												if (l == 200) {
													message.what = 200;
													message.obj = userData.getData();
													registerHandler.sendMessage(message);
												} else if (l == 201) {
													message.what = -1;
													registerHandler.sendMessage(message);
												} else if (l == 202) {
													message.what = -5;
													registerHandler.sendMessage(message);
												} else if (l == 203) {
													message.what = 500;
													message.obj = mess;
													registerHandler.sendMessage(message);
												}
											} else {
												message.what = 400;
												registerHandler.sendMessage(message);
											}
										}
									};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			finish();
		}
		// Returning false leaves every key event unconsumed, so the system's default handling
		// still runs after finish().
		return false;
	}

	/**
	 * 获取科目数据内部耗时任务（AsyncTask）
	 */
	public class SubjectsDataAsyncTask extends AsyncTask<Object, Object, List<FirstScreenJsonData>> {
		public SubjectsDataAsyncTask() {
			super();
		}

		@Override
		protected List<FirstScreenJsonData> doInBackground(Object... params) {
			// Reads the customerId stored by registerHandler. If it or the categoryId is null, no
			// request is made and null is returned, which onPostExecute reports with the network
			// toast.
			String customerId = CustomerInfo.getCustomerId();
			String categoryId = CustomerInfo.getCategoryId();
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("customerId", CustomerInfo.getCustomerId());
			data.put("categoryId", CustomerInfo.getCategoryId());
			String json;
			if (customerId != null && categoryId != null) {
				json = RequestUrl.sendData(GlobalProperty.allSubjectInformation, data, RegisterActivity.this);
				if (json != null) {
					ReturnData returnData = ParseJsonUtils.parseJson(json);
					String resultData = returnData.getData();
					List<FirstScreenJsonData> firstScreenJsonDataInfo;
					// Status 205 opens CityActivity and finishes this screen instead of returning
					// a list.
					if (returnData.getC() != 205) {
						firstScreenJsonDataInfo = FirstScreenJsonDataUtils.parseJson(resultData);
						return firstScreenJsonDataInfo;
					} else {
						Intent intent = new Intent(RegisterActivity.this, CityActivity.class);
						startActivity(intent);
						finish();
						return null;
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<FirstScreenJsonData> result) {
			super.onPostExecute(result);
			// Only the first subject in the list becomes the current one.
			if (result != null && result.size() > 0) {
				CustomerInfo.setSubjectId(result.get(0).getSubjectId());
				CustomerInfo.setSubjectName(result.get(0).getSubjectName());
				AccountSave.saveLoginInfo(RegisterActivity.this, userName, passWord_new);
				Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
				intent.putExtra("onTabSelected", 0);
				startActivity(intent);
				finish();
			} else {
				Toast.makeText(RegisterActivity.this, "网络异常", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
}
