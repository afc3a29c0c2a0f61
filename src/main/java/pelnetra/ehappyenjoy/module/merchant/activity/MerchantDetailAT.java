/*
 * Shows one merchant's detail screen, keyed by the merchantCd extra of the launching intent. It
 * sends a detail request and, when a user is logged in, a follow-status request. It fills the
 * views from the JSON replies in onRequest, which dispatches on the request path. Each follow,
 * unfollow or status reply sets isCollect and calls changestar, which swaps the title-bar star
 * icon and its click handler. Other listeners open the comment, activity and photo screens and the
 * dialer, or a popup with web or app driving routes from Common.myLocation to the coordinates kept
 * from the detail reply.
 */
package pelnetra.ehappyenjoy.module.merchant.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import pelnetra.ehappyenjoy.Common.Common;
import pelnetra.ehappyenjoy.Common.MyAlerDialog.MyAlertDialog;
import pelnetra.ehappyenjoy.R;
import pelnetra.ehappyenjoy.frame.app.AppImageLoader;
import pelnetra.ehappyenjoy.frame.appComm.BaseActivity;
import pelnetra.ehappyenjoy.frame.appComm.ToastHelper;
import pelnetra.ehappyenjoy.frame.web.TaskParams;
import pelnetra.ehappyenjoy.frame.web.WebTaskHelper;
import pelnetra.ehappyenjoy.frame.web.WebTaskListener;
import pelnetra.ehappyenjoy.frame.widget.PullToRefreshView;
import pelnetra.ehappyenjoy.frame.widget.TitleBar;
import pelnetra.ehappyenjoy.module.UMengShare.UmengShare;
import pelnetra.ehappyenjoy.module.login.activity.Login2AT;
import pelnetra.ehappyenjoy.module.login.util.LoginUT;
import pelnetra.ehappyenjoy.module.merchant.MoreATByMIdAT;
import pelnetra.ehappyenjoy.module.merchant.adapter.MerchantDetailHuoDongAdapter;
import pelnetra.ehappyenjoy.module.merchant.adapter.MerchantDetailPingLunAdapter;
import pelnetra.ehappyenjoy.module.merchant.model.ListActiveMod;
import pelnetra.ehappyenjoy.module.merchant.model.ListCommentMod;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商家详情
 * 
 */
public class MerchantDetailAT extends BaseActivity {

	ImageView imgP, imgWifi, imgWC, imgMerchant;
	TextView tvName, tvPLNum, tvRemark, tvTime, tvAddress, tvPhone,
			tvMorePingJia,tv_more_activities,tv_discount,tv_description, tv_no_comment;
	RatingBar rainbarMerchant;
	ListView lvPingLun,lvHuoDong;
	MerchantDetailPingLunAdapter adapterPL;
	MerchantDetailHuoDongAdapter adapterHD;
	/**
	 * Backing lists handed to the two adapters in findViews; onRequest clears and refills these
	 * same list objects, so the adapters see new rows after notifyDataSetChanged.
	 */
	List<ListCommentMod> listCommentMods;
	List<ListActiveMod> listActiveMods;
	/**
	 * mcLatitude and mcLongitude stay null until a detail reply arrives; both route buttons in the
	 * address popup read them.
	 */
	String merchantCd,merchantName,mcLatitude,mcLongitude;
	PullToRefreshView pullToRefreshView;
	private RelativeLayout rl_comment,rl_activity,rl_description;
	/**
	 * Local copy of the server's follow state; only the three follower replies change it, and
	 * changestar reads it to pick the star icon and handler.
	 */
	boolean isCollect=false;


    /**
     * Every reply comes through here and is matched on its request path. Each path is checked
     * inside its own try block, so an exception while parsing one reply is printed and dropped
     * without affecting the other checks. A non-200 flag shows the server's "message" text, except
     * for the status request, which stays silent.
     */
    @Override
	public void onRequest(int flag, String taskKey, JSONObject result) {

		try {
			if (taskKey.equals("app/merchant/getMerchant.do")) {
				if (flag == 200) {

					JSONObject data = result.getJSONObject("data");
					merchantName = data.getString("merchantName");
					tvName.setText(merchantName);
					titleBar.setTitle(merchantName);// 名称
					// Integer.parseInt on totaAvg means a value such as "4.5" throws; the catch
					// below then leaves every later field of this reply unset.
					rainbarMerchant.setRating(Integer.parseInt(data
							.getString("totaAvg"))); // 评分
					tvPLNum.setText(data.getString("commentsNum") + "人评论");// 评论数
					tvRemark.setText("人均"
							+ data.getString("cost")+"元");// 金额
					tvTime.setText("营业时间："
							+ data.getString("fromDate") + "-"
							+ data.getString("toDate"));// 时间
					tvAddress.setText(data.getString("address"));// 详细地址
					tvPhone.setText(data.getString("telNumber"));// 联系电话
					// getString throws when a key is absent, so every field read without a has()
					// check must be present. Otherwise the rest of the screen fills no further.
					if (TextUtils.isEmpty(data.getString("description"))) {
						rl_description.setVisibility(View.GONE);
					}else {
						rl_description.setVisibility(View.VISIBLE);
					}
					tv_description.setText("  "+data.getString("description"));// 商家描述
					// discount is the only key here read behind a has() check; when it is missing,
					// tv_discount keeps its layout text.
					if (data.has("discount")) {//折扣信息
						tv_discount.setText(data.getString("discount"));
					}
					
					// Only the exact string "1" shows an amenity icon; any other value uses
					// INVISIBLE, which keeps the icon's space in the row.
					if (data.getString("parking").equals("1")) {
						imgP.setVisibility(View.VISIBLE);
					} else {
						imgP.setVisibility(View.INVISIBLE);
					}

					if (data.getString("wifi").equals("1")) {
						imgWifi.setVisibility(View.VISIBLE);
					} else {
						imgWifi.setVisibility(View.INVISIBLE);
					}

					if (data.getString("wc").equals("1")) {
						imgWC.setVisibility(View.VISIBLE);
					} else {
						imgWC.setVisibility(View.INVISIBLE);
					}

					// The full logo address is httpUrl with logoUrl appended directly, with no
					// separator added.
					ImageLoader.getInstance().displayImage(
							data.getString("httpUrl")
									+ data.getString("logoUrl"), imgMerchant,
							AppImageLoader.options_xc);//商家图片

					mcLatitude = data.getString("latitude");
					mcLongitude = data.getString("longitude");

					Gson gson = new Gson();
					// Cleared before refilling so a repeated detail reply replaces the rows
					// instead of appending duplicates.
					listCommentMods.clear();
					JSONArray arrayComment = data.getJSONArray("listComment");
					// An empty array hides the list and shows tv_no_comment instead. A missing key
					// makes getJSONArray throw before this check runs.
					if (arrayComment!=null&&arrayComment.length()!=0) {
						lvPingLun.setVisibility(View.VISIBLE);
						tv_no_comment.setVisibility(View.GONE);
					for (int i = 0; i < arrayComment.length(); i++) {
						listCommentMods
								.add(gson.fromJson(arrayComment.get(i)
										.toString(), ListCommentMod.class));
					}
					
					adapterPL.notifyDataSetChanged();
					} else {
						lvPingLun.setVisibility(View.GONE);
						tv_no_comment.setVisibility(View.VISIBLE);
					}
					listActiveMods.clear();
					JSONArray arrayActive = data.getJSONArray("listActive");
					if (arrayActive!=null&&arrayActive.length()!=0) {
						rl_activity.setVisibility(View.VISIBLE);
					// 最多显示三条活动
					for (int i = 0; i < arrayActive.length(); i++) {
						listActiveMods.add(gson.fromJson(arrayActive.get(i)
								.toString(), ListActiveMod.class));
						// Breaking after index 2 caps the list at three entries; with five
						// activities in the reply, only indices 0, 1 and 2 are added.
						if (i == 2) {
							break;
						}
					}
					adapterHD.notifyDataSetChanged();
					} else {
						rl_activity.setVisibility(View.GONE);
					}
				} else {
					showToast(result.getString("message"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			if (taskKey.equals("app/follower/submitMyAttention.do")) {
				if (flag == 200) {
					showToast("关注成功");
					// A successful follow flips the local state and rebinds the star to the
					// unfollow handler.
					isCollect = true;
					changestar();
				} else {
					showToast(result.getString("message"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (taskKey.equals("app/follower/escMyAttention.do")) {
				if (flag == 200) {
					showToast("取消关注成功");
					isCollect = false;
					changestar();
				} else {
					showToast(result.getString("message"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			if (taskKey.equals("app/follower/getMyAttentionStatus.do")) {
				if (flag == 200) {
					// The status reply carries a plain boolean as "data", not an object.
					isCollect = result.getBoolean("data");
					changestar();
				} 
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}





	@Override
	protected int setLayoutid() {
		return R.layout.activity_merchant_detail;
	}

	@Override
	protected void findViews() {

		// The caller must put merchantCd in the intent extras; without any extras, getExtras
		// returns null and this line throws.
		merchantCd = getIntent().getExtras().getString("merchantCd");
		// The title bar is created here, so this method must run before setListeners and before
		// any reply reaches changestar, since both call methods on titleBar.
		titleBar = new TitleBar(mContext);

		listCommentMods = new ArrayList<ListCommentMod>();
		lvPingLun = (ListView) findViewById(R.id.merchant_detail_listview_pinglun);
		adapterPL = new MerchantDetailPingLunAdapter(mContext,
				listCommentMods);
		lvPingLun.setAdapter(adapterPL);

		listActiveMods = new ArrayList<ListActiveMod>();
		lvHuoDong = (ListView) findViewById(R.id.merchant_detail_listview_huodong);
		adapterHD = new MerchantDetailHuoDongAdapter(mContext,
				listActiveMods);
		lvHuoDong.setAdapter(adapterHD);

		imgMerchant = (ImageView) findViewById(R.id.merchant_detail_img);
		
		imgP = (ImageView) findViewById(R.id.merchant_detail_ico_p);
		imgWifi = (ImageView) findViewById(R.id.merchant_detail_ico_wifi);
		imgWC = (ImageView) findViewById(R.id.merchant_detail_ico_wc);
		rainbarMerchant = (RatingBar) findViewById(R.id.merchant_detail_rain);
		tvName = (TextView) findViewById(R.id.merchant_detail_name);
		tvPLNum = (TextView) findViewById(R.id.merchant_detail_pinglun);
		tvRemark = (TextView) findViewById(R.id.merchant_detail_remark);
		tvTime = (TextView) findViewById(R.id.merchant_detail_time);
		tvAddress = (TextView) findViewById(R.id.merchant_detail_address);
		tvPhone = (TextView) findViewById(R.id.merchant_detail_phone);
		tv_description = (TextView) findViewById(R.id.tv_description);
		tvMorePingJia = (TextView) findViewById(R.id.merchant_detail_morepingjia);
		tv_more_activities = (TextView) findViewById(R.id.tv_more_activities);
		tv_discount = (TextView) findViewById(R.id.tv_discount);
		tv_no_comment = (TextView) findViewById(R.id.tv_no_comment);
		rl_comment = (RelativeLayout) findViewById(R.id.rl_comment);
		rl_activity = (RelativeLayout) findViewById(R.id.rl_activity);
		rl_description = (RelativeLayout) findViewById(R.id.rl_description);
      
	}

	@Override
	protected void setListeners() {
		// Initial star handler, shown before the status reply arrives. A logged-out tap opens the
		// login screen; otherwise it sends a follow request, and changestar later replaces this
		// handler.
		titleBar.showRightButton(R.drawable.bm_unstar, "", new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(LoginUT.getInstance().getLoginName())) {
					startActivity(new Intent(mContext, Login2AT.class));
				} else {
					submitMyAttention();
				}
			}
		});
		
		tv_more_activities.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//更多活动
				Intent intent = new Intent(mContext,MoreATByMIdAT.class);
				// The activity list screen loads its own data from merchantCd alone.
				intent.putExtra("merchantCd", merchantCd);
				startActivity(intent);
			}
		});
		titleBar.showRightButton2(R.drawable.bm_share, "", new OnClickListener() {
			@Override
			public void onClick(View v) {
				getShareContent();
			}
		});
		tvMorePingJia.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳到评论页面
				Intent intent = new Intent(mContext,
						MerchantPingLunAT.class);
				intent.putExtra("merchantCd", merchantCd);
				intent.putExtra("merchantName", merchantName);
				startActivity(intent);
				// merchantName is null if the detail reply has not arrived yet.
				overridePendingTransition(R.anim.trans_left_in_a, R.anim.trans_left_out_a);
			}
		});

		tvPhone.setOnClickListener(new OnClickListener() {//打电话

			@Override
			public void onClick(View v) {
				// Reads the number from the view instead of a field, so it uses whatever the
				// detail reply last wrote there.
				if (TextUtils.isEmpty(tvPhone.getText().toString())) {
					ToastHelper.showToast(mContext, "号码为空");
				}else {
					Uri uri = Uri.parse("tel:"+ tvPhone.getText().toString());  
					Intent intent = new Intent(); 
					// The DIAL action opens the dialer with the number filled in; it does not
					// place the call.
					intent.setAction("android.intent.action.DIAL");  
					intent.setData(uri); 
					startActivity(intent);
				}
			}
		});
		
		imgMerchant.setOnClickListener(new OnClickListener() {
			//跳转到商家展示页面
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,MerchantPhotoListAT.class);
				intent.putExtra("merchantCd", merchantCd);
				// The value 1 selects the merchant display mode of the photo list screen.
				intent.putExtra("type", 1);//类型为1，跳转到商家展示界面
				startActivity(intent);
			}
		});
		
		tvAddress.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//在线路线规划，或用百度地图客户端导航（未安装时弹窗提醒）

			    int[] location = new int[2];
				// Screen coordinates of the tapped address row, used at the end of this handler to
				// place the popup above it.
				v.getLocationOnScreen(location);
				//弹窗显示在地址栏上方
				View view = getLayoutInflater().inflate( R.layout.popup_window,null);
			    PopupWindow popuWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			    popuWindow.setOutsideTouchable(true);
			    	
			    Button btn_nav_online = (Button)view.findViewById(R.id.btn_nav_online);//在线路线规划
			    Button btn_nav_client = (Button)view.findViewById(R.id.btn_nav_client);//本地地图导航
			    // Focusable and outside-touchable with a background drawable set, so a tap outside
			    // the popup closes it.
			    popuWindow.setFocusable(true);
			    // 设置透明背景
			    ColorDrawable dw = new ColorDrawable(0);
			    popuWindow.setBackgroundDrawable(dw);
			    btn_nav_online.setOnClickListener(new OnClickListener() {
						
				@Override
				public void onClick(View v) {
					// Builds a web directions URL from the device location in Common.myLocation to
					// the merchant coordinates, in driving mode, with the region set to the
					// device's current city.
					StringBuffer sb=new StringBuffer();
					//开始经纬度
					sb.append("http://api.map.baidu.com/direction?origin=latlng:")
					  .append(Common.myLocation.getLatitude()).append(",")
					  .append(Common.myLocation.getLongitude()).append("|name:")
					  .append("我的位置")
					  //接收经纬度的名称和坐标
					  .append("&destination=latlng:")
					  //目的经纬度
					  .append(mcLatitude).append(",")
					  .append(mcLongitude).append("|name:")
					//终点并且携带名称
					  .append(merchantName).append("&mode=driving&region=")
					//指定路线模式(当前为驾车) 
					  .append(Common.myLocation.getCity())
					  .append("&output=html");
					// 地图显示的城市
					Uri uri = Uri.parse(sb.toString());
					//展示的路线图
				    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					
					startActivity(intent);
				}
			});
		    btn_nav_client.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try{
						
						// intent stays null if the intent URI fails to parse. startActivity(null)
						// then throws and reaches the outer catch, as does a failure to start the
						// map app. Both cases show the install reminder.
						Intent intent = null;
						StringBuffer sbs = new StringBuffer();
						sbs.append("intent://map/direction?origin=latlng:")
						.append(Common.myLocation.getLatitude()).append(",").append(Common.myLocation.getLongitude()).append("|name:")
						.append("我的位置")
						.append("&destination=latlng:")
						.append(mcLatitude).append(",").append(mcLongitude).append("|name:")
						// 终点
						.append(merchantName).append("&mode=driving&region=")
						// 导航路线方式
						.append(Common.myLocation.getCity())
						.append("&referer=com.menu|menu#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
						try {
							intent = Intent.getIntent(sbs.toString());
						} catch (URISyntaxException e) {
							e.printStackTrace();
						}
						
						startActivity(intent);
					} catch (Exception e) {
						// Both dialog listeners are passed as null, so the reminder only informs
						// and triggers nothing on either button.
						MyAlertDialog myAlertDialog = new MyAlertDialog(mContext);
						myAlertDialog.setNegativeButtonListener(null);
						myAlertDialog.setPositiveButtonListener(null);
						myAlertDialog.setTitle("提醒");
						myAlertDialog.setMessage("请先安装百度地图");
						myAlertDialog.show();
					}
				}
			});
		      	
			// x centres the popup over the row and y lifts it by the popup's measured height. For
			// a row at x=40 with width 600, x becomes 340 minus half the popup's measured width.
			popuWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0]+v.getWidth()/2 - view.getMeasuredWidth()/2, location[1] - view.getMeasuredHeight());
			}
		});
	}

	@Override
	protected void loadData() {

		// Moves focus to the merchant image at startup, so no other view in the layout takes the
		// initial focus.
		imgMerchant.setFocusable(true);
		imgMerchant.setFocusableInTouchMode(true);
		imgMerchant.requestFocus();
	}

	@Override
	protected void execCommand() {

		// The two requests are independent, and their replies can reach onRequest in either order.
		getMerchantDetailData();
		getMyAttentionStatus();
	}

	// 获取商家详情
	public void getMerchantDetailData() {

		TaskParams params = new TaskParams();
		// The only parameter is merchantCd. The path string passed below is the key onRequest
		// matches to fill the screen.
		params.addParam("merchantCd", merchantCd);
		WebTaskHelper helper = new WebTaskHelper(this);
		helper.request("app/merchant/getMerchant.do", params, "正在加载..", mContext);
	}
	
	public void changestar() {
		// When no login name is stored, this opens the login screen instead of changing the star.
		// The star then keeps whatever handler it had.
		if (TextUtils.isEmpty(LoginUT.getInstance().getLoginName())) {
			startActivity(new Intent(mContext, Login2AT.class));
		} else if(isCollect){		
			titleBar.showRightButton(R.drawable.bm_star, "", new OnClickListener() {
				@Override
				public void onClick(View v) {
					cancelMyAttention();
				}
			});
		} else{
			titleBar.showRightButton(R.drawable.bm_unstar, "", new OnClickListener() {
				@Override
				public void onClick(View v) {
					submitMyAttention();
				}
			});
		}
		
		
	}
	
	//关注商家
	public void submitMyAttention() {
		
		TaskParams params = new TaskParams();
		// Follow and unfollow send identical parameters and differ only in the request path.
		params.addParam("shareCode", LoginUT.getInstance().getShareCode());
		params.addParam("merchantCd", merchantCd);
		params.addParam("token", LoginUT.getInstance().getToken());
		WebTaskHelper helper = new WebTaskHelper(this);
		helper.request("app/follower/submitMyAttention.do", params, "正在提交..", mContext);
	}
	
	//取消关注
	public void cancelMyAttention() {
		
		TaskParams params = new TaskParams();
		params.addParam("shareCode", LoginUT.getInstance().getShareCode());
		params.addParam("merchantCd", merchantCd);
		params.addParam("token", LoginUT.getInstance().getToken());
		WebTaskHelper helper = new WebTaskHelper(this);
		helper.request("app/follower/escMyAttention.do", params, "正在提交..", mContext);
	}
	
	
	//回显关注状态
	public void getMyAttentionStatus() {
		// Logged-out users skip the status request, so the star keeps the unfollow icon and the
		// follow handler set in setListeners.
		if (!TextUtils.isEmpty(LoginUT.getInstance().getLoginName())) {
			
			TaskParams params = new TaskParams();
			params.addParam("merchantCd", merchantCd);
			params.addParam("shareCode", LoginUT.getInstance().getShareCode());
			WebTaskHelper helper = new WebTaskHelper(this);
			helper.request("app/follower/getMyAttentionStatus.do", params, "", mContext,false);
		}
	}
	/**
	 * 获取分享内容
	 */
	private void getShareContent(){
		// Sharing needs a login. Its reply goes to this anonymous listener rather than onRequest,
		// and mContext is cast to Activity for the share panel, so it must be this activity.
		if (TextUtils.isEmpty(LoginUT.getInstance().getLoginName())) {
			startActivity(new Intent(mContext, Login2AT.class));
		} else {
			TaskParams taskParams = new TaskParams();
			taskParams.addParam("shareCode", LoginUT.getInstance().getShareCode());
			WebTaskHelper webTaskHelper = new WebTaskHelper(new WebTaskListener() {
				
				@Override
				public void onRequestFail(String taskKey) {
				}
				
				@Override
				public void onRequest(int flag, String taskKey, JSONObject result) {
					try {
						// On success, "data" supplies the share link in "url" and the text in
						// "msg"; any other flag shows the server message.
						if (flag == 200) {
							JSONObject jsonObject = result.getJSONObject("data");
							UmengShare umengShare = new UmengShare((Activity)mContext);
							umengShare.setShareUrl(jsonObject.getString("url"));
							umengShare.setShareContent(jsonObject.getString("msg"));
							umengShare.openShare();
						} else {
							ToastHelper.showToast(mContext, result.getString("message"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			webTaskHelper.request("app/member/getMiTemplate.do", taskParams, "", mContext, true);
		}
	}
}
