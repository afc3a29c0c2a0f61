/*
 * Shows a paged list of activities from the "app/index/listActivity.do" endpoint, with the
 * location and city taken from Common and all filters fixed at "0". loadData fetches page 1. A
 * pull-down refresh resets to page 1 and replaces the adapter. A pull-up asks for the page after
 * pagenum and appends the result. onRequest handles every response, stops both refresh spinners
 * and, after a successful load-more, advances pagenum. Tapping a row opens MerchantDetailAT for
 * that row's merchant.
 */
package pelnetra.ehappyenjoy.module.HomePage;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;

import pelnetra.ehappyenjoy.Common.Common;
import pelnetra.ehappyenjoy.R;
import pelnetra.ehappyenjoy.frame.appComm.BaseActivity;
import pelnetra.ehappyenjoy.frame.appComm.ToastHelper;
import pelnetra.ehappyenjoy.frame.web.TaskParams;
import pelnetra.ehappyenjoy.frame.web.WebTaskHelper;
import pelnetra.ehappyenjoy.frame.widget.PullToRefreshView;
import pelnetra.ehappyenjoy.frame.widget.TitleBar;
import pelnetra.ehappyenjoy.module.HomePage.Adapter.LVATAdapter;
import pelnetra.ehappyenjoy.module.HomePage.Model.ActivityModel;
import pelnetra.ehappyenjoy.module.merchant.activity.MerchantDetailAT;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更多活动
 */
public class MoreActivitiesAT extends BaseActivity {
	private ListView lv_activity;
	private PullToRefreshView pullView;

	private List<ActivityModel> mods;
	/**
	 * Highest page already shown. It starts at 1, and a pull-down refresh sets it back to 1.
	 */
	private int pagenum = 1;
	/**
	 * True while a pull-up request is pending. getData uses it to pick the next page, and
	 * onRequest uses it to choose the append path. It is cleared only after a successful load-more
	 * response.
	 */
	private Boolean isLoadMore = false;

	@Override
	protected int setLayoutid() {
		return R.layout.activity_listview;
	}

	@Override
	protected void findViews() {
		titleBar = new TitleBar(mContext);
		titleBar.setTitle("更多活动");
		pullView = (PullToRefreshView) findViewById(R.id.pullView);
		lv_activity = (ListView) findViewById(R.id.lv_activity);
		pullView.setEnablePullTorefresh(true);
		pullView.setEnablePullLoadMoreDataStatus(true);
	}

	@Override
	protected void setListeners() {
		pullView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// Restarting at page 1 means the response rebuilds the list from scratch.
				pagenum = 1;
				getData();
			}
		});
		pullView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				isLoadMore = true;
				getData();
			}
		});

		lv_activity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(mContext, MerchantDetailAT.class);

				// The merchant code comes from the adapter's item at the tapped position, so it
				// matches the row the user sees.
				intent.putExtra("merchantCd",
						((ActivityModel) parent.getAdapter().getItem(position)).getMerchantCd());
				startActivity(intent);
			}
		});
	}

	@Override
	protected void loadData() {
		getData();

	}

	@Override
	protected void execCommand() {
	}

	@Override
	public void onRequest(int flag, String taskKey, JSONObject result) {

		if (taskKey.equals("app/index/listActivity.do")) {
			System.out.println("resulr--------" + result);
			// Both spinners are stopped before the status check, so whichever gesture started the
			// request ends its animation even on failure.
			pullView.onFooterRefreshComplete();
			pullView.onHeaderRefreshComplete();
			if (flag == 200) {

				try {
					// Expects result.data.listActive to be an array. A missing key throws
					// JSONException, which is logged and leaves the list unchanged.
					JSONObject jo = (JSONObject) result.get("data");
					JSONArray jsArr = jo.getJSONArray("listActive");
					int jsArrLen = jsArr.length();
					mods = new ArrayList<ActivityModel>();

					Gson mGson = new Gson();
					for (int i = 0; i < jsArrLen; i++) {
						ActivityModel mod = new ActivityModel();

						// Each array element is turned back into text and mapped by Gson onto
						// ActivityModel.
						mod = mGson.fromJson(jsArr.get(i).toString(),
								ActivityModel.class);

						mods.add(mod);
					}

					// A first load or refresh replaces the adapter. Later pages assume an
					// LVATAdapter is already set and append to it.
					if (!isLoadMore) {
						lv_activity.setAdapter(new LVATAdapter(mContext, mods));
					} else {
						((LVATAdapter) lv_activity.getAdapter())
								.addItemsToEnd(mods);
					}

					// Counter moves only after a load-more response is handled; a load-more asks
					// for the page after it and appends.
					if (isLoadMore) {
						pagenum++;
						isLoadMore = false;
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				// Any status other than 200 shows a "no data" toast and leaves the list and page
				// counter as they were.
				ToastHelper.showToast(mContext, "暂无数据");
			}
		}
	}

	public void getData() {

		TaskParams params = new TaskParams();

		params.addParam("latitude",
				Common.myLocation.getLatitude() + "");
		params.addParam("longitude",
				Common.myLocation.getLongitude() + "");
		params.addParam("cityIndex", Common.cityIndex);
		params.addParam("disIndex", 0 + "");
		params.addParam("tradeBigIndex", "0" + "");
		params.addParam("tradeSmallIndex", "0" + "");
		params.addParam("orderIndex", "0" + "");
		// With pagenum = 1, a first load or refresh sends 1 and a pull-up sends 2. After that
		// pull-up succeeds, pagenum becomes 2, so the next pull-up sends 3.
		params.addParam("pageId", (isLoadMore ? pagenum + 1 : pagenum) + ""); // 页数

		WebTaskHelper taskHelper = new WebTaskHelper(this);
		taskHelper.request("app/index/listActivity.do", params, "正在加载..", mContext);
	}

}
