/*
 * Handles the WeChat login callback. The SDK delivers the authorization result to onResp, which
 * sends the one-time code to the WeChat OAuth token endpoint to get an openid. WXLoginTask then
 * posts that openid, with the current category id, to the app's own backend. On success it stores
 * the customer id and category name, asks WelcomeActivity to load subject data and saves the
 * openid. On any failure it shows the login layout instead. A progress dialog opened in onResp is
 * passed to the task so it can be closed on whichever path ends the flow, and every outcome
 * finishes this activity.
 */
package com.melvovex.categoryId_1.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.melvovex.categoryId_1.BuildConfig;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.sylera.activity.WelcomeActivity;
import com.sylera.data.LoginJsonData;
import com.sylera.data.ReturnData;
import com.sylera.data.WXLoginData;
import com.sylera.global.CustomerInfo;
import com.sylera.method.AccountSave;
import com.sylera.method.ProgressDialogLoader;
import com.sylera.method.RequestUrl;
import com.sylera.utils.LoginJsonDataUtils;
import com.sylera.utils.ParseJsonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	private IWXAPI iwxapi;
	private ProgressDialogLoader loader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		iwxapi = WXAPIFactory.createWXAPI(this,BuildConfig.AppID);
		// handleIntent parses the result extras in the launch intent and calls back into onReq or
		// onResp on this handler.
		iwxapi.handleIntent(getIntent(), this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent keeps getIntent consistent with the intent being handled
		// when this activity instance is reused.
		setIntent(intent);
		iwxapi.handleIntent(intent, this);
	}
	
	@Override
	public void onReq(BaseReq baseReq) {
		
	}
	
	@Override
	public void onResp(BaseResp baseResp) {
		if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
			// The cast relies on this callback carrying a login (SendAuth) response.
			String code = ((SendAuth.Resp) baseResp).code;
			String reqUrl = "https://api.weixin.qq.com/sns/oauth2/access_token";
			// The dialog is kept in a field so the HTTP callbacks and the login task can dismiss
			// it later.
			loader = new ProgressDialogLoader(WXEntryActivity.this);
			loader.showProgressDialog();
			OkHttpUtils.get()
			.url(reqUrl)
			.addParams("appid",BuildConfig.AppID)
			.addParams("secret",BuildConfig.AppSecret)
			.addParams("code", code)
			.addParams("grant_type", "authorization_code")
			.build()
			.execute(new StringCallback() {
				
				@Override
				public void onError(Call call, Exception e, int id) {
					loader.dismissProgressDialog();
					Toast.makeText(WXEntryActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
					WelcomeActivity.getWelcomeActivity().showLoginLayout();
					finish();
				}
				
				@Override
				public void onResponse(String response, int id) {
					WXLoginData data = new Gson().fromJson(response, WXLoginData.class);
					// TextUtils.isEmpty treats both a null and an empty openid as failure, so a
					// reply with no openid goes down the network-error path.
					if (TextUtils.isEmpty(data.getOpenid())) {
						onError(null, null, id);
						return;
					}
					// The loader is handed over still showing; the task dismisses it after the
					// backend replies.
					new WXLoginTask(WXEntryActivity.this,data.getOpenid(),loader).execute();
				}
			});
		}else{
			finish();
		}
	}
	
	/**
	 * An inner, non-static task, so it can pass the enclosing activity to RequestUrl and finish it
	 * when done.
	 */
	public class WXLoginTask extends AsyncTask<String, Void, ReturnData> {

        private Context context;
        private ProgressDialogLoader loader;
        private String openId;

        public WXLoginTask(Context context, String openId, ProgressDialogLoader loader) {
            this.context = context;
            this.openId = openId;
            this.loader = loader;
        }

        @Override
        protected ReturnData doInBackground(String... params) {
            Map<String, Object> data = new HashMap<>();
            data.put("categoryId", CustomerInfo.getCategoryId());
            data.put("openId", openId);
            String res = RequestUrl.sendData("customer/weiXinCome.do", data, WXEntryActivity.this);
            ReturnData returnData = null;
            // A null reply from RequestUrl leaves returnData null, which onPostExecute reports as
            // a network error.
            if (res != null) {
                returnData = ParseJsonUtils.parseJson(res);
            }
            return returnData;
        }

        @Override
        protected void onPostExecute(ReturnData returnData) {
            if (returnData != null) {
                int c = returnData.getC();
                String m = returnData.getM();
                // Code 200 means login succeeded; any other code shows the server's message m and
                // returns to the login layout.
                if (c == 200) {
                    LoginJsonData loginJsonData = LoginJsonDataUtils.parseJson(returnData.getData());

                    CustomerInfo.setCustomerId(loginJsonData.getCustomerId());
                    CustomerInfo.setCategoryName(loginJsonData.getCategoryName());

                    WelcomeActivity.getWelcomeActivity().SubjectsData();
                    if (!TextUtils.isEmpty(openId)) {
                        AccountSave.saveWXLoginInfo(context, openId);
                    }
                } else {
                    Toast.makeText(context, m, Toast.LENGTH_SHORT).show();
                    WelcomeActivity.getWelcomeActivity().showLoginLayout();
                }
            } else {
                Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                WelcomeActivity.getWelcomeActivity().showLoginLayout();
            }
            // The dialog is dismissed after the outcome is handled and before the activity
            // finishes, on success and failure alike.
            if (loader != null) {
                loader.dismissProgressDialog();
            }
            WXEntryActivity.this.finish();
            super.onPostExecute(returnData);
        }
    }
}
