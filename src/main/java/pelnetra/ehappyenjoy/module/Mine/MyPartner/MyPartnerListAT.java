/*
 * Shows the signed-in user's partner screen: a profile header with invite counts, a paged list of
 * partners loaded from the partner-list endpoint, and an invite button that fetches share text
 * before opening a share panel. Pull-to-refresh callbacks change pageId and call
 * getListMyAppointment, and onRequest appends each returned page to mods. The list, adapter and
 * views are built in findViews, so onRequest depends on findViews having already run. Tapping a
 * partner who has direct invitees opens otherPartnerAT with that partner's share code. A contact
 * picked from the contacts screen comes back through onActivityResult and opens an SMS holding the
 * invite link.
 */
package pelnetra.ehappyenjoy.module.Mine.MyPartner;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import pelnetra.ehappyenjoy.R;
import pelnetra.ehappyenjoy.frame.app.AppImageLoader;
import pelnetra.ehappyenjoy.frame.app.WebFunctionName;
import pelnetra.ehappyenjoy.frame.appComm.BaseActivity;
import pelnetra.ehappyenjoy.frame.appComm.ToastHelper;
import pelnetra.ehappyenjoy.frame.web.TaskParams;
import pelnetra.ehappyenjoy.frame.web.WebTaskHelper;
import pelnetra.ehappyenjoy.frame.web.WebTaskListener;
import pelnetra.ehappyenjoy.frame.widget.CircularImageView;
import pelnetra.ehappyenjoy.frame.widget.PullToRefreshView;
import pelnetra.ehappyenjoy.frame.widget.TitleBar;
import pelnetra.ehappyenjoy.module.Mine.MyInvite.InviteAdapter;
import pelnetra.ehappyenjoy.module.Mine.MyInvite.InviteMod;
import pelnetra.ehappyenjoy.module.UMengShare.UmengShare;
import pelnetra.ehappyenjoy.module.contacts.ContactsListAT;
import pelnetra.ehappyenjoy.module.login.activity.Login2AT;
import pelnetra.ehappyenjoy.module.login.util.LoginUT;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyPartnerListAT extends BaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener,PullToRefreshView.OnNodataClickListener {

	PullToRefreshView pullToRefreshView;
	ListView listview;
	InviteAdapter adapter;
	List<InviteMod> mods;
	/**
	 * Page number sent with each request. It starts at 1, rises by one on each footer pull (after
	 * two pulls it is 3) and goes back to 1 on a header pull.
	 */
	int pageId = 1;
	CircularImageView imgPhoto;
	TextView tvName;
	TextView invite_jifen;
	TextView tvYqm;
	TextView tvZjYq;
	TextView tvJjYq;
	Button btn_yaoqing;
	/**
	 * Bottom panel, shown or hidden by the isPartner flag in each successful response.
	 */
	private RelativeLayout bottom_lay;

	/**
	 * Handles responses only for the partner-list task key and ignores all others.
	 */
	@Override
	public void onRequest(int flag, String taskKey, JSONObject result) {
		// Both pull indicators are stopped before parsing, so they also stop when the request
		// fails or the JSON throws.
		pullToRefreshView.onFooterRefreshComplete();
		pullToRefreshView.onHeaderRefreshComplete();
		try {
			if (taskKey.equals("app/partner/listMyPartner.do")) {
				if (flag == 200) {
					JSONObject data = result.getJSONObject("data");
					  // The avatar URL is the server's httpUrl and logoUrl joined by a slash.
					  ImageLoader.getInstance().displayImage(data.getString("httpUrl")+"/"+data.getString("logoUrl"), imgPhoto, AppImageLoader.options_tx_round);
					  tvName.setText("昵称："+data.getString("nickName"));
					  tvYqm.setText(data.getString("shareCode"));
					  tvZjYq.setText(data.getString("directChildrenCnt"));
					  tvJjYq.setText(data.getString("secondhandChildrenCnt"));
					  invite_jifen.setText("当前邀请："+data.getString("sumCnt"));
					Gson gson = new Gson();
					JSONArray arrayComment = data.getJSONArray("listPartner");
					// Each page is appended, not swapped in; a header pull clears mods first, so
					// page 1 replaces the list while later pages add to it.
					for (int i = 0; i < arrayComment.length(); i++) {

						mods.add(gson.fromJson(arrayComment.get(i).toString(),
								InviteMod.class));
					}
					adapter.notifyDataSetChanged();
					 // The empty-state image appears only when the whole accumulated list is
					 // empty, not when a later page returns nothing.
					 if(mods.size()==0){
						 pullToRefreshView.noDataDis(R.drawable.bm_no_hehuoren);
					 }
					 
					 // The JSON getBoolean throws if isPartner is missing, and the catch then
					 // skips it. The header fields set above keep their new values.
					 if(data.getBoolean("isPartner")){
						 bottom_lay.setVisibility(View.VISIBLE);
					 }else{
						 bottom_lay.setVisibility(View.GONE);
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
		return R.layout.activity_myinvite;
	}

	@Override
	protected void findViews() {
		titleBar = new TitleBar(mContext);
		titleBar.setTitle("我的合伙人");
		bottom_lay = (RelativeLayout)findViewById(R.id.bottom_lay);
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.inc_pull_refresh_view);
		listview = (ListView) findViewById(R.id.inc_listview);
		imgPhoto = (CircularImageView) findViewById(R.id.invite_img);
		tvName = (TextView) findViewById(R.id.invite_name);
		invite_jifen = (TextView) findViewById(R.id.invite_jifen);
		tvYqm = (TextView) findViewById(R.id.invite_yqm);
		tvZjYq = (TextView) findViewById(R.id.invite_zjyq);
		tvJjYq = (TextView) findViewById(R.id.invite_jjyq);
		btn_yaoqing = (Button) findViewById(R.id.btn_yaoqing);
		// Both header refresh and footer load-more are turned on, and this activity handles the
		// empty-state, header and footer callbacks.
		pullToRefreshView.setEnablePullTorefresh(true);
		pullToRefreshView.setEnablePullLoadMoreDataStatus(true);
		pullToRefreshView.setOnNodataClickListener(this);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
		// mods is the adapter's backing list, and onRequest and onHeaderRefresh change it in
		// place.
		mods = new ArrayList<>();
		adapter = new InviteAdapter(mContext, mods);
		listview.setAdapter(adapter);
	}

	@Override
	protected void setListeners() {
		btn_yaoqing.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The share-template request is sent before the login-name check runs.
				getShareContent();

				if (!TextUtils.isEmpty(LoginUT.getInstance().getLoginName())) {

				} else {
					startActivity(new Intent(mContext, Login2AT.class));
				}
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				final InviteMod mod = (InviteMod) parent.getAdapter().getItem(
						position);
				// Drill-down is allowed only when the tapped partner's direct-invite count is not
				// the string "0". The share code goes in the "sharecode" extra, which
				// otherPartnerAT reads.
				if(!mod.getDirectChildrenCnt().equals("0")){
					Intent intent = new Intent(mContext,otherPartnerAT.class);
					intent.putExtra("sharecode", mod.getShareCode());
					startActivity(intent);
				}
			}
		});
	}
	
	@Override
	protected void loadData() {
	}

	@Override
	protected void execCommand() {
		// Sends the first page request for this screen.
		getListMyAppointment();
	}

	@Override
	public void onNodata(PullToRefreshView view) {
		getListMyAppointment();
	}
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		pageId++;
		getListMyAppointment();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// The list is cleared and the adapter told at once, so old rows vanish before page 1 comes
		// back.
		mods.clear();
		adapter.notifyDataSetChanged();
		pageId = 1;
		getListMyAppointment();

	}

	public void getListMyAppointment() {
		TaskParams params = new TaskParams();

		// The query uses the signed-in user's own share code, together with the page number and
		// login token.
		params.addParam("shareCode",LoginUT.getInstance().getShareCode());
		params.addParam("pageId", pageId);
		params.addParam("token", LoginUT.getInstance().getToken());
		WebTaskHelper helper = new WebTaskHelper(this);
		helper.request("app/partner/listMyPartner.do", params, "正在加载..", mContext);
	}
	
	/* 赋值到短信界面 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any request code is accepted here as long as the result code matches the contacts
		// screen's OK value.
		if (resultCode == ContactsListAT.KEY_RESULT_OK) {
			String phone = data
					.getStringExtra(ContactsListAT.KEY_RESULT_INDEX);
			if (!TextUtils.isEmpty(phone)) {
				// Colons are stripped from the returned number before it goes into the smsto: URI.
				phone = phone.replace(":", "");
				Uri uri = Uri.parse("smsto:" + phone);
				Intent sendIntent = new Intent(Intent.ACTION_SENDTO, uri);
				sendIntent
						.putExtra("sms_body", WebFunctionName.partner_url
								+ LoginUT.getInstance().getShareCode());
				startActivity(sendIntent);
			} else {
				ToastHelper.showToast(mContext, "无法获取号码");
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void getShareContent() {
		TaskParams taskParams = new TaskParams();
		taskParams.addParam("shareCode", LoginUT.getInstance().getShareCode());
		// A separate listener gets this response, so it never passes through the activity's
		// onRequest and does not touch the pull indicators.
		WebTaskHelper webTaskHelper = new WebTaskHelper(new WebTaskListener() {
			@Override
			public void onRequestFail(String i_strTaskKey) {
				
			}

			@Override
			public void onRequest(int i_nReqCode, String i_strTaskKey,
					JSONObject i_strJson) {
				try {
					// On 200, the data object's url and msg feed a share panel opened on this
					// activity. Any other code shows the server message in a toast.
					if (i_nReqCode == 200){
						JSONObject jsonObject = i_strJson.getJSONObject("data");
						UmengShare umengShare = new UmengShare((Activity)mContext);
						umengShare.setShareUrl(jsonObject.getString("url"));
						umengShare.setShareContent(jsonObject.getString("msg"));
						umengShare.openShare();
					}else{
						ToastHelper.showToast(mContext, i_strJson.getString("message"));
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		webTaskHelper.request("app/partner/getPiTemplate.do", taskParams, "", mContext, true);
		
	}
	
}
