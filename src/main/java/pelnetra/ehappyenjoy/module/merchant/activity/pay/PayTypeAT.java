/*
 * Lets the user pick a payment method for an order that has already been submitted, with the order
 * summary shown alongside. loadData builds a fixed list of four methods in which only the first,
 * cash, has status true; clicking any other method only shows a not-supported toast. It then fills
 * the summary from the PayResultModel in the "mod" extra, hiding commission rows whose value is
 * "0.00". The submit button forwards that same model to ConfirmOrderAT and closes this screen.
 */
package pelnetra.ehappyenjoy.module.merchant.activity.pay;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import pelnetra.ehappyenjoy.R;
import pelnetra.ehappyenjoy.frame.appComm.BaseActivity;
import pelnetra.ehappyenjoy.frame.appComm.ToastHelper;
import pelnetra.ehappyenjoy.frame.widget.TitleBar;
import pelnetra.ehappyenjoy.module.merchant.activity.pay.adapter.PayTypeListAdapter;
import pelnetra.ehappyenjoy.module.merchant.activity.pay.model.PayResultModel;
import pelnetra.ehappyenjoy.module.merchant.activity.pay.model.PayTypeModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PayTypeAT extends BaseActivity implements View.OnClickListener {
	private ListView lv_paytype;
	private Button btn_submit;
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
	/**
	 * Received from PayAT; stays null when the extra is missing, in which case submit shows an
	 * invalid-order toast.
	 */
	private PayResultModel payResultModel;

	@Override
	protected int setLayoutid() {
		return R.layout.activity_pay_type;
	}

	@Override
	protected void findViews() {
		titleBar = new TitleBar(mContext);
		titleBar.setTitle("支付");
		lv_paytype = (ListView) findViewById(R.id.lv_paytype);
		btn_submit = (Button) findViewById(R.id.btn_submit);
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
		btn_submit.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		// Declared final so the click listener can look up names by click position, which relies
		// on the adapter showing one row per entry in this order.
		final List<PayTypeModel> payTypeModelList = new ArrayList<PayTypeModel>();
		for (int i = 0; i < 4; i++) {
			PayTypeModel model = new PayTypeModel();
			switch (i) {
			// Cash is the only entry whose status is true; how status is drawn is left to
			// PayTypeListAdapter.
			case 0:
				model.setImg(R.drawable.icon_cash);
				model.setName("现金支付");
				model.setDescribe("");
				model.setStatus(true);
				break;
			case 1:
				model.setImg(R.drawable.icon_alipay);
				model.setName("支付宝支付");
				model.setDescribe("推荐支付宝用户使用");
				model.setStatus(false);
				break;
			case 2:
				model.setImg(R.drawable.icon_upay);
				model.setName("银联支付");
				model.setDescribe("支持银联卡支付");
				model.setStatus(false);
				break;
			case 3:
				model.setImg(R.drawable.icon_weixin_pay);
				model.setName("微信支付");
				model.setDescribe("推荐已安装微信用户使用");
				model.setStatus(false);
				break;

			default:
				break;
			}
			payTypeModelList.add(model);
		}
		lv_paytype.setAdapter(new PayTypeListAdapter(mContext, payTypeModelList));
		lv_paytype.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 目前只支持现金支付
				if (position != 0) {
					// Clicking cash does nothing here; the submit button does not read the list
					// selection at all.
					Toast.makeText(mContext,
							"暂不支持" + payTypeModelList.get(position).getName(),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		payResultModel = (PayResultModel) getIntent().getSerializableExtra(
				"mod");
		// Without the model the summary fields are left unset.
		if (payResultModel != null) {
			tv_cost.setText(payResultModel.getTotalAmount());
			tv_integral.setText(payResultModel.getOffsetScore());
			tv_integral_get.setText(payResultModel.getMemberBackNow());
			tv_payment.setText(payResultModel.getActualAmount());
			// Same display rules as ConfirmOrderAT: only the exact string "0.00" hides a row, and
			// each getter must return non-null.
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
		}
	}

	@Override
	protected void execCommand() {
	}

	@Override
	public void onRequest(int flag, String taskKey, JSONObject result) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			if (payResultModel != null) {
				// Passes the model unchanged so ConfirmOrderAT can rebuild the summary and the QR
				// code from it.
				startActivity(new Intent(mContext, ConfirmOrderAT.class)
						.putExtra("mod", payResultModel));
			} else {
				ToastHelper.showToast(mContext, "订单无效");
			}
			// Runs in both branches, so even an invalid order closes this screen instead of
			// leaving the user on it.
			finish();
			break;
		default:
			break;
		}

	}
}
