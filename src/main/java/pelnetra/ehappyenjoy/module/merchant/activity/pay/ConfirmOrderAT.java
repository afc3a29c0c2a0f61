/*
 * Shows the final summary of a paid order with its confirmation QR code, and lets the user save
 * that code as an image. loadData reads the PayResultModel passed under the "mod" extra and fills
 * the amount and points fields. It shows each commission row only when its value is not the string
 * "0.00", and draws a QR code from the order code and confirm code joined by a comma. The save
 * listener rebuilds the same QR image from the stored model, so it depends on loadData having set
 * payResultModel first.
 */
package pelnetra.ehappyenjoy.module.merchant.activity.pay;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.umeng.socialize.utils.BitmapUtils;

import pelnetra.ehappyenjoy.Common.Common;
import pelnetra.ehappyenjoy.R;
import pelnetra.ehappyenjoy.frame.appComm.AppComm;
import pelnetra.ehappyenjoy.frame.appComm.BaseActivity;
import pelnetra.ehappyenjoy.frame.appComm.ToastHelper;
import pelnetra.ehappyenjoy.frame.widget.TitleBar;
import pelnetra.ehappyenjoy.module.merchant.activity.pay.model.PayResultModel;

import org.json.JSONObject;

public class ConfirmOrderAT extends BaseActivity {
	private TextView tv_code;
	private ImageView img_qcode;
	/**
	 * Set once in loadData from the intent; stays null if the extra is missing, which the save
	 * button reports as a QR code error.
	 */
	private PayResultModel payResultModel;
	private Button btn_save;
	private TextView tv_cost;// 消费金额
	private TextView tv_integral;// 抵扣积分
	private TextView tv_payment;// 实付金额
	private TextView tv_integral_get;// 赠送积分
	private TextView tv_partnerBackNow;
	private TextView tv_cashierBackNow;
	private TextView tv_agentBackNow;
	private TableRow tr_agentBackNow;
	private TableRow tr_cashierBackNow;
	private TableRow tr_partnerBackNow;

	@Override
	protected int setLayoutid() {
		return R.layout.activity_confirm_order;
	}

	@Override
	protected void findViews() {
		titleBar = new TitleBar(mContext);
		titleBar.setTitle("确认消费订单");
		tv_code = (TextView) findViewById(R.id.tv_code);
		img_qcode = (ImageView) findViewById(R.id.img_qcode);
		btn_save = (Button) findViewById(R.id.btn_save);
		tv_cost = (TextView) findViewById(R.id.tv_cost);
		tv_integral = (TextView) findViewById(R.id.tv_integral);
		tv_integral_get = (TextView) findViewById(R.id.tv_integral_get);
		tv_payment = (TextView) findViewById(R.id.tv_payment);
		tv_cashierBackNow = (TextView) findViewById(R.id.tv_cashierBackNow);
		tv_partnerBackNow = (TextView) findViewById(R.id.tv_partnerBackNow);
		tv_agentBackNow = (TextView) findViewById(R.id.tv_agentBackNow);
		tr_partnerBackNow = (TableRow) findViewById(R.id.tr_partnerBackNow);
		tr_cashierBackNow = (TableRow) findViewById(R.id.tr_cashierBackNow);
		tr_agentBackNow = (TableRow) findViewById(R.id.tr_agentBackNow);
	}

	@Override
	protected void setListeners() {
		btn_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The QR content is regenerated here rather than read from img_qcode; for order
				// code A1 and confirm code C9 it encodes "A1,C9" and the file is named C9.jpg
				// under the temp directory.
				if (payResultModel != null) {
					// 保存订单二维码图片到临时目录
					BitmapUtils.saveBitmap(Common.SD_CARD_TEMP_DIR
							+ payResultModel.getConfirmCd() + ".jpg", 
							AppComm.createQRCodeImage(payResultModel.getOrderFormCd() + "," + payResultModel.getConfirmCd()));
					ToastHelper.showToast(mContext, "保存成功");
				}else{
					ToastHelper.showToast(mContext, "二维码出错");
				}
			}
		});
	}

	@Override
	protected void loadData() {
		payResultModel = (PayResultModel) getIntent().getSerializableExtra(
				"mod");
		if (payResultModel != null) {
			tv_cost.setText(payResultModel.getTotalAmount());
			tv_integral.setText(payResultModel.getOffsetScore());
			tv_integral_get.setText(payResultModel.getMemberBackNow());
			tv_payment.setText(payResultModel.getActualAmount());
			// Exact string comparison: only the literal "0.00" hides the row, so a value written
			// as "0" would still show it; the getter must not return null because equals is called
			// on its result.
			if (!payResultModel.getCashierBackNow().equals("0.00")) {
				tr_cashierBackNow.setVisibility(View.VISIBLE);
				tv_cashierBackNow.setText(payResultModel.getCashierBackNow());
			} else {
				tr_cashierBackNow.setVisibility(View.GONE);
			}
			if (!payResultModel.getPartnerBackNow().equals("0.00")) {
				tr_partnerBackNow.setVisibility(View.VISIBLE);
				tv_partnerBackNow.setText(payResultModel.getPartnerBackNow());
			} else {
				tr_partnerBackNow.setVisibility(View.GONE);
			}
			if (!payResultModel.getAgentBackNow().equals("0.00")) {
				tr_agentBackNow.setVisibility(View.VISIBLE);
				tv_agentBackNow.setText(payResultModel.getAgentBackNow());
			} else {
				tr_agentBackNow.setVisibility(View.GONE);
			}
			// The confirm code appears both as text and inside the QR code, whose payload matches
			// the image the save button writes.
			tv_code.setText(payResultModel.getConfirmCd());
			img_qcode.setImageBitmap(AppComm
					.createQRCodeImage(payResultModel.getOrderFormCd() + ","
							+ payResultModel.getConfirmCd()));
		}
	}

	@Override
	protected void execCommand() {
	}

	@Override
	public void onRequest(int flag, String taskKey, JSONObject result) {
	}

}
