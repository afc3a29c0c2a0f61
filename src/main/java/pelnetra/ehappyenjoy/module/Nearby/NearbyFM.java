/*
 * Shows merchants near the user or in a chosen city, fetched page by page from the
 * app/merchant/listMerchant.do service. The results are filtered by distance, trade category and
 * sort order, each picked from a drop-down opened by one of three radio buttons. When a merchant
 * page holds fewer than ten entries, a Baidu POI search fills a second list below it. That search
 * covers a radius around the user when the chosen city is the located city, and otherwise searches
 * by keyword within the chosen city. The filter fields and both page counters are shared by
 * getData, onRequest and the POI listener, and every filter change runs cleanData before getData
 * so both lists and counters restart.
 */
package pelnetra.ehappyenjoy.module.Nearby;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.google.gson.Gson;

import pelnetra.ehappyenjoy.Common.Common;
import pelnetra.ehappyenjoy.R;
import pelnetra.ehappyenjoy.frame.DBTable.TB_ListDistance;
import pelnetra.ehappyenjoy.frame.DBTable.TB_ListOrder;
import pelnetra.ehappyenjoy.frame.DBTable.TB_ListTrade;
import pelnetra.ehappyenjoy.frame.Utils.ListViewUtils;
import pelnetra.ehappyenjoy.frame.appComm.BaseFragment;
import pelnetra.ehappyenjoy.frame.appComm.ToastHelper;
import pelnetra.ehappyenjoy.frame.web.TaskParams;
import pelnetra.ehappyenjoy.frame.web.WebTaskHelper;
import pelnetra.ehappyenjoy.frame.web.WebTaskListener;
import pelnetra.ehappyenjoy.frame.widget.PopupWindow.MyPopupWindow;
import pelnetra.ehappyenjoy.frame.widget.PopupWindow.adapter.FirstClassAdapter;
import pelnetra.ehappyenjoy.frame.widget.PopupWindow.adapter.SecondClassAdapter;
import pelnetra.ehappyenjoy.frame.widget.PopupWindow.model.FirstClassItem;
import pelnetra.ehappyenjoy.frame.widget.PopupWindow.model.SecondClassItem;
import pelnetra.ehappyenjoy.frame.widget.PopupWindow.utils.ScreenUtils;
import pelnetra.ehappyenjoy.frame.widget.PullToRefreshView;
import pelnetra.ehappyenjoy.module.HomePage.SearchPageAT;
import pelnetra.ehappyenjoy.module.Nearby.Adapter.POIListAdapter;
import pelnetra.ehappyenjoy.module.Nearby.Adapter.ShopListAdapter;
import pelnetra.ehappyenjoy.module.Nearby.Model.ShopModel;
import pelnetra.ehappyenjoy.module.UMengShare.UmengShare;
import pelnetra.ehappyenjoy.module.city.CityAT;
import pelnetra.ehappyenjoy.module.login.activity.Login2AT;
import pelnetra.ehappyenjoy.module.login.util.LoginUT;
import pelnetra.ehappyenjoy.module.merchant.activity.MerchantDetailAT;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for button clicks, pull-down refresh, pull-up load-more and the no-data
 * tap, and it receives the merchant reply through onRequest because getData hands this to
 * WebTaskHelper.
 */
public class NearbyFM extends BaseFragment implements View.OnClickListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnNodataClickListener {
	private PullToRefreshView pullView;
	private ListView lv_nearby;
	private ListView lv_poi;
	private RadioGroup rg;
	private RadioButton rbtn_01, rbtn_02, rbtn_03;
	private Button btn_change_city, btn_share;
	private TextView tv_search;
	/**
	 * Created in initPOI and released in onDestroy; getPOI uses it, so it must exist before any
	 * short merchant page arrives.
	 */
	private PoiSearch mPoiSearch;

	/**
	 * Holds only the merchants from the latest server page, because each successful reply replaces
	 * it; the POI listener reads it to see whether both lists are empty.
	 */
	private List<ShopModel> mods;

	/**
	 * POI paging starts at 0 and merchant paging at 1, which are the values cleanData restores.
	 */
	private int poiPageNum = 0;
	private int shopPageNum = 1;

	/**
	 * Keyword for the POI search, which getPOI rebuilds from the trade button's text before each
	 * search.
	 */
	String keyWord = "商铺";

	/**
	 * The last first-level trade label picked; getPOI uses it as the keyword when the shown trade
	 * text contains 全部, and uses 商铺 when it also contains 全部.
	 */
	String mainKeyWord = "商铺";

	/**
	 * POI nearby-search radius in metres, set to 200000 whenever the distance button is hidden or
	 * its label does not parse as a number.
	 */
	int radius = 3000;

	/**
	 * Filter ids are sent to the server as strings; disIndex is "0" while the distance button is
	 * hidden, and both trade ids become "0" when the all-trades item is picked.
	 */
	String disIndex = "3000";
	String tradeBigIndex = "0";
	String tradeSmallIndex = "0";
	String orderIndex = "0";
	int pageId = 1;

	@Override
	protected View initView(View v, LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fm_nearby, null);
		// Views must be bound first, because setListeners reads the fields that initViews fills.
		initViews(view);
		setListeners();
		return view;
	}

	@Override
	protected boolean isPreload() {
		return false;
	}

	@Override
	protected void onlyOneRun() {

	}

	@Override
	protected void everyTimeRun() {

	}

	/**
	 * Each time the fragment is shown again, this aligns the distance filter with whether the
	 * chosen city is the located city, and reloads from page 1 if Common.isChangedCity was set.
	 * Nothing happens until a location city is known.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			if (null != Common.myLocation.getCity()) {
				// Browsing a city other than the located one hides the distance button, sends
				// disIndex "0" and widens the POI radius to 200000.
				if (!Common.cityName.equals(Common.myLocation.getCity())) {
					rbtn_01.setVisibility(View.GONE);
					disIndex = "0";
					radius = 200000;
				} else {
					rbtn_01.setVisibility(View.VISIBLE);
					// Back in the located city, radius and disIndex are re-read from the label the
					// distance button still shows.
					takeShownDistance();
				}
				btn_change_city.setText(Common.cityName);
				if (Common.isChangedCity) {
					// The flag is cleared before reloading, so the next show does not reload
					// again.
					Common.isChangedCity = false;
					cleanData();
					getData(shopPageNum);
				}
			}
		}
	}

	private void initViews(View v) {
		pullView = (PullToRefreshView) v.findViewById(R.id.pullView);
		lv_nearby = (ListView) v.findViewById(R.id.lv_nearby);
		lv_poi = (ListView) v.findViewById(R.id.lv_poi);
		rg = (RadioGroup) v.findViewById(R.id.rg);

		rbtn_01 = (RadioButton) v.findViewById(R.id.rbtn_01);
		rbtn_02 = (RadioButton) v.findViewById(R.id.rbtn_02);
		rbtn_03 = (RadioButton) v.findViewById(R.id.rbtn_03);

		btn_change_city = (Button) v.findViewById(R.id.btn_change_city);
		btn_share = (Button) v.findViewById(R.id.btn_share);
		tv_search = (TextView) v.findViewById(R.id.tv_search);
		// Both pull directions are enabled: pull-down calls onHeaderRefresh, pull-up calls
		// onFooterRefresh, and tapping the no-data view calls onNodata.
		pullView.setEnablePullTorefresh(true);
		pullView.setEnablePullLoadMoreDataStatus(true);
		pullView.setOnNodataClickListener(this);
		pullView.setOnHeaderRefreshListener(this);
		pullView.setOnFooterRefreshListener(this);

	}

	private void setListeners() {
		rbtn_01.setOnClickListener(this);
		rbtn_02.setOnClickListener(this);
		rbtn_03.setOnClickListener(this);

		tv_search.setOnClickListener(this);
		btn_change_city.setOnClickListener(this);
		btn_share.setOnClickListener(this);
		lv_poi.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The POI row's coordinates, name, address and phone go into one Bundle, passed as
				// a single extra named PoiInfo.
				PoiInfo model = (PoiInfo) ((POIListAdapter) parent.getAdapter())
						.getItem(position);
				Intent mIntent = new Intent(mContext, POIMapAT.class);
				Bundle mBundle = new Bundle();
				mBundle.putDouble("lat", model.location.latitude);
				mBundle.putDouble("lng", model.location.longitude);
				mBundle.putString("name", model.name);
				mBundle.putString("address", model.address);
				mBundle.putString("phoneNum", model.phoneNum);
				mIntent.putExtra("PoiInfo", mBundle);
				startActivity(mIntent);
			}
		});

		lv_nearby.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only the merchant code is passed to the detail screen.
				Intent mIntent = new Intent(mContext, MerchantDetailAT.class);
				mIntent.putExtra("merchantCd", ((ShopModel) parent.getAdapter()
						.getItem(position)).getMerchantCd());
				startActivity(mIntent);
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		System.out.println("onActivityCreatedonActivityCreated");
		// The POI search is set up here, so mPoiSearch exists only once the host activity is
		// created; its listener also calls getActivity().
		initData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the Baidu search created in initPOI.
		mPoiSearch.destroy();
	}

	private void initData() {
		initPOI();
	}

	private void initPOI() {
		System.out.println("initPOIinitPOIinitPOIinitPOIinitPOI");
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch
				.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
					@Override
					public void onGetPoiDetailResult(PoiDetailResult result) {
					}

					// Handles each POI page. A missing result shows the tap-to-refresh prompt only
					// when both lists are empty, and a good result either starts the POI list or
					// appends to it.
					@Override
					public void onGetPoiResult(PoiResult result) {
						// A null or not-found result returns early, leaving poiPageNum and
						// isLoadMore unchanged.
						if (result == null
								|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
							if ((null == mods || mods.size() == 0)
									&& (null == lv_poi.getAdapter() || ((POIListAdapter) lv_poi
											.getAdapter()).getCount() == 0)) {
								pullView.noDataDis("点击刷新");
							}
							return;
						} else {
							// Any other result, even one carrying an error code, makes the divider
							// R.id.line in the host activity visible.
							getActivity().findViewById(R.id.line)
									.setVisibility(View.VISIBLE);
						}
						if (result.error == SearchResult.ERRORNO.NO_ERROR) {
							// Page 0 or a missing adapter counts as a fresh search, so the adapter
							// is replaced instead of appended to.
							if (poiPageNum == 0
									|| lv_poi.getAdapter() == null) {
								lv_poi.setAdapter(new POIListAdapter(mContext,
										result.getAllPoi(), Common.myLocation));
							} else {
								// Rows are appended only while the current count is a multiple of
								// 10. For example, 10 rows accept page two, but 7 rows accept
								// nothing more.
								if (((POIListAdapter) lv_poi.getAdapter())
										.getCount() % 10 == 0) {
									((POIListAdapter) lv_poi.getAdapter())
											.addItemsToEnd(result.getAllPoi());
								}

							}
							// The list's height is recomputed from its rows after each change so
							// that every row is laid out.
							ListViewUtils.setListViewHeightBasedOnChildren(lv_poi);
							// Each page received moves the POI page on by one, whichever request
							// asked for it, so the next search asks for the page after it.
							poiPageNum++;
						}
						// The footer refresh that asked for this page is answered.
						isLoadMore = false;
					}
				});
	}

	/**
	 * Runs one POI search page, using the trade button text as the keyword; if no location city is
	 * known, nothing is searched and the listener is never called.
	 */
	private void getPOI(int pageNum) {
		System.out.println("getPOIgetPOIgetPOI111");
		keyWord = rbtn_02.getText().toString();
		// A label containing 全部 is swapped for mainKeyWord, or for 商铺 when mainKeyWord also
		// contains 全部. For example, button 全部 with mainKeyWord X searches for X.
		if (keyWord.contains("全部")) {
			if (mainKeyWord.contains("全部")) {
				keyWord = "商铺";
			} else {
				keyWord = mainKeyWord;
			}
		}
		System.out.println("getPOIgetPOIgetPO2222");
		if (null != Common.myLocation.getCity()) {
			System.out.println(Common.myLocation.getCity() + "getPOIgetPOIgetPOI3333"
					+ Common.cityName);
			// In the located city, the search covers a circle of radius metres around the current
			// position, returning 10 per page, nearest first.
			if (Common.myLocation.getCity().equals(Common.cityName)) {
				System.out.println("getPOIgetPOIgetPOI444");
				boolean bb = mPoiSearch
						.searchNearby(new PoiNearbySearchOption()
								.radius(radius)
								.location(
										new LatLng(Common.myLocation
												.getLatitude(),
												Common.myLocation
														.getLongitude()))
								.keyword(keyWord)
								.pageCapacity(10)
								.sortType(
										PoiSortType.distance_from_near_to_far)
								.pageNum(pageNum));
				System.out.println("bbb====" + bb);
			} else {
				// In any other city, the search is by keyword within the city named on the
				// change-city button, so radius plays no part.
				mPoiSearch
						.searchInCity(new PoiCitySearchOption()
								.city(btn_change_city.getText().toString())
								.keyword(keyWord).pageNum(pageNum)
								.pageCapacity(10));
			}
		}
	}

	/**
	 * Receives the merchant list reply. Both pull spinners stop first, whatever the task or
	 * status; a 200 reply then replaces mods, may start a POI fill, and either starts or extends
	 * the merchant list.
	 */
	@SuppressWarnings("all")
	@Override
	public void onRequest(int flag, String taskKey, JSONObject result) {
		pullView.onHeaderRefreshComplete();
		pullView.onFooterRefreshComplete();
		if (taskKey.equals("app/merchant/listMerchant.do") && flag == 200) {
			try {
				// mods is replaced rather than added to, so it holds only this page.
				mods = new ArrayList<ShopModel>();

				JSONArray mJSONArray = ((JSONObject) result.get("data"))
						.getJSONArray("listMerchant");
				int length = mJSONArray.length();
				Gson mGson = new Gson();
				for (int i = 0; i < length; i++) {
					// The empty model is overwritten by Gson's result, with each array element
					// parsed separately from its JSON text.
					ShopModel mModel = new ShopModel();
					mModel = mGson.fromJson(mJSONArray.get(i).toString(),
							ShopModel.class);
					mods.add(mModel);
				}
				// 商户不足一页时，补充显示周边POI
				if (mods.size() < 10) {
					System.out
							.println("------------------------------------------");
					// A short page, for example 4 merchants, starts the POI search for the current
					// poiPageNum; its listener fills lv_poi later.
					getPOI(poiPageNum);
				}

				// Page 1 replaces the adapter. Later pages are appended only if the list so far is
				// a whole number of 10-row pages, the same rule the POI listener uses.
				if (shopPageNum == 1) {
					lv_nearby.setAdapter(new ShopListAdapter(mContext, mods));
				} else {
					if (((ShopListAdapter) lv_nearby.getAdapter()).getCount() % 10 == 0) {
						((ShopListAdapter) lv_nearby.getAdapter())
								.addItemsToEnd(mods);
					}
				}
				ListViewUtils.setListViewHeightBasedOnChildren(lv_nearby);
				// The counter advances only after a full page of 10, so the next pull-up asks for
				// the same page again after a short one. For example, 10 merchants move
				// shopPageNum from 1 to 2, while 6 leave it at 1.
				if (mods.size() == 10)
					shopPageNum++;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Set by a pull-up and cleared in the POI listener.
	 */
	private boolean isLoadMore = false;

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The current shopPageNum is requested without clearing, so onRequest appends the reply.
		isLoadMore = true;
		getData(shopPageNum);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Pull-down clears both lists and counters first, so shopPageNum is 1 when getData runs.
		cleanData();
		getData(shopPageNum);

	}

	@Override
	public void onNodata(PullToRefreshView view) {
		// The no-data tap asks for page 1 directly, without clearing lists or counters.
		getData(1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Distance filter: the TB_ListDistance items open below the radio group, one third of the
		// screen tall, with the adapter given the current label.
		case R.id.rbtn_01:
			final MyPopupWindow myPopupWindow = new MyPopupWindow(mContext);
			TB_ListDistance mTB_ListDistance = new TB_ListDistance();
			final List<FirstClassItem> mods_Dis_first = mTB_ListDistance
					.getFirstList();
			myPopupWindow.setFirstListAdapter(new FirstClassAdapter(mContext,
					mods_Dis_first, rbtn_01.getText().toString()));
			myPopupWindow.setFirstListWidth(rbtn_01.getWidth(),
					ScreenUtils.getScreenH((Activity) mContext) / 3);
			myPopupWindow
					.setFirstListOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// The radius is parsed from the picked item's label. Labels that are
							// not numeric give 200000.
							try {
								radius = Integer.parseInt(myPopupWindow.getFitstSelectItem(
										position).getName().replace("米", ""));
							} catch (Exception e) {
								e.printStackTrace();
								radius = 200000;
							}
							rbtn_01.setText(myPopupWindow.getFitstSelectItem(
									position).getName());

							// disIndex, the picked item's id, is what the server receives; radius,
							// parsed from the label, is used only by the POI search.
							disIndex = myPopupWindow.getFitstSelectItem(
									position).getId()
									+ "";
							myPopupWindow.dissmiss();
							// Picking a distance resets the POI keyword from mainKeyWord, with 商铺
							// when that contains 全部.
							if (mainKeyWord.contains("全部"))
								keyWord = "商铺";
							else
								keyWord = mainKeyWord;
							cleanData();
							getData(shopPageNum);
						}
					});
			myPopupWindow.showAsDropDown(rg);
			break;
		// Trade filter in two levels: the first list holds trade categories, and a category with
		// an id above 0 opens its sub-list in the same popup.
		case R.id.rbtn_02:
			final TB_ListTrade mTB_ListTrade = new TB_ListTrade();
			final List<FirstClassItem> mods_first = mTB_ListTrade
					.getFirstList();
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
							rbtn_02.setText(myPopupWindow2.getFitstSelectItem(
									position).getName());

							// For an id above 0, the popup stays open and shows that category's
							// sub-trades; no request is sent until a second-level pick.
							if (mods_first.get(position).getId() > 0) {
								((FirstClassAdapter) myPopupWindow2
										.getFirstListView().getAdapter())
										.setSelection(position);
								TB_ListTrade mTB_ListTrade = new TB_ListTrade();
								List<SecondClassItem> mods_second = mTB_ListTrade
										.getSecondList(mods_first.get(position)
												.getId()
												+ "");
								myPopupWindow2
										.setSecondListAdapter(new SecondClassAdapter(
												mContext, mods_second));
								tradeBigIndex = mods_first.get(position).getId()
										+ "";
							} else {
								// An id of 0 or below is the all-trades item: both trade ids reset
								// to "0", the popup closes and the list reloads.
								rbtn_02.setText(mods_first.get(position)
										.getName());

								tradeBigIndex = "0";
								tradeSmallIndex = "0";
								myPopupWindow2.dissmiss();
								mainKeyWord = rbtn_02.getText().toString();
								cleanData();
								getData(shopPageNum);
							}
							// In both branches, mainKeyWord ends up as the first-level label just
							// picked.
							mainKeyWord = rbtn_02.getText().toString();
						}
					});
			myPopupWindow2
					.setSecondListOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// A second-level 全部 keeps the category name on the button, so the POI
							// keyword stays the category.
							if (!myPopupWindow2.getSecondSelectItem(position)
									.getName().equals("全部"))
								rbtn_02.setText(myPopupWindow2
										.getSecondSelectItem(position)
										.getName());
							// tradeSmallIndex takes the sub-item id even when 全部 is picked.
							tradeSmallIndex = myPopupWindow2
									.getSecondSelectItem(position).getId() + "";
							myPopupWindow2.dissmiss();

							keyWord = rbtn_02.getText().toString();
							cleanData();
							getData(shopPageNum);
						}
					});
			myPopupWindow2.showAsDropDown(rg);
			break;
		// Sort order: picking an item stores its id in orderIndex and reloads from page 1.
		case R.id.rbtn_03:
			final MyPopupWindow myPopupWindow3 = new MyPopupWindow(mContext);
			TB_ListOrder mTB_ListOrder = new TB_ListOrder();
			final List<FirstClassItem> mods_order_first = mTB_ListOrder
					.getFirstList();
			myPopupWindow3.setFirstListAdapter(new FirstClassAdapter(mContext,
					mods_order_first, rbtn_03.getText().toString()));
			myPopupWindow3.setFirstListWidth(rbtn_03.getWidth(),
					ViewGroup.LayoutParams.WRAP_CONTENT);
			myPopupWindow3
					.setFirstListOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							rbtn_03.setText(myPopupWindow3.getFitstSelectItem(
									position).getName());
							orderIndex = myPopupWindow3
									.getFitstSelectItem(position).getId() + "";
							myPopupWindow3.dissmiss();
							cleanData();
							getData(shopPageNum);
						}
					});
			myPopupWindow3.showAsDropDown(rg);
			break;

		case R.id.btn_change_city:
			// Request code 1 is the code onActivityResult checks for the city picker.
			startActivityForResult(new Intent(mContext, CityAT.class), 1);
			break;
		case R.id.tv_search:
			startActivity(new Intent(mContext, SearchPageAT.class));
			break;
		case R.id.btn_share:
			getShareContent();
			break;
		}
	}

	/**
	 * Sends the current location, city index and filter ids with the given page to the merchant
	 * service; onRequest receives the reply and recognises it by the same task key.
	 */
	public void getData(int pageid) {
		TaskParams mp = new TaskParams();
		mp.addParam("latitude", Common.myLocation.getLatitude());
		mp.addParam("longitude", Common.myLocation.getLongitude());
		mp.addParam("cityIndex", Common.cityIndex);
		mp.addParam("disIndex", disIndex);
		mp.addParam("tradeBigIndex", tradeBigIndex);
		mp.addParam("tradeSmallIndex", tradeSmallIndex);
		mp.addParam("orderIndex", orderIndex);
		mp.addParam("pageId", pageid);
		WebTaskHelper wh = new WebTaskHelper(this);
		wh.request("app/merchant/listMerchant.do", mp, "正在加载..", mContext);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a confirmed city pick is handled. The returned name and index replace the button
		// text and Common.cityIndex even when no location city is known.
		if (resultCode == CityAT.KEY_RESULT_OK && requestCode == 1) {
			btn_change_city.setText(data.getStringExtra("returnValue"));
			Common.cityIndex = data.getStringExtra("returnIndex");
			// Without a located city, the distance filter, Common.cityName and the lists stay as
			// they were.
			if (null == Common.myLocation.getCity()) {
				return;
			}

			if (!(Common.myLocation.getCity().equals(data
					.getStringExtra("returnValue")))) {// 切换了不同的城市
				rbtn_01.setVisibility(View.GONE);
				radius = 200000;
				disIndex = "0";
			} else {
				rbtn_01.setVisibility(View.VISIBLE);
				takeShownDistance();
			}

			// Common.cityName is updated only after the comparison, so onHiddenChanged and other
			// screens see the new city from here on.
			Common.cityName = data.getStringExtra("returnValue");

			cleanData();
			getData(shopPageNum);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Resets both page counters and gives both lists fresh empty adapters with matching heights.
	 * Every filter change calls this before getData(shopPageNum), so page 1 is requested.
	 */
	private void cleanData() {
		shopPageNum = 1;
		poiPageNum = 0;
		lv_nearby.setAdapter(new ShopListAdapter(mContext,
				new ArrayList<ShopModel>()));
		lv_poi.setAdapter(new POIListAdapter(mContext, new ArrayList<PoiInfo>(),
				Common.myLocation));
		ListViewUtils.setListViewHeightBasedOnChildren(lv_nearby);
		ListViewUtils.setListViewHeightBasedOnChildren(lv_poi);
	}

	/**
	 * A logged-out user is sent to the login screen. Otherwise the member's share code fetches a
	 * share link and message, which are handed to the Umeng share panel, and a non-200 reply shows
	 * the server's message in a toast.
	 */
	private void getShareContent() {
		if (TextUtils.isEmpty(LoginUT.getInstance().getLoginName())) {
			startActivity(new Intent(mContext, Login2AT.class));
		} else {
			TaskParams taskParams = new TaskParams();
			taskParams.addParam("shareCode", LoginUT.getInstance()
					.getShareCode());
			WebTaskHelper webTaskHelper = new WebTaskHelper(
					new WebTaskListener() {
						@Override
						public void onRequestFail(String taskKey) {
						}

						@Override
						public void onRequest(int flag, String taskKey,
								JSONObject result) {
							try {
								if (flag == 200) {
									JSONObject jsonObject = result.getJSONObject("data");
									UmengShare share = new UmengShare((Activity) mContext);
									share.setShareUrl(jsonObject
											.getString("url"));
									share.setShareContent(jsonObject
											.getString("msg"));
									share.openShare();
								} else {
									ToastHelper.showToast(mContext,
											result.getString("message"));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
			webTaskHelper.request("app/member/getMiTemplate.do", taskParams, "",
					mContext, true);
		}
	}

	/**
	 * Applies a trade filter passed in from elsewhere: it clears the lists, takes the trade ids
	 * and button labels from the bundle, sets the distance filter for the current city, then
	 * loads. The labels change only when both disName and tradeName are present.
	 */
	public void getTypeData(Bundle bundle) {
		cleanData();
		btn_change_city.setText(Common.cityName);
		if (null != bundle) {
			tradeBigIndex = bundle.getString("tradeBigIndex");
			tradeSmallIndex = bundle.getString("tradeSmallIndex");
			if (null != bundle.getString("disName")
					&& null != bundle.getString("tradeName")) {
				rbtn_01.setText(bundle.getString("disName"));
				rbtn_02.setText(bundle.getString("tradeName"));
			}
		}
		// Common.cityName is the receiver here, so a null location city counts as another city and
		// hides the distance button.
		if (!(Common.cityName.equals(Common.myLocation.getCity()))) {
			disIndex = "0";
			rbtn_01.setVisibility(View.GONE);
			radius = 200000;
		} else {
			rbtn_01.setVisibility(View.VISIBLE);
			takeShownDistance();
		}
		getData(shopPageNum);
	}

	/** Takes radius and disIndex from the distance the button shows, as picking that distance does. */
	private void takeShownDistance() {
		// For example, a 3000米 label gives shown "3000", radius 3000, and disIndex set to the id
		// of the item whose label without 米 is 3000. A non-numeric label gives radius 200000 and
		// keeps disIndex unless some item matches it.
		String shown = rbtn_01.getText().toString().replace("米", "");
		try {
			radius = Integer.parseInt(shown);
		} catch (Exception e) {
			radius = 200000;
		}
		List<FirstClassItem> items = new TB_ListDistance().getFirstList();
		// When several items match, the last one's id is kept; when none match, disIndex is left
		// as it was.
		for (int i = 0; null != items && i < items.size(); i++) {
			if (items.get(i).getName().replace("米", "").equals(shown)) {
				disIndex = items.get(i).getId() + "";
			}
		}
	}
}
