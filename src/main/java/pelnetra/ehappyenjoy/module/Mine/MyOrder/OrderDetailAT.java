/*
 * Shows one order's details, fetched by the order code that arrives in the OrderformCd intent
 * extra from the list screen. findViews reads that extra and binds the views, loadData requests
 * the detail, and onRequest fills the text views. onRequest also stores the phone number and
 * merchant code for the click handlers, picks a title-bar action from isStatus, and draws a QR
 * code for the order. The phone row and merchant row use those stored values, which stay null
 * until a reply has been parsed. Returning from any screen started for a result requests the
 * detail again.
 */
package pelnetra.ehappyenjoy.module.Mine.MyOrder;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import pelnetra.ehappyenjoy.R;
import pelnetra.ehappyenjoy.frame.appComm.AppComm;
import pelnetra.ehappyenjoy.frame.appComm.BaseActivity;
import pelnetra.ehappyenjoy.frame.web.TaskParams;
import pelnetra.ehappyenjoy.frame.web.WebTaskHelper;
import pelnetra.ehappyenjoy.frame.widget.TitleBar;
import pelnetra.ehappyenjoy.module.merchant.activity.MerchantDetailAT;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailAT extends BaseActivity {

    TextView tv_ordernum, tv_confirmCd, tv_orderFormSumitTime, tv_amount, tv_address, tv_merchantName, tv_activityTitle, tv_order_status, tv_telNumber, tv_offsetScore;
    RelativeLayout rela_right;
    /**
     * Copied from the detail reply. telNumber feeds the dial row and merchantCd the merchant row;
     * both are null before the reply arrives.
     */
    String telNumber, shareCode, merchantCd;
    ImageView img_qcode;
    String orderFormCd;
    /**
     * QR image built from the last successful reply.
     */
    Bitmap bitmap;
    private LinearLayout line_name;

    @Override
    public void onRequest(int flag, String taskKey, JSONObject result) {
        // Only replies from the detail endpoint are handled; any other task key is ignored.
        if (taskKey.equals("app/orderForm/getMyOrderFormInfo.do")) {
            if (flag == 200) {
                try {
                    // Each getString throws JSONException if its key is missing. That stops
                    // filling the screen at that point and lands in the catch below, leaving later
                    // views unset.
                    final JSONObject obj = (JSONObject) result.get("data");
                    tv_merchantName.setText(obj.getString("merchantName"));
                    tv_ordernum.setText("订单号：" + obj.getString("orderFormCd"));
                    tv_confirmCd.setText("消费确认码：" + obj.getString("confirmCd"));
                    tv_orderFormSumitTime.setText("消费时间：" + obj.getString("orderFormSumitTime"));
                    tv_amount.setText("总价：" + obj.getString("amount"));
                    tv_address.setText(obj.getString("address"));
                    tv_activityTitle.setText(obj.getString("activityTitle"));
                    tv_telNumber.setText(obj.getString("telNumber"));
                    telNumber = obj.getString("telNumber");
                    shareCode = obj.getString("shareCode");
                    merchantCd = obj.getString("merchantCd");
                    tv_order_status.setText(obj.getString("statusTxt"));
                    // offsetScore is compared as a string. Exactly "0" hides its row; any other
                    // value, such as "15", is shown after the label.
                    if (obj.getString("offsetScore").equals("0")) {
                        tv_offsetScore.setVisibility(View.GONE);
                    } else {
                        tv_offsetScore.setText("积分抵现：" + obj.getString("offsetScore"));
                    }
                    // isStatus chooses the title-bar action. "1" sets one status background and a
                    // button opening EvaluateAT. "0" adds a button opening ComplaintAT without
                    // changing the background. "55" sets another background and also opens
                    // ComplaintAT. Any other value adds no button.
                    if (obj.getString("isStatus").equals("1")) {
                        tv_order_status.setBackgroundResource(R.drawable.order_status_yes);
                        // The listener reads the captured final obj at click time, so it passes
                        // this reply's merchant and activity codes. The result returns through
                        // onActivityResult, which requests the detail again.
                        titleBar.showRightButton(R.drawable.titlepress, "评价", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    startActivityForResult(new Intent(mContext, EvaluateAT.class).
                                            putExtra("MerchantCd", obj.getString("merchantCd")).
                                            putExtra("ActivityCd", obj.getString("activityCd")), 1);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else if (obj.getString("isStatus").equals("0")) {
                        titleBar.showRightButton(R.drawable.titlepress, "投诉", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    startActivityForResult(new Intent(mContext, ComplaintAT.class)
                                            .putExtra("orderFormCd", obj.getString("orderFormCd")), 1);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else if (obj.getString("isStatus").equals("55")) {
                        tv_order_status.setBackgroundResource(R.drawable.order_status_jubao);
                        titleBar.showRightButton(R.drawable.titlepress, "投诉", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // Started without a result, so coming back from this complaint
                                    // screen does not request the detail again, unlike the "0"
                                    // case.
                                    startActivity(new Intent(mContext, ComplaintAT.class).
                                            putExtra("orderFormCd", obj.getString("orderFormCd")));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    // The QR content is the order code and the confirm code joined by a comma; for
                    // example, codes A1 and 99 give "A1,99". A null bitmap leaves the image view
                    // unchanged.
                    bitmap = AppComm.createQRCodeImage(obj.getString("orderFormCd") + "," + obj.getString("confirmCd"));
                    if (bitmap != null) {
                        img_qcode.setImageBitmap(bitmap);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // On a non-200 flag, the server's message field is shown as a short toast.
                try {
                    String message = result.getString("message");
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    protected int setLayoutid() {
        return R.layout.orderdetailat;
    }

    @Override
    protected void findViews() {
        titleBar = new TitleBar(mContext);
        titleBar.setTitle("订单详情");
        // The order code comes from the list screen's extra; getDataDetail sends this field.
        orderFormCd = getIntent().getStringExtra("OrderformCd");
        rela_right = (RelativeLayout) findViewById(R.id.rela_right);
        tv_ordernum = (TextView) findViewById(R.id.tv_ordernum);
        tv_confirmCd = (TextView) findViewById(R.id.tv_confirmCd);
        tv_orderFormSumitTime = (TextView) findViewById(R.id.tv_orderFormSumitTime);
        tv_amount = (TextView) findViewById(R.id.tv_amount);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_merchantName = (TextView) findViewById(R.id.tv_merchantName);
        tv_activityTitle = (TextView) findViewById(R.id.tv_activityTitle);
        img_qcode = (ImageView) findViewById(R.id.img_qcode);
        tv_order_status = (TextView) findViewById(R.id.tv_order_status);
        tv_telNumber = (TextView) findViewById(R.id.tv_telNumber);
        tv_offsetScore = (TextView) findViewById(R.id.tv_offsetScore);
        line_name = (LinearLayout) findViewById(R.id.line_name);
    }

    @Override
    protected void setListeners() {
        rela_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the stored number filled in; it does not place
                // the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telNumber));
                startActivity(intent);
            }
        });
        line_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the merchant screen with the merchant code from the last reply. Its return
                // also triggers a detail reload through onActivityResult.
                Intent intent = new Intent(mContext, MerchantDetailAT.class);
                intent.putExtra("merchantCd", merchantCd);
                startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    protected void loadData() {
        getDataDetail();
    }

    @Override
    protected void execCommand() {

    }

    /**
     * 我的订单详情
     */
    public void getDataDetail() {
        // Unlike the list request, only the order code is sent, with no token or shareCode.
        TaskParams params = new TaskParams();
        params.addParam("orderFormCd", orderFormCd);
        WebTaskHelper orderDetail = new WebTaskHelper(this);
        orderDetail.request("app/orderForm/getMyOrderFormInfo.do", params, "正在加载数据..", mContext);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any return from a screen started for a result, whatever the codes, triggers a fresh
        // detail request, so the status and buttons reflect changes made there.
        super.onActivityResult(requestCode, resultCode, data);
        getDataDetail();
    }

}
