/*
 * Shows nearby activities filtered by distance, a two-level trade category and a sort order, and
 * lets the user change city or scan a merchant code to follow it. The filter values live in the
 * string fields disIndex, tradeBigIndex, tradeSmallIndex and orderIndex, and getData sends them
 * with a page number to "app/index/listActivity.do". Each filter popup, city change, pull-down
 * refresh or no-data tap resets shopPageNum to 1 and reloads. A pull-up requests shopPageNum + 1,
 * and onRequest advances the counter only after that response succeeds. A scan result goes through
 * submitMyAttention, and a successful follow opens that merchant's detail page.
 */
package pelnetra.ehappyenjoy.module.HomePage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;

import pelnetra.ehappyenjoy.Common.Common;
import pelnetra.ehappyenjoy.R;
import pelnetra.ehappyenjoy.frame.DBTable.TB_ListDistance;
import pelnetra.ehappyenjoy.frame.DBTable.TB_ListOrder;
import pelnetra.ehappyenjoy.frame.DBTable.TB_ListTrade;
import pelnetra.ehappyenjoy.frame.Utils.ListViewUtils;
import pelnetra.ehappyenjoy.frame.appComm.BaseActivity;
import pelnetra.ehappyenjoy.frame.web.TaskParams;
import pelnetra.ehappyenjoy.frame.web.WebTaskHelper;
import pelnetra.ehappyenjoy.frame.widget.PopupWindow.MyPopupWindow;
import pelnetra.ehappyenjoy.frame.widget.PopupWindow.adapter.FirstClassAdapter;
import pelnetra.ehappyenjoy.frame.widget.PopupWindow.adapter.SecondClassAdapter;
import pelnetra.ehappyenjoy.frame.widget.PopupWindow.model.FirstClassItem;
import pelnetra.ehappyenjoy.frame.widget.PopupWindow.model.SecondClassItem;
import pelnetra.ehappyenjoy.frame.widget.PopupWindow.utils.ScreenUtils;
import pelnetra.ehappyenjoy.frame.widget.PullToRefreshView;
import pelnetra.ehappyenjoy.frame.zxing.CaptureActivity;
import pelnetra.ehappyenjoy.module.HomePage.Adapter.LVATAdapter;
import pelnetra.ehappyenjoy.module.HomePage.Model.ActivityModel;
import pelnetra.ehappyenjoy.module.city.CityAT;
import pelnetra.ehappyenjoy.module.login.activity.Login2AT;
import pelnetra.ehappyenjoy.module.login.util.LoginUT;
import pelnetra.ehappyenjoy.module.merchant.activity.MerchantActivityAT;
import pelnetra.ehappyenjoy.module.merchant.activity.MerchantDetailAT;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更多优惠
 */
public class MoreActivitiesAT2 extends BaseActivity implements
		View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnNodataClickListener {

	private ListView lv_nearby;
	private PullToRefreshView pullView;

	private List<ActivityModel> mods;
	/**
	 * Highest page shown. Filter changes and refreshes set it back to 1, and only onRequest raises
	 * it, after a successful load-more.
	 */
	private int shopPageNum = 1;

	String keyWord = "商铺";
	String mainKeyWord = "商铺";

	int radius = 3000;

	/**
	 * Starts as "3000", the text of the initial radius. loadData may overwrite it from the intent
	 * bundle, or with "0" when the selected city is not the located one.
	 */
	String disIndex = String.valueOf(radius);
	String tradeBigIndex = "0";
	String tradeSmallIndex = "0";
	String orderIndex = "0";
	int pageId = 1;
	private RadioGroup rg_condition;

	private RadioGroup rg;
	private RadioButton rbtn_condition_01, rbtn_condition_02,
			rbtn_condition_03;

	private Button btn_change_city, btn_share;
	private TextView tv_search;

	private Boolean isLoadMore = false;
	Button btnScan;
	/**
	 * Merchant code from the last scan, kept so the follow response can open that merchant's
	 * detail page.
	 */
	String code = "";

	@Override
	protected int setLayoutid() {
		return R.layout.activity_more_activities2;
	}

	@Override
	protected void findViews() {

		pullView = (PullToRefreshView) findViewById(R.id.pullView);
		lv_nearby = (ListView) findViewById(R.id.lv_nearby);
		rg_condition = (RadioGroup) findViewById(R.id.rg_condition);
		rg = (RadioGroup) findViewById(R.id.rg);
		rbtn_condition_01 = (RadioButton) findViewById(R.id.rbtn_condition_01);
		rbtn_condition_02 = (RadioButton) findViewById(R.id.rbtn_condition_02);
		rbtn_condition_03 = (RadioButton) findViewById(R.id.rbtn_condition_03);
		btnScan = (Button) findViewById(R.id.scan_btn);
		btn_change_city = (Button) findViewById(R.id.btn_change_city);
		btn_share = (Button) findViewById(R.id.btn_share);
		btn_share.setVisibility(View.INVISIBLE);
		tv_search = (TextView) findViewById(R.id.tv_search);
		pullView.setEnablePullTorefresh(true);
		pullView.setEnablePullLoadMoreDataStatus(true);
		pullView.setOnNodataClickListener(this);
		pullView.setOnHeaderRefreshListener(this);
		pullView.setOnFooterRefreshListener(this);

	}

	@Override
	protected void setListeners() {

		rbtn_condition_01.setOnClickListener(this);
		rbtn_condition_02.setOnClickListener(this);
		rbtn_condition_03.setOnClickListener(this);
		btn_change_city.setOnClickListener(this);
		tv_search.setOnClickListener(this);

		lv_nearby.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent(mContext, MerchantActivityAT.class);
				intent.putExtra(
						"merchantCd",
						((ActivityModel) parent.getAdapter().getItem(position))
								.getMerchantCd());
				intent.putExtra(
						"activityCd",
						((ActivityModel) parent.getAdapter().getItem(position))
								.getActivityCd());
				intent.putExtra("merchantName",
						((ActivityModel) parent.getAdapter().getItem(position))
								.getMerchantName());
				startActivity(intent);
			}
		});
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Checking any button in this group other than the one with id scan_btn hands
				// checkedId back to the caller with result code 3. The screen then closes with no
				// transition animation.
				if (checkedId != R.id.scan_btn) {
					Intent intent = new Intent();
					intent.putExtra("checkedId", checkedId);
					setResult(3, intent);
					finish();
					overridePendingTransition(0, 0);

				}

			}
		});
		btnScan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Scanning needs a login name. Without one the login screen opens instead, and the
				// camera is started with request code 18, which onActivityResult matches.
				if (TextUtils.isEmpty(LoginUT.getInstance().getLoginName())) {

					startActivity(new Intent(mContext, Login2AT.class));
				} else {
					Intent openCameraIntent = new Intent(mContext,
							CaptureActivity.class);
					startActivityForResult(openCameraIntent, 18);
				}

			}
		});
	}

	@Override
	protected void loadData() {
		btn_change_city.setText(Common.cityName);

		// An optional "params" bundle sets the starting filters. The two button labels change only
		// when both disName and tradeName are present.
		Bundle bundle = getIntent().getBundleExtra("params");
		if (null != bundle) {
			tradeBigIndex = bundle.getString("tradeBigIndex");
			tradeSmallIndex = bundle.getString("tradeSmallIndex");
			disIndex = bundle.getString("disIndex");
			if (null != bundle.getString("disName")
					&& null != bundle.getString("tradeName")) {
				rbtn_condition_01.setText(bundle.getString("disName"));
				rbtn_condition_02.setText(bundle.getString("tradeName"));
			}

		}

		// When the chosen city differs from the located city, the distance filter is hidden and
		// sent as "0", because distance only has meaning around the user's own position.
		if (!Common.cityName.equals(Common.myLocation.getCity())) {
			disIndex = 0 + "";
			rbtn_condition_01.setVisibility(View.GONE);
			radius = 200000;
		} else {
			rbtn_condition_01.setVisibility(View.VISIBLE);

		}

		getData(shopPageNum);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void execCommand() {

	}

	@Override
	public void onRequest(int flag, String taskKey, JSONObject result) {

		if (taskKey.equals("app/index/listActivity.do")) {
			pullView.onHeaderRefreshComplete();
			pullView.onFooterRefreshComplete();
			if (flag == 200) {

				try {
					// A fresh list is built for each response; it holds only the rows of the page
					// just received.
					mods = new ArrayList<ActivityModel>();
					JSONObject jo = (JSONObject) result.get("data");
					JSONArray ja = jo.getJSONArray("listActive");

					int len = ja.length();
					Gson mGson = new Gson();
					for (int i = 0; i < len; i++) {
						ActivityModel mod = new ActivityModel();

						mod = mGson.fromJson(ja.get(i).toString(),
								ActivityModel.class);

						mods.add(mod);
					}

					// Only a page-1 response that is not a load-more replaces the adapter. Every
					// other successful response goes to the append branch, which casts the current
					// adapter to LVATAdapter.
					if (shopPageNum == 1 && !isLoadMore) {
						lv_nearby.setAdapter(new LVATAdapter(mContext, mods));
					} else {
						// Rows are appended only when the current count is a multiple of 10. For
						// example, with 20 rows the next page is added, but with 17 rows the last
						// page was short and the new rows are not added.
						if (((LVATAdapter) lv_nearby.getAdapter()).getCount() % 10 == 0) {
							((LVATAdapter) lv_nearby.getAdapter())
									.addItemsToEnd(mods);
						}

					}

					ListViewUtils.setListViewHeightBasedOnChildren(lv_nearby);
					if (isLoadMore) {
						shopPageNum++;
						isLoadMore = false;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			// This check also runs when the status is not 200. So a failed first load, or any load
			// that leaves zero rows, shows the tap-to-refresh prompt that leads to onNodata.
			if (lv_nearby.getAdapter() == null
					|| ((LVATAdapter) lv_nearby.getAdapter()).getCount() == 0) {
				pullView.noDataDis("暂无优惠活动,点击刷新");

			}
		}
		// For a follow request, success shows a toast and opens the merchant saved in code.
		// Failure shows the server's "message" field, and a missing field is logged.
		if (taskKey.equals("app/follower/submitMyAttention.do")) {
			try {
				if (flag == 200) {
					showToast("关注成功");
					Intent intent = new Intent(mContext, MerchantDetailAT.class);
					intent.putExtra("merchantCd", code);
					startActivity(intent);
				} else {
					showToast(result.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		isLoadMore = true;
		// Asks for the next page without touching shopPageNum. The counter moves only once
		// onRequest handles the response.
		getData(shopPageNum + 1);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		shopPageNum = 1;
		getData(shopPageNum);
	}

	@Override
	public void onNodata(PullToRefreshView view) {
		shopPageNum = 1;
		getData(shopPageNum);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.rbtn_condition_01:
			// Distance popup: its first list comes from TB_ListDistance, the current label is
			// passed in as the marked entry, and it is as wide as the button and a third of the
			// screen high.
			final MyPopupWindow myPopupWindow = new MyPopupWindow(mContext);

			TB_ListDistance tb_dis = new TB_ListDistance();
			final List<FirstClassItem> mods_Dis_first = tb_dis.getFirstList();
			myPopupWindow.setFirstListAdapter(new FirstClassAdapter(mContext,
					mods_Dis_first, rbtn_condition_01.getText().toString()));
			myPopupWindow.setFirstListWidth(rbtn_condition_01.getWidth(),
					ScreenUtils.getScreenH((Activity) mContext) / 3);
			myPopupWindow
					.setFirstListOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							try {
								// radius is parsed from the label as it was before the new choice
								// is applied. Text such as "全城", or any text that is not a number,
								// sets it to 200000.
								radius = Integer.parseInt(rbtn_condition_01
										.getText().toString());

								if (rbtn_condition_01.getText().toString()
										.equals("全城")) {
									radius = 200000;
								}

							} catch (Exception e) {
								e.printStackTrace();
								radius = 200000;
							}

							rbtn_condition_01.setText(myPopupWindow
									.getFitstSelectItem(position).getName());

							// The chosen item's id becomes the distance filter that is sent, and
							// its name becomes the button label.
							disIndex = myPopupWindow
									.getFitstSelectItem(position).getId() + "";

							myPopupWindow.dissmiss();
							shopPageNum = 1;
							getData(shopPageNum);
						}
					});
			myPopupWindow.showAsDropDown(rg_condition);
			break;

		case R.id.rbtn_condition_02:

			final TB_ListTrade tb_trade = new TB_ListTrade();
			final List<FirstClassItem> mods_first = tb_trade.getFirstList();
			final MyPopupWindow myPopupWindow2 = new MyPopupWindow(mContext);
			myPopupWindow2.setFirstListAdapter(new FirstClassAdapter(mContext,
					mods_first, ""));
			myPopupWindow2
					.setFirstListOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {

							((FirstClassAdapter) myPopupWindow2
									.getFirstListView().getAdapter())
									.setSelection(position);

							// A category with an id above 0 loads its subcategories into the
							// second list and keeps the popup open, with tradeBigIndex already
							// set. An id of 0 or less selects everything, so it clears both trade
							// indices, closes the popup and reloads.
							if (mods_first.get(position).getId() > 0) {
								((FirstClassAdapter) myPopupWindow2
										.getFirstListView().getAdapter())
										.setSelection(position);

								TB_ListTrade tb = new TB_ListTrade();
								final List<SecondClassItem> mods_second = tb
										.getSecondList(mods_first.get(position)
												.getId() + "");
								myPopupWindow2
										.setSecondListAdapter(new SecondClassAdapter(
												mContext, mods_second));

								// Only the big index is set here. tradeSmallIndex keeps its
								// earlier value until a subcategory is tapped.
								tradeBigIndex = mods_first.get(position)
										.getId() + "";

							} else {

								rbtn_condition_02.setText(mods_first.get(
										position).getName());

								tradeBigIndex = 0 + "";
								tradeSmallIndex = 0 + "";

								myPopupWindow2.dissmiss();
								shopPageNum = 1;
								getData(shopPageNum);
							}
						}
					});

			myPopupWindow2
					.setSecondListOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {

							// Picking a subcategory completes the trade filter, then closes the
							// popup and reloads from page 1.
							rbtn_condition_02.setText(myPopupWindow2
									.getSecondSelectItem(position).getName());
							tradeSmallIndex = myPopupWindow2
									.getSecondSelectItem(position).getId() + "";

							myPopupWindow2.dissmiss();
							shopPageNum = 1;
							getData(shopPageNum);
						}
					});
			myPopupWindow2.showAsDropDown(rg_condition);
			break;

		case R.id.rbtn_condition_03:

			final MyPopupWindow myPopupWindow3 = new MyPopupWindow(mContext);
			TB_ListOrder tb_order = new TB_ListOrder();
			final List<FirstClassItem> mods_order_first = tb_order
					.getFirstList();
			// Order popup: it has a single list from TB_ListOrder, as wide as the button and only
			// as tall as its content, with the current label marked.
			myPopupWindow3.setFirstListAdapter(new FirstClassAdapter(mContext,
					mods_order_first, rbtn_condition_03.getText().toString()));
			myPopupWindow3.setFirstListWidth(rbtn_condition_03.getWidth(),
					LayoutParams.WRAP_CONTENT);
			myPopupWindow3
					.setFirstListOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {

							rbtn_condition_03.setText(myPopupWindow3
									.getFitstSelectItem(position).getName());

							orderIndex = myPopupWindow3
									.getFitstSelectItem(position).getId() + "";

							myPopupWindow3.dissmiss();
							shopPageNum = 1;
							getData(shopPageNum);
						}
					});
			myPopupWindow3.showAsDropDown(rg_condition);
			break;

		case R.id.btn_change_city:
			startActivityForResult(new Intent(mContext, CityAT.class), 1);
			break;
		case R.id.tv_search:
			startActivity(new Intent(mContext, SearchPageAT.class));
			break;
		}

	}

	/**
	 * Sends the current filter fields with the page passed in rather than the pageId field.
	 * Latitude and longitude are passed as values, not converted to strings.
	 */
	public void getData(int pageId) {

		TaskParams params = new TaskParams();

		params.addParam("latitude", Common.myLocation.getLatitude());
		params.addParam("longitude", Common.myLocation.getLongitude());
		params.addParam("cityIndex", Common.cityIndex);
		params.addParam("disIndex", disIndex);
		params.addParam("tradeBigIndex", tradeBigIndex);
		params.addParam("tradeSmallIndex", tradeSmallIndex);
		params.addParam("orderIndex", orderIndex);
		params.addParam("pageId", pageId); // 页数

		WebTaskHelper taskHelper = new WebTaskHelper(this);
		taskHelper.request("app/index/listActivity.do", params, "正在加载..", mContext);
	}

	// 选择城市及扫码返回
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == CityAT.KEY_RESULT_OK && requestCode == 1) {
			btn_change_city.setText(data.getStringExtra("returnValue"));
			Common.cityIndex = data.getStringExtra("returnIndex");

			// Leaving the located city, or having none yet, hides the distance filter and drops it
			// from the request. Coming back clears distance to "0" and sets the radius to 0.
			if (!data.getStringExtra("returnValue").equals(
					Common.myLocation.getCity())) {
				rbtn_condition_01.setVisibility(View.GONE);
				disIndex = 0 + "";
				radius = 200000;
			} else {
				rbtn_condition_01.setVisibility(View.VISIBLE);
				radius = 0;
				disIndex = 0 + "";
			}
			// Stores the new city in the shared Common fields and raises isChangedCity, so other
			// screens reading Common can notice the change.
			Common.cityName = data.getStringExtra("returnValue");
			Common.isChangedCity = true;
			shopPageNum = 1;
			getData(shopPageNum);

		}
		super.onActivityResult(requestCode, resultCode, data);

		// Result code 2 from the scanner carries the merchant code in the "num" extra. It is saved
		// in code, then a follow request is sent for it.
		if (requestCode == 18 && resultCode == 2) {
			code = data.getStringExtra("num");
			submitMyAttention(code);
		}
	}

	public void submitMyAttention(String merchantCd) {

		// Without a login name no request is sent and the login screen opens. Otherwise the follow
		// is posted with the user's share code and token.
		if (TextUtils.isEmpty(LoginUT.getInstance().getLoginName())) {
			startActivity(new Intent(mContext, Login2AT.class));
		} else {

			TaskParams params = new TaskParams();

			params.addParam("shareCode", LoginUT.getInstance().getShareCode());
			params.addParam("merchantCd", merchantCd);
			params.addParam("token", LoginUT.getInstance().getToken());

			WebTaskHelper taskHelper = new WebTaskHelper(this);
			taskHelper.request("app/follower/submitMyAttention.do", params,
					"正在提交..", mContext);
		}

	}

}
