/*
 * Paged history of the logged-in user's score changes with pull-to-refresh, plus buttons that open
 * TiXianScoreAT and ChongZhiScoreAT. pageId is the shared state: a header refresh resets it to 1,
 * a footer refresh increments it, and getDataList sends it with shareCode and token to
 * listMyScore.do. onRequest parses the reply into ScoreMod items and updates the score text. It
 * replaces the adapter for page 1 and appends for later pages. Returning from either child screen
 * reloads page 1, and each resume refreshes the score text.
 */
package pelnetra.ehappyenjoy.module.Mine.myScore;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import pelnetra.ehappyenjoy.Common.UpdateMyScoreUT;
import pelnetra.ehappyenjoy.R;
import pelnetra.ehappyenjoy.frame.app.AppImageLoader;
import pelnetra.ehappyenjoy.frame.appComm.BaseActivity;
import pelnetra.ehappyenjoy.frame.web.TaskParams;
import pelnetra.ehappyenjoy.frame.web.WebTaskHelper;
import pelnetra.ehappyenjoy.frame.widget.CircularImageView;
import pelnetra.ehappyenjoy.frame.widget.PullToRefreshView;
import pelnetra.ehappyenjoy.frame.widget.TitleBar;
import pelnetra.ehappyenjoy.module.login.util.LoginUT;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyScoreListAT extends BaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnNodataClickListener {
	List<ScoreMod> mods;
	ScoreAdapter adapter;
	WindowManager wm;
	private PullToRefreshView pullView;
	/**
	 * Page number sent with each list request; it starts at 1, and onRequest treats 1 as a fresh
	 * list rather than an append.
	 */
	private int pageId = 1;
	private ListView listview;
	private RelativeLayout rela_nodata;
	TextView tv_nodata;
	private CircularImageView header_pic;
	TextView tv_nickname;
	TextView tv_score;
	private Button btn_chongzhi;
	private Button btn_tixian;
	@Override
	public void onRequest(int flag, String taskKey, JSONObject result) {
		// Both refresh indicators are stopped first, whatever the task key or outcome, so a failed
		// load does not leave a spinner running.
		pullView.onFooterRefreshComplete();
		pullView.onHeaderRefreshComplete();
		if (taskKey.equals("app/score/listMyScore.do")) {
			if (flag == 200) {
				JSONObject obj;
				JSONArray jsArray;
				try {

					List<ScoreMod> mods = new ArrayList<ScoreMod>();

					obj = (JSONObject) result.get("data");
					jsArray = obj.getJSONArray("listScore");
					try {

						// thisScore is read in its own try, so a missing value only skips the
						// score text and does not abandon parsing the list.
						if (obj.getString("thisScore") != null) {
							tv_score.setText("当前积分："
									+ obj.getString("thisScore"));
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}

					Gson mGson = new Gson();
					ScoreMod mod;
					int len = jsArray.length();

					// An empty page changes nothing: the current adapter and visibility stay, and
					// pageId keeps its incremented value, so the next footer pull asks for the
					// page after it.
					if (len > 0) {

						for (int i = 0; i < len; i++) {
							mod = new ScoreMod();

							mod = mGson.fromJson(jsArray.get(i).toString(),
									ScoreMod.class);
							mods.add(mod);
						}
						rela_nodata.setVisibility(View.GONE);
						pullView.setVisibility(View.VISIBLE);
						// Page 1 gets a new adapter so a header refresh replaces the old rows;
						// pulling up twice, for example, sends pageId 2 and then 3, and each page
						// is appended to the end.
						if (pageId != 1) {
							adapter.addItemsToEnd(mods);
						} else {
							adapter = new ScoreAdapter(mContext, mods);
							listview.setAdapter(adapter);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A parse failure or a non-200 reply swaps in the no-data layout only on page
					// 1; on later pages the rows already shown stay visible.
					if (pageId == 1) {
						rela_nodata.setVisibility(View.VISIBLE);
						pullView.setVisibility(View.GONE);
					}

				}
			} else {
				if (pageId == 1) {
					rela_nodata.setVisibility(View.VISIBLE);
					pullView.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	protected int setLayoutid() {
		return R.layout.myscorelist;
	}

	@Override
	protected void findViews() {
		titleBar = new TitleBar(mContext);
		titleBar.setTitle("我的积分");
		wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		header_pic = (CircularImageView) findViewById(R.id.header_pic);
		pullView = (PullToRefreshView) findViewById(R.id.pullView);
		listview = (ListView) findViewById(R.id.lv_myorder);
		rela_nodata = (RelativeLayout) findViewById(R.id.rela_nodata);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		tv_score = (TextView) findViewById(R.id.tv_score);
		
	    btn_tixian = (Button) findViewById(R.id.btn_tixian);
	    btn_chongzhi  = (Button) findViewById(R.id.btn_chongzhi);
		tv_nodata.setText("没有可管理的积分");
		
		pullView.setEnablePullTorefresh(true);
		pullView.setEnablePullLoadMoreDataStatus(true);
		pullView.setOnNodataClickListener(this);
		pullView.setOnHeaderRefreshListener(this);
		pullView.setOnFooterRefreshListener(this);

	}

	@Override
	protected void setListeners() {

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});
		
		btn_tixian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mContext,TiXianScoreAT.class);
				// Request codes 1 and 2 are not checked; onActivityResult reloads for either.
				MyScoreListAT.this.startActivityForResult(intent, 1);
			}
		});
		btn_chongzhi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mContext,ChongZhiScoreAT.class);
				// "1" makes ChongZhiScoreAT read the score from LoginUT rather than from merchant
				// info.
				intent.putExtra("type", "1");
				MyScoreListAT.this.startActivityForResult(intent, 2);
			}
		});
	}

	@Override
	protected void loadData() {

		// The list request goes out before the cached LoginUT score is shown; if the reply carries
		// thisScore, that value replaces the text.
		getDataList();

		String headerUrl = LoginUT.getInstance().getHttpUrl()
				+ LoginUT.getInstance().getLogoUrl();
		ImageLoader.getInstance().displayImage(headerUrl, header_pic,
				AppImageLoader.options_tx_round);

		tv_nickname.setText("昵称：" + LoginUT.getInstance().getNickName());
		tv_score.setText("当前积分：" + LoginUT.getInstance().getThisScore());
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the tv_score view, with the same "当前积分：" prefix, each time the screen returns
		// to the foreground.
		new UpdateMyScoreUT(mContext).updateMyScore(R.id.tv_score  , "当前积分：");
	}
	@Override
	protected void execCommand() {

	}

	@Override
	public void onNodata(PullToRefreshView view) {

	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Loads the next page; its rows are appended by onRequest.
		pageId++;
		getDataList();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Resetting to 1 makes onRequest build a new adapter, discarding earlier pages.
		pageId = 1;
		getDataList();
	}

	

	/**
	 * Builds the request from LoginUT's shareCode and token plus the current pageId, so callers
	 * must set pageId first; the reply comes back through onRequest under the same task key.
	 */
	public void getDataList() {
		LoginUT loginUT = LoginUT.getInstance();
		TaskParams params = new TaskParams();
		params.addParam("shareCode", loginUT.getShareCode());
		params.addParam("token", loginUT.getToken());
		params.addParam("pageId", pageId);

		WebTaskHelper helper = new WebTaskHelper(this);
		helper.request("app/score/listMyScore.do", params, "正在加载数据..", mContext);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads page 1 whatever the requestCode or resultCode, so a cancelled child screen also
		// triggers a reload.
		pageId = 1;
		getDataList();
		super.onActivityResult(requestCode, resultCode, data);
		
	}

}
