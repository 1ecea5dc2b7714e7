/*
 * Shows a product passed in by intent extras and starts a WeChat app payment for it. The pay
 * button posts the customer, goodsId and goodsType to PayOrderWX. On code 200 the reply's prepay
 * fields fill a PayReq that is sent through the WeChat SDK. Order number, account type and the
 * paid flag are static, so other classes can read or set them after this screen leaves the
 * foreground. onResume closes the screen once the paid flag is true. PayIntent is the builder that
 * fills the extras loadData and PayOrderTask read.
 */
package com.sylera.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.melvovex.categoryId_1.BuildConfig;
import com.melvovex.categoryId_1.R;
import com.sylera.data.ReturnData;
import com.sylera.global.CustomerInfo;
import com.sylera.global.GlobalProperty;
import com.sylera.method.BaseActivity;
import com.sylera.method.ProgressDialogLoader;
import com.sylera.method.RequestUrl;
import com.sylera.utils.CrashApplication;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Product screen: orders the goods and hands the order to WeChat pay.
 */
public class PayInfoActivity extends BaseActivity {

	/**
	 * Copied from the acctype extra, defaulting to 0, only when an order is created successfully;
	 * it keeps the last ordered value.
	 */
	public static int mAcctype;
	/**
	 * Holds the last order number returned by PayOrderWX, exposed through getOrderNo; it is null
	 * until the first successful order.
	 */
	private static String orderNo;
	/**
	 * Set from outside through setPayInfo; while it is true, any resume of this screen finishes
	 * it.
	 */
	private static boolean payInfo;
	private ProgressDialogLoader loader;

	@Override
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.pay_info_layout);
	}

	@Override
	protected void loadData() {
		CrashApplication.addActivity(this);
		Intent intent = getIntent();
		((TextView) findViewById(R.id.payinfo_name)).setText(intent.getStringExtra("name"));
		((TextView) findViewById(R.id.payinfo_mark)).setText(intent.getStringExtra("mark"));
		((TextView) findViewById(R.id.payinfo_original)).setText("原价 ¥" + intent.getStringExtra("originalMoney"));
		((TextView) findViewById(R.id.payinfo_money)).setText("¥" + intent.getStringExtra("payMoney"));
		((TextView) findViewById(R.id.payinfo_time)).setText("服务期 " + intent.getStringExtra("serviceTime"));
		findViewById(R.id.payinfo_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.payinfo_wx).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap makes a fresh loader; PayOrderTask dismisses whichever was created
				// last.
				loader = new ProgressDialogLoader(PayInfoActivity.this);
				loader.showProgressDialog();
				new PayOrderTask().execute();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 支付成功后关闭，列表页会重新加载并清除标记
		if (isPayInfo()) {
			finish();
		}
	}

	private class PayOrderTask extends AsyncTask<String, Void, ReturnData> {
		@Override
		protected ReturnData doInBackground(String... params) {
			Map<String, Object> data = new HashMap<>();
			data.put("customerId", CustomerInfo.getCustomerId());
			// goodsId and goodsType come straight from the extras PayIntent set; getStringExtra
			// yields null when one was not set.
			data.put("goodsId", getIntent().getStringExtra("goodsId"));
			data.put("goodsType", getIntent().getStringExtra("goodsType"));
			return RequestUrl.post(GlobalProperty.PayOrderWX, data, PayInfoActivity.this);
		}

		@Override
		protected void onPostExecute(ReturnData result) {
			loader.dismissProgressDialog();
			if (result == null) {
				Toast.makeText(PayInfoActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			} else if (result.getC() == 200) {
				JsonObject order = new Gson().fromJson(result.getData(), JsonObject.class);
				// orderNo and mAcctype are stored before the pay request goes out, so they are in
				// place before WeChat takes over the screen.
				orderNo = order.get("orderNo").getAsString();
				mAcctype = getIntent().getIntExtra("acctype", 0);
				PayReq req = new PayReq();
				req.appId = BuildConfig.AppID;
				req.partnerId = BuildConfig.MmerchantID;
				req.prepayId = order.get("prepayId").getAsString();
				// This is the fixed package value a WeChat app-pay request expects; the other
				// signed fields all come from the server reply.
				req.packageValue = "Sign=WXPay";
				req.nonceStr = order.get("nonceStr").getAsString();
				req.timeStamp = order.get("timeStamp").getAsString();
				req.sign = order.get("sign").getAsString();
				// sendReq only hands the request to WeChat. This screen does not wait for the
				// outcome; it learns it through the static paid flag when it resumes.
				WXAPIFactory.createWXAPI(PayInfoActivity.this, BuildConfig.AppID).sendReq(req);
			} else {
				Toast.makeText(PayInfoActivity.this, result.getM(), Toast.LENGTH_SHORT).show();
			}
		}
	}

	public static String getOrderNo() {
		return orderNo;
	}

	public static boolean isPayInfo() {
		return payInfo;
	}

	public static void setPayInfo(boolean payInfo) {
		PayInfoActivity.payInfo = payInfo;
	}

	/**
	 * Builds the intent that opens this screen with the product's details.
	 */
	public static class PayIntent {
		private Context context;
		private Intent intent;

		/**
		 * Each setter puts one extra and returns this, so calls chain and end with intent(), which
		 * starts the screen from the given context.
		 */
		public PayIntent(Context context) {
			this.context = context;
			intent = new Intent(context, PayInfoActivity.class);
		}

		public PayIntent setName(String name) {
			intent.putExtra("name", name);
			return this;
		}

		public PayIntent setMark(String mark) {
			intent.putExtra("mark", mark);
			return this;
		}

		public PayIntent setOriginalMoney(String originalMoney) {
			intent.putExtra("originalMoney", originalMoney);
			return this;
		}

		public PayIntent setPayMoney(String payMoney) {
			intent.putExtra("payMoney", payMoney);
			return this;
		}

		public PayIntent setGoodsId(String goodsId) {
			intent.putExtra("goodsId", goodsId);
			return this;
		}

		public PayIntent setGoodsType(String goodsType) {
			intent.putExtra("goodsType", goodsType);
			return this;
		}

		public PayIntent setServiceType(String serviceType) {
			intent.putExtra("serviceType", serviceType);
			return this;
		}

		public PayIntent setServiceTime(String serviceTime) {
			intent.putExtra("serviceTime", serviceTime);
			return this;
		}

		public PayIntent setAcctype(int acctype) {
			intent.putExtra("acctype", acctype);
			return this;
		}

		public void intent() {
			context.startActivity(intent);
		}
	}
}
