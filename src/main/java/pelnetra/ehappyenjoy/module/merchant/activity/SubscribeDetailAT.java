/*
 * Shows one appointment, picked by the bookCd from the launching intent, and lets the user call
 * the merchant, open the merchant's page, cancel the booking or start a payment.
 * getMerchantDetailData sends the lookup and sendCancel sends the cancellation, both through
 * WebTaskHelper. Each reply comes back into onRequest, which tells them apart by the same path
 * string used in the request. The parsed reply is kept in mod and isStatus, which the click
 * handlers read later. A successful cancel sets result code 200 and closes the screen, and the
 * list screen uses that code to reload.
 */
package pelnetra.ehappyenjoy.module.merchant.activity;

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
import pelnetra.ehappyenjoy.module.login.util.LoginUT;
import pelnetra.ehappyenjoy.module.merchant.DialogPay;
import pelnetra.ehappyenjoy.module.merchant.activity.pay.PayAT;
import pelnetra.ehappyenjoy.module.merchant.model.MerchantActivityMod;

import org.json.JSONObject;

public class SubscribeDetailAT extends BaseActivity {
    /**
     * Booking code read from the intent extras and sent with both the detail request and the
     * cancel request.
     */
    String bookCd;
    TextView tvName, tvTime, tvNum, tvRemark, tvContent, tvPhone, tvAddress, tvState,tvYuanYin,tv_updatetime,tv_ordernum;
    Button btnZhifu, btnCancel;
    MyAlertDialog dialog;
    /**
     * Stays null until the detail reply is parsed. The merchant click checks for null, so it does
     * nothing before then.
     */
    MerchantActivityMod mod;
    DialogPay dialogPay;
    @Override
    public void onRequest(int flag, String requestKey, JSONObject result) {
        // The two replies are handled in separate try blocks, so an exception while parsing one
        // reply can never skip the handling of the other.
        try {
            if (requestKey.equals("app/appointment/getAppointmentInfo.do")) {
                if (flag == 200) {
                    JSONObject data = result.getJSONObject("data");
                    Gson gson = new Gson();
                    // The whole data object is mapped into mod for later use by the merchant and
                    // pay handlers. The fields below are still read one by one with getString,
                    // which throws on a missing key and stops all the remaining setText calls.
                    mod  = gson.fromJson(data.toString(),MerchantActivityMod.class);
                    isStatus = data.getInt("isStatus");
                    tvName.setText(data.getString("activityTitle"));
                    tvTime.setText(data.getString("bookTime"));
                    tv_ordernum.setText(data.getString("bookCd"));
                    tvNum.setText(data.getString("bookCount"));
                    tvRemark.setText(data.getString("remark"));
                    tvContent.setText(data.getString("merchantName"));
                    tvPhone.setText(data.getString("telNumber"));
                    tvAddress.setText(data.getString("address"));
                    tvState.setText(data.getString("StatusTxt"));
                    // Only status 4 changes the layout. Every other value leaves the buttons and
                    // bottom bar as the layout defines them.
                    switch (isStatus){
                        // 已取消：显示取消时间和原因，隐藏操作按钮
                        case 4:
                            // Kept in its own try so a missing updateTime key does not stop the
                            // cancel reasons and button hiding below.
                            try {
                                tv_updatetime.setVisibility(View.VISIBLE);
                                tv_updatetime.setText("取消时间："+data.getString("updateTime"));
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            // org.json returns the text "null" for a JSON null, so an explicit
                            // null is filtered out as well as an empty string.
                            if (!TextUtils.isEmpty(data.getString("memberCancelRemark"))&&!data.getString("memberCancelRemark").equals("null")){
                                tvYuanYin.setVisibility(View.VISIBLE);
                                tvYuanYin.setText("个人取消原因："+data.getString("memberCancelRemark"));
                            }
                            // This check runs after the member reason, so when both reasons are
                            // present the merchant's text overwrites the member's in the same
                            // view.
                            if (!TextUtils.isEmpty(data.getString("merchantCanclRemark").toString())&&!data.getString("merchantCanclRemark").equals("null")){
                                tvYuanYin.setVisibility(View.VISIBLE);
                                tvYuanYin.setText("商家取消原因："+data.getString("merchantCanclRemark"));
                            }
                            btnCancel.setVisibility(View.GONE);
                            btnZhifu.setVisibility(View.GONE);
                            bottom_bar.setVisibility(View.GONE);
                            break;
                    }
                } else {
                    showToast(result.getString("message"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (requestKey.equals("app/appointment/escAppointment.do")) {
                if (flag == 200) {
                    boolean data = result.getBoolean("data");
                    // Only a true data value acts. A 200 reply with false shows nothing and leaves
                    // the screen open.
                    if (data){
                        showToast("取消预约成功");
                        // Result code 200 tells the list screen, which started this one with
                        // request code 200, to clear and reload its list.
                        SubscribeDetailAT.this.setResult(200);
                        SubscribeDetailAT.this.finish();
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
        return R.layout.activity_subscribe_detail;
    }

    @Override
    protected void findViews() {
        titleBar = new TitleBar(mContext);
        titleBar.setTitle("预约详情");
        // getExtras() returns null when the intent carries no extras, and this line would then
        // throw, so the caller must always pass bookCd.
        bookCd = getIntent().getExtras().getString("bookCd");
        tvName = (TextView) findViewById(R.id.sub_detail_name);
        tv_ordernum = (TextView) findViewById(R.id.tv_bookCd);
        tvTime = (TextView) findViewById(R.id.sub_detail_time);
        tvNum = (TextView) findViewById(R.id.sub_detail_num);
        tvRemark = (TextView) findViewById(R.id.sub_detail_remark);
        tvContent = (TextView) findViewById(R.id.sub_detail_content);
        tvPhone = (TextView) findViewById(R.id.sub_detail_phone);
        tvAddress = (TextView) findViewById(R.id.sub_detail_address);
        tvState = (TextView) findViewById(R.id.sub_detail_state);
        btnCancel = (Button) findViewById(R.id.sub_detail_cancel);
        btnZhifu = (Button) findViewById(R.id.sub_detail_zhifu);
        tvYuanYin = (TextView)findViewById(R.id.sub_detail_yuanyin);
        tv_updatetime = (TextView)findViewById(R.id.tv_updatetime);
        // Hidden until a status-4 reply reveals it with the cancel time.
        tv_updatetime.setVisibility(View.GONE);
        bottom_bar = (LinearLayout)findViewById(R.id.bottom_bar);
    }
    /**
     * Starts at 0 and is set only from the detail reply.
     */
    int isStatus = 0;
    private LinearLayout bottom_bar;
    @Override
    protected void setListeners() {

        tvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mod != null && mod.getMerchantCd()!=null){
                    Intent intent = new Intent(mContext,MerchantDetailAT.class);
                    intent.putExtra("merchantCd",mod.getMerchantCd());
                    startActivity(intent);
                }
            }
        });
        tvPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the number from the view, so before the detail reply arrives the field is
                // empty and only the toast is shown.
                if (TextUtils.isEmpty(tvPhone.getText().toString())){
                    ToastHelper.showToast(mContext,"号码为空");
                }
                else {
                    // ACTION_DIAL opens the dialer with the number filled in and does not place
                    // the call itself.
                    Uri uri = Uri.parse("tel:" + tvPhone.getText().toString());
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_DIAL);
                    intent.setData(uri);
                    startActivity(intent);
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every tap. The positive button sends whatever text is
                // in the edit box as the reason, including an empty string.
                dialog = new MyAlertDialog(SubscribeDetailAT.this);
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
                        // Only an empty amount is rejected. The entered text is passed on as a
                        // string without any number check.
                        if (TextUtils.isEmpty(dialogPay.getEditTxt().toString())){
                            ToastHelper.showToast(mContext,"请输入金额");
                        }
                        else {
                            Intent intent = new Intent(mContext, PayAT.class);
                            // Passes the model parsed from the detail reply, so it is null if the
                            // user pays before that reply arrives.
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
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void execCommand() {
        getMerchantDetailData();
    }
    public void getMerchantDetailData() {
        TaskParams params = new TaskParams();
        // The lookup sends only the booking code, while the cancel also sends the login token and
        // share code.
        params.addParam("bookCd", bookCd);
        WebTaskHelper task = new WebTaskHelper(this);
        task.request("app/appointment/getAppointmentInfo.do", params, "正在加载..", mContext);
    }

    public void sendCancel(String reason) {
        TaskParams params = new TaskParams();
        params.addParam("bookCd", bookCd);
        params.addParam("token", LoginUT.getInstance().getToken());
        params.addParam("shareCode", LoginUT.getInstance().getShareCode());
        params.addParam("reason", reason);
        WebTaskHelper task = new WebTaskHelper(this);
        task.request("app/appointment/escAppointment.do", params, "正在提交..", mContext);
    }

}
