/*
 * Drives the app's home screen: a rotating ad banner with page dots, a fixed grid of eight
 * category shortcuts, a horizontally paged strip of recommended merchants, a list of current
 * activities and, for a logged-in user, a list of pending appointments. Each time the fragment is
 * shown, onHiddenChanged fires up to four web requests. All of them report back to onRequest,
 * which uses the task key to tell them apart, parses the JSON with Gson and fills its own section.
 * The static Common fields (city index and name, location, local flag) feed every request.
 * onActivityResult rewrites them after a city pick and reloads the sections. Views are found in
 * initViews before setListeners attaches handlers to them, and the category grid is filled later
 * in onActivityCreated.
 */
package pelnetra.ehappyenjoy.module.HomePage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import pelnetra.ehappyenjoy.Common.Common;
import pelnetra.ehappyenjoy.Common.MyRecyclerView;
import pelnetra.ehappyenjoy.R;
import pelnetra.ehappyenjoy.frame.DBTable.TB_ListCity;
import pelnetra.ehappyenjoy.frame.DBTable.TB_ListDistance;
import pelnetra.ehappyenjoy.frame.DBTable.TB_ListTrade;
import pelnetra.ehappyenjoy.frame.Utils.ListViewUtils;
import pelnetra.ehappyenjoy.frame.adapter.HorizontalListViewAdapter;
import pelnetra.ehappyenjoy.frame.app.AppImageLoader;
import pelnetra.ehappyenjoy.frame.appComm.BaseFragment;
import pelnetra.ehappyenjoy.frame.appComm.ToastHelper;
import pelnetra.ehappyenjoy.frame.web.TaskParams;
import pelnetra.ehappyenjoy.frame.web.WebTaskHelper;
import pelnetra.ehappyenjoy.frame.web.WebTaskListener;
import pelnetra.ehappyenjoy.frame.widget.MyGridView;
import pelnetra.ehappyenjoy.frame.widget.PullToRefreshView;
import pelnetra.ehappyenjoy.frame.widget.PullToRefreshView.OnFooterRefreshListener;
import pelnetra.ehappyenjoy.frame.widget.PullToRefreshView.OnHeaderRefreshListener;
import pelnetra.ehappyenjoy.frame.widget.PullToRefreshView.OnNodataClickListener;
import pelnetra.ehappyenjoy.module.HomePage.Adapter.LVATAdapter;
import pelnetra.ehappyenjoy.module.HomePage.Adapter.MAppointmentLVAdapter;
import pelnetra.ehappyenjoy.module.HomePage.Model.ActivityModel;
import pelnetra.ehappyenjoy.module.HomePage.Model.AdsMdel;
import pelnetra.ehappyenjoy.module.HomePage.hgridview.DrawerHScrollView;
import pelnetra.ehappyenjoy.module.HomePage.hgridview.IDrawerPresenter;
import pelnetra.ehappyenjoy.module.HomePage.hgridview.PageItemImageView;
import pelnetra.ehappyenjoy.module.UMengShare.UmengShare;
import pelnetra.ehappyenjoy.module.baseMod.Brand;
import pelnetra.ehappyenjoy.module.baseMod.ListDistanceMod;
import pelnetra.ehappyenjoy.module.baseMod.ListTradeMod;
import pelnetra.ehappyenjoy.module.city.CityAT;
import pelnetra.ehappyenjoy.module.city.Model.CityModel;
import pelnetra.ehappyenjoy.module.login.activity.Login2AT;
import pelnetra.ehappyenjoy.module.login.util.LoginUT;
import pelnetra.ehappyenjoy.module.main.MainAT;
import pelnetra.ehappyenjoy.module.merchant.activity.MerchantActivityAT;
import pelnetra.ehappyenjoy.module.merchant.activity.MerchantDetailAT;
import pelnetra.ehappyenjoy.module.merchant.activity.SubscribeDetailAT;
import pelnetra.ehappyenjoy.module.merchant.activity.SubscribeListAT;
import pelnetra.ehappyenjoy.module.merchant.model.ListAppointmentsMod;
import pelnetra.ehappyenjoy.module.more.WebViewAT;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页
 */
public class HomePageFM extends BaseFragment implements
		OnHeaderRefreshListener, OnFooterRefreshListener, OnNodataClickListener,
		OnClickListener, IDrawerPresenter {

	MyRecyclerView mRecyclerView;

	private TextView tv_search;

	private Button btn_change_city, btn_share;

	private PullToRefreshView pullView;

	// 分类导航
	private String[] itemNames = {"美食", "购物", "丽人", "亲子", "酒店", "休闲娱乐",
			"生活服务", "全部" };
	/**
	 * Parallel to itemNames: entry i gives the icon for category i, so both arrays must stay the
	 * same length and order (eight each); initData reads them with one index.
	 */
	private int[] itemPics = {R.drawable.icon_01, R.drawable.icon_02,
			R.drawable.icon_03, R.drawable.icon_04, R.drawable.icon_05,
			R.drawable.icon_06, R.drawable.icon_07, R.drawable.icon_08 };

	private LinearLayout ll_subscribes, ll_activity;
	private MyGridView gv;
	private ListView lv_subscribes, lv_activity;

	private TextView tv_more_activities, tv_more_subscribes;

	// 我的预约信息
	private List<ListAppointmentsMod> listAppointmentsMods = new ArrayList<ListAppointmentsMod>();
	/**
	 * Backs lv_activity and is read by position in its click handler; it stays null until the
	 * first successful activity response replaces it.
	 */
	private List<ActivityModel> mods;

	private View line_activity;

	private Message message;

	private List<Brand> listBrand = new ArrayList<Brand>();
	/*** 横向listview通知页脚信息 */
	private LinearLayout layout_pagenumber;
	private DrawerHScrollView hscrollview;

	/**
	 * One indicator dot per ad page, in page order; onPageSelected and initAdsView both index it
	 * by page position.
	 */
	private List<ImageView> nvImageViewList = new ArrayList<ImageView>();
	private ViewPager viewpager;
	private ViewGroup viewGroup;
	private ImageView im_logo;
	private List<AdsMdel> adsMdelList;
	/**
	 * Root view kept so renderbrand can look up the merchant strip views later, when the
	 * recommended-merchant response arrives.
	 */
	View mview;

	@Override
	protected boolean isPreload() {
		return false;
	}

	@Override
	protected View initView(View v, LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fm_home_page, null);
		mview = view;
		// initViews must run first, because setListeners attaches handlers to the views it looks
		// up.
		initViews(view);
		setListeners();

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Fills the category grid only once the host activity exists, since the adapter is built
		// with mContext.
		initData();
	}

	@Override
	protected void onlyOneRun() {
	}

	@Override
	protected void everyTimeRun() {
	}

	private void initViews(View v) {
		tv_search = (TextView) v.findViewById(R.id.tv_search);
		tv_more_activities = (TextView) v.findViewById(R.id.tv_more_activities);
		tv_more_subscribes = (TextView) v.findViewById(R.id.tv_more_subscribes);
		im_logo = (ImageView) v.findViewById(R.id.im_logo);
		viewGroup = (ViewGroup) v.findViewById(R.id.viewGroup);
		viewpager = (ViewPager) v.findViewById(R.id.viewpager);
		// The banner stays hidden, with im_logo showing in its place, until initAdsView receives
		// at least one ad.
		viewpager.setVisibility(View.GONE);
		/*** 下拉刷新 */
		pullView = (PullToRefreshView) v.findViewById(R.id.pullView);
		lv_activity = (ListView) v.findViewById(R.id.lv_activity);
		lv_subscribes = (ListView) v.findViewById(R.id.lv_subscribes);
		btn_change_city = (Button) v.findViewById(R.id.btn_change_city);
		btn_share = (Button) v.findViewById(R.id.btn_share);
		ll_subscribes = (LinearLayout) v.findViewById(R.id.ll_subscribes);
		ll_activity = (LinearLayout) v.findViewById(R.id.ll_activity);
		// The appointment block is hidden until a response holds at least one pending appointment.
		ll_subscribes.setVisibility(View.GONE);
		// 下拉刷新 设置监听
		pullView.setEnablePullTorefresh(true);
		pullView.setEnablePullLoadMoreDataStatus(true);
		pullView.setOnNodataClickListener(this);
		pullView.setOnHeaderRefreshListener(this);
		pullView.setOnFooterRefreshListener(this);
		// Both refresh listeners finish at once and load nothing, so the header and footer views
		// are kept invisible.
		pullView.setHeadViewVisible(View.INVISIBLE);
		pullView.setFooterViewVisible(View.INVISIBLE);

		gv = (MyGridView) v.findViewById(R.id.gv);

		line_activity = v.findViewById(R.id.line_activity);

		// 切换城市显示当前定位城市
		btn_change_city.setText(Common.cityName);
	}

	/** 加载广告 */
	private void initAdsView(List<AdsMdel> adsMdelList) {
		// Rebuilds the dots from scratch on every ad load so their count matches the new adapter.
		// Clearing viewGroup first keeps dots from piling up across repeated loads.
		nvImageViewList = new ArrayList<ImageView>();
		viewGroup.removeAllViews();
		im_logo.setVisibility(View.GONE);
		viewpager.setVisibility(View.VISIBLE);
		viewpager.setAdapter(new MyPagerAdapter(mContext, adsMdelList));
		viewpager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int i) {
				// Guards against a page event that arrives before any dot exists.
				if (nvImageViewList == null || nvImageViewList.size() == 0) {

					return;
				}
				// The selected page's dot gets indicator_normal and every other dot gets
				// indicator_normasl; for 3 ads and page 1, dot 1 becomes indicator_normal and dots
				// 0 and 2 the other drawable.
				nvImageViewList.get(i).setBackgroundResource(
						R.drawable.indicator_normal);
				if (nvImageViewList.size() > 0) {
					for (int j = 0; j < nvImageViewList.size(); j++) {
						if (i != j) {
							nvImageViewList.get(j).setBackgroundResource(
									R.drawable.indicator_normasl);
						}
					}
				}
			}

			/**
			 * This method will be invoked when the current page is
			 * scrolled,either as part of a programmatically initiated smooth
			 * scroll or a user initiated touch scroll
			 */
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		viewpager.setCurrentItem(0);
		// Creates one dot per ad and marks dot 0 as selected, matching setCurrentItem(0) above.
		for (int i = 0; i < adsMdelList.size(); i++) {
			ImageView imageView = new ImageView(mContext);
			imageView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			nvImageViewList.add(imageView);
			if (i == 0) {
				nvImageViewList.get(i).setBackgroundResource(
						R.drawable.indicator_normal);
			} else {
				nvImageViewList.get(i).setBackgroundResource(
						R.drawable.indicator_normasl);
			}

			viewGroup.addView(nvImageViewList.get(i));
		}
		// Only one auto-scroll chain runs at a time. The message field stays non-null after the
		// first post until the view is destroyed, and the handler re-posts itself every 5 seconds.
		// A second ad load therefore reuses the running chain instead of doubling the scroll speed.
		if (message == null) {
			message = handler.obtainMessage();
			message.arg1 = R.id.tv_price;
			// 延时5秒
			handler.sendMessageDelayed(message, 5000);
		}
	}

	/**
	 * Builds one full-size ImageView per ad up front and hands the same cached view back each time
	 * the pager asks for a page.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		private List<ImageView> imageViewList = new ArrayList<ImageView>();
		private Context mContext;
		private List<AdsMdel> listAds = new ArrayList<AdsMdel>();

		public MyPagerAdapter(Context context, List<AdsMdel> listAds) {
			mContext = context;
			this.listAds = listAds;
			for (int i = 0; i < this.listAds.size(); i++) {
				ImageView imageView = new ImageView(mContext);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Reads the ad at the pager's current item rather than this view's own
						// index; at click time the two are the same page. showType 1 opens the
						// merchant, 2 opens the activity and 3 opens the related URL in a web
						// view. Any other type, or an empty key for the chosen type, does nothing.
						switch (listAds
								.get(viewpager.getCurrentItem())
								.getShowType()) {
						case 1:
							if (!TextUtils
									.isEmpty(listAds
											.get(viewpager.getCurrentItem())
											.getMerchantCd())) {
								startActivity(new Intent(mContext,MerchantDetailAT.class).putExtra("merchantCd",
												listAds.get(viewpager.getCurrentItem()).getMerchantCd()));
							}
							break;
						case 2:
							if (!TextUtils
									.isEmpty(listAds
											.get(viewpager.getCurrentItem())
											.getActivityCd())) {
								startActivity(new Intent(mContext,MerchantActivityAT.class).putExtra("merchantCd",
												listAds.get(viewpager.getCurrentItem()).getMerchantCd()).putExtra("activityCd",
												listAds.get(viewpager.getCurrentItem()).getActivityCd()).putExtra("merchantName","活动"));
							}
							break;
						case 3:
							if (!TextUtils
									.isEmpty(listAds
											.get(viewpager.getCurrentItem())
											.getRelationUrl())) {
								startActivity(new Intent(mContext, WebViewAT.class)
										.putExtra("title", "亿乐享")
										.putExtra("url",
												listAds.get(viewpager.getCurrentItem()).getRelationUrl()));
							}
							break;
						}
					}
				});
				// The image URL is httpUrl followed by picUrl; with an empty picUrl the view is
				// left blank.
				if (!TextUtils.isEmpty(listAds.get(i).getPicUrl())) {
					ImageLoader.getInstance().displayImage(
							listAds.get(i).getHttpUrl()
									+ listAds.get(i).getPicUrl(), imageView,
							AppImageLoader.options_tx_ads);
				}
				imageViewList.add(imageView);

			}

		}

		// 重写判断View和Object关系的方法，总是这么写
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so identity is the whole check.
			return view == object;
		}

		// 设置ViewPage上的显示的View对象
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Pages come from the prebuilt list, so position must stay below listAds.size(), which
			// getCount reports.
			container.addView(imageViewList.get(position));
			return imageViewList.get(position);
		}

		// 返回ViewPage显示View的个数
		@Override
		public int getCount() {
			return listAds.size();
		}

		@Override
		public void destroyItem(ViewGroup view, int position, Object object) {
			// Removes only the view from the container; the cached ImageView stays in
			// imageViewList for reuse when the page comes back.
			view.removeView(imageViewList.get(position));
		}
	}

	/**
	 * Auto-scroll handler for the ad banner. Messages are tagged through arg1 (what is left at 0),
	 * and only the R.id.tv_price tag is acted on. Each message needs the pager adapter in place,
	 * which initAdsView sets before posting the first one.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.arg1) {
			case R.id.tv_price:

				// Moves one page on, wrapping from the last page back to the first; with 3 ads the
				// pages go 0, 1, 2, 0.
				if (viewpager.getCurrentItem() == viewpager.getAdapter()
						.getCount() - 1) {
					viewpager.setCurrentItem(0);
				} else {
					viewpager.setCurrentItem(viewpager.getCurrentItem() + 1);
				}
				// Re-arms the timer so the carousel keeps rotating, until onDestroyView removes
				// these messages.
				message = handler.obtainMessage();
				message.arg1 = R.id.tv_price;
				// 延时5秒
				handler.sendMessageDelayed(message, 5000);
				break;
			}
		};
	};

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The carousel stops with the view it turns; the next view's first ad load starts it again.
		handler.removeCallbacksAndMessages(null);
		message = null;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Each time the fragment becomes visible again, all four sections are requested anew.
		// Their responses come back to onRequest in no fixed order.
		if (!hidden) {
			getData();
			getListMyAppointment();
			getAds();
			getBrands();
		}
	}

	private void initData() {
		/** 商家列表的分类讲解item **/
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < itemNames.length; i++) {
			Map<String, Object> m = new HashMap<String, Object>();
			m.put("name", itemNames[i]);
			m.put("pic", itemPics[i]);
			data.add(m);
		}
		SimpleAdapter adapter = new SimpleAdapter(mContext, data,
				R.layout.grid_line, new String[] { "pic", "name" }, new int[] {
				R.id.item_pic, R.id.item_name });
		// With eight items and four columns, the grid shows two rows.
		gv.setNumColumns(4);
		gv.setAdapter(adapter);
		/** 商家列表的分类讲解item end **/
	}

	private void setListeners() {

		// Grid position maps straight to itemNames[position], which relies on initData adding the
		// items in array order.
		gv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, ClassifyAT.class);
				Bundle bundle = new Bundle();
		
				// The last item opens the full category picker; its result comes back to
				// onActivityResult with result code 4.
				if (itemNames[position].equals("全部")) {
					System.out.println("=========================");
					Intent intents = new Intent(mContext, MoreClassifyAT.class);
					startActivityForResult(intents, 4);
				} else {
					// Looks up the distance row named "1000". When no row is found, disIndex falls
					// back to "3000"; disName is "3000" in both branches.
					List<ListDistanceMod> mods_Dis_first = new TB_ListDistance().getDisModByName("1000");
					if (mods_Dis_first != null) {
						bundle.putString("disIndex",mods_Dis_first.get(0).getDisIndex());
						bundle.putString("disName", "3000");
					} else {
						bundle.putString("disIndex", "3000");
						bundle.putString("disName", "3000");
					}

					TB_ListTrade tb_listTrade = new TB_ListTrade();
					List<ListTradeMod> listTradeMods = tb_listTrade.getListTradeModByName(itemNames[position]); // 行业大类
					bundle.putString("tradeName", itemNames[position]);
					// When the trade table has no entry for this category name, big and small
					// trade indexes both fall back to "0".
					if (listTradeMods != null) {
						bundle.putString("tradeBigIndex",listTradeMods.get(0).getTradeIndex());
						bundle.putString("tradeSmallIndex", "0");
					} else {
						bundle.putString("tradeBigIndex", "0");
						bundle.putString("tradeSmallIndex", "0");
					}
					intent.putExtra("params", bundle);
					((MainAT) getActivity()).setCheck(R.id.rbtn_02, bundle);
				}
			}
		});

		btn_change_city.setOnClickListener(this);
		btn_share.setOnClickListener(this);
		tv_search.setOnClickListener(this);
		tv_more_activities.setOnClickListener(this);
		tv_more_subscribes.setOnClickListener(this);

		// Depends on mods, which is set only by the activity response that also fills this list,
		// so positions line up with that list.
		lv_activity.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				System.out.println("lv_activity.setOnItemClickListener");
				Intent intent = new Intent(mContext, MerchantActivityAT.class);
				intent.putExtra("merchantCd", mods.get(position).getMerchantCd());
				intent.putExtra("activityCd", mods.get(position).getActivityCd());
				intent.putExtra("merchantName", mods.get(position).getMerchantName());
				mContext.startActivity(intent);
				((Activity) mContext).overridePendingTransition(R.anim.trans_left_in_a, R.anim.trans_left_out_a);
			}
		});

		lv_subscribes.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent intent = new Intent(mContext,SubscribeDetailAT.class);
				// Positions index listAppointmentsMods, the same list object given to the adapter
				// in onRequest.
				intent.putExtra("bookCd", listAppointmentsMods.get(position).getBookCd());
				startActivity(intent);
			}
		});
	}

	@Override
	public void onRequest(int flag, String taskKey, JSONObject result) {
		// Single callback for the four fragment-owned requests. Each branch matches its task key,
		// acts only on flag 200 and replaces its section's data. Activity and ad failures show a
		// toast; appointment and merchant failures are ignored. The share request uses its own
		// listener and never arrives here.
		if (taskKey.equals("app/index/listActivityIndex.do")) {
			if (flag == 200) {
				try {
					// Expects data.listActive to be an array; a missing key throws JSONException,
					// which is logged and leaves the section as it was.
					JSONArray jsArr = ((JSONObject) result.get("data")).getJSONArray("listActive");
					int jsArrLen = jsArr.length();
					mods = new ArrayList<ActivityModel>();
					Gson mGson = new Gson();
					for (int i = 0; i < jsArrLen; i++) {
						ActivityModel mod = new ActivityModel();
						mod = mGson.fromJson(jsArr.get(i).toString(), ActivityModel.class);
						mods.add(mod);
					}

					lv_activity.setAdapter(new LVATAdapter(mContext, mods));
					ll_activity.setVisibility(View.VISIBLE);
					ListViewUtils.setListViewHeightBasedOnChildren(lv_activity);
					// The divider line is shown only when at least one activity came back; the
					// block itself is shown even for an empty list.
					if (mods.size() > 0)
						line_activity.setVisibility(View.VISIBLE);
					else
						line_activity.setVisibility(View.GONE);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				// On a non-200 response the whole activity block is hidden; the next 200 response
				// shows it again.
				ll_activity.setVisibility(View.GONE);
				ToastHelper.showToast(mContext, "暂无数据");
			}
		}
		if (taskKey.equals("app/index/listAdv.do")) {
			if (flag == 200) {
				try {
					JSONArray jsArr = ((JSONObject) result.get("data"))
							.getJSONArray("listAdv");
					int jsArrLen = jsArr.length();
					adsMdelList = new ArrayList<AdsMdel>();
					Gson mGson = new Gson();
					for (int i = 0; i < jsArrLen; i++) {
						AdsMdel mod = new AdsMdel();
						mod = mGson.fromJson(jsArr.get(i).toString(),
								AdsMdel.class);
						adsMdelList.add(mod);
					}
					// An empty ad list leaves the logo showing, because getAds already hid the
					// pager before the request.
					if (adsMdelList.size() > 0)
						initAdsView(adsMdelList);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else
				ToastHelper.showToast(mContext, "暂无数据");
		}
		/** 查询我的预约 */
		if (taskKey.equals("app/appointment/listMyAppointment.do")) {
			if (flag == 200) {
				try {
					JSONObject data = result.getJSONObject("data");
					Gson gson = new Gson();
					JSONArray arrayComment = data.getJSONArray("listAppointments");
					// Cleared before refilling so repeated loads don't duplicate rows.
					listAppointmentsMods.clear();
					for (int i = 0; i < arrayComment.length(); i++) {
						// Only entries whose isStatus is "0" are kept; each element is parsed once
						// as a JSONObject for the filter and again by Gson for the model.
						if (new JSONObject(arrayComment.get(i).toString()).getString("isStatus").equals("0"))
							listAppointmentsMods.add(gson.fromJson(arrayComment.get(i).toString(),ListAppointmentsMod.class));
					}
					lv_subscribes.setAdapter(new MAppointmentLVAdapter(mContext, listAppointmentsMods));
					// The block is shown only when at least one pending appointment passes the
					// filter.
					if (listAppointmentsMods.size() > 0)
						ll_subscribes.setVisibility(View.VISIBLE);
					ListViewUtils.setListViewHeightBasedOnChildren(lv_subscribes);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		if (taskKey.equals("app/index/listRecommendedMerchant.do")) {
			if (flag == 200) {
				try {
					System.out.println("测试数据＝＝＝＝＝" + result);
					JSONObject data = result.getJSONObject("data");
					Gson gson = new Gson();
					JSONArray arrayComment = data.getJSONArray("listMerchant");
					// Replaced in place on every response, so the merchant strip always reflects
					// the latest list.
					listBrand.clear();
					for (int i = 0; i < arrayComment.length(); i++) {
						listBrand.add(gson.fromJson(arrayComment.get(i).toString(), Brand.class));
					}
					renderbrand(listBrand);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Stops the pull-up animation straight away; no more data is loaded.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// 停止上拉加载更多
		pullView.onFooterRefreshComplete();
	}

	/**
	 * Stops the pull-down animation straight away; sections reload through onHiddenChanged, not
	 * here.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		pullView.onHeaderRefreshComplete();
	}

	@Override
	public void onNodata(PullToRefreshView view) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_more_activities:
			// Shares request code 1 with the city picker, so its result also passes through the
			// request-code-1 branch in onActivityResult.
			startActivityForResult(new Intent(mContext, MoreActivitiesAT2.class), 1);
			break;
		case R.id.tv_more_subscribes:
			startActivity(new Intent(mContext, SubscribeListAT.class));
			break;
		case R.id.btn_change_city:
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

	private void renderbrand(List<Brand> mBrand) {
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		// Three columns fit the screen width, less 20px each. Example: width 1080 gives colWid
		// 340; 5 merchants give 5*340 + 6*5 = 1730. Since 5 is odd, one more column plus spacing
		// is added, for a total of 2075.
		int colWid = (width / 3) - 20;
		int spaceing = 5;
		int numCols = mBrand.size();

		int gridViewWid = (numCols) * colWid + (numCols + 1) * spaceing;
		if (numCols % 2 == 1) {
			gridViewWid += colWid + spaceing;
		}
		hscrollview = (DrawerHScrollView) mview.findViewById(R.id.hscrollview);
		layout_pagenumber = (LinearLayout) mview.findViewById(R.id.layout_pagenumber);
		GridView gridView = (GridView) mview.findViewById(R.id.homefm_gridView);
		final int scrollWid = width - 10;
		// The scroll view's height is 0 until it has been laid out; in that case the whole strip
		// setup below is skipped for this response.
		final int scrollHei = hscrollview.getHeight();
		System.out.println(scrollWid
				+ "=========---------------------------------=====" + scrollHei);
		if ((scrollWid > 0) && (scrollHei > 0)) {
			System.out.println("scrollWidscrollWidscrollWidscrollWidscrollWidscrollWid");
			hscrollview.setPresenter(this, numCols, 0);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					gridViewWid, colWid);
			gridView.setLayoutParams(params);
			gridView.setColumnWidth(colWid);
			gridView.setHorizontalSpacing(spaceing);
			gridView.setVerticalSpacing(spaceing);
			gridView.setStretchMode(GridView.NO_STRETCH);
			gridView.setNumColumns(numCols);

			HorizontalListViewAdapter hListViewAdapter = new HorizontalListViewAdapter(
					mContext, mBrand);
			gridView.setAdapter(hListViewAdapter);

			// GridView的项点击事件响应
			gridView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					System.out.println("setOnItemClickListenersetOnItemClickListenersetOnItemClickListener");
					Intent intent = new Intent(mContext, MerchantDetailAT.class);
					intent.putExtra("merchantCd", mBrand.get(position).getMerchantCd());
					startActivity(intent);
				}
			});
			// Three merchants per page, rounded up: 5 gives (4/3)+1 = 2 pages and 6 gives 2. An
			// empty list gives (-1/3)+1 = 1, because Java division truncates toward zero.
			int pageNum = (mBrand.size() - 1) / 3 + 1;
			hscrollview.setParameters(pageNum, 0, scrollWid - spaceing);
			updateDrawerPageLayout(pageNum, 0);
		}
	}

	@Override
	public IDrawerPresenter getInstance() {
		return this;
	}

	@Override
	public void dispatchEvent(int totalPages, int currentPage) {

		// Posts to handlers rather than redrawing here, so updateDrawerPageLayout runs on the
		// looper the handler was created on. hscrollview gets this presenter through setPresenter
		// in renderbrand.
		android.os.Message msg = android.os.Message.obtain();
		msg.what = 10;
		msg.arg1 = totalPages;
		msg.arg2 = currentPage;
		handlers.sendMessage(msg);
	}

	/**
	 * Handles only what == 10, the code dispatchEvent uses; arg1 carries the page total and arg2
	 * the selected page.
	 */
	private Handler handlers = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 10:
				updateDrawerPageLayout(msg.arg1, msg.arg2);
				break;

			default:
				break;
			}
		};
	};

	public void updateDrawerPageLayout(int total_pages, int sel_page) {
		layout_pagenumber.removeAllViews();
		// The dots are cleared first, so an out-of-range page pair leaves the strip with no dots
		// at all.
		if ((total_pages <= 0) || (sel_page < 0) || (sel_page >= total_pages)) {
			return;
		}
		// Every dot after the first gets a 5px left margin; for 3 pages with page 1 selected,
		// three dots are added and the second one gets the indicator_normal bitmap.
		for (int i = 0; i < total_pages; i++) {
			if (i != 0) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.setMargins(5, 0, 0, 0);
				layout_pagenumber.addView(new PageItemImageView(mContext),
						params);
			} else {
				layout_pagenumber.addView(new PageItemImageView(mContext));
			}
		}
		PageItemImageView selItem = (PageItemImageView) layout_pagenumber
				.getChildAt(sel_page);
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.indicator_normal);
		selItem.setImageBitmap(bitmap);
	}

	/**
	 * Requests page 1 of the activity list near the current location and city, with every filter
	 * set to "0". This is the only home request that passes a loading message.
	 */
	public void getData() {
		btn_change_city.setText(Common.cityName);
		TaskParams params = new TaskParams();

		params.addParam("latitude", Common.myLocation.getLatitude() + "");
		params.addParam("longitude", Common.myLocation.getLongitude() + "");

		params.addParam("cityIndex", Common.cityIndex);

		params.addParam("disIndex", "0");
		params.addParam("tradeBigIndex", "0");
		params.addParam("tradeSmallIndex", "0");
		params.addParam("orderIndex", "0");
		params.addParam("pageId", "1");
		WebTaskHelper helper = new WebTaskHelper(this);
		helper.request("app/index/listActivityIndex.do", params, "正在加载..",mContext);
	}

	public void getAds() {
		System.out.println("getAdsgetAdsgetAdsgetAdsgetAdsgetAds");
		// Puts the logo back in place of the banner until the ad response decides whether there
		// are ads to show.
		im_logo.setVisibility(View.VISIBLE);
		viewpager.setVisibility(View.GONE);
		TaskParams params = new TaskParams();
		params.addParam("latitude", Common.myLocation.getLatitude() + "");
		params.addParam("longitude", Common.myLocation.getLongitude() + "");
		params.addParam("cityIndex", Common.cityIndex);
		params.addParam("isLocal", Common.isLocal);
		WebTaskHelper helper = new WebTaskHelper(this);
		helper.request("app/index/listAdv.do", params, "", mContext, false);
	}

	public void getBrands() {
		System.out.println("getBrandsgetBrandsgetBrands");
		TaskParams params = new TaskParams();
		params.addParam("latitude", Common.myLocation.getLatitude() + "");
		params.addParam("longitude", Common.myLocation.getLongitude() + "");
		System.out.println("mycityindex===" + Common.cityIndex);

		params.addParam("cityIndex", Common.cityIndex);
		params.addParam("isLocal", Common.isLocal);
		params.addParam("disIndex", "0");
		params.addParam("tradeBigIndex", "0");
		params.addParam("tradeSmallIndex", "0");
		params.addParam("orderIndex", "0");
		params.addParam("pageId", "1");

		WebTaskHelper helper = new WebTaskHelper(this);
		helper.request("app/index/listRecommendedMerchant.do", params, "",mContext, false);

	}

	public void getListMyAppointment() {
		// Sends nothing when no login name is stored, so the appointment block keeps whatever
		// state it already had.
		if (!TextUtils.isEmpty(LoginUT.getInstance().getLoginName())) {
			TaskParams params = new TaskParams();
			params.addParam("shareCode", LoginUT.getInstance().getShareCode());
			params.addParam("token", LoginUT.getInstance().getToken());
			params.addParam("pageId", "1");
			WebTaskHelper helper = new WebTaskHelper(this);
			helper.request("app/appointment/listMyAppointment.do", params, "", mContext, false);
		}
	}

	/**
	 * Request code 1 comes from both the city picker and the more-activities screen. Result codes
	 * 3 and 4 come back from child screens and tell MainAT which tab to switch to.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 选择城市返回
		if (resultCode == CityAT.KEY_RESULT_OK && requestCode == 1) {
			// The returned name is looked up in the city table; the globals change only when a
			// match is found, so an unknown name updates the label alone.
			btn_change_city.setText(data.getStringExtra("returnValue"));
			List<CityModel> cityModelList = new TB_ListCity().getCityListByName(data.getStringExtra("returnValue"));
			if (cityModelList != null && cityModelList.size() > 0) {
				Common.cityIndex = cityModelList.get(0).getCityIndex();
				Common.cityName = data.getStringExtra("returnValue");
				Common.isChangedCity = true;
				getData();
			}
		}
		// 选择城市返回
		if (requestCode == 1 && (resultCode != 3 && resultCode != 4)) {
			// Runs for any request-code-1 result other than 3 or 4, including the city pick
			// handled above. The label is reset from Common.cityName, and activities, ads and
			// merchants are requested again.
			btn_change_city.setText(Common.cityName);
			getData();
			getAds();
			getBrands();
		}
		
		// Switches the host tab to the checkedId sent back; this cast requires the host activity
		// to be MainAT.
		if (resultCode == 3){
			int checkedId = data.getIntExtra("checkedId", 0);
			((MainAT) getActivity()).setCheck(checkedId);
		}
		// Passes the category picker's classify bundle on to the rbtn_02 tab, the same route a
		// direct grid click takes.
		if (resultCode == 4) {
			System.out.println("sssssssssssssssssss");
			Bundle bundle = data.getBundleExtra("classify");
			((MainAT) getActivity()).setCheck(R.id.rbtn_02,bundle);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void getShareContent() {
		// Logged-out users go to the login screen, and no share request is made.
		if (TextUtils.isEmpty(LoginUT.getInstance().getLoginName())) {
			startActivity(new Intent(mContext,Login2AT.class));
		}else{
			TaskParams taskParams = new TaskParams();
			taskParams.addParam("shareCode",LoginUT.getInstance().getShareCode());
			// A dedicated listener, so this response bypasses the fragment's onRequest. On flag
			// 200 it shares data.url with data.msg as the text; otherwise it shows the server's
			// message field as a toast.
			WebTaskHelper webTaskHelper = new WebTaskHelper(new WebTaskListener() {

				@Override
				public void onRequest(int flag, String taskKey,JSONObject result){
					try {
						if (flag == 200) {
							JSONObject jsonObject = result.getJSONObject("data");
							UmengShare umengShare = new UmengShare((Activity)mContext);
							umengShare.setShareUrl(jsonObject.getString("url"));
							umengShare.setShareContent(jsonObject.getString("msg"));
							umengShare.openShare();
						} else {
							ToastHelper.showToast(mContext, result.getString("message"));
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onRequestFail(String taskKey) {
				}
			});
			webTaskHelper.request("app/member/getMiTemplate.do", taskParams, "",mContext, true);
		}

	}

}
