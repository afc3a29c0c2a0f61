/*
 * Shows a grid of pictures for either a merchant or an activity, picked by the "type" extra read
 * in findViews. execCommand sends the matching request, and each refresh callback clears the
 * shared mods list before sending it again. onRequest parses the server's JSON rows into mods,
 * which the adapter displays. Tapping a cell opens the big-photo screen with the whole list and
 * the tapped position. Load-more is switched off, so each reply stands for the full set of
 * pictures rather than one page.
 */
package pelnetra.ehappyenjoy.module.merchant.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import pelnetra.ehappyenjoy.R;
import pelnetra.ehappyenjoy.frame.appComm.BaseActivity;
import pelnetra.ehappyenjoy.frame.web.TaskParams;
import pelnetra.ehappyenjoy.frame.web.WebTaskHelper;
import pelnetra.ehappyenjoy.frame.widget.PullToRefreshView;
import pelnetra.ehappyenjoy.frame.widget.TagsGridView;
import pelnetra.ehappyenjoy.frame.widget.TitleBar;
import pelnetra.ehappyenjoy.frame.widget.photo.PhotoALbumBigAT;
import pelnetra.ehappyenjoy.module.merchant.adapter.MoreImagesAdapter;
import pelnetra.ehappyenjoy.module.merchant.model.MerchantPhotoListMod;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 商家图片或活动图片列表
 */
public class MerchantPhotoListAT extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnNodataClickListener{

	PullToRefreshView pullToRefreshView;
	private MoreImagesAdapter adapter;
	private List<MerchantPhotoListMod> mods;
	private TagsGridView tagsGridView;
	/**
	 * 1 selects merchant pictures and 2 selects activity pictures. Any other value leaves the
	 * title unset and sends no request.
	 */
	private int type = 0;
	
	@Override
	public void onRequest(int flag, String taskKey, JSONObject result) {
		try {
			// Each try block checks its own task key, so only one acts on a reply. A JSON error or
			// missing key is swallowed by the empty catch, and any refresh indicator stays as it
			// was.
			if (taskKey.equals("app/merchant/listMerchantPic.do")) {
				if (flag == 200) {
					// Rows are appended to mods. The refresh callbacks clear it first, so after a
					// refresh it holds only this reply's pictures.
					JSONArray jsonArray = result.getJSONObject("data").getJSONArray("listMerchantPhoto");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object = jsonArray.getJSONObject(i);
						MerchantPhotoListMod mod = new MerchantPhotoListMod();
						mod.setHttpurl(object.getString("httpUrl"));
						mod.setSmallurl(object.getString("picSmallUrl"));
						mod.setPicurl(object.getString("picUrl"));
						mods.add(mod);
					}
					adapter.notifyDataSetChanged();
					// Both indicators are completed because either a pull-down or a pull-up may
					// have started the request.
					pullToRefreshView.onFooterRefreshComplete();
					pullToRefreshView.onHeaderRefreshComplete();
					if (mods.size()==0) {
						pullToRefreshView.noDataDis("暂无图片信息");
					}
				}
				else {
					pullToRefreshView.onFooterRefreshComplete();
					pullToRefreshView.onHeaderRefreshComplete();
					showToast(result.getString("message"));
					pullToRefreshView.noDataDis("暂无图片信息");
				}
			}
		} catch (Exception e) {
		}
		
		try {
			if (taskKey.equals("app/merchant/listActivityPic.do")) {
				if (flag == 200) {
					// Activity replies use the key listActivityPhoto, but each row has the same
					// field names as a merchant row.
					JSONArray jsonArray = result.getJSONObject("data").getJSONArray("listActivityPhoto");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object = jsonArray.getJSONObject(i);
						MerchantPhotoListMod mod = new MerchantPhotoListMod();
						mod.setHttpurl(object.getString("httpUrl"));
						mod.setSmallurl(object.getString("picSmallUrl"));
						mod.setPicurl(object.getString("picUrl"));
						mods.add(mod);
					}
					adapter.notifyDataSetChanged();
					pullToRefreshView.onFooterRefreshComplete();
					pullToRefreshView.onHeaderRefreshComplete();
					if (mods.size()==0) {
						pullToRefreshView.noDataDis("暂无图片信息");
					}
				}
				else {
					// On failure this branch shows only the server message, not the no-data view
					// used by the merchant branch.
					pullToRefreshView.onFooterRefreshComplete();
					pullToRefreshView.onHeaderRefreshComplete();
					showToast(result.getString("message"));
				}
			}
		} catch (Exception e) {
		}
		
	}

	@Override
	protected int setLayoutid() {
		return R.layout.moreimages_at;
	}

	@Override
	protected void findViews() {
		titleBar = new TitleBar(mContext);
		// The launching intent must carry extras. Bundle.getInt gives 0 when "type" is absent, and
		// then nothing is loaded.
		type = getIntent().getExtras().getInt("type");
		switch (type) {
		case 1:
			titleBar.setTitle("商家图片");
			break;
		case 2:
			titleBar.setTitle("活动图片");
			break;
		}
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.inc_pull_refresh_view);
		pullToRefreshView.setEnablePullTorefresh(true);
		pullToRefreshView.setEnablePullLoadMoreDataStatus(false);
		pullToRefreshView.setOnNodataClickListener(this);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
		tagsGridView = (TagsGridView) findViewById(R.id.moreimages_tgview);
		// The adapter holds this same list, so adding rows and calling notifyDataSetChanged
		// updates the grid. The field must not be pointed at a new list.
		mods = new ArrayList<MerchantPhotoListMod>();
		adapter = new MoreImagesAdapter(mContext, mods);
		tagsGridView.setAdapter(adapter);
	}

	@Override
	protected void setListeners() {
		tagsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, PhotoALbumBigAT.class);
                intent.putExtra("imgNum", position);
                // The cast relies on mods being the ArrayList made in findViews. The position
                // indexes into that list on the next screen.
                intent.putExtra("imgList", (Serializable)mods);
                startActivity(intent);
 			}
        });
	}

	@Override
	protected void loadData() {
		
	}
	
	@Override
	protected void execCommand() {
		switch (type) {
		case 1: getMerchantPhotos(); break;
		case 2: getActivityPhotos(); break;
		}
	}
	
	public void getMerchantPhotos(){
		TaskParams params =new TaskParams();
		// The code is taken with get(), so whatever object type the extras hold is passed on
		// unchanged.
		params.addParam("merchantCd", getIntent().getExtras().get("merchantCd"));
		WebTaskHelper helper=new WebTaskHelper(this);
		helper.request("app/merchant/listMerchantPic.do", params,"正在加载..", mContext);
	}
	
	public void getActivityPhotos(){
		TaskParams params =new TaskParams();
		params.addParam("activityCd", getIntent().getExtras().get("activityCd"));
		WebTaskHelper helper=new WebTaskHelper(this);
		helper.request("app/merchant/listActivityPic.do", params,"正在加载..", mContext);
	}

	
	@Override
	public void onNodata(PullToRefreshView view) {
		// Clearing first empties the grid at once; the new reply then refills it.
		mods.clear();
		adapter.notifyDataSetChanged();
		switch (type) {
		case 1: getMerchantPhotos(); break;
		case 2: getActivityPhotos(); break;
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		mods.clear();
		adapter.notifyDataSetChanged();
		switch (type) {
		case 1: getMerchantPhotos(); break;
		case 2: getActivityPhotos(); break;
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mods.clear();
		adapter.notifyDataSetChanged();
		switch (type) {
		case 1: getMerchantPhotos(); break;
		case 2: getActivityPhotos(); break;
		}
	}
}
