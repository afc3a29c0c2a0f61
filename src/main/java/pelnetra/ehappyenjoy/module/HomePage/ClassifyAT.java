/*
 * Lists merchants from the app server and, beneath them, nearby or city-wide map points of
 * interest from Baidu POI search, filtered by distance, trade category, sort order and a chosen
 * city. loadData sets up the POI search, takes optional trade filters from the launching Intent,
 * decides whether the distance filter applies and requests merchant page 1. onRequest parses each
 * merchant page and, when it holds fewer than 10 entries, starts a POI search whose listener fills
 * or extends the second list. The filter popups, the city picker result and the pull gestures all
 * write the shared filter fields and the two page counters, then call getData, which reads them.
 * initPOI must run before any getPOI call, and the search instance is released in onDestroy.
 */
package pelnetra.ehappyenjoy.module.HomePage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import pelnetra.ehappyenjoy.frame.appComm.BaseActivity;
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
import pelnetra.ehappyenjoy.module.Nearby.Adapter.POIListAdapter;
import pelnetra.ehappyenjoy.module.Nearby.Adapter.ShopListAdapter;
import pelnetra.ehappyenjoy.module.Nearby.Model.ShopModel;
import pelnetra.ehappyenjoy.module.Nearby.POIMapAT;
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
 * Implements the click, header-refresh, footer-refresh and no-data callbacks so that the filter
 * buttons and the pull view all route into this activity's shared paging state.
 */
public class ClassifyAT extends BaseActivity implements View.OnClickListener,
        PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,
        PullToRefreshView.OnNodataClickListener {

    /**
     * Header refresh reloads page 1, footer refresh asks for shopPageNum, and a no-data click
     * retries it. Both the merchant and POI callbacks end its refresh states.
     */
    private PullToRefreshView pullView;

    /**
     * Holds ShopListAdapter rows of ShopModel. Its height is recomputed through ListViewUtils
     * after every adapter change.
     */
    private ListView lv_nearby;

    /**
     * Holds POIListAdapter rows of PoiInfo. Every filter or city change swaps in an empty adapter
     * before reloading, so old POIs do not stay when the next merchant page is full and no POI
     * search runs.
     */
    private ListView lv_poi;

    /**
     * Used as the anchor under which each filter popup drops down.
     */
    private RadioGroup rg;

    /**
     * Distance filter. Its text, such as "3000米", is parsed for the radius, and it is hidden when
     * the chosen city is not the located one.
     */
    private RadioButton rbtn_01;

    /**
     * Trade category filter. Its text also becomes the POI search keyword in getPOI.
     */
    private RadioButton rbtn_02;

    private RadioButton rbtn_03;

    /**
     * Its text is the selected city name, which getPOI compares with the located city to choose a
     * nearby or a city-wide search.
     */
    private Button btn_change_city;

    private Button btn_share;

    private TextView tv_search;

    /**
     * Created in initPOI and destroyed in onDestroy. Search results arrive through the listener
     * set in initPOI.
     */
    private PoiSearch mPoiSearch;

    /**
     * Zero-based Baidu result page. It is reset to 0 on refresh or filter change and advanced only
     * after a successful result.
     */
    private int poiPageNum = 0;

    /**
     * One-based merchant page sent to the server. It is advanced only when a response holds
     * exactly 10 merchants, so after a short page the same page is asked for again.
     */
    private int shopPageNum = 1;

    /**
     * keyWord is recomputed from the trade button in getPOI. mainKeyWord holds the last
     * first-level trade name and stands in when the button shows a "全部" label.
     */
    String keyWord = "商铺";
    String mainKeyWord = "商铺";
    /**
     * Nearby search radius in metres. The default 3000 matches disIndex "3000", and 200000 is used
     * when another city is chosen or a distance label does not parse.
     */
    int radius = 3000;
    /**
     * Distance id sent to the server. It is "0" while the distance filter is hidden.
     */
    String disIndex = "3000";

    /**
     * Trade category ids from TB_ListTrade, where "0" means no category. The launching Intent's
     * params bundle can preset both.
     */
    String tradeBigIndex = "0";

    String tradeSmallIndex = "0";

    /**
     * Sort order id taken from TB_ListOrder items.
     */
    String orderIndex = "0";

    // 默认传1
    int pageId = 1;

    /**
     * Rebuilt for every successful merchant response and handed to the shop adapter.
     */
    private List<ShopModel> mods;

    private Boolean isLoadMore = false;

    @Override
    protected int setLayoutid() {
        return R.layout.fm_nearby;
    }

    @Override
    protected void findViews() {
        pullView = (PullToRefreshView) findViewById(R.id.pullView);
        lv_nearby = (ListView) findViewById(R.id.lv_nearby);
        lv_poi = (ListView) findViewById(R.id.lv_poi);
        rg = (RadioGroup) findViewById(R.id.rg);
        rbtn_01 = (RadioButton) findViewById(R.id.rbtn_01);
        rbtn_02 = (RadioButton) findViewById(R.id.rbtn_02);
        rbtn_03 = (RadioButton) findViewById(R.id.rbtn_03);

        btn_change_city = (Button) findViewById(R.id.btn_change_city);

        btn_share = (Button) findViewById(R.id.btn_share);
        // The share button stays hidden, even though onClick still has a case for it.
        btn_share.setVisibility(View.INVISIBLE);

        tv_search = (TextView) findViewById(R.id.tv_search);

        // Enables both pull-down refresh and pull-up loading, and registers this activity for the
        // three pull view callbacks.
        pullView.setEnablePullTorefresh(true);
        pullView.setEnablePullLoadMoreDataStatus(true);
        pullView.setOnNodataClickListener(this);
        pullView.setOnHeaderRefreshListener(this);
        pullView.setOnFooterRefreshListener(this);

    }

    @Override
    protected void setListeners() {
        rbtn_01.setOnClickListener(this);
        rbtn_02.setOnClickListener(this);
        rbtn_03.setOnClickListener(this);

        tv_search.setOnClickListener(this);

        btn_change_city.setOnClickListener(this);

        lv_poi.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The POI adapter's item is a PoiInfo. Its coordinates, name, address and phone
                // are packed into a Bundle under the extra "PoiInfo" for POIMapAT.
                PoiInfo currentPoi = (PoiInfo) ((POIListAdapter) parent
                        .getAdapter()).getItem(position);
                Intent intent = new Intent(mContext, POIMapAT.class);
                Bundle bundle = new Bundle();
                bundle.putDouble("lat", currentPoi.location.latitude);
                bundle.putDouble("lng", currentPoi.location.longitude);
                bundle.putString("name", currentPoi.name);
                bundle.putString("address", currentPoi.address);
                bundle.putString("phoneNum", currentPoi.phoneNum);
                intent.putExtra("PoiInfo", bundle);
                startActivity(intent);
            }
        });

        lv_nearby.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Intent intent = new Intent(mContext, MerchantDetailAT.class);
                // Only the merchant code goes to MerchantDetailAT. The detail screen reads
                // everything else by that key.
                intent.putExtra("merchantCd", ((ShopModel) parent.getAdapter().getItem(position)).getMerchantCd());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void loadData() {
        // Must come before getData, because a short merchant response calls getPOI, which needs
        // mPoiSearch and its listener.
        initPOI();
        btn_change_city.setText(Common.cityName);

        // Optional "params" bundle from the launcher. It presets both trade ids, and the button
        // labels are replaced only when both disName and tradeName are present.
        Bundle params = this.getIntent().getBundleExtra("params");
        if (params != null) {
            tradeBigIndex = params.getString("tradeBigIndex");
            tradeSmallIndex = params.getString("tradeSmallIndex");
            if (params.getString("disName") != null && params.getString("tradeName") != null) {
                rbtn_01.setText(params.getString("disName"));
                rbtn_02.setText(params.getString("tradeName"));
            }

        }

        // Example: located in one city with Common.cityName set to another, the distance button is
        // hidden, disIndex becomes "0" and the POI radius is 200000.
        if (!Common.cityName.equals(Common.myLocation.getCity())) {
            disIndex = "0";
            rbtn_01.setVisibility(View.GONE);
            radius = 200000;
        } else {
            rbtn_01.setVisibility(View.VISIBLE);
        }
        // First load asks for merchant page 1, which replaces the shop adapter in onRequest.
        getData(shopPageNum);
    }

    @Override
    protected void execCommand() {
    }

    @Override
    public void onRequest(int flag, String taskKey, JSONObject result) {
        // Refresh states are ended for every response, including other task keys and non-200
        // flags, which are otherwise ignored.
        pullView.onHeaderRefreshComplete();
        pullView.onFooterRefreshComplete();
        if (taskKey.equals("app/merchant/listMerchant.do") && flag == 200) {
            try {
                mods = new ArrayList<ShopModel>();
                JSONObject jsonObject = (JSONObject) result.get("data");
                JSONArray json_array = jsonObject.getJSONArray("listMerchant");
                int len = json_array.length();
                Gson mGson = new Gson();
                // Each array element is turned back into a string and parsed by Gson into a
                // ShopModel.
                for (int i = 0; i < len; i++) {
                    ShopModel mod = new ShopModel();
                    mod = mGson
                            .fromJson(json_array.get(i).toString(), ShopModel.class);
                    mods.add(mod);
                }
                // 获取不足10个时，先在这里加载一次
                if (mods.size() < 10) {
                    // Uses the current poiPageNum. For example, if page 3 returns 4 merchants,
                    // shopPageNum stays 3. The next footer pull fetches page 3 again, the
                    // adapter's 24 rows are not a multiple of 10 so nothing is appended, and this
                    // line loads the next POI page.
                    getPOI(poiPageNum);
                }

                // Page 1 replaces the shop adapter, which covers the first load, pull-down refresh
                // and every filter change. Later pages are appended to the existing adapter while it
                // holds whole pages, so a short page pulled again is not added twice.
                if (shopPageNum == 1) {
                    lv_nearby.setAdapter(new ShopListAdapter(mContext, mods));
                } else if (((ShopListAdapter) lv_nearby.getAdapter()).getCount() % 10 == 0) {
                    ((ShopListAdapter) lv_nearby.getAdapter())
                            .addItemsToEnd(mods);
                }
                // Resizes the list to fit all its rows after the adapter change.
                ListViewUtils.setListViewHeightBasedOnChildren(lv_nearby);

                // Only a page of exactly 10 counts as full and moves to the next page.
                if (mods.size() == 10) {
                    shopPageNum++;
                }
            } catch (JSONException e) {
                // On a parse failure the shop list and shopPageNum stay unchanged. A POI search
                // may already have been started for a short page.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        isLoadMore = true;
        // shopPageNum points at the next page after a full page, or at the same page after a short
        // one.
        getData(shopPageNum);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Resetting both counters makes the page-1 response replace the shop adapter. If that page
        // is short, POI page 0 also replaces the POI adapter.
        poiPageNum = 0;
        shopPageNum = 1;
        getData(shopPageNum);
    }

    @Override
    public void onNodata(PullToRefreshView view) {
        // Retries the current merchant page without changing any counter.
        getData(shopPageNum);
    }

    private void initPOI() {
        // A single listener serves every later searchNearby and searchInCity call made by getPOI.
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult poiResult) {
                // Ends the refresh states again, because the POI result can arrive after the
                // merchant response has already ended them.
                pullView.onHeaderRefreshComplete();
                pullView.onFooterRefreshComplete();
                // 获取POI检索结果
                if (poiResult != null
                        && poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                    // nothing found: keep the current list
                } else if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
                    // Page 0, or a list with no adapter yet, starts a new adapter. Later pages are
                    // appended to the existing one.
                    if (poiPageNum==0||lv_poi.getAdapter() == null) {
                        lv_poi.setAdapter(new POIListAdapter(mContext, poiResult.getAllPoi(),Common.myLocation));
                    } else {
                        ((POIListAdapter) lv_poi.getAdapter()).addItemsToEnd(poiResult.getAllPoi());
                    }
                    ListViewUtils.setListViewHeightBasedOnChildren(lv_poi);
                    // Advanced only on NO_ERROR, so a not-found or other error leaves the page
                    // number unchanged and the next call asks for the same page.
                    poiPageNum++;
                }
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
            }
        });
    }

    private void getPOI(int pageNum) {
        // Example: the button shows a "全部" label and mainKeyWord is still the default "商铺", which
        // has no "全部", so keyWord becomes "商铺". If mainKeyWord also contains "全部", the fixed "商铺"
        // is used.
        keyWord = rbtn_02.getText().toString();
        if (keyWord.contains("全部")) {
            if (mainKeyWord.contains("全部")) {
                keyWord = "商铺";
            } else {
                keyWord = mainKeyWord;
            }
        }

        // When the selected city is the one the user is in, the search covers a radius around the
        // current position, sorted nearest first. Otherwise, or with no located city yet, it is a
        // city-wide keyword search, where the radius does not apply. Both searches use 10 results
        // per page.
        if (btn_change_city.getText().toString().equals(
                Common.myLocation.getCity())) {
            // pageNum is the zero-based poiPageNum, and radius is whatever the distance filter or
            // the city choice last set.
            mPoiSearch.searchNearby(new PoiNearbySearchOption()
                    .radius(radius)
                    .location(
                            new LatLng(Common.myLocation.getLatitude(),
                                    Common.myLocation.getLongitude()))
                    .keyword(keyWord).pageCapacity(10)
                    .sortType(PoiSortType.distance_from_near_to_far)
                    .pageNum(pageNum));
        } else {
            // The button text is passed as the Baidu city name.
            mPoiSearch.searchInCity(new PoiCitySearchOption()
                    .city(btn_change_city.getText().toString()).keyword(keyWord)
                    .pageNum(pageNum).pageCapacity(10));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the search instance created in initPOI.
        mPoiSearch.destroy();
    }

    @Override
    public void onClick(View v) {
        // Each filter case builds a new popup on every click from the TB_List tables, so the
        // popups keep no state between openings.
        switch (v.getId()) {
            case R.id.rbtn_01:
                final MyPopupWindow distancePopup = new MyPopupWindow(mContext);
                TB_ListDistance tb_dis = new TB_ListDistance();
                final List<FirstClassItem> disFirstList = tb_dis.getFirstList();
                distancePopup.setFirstListAdapter(new FirstClassAdapter(mContext,
                        disFirstList, rbtn_01.getText().toString()));
                // Distance popup width matches the button, and its height is a third of the screen
                // height.
                distancePopup.setFirstListWidth(rbtn_01.getWidth(),
                        ScreenUtils.getScreenH((Activity) mContext) / 3);
                distancePopup
                        .setFirstListOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent,
                                                    View view, int position, long id) {
                                try {
                                    // Example: "3000米" becomes "3000" and radius 3000. A label
                                    // that does not parse falls into the catch, which sets radius
                                    // to 200000.
                                    radius = Integer.parseInt(distancePopup.getFitstSelectItem(
                                            position).getName().replace("米", ""));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    radius = 200000;
                                }

                                // Resetting both counters makes the next merchant and POI
                                // responses replace their lists rather than append.
                                poiPageNum = 0;
                                shopPageNum = 1;
                                rbtn_01.setText(distancePopup.getFitstSelectItem(
                                        position).getName());
                                // The item's id, not its label, is what the server receives as
                                // disIndex.
                                disIndex = distancePopup.getFitstSelectItem(
                                        position).getId() + "";
                                distancePopup.dissmiss();
                                if (mainKeyWord.contains("全部")) {
                                    keyWord = "商铺";
                                } else {
                                    keyWord = mainKeyWord;
                                }
                                // Empties the POI list before the reload, since a full merchant
                                // page would not start a POI search.
                                lv_poi.setAdapter(new POIListAdapter(mContext, new ArrayList<PoiInfo>(),Common.myLocation));
                                ListViewUtils.setListViewHeightBasedOnChildren(lv_poi);
                                getData(shopPageNum);
                            }
                        });
                distancePopup.showAsDropDown(rg);
                break;
            case R.id.rbtn_02:
                TB_ListTrade tb_trade = new TB_ListTrade();
                final List<FirstClassItem> tradeFirstList = tb_trade
                        .getFirstList();
                final MyPopupWindow tradePopup = new MyPopupWindow(mContext);
                // The trade popup opens with an empty label, unlike the other two popups, which
                // pass the button's current text.
                tradePopup.setFirstListAdapter(new FirstClassAdapter(mContext,
                        tradeFirstList, ""));
                tradePopup
                        .setFirstListOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent,
                                                    View view, int position, long id) {

                                ((FirstClassAdapter) tradePopup
                                        .getFirstListView().getAdapter())
                                        .setSelection(position);
                                // The first-level name goes on the button even when a second-level
                                // choice will follow.
                                rbtn_02.setText(tradePopup.getFitstSelectItem(
                                        position).getName());
                                // An id above 0 opens the second-level list for that category and
                                // keeps the popup open. Any other id clears both trade ids, closes
                                // the popup and reloads.
                                if (tradeFirstList.get(position).getId() > 0) {
                                    ((FirstClassAdapter) tradePopup
                                            .getFirstListView().getAdapter())
                                            .setSelection(position);

                                    // 设置第二分类的list
                                    TB_ListTrade tb = new TB_ListTrade();
                                    // Second-level items are looked up by the first-level id as a
                                    // string.
                                    List<SecondClassItem> tradeSecondList = tb
                                            .getSecondList(tradeFirstList.get(
                                                    position).getId()
                                                    + "");
                                    tradePopup
                                            .setSecondListAdapter(new SecondClassAdapter(
                                                    mContext, tradeSecondList));

                                    tradeBigIndex = tradeFirstList.get(position)
                                            .getId()
                                            + "";
                                } else {
                                    rbtn_02.setText(tradeFirstList.get(position)
                                            .getName());
                                    tradeBigIndex = "0";
                                    tradeSmallIndex = "0";
                                    tradePopup.dissmiss();
                                    mainKeyWord = rbtn_02.getText().toString();
                                    poiPageNum = 0;
                                    shopPageNum = 1;
                                    lv_poi.setAdapter(new POIListAdapter(mContext, new ArrayList<PoiInfo>(),Common.myLocation));
                                    ListViewUtils.setListViewHeightBasedOnChildren(lv_poi);
                                    getData(shopPageNum);
                                }

                                // Runs in both branches, so mainKeyWord ends up as the first-level
                                // name just chosen.
                                mainKeyWord = rbtn_02.getText().toString();
                            }
                        });
                tradePopup
                        .setSecondListOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent,
                                                    View view, int position, long id) {
                                poiPageNum = 0;
                                shopPageNum = 1;
                                // Choosing a second-level "全部" keeps the first-level name on the
                                // button, so the POI keyword becomes that category name.
                                // tradeSmallIndex still takes the item's id.
                                if (!tradePopup.getSecondSelectItem(position)
                                        .getName().equals("全部")) {
                                    rbtn_02.setText(tradePopup.getSecondSelectItem(
                                            position).getName());
                                }
                                // The small trade id is sent along with the big id set when the
                                // first level was chosen.
                                tradeSmallIndex = tradePopup
                                        .getSecondSelectItem(position).getId()
                                        + "";

                                tradePopup.dissmiss();
                                keyWord = rbtn_02.getText().toString();
                                lv_poi.setAdapter(new POIListAdapter(mContext, new ArrayList<PoiInfo>(),Common.myLocation));
                                ListViewUtils.setListViewHeightBasedOnChildren(lv_poi);
                                getData(shopPageNum);
                            }
                        });
                tradePopup.showAsDropDown(rg);
                break;
            case R.id.rbtn_03:
                final MyPopupWindow orderPopup = new MyPopupWindow(mContext);
                TB_ListOrder tb_order = new TB_ListOrder();
                final List<FirstClassItem> orderFirstList = tb_order
                        .getFirstList();
                orderPopup.setFirstListAdapter(new FirstClassAdapter(mContext,
                        orderFirstList, rbtn_03.getText().toString()));
                // Order popup width matches the button, and its height wraps its items.
                orderPopup
                        .setFirstListWidth(rbtn_03.getWidth(),
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                orderPopup
                        .setFirstListOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent,
                                                    View view, int position, long id) {
                                poiPageNum = 0;
                                shopPageNum = 1;
                                lv_poi.setAdapter(new POIListAdapter(mContext, new ArrayList<PoiInfo>(),Common.myLocation));
                                ListViewUtils.setListViewHeightBasedOnChildren(lv_poi);
                                rbtn_03.setText(orderPopup.getFitstSelectItem(
                                        position).getName());
                                // Sort is sent only to the server as orderIndex. POI searches keep
                                // their own order.
                                orderIndex = orderPopup.getFitstSelectItem(
                                        position).getId() + "";

                                orderPopup.dissmiss();
                                getData(shopPageNum);
                            }
                        });
                orderPopup.showAsDropDown(rg);
                break;
            case R.id.btn_change_city:
                Intent cityIntent = new Intent(mContext, CityAT.class);
                // Request code 1 is the one onActivityResult checks for the city picker.
                startActivityForResult(cityIntent, 1);
                break;
            case R.id.tv_search:
                Intent searchIntent = new Intent(mContext, SearchPageAT.class);
                startActivity(searchIntent);
                break;
            case R.id.btn_share:
                // Needs a logged-in user, otherwise it opens the login screen.
                getShareContent();
                break;
            default:
                break;
        }
    }

    /**
     *
     * 功能：获取商家信息
     *
     * @param pageId
     */
    public void getData(int pageId) {
        // Sends the location, Common.cityIndex and every filter field. The page comes from the
        // argument, not from the pageId field.
        TaskParams tp = new TaskParams();
        tp.addParam("latitude", Common.myLocation.getLatitude());
        tp.addParam("longitude", Common.myLocation.getLongitude());
        tp.addParam("cityIndex", Common.cityIndex);
        tp.addParam("disIndex", disIndex);
        tp.addParam("tradeBigIndex", tradeBigIndex);
        tp.addParam("tradeSmallIndex", tradeSmallIndex);
        tp.addParam("orderIndex", orderIndex);
        tp.addParam("pageId", pageId);

        WebTaskHelper task = new WebTaskHelper(this);
        // The path is also the taskKey that onRequest matches, since WebTaskHelper was built with
        // this activity as the listener.
        task.request("app/merchant/listMerchant.do", tp, "正在加载..", mContext);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a KEY_RESULT_OK result for request code 1 is handled. Every other result goes
        // straight to super.
        if (resultCode == CityAT.KEY_RESULT_OK && requestCode == 1) {
            btn_change_city.setText(data.getStringExtra("returnValue"));
            // The new city index takes effect in the next getData request.
            Common.cityIndex = data.getStringExtra("returnIndex");

            // With no located city, the button text and city index change but Common.cityName, the
            // counters and the lists stay as they were, and no reload is made.
            if (Common.myLocation.getCity()==null) {
                return;
            }
            // Choosing a different city from the located one hides the distance filter, drops it
            // from the shop request and widens the radius. Returning to the located city shows the
            // filter again with the distance its button shows.
            if (!Common.myLocation.getCity().equals(
                    data.getStringExtra("returnValue"))) {
                rbtn_01.setVisibility(View.GONE);
                disIndex = "0";
                radius = 200000;
            } else {
                rbtn_01.setVisibility(View.VISIBLE);
                // Restores the radius and disIndex from the button, which still shows the last
                // distance picked.
                takeShownDistance();
            }
            // Updating Common.cityName lets later comparisons with the located city use the new
            // choice.
            Common.cityName = data.getStringExtra("returnValue");
            shopPageNum = 1;
            poiPageNum = 0;
            lv_poi.setAdapter(new POIListAdapter(mContext, new ArrayList<PoiInfo>(),Common.myLocation));
            ListViewUtils.setListViewHeightBasedOnChildren(lv_poi);
            // Reloads merchant page 1, which may lead to POI page 0 for the new city.
            getData(shopPageNum);
        }
        // Called for every result, handled or not.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /** Takes radius and disIndex from the distance the button shows, as picking that distance does. */
    private void takeShownDistance() {
        // Example: "3000米" gives "3000", so radius becomes 3000 and disIndex becomes the id of the
        // distance item whose name without "米" equals "3000".
        String shown = rbtn_01.getText().toString().replace("米", "");
        try {
            radius = Integer.parseInt(shown);
        } catch (Exception e) {
            // A label that does not parse falls back to the city-wide radius.
            radius = 200000;
        }
        List<FirstClassItem> items = new TB_ListDistance().getFirstList();
        // If no item matches, disIndex keeps its current value. If several match, the last one
        // wins.
        for (int i = 0; null != items && i < items.size(); i++) {
            if (items.get(i).getName().replace("米", "").equals(shown)) {
                disIndex = items.get(i).getId() + "";
            }
        }
    }

    /**
     * 功能：获取分享内容
     */
    private void getShareContent() {
        // An empty login name counts as logged out.
        if (TextUtils.isEmpty(LoginUT.getInstance().getLoginName())) {
            //未登录情况下
            startActivity(new Intent(mContext, Login2AT.class));
        } else {
            //登录情况下
            TaskParams taskParams = new TaskParams();
            taskParams.addParam("shareCode", LoginUT.getInstance().getShareCode());
            // Uses its own listener rather than this activity's onRequest, so its response never
            // reaches the merchant list handling.
            WebTaskHelper webTaskHelper = new WebTaskHelper(new WebTaskListener() {
                @Override
                public void onRequestFail(String taskKey) {

                }

                @Override
                public void onRequest(int flag, String taskKey,
                                      JSONObject result) {
                    try {
                        // On flag 200 the url and msg under data feed the share dialog. Any other
                        // flag shows the server's message as a toast, and exceptions are only
                        // printed.
                        if (flag == 200) {
                            JSONObject jsonObject = result.getJSONObject("data");
                            UmengShare umengShare = new UmengShare(
                                    (Activity) mContext);
                            umengShare.setShareUrl(jsonObject
                                    .getString("url"));
                            umengShare.setShareContent(jsonObject.getString("msg"));
                            umengShare.openShare();
                        } else {
                            ToastHelper.showToast(mContext,
                                    result.getString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Sent with an empty loading text, unlike getData, which shows one.
            webTaskHelper.request("app/member/getMiTemplate.do", taskParams, "", mContext,
                    true);
        }
    }
}
