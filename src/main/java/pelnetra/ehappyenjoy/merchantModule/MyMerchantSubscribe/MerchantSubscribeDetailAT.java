/*
 * Shows one appointment, identified by the bookCd intent extra, and lets the merchant cancel it
 * with a reason, start a payment, or dial the customer. findViews reads bookCd and binds the
 * views, setListeners wires the buttons, and execCommand requests the details. Replies come back
 * through onRequest, keyed by request path. The detail reply fills the text views and keeps the
 * parsed record in mod for the pay screen. A successful cancel sets result 200 and closes the
 * screen.
 */
package pelnetra.ehappyenjoy.merchantModule.MyMerchantSubscribe;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import pelnetra.ehappyenjoy.Common.MyAlerDialog.MyAlertDialog;
import pelnetra.ehappyenjoy.R;
import pelnetra.ehappyenjoy.frame.appComm.BaseActivity;
import pelnetra.ehappyenjoy.frame.appComm.ToastHelper;
import pelnetra.ehappyenjoy.frame.web.TaskParams;
import pelnetra.ehappyenjoy.frame.web.WebTaskHelper;
import pelnetra.ehappyenjoy.frame.widget.TitleBar;
import pelnetra.ehappyenjoy.merchantModule.login.MerchantLoginInfo;
import pelnetra.ehappyenjoy.module.merchant.DialogPay;
import pelnetra.ehappyenjoy.module.merchant.activity.pay.PayAT;
import pelnetra.ehappyenjoy.module.merchant.model.MerchantActivityMod;

import org.json.JSONObject;

/**
 * 预约详情页
 * 
 */
public class MerchantSubscribeDetailAT extends BaseActivity {

	TextView tvName, tvTime, tvAct, tvNum, tvContent, tvPhone, tvRemark, tvState, tv_updateTime;
	Button btnCancel, btnZhifu;
	DialogPay dialogPay;
	/**
	 * The appointment parsed from the detail reply; it stays null until that reply succeeds, and
	 * it is passed to PayAT by the pay button.
	 */
	MerchantActivityMod mod;
	/**
	 * Status code from the detail reply; only 4, cancelled, changes the layout.
	 */
	int isStatus = 0;
	MyAlertDialog dialog;
	String bookCd;
	TextView tvYuanYin;
	private LinearLayout bottom_bar;
	TextView tv_bookcd;

	/**
	 * Both blocks see every reply, and each acts only when flag matches its request path; they sit
	 * in separate try blocks, so an exception in the first is printed and the second still runs.
	 */
	@Override
	public void onRequest(int mark, String flag, JSONObject jsonObjectVolley) {
		try {
			if (flag.equals("app/merchant2/getAppointmentInfo.do")) {
				if (mark == 200) {
					JSONObject jb = jsonObjectVolley.getJSONObject("data");
					Gson gson = new Gson();
					// Gson builds the whole record from the same data object that the lines below
					// read key by key.
					mod = gson.fromJson(jb.toString(),MerchantActivityMod.class);

					isStatus = jb.getInt("isStatus");
					// getString throws if a key is missing, which skips the remaining fields and
					// the status switch; the exception is only printed.
					tvName.setText(jb.getString("merchantName"));
					tvTime.setText(jb.getString("bookTime"));
					tvNum.setText(jb.getString("bookCount"));
					tvAct.setText(jb.getString("activityTitle"));
					tvRemark.setText(jb.getString("remark"));
					tvContent.setText(jb.getString("nickName"));
					tvPhone.setText(jb.getString("phonenumber"));
					tvState.setText(jb.getString("StatusTxt"));
					tv_bookcd.setText(jb.getString("bookCd"));
					
					// Only case 4 is handled; for any other status the cancel and pay buttons keep
					// the visibility the layout gives them.
					switch (isStatus) {
					case 4: // 取消预约
						tv_updateTime.setVisibility(View.VISIBLE);
						tv_updateTime.setText("取消时间："+ jb.getString("updateTime"));
						// A reason is shown only if it is non-empty and not the text "null". If
						// both reasons pass, the merchant's is set second and overwrites the
						// member's in the same view.
						if (!TextUtils.isEmpty(jb.getString("memberCancelRemark")) && !jb.getString("memberCancelRemark").equals("null")) {
							tvYuanYin.setVisibility(View.VISIBLE);
							tvYuanYin.setText("个人取消原因：" + jb.getString("memberCancelRemark"));
						}
						if (!TextUtils.isEmpty(jb.getString("merchantCanclRemark").toString()) && !jb.getString("merchantCanclRemark").equals("null")) {
							tvYuanYin.setVisibility(View.VISIBLE);
							tvYuanYin.setText("商家取消原因：" + jb.getString("merchantCanclRemark"));
						}
						// A cancelled appointment hides both actions and the bar that holds them.
						btnCancel.setVisibility(View.GONE);
						btnZhifu.setVisibility(View.GONE);
						bottom_bar.setVisibility(View.GONE);
						break;
					}

				} else {
					showToast(jsonObjectVolley.getString("message"));
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {

			if (flag.equals("app/merchant2/escAppointment.do")) {
				if (mark == 200) {
					// data is a boolean; a 200 reply with false shows nothing and leaves the
					// screen open.
					if (jsonObjectVolley.getBoolean("data")) {
						showToast("取消预约成功");
						// The list screen reloads from page 1 whenever this screen returns.
						setResult(200);
						finish();
					}
				} else {
					showToast(jsonObjectVolley.getString("message"));
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected int setLayoutid() {
		return R.layout.activity_merchant_subscribe_detail;
	}

	@Override
	protected void findViews() {
		titleBar = new TitleBar(mContext);
		titleBar.setTitle("预约详情");
		// bookCd has to be read here, because the detail request in execCommand needs it and
		// sendCancel reuses it.
		bookCd = getIntent().getExtras().getString("bookCd");
		tvName = (TextView) findViewById(R.id.sub_detail_name);
		tvTime = (TextView) findViewById(R.id.sub_detail_time);
		tvNum = (TextView) findViewById(R.id.sub_detail_num);
		tvAct = (TextView) findViewById(R.id.sub_detail_actname);
		tvRemark = (TextView) findViewById(R.id.sub_detail_remark);
		tvContent = (TextView) findViewById(R.id.sub_detail_content);
		tvPhone = (TextView) findViewById(R.id.sub_detail_phone);
		tvState = (TextView) findViewById(R.id.sub_detail_state);
		tv_bookcd = (TextView) findViewById(R.id.tv_bookcd);

		btnCancel = (Button) findViewById(R.id.sub_detail_cancel);// 取消
		btnZhifu = (Button) findViewById(R.id.sub_detail_zhifu);// 支付
		tvYuanYin = (TextView) findViewById(R.id.sub_detail_yuanyin);// 原因
		tv_updateTime = (TextView) findViewById(R.id.tv_updateTime);
		bottom_bar = (LinearLayout) findViewById(R.id.bottom_bar);
	}

	@Override
	protected void setListeners() {
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A new dialog is built on each press, and the field keeps the latest one so the
				// positive listener reads its reason.
				dialog = new MyAlertDialog(MerchantSubscribeDetailAT.this);
				dialog.setTitle("取消预约订单");
				dialog.setEdit("取消原因");
				dialog.setNegativeButtonListener(null);
				dialog.setPositiveButtonListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						sendCancel(dialog.getEditTxt());
					}
				});
				dialog.show();
			}
		});
		btnZhifu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialogPay = new DialogPay(mContext);
				dialogPay.setTitle("支付");
				dialogPay.setEdit("金额");
				dialogPay.setNegativeButtonListener(null);
				dialogPay.setPositiveButtonListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// An empty amount only shows a toast and leaves the dialog open; any other
						// text is passed to PayAT as the price, exactly as entered.
						if (TextUtils
								.isEmpty(dialogPay.getEditTxt().toString())) {
							ToastHelper.showToast(mContext, "请输入金额");
						} else {
							Intent intent = new Intent(mContext, PayAT.class);
							// mod comes from the detail reply, so it is null if pay is pressed
							// before that reply arrives.
							intent.putExtra("mod", mod);
							intent.putExtra("price", dialogPay.getEditTxt());
							startActivity(intent);

							dialogPay.dismiss();
						}

					}
				});
				dialogPay.show();
			}
		});
		tvPhone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The number on screen is dialled as a tel: URI; ACTION_DIAL opens the dialler
				// with it rather than placing the call.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tvPhone.getText().toString()));
				startActivity(intent);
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

	/**
	 * 请求预约详情
	 */
	public void getMerchantDetailData() {
		// The detail request sends only bookCd; onRequest handles the reply under the same path.
		TaskParams taskParams = new TaskParams();
		taskParams.addParam("bookCd", bookCd);
		WebTaskHelper wth = new WebTaskHelper(this);

		wth.request("app/merchant2/getAppointmentInfo.do", taskParams, "正在加载..", mContext);
	}

	// 取消预约
	public void sendCancel(String reason) {
		// The cancel request sends the appointment code, the logged-in merchant's token, merchant
		// code and login name from MerchantLoginInfo, and the typed reason.
		TaskParams taskParams = new TaskParams();
		taskParams.addParam("bookCd", bookCd);
		taskParams.addParam("token", MerchantLoginInfo.getInstance().getInfo().getToken());
		taskParams.addParam("merchantCd", MerchantLoginInfo.getInstance().getInfo().getMerchantCd());
		taskParams.addParam("loginName", MerchantLoginInfo.getInstance().getInfo().getLoginName());
		taskParams.addParam("reason", reason);
		WebTaskHelper wth = new WebTaskHelper(this);

		wth.request("app/merchant2/escAppointment.do", taskParams, "正在提交..", mContext);
	}
}
