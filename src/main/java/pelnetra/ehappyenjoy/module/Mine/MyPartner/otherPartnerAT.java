/*
 * Shows a paged list of the partners under one share code, which the previous screen passes in the
 * "sharecode" intent extra. loadData sends the first request. The pull callbacks change pageId and
 * call getListMyAppointment again, and onRequest adds each returned page to mods, which backs the
 * adapter. Header pulls clear the list and go back to page 1, and footer pulls request the next
 * page.
 */
package pelnetra.ehappyenjoy.module.Mine.MyPartner;

import android.widget.ListView;

import com.google.gson.Gson;

import pelnetra.ehappyenjoy.R;
import pelnetra.ehappyenjoy.frame.appComm.BaseActivity;
import pelnetra.ehappyenjoy.frame.web.TaskParams;
import pelnetra.ehappyenjoy.frame.web.WebTaskHelper;
import pelnetra.ehappyenjoy.frame.widget.PullToRefreshView;
import pelnetra.ehappyenjoy.frame.widget.TitleBar;
import pelnetra.ehappyenjoy.module.Mine.MyInvite.InviteAdapter;
import pelnetra.ehappyenjoy.module.Mine.MyInvite.InviteMod;
import pelnetra.ehappyenjoy.module.login.util.LoginUT;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class otherPartnerAT extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener,PullToRefreshView.OnNodataClickListener {

	PullToRefreshView pullToRefreshView;
	ListView listview;
	InviteAdapter adapter;
	List<InviteMod> mods;
	int pageId = 1;
	/**
	 * Share code of the partner being viewed. It is read from the intent in findViews and sent
	 * with every request.
	 */
	String sharecode;

	@Override
	public void onRequest(int flag, String taskKey, JSONObject result) {
		// Both pull indicators are stopped first, so they end even when parsing fails.
		pullToRefreshView.onFooterRefreshComplete();
		pullToRefreshView.onHeaderRefreshComplete();
		try {
			// Only responses for the share-code listing are handled. Other task keys are ignored.
			if (taskKey.equals("app/partner/listPartnerByShareCode.do")) {
				
				if (flag == 200) {
					JSONObject data = result.getJSONObject("data");

					Gson gson = new Gson();
					JSONArray arrayComment = data.getJSONArray("listPartner");
					// Rows are appended to the current list. After a header pull cleared it, page
					// 1 fills it again from empty.
					for (int i = 0; i < arrayComment.length(); i++) {

						mods.add(gson.fromJson(arrayComment.get(i).toString(),
								InviteMod.class));
					}
					adapter.notifyDataSetChanged();
					
					 // The no-data image appears only when the accumulated list is still empty
					 // after this page.
					 if(mods.size()==0){
						 pullToRefreshView.noDataDis(R.drawable.bm_no_hehuoren);
					 }
				} else {
					showToast(result.getString("message"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected int setLayoutid() {
		return R.layout.otherinviteat;
	}

	@Override
	protected void findViews() {
		titleBar = new TitleBar(mContext);
		titleBar.setTitle("邀请列表");
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.inc_pull_refresh_view);
		listview = (ListView) findViewById(R.id.inc_listview);
		mods = new ArrayList<>();
		adapter = new InviteAdapter(mContext, mods);
		listview.setAdapter(adapter);
		// Read here, before any request goes out, because getListMyAppointment sends this value.
		sharecode = getIntent().getStringExtra("sharecode");
		pullToRefreshView.setOnNodataClickListener(this);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
	}

	@Override
	protected void setListeners() {

	}
	
	@Override
	protected void loadData() {
		// The first page loads here, not in execCommand, which is empty on this screen.
		getListMyAppointment();
	}

	@Override
	protected void execCommand() {
		
	}

	public void getListMyAppointment() {
		TaskParams params = new TaskParams();

		params.addParam("shareCode",sharecode);
		params.addParam("pageId", pageId);
		// the login token of the current user is sent as the token for this request
		params.addParam("token", LoginUT.getInstance().getToken());
		WebTaskHelper helper = new WebTaskHelper(this);
		helper.request("app/partner/listPartnerByShareCode.do", params, "正在加载..", mContext);
	}

	@Override
	public void onNodata(PullToRefreshView view) {
		getListMyAppointment();
	}
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The page number goes up before the request, so the first footer pull asks for page 2.
		pageId++;
		getListMyAppointment();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Clearing and notifying first keeps stale rows from sitting above the fresh page 1.
		mods.clear();
		adapter.notifyDataSetChanged();
		pageId = 1;
		getListMyAppointment();

	}

}
