/*
 * Signs the customer in and loads the subject list before opening MainActivity. loadData counts
 * the launch, then picks a login path. After a password change it skips auto login and fills the
 * user name into the form. Each successful login sets the customer in CustomerInfo and chains
 * SubjectsData. Its reply either sends the user to CityActivity, which calls SubjectsData again
 * through getWelcomeActivity, or picks the subject and opens MainActivity. The static instance
 * lets other screens reach this one while it lives.
 */
package com.sylera.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.melvovex.categoryId_1.BuildConfig;
import com.melvovex.categoryId_1.R;
import com.sylera.data.FirstScreenJsonData;
import com.sylera.data.LoginJsonData;
import com.sylera.data.ReturnData;
import com.sylera.global.CustomerInfo;
import com.sylera.global.GlobalProperty;
import com.sylera.method.AccountSave;
import com.sylera.method.BaseActivity;
import com.sylera.method.GradeEncourage;
import com.sylera.method.ProgressDialogLoader;
import com.sylera.method.RequestUrl;
import com.sylera.utils.CrashApplication;
import com.sylera.utils.FirstScreenJsonDataUtils;
import com.sylera.utils.LoginJsonDataUtils;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Launcher: signs in with the saved account or WeChat openId, else shows the login form.
 */
public class WelcomeActivity extends BaseActivity {

	/**
	 * Set in loadData and cleared in onDestroy only when it still points to this object.
	 */
	private static WelcomeActivity instance;
	/**
	 * Set true on every launch and readable by other classes through isUpdata.
	 */
	private static boolean updata;
	private LinearLayout loginLayout;
	private EditText et_userName, et_passWord;
	private ProgressDialogLoader loader;

	@Override
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.welcome_layout);
	}

	@Override
	protected void loadData() {
		CrashApplication.addActivity(this);
		// Published early so CityActivity can call back into this screen.
		instance = this;
		loginLayout = (LinearLayout) findViewById(R.id.welcome_login_layout);
		et_userName = (EditText) findViewById(R.id.welcome_userName);
		et_passWord = (EditText) findViewById(R.id.welcome_passWord);
		findViewById(R.id.welcome_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String userName = et_userName.getText().toString().trim();
				String passWord = et_passWord.getText().toString();
				if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(passWord)) {
					Toast.makeText(WelcomeActivity.this, "用户名或密码不能为空", Toast.LENGTH_SHORT).show();
				} else {
					login(userName, passWord);
				}
			}
		});
		findViewById(R.id.welcome_register).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(WelcomeActivity.this, RegisterActivity.class));
			}
		});
		findViewById(R.id.welcome_wx).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only sends the auth request to WeChat; nothing in this class waits for its
				// reply.
				SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = "login";
				WXAPIFactory.createWXAPI(WelcomeActivity.this, BuildConfig.AppID).sendReq(req);
			}
		});

		// 评分计数：每次启动加一
		Properties grade = GradeEncourage.getGradeNumber(this);
		int number = 0;
		// A missing or empty count starts at 0, so a stored "4" is saved as "5" and a first launch
		// saves "1".
		if (grade != null && !TextUtils.isEmpty(grade.getProperty("GradeNumber"))) {
			number = Integer.parseInt(grade.getProperty("GradeNumber"));
		}
		GradeEncourage.saveGradeNumber(this, String.valueOf(number + 1));
		setUpdata(true);

		// The flag is cleared as soon as it is seen, so only the launch right after it was set
		// skips auto login.
		if (CustomerInfo.isLoginMode()) {
			// 修改密码后回到这里，重新登录
			CustomerInfo.setLoginMode(false);
			et_userName.setText(getIntent().getStringExtra("userName"));
			showLoginLayout();
			return;
		}
		// A saved name and password win over WeChat when both are present; each needs non-empty
		// values to be used.
		Properties info = AccountSave.getLoginInfo(this, "info");
		Properties wx = AccountSave.getLoginInfo(this, "WXInfo");
		if (info != null && !TextUtils.isEmpty(info.getProperty("userName"))
				&& !TextUtils.isEmpty(info.getProperty("passWord"))) {
			login(info.getProperty("userName"), info.getProperty("passWord"));
		} else if (wx != null && !TextUtils.isEmpty(wx.getProperty("openId"))) {
			Map<String, Object> data = new HashMap<>();
			data.put("categoryId", CustomerInfo.getCategoryId());
			data.put("openId", wx.getProperty("openId"));
			loader = new ProgressDialogLoader(this);
			loader.showProgressDialog();
			// WeChat login passes null credentials, so LoginTask saves nothing locally.
			new LoginTask("customer/weiXinCome.do", data, null, null).execute();
		} else {
			showLoginLayout();
		}
	}

	private void login(String userName, String passWord) {
		Map<String, Object> data = new HashMap<>();
		data.put("userName", userName);
		data.put("passWord", passWord);
		data.put("categoryId", CustomerInfo.getCategoryId());
		// Each request creates its own loader, and the task dismisses the one held in the field at
		// that time.
		loader = new ProgressDialogLoader(this);
		loader.showProgressDialog();
		new LoginTask(GlobalProperty.login, data, userName, passWord).execute();
	}

	public void showLoginLayout() {
		loginLayout.setVisibility(View.VISIBLE);
	}

	public void SubjectsData() {
		loader = new ProgressDialogLoader(this);
		loader.showProgressDialog();
		new SubjectsTask().execute();
	}

	/**
	 * Name/password or WeChat login; userName is null for the WeChat one.
	 */
	private class LoginTask extends AsyncTask<String, Void, ReturnData> {
		private String path, userName, passWord;
		private Map<String, Object> data;

		LoginTask(String path, Map<String, Object> data, String userName, String passWord) {
			this.path = path;
			this.data = data;
			this.userName = userName;
			this.passWord = passWord;
		}

		@Override
		protected ReturnData doInBackground(String... params) {
			return RequestUrl.post(path, data, WelcomeActivity.this);
		}

		@Override
		protected void onPostExecute(ReturnData result) {
			// A null result or any code other than 200 shows the form again so the user can sign
			// in by hand.
			loader.dismissProgressDialog();
			if (result == null) {
				Toast.makeText(WelcomeActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				showLoginLayout();
			} else if (result.getC() == 200) {
				LoginJsonData login = LoginJsonDataUtils.parseJson(result.getData());
				CustomerInfo.setCustomerId(login.getCustomerId());
				CustomerInfo.setCategoryName(login.getCategoryName());
				// Only name/password logins are written back, keeping the saved account in step
				// with the last one that worked.
				if (userName != null) {
					AccountSave.saveLoginInfo(WelcomeActivity.this, userName, passWord);
				}
				SubjectsData();
			} else {
				Toast.makeText(WelcomeActivity.this, result.getM(), Toast.LENGTH_SHORT).show();
				showLoginLayout();
			}
		}
	}

	private class SubjectsTask extends AsyncTask<String, Void, ReturnData> {
		@Override
		protected ReturnData doInBackground(String... params) {
			Map<String, Object> data = new HashMap<>();
			data.put("customerId", CustomerInfo.getCustomerId());
			data.put("categoryId", CustomerInfo.getCategoryId());
			return RequestUrl.post(GlobalProperty.allSubjectInformation, data, WelcomeActivity.this);
		}

		@Override
		protected void onPostExecute(ReturnData result) {
			// Dismissed first so the dialog closes before CityActivity or MainActivity opens.
			loader.dismissProgressDialog();
			if (result == null) {
				Toast.makeText(WelcomeActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				showLoginLayout();
			} else if (result.getC() == 205) {
				// 需要先选城市，CityActivity 选完后再调用 SubjectsData
				startActivity(new Intent(WelcomeActivity.this, CityActivity.class));
			} else if (result.getC() == 200) {
				List<FirstScreenJsonData> subjects = FirstScreenJsonDataUtils.parseJson(result.getData());
				Properties sId = AccountSave.getLoginInfo(WelcomeActivity.this, "sId");
				String saved = sId == null ? null : sId.getProperty("subjectId");
				// Defaults to the first subject. The loop replaces it with the last subject whose
				// id equals the saved subjectId; a null saved id matches none.
				FirstScreenJsonData current = subjects.get(0);
				for (FirstScreenJsonData subject : subjects) {
					if (subject.getSubjectId().equals(saved)) {
						current = subject;
					}
				}
				CustomerInfo.setSubjectId(current.getSubjectId());
				CustomerInfo.setSubjectName(current.getSubjectName());
				// Marks MainActivity before starting it. This screen then finishes, which clears
				// the static instance in onDestroy.
				MainActivity.setInstance(true);
				startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
				finish();
			} else {
				Toast.makeText(WelcomeActivity.this, result.getM(), Toast.LENGTH_SHORT).show();
				showLoginLayout();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Guards against an older instance's destroy clearing the reference to a newer one.
		if (instance == this) {
			instance = null;
		}
	}

	/**
	 * Returns null once this screen is destroyed, so callers must check before use, as
	 * CityActivity does.
	 */
	public static WelcomeActivity getWelcomeActivity() {
		return instance;
	}

	public static boolean isUpdata() {
		return updata;
	}

	public static void setUpdata(boolean updata) {
		WelcomeActivity.updata = updata;
	}
}
