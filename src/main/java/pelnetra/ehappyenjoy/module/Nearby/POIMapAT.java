/*
 * Shows one point of interest passed in the "PoiInfo" bundle extra: its name, phone and address go
 * into text views, and the map is centred on its lat/lng at zoom 14 with a marker. The order and
 * navigation buttons each open a popup built from the same popup_window layout. The order popup
 * offers dialing the phone or a confirmed sign-up web page, which requires a login. The navigation
 * popup offers driving directions in a browser or in the Baidu Map app, from Common.myLocation to
 * the point. Map setup and every popup action read the shared bundle field.
 */
package pelnetra.ehappyenjoy.module.Nearby;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

import pelnetra.ehappyenjoy.Common.Common;
import pelnetra.ehappyenjoy.Common.MyAlerDialog.MyAlertDialog;
import pelnetra.ehappyenjoy.R;
import pelnetra.ehappyenjoy.frame.appComm.AppConfig;
import pelnetra.ehappyenjoy.frame.appComm.BaseActivity;
import pelnetra.ehappyenjoy.frame.appComm.ToastHelper;
import pelnetra.ehappyenjoy.frame.web.TaskParams;
import pelnetra.ehappyenjoy.frame.web.WebTaskHelper;
import pelnetra.ehappyenjoy.frame.widget.TitleBar;
import pelnetra.ehappyenjoy.module.login.activity.Login2AT;
import pelnetra.ehappyenjoy.module.login.util.LoginUT;
import pelnetra.ehappyenjoy.module.more.WebViewAT;

import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接收传入Bundle,显示POI地址地图
 */
public class POIMapAT extends BaseActivity implements OnClickListener {

	/**
	 * MapView whose resume, pause and destroy calls are forwarded from this activity's lifecycle;
	 * set to null after onDestroy.
	 */
	private MapView mMapView = null;
	/**
	 * Extras with keys name, phoneNum, address, lat and lng; assigned in loadData and read by the
	 * map setup and every popup action.
	 */
	private Bundle bundle;
	private TextView tv_shop_name, tv_phone, tv_address;
	/**
	 * The popup fields are reassigned each time a popup is built, so they always point at the
	 * buttons of the most recently inflated popup.
	 */
	private Button btn_order, btn_nav, btn_nav_online, btn_nav_client;
	private BaiduMap mBaiduMap;
	private Marker mMarkerA;

	// 定位相关
	private MyLocationConfiguration.LocationMode mCurrentMode;
	/**
	 * Marker icon used by addtOverlay; recycled in onDestroy after the map view is destroyed.
	 */
	BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
	private MyLocationData locData;
	private LinearLayout ll_nav;

	@Override
	protected int setLayoutid() {
		return R.layout.activity_poi_map;
	}

	@Override
	protected void findViews() {
		titleBar = new TitleBar(mContext);
		tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		mMapView = (MapView) findViewById(R.id.mMapView);
		btn_order = (Button) findViewById(R.id.btn_order);
		btn_nav = (Button) findViewById(R.id.btn_nav);
	}

	@Override
	protected void setListeners() {
		btn_order.setOnClickListener(this);
		btn_nav.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		// Uses the text views assigned in findViews, so those must be found before this runs.
		bundle = getIntent().getBundleExtra("PoiInfo");
		if (bundle != null) {
			titleBar.setTitle(bundle.getString("name"));
			tv_shop_name.setText(bundle.getString("name"));
			// Shows "暂无" when the phone is null or empty; the dial action re-reads the bundle
			// rather than this text.
			tv_phone.setText(TextUtils.isEmpty(bundle.getString("phoneNum")) ? "暂无" : bundle.getString("phoneNum"));
			tv_address.setText(bundle.getString("address"));
		}

		initBaiduMap();
	}

	@Override
	protected void execCommand() {

	}

	@Override
	public void onRequest(int flag, String taskKey, JSONObject result) {
		// Only the order-form task key is handled; responses for any other key are ignored.
		if (taskKey.equals("app/orderForm/submitMyOrderForm.do")) {
			if (flag == 200) {
				try {
					// get throws JSONException when "message" is absent; that is only logged, so
					// no toast appears.
					JSONObject jsonObject = (JSONObject) result.get("message");
					ToastHelper.showToast(mContext, jsonObject.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				ToastHelper.showToast(mContext, "操作失败");
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 预约商家
		case R.id.btn_order:
			// Receives the tapped button's screen x and y, used below to place the popup above it.
			int[] location = new int[2];
			v.getLocationOnScreen(location);
			View view = getLayoutInflater().inflate(R.layout.popup_window, null);
			PopupWindow popuWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			popuWindow.setOutsideTouchable(true);
			btn_nav_online = (Button) view.findViewById(R.id.btn_nav_online);
			btn_nav_client = (Button) view.findViewById(R.id.btn_nav_client);

			popuWindow.setFocusable(true);

			ColorDrawable dw = new ColorDrawable(0x00000000);
			popuWindow.setBackgroundDrawable(dw);

			// Relabels the shared popup buttons for the order case and gives them their own
			// listeners instead of routing back to this onClick.
			btn_nav_online.setText("拨打电话");
			btn_nav_online.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 拨打商家预约电话
					String phone = bundle.getString("phoneNum");
					// A null or empty number shows an alert instead of opening the dialer.
					if (TextUtils.isEmpty(phone)) {
						MyAlertDialog myAlertDialog = new MyAlertDialog(mContext);
						myAlertDialog.setNegativeButtonListener(null);
						myAlertDialog.setPositiveButtonListener(null);
						myAlertDialog.setTitle("提醒");
						myAlertDialog.setMessage("暂无预约电话");
						myAlertDialog.show();
					} else {
						// ACTION_DIAL only opens the dialer with the number filled in; the user
						// still places the call.
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
						startActivity(intent);
					}
				}
			});

			btn_nav_client.setText("签约");
			btn_nav_client.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					final MyAlertDialog myAlertDialog = new MyAlertDialog(mContext);
					myAlertDialog.setTitle("温馨提示");
					myAlertDialog.setMessage("是否签约该商家？");
					myAlertDialog.setNegativeButtonListener(null);
					myAlertDialog.setPositiveButtonListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (bundle != null) {
								// Without a login name the login screen opens and this
								// confirmation dialog stays open.
								if (TextUtils.isEmpty(LoginUT.getInstance().getLoginName())) {
									startActivity(new Intent(mContext, Login2AT.class));
								} else {
									Intent intent = new Intent(mContext, WebViewAT.class);
									intent.putExtra("title", "签约商家");
									// Bundle values are appended as-is; a missing lat or lng reads
									// as 0.0, e.g. lat 31.2 and lng 121.5 give
									// "?latitude=31.2&longitude=121.5".
									StringBuffer url = new StringBuffer();
									url.append(AppConfig.getWebsURL(mContext) + "app/merchant/signedMerchant.do");
									url.append("?latitude=" + bundle.getDouble("lat"));
									url.append("&longitude=" + bundle.getDouble("lng"));
									url.append("&merchantName=" + bundle.getString("name"));
									url.append("&address=" + bundle.getString("address"));
									url.append("&telNumber=" + bundle.getString("phoneNum"));
									url.append("&shareCode=" + LoginUT.getInstance().getShareCode());
									intent.putExtra("url", url.toString());
									startActivity(intent);
									myAlertDialog.dismiss();
								}
							}
						}
					});
					myAlertDialog.show();
					// The popup closes as soon as the confirmation dialog appears, whatever the
					// user then chooses.
					popuWindow.dismiss();
				}
			});

			// The popup is centred horizontally over the button and ends at its top edge, e.g.
			// button at (100, 800) with width 200 and popup measured 300×150 gives x = 100 + 100 −
			// 150 = 50 and y = 800 − 150 = 650.
			popuWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0] + v.getWidth() / 2 - view.getMeasuredWidth() / 2,
					location[1] - view.getMeasuredHeight());

			break;
		// 启动导航
		case R.id.btn_nav:
			int[] location1 = new int[2];
			v.getLocationOnScreen(location1);
			View view1 = getLayoutInflater().inflate(R.layout.popup_window, null);
			PopupWindow popuWindow1 = new PopupWindow(view1, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			popuWindow1.setOutsideTouchable(true);
			btn_nav_online = (Button) view1.findViewById(R.id.btn_nav_online);
			btn_nav_client = (Button) view1.findViewById(R.id.btn_nav_client);

			popuWindow1.setFocusable(true);

			ColorDrawable dw1 = new ColorDrawable(0x00000000);
			popuWindow1.setBackgroundDrawable(dw1);

			// Both popup buttons use this activity as their listener, so their taps come back into
			// this switch under their own ids.
			btn_nav_online.setOnClickListener(this);
			btn_nav_client.setOnClickListener(this);

			popuWindow1.showAtLocation(v, Gravity.NO_GRAVITY, location1[0] + v.getWidth() / 2 - view1.getMeasuredWidth() / 2,
					location1[1] - view1.getMeasuredHeight());
			break;
		case R.id.btn_nav_online:
			StringBuffer sb = new StringBuffer();
			// Browser directions: the origin is the stored current location, the destination is
			// the bundle's lat/lng and name, in driving mode, with the region set to the current
			// city.
			sb.append("http://api.map.baidu.com/direction?").append("origin=latlng:").append(Common.myLocation.getLatitude()).append(",")
					.append(Common.myLocation.getLongitude()).append("|name:").append("我的位置").append("&destination=latlng:")
					.append(bundle.getDouble("lat")).append(",").append(bundle.getDouble("lng")).append("|name:").append(bundle.getString("name"))
					.append("&mode=driving&").append("region=").append(Common.myLocation.getCity()).append("&output=html");
			Uri uri = Uri.parse(sb.toString());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			break;
		case R.id.btn_nav_client:
			try {
				Intent intent2 = null;
				StringBuffer sb2 = new StringBuffer();
				// The same route is built as an intent-scheme URI that names the Baidu Map app
				// package as its target.
				sb2.append("intent://map/direction?").append("origin=latlng:").append(Common.myLocation.getLatitude()).append(",")
						.append(Common.myLocation.getLongitude()).append("|name:").append("我的位置").append("&destination=latlng:")
						.append(bundle.getDouble("lat")).append(",").append(bundle.getDouble("lng")).append("|name:").append(bundle.getString("name"))
						.append("&mode=driving&region=").append(Common.myLocation.getCity())
						.append("&referer=com.menu|menu#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
				try {
					intent2 = Intent.getIntent(sb2.toString());
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
				// When the app is not installed, startActivity throws ActivityNotFoundException,
				// which the outer catch turns into the install prompt.
				startActivity(intent2);
			} catch (Exception e) {
				MyAlertDialog myAlertDialog = new MyAlertDialog(mContext);
				myAlertDialog.setNegativeButtonListener(null);
				myAlertDialog.setPositiveButtonListener(null);
				myAlertDialog.setTitle("提醒");
				myAlertDialog.setMessage("请先安装百度地图");
				myAlertDialog.show();
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Sets zoom 14, turns on the my-location layer, animates to the bundle's coordinates and then
	 * adds the marker there.
	 */
	public void initBaiduMap() {
		mBaiduMap = mMapView.getMap();
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
		mBaiduMap.setMapStatus(msu);
		mBaiduMap.setMyLocationEnabled(true);
		LatLng ll = new LatLng(bundle.getDouble("lat"), bundle.getDouble("lng"));
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
		mBaiduMap.animateMapStatus(u);
		// 移动到中心位置
		// 添加覆盖点到中心位置
		addtOverlay(bundle.getDouble("lat"), bundle.getDouble("lng"));
	}

	/**
	 * 添加覆盖点
	 */
	public void addtOverlay(double lat, double lng) {
		// add marker overlay
		LatLng llA = new LatLng(lat, lng);
		// Uses the shared icon with z-index 9 and allows dragging; mMarkerA keeps the returned
		// marker.
		OverlayOptions ooA = new MarkerOptions().position(llA).icon(bd).zIndex(9).draggable(true);
		mMarkerA = (Marker) (mBaiduMap.addOverlay(ooA));

	}

	@Override
	protected void onStart() {
		super.onStart();
		// The my-location layer is on only while the activity is visible; onStop turns it off.
		mBaiduMap.setMyLocationEnabled(true);
	}

	@Override
	protected void onStop() {
		super.onStop();
		mBaiduMap.setMyLocationEnabled(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Keeps the map's rendering in step with the activity; onPause below does the same.
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		// The icon is freed last, after the map view that displayed it has been destroyed.
		bd.recycle();
	}

	/**
	 * Posts the sign-up fields only when a bundle exists; the merchant name comes from the text
	 * view, and a missing phone is sent as an empty string rather than null.
	 */
	public void submitMySignMerchant() {
		if (bundle != null) {
			LoginUT loginUT = LoginUT.getInstance();
			TaskParams params = new TaskParams();
			params.addParam("shareCode", loginUT.getShareCode());
			params.addParam("merchantName", tv_shop_name.getText().toString());
			params.addParam("phoneNumber", TextUtils.isEmpty(bundle.getString("phoneNum")) ? "" : bundle.getString("phoneNum"));
			params.addParam("address", bundle.getString("address"));
			params.addParam("token", LoginUT.getInstance().getToken());
			WebTaskHelper helper = new WebTaskHelper(this);
			helper.request("app/sign/submitMySignMerchant.do", params, "正在加载..", mContext);
		}
	}
}
