/*
 * Shows the logged-in merchant's orders as a paged list with pull-to-refresh and a two-way filter.
 * The filter, a header refresh, a successful delete and a return from the detail screen all share
 * one reload sequence: set pageId to 1, clear mods, notify the adapter, then call getDataList. A
 * footer pull instead raises pageId so the next page is appended. Each request reports back
 * through onRequest, which tells list and delete replies apart by endpoint path. It then updates
 * mods, the empty-state view and pageId.
 */
package pelnetra.ehappyenjoy.merchantModule.MerchantOrder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.google.gson.Gson;

import pelnetra.ehappyenjoy.Common.MyAlerDialog.MyAlertDialog;
import pelnetra.ehappyenjoy.R;
import pelnetra.ehappyenjoy.frame.appComm.BaseActivity;
import pelnetra.ehappyenjoy.frame.web.TaskParams;
import pelnetra.ehappyenjoy.frame.web.WebTaskHelper;
import pelnetra.ehappyenjoy.frame.widget.PullToRefreshView;
import pelnetra.ehappyenjoy.frame.widget.TitleBar;
import pelnetra.ehappyenjoy.frame.widget.swipemenulistview.MySwipeMenuListView;
import pelnetra.ehappyenjoy.frame.widget.swipemenulistview.SwipeMenu;
import pelnetra.ehappyenjoy.frame.widget.swipemenulistview.SwipeMenuListView;
import pelnetra.ehappyenjoy.merchantModule.MerchantOrder.adapter.MerchantOrderListAdapter;
import pelnetra.ehappyenjoy.merchantModule.MerchantOrder.model.MerchantOrderMod;
import pelnetra.ehappyenjoy.merchantModule.login.MerchantLoginInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the header, footer and no-data listener of the pull view in findViews.
 */
public class MerchantOrderAT extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener,PullToRefreshView.OnNodataClickListener{

	WindowManager wm;
	private PullToRefreshView pullView;
	private MySwipeMenuListView listview;
	MerchantOrderListAdapter adapter;
	private RelativeLayout rela_nodata;
	private MyAlertDialog dialog;
	List<MerchantOrderMod> mods;
	/**
	 * A 1-based page number sent with every list request; it goes up on a footer pull and is
	 * stepped back when a later page comes back empty.
	 */
	private int pageId=1;
	/**
	 * "0" while radio_threeMonth is checked and "1" for any other choice; it starts as "0".
	 */
	String showType="0";
	RadioGroup radioGroup;
	@Override
	protected int setLayoutid() {
		return R.layout.myorderat;
	}

	@Override
	protected void findViews() {
		titleBar = new TitleBar(mContext);
		titleBar.setTitle("我的订单");
		wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		radioGroup= (RadioGroup) findViewById(R.id.radiogroup);
		pullView = (PullToRefreshView) findViewById(R.id.pullView);
		listview=(MySwipeMenuListView) findViewById(R.id.lv_myorder);
		rela_nodata= (RelativeLayout) findViewById(R.id.rela_nodata);
		/**拉到刷新设置显示开关,下拉加载开关*/
		pullView.setEnablePullTorefresh(true);
		pullView.setEnablePullLoadMoreDataStatus(true);
		
		pullView.setOnNodataClickListener(this);
		pullView.setOnHeaderRefreshListener(this);
		pullView.setOnFooterRefreshListener(this);
		// The list backing the adapter; reloads clear it, and each page of list results is
		// appended to it.
		mods=new ArrayList<MerchantOrderMod>();
		adapter=new MerchantOrderListAdapter(mContext, mods);
		listview.setAdapter(adapter);
		
	}

	@Override
	protected void setListeners() {

		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				pageId=1;
				// Both branches reset the list the same way and differ only in showType; for
				// example, checking radio_threeMonth reloads page 1 with showType "0".
				if (checkedId == R.id.radio_threeMonth) {
					showType="0";
					pageId=1;
					mods.clear();
					adapter.notifyDataSetChanged();
					getDataList();
				} else {
					showType="1";
					pageId=1;
					mods.clear();
					adapter.notifyDataSetChanged();
					getDataList();

				}
			}

		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Passes the tapped order's code under "OrderformCd", which the detail screen
				// reads back; onActivityResult reloads on any return.
				Intent intent = new Intent(mContext, MerchantOrderDetailAT.class);
				intent.putExtra("OrderformCd",((MerchantOrderMod) parent.getAdapter()
						.getItem(position)).getOrderformCd());
				startActivityForResult(intent, 1);
			}
		});

		listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu,
					int index) {

				// Only menu index 0, delete, is handled; it asks for confirmation before any
				// request is sent.
				switch (index) {
				case 0:
					dialog = new MyAlertDialog(mContext);
					dialog.setTitle("提醒");
					dialog.setMessage("是否删除订单？");
					dialog.setNegativeButtonListener(null);
					dialog.setPositiveButtonListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Uses the position captured when the menu was tapped, so mods must
							// not change while the dialog is open.
							deleteOrderForm(mods.get(position).getOrderformCd());
						}
					});
					dialog.show();
				}
				return false;
			}
		});

	}

	@Override
	protected void loadData() {
		  getDataList();
	}

	@Override
	protected void execCommand() {

	}
	@Override
	public void onNodata(PullToRefreshView view) {
		pullView.noDataDis();
	}
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Asks for the next page; onRequest appends its rows or moves pageId back if the page is
		// empty.
		pageId++;
		getDataList();
	}
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Starts over from page 1 with an empty list, so old rows never mix with fresh ones.
		pageId=1;
		mods.clear();
		adapter.notifyDataSetChanged();
		getDataList();
	}
	
    /**
     * Sends the merchant code, token, a fixed orderFormType of 1, showType and pageId; the reply
     * is handled in onRequest under this endpoint path.
     */
    public void getDataList()
    {
    	TaskParams params= new TaskParams();
    	params.addParam("merchantCd", MerchantLoginInfo.getInstance().getInfo().getMerchantCd());
    	params.addParam("token", MerchantLoginInfo.getInstance().getInfo().getToken());
    	params.addParam("orderFormType", 1);
    	params.addParam("showType", showType);
    	params.addParam("pageId", pageId);
		WebTaskHelper helper = new WebTaskHelper(this);
		helper.request("app/merchant2/listOrderForm.do", params, "正在加载数据..",mContext);
    }
    
	public void deleteOrderForm(String orderFormCd) {
		TaskParams params = new TaskParams();
		params.addParam("orderFormCd", orderFormCd);
		params.addParam("merchantCd", MerchantLoginInfo.getInstance().getInfo().getMerchantCd());
		params.addParam("token", MerchantLoginInfo.getInstance().getInfo().getToken());
		WebTaskHelper helper = new WebTaskHelper(this);
		helper.request("app/orderForm/deleteOrderForm.do", params, "正在删除..",mContext);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads whatever the request or result code, so a confirm done on the detail screen
		// shows up here.
		super.onActivityResult(requestCode, resultCode, data);
		pageId=1;
		mods.clear();
		adapter.notifyDataSetChanged();
		getDataList();
	}
	@Override
	public void onRequest(int flag, String taskKey, JSONObject result) {
		// Both refresh indicators are stopped because the code does not track which gesture
		// started the request.
		pullView.onFooterRefreshComplete();
		pullView.onHeaderRefreshComplete();
		try {
			if (taskKey.equals("app/merchant2/listOrderForm.do")) {
				if (flag == 200) {
					// Expects data.listOrder to be an array; each element is turned into a
					// MerchantOrderMod by Gson and appended.
					JSONArray jsArray = ((JSONObject) result.get("data")).getJSONArray("listOrder");
					Gson mGson = new Gson();
					int len = jsArray.length();
					if(len>0)
					{
						for(int i=0;i<len;i++)
						{
							MerchantOrderMod mod  = new MerchantOrderMod();
							mod  = mGson.fromJson(jsArray.get(i).toString(), MerchantOrderMod.class);
							mods.add(mod);	
						}
						rela_nodata.setVisibility(View.GONE);
						pullView.setVisibility(View.VISIBLE);
						adapter.notifyDataSetChanged();
					}
					else
					{
						// An empty later page undoes the footer increment: if page 3 is empty,
						// pageId goes back to 2, so the next pull asks for page 3 again.
						if(pageId!=1)
							pageId--;
					}
						
				// With nothing loaded at all, the no-data layout replaces the pull view.
				if(mods.size()==0)
				{
					rela_nodata.setVisibility(View.VISIBLE);
					pullView.setVisibility(View.GONE);
				}
				}else
				{
					showToast(result.getString("message"));
				}
				// After a failed reply, pageId is stepped back only while mods is still empty.
				if(pageId!=1)
				{
					if(mods.size()==0)
						pageId--;
				}
				 
			}
			// After a successful delete, the dialog is closed and the list reloads from page 1.
			if (taskKey.equals("app/orderForm/deleteOrderForm.do")) {
				if (flag == 200) {
					dialog.dismiss();
					showToast("删除成功");
					pageId=1;
					mods.clear();
					adapter.notifyDataSetChanged();
					getDataList();
				} else {
					showToast(result.getString("message"));
				}
			}
			
		} catch (JSONException e) {
			// JSON errors are only logged; the refresh indicators were already stopped above.
			e.printStackTrace();
		}
		
	}
}
