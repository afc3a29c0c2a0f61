/*
 * Shows the activities of one merchant, read from the "merchantCd" extra, in a list. execCommand
 * sends a single request with that code and the login token. onRequest parses the response's
 * "data.listActive" array into the list that the adapter holds, then refreshes it. Pull-to-refresh
 * and load-more are both switched off, so the list is filled only by that request.
 */
package pelnetra.ehappyenjoy.module.merchant;

import android.widget.ListView;

import com.google.gson.Gson;

import pelnetra.ehappyenjoy.R;
import pelnetra.ehappyenjoy.frame.appComm.BaseActivity;
import pelnetra.ehappyenjoy.frame.web.TaskParams;
import pelnetra.ehappyenjoy.frame.web.WebTaskHelper;
import pelnetra.ehappyenjoy.frame.widget.PullToRefreshView;
import pelnetra.ehappyenjoy.frame.widget.TitleBar;
import pelnetra.ehappyenjoy.module.HomePage.Model.ActivityModel;
import pelnetra.ehappyenjoy.module.login.util.LoginUT;
import pelnetra.ehappyenjoy.module.merchant.adapter.MerchantDetailHuoDongAdapter;
import pelnetra.ehappyenjoy.module.merchant.model.ListActiveMod;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoreATByMIdAT extends BaseActivity {

	private PullToRefreshView pullView;
	private ListView lv_activity;
	private List<ActivityModel> mods;
	private Boolean isLoadMore = false;
	private int pagenum = 1;
	MerchantDetailHuoDongAdapter adapterHD;
	
	/**
	 * The adapter is built around this exact list object, so onRequest clears and refills it in
	 * place; assigning a new list would leave the adapter showing the old one.
	 */
	List<ListActiveMod> listActiveMods=new ArrayList<ListActiveMod>();
	String merchantCd;
	@Override
	protected int setLayoutid() {
		return R.layout.activity_listview;
	}

	@Override
	protected void findViews() {
		// The starting intent must carry extras; getExtras() returns null otherwise, and this line
		// would throw.
		merchantCd=getIntent().getExtras().getString("merchantCd");
		titleBar = new TitleBar(mContext);
		titleBar.setTitle("更多活动");
		pullView = (PullToRefreshView) findViewById(R.id.pullView);
		lv_activity = (ListView) findViewById(R.id.lv_activity);
		adapterHD=new MerchantDetailHuoDongAdapter(mContext, listActiveMods);
		lv_activity.setAdapter(adapterHD);
		// With both pull gestures disabled, nothing on this screen reloads the list after the
		// first request.
		pullView.setEnablePullTorefresh(false);
		pullView.setEnablePullLoadMoreDataStatus(false);
	}

	@Override
	protected void setListeners() {
		 
	}

	@Override
	protected void loadData() {
		
	}

	@Override
	protected void execCommand() {
		listActivityByMerchantCd();
	}

	@Override
	public void onRequest(int flag, String taskKey, JSONObject result) {
		
		try {
			// Responses are routed by the same path string passed to helper.request below, so the
			// two must stay identical.
			if (taskKey.equals("app/merchant/listActivityByMerchantCd.do")) {
				if (flag==200) {
					JSONObject data=result.getJSONObject("data");
					Gson gson=new Gson();
					// Clearing first means a repeated response replaces the entries instead of
					// appending duplicates.
					listActiveMods.clear();
					JSONArray arrayActive=data.getJSONArray("listActive");
					for (int i = 0; i < arrayActive.length(); i++) {
						// Each array element is turned back into JSON text so Gson can map it onto
						// ListActiveMod.
						listActiveMods.add(gson.fromJson(arrayActive.get(i).toString(), ListActiveMod.class));
					}
					adapterHD.notifyDataSetChanged();
				}else {
					// Any status other than 200 shows the server's "message" and leaves the list
					// unchanged.
					showToast(result.getString("message"));
				}			
			}
		} catch (Exception e) {
			// A missing key or bad element only prints the error; entries added before the failure
			// stay in the list, but the adapter is not told about them.
			e.printStackTrace();
		}
	}

	
	/**
	 * 根据条件获取活动列表程序
	 */
	public void listActivityByMerchantCd() {
		TaskParams params = new TaskParams();
		params.addParam("merchantCd", merchantCd); 
		// The token comes from the login singleton and is sent alongside the merchant code.
		params.addParam("token", LoginUT.getInstance().getToken()); 
		WebTaskHelper helper = new WebTaskHelper(this);	 
		// Passing this activity to the helper makes its result arrive in onRequest, keyed by this
		// path, with a loading text shown meanwhile.
		helper.request("app/merchant/listActivityByMerchantCd.do", params, "正在加载..", mContext);
	}
}
