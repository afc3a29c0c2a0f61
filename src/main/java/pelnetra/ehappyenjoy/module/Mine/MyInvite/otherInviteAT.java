/*
 * Shows a paged list of invited members for a share code taken from the launching intent. loadData
 * sends the first request. A header pull clears the list and restarts at page 1, a footer pull
 * increments pageId and asks for the next page, and the no-data tap re-requests the current page.
 * onRequest appends each returned member to the list the adapter shows, so pages build up in
 * order.
 */
package pelnetra.ehappyenjoy.module.Mine.MyInvite;

import android.widget.ListView;

import com.google.gson.Gson;

import pelnetra.ehappyenjoy.R;
import pelnetra.ehappyenjoy.frame.appComm.BaseActivity;
import pelnetra.ehappyenjoy.frame.web.TaskParams;
import pelnetra.ehappyenjoy.frame.web.WebTaskHelper;
import pelnetra.ehappyenjoy.frame.widget.PullToRefreshView;
import pelnetra.ehappyenjoy.frame.widget.TitleBar;
import pelnetra.ehappyenjoy.module.login.util.LoginUT;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class otherInviteAT extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener,PullToRefreshView.OnNodataClickListener {

	PullToRefreshView pullToRefreshView;
	ListView listview;
	/**
	 * The same list object is handed to the adapter in findViews. onRequest and onHeaderRefresh
	 * therefore change it in place and notify the adapter rather than replacing it.
	 */
	List<InviteMod> mods;
	InviteAdapter adapter;

	@Override
	public void onRequest(int flag, String taskKey, JSONObject result)
	{
		try
		{
		// Replies for any other task key fall through untouched.
		if (taskKey.equals("app/member/listInviteByShareCode.do"))
		{
			if (flag == 200)
			{
				JSONObject data = result.getJSONObject("data");

				Gson gson = new Gson();
				
				JSONArray arrayComment = data.getJSONArray("listMember");
				for (int i = 0; i < arrayComment.length(); i++)
				{
					// Each array element is turned back into JSON text and parsed as an InviteMod,
					// then appended. Two pages of n rows leave 2n rows.
					mods.add(gson.fromJson(arrayComment.get(i).toString(), InviteMod.class));
				}
				adapter.notifyDataSetChanged();
				pullToRefreshView.onFooterRefreshComplete();
				pullToRefreshView.onHeaderRefreshComplete();
				// This is checked after appending, so the empty view appears only when nothing at
				// all has been loaded.
				if (mods.size() == 0)
				{
					pullToRefreshView.noDataDis();
				}
			} else
			{
				showToast(result.getString("message"));
			}
		}
		
		}catch(Exception e){}

	}

	@Override
	protected int setLayoutid()
	{
		return R.layout.otherinviteat;
	}

	@Override
	protected void findViews()
	{
		titleBar = new TitleBar(mContext);
		titleBar.setTitle("邀请列表");

		pullToRefreshView = (PullToRefreshView) findViewById(R.id.inc_pull_refresh_view);
		listview = (ListView) findViewById(R.id.inc_listview);

		mods = new ArrayList<InviteMod>();
		adapter = new InviteAdapter(mContext, mods);
		listview.setAdapter(adapter);

		// This is sent as shareCode in every request. getStringExtra yields null when the extra is
		// absent.
		sharecode=getIntent().getStringExtra("sharecode");
		
		pullToRefreshView.setOnNodataClickListener(this);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);

	}

	String sharecode;
	@Override
	protected void setListeners()
	{

	}

	@Override
	protected void loadData()
	{
		getListMyAppointment();
	}

	@Override
	protected void execCommand()
	{

	}
	
	
	/**
	 * The 1-based page number sent with each request. A header refresh resets it to 1 and a footer
	 * refresh increments it.
	 */
	int pageId = 1;

	public void getListMyAppointment()
	{
		
		TaskParams params = new TaskParams();
		params.addParam("shareCode", sharecode);
		params.addParam("pageId", pageId);
		// the login token is sent as the token here
		params.addParam("token", LoginUT.getInstance().getToken());

		WebTaskHelper helper = new WebTaskHelper(this);
		helper.request("app/member/listInviteByShareCode.do", params, "正在加载..", mContext);

	}

	@Override
	public void onNodata(PullToRefreshView view)
	{
		getListMyAppointment();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view)
	{
		pageId++;
		getListMyAppointment();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view)
	{
		// The list is cleared before the request so page 1 is appended to an empty list rather
		// than after stale rows.
		mods.clear();
		adapter.notifyDataSetChanged();
		pageId = 1;
		getListMyAppointment();
	}

}
