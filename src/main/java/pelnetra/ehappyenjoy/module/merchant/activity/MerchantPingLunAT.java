/*
 * Lists a merchant's comments one page at a time, with pageId holding the last page requested. A
 * pull-down clears the list and restarts at page 1. A pull-up moves to the next page and appends
 * its rows. onRequest appends each reply's comments, parsed with Gson, and moves pageId back when
 * the first page is empty or a request fails. The merchant code and name come from intent extras;
 * the name is handed to the adapter.
 */
package pelnetra.ehappyenjoy.module.merchant.activity;

import android.widget.ListView;

import com.google.gson.Gson;

import pelnetra.ehappyenjoy.R;
import pelnetra.ehappyenjoy.frame.appComm.BaseActivity;
import pelnetra.ehappyenjoy.frame.web.TaskParams;
import pelnetra.ehappyenjoy.frame.web.WebTaskHelper;
import pelnetra.ehappyenjoy.frame.widget.PullToRefreshView;
import pelnetra.ehappyenjoy.frame.widget.TitleBar;
import pelnetra.ehappyenjoy.module.merchant.adapter.MerchantPingLunAdapter;
import pelnetra.ehappyenjoy.module.merchant.model.ListCommentMod;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 商家评论页
 */
public class MerchantPingLunAT extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnNodataClickListener{

	PullToRefreshView pullToRefreshView;
	ListView listview;
	MerchantPingLunAdapter adapter;
	List<ListCommentMod> mods;
	String merchantCd;
	String merchantName;
	/**
	 * This is sent with every request and starts at page 1.
	 */
	int pageId = 1;
	
	@Override
	public void onRequest(int flag, String taskKey, JSONObject result) {
		// Any parse error is swallowed by the empty catch, leaving the list and pageId as they
		// were.
		try {
			if (taskKey.equals("app/merchant/listComments.do")) {
				if (flag == 200) {
					JSONObject data = result.getJSONObject("data");
					Gson gson = new Gson();
					JSONArray arrayComment = data.getJSONArray("listComment");
					for (int i = 0; i < arrayComment.length(); i++) {
						// Each element is turned back into a JSON string so Gson can map its
						// fields by name onto ListCommentMod.
						mods.add(gson.fromJson(
							arrayComment.get(i).toString(), ListCommentMod.class));
	    			}
					adapter.notifyDataSetChanged();
					pullToRefreshView.onFooterRefreshComplete();
					pullToRefreshView.onHeaderRefreshComplete();
					// mods is only empty when the first page comes back empty, so pageId goes back
					// to 1, whichever request it was; a later empty page leaves pageId as it was.
					if (mods.size()==0) {
						// The next request, a tap on the no-data view or a pull-up, asks for page 1
						// again.
						pageId = 1;
						pullToRefreshView.noDataDis("暂无评论信息");
					}
				}else {
					pullToRefreshView.onFooterRefreshComplete();
					pullToRefreshView.onHeaderRefreshComplete();
					// A failed pull-up undoes its increment, so the next pull-up asks for the same
					// page again; page 1 stays 1.
					if (pageId > 1) {
						pageId--;
					}
					showToast(result.getString("message"));
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected int setLayoutid() {
		return R.layout.inc_listview;
	}

	@Override
	protected void findViews() {
		merchantCd = getIntent().getExtras().getString("merchantCd");
		merchantName = getIntent().getExtras().getString("merchantName");
		titleBar = new TitleBar(mContext);
		titleBar.setTitle("照片和点评");
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.inc_pull_refresh_view);
		listview = (ListView) findViewById(R.id.inc_listview);
		pullToRefreshView.setEnablePullTorefresh(true);
		pullToRefreshView.setEnablePullLoadMoreDataStatus(true);
		pullToRefreshView.setOnNodataClickListener(this);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
		mods = new ArrayList<ListCommentMod>();
		adapter = new MerchantPingLunAdapter(mContext, mods,merchantName);
		listview.setAdapter(adapter);
	}

	@Override
	protected void setListeners() {
		
	}

	@Override
	protected void loadData() {
		
	}
	
	@Override
	protected void execCommand() {
		getMerchantDetailData();
	}
	
	@Override
	public void onNodata(PullToRefreshView view) {
		// The current pageId is resent without clearing; after an empty first page it has already
		// been set back to 1.
		getMerchantDetailData();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The page number is raised before the request is sent. Example: pages 1 and 2 are shown,
		// so pageId is 2; a pull-up asks for page 3, and if that fails onRequest sets pageId back
		// to 2.
		pageId++;
		getMerchantDetailData();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// The list is cleared before pageId is reset, so page 1's rows are not appended after the
		// old ones.
		mods.clear();
		adapter.notifyDataSetChanged();
		pageId=1;
		getMerchantDetailData();
	}
	
	public void getMerchantDetailData(){
		TaskParams params =new TaskParams();
		params.addParam("merchantCd", merchantCd);
		params.addParam("pageId", pageId);
		WebTaskHelper helper=new WebTaskHelper(this);
		helper.request("app/merchant/listComments.do", params,"正在加载..", mContext);
	}
	
	
	@Override
	public void finish() {
		super.finish();
		// The slide transition is applied on every close of this screen, including the back key,
		// since Activity's default back handling calls finish.
		overridePendingTransition(R.anim.trans_right_in_a, R.anim.trans_right_out_a);
	}
	
}
