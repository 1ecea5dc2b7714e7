/*
 * Fetches the city list from the server, fills a ListView with it, and posts the tapped city for
 * the current customer. loadData posts getCity with an empty map. The reply fills cityIds and the
 * ListView in the same order, so a row's position is also its index into cityIds. Tapping a row
 * posts saveCity with the customer id and that city id. On success the screen asks a still-living
 * WelcomeActivity to reload subjects, then closes.
 */
package com.sylera.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.melvovex.categoryId_1.R;
import com.sylera.data.ReturnData;
import com.sylera.global.CustomerInfo;
import com.sylera.global.GlobalProperty;
import com.sylera.method.BaseActivity;
import com.sylera.method.ProgressDialogLoader;
import com.sylera.method.RequestUrl;
import com.sylera.utils.CrashApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lets the customer pick a city; from the welcome screen it then goes on to load the subjects.
 */
public class CityActivity extends BaseActivity {

	private ListView lv_city;
	private ProgressDialogLoader loader;
	/**
	 * Runs parallel to the adapter's names: entry i is the id of row i. It is filled only by the
	 * getCity reply.
	 */
	private List<String> cityIds = new ArrayList<>();

	@Override
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.city_layout);
	}

	@Override
	protected void loadData() {
		CrashApplication.addActivity(this);
		lv_city = (ListView) findViewById(R.id.city_list);
		findViewById(R.id.city_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<String, Object> data = new HashMap<>();
				data.put("customerId", CustomerInfo.getCustomerId());
				// Position indexes cityIds directly, e.g. tapping the third row sends
				// cityIds.get(2).
				data.put("cityId", cityIds.get(position));
				loader.showProgressDialog();
				new CityTask(GlobalProperty.saveCity, data).execute();
			}
		});
		// The loader is created before the first request and reused by every later CityTask, which
		// dismisses it in onPostExecute.
		loader = new ProgressDialogLoader(this);
		loader.showProgressDialog();
		new CityTask(GlobalProperty.getCity, new HashMap<String, Object>()).execute();
	}

	/**
	 * getCity fills the list, saveCity stores the choice.
	 */
	private class CityTask extends AsyncTask<String, Void, ReturnData> {
		/**
		 * Decides how onPostExecute treats the reply: a path equal to getCity fills the list, and
		 * any other path counts as a save.
		 */
		private String path;
		private Map<String, Object> data;

		CityTask(String path, Map<String, Object> data) {
			this.path = path;
			this.data = data;
		}

		@Override
		protected ReturnData doInBackground(String... params) {
			return RequestUrl.post(path, data, CityActivity.this);
		}

		@Override
		protected void onPostExecute(ReturnData result) {
			loader.dismissProgressDialog();
			if (result == null) {
				Toast.makeText(CityActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			} else if (result.getC() != 200) {
				Toast.makeText(CityActivity.this, result.getM(), Toast.LENGTH_SHORT).show();
			} else if (path.equals(GlobalProperty.getCity)) {
				List<String> names = new ArrayList<>();
				for (JsonElement city : new Gson().fromJson(result.getData(), JsonArray.class)) {
					cityIds.add(city.getAsJsonObject().get("cityId").getAsString());
					names.add(city.getAsJsonObject().get("cityName").getAsString());
				}
				lv_city.setAdapter(new ArrayAdapter<>(CityActivity.this, android.R.layout.simple_list_item_1, names));
			} else {
				Toast.makeText(CityActivity.this, "城市已保存", Toast.LENGTH_SHORT).show();
				// The welcome screen may already be destroyed; then getWelcomeActivity returns
				// null and only this screen closes.
				if (WelcomeActivity.getWelcomeActivity() != null) {
					WelcomeActivity.getWelcomeActivity().SubjectsData();
				}
				finish();
			}
		}
	}
}
