/*
 * Shows the details of one merchant activity, chosen by the "merchantCd" and "activityCd" extras.
 * execCommand requests the activity info, and onRequest stores the parsed result in mod and fills
 * the views, including prices, refund labels, rating, address, phone, image, dates and distance.
 * The pay and booking buttons need a logged-in user and do nothing until mod is loaded; they pass
 * mod on to PayAT or SubscribeAT. Other taps open the comment list, merchant detail, photo list or
 * phone dialer.
 */
package pelnetra.ehappyenjoy.module.merchant.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import pelnetra.ehappyenjoy.Common.Common;
import pelnetra.ehappyenjoy.Common.MyAlerDialog.MyAlertDialog;
import pelnetra.ehappyenjoy.R;
import pelnetra.ehappyenjoy.frame.Utils.TextViewSpannableStringUtil;
import pelnetra.ehappyenjoy.frame.app.App;
import pelnetra.ehappyenjoy.frame.app.AppImageLoader;
import pelnetra.ehappyenjoy.frame.appComm.BaseActivity;
import pelnetra.ehappyenjoy.frame.appComm.ToastHelper;
import pelnetra.ehappyenjoy.frame.web.TaskParams;
import pelnetra.ehappyenjoy.frame.web.WebTaskHelper;
import pelnetra.ehappyenjoy.frame.widget.TitleBar;
import pelnetra.ehappyenjoy.module.ZBDMap.MyDistanceUtil;
import pelnetra.ehappyenjoy.module.login.activity.Login2AT;
import pelnetra.ehappyenjoy.module.login.util.LoginUT;
import pelnetra.ehappyenjoy.module.merchant.DialogPay;
import pelnetra.ehappyenjoy.module.merchant.activity.pay.PayAT;
import pelnetra.ehappyenjoy.module.merchant.model.MerchantActivityMod;

import java.text.DecimalFormat;

import org.json.JSONObject;

public class MerchantActivityAT extends BaseActivity {

	TextView tvNewPrice,tvOldPrice,tvActName,tvTk1,tvTk2,tvPlNum,tvMcName,tvMcAddress,tvMcJuli,tvActContent,tvTime,tvGotoImg,tvGuiding;
	ImageView imgPhone,imgPhoto;
	Button btnYuyue,btnYuyue2,btnZhifu;
	RatingBar rainbar;
	RelativeLayout lay_pl,rl_merchant;
	DialogPay dialogPay;
	/**
	 * phoneNum starts empty, so the phone icon does nothing until a response supplies a number.
	 */
	String phoneNum = "",merchantCd,merchantName,activityCd;
	/**
	 * Stays null until a successful response; every handler that passes it on checks for null
	 * first.
	 */
	MerchantActivityMod mod;
	@Override
	protected int setLayoutid() {
		return R.layout.activity_merchant_activity;
	}

	@Override
	protected void findViews() {
		titleBar = new TitleBar(mContext);
		merchantCd = getIntent().getExtras().getString("merchantCd");
		activityCd=getIntent().getExtras().getString("activityCd");
		merchantName=getIntent().getExtras().getString("merchantName");
		// Shows the passed name, or blank, until the response replaces it with the merchant name
		// from mod.
		titleBar.setTitle(merchantName==null?"":merchantName);

		tvNewPrice = (TextView) findViewById(R.id.ma_newprice);
		tvOldPrice = (TextView) findViewById(R.id.ma_oldprice);
		tvActName = (TextView) findViewById(R.id.ma_actname);
		tvTk1 = (TextView) findViewById(R.id.ma_tk1);
		tvTk2 = (TextView) findViewById(R.id.ma_tk2);
		tvPlNum = (TextView) findViewById(R.id.ma_plnum);
		tvMcName = (TextView) findViewById(R.id.ma_mcname);
		tvMcAddress = (TextView) findViewById(R.id.ma_mcaddress);
		tvMcJuli = (TextView) findViewById(R.id.ma_mcjuli);
		tvActContent = (TextView) findViewById(R.id.ma_actcontent);
		tvGotoImg = (TextView) findViewById(R.id.ma_gotoimg);
		tvTime = (TextView) findViewById(R.id.ma_time);
		tvGuiding=(TextView) findViewById(R.id.ma_guiding);
		 
		
		rainbar = (RatingBar) findViewById(R.id.ma_rain);
		
		btnYuyue = (Button) findViewById(R.id.ma_yuyue);
		btnYuyue2=(Button) findViewById(R.id.ma_yuyue2);
		btnZhifu = (Button) findViewById(R.id.ma_zhifu);
		imgPhone = (ImageView) findViewById(R.id.ma_phone);
		imgPhoto = (ImageView) findViewById(R.id.ma_img);
		lay_pl = (RelativeLayout) findViewById(R.id.ma_pl_lay);
		rl_merchant=(RelativeLayout)findViewById(R.id.rl_merchant);
		// The photo spans the window width at two-thirds height, with integer division first, e.g.
		// width 1000 gives 1000/3 = 333, times 2 = 666.
		imgPhoto.setLayoutParams(new RelativeLayout.LayoutParams(App.width_Window, App.width_Window / 3 * 2));
	}

	@Override
	protected void setListeners() {
		btnZhifu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty login name sends the user to the login screen instead of opening the
				// pay dialog.
				if (TextUtils.isEmpty(LoginUT.getInstance().getLoginName())) {
					startActivity(new Intent(mContext, Login2AT.class));
				} else {
					// A fresh dialog is built on every tap, so no typed amount carries over from
					// an earlier one.
					dialogPay=new DialogPay(mContext);
					dialogPay.setTitle("买单");
					dialogPay.setEdit("金额");
					// A null listener lets the negative button simply dismiss, via DialogPay.
					dialogPay.setNegativeButtonListener(null);
					dialogPay.setPositiveButtonListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Two checks apply: fewer than 8 characters and a value below
							// 9.999999E06. For example, "1234567" passes, while "12345678" is
							// rejected by length alone. Text that is no number, such as ".", is
							// asked for again.
							try {
								if (TextUtils.isEmpty(dialogPay.getEditTxt())) { 
									ToastHelper.showToast(mContext, "请输入金额");
								}else if (dialogPay.getEditTxt().length()<8&& 
										Double.valueOf(dialogPay.getEditTxt())
										<9.999999E06) {						
									// If the details have not loaded, a valid amount does nothing
									// and the dialog stays open.
									if (mod!=null) {
										Intent intent=new Intent(mContext,PayAT.class);
										intent.putExtra("mod", mod);
										// The amount is passed on as the typed text, not as the
										// parsed number.
										intent.putExtra("price", dialogPay.getEditTxt());
										startActivity(intent);
										dialogPay.dismiss();
									}
								}else { 
									ToastHelper.showToast(mContext, "输入金额过大!");
								}
							} catch (NumberFormatException e) {
								ToastHelper.showToast(mContext, "请输入金额");
							}
						}
					});
					dialogPay.show();
				}
			}
		});
		
		lay_pl.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {		 
				Intent intent1= new Intent(mContext, MerchantPingLunAT.class);
				intent1.putExtra("merchantCd", merchantCd);
				intent1.putExtra("merchantName", merchantName);
				startActivity(intent1);
				overridePendingTransition(R.anim.trans_left_in_a, R.anim.trans_left_out_a);
			}
		});
		
		rl_merchant.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View view) {
				Intent intent1= new Intent(mContext, MerchantDetailAT.class);
				intent1.putExtra("merchantCd", merchantCd); 
				intent1.putExtra("merchantName", merchantName);
				startActivity(intent1);
				overridePendingTransition(R.anim.trans_left_in_a, R.anim.trans_left_out_a);
			} 
		});
		
		
		imgPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dialing happens only when a number was set; with an empty number the tap does
				// nothing.
				if (!TextUtils.isEmpty(phoneNum)) {
					if (phoneNum.equals("")) {
						MyAlertDialog myAlertDialog=new MyAlertDialog(mContext);
						myAlertDialog.setNegativeButtonListener(null);
						myAlertDialog.setPositiveButtonListener(null);
						myAlertDialog.setMessage("暂无预约电话");
						myAlertDialog.show();
					} else {
						// ACTION_DIAL opens the dialer with the number filled in, without placing
						// the call.
						Uri uri = Uri.parse("tel:" + phoneNum);
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_DIAL);
						intent.setData(uri);
						startActivity(intent);
					}
				}
			}
		});
		
		imgPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MerchantPhotoListAT.class);
				intent.putExtra("activityCd", activityCd);
				// The photo list receives the activity code and a type value of 2.
				intent.putExtra("type", 2);
				startActivity(intent);
			}
		});
		// Tapping this text opens the same photo list as tapping the image.
		tvGotoImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MerchantPhotoListAT.class);
				intent.putExtra("activityCd", activityCd);
				intent.putExtra("type", 2);
				startActivity(intent);
				
			}
		});
		
		btnYuyue.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Both booking buttons behave the same: login first, then SubscribeAT with mod
				// once it is loaded.
				if (TextUtils.isEmpty(LoginUT.getInstance().getLoginName())) {
					startActivity(new Intent(mContext, Login2AT.class));
				} else {
					if (mod!=null) {
						Intent intent= new Intent(mContext, SubscribeAT.class);
						intent.putExtra("mod", mod);
						startActivity(intent);
						overridePendingTransition(R.anim.trans_left_in_a, R.anim.trans_left_out_a);
					}
				} 
			}
		});
		
		btnYuyue2.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(LoginUT.getInstance().getLoginName())) {
					startActivity(new Intent(mContext, Login2AT.class));
				} else {
					if (mod!=null) {
						Intent intent= new Intent(mContext, SubscribeAT.class);
						intent.putExtra("mod", mod);
						startActivity(intent);
						overridePendingTransition(R.anim.trans_left_in_a, R.anim.trans_left_out_a);
					}
				} 
			}
		});
		
	}

	@Override
	protected void loadData() {
		 
	}

	@Override
	protected void execCommand() {
		getMerchantDetailData();
	}

	@Override
	public void onRequest(int flag, String taskKey, JSONObject result) {
		try {
			// Only the activity-info response is handled; other task keys are ignored.
			if (taskKey.equals("app/merchant/getActivityInfo.do")) {
				if (flag == 200) {
					JSONObject data = result.getJSONObject("data");
					Gson gson=new Gson();
					mod=gson.fromJson(data.toString(), MerchantActivityMod.class);
					titleBar.setTitle(mod.getMerchantName());
					// "#.0" keeps one decimal and drops a leading zero, e.g. 12.34 becomes "12.3"
					// and 0.5 becomes ".5".
					DecimalFormat df = new DecimalFormat("#.0");
					tvNewPrice.setText(df.format(Double.valueOf(mod.getDiscount()))+"元");
					// The span covers the whole text: 3 leading chars, the price, then 2 trailing
					// chars; e.g. price "99" gives " 原价99元 ", length 2 + 5 = 7.
					TextViewSpannableStringUtil.getInstance().changeStrikethroughSpan(tvOldPrice, 
							" 原价"+mod.getOriginalPrice()+"元 ", 0, mod.getOriginalPrice().length()+5);
					tvActName.setText(mod.getTitle());
					// Only the value "1" shows a refund label; a null field would throw here, and
					// the outer catch would stop filling the remaining views.
					if(mod.getIfRefund().equals("1"))
					{
						tvTk1.setVisibility(View.VISIBLE);
					}
					else
					{
						tvTk1.setVisibility(View.GONE);
					}
					if(mod.getIfAutoRefund().equals("1"))
					{
						tvTk2.setVisibility(View.VISIBLE);
					}
					else
					{
						tvTk2.setVisibility(View.GONE);
					}
					
					float rainNum=Float.valueOf(mod.getTotalAvg());
					// The average is divided by 20, e.g. 90 gives a rating of 4.5.
					rainbar.setRating(rainNum/20f);
					tvPlNum.setText(mod.getCommentsNum()+"人好评");
					tvMcName.setText(mod.getMerchantName());
					tvMcAddress.setText(mod.getAddress());
					// Storing the number here is what enables the phone icon's dial action.
					phoneNum = mod.getTelNumber();
					
					// The image URL joins the host prefix and the relative picture path from the
					// same response.
					ImageLoader.getInstance().displayImage(mod.getHttpUrl()+mod.getPicUrl(),imgPhoto , AppImageLoader.options_xc);
					
					tvTime.setText(mod.getFromDate() + " 到 " + mod.getToDate());
					// The literal text "null" from the server is shown as the placeholder "暂无".
					tvGuiding.setText("     "+(mod.getInstruction().equals("null")?"暂无":mod.getInstruction()));
					tvActContent.setText("      "+mod.getDescription());
					LatLng p1 = new LatLng(Common.myLocation.getLatitude(), Common.myLocation.getLongitude());
			        LatLng p2 = new LatLng(Double.valueOf(mod.getLatitude()),Double.valueOf(mod.getLongitude()));
			        // Only a failure in getDistance is caught here, leaving the distance blank;
			        // errors in building the two points above reach the outer catch.
			        try {
						tvMcJuli.setText(MyDistanceUtil.getDistance(p1, p2));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// A non-200 status shows the server's message, and mod keeps its previous
					// value.
					showToast(result.getString("message"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取活动详情程序
	 */
	public void getMerchantDetailData() {
		TaskParams params = new TaskParams();
		params.addParam("merchantCd", merchantCd);
		params.addParam("activityCd", activityCd);
		WebTaskHelper helper = new WebTaskHelper(this);
		// The result returns to onRequest, keyed by this path, which must match the check there.
		helper.request("app/merchant/getActivityInfo.do", params, "正在加载..", mContext);
	}

	@Override
	public void finish() {
		super.finish();
		// Plays the right-side animations when leaving, mirroring the left-side ones used when
		// opening the screens started from here.
		overridePendingTransition(R.anim.trans_right_in_a, R.anim.trans_right_out_a);
	}
}
