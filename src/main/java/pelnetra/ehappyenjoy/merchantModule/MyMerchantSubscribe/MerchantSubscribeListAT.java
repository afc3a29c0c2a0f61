/*
 * Lists the merchant's appointments page by page in a pull-to-refresh list with a swipe menu, and
 * lets the merchant open an appointment or cancel it. Requests go out through listMAppointment or
 * sendCancel, and replies come back to onRequest keyed by request path. mods is shared with the
 * adapter, and each list reply appends its page to it. Pull-down, returning from the detail
 * screen, and a successful cancel each clear the list, reset pageId to 1 and reload; pull-up
 * advances pageId and appends the next page.
 */
package pelnetra.ehappyenjoy.merchantModule.MyMerchantSubscribe;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;

import pelnetra.ehappyenjoy.Common.MyAlerDialog.MyAlertDialog;
import pelnetra.ehappyenjoy.R;
import pelnetra.ehappyenjoy.frame.appComm.BaseActivity;
import pelnetra.ehappyenjoy.frame.appComm.ToastHelper;
import pelnetra.ehappyenjoy.frame.web.TaskParams;
import pelnetra.ehappyenjoy.frame.web.WebTaskHelper;
import pelnetra.ehappyenjoy.frame.widget.PullToRefreshView;
import pelnetra.ehappyenjoy.frame.widget.TitleBar;
import pelnetra.ehappyenjoy.frame.widget.swipemenulistview.SwipeMenu;
import pelnetra.ehappyenjoy.frame.widget.swipemenulistview.SwipeMenuCreator;
import pelnetra.ehappyenjoy.frame.widget.swipemenulistview.SwipeMenuItem;
import pelnetra.ehappyenjoy.frame.widget.swipemenulistview.SwipeMenuListView;
import pelnetra.ehappyenjoy.merchantModule.login.MerchantLoginInfo;
import pelnetra.ehappyenjoy.module.merchant.adapter.SubscribeListAdapter;
import pelnetra.ehappyenjoy.module.merchant.model.ListAppointmentsMod;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商家中心--预约管理界面
 * 
 * 
 */
public class MerchantSubscribeListAT extends BaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnNodataClickListener {

	SwipeMenuListView listview;
	PullToRefreshView pullToRefreshView;
	SubscribeListAdapter adapter;
	/**
	 * The adapter holds this same list, so each change here needs notifyDataSetChanged to reach
	 * the screen.
	 */
	List<ListAppointmentsMod> mods;
	/**
	 * Page numbers start at 1; the page is advanced before a request and stepped back when that
	 * page comes back empty or fails.
	 */
	int pageId = 1;
	MyAlertDialog dialog;

	@Override
	public void onRequest(int mark, String flag, JSONObject jsonObjectVolley) {
		try {
			if (flag.equals("app/merchant2/listMAppointment.do")) {
				// Both refresh indicators are stopped for every list reply, success or not,
				// because either pull may have started the request.
				pullToRefreshView.onFooterRefreshComplete();
				pullToRefreshView.onHeaderRefreshComplete();
				if (mark == 200) {
					JSONObject js = jsonObjectVolley.getJSONObject("data");
					Gson gson = new Gson();

					JSONArray arrayComment = js.getJSONArray("listAppointments");
					for (int i = 0; i < arrayComment.length(); i++) {
						// Each page is appended to the rows already shown; only the callers that
						// clear the list start from empty.
						mods.add(gson.fromJson(arrayComment.get(i).toString(), ListAppointmentsMod.class));
					}

					adapter.notifyDataSetChanged();
					// The empty notice depends on the whole list, not on this page. For example,
					// if page 3 comes back empty while 20 rows are shown, the rows stay and pageId
					// drops back to 2, so the next pull asks for page 3 again.
					if (mods.size() == 0) {
						pullToRefreshView.noDataDis("暂无预约信息");
					}
					if (pageId != 1 && arrayComment.length() == 0) {
						pageId--;
					}

				} else {
					showToast(jsonObjectVolley.getString("message"));
					// A failed page is asked for again by the next pull (without a message the
					// catch below steps it back).
					if (pageId != 1) {
						pageId--;
					}
				}
			}

			// A successful cancel rebuilds the list from page 1, so the rows match the server
			// after the cancel.
			if (flag.equals("app/merchant2/escAppointment.do")) {
				if (mark == 200) {
					if (jsonObjectVolley.getBoolean("data")) {
						showToast("取消预约成功");
						// The list is cleared and pageId reset before the request, so the reply
						// fills an empty list starting at page 1.
						mods.clear();
						adapter.notifyDataSetChanged();
						pageId=1;
						listMAppointment();
					}
				} else {
					showToast(jsonObjectVolley.getString("message"));
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// A page that failed to parse is asked for again by the next pull.
			if (flag.equals("app/merchant2/listMAppointment.do") && pageId != 1) {
				pageId--;
			}
		}
	}

	@Override
	protected int setLayoutid() {
		return R.layout.inc_swipe_listview;
	}

	@Override
	protected void findViews() {
		titleBar = new TitleBar(mContext);
		titleBar.setTitle("预约管理");
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.inc_pull_refresh_view);
		listview = (SwipeMenuListView) findViewById(R.id.inc_listview);
		// Both pulls are enabled, and this activity handles them and the no-data tap through the
		// interfaces it implements.
		pullToRefreshView.setEnablePullTorefresh(true);
		pullToRefreshView.setEnablePullLoadMoreDataStatus(true);
		pullToRefreshView.setOnNodataClickListener(this);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);

		mods = new ArrayList<ListAppointmentsMod>();
		// The list and adapter exist before any request is sent, so list replies always have
		// somewhere to go.
		adapter = new SubscribeListAdapter(mContext, mods);
		listview.setAdapter(adapter);

		// 侧面创建器
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// Each row gets exactly one menu item, so index 0 in the click listener is this
				// cancel entry.
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
				deleteItem.setBackground(R.color.radio_appcolor_checked);
				deleteItem.setWidth(170);
				deleteItem.setTitle("取消预约");

				deleteItem.setTitleSize(18);
				deleteItem.setTitleColor(getResources().getColor(R.color.white));

				menu.addMenuItem(deleteItem);
			}
		};

		// 设置创建器
		listview.setMenuCreator(creator);
	}

	@Override
	protected void setListeners() {

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(mContext,MerchantSubscribeDetailAT.class);
				// arg2 is the row position and indexes mods directly; onActivityResult reloads on
				// any return, whatever the request or result code.
				intent.putExtra("bookCd", mods.get(arg2).getBookCd());
				startActivityForResult(intent, 200);
			}
		});

		// 点击 侧面
		listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
				switch (index) {
				case 0: // 取消预约
					// 状态 4：已取消预约
					if (((ListAppointmentsMod) listview.getAdapter().getItem(position)).getIsStatus().equals("4")) {
						ToastHelper.showToast(mContext, "预约已取消");
					} else {
						dialog = new MyAlertDialog(mContext);
						dialog.setTitle("取消预约订单");
						dialog.setEdit("取消原因");
						dialog.setNegativeButtonListener(null);
						dialog.setPositiveButtonListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								// The row is looked up again at click time through the list's
								// adapter, using the saved position.
								sendCancel(dialog.getEditTxt(), ((ListAppointmentsMod) listview.getAdapter().getItem(position)).getBookCd());
								dialog.dismiss();
							}
						});
						dialog.show();
					}

					break;
				}
				// false is returned for every menu item; SwipeMenuListView decides what that means
				// for the open menu.
				return false;
			}
		});

	}

	@Override
	protected void loadData() {
	}

	@Override
	protected void execCommand() {
		listMAppointment();
	}

	@Override
	public void onNodata(PullToRefreshView view) {
		listMAppointment();

	}

	/**
	 * 上拉
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Incremented before the request; onRequest rolls it back if the page comes back empty or
		// fails.
		pageId++;
		listMAppointment();
	}

	/**
	 * 下拉
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Clearing first makes the page 1 reply replace the list instead of being appended to it.
		mods.clear();
		adapter.notifyDataSetChanged();
		pageId = 1;
		listMAppointment();
	}

	/**
	 * 请求预约列表
	 */
	public void listMAppointment() {
		TaskParams taskParams = new TaskParams();
		// Only merchantCd and pageId are sent; no page size is passed.
		taskParams.addParam("merchantCd", MerchantLoginInfo.getInstance().getInfo().getMerchantCd());

		taskParams.addParam("pageId", pageId);
		WebTaskHelper wth = new WebTaskHelper(this);

		wth.request("app/merchant2/listMAppointment.do", taskParams, "正在加载..", mContext);
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		mods.clear();
		adapter.notifyDataSetChanged();
		pageId = 1;
		listMAppointment();
	}
	// 取消预约
	public void sendCancel(String reason,String bookCd) {
		TaskParams taskParams = new TaskParams();
		taskParams.addParam("bookCd", bookCd);
		taskParams.addParam("token", MerchantLoginInfo.getInstance().getInfo()
				.getToken());
		taskParams.addParam("merchantCd", MerchantLoginInfo.getInstance()
				.getInfo().getMerchantCd());
		taskParams.addParam("loginName", MerchantLoginInfo.getInstance()
				.getInfo().getLoginName());
		taskParams.addParam("reason", reason);
		WebTaskHelper wth = new WebTaskHelper(this);

		wth.request("app/merchant2/escAppointment.do", taskParams, "正在提交..",
				mContext);
	}
}
