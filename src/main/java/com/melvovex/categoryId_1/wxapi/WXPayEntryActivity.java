/*
 * Handles the WeChat payment callback. When the SDK reports success, a progress dialog is shown
 * and WechatPaySuccessTask posts the order number from PayInfoActivity, with the app and merchant
 * settings, to the backend's pay-success endpoint. A backend code of 200 sets a reload flag on the
 * screen that matches PayInfoActivity.mAcctype and marks the payment as done. A user cancel or any
 * other error code only shows a message and closes the activity.
 */
package com.melvovex.categoryId_1.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.melvovex.categoryId_1.BuildConfig;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.sylera.activity.PayActivity;
import com.sylera.activity.PayInfoActivity;
import com.sylera.activity.SectionActivity;
import com.sylera.activity.TopicActivity;
import com.sylera.data.ReturnData;
import com.sylera.global.GlobalProperty;
import com.sylera.method.ProgressDialogLoader;
import com.sylera.method.RequestUrl;
import com.sylera.utils.ParseJsonUtils;

import java.util.HashMap;
import java.util.Map;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI iwxapi;
	private ProgressDialogLoader loader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		iwxapi = WXAPIFactory.createWXAPI(this,BuildConfig.AppID);
		iwxapi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		iwxapi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq baseReq) {
	}

	@Override
	public void onResp(BaseResp baseResp) {
		if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
			loader = new ProgressDialogLoader(WXPayEntryActivity.this);
			loader.showProgressDialog();
			// The loader must be assigned before the task starts, because onPostExecute dismisses
			// it without a null check.
			new WechatPaySuccessTask().execute();
		} else if(baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL){
			Toast.makeText(WXPayEntryActivity.this, "支付取消", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			Toast.makeText(WXPayEntryActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	private class WechatPaySuccessTask extends
			AsyncTask<String, Void, ReturnData> {

		@Override
		protected ReturnData doInBackground(String... params) {
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("paySuccess", "success");
		    data.put("orderNo", PayInfoActivity.getOrderNo());
			data.put("createSource", "Android");
			data.put("APP_ID", BuildConfig.AppID);
			data.put("MCH_ID", BuildConfig.MmerchantID);
			data.put("API_KEY", BuildConfig.API_KEY);
			String res = RequestUrl.sendData(GlobalProperty.PayOrderWXSucess,
					data, WXPayEntryActivity.this);
			// A null reply skips parsing, so onPostExecute shows the network-error toast.
			return res == null ? null : ParseJsonUtils.parseJson(res);
		}

		@Override
		protected void onPostExecute(ReturnData result) {
			super.onPostExecute(result);
			if (result == null) {
				Toast.makeText(WXPayEntryActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			} else if (result.getC() == 200) {
				
				Toast.makeText(WXPayEntryActivity.this, "购买成功",
						Toast.LENGTH_SHORT).show();
				// Type 1 reloads sections, 2 reloads topics and 4 reloads the pay screen. Any
				// other value, for example 3, sets no reload flag, but setPayInfo below still
				// runs.
				switch (PayInfoActivity.mAcctype) {
					case 1:
						//章节练习
						SectionActivity.setIsLoadSection(true);
						break;
					case 2:
						//真题模考
						TopicActivity.setIsLoadTopic(true);
						break;
					case 4:
						PayActivity.setIsLoadPay(true);
						break;
					default:
						break;
				}
				PayInfoActivity.setPayInfo(true);
			} else {
				Toast.makeText(WXPayEntryActivity.this, "支付失败",
						Toast.LENGTH_SHORT).show();
			}
			// Runs after all three outcomes, so the dialog opened in onResp is always closed
			// before finishing.
			loader.dismissProgressDialog();
			WXPayEntryActivity.this.finish();
		}
	}
}
