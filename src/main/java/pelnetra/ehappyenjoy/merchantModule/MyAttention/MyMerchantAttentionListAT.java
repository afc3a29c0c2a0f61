/*
 * Fetches a merchant's list rows page by page from the listMerAttention request and shows them
 * under header counts. execCommand asks for page 1, a pull-down empties the list and restarts at
 * page 1, a pull-up asks for the next page, and a tap on the empty notice asks again for the
 * current page. Each answer arrives in onRequest, which fills the header and appends rows, and
 * pageId is the state those handlers share.
 */
package pelnetra.ehappyenjoy.merchantModule.MyAttention;

import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import pelnetra.ehappyenjoy.R;
import pelnetra.ehappyenjoy.frame.app.AppImageLoader;
import pelnetra.ehappyenjoy.frame.appComm.BaseActivity;
import pelnetra.ehappyenjoy.frame.web.TaskParams;
import pelnetra.ehappyenjoy.frame.web.WebTaskHelper;
import pelnetra.ehappyenjoy.frame.widget.CircularImageView;
import pelnetra.ehappyenjoy.frame.widget.PullToRefreshView;
import pelnetra.ehappyenjoy.frame.widget.TitleBar;
import pelnetra.ehappyenjoy.merchantModule.MyAttention.adapter.MerchantAttentionAdapter;
import pelnetra.ehappyenjoy.merchantModule.MyAttention.model.VIPModel;
import pelnetra.ehappyenjoy.merchantModule.login.MerchantLoginInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyMerchantAttentionListAT extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnNodataClickListener{
	
	TextView tv_name,tv_00,tv_01,tv_02,tv_03;
	PullToRefreshView pullToRefreshView;
	CircularImageView imgPhoto;
	ListView listview;
	List<VIPModel> mods;
	MerchantAttentionAdapter adapter;
	/**
	 * Page last requested, counted from 1. It is raised before a pull-up request and lowered again
	 * when that request fails, never below 1.
	 */
	int pageId=1;
	@Override
	public void onRequest(int flag, String taskKey, JSONObject result) {
		try {
			if(taskKey.equals("app/merchant2/listMerAttention.do")){
				// Both spinners end before the status is read, so a bad answer or a JSON error
				// caught below still leaves the list usable.
				pullToRefreshView.onFooterRefreshComplete();
				pullToRefreshView.onHeaderRefreshComplete();
				if (flag == 200) {
					JSONObject data = result.getJSONObject("data");
					// The header is rewritten on every successful page, pull-ups included, and
					// here the base URL and logo path are joined with a slash.
					ImageLoader.getInstance().displayImage(MerchantLoginInfo.getInstance().getInfo().getHttpUrl()+"/"+MerchantLoginInfo.getInstance().getInfo().getLogoUrl(), imgPhoto, AppImageLoader.options_tx_round);
					tv_name.setText("商家名："+MerchantLoginInfo.getInstance().getInfo().getMerchantName());
					tv_00.setText("有效关注："+data.getString("attention"));
					tv_01.setText(MerchantLoginInfo.getInstance().getInfo().getMerchantCd());
					tv_02.setText(data.getString("totalAttention"));
					tv_03.setText(data.getString("cancelAttention"));
					Gson gson=new Gson();
					JSONArray arrayComment = data.getJSONArray("listAttentions");
					// Rows are appended, never replaced, so page 2 adds below page 1, and only
					// onHeaderRefresh empties the list.
					for (int i = 0; i < arrayComment.length(); i++) {
						mods.add(gson.fromJson(arrayComment.get(i).toString(), VIPModel.class));
						}
					adapter.notifyDataSetChanged();
					// Checks the whole list, not this page, so the notice shows only when no page
					// has returned rows yet.
					if(mods.size()==0)
						pullToRefreshView.noDataDis("暂无数据，点击刷新");
					return;
				} else {
					// A failed page is asked for again by the next pull-up.
					if(pageId>1)
						pageId=pageId-1;
					// If the answer has no message key, getString throws and the catch below skips
					// the toast.
					showToast(result.getString("message"));
				}
			}  
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRequestFail(String taskKey) {
		super.onRequestFail(taskKey);
		// As for a refused page: the spinners end and the next pull-up asks for the same page.
		pullToRefreshView.onFooterRefreshComplete();
		pullToRefreshView.onHeaderRefreshComplete();
		if(pageId>1)
			pageId=pageId-1;
	}

	@Override
	protected int setLayoutid() {
		return R.layout.activity_merchant_attention;
	}

	@Override
	protected void findViews() {
		titleBar = new TitleBar(mContext);
		titleBar.setTitle("我的关注");
		
		pullToRefreshView = (PullToRefreshView)findViewById(R.id.inc_pull_refresh_view);
		listview = (ListView)findViewById(R.id.inc_listview);
		imgPhoto = (CircularImageView)findViewById(R.id.invite_img);
		tv_name = (TextView)findViewById(R.id.tv_name);
		tv_00= (TextView)findViewById(R.id.tv_00);
		tv_01= (TextView)findViewById(R.id.tv_01);
		tv_02= (TextView)findViewById(R.id.tv_02);
		tv_03= (TextView)findViewById(R.id.tv_03);
		pullToRefreshView.setEnablePullTorefresh(true);
		pullToRefreshView.setEnablePullLoadMoreDataStatus(true);
		pullToRefreshView.setOnNodataClickListener(this);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
	
		// The adapter keeps this same list, so adding to mods and calling notifyDataSetChanged is
		// how rows reach the screen. findViews must have run before any request.
		mods=new ArrayList<>();
		adapter = new MerchantAttentionAdapter(mContext,mods);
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
		listMerAttention();
	}
	
	@Override
	public void onNodata(PullToRefreshView view) {
		listMerAttention();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The page is raised before the request; a failed request steps it back.
		pageId=pageId+1;
		listMerAttention();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// The list is emptied and the adapter told at once, so old rows are gone while page 1
		// loads.
		mods.clear();
		adapter.notifyDataSetChanged();
		pageId=1;
		listMerAttention();
	}
	
	public void listMerAttention(){
		TaskParams params = new TaskParams();
		params.addParam("merchantCd",MerchantLoginInfo.getInstance().getInfo().getMerchantCd());
		params.addParam("pageId",Integer.valueOf(pageId));
		params.addParam("token",MerchantLoginInfo.getInstance().getInfo().getToken());
		WebTaskHelper helper = new WebTaskHelper(this);
		helper.request("app/merchant2/listMerAttention.do",params,"正在加载..",mContext);
	}
}
