/*
 * Searches merchants in the current city by keyword and lets the user open one. Tapping btn_search
 * reads the keyword, and search() sends it with Common.cityIndex through WebTaskHelper. onRequest
 * handles the reply under the same path key. When the status is 200, it parses the listMerchant
 * array with Gson into ShopModel objects and shows them with a new ShopListAdapter. Tapping a
 * result opens MerchantDetailAT with that merchant's merchantCd.
 */
package pelnetra.ehappyenjoy.module.HomePage;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;

import pelnetra.ehappyenjoy.Common.Common;
import pelnetra.ehappyenjoy.R;
import pelnetra.ehappyenjoy.frame.appComm.BaseActivity;
import pelnetra.ehappyenjoy.frame.web.TaskParams;
import pelnetra.ehappyenjoy.frame.web.WebTaskHelper;
import pelnetra.ehappyenjoy.frame.widget.TitleBar;
import pelnetra.ehappyenjoy.module.Nearby.Adapter.ShopListAdapter;
import pelnetra.ehappyenjoy.module.Nearby.Model.ShopModel;
import pelnetra.ehappyenjoy.module.merchant.activity.MerchantDetailAT;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchPageAT extends BaseActivity implements View.OnClickListener {

	private Button btn_search;
	private EditText et_keyword;
	private ListView lv_shop;
	/**
	 * Each successful response replaces this with a new list.
	 */
	private List<ShopModel> mods;

	@Override
	protected int setLayoutid() {
		return R.layout.activity_search_page;
	}

	@Override
	protected void findViews() {

		titleBar = new TitleBar(mContext);
		titleBar.setTitle("搜索商家");

		btn_search = (Button) findViewById(R.id.btn_search);
		et_keyword = (EditText) findViewById(R.id.et_keyword);
		lv_shop = (ListView) findViewById(R.id.lv_shop);

	}

	@Override
	protected void loadData() {

	}

	@Override
	protected void setListeners() {

		btn_search.setOnClickListener(this);

		// The record is read through the list's current adapter, so a tap always uses the results
		// of the latest search shown.
		lv_shop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(mContext, MerchantDetailAT.class);
				intent.putExtra(
						"merchantCd",
						((ShopModel) parent.getAdapter().getItem(position))
								.getMerchantCd());
				startActivity(intent);
			}
		});

	}

	@Override
	protected void execCommand() {

	}

	@Override
	public void onRequest(int flag, String taskKey, JSONObject result) {

		// This key must match the path passed to request in search character for character, or the
		// reply is ignored.
		if (taskKey.equals("app/merchant/listMerchantByKeyWord.do")) {
			try {
				// With any other flag, the list view keeps whatever results it showed before.
				if (flag == 200) {
					mods = new ArrayList<ShopModel>();
					// If "data" or "listMerchant" is missing, a JSONException is thrown and caught
					// below, and the previous adapter stays in place.
					JSONObject data = (JSONObject) result.get("data");
					JSONArray listMerList = data.getJSONArray("listMerchant");
					int length = listMerList.length();
					Gson mGson = new Gson();
					for (int i = 0; i < length; i++) {
						ShopModel mod = new ShopModel();
						mod = mGson.fromJson(listMerList.get(i).toString(),
								ShopModel.class);
						mods.add(mod);
					}
					// A new adapter is created for each search, replacing the old results rather
					// than adding to them.
					ShopListAdapter adapter = new ShopListAdapter(mContext, mods);
					lv_shop.setAdapter(adapter);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_search:
			// The keyword is sent exactly as typed, including when it is empty.
			String keyWord = et_keyword.getText().toString();
			search(keyWord);
			break;
		}
	}

	public void search(String keyWord) {
		TaskParams params = new TaskParams();
		params.addParam("keyWord", keyWord);
		params.addParam("cityIndex", Common.cityIndex);
		WebTaskHelper wh = new WebTaskHelper(SearchPageAT.this);
		wh.request("app/merchant/listMerchantByKeyWord.do", params, "正在加载..",
				mContext);
	}

}
