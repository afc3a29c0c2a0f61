/*
 * Shows the signed-in user's followed shops in a pull-to-refresh list with a swipe menu, where the
 * user can open a shop or unfollow it. Pull-down resets pageId to 1 and clears the list, pull-up
 * increments pageId, and both call getData, whose response arrives in onRequest, matched by
 * request path. Each successful page is appended to the list that the adapter shares. An unfollow
 * confirmed in the dialog calls cancelMyAttention, and on success the list is reloaded from page
 * 1. pageId is stepped back when a page past the first fails or comes back empty.
 */
package pelnetra.ehappyenjoy.module.Mine.MyAttention;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.google.gson.Gson;

import pelnetra.ehappyenjoy.Common.MyAlerDialog.MyAlertDialog;
import pelnetra.ehappyenjoy.R;
import pelnetra.ehappyenjoy.frame.appComm.BaseActivity;
import pelnetra.ehappyenjoy.frame.web.TaskParams;
import pelnetra.ehappyenjoy.frame.web.WebTaskHelper;
import pelnetra.ehappyenjoy.frame.widget.PullToRefreshView;
import pelnetra.ehappyenjoy.frame.widget.TitleBar;
import pelnetra.ehappyenjoy.frame.widget.swipemenulistview.SwipeMenu;
import pelnetra.ehappyenjoy.frame.widget.swipemenulistview.SwipeMenuCreator;
import pelnetra.ehappyenjoy.frame.widget.swipemenulistview.SwipeMenuItem;
import pelnetra.ehappyenjoy.frame.widget.swipemenulistview.SwipeMenuListView;
import pelnetra.ehappyenjoy.module.login.util.LoginUT;
import pelnetra.ehappyenjoy.module.merchant.activity.MerchantDetailAT;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAttentionListAT extends BaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnNodataClickListener {

	WindowManager wm;// 屏幕管理
	private PullToRefreshView pullView;// 刷新控件
	private SwipeMenuListView listview;// listView
	AttentionAdapter attentionAdapter;// 关注Adapter
	List<ShopMod> mods; // 数据list
	MyAlertDialog dialog;
	/**
	 * Page number sent with the next list request; pages count from 1.
	 */
	private int pageId = 1;

	@Override
	public void onRequest(int flag, String taskKey, JSONObject result) {
		// Both spinners are ended first, for every task and every flag, so neither stays visible
		// after any response, including the unfollow response.
		pullView.onFooterRefreshComplete();
		pullView.onHeaderRefreshComplete();
		try {
			if (taskKey.equals("app/follower/listMyAttention.do")) {
				if (flag == 200) {
					System.out.println("res==" + result.toString());
					// The page is read from data.listAttentions; a missing key throws a
					// JSONException, which is caught below after the spinners have already ended.
					JSONArray jsArray = ((JSONObject) result.get("data"))
							.getJSONArray("listAttentions");

					Gson mGson = new Gson();
					int len = jsArray.length();
					for (int i = 0; i < len; i++) {
						ShopMod mod = new ShopMod();
						mod = mGson.fromJson(jsArray.get(i).toString(),
								ShopMod.class);
						// Entries are appended, never replaced, so a reload from page 1 must clear
						// mods first, as onHeaderRefresh and the unfollow success both do.
						mods.add(mod); // 每次请求递增
					}

					attentionAdapter.notifyDataSetChanged();

					// Example: a pull-up moves pageId from 2 to 3 and page 3 returns 0 entries;
					// pageId goes back to 2, so the next pull-up asks for page 3 again.
					if (pageId != 1 && jsArray.length() == 0) {
						pageId--;
					}
					// The no-data text depends on the whole list being empty, not just this page.
					if (mods.size() == 0) {
						pullView.noDataDis("暂无关注");
					}
				} else if (pageId != 1) {
					// A failed page past the first steps pageId back too, so the next pull-up asks
					// for it again.
					pageId--;
				}
			}

			if (taskKey.equals(EscMyAttention)) {
				if (flag == 200) {
					showToast("取消关注成功");
					// 重新从第一页加载，避免列表重复
					pageId = 1;
					// Clearing and notifying before getData keeps the unfollowed shop off the
					// screen while the reload is in flight.
					mods.clear();
					attentionAdapter.notifyDataSetChanged();
					getData();
				} else {
					// The server's message is shown; if that key is missing, the exception is
					// caught below.
					showToast(result.getString("message"));
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRequestFail(String taskKey) {
		super.onRequestFail(taskKey);
		// As for a refused page: the spinners end and the next pull-up asks for the same page.
		pullView.onFooterRefreshComplete();
		pullView.onHeaderRefreshComplete();
		if (pageId != 1) {
			pageId--;
		}
	}

	@Override
	protected int setLayoutid() {
		return R.layout.inc_swipe_listview;
	}

	@Override
	protected void findViews() {
		titleBar = new TitleBar(mContext);
		titleBar.setTitle("我的关注");
		wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

		pullView = (PullToRefreshView) findViewById(R.id.inc_pull_refresh_view);
		listview = (SwipeMenuListView) findViewById(R.id.inc_listview);
		// Pull-down and pull-up are both enabled, and this activity handles header refresh, footer
		// refresh and no-data clicks.
		pullView.setEnablePullTorefresh(true);
		pullView.setEnablePullLoadMoreDataStatus(true);
		pullView.setOnNodataClickListener(this);
		pullView.setOnHeaderRefreshListener(this);
		pullView.setOnFooterRefreshListener(this);

		// This one list object is cleared and appended to everywhere else. Replacing it with a new
		// list would leave the adapter showing the old one.
		mods = new ArrayList<ShopMod>();
		attentionAdapter = new AttentionAdapter(mContext, mods);
		listview.setAdapter(attentionAdapter);

		// Each row gets one menu item, so its index is 0, the only index that onMenuItemClick
		// handles.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// set item background
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				deleteItem.setBackground(R.color.radio_red_checked);
				// set item width
				deleteItem.setWidth(170);
				// set item title
				deleteItem.setTitle("取消关注");
				// set item title fontsize
				deleteItem.setTitleSize(16);
				// set item title font color
				deleteItem.setTitleColor(getResources().getColor(R.color.white));
				// add to menu
				menu.addMenuItem(deleteItem);

			}
		};
		listview.setMenuCreator(creator);

	}

	@Override
	protected void setListeners() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(mContext, MerchantDetailAT.class);
				// The tapped shop's merchantCd is passed under the key "merchantCd" to the detail
				// screen.
				intent.putExtra("merchantCd", ((ShopMod) parent
						.getAdapter().getItem(position)).getMerchantCd());
				startActivity(intent);
			}
		});

		listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu,
					int index) {
				// Index 0 opens a confirmation dialog, and only its positive button sends the
				// unfollow request.
				switch (index) {
				case 0:
					dialog = new MyAlertDialog(mContext);
					dialog.setTitle("温馨提示");
					dialog.setMessage("是否取消关注？");
					dialog.setNegativeButtonListener(null);
					dialog.setPositiveButtonListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// The shop is looked up by position when the button is pressed, not
							// when the menu was opened.
							cancelMyAttention(((ShopMod)listview.getAdapter().getItem(position)).getMerchantCd());
							dialog.dismiss();
						}
					});

					dialog.show();
					break;
				}
				return false;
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
	public void onNodata(PullToRefreshView view) {

	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// pageId is incremented before the request; onRequest and onRequestFail step it back when
		// the page fails or is empty.
		pageId++;
		getData();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A pull-down always restarts at page 1 with an empty list, so pages that were already
		// loaded are not appended twice.
		pageId = 1;
		mods.clear();
		attentionAdapter.notifyDataSetChanged();
		getData();

	}

	/**
	 * Sends shareCode and token from LoginUT together with the current pageId; the response
	 * arrives in onRequest under the same path string.
	 */
	public void getData() {
		LoginUT loginUT = LoginUT.getInstance();
		TaskParams params = new TaskParams();
		params.addParam("shareCode", loginUT.getShareCode());
		params.addParam("token", loginUT.getToken());
		params.addParam("pageId", pageId);
		WebTaskHelper helper = new WebTaskHelper(this);
		helper.request("app/follower/listMyAttention.do", params, "正在加载数据..",
				mContext);
	}

	/**
	 * The same constant is both the request path and the taskKey that onRequest matches on.
	 */
	private final static String EscMyAttention = "app/follower/escMyAttention.do";// 取消关注

	/**
	 * Unfollows one shop by merchantCd; the list is reloaded only after onRequest sees flag 200
	 * for this path.
	 */
	public void cancelMyAttention(String merchantCd) {
		TaskParams params = new TaskParams();
		params.addParam("shareCode", LoginUT.getInstance().getShareCode());
		params.addParam("merchantCd", merchantCd);
		params.addParam("token", LoginUT.getInstance().getToken());
		WebTaskHelper helper = new WebTaskHelper(this);
		helper.request(EscMyAttention, params, "正在提交..", mContext);
	}

}
