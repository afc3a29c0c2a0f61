/*
 * Payment screen where a member enters a password, can spend reward points against the price, and
 * submits the order. loadData takes the price and the MerchantActivityMod from the intent, shows
 * the cached points, and asks UpdateMyScoreUT for a fresh balance. When that balance arrives, and
 * whenever the checkbox toggles, countPrice rewrites the offset, cost and remaining-points fields.
 * The submit button checks the password locally, then submitMyOrderForm posts the values shown in
 * the text fields, so the server receives whatever countPrice last displayed. A successful reply
 * is parsed into a PayResultModel and handed to PayTypeAT.
 */
package pelnetra.ehappyenjoy.module.merchant.activity.pay;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;

import pelnetra.ehappyenjoy.Common.UpdateMyScoreUT;
import pelnetra.ehappyenjoy.R;
import pelnetra.ehappyenjoy.frame.Utils.Arith;
import pelnetra.ehappyenjoy.frame.Utils.MD5UT;
import pelnetra.ehappyenjoy.frame.appComm.BaseActivity;
import pelnetra.ehappyenjoy.frame.appComm.ToastHelper;
import pelnetra.ehappyenjoy.frame.web.TaskParams;
import pelnetra.ehappyenjoy.frame.web.WebTaskHelper;
import pelnetra.ehappyenjoy.frame.web.WebTaskListener;
import pelnetra.ehappyenjoy.frame.widget.TitleBar;
import pelnetra.ehappyenjoy.module.login.util.LoginUT;
import pelnetra.ehappyenjoy.module.merchant.activity.pay.model.PayResultModel;
import pelnetra.ehappyenjoy.module.merchant.model.MerchantActivityMod;

import org.json.JSONException;
import org.json.JSONObject;

public class PayAT extends BaseActivity implements View.OnClickListener {
	private TextView tv_price;// 消费金额
	private TextView tv_integral;// 抵扣积分
	private TextView tv_rest_score;// 剩余积分
	private TextView tv_cost;// 实付金额
	private CheckBox cb_use_score;
	private Button btn_submit;
	private EditText et_pwd;// 密码
	private PayResultModel payResultModel;
	/**
	 * Carries the merchant and activity codes; if the extra is absent, submitMyOrderForm sends
	 * nothing.
	 */
	private MerchantActivityMod mod;

	@Override
	protected int setLayoutid() {
		return R.layout.activity_pay;
	}

	@Override
	protected void findViews() {
		titleBar = new TitleBar(mContext);
		titleBar.setTitle("支付");
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_integral = (TextView) findViewById(R.id.tv_integral);
		tv_rest_score = (TextView) findViewById(R.id.tv_rest_score);
		tv_cost = (TextView) findViewById(R.id.tv_cost);
		cb_use_score = (CheckBox) findViewById(R.id.cb_use_score);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
	}

	@Override
	protected void setListeners() {
		cb_use_score.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				countPrice();
			}
		});
		btn_submit.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		mod = (MerchantActivityMod) getIntent().getSerializableExtra("mod");
		// A missing "price" extra falls back to "0" for both the price and the cost until
		// countPrice runs.
		tv_price.setText(getIntent().getStringExtra("price") == null ? "0"
				: getIntent().getStringExtra("price"));
		tv_cost.setText(getIntent().getStringExtra("price") == null ? "0"
				: getIntent().getStringExtra("price"));
		UpdateMyScoreUT updateMyScoreUT = new UpdateMyScoreUT(mContext);
		updateMyScoreUT.serTaskListener(new WebTaskListener() {

			@Override
			public void onRequestFail(String taskKey) {
			}

			@Override
			public void onRequest(int flag, String taskKey, JSONObject result) {
				// Only a 200 reply to the score query is handled; any other reply leaves the
				// cached score and the initial text in place.
				if (taskKey.equals("/app/score/getThisScore.do")
						&& flag == 200) {
					try {
						JSONObject obj = (JSONObject) result.get("data");
						LoginUT.getInstance().setThisScore(
								obj.getString("thisScore"));
						countPrice();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		});
		updateMyScoreUT.updateMyScore(-1, "");
		// Shown from the cache right away, before the refresh reply arrives; countPrice replaces
		// it later.
		tv_rest_score.setText(LoginUT.getInstance().getThisScore());
	}

	@Override
	protected void execCommand() {
	}

	@Override
	public void onRequest(int flag, String taskKey, JSONObject result) {
		if (taskKey.equals("app/orderForm/submitMyOrderForm.do")) {
			// Restores the button hidden by submitMyOrderForm on every reply to this task, success
			// or not, so the user can retry.
			btn_submit.setVisibility(View.VISIBLE);
			if (flag == 200) {
				try {
					JSONObject jsonObject = (JSONObject) result.get("data");
					Gson mGson = new Gson();
					payResultModel = mGson.fromJson(
							jsonObject.toString(),
							PayResultModel.class);
					if (payResultModel != null) {
						// Keeps the cached balance in step with the server after points were
						// spent, before moving on.
						LoginUT.getInstance().setThisScore(payResultModel.getThisScore());
						Intent intent = new Intent(mContext, PayTypeAT.class);
						intent.putExtra("mod", payResultModel);
						startActivity(intent);
						// Finishing removes this screen, so going back does not return to the
						// filled-in payment form.
						finish();
					} else {
						ToastHelper.showToast(mContext, jsonObject.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// Uses the server's message when present, else a generic failure text.
				ToastHelper.showToast(mContext, result.optString("message", "操作失败"));
			}
		}
	}

	/**
	 * 计算消费金额
	 */
	private void countPrice() {
		// Both texts must parse as doubles or Double.parseDouble throws NumberFormatException;
		// points only offset whole units, so each branch works with integer or floored values.
		double price = Double.parseDouble(tv_price.getText().toString());
		double score = Double.parseDouble(LoginUT.getInstance().getThisScore());
		// Integer parts are compared: a price of 12.5 and a score of 12.9 count as 12 >= 12, so
		// this branch applies and the offset is capped by the price.
		if ((int) score >= (int) price) {// 积分不小于消费金额
			tv_integral.setText(((int) price)+"");
			if (cb_use_score.isChecked()) {
				tv_integral.setText(((int) price)+"");
				// Example with the box checked, price 12.5 and score 20: the offset shows 12, the
				// cost is Arith.sub(12.5, 12.0), the remaining points are Arith.sub(20.0, 12.0),
				// and Math.abs keeps the cost text unsigned.
				double cost = Arith.sub(price, Math.floor(price));
				cost = Math.abs(cost);
				tv_cost.setText(cost + "");
				tv_rest_score.setText(Arith.sub(score,
						Math.floor(price)) + "");
			} else {
				// Unchecked: no offset, the full price as the cost, and the balance untouched; a
				// double's text form adds a decimal, so 12 shows as "12.0".
				tv_cost.setText(price + "");
				tv_integral.setText("0");
				tv_rest_score.setText(score + "");
			}
		} else {// 积分小于消费金额
			tv_integral.setText(((int) price)+"");
			if (cb_use_score.isChecked()) {
				// Example with the box checked, price 30 and score 5.7: the offset shows 5, the
				// cost is Arith.sub(30.0, 5.0), and the remaining points keep only the fraction,
				// Arith.sub(5.7, 5.0).
				tv_integral.setText(((int) score)+"");
				Double cost = Arith.sub(price, Math.floor(score));
				cost = Math.abs(cost);
				tv_cost.setText(cost + "");
				tv_rest_score.setText(Arith.sub(score,
						Math.floor(score)) + "");
			} else {
				tv_cost.setText(price + "");
				tv_integral.setText("0");
				tv_rest_score.setText(score + "");
				tv_integral.setText("0");
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			// The typed password is hashed with MD5UT.encode32 and matched against the value
			// LoginUT returns, so a non-matching password never reaches the server.
			if (MD5UT.encode32(et_pwd.getText().toString()).equals(
					new LoginUT(mContext).getPassWord())) {
				submitMyOrderForm();
			} else {
				ToastHelper.showToast(mContext, "密码有误");
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * 消费提交
	 */
	private void submitMyOrderForm() {
		if (mod != null) {
			// Hidden so the order cannot be submitted twice while the request runs; onRequest
			// shows the button again.
			btn_submit.setVisibility(View.GONE);
			LoginUT loginUT = LoginUT.getInstance();
			TaskParams params = new TaskParams();
			params.addParam("loginName", loginUT.getLoginName());
			params.addParam("nPassword",
					MD5UT.encode32(et_pwd.getText().toString()));
			params.addParam("amount", tv_price.getText().toString().trim());
			// offsetScore is the on-screen offset, which reads "0" when the checkbox is off; an
			// empty field is also sent as "0".
			params.addParam(
					"offsetScore",
					TextUtils.isEmpty(tv_integral.getText().toString().trim()) ? "0"
							: tv_integral.getText().toString().trim());
			params.addParam("merchantCd", mod.getMerchantCd());
			params.addParam("activityCd", mod.getActivityCd());
			params.addParam("token", LoginUT.getInstance().getToken());
			WebTaskHelper helper = new WebTaskHelper(this);
			// The reply comes back to this activity's onRequest under this same task key.
			helper.request("app/orderForm/submitMyOrderForm.do", params,
					"正在提交..", mContext);
		}
	}

}
