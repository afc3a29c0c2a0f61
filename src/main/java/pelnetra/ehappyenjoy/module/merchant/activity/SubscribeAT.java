/*
 * Submits an appointment for one merchant activity. The activity model arrives in the "mod" extra;
 * findViews takes the merchant and activity codes from it and shows its names. The button reads
 * the count and remark, adds the share code and token from LoginUT, and sends the request. A 200
 * reply whose "data" is true shows success, opens the appointment list and closes this screen.
 */
package pelnetra.ehappyenjoy.module.merchant.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import pelnetra.ehappyenjoy.R;
import pelnetra.ehappyenjoy.frame.appComm.BaseActivity;
import pelnetra.ehappyenjoy.frame.web.TaskParams;
import pelnetra.ehappyenjoy.frame.web.WebTaskHelper;
import pelnetra.ehappyenjoy.frame.widget.TitleBar;
import pelnetra.ehappyenjoy.module.login.util.LoginUT;
import pelnetra.ehappyenjoy.module.merchant.model.MerchantActivityMod;

import org.json.JSONObject;

/**
 * 
 * 预约页面
 * 
 */
public class SubscribeAT extends BaseActivity {
	TextView tvMcName, tvActName, tvTime;
	EditText etNum, etRemark;
	Button btnSub;

	MerchantActivityMod mod;
	String merchantCd, activityCd, shareCode, remark;
	/**
	 * The default count is 1. It keeps the last valid value from an earlier press.
	 */
	int bookCount = 1;

	@Override
	public void onRequest(int flag, String taskKey, JSONObject result) {
		try {
			if (taskKey.equals("app/appointment/submitAppointment.do")) {
				if (flag == 200) {
					boolean data = result.getBoolean("data");
					// A 200 reply whose data is false shows nothing and leaves the screen open.
					if (data == true) {
						showToast("预约成功");
						Intent intent = new Intent();
						intent.setClass(mContext, SubscribeListAT.class);
						startActivity(intent);
						finish();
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
		return R.layout.activity_subscribe;
	}

	@Override
	protected void findViews() {
		titleBar = new TitleBar(mContext);
		titleBar.setTitle("预约");
		// The extra must be a MerchantActivityMod. A missing extra makes the next line throw
		// NullPointerException.
		mod = (MerchantActivityMod) getIntent().getExtras().get("mod");
		merchantCd = mod.getMerchantCd();
		activityCd = mod.getActivityCd();
		tvMcName = (TextView) findViewById(R.id.subseribe_mcname);
		tvActName = (TextView) findViewById(R.id.subseribe_actname);
		etNum = (EditText) findViewById(R.id.subseribe_num);
		etRemark = (EditText) findViewById(R.id.subseribe_remark);
		btnSub = (Button) findViewById(R.id.subseribe_submit);
		tvMcName.setText("商家： " + mod.getMerchantName());
		tvActName.setText("活动： " + mod.getTitle());

	}

	@Override
	protected void setListeners() {
		btnSub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendSubmitAppointment();
			}
		});
	}

	@Override
	protected void loadData() {
	}

	@Override
	protected void execCommand() {

	}

	public void sendSubmitAppointment() {
		// An empty field keeps bookCount as it is. Values below 1 are ignored too: typing "0"
		// before any valid entry still sends 1, while "3" sends 3.
		if (!(etNum.getText().toString().equals(""))) {
			// Text that is not a number, such as "abc", makes Integer.valueOf throw
			// NumberFormatException, and then no request is sent.
			try {
				if (Integer.valueOf(etNum.getText().toString()) >= 1) {
					// The text is parsed a second time here; both parses read the same field.
					bookCount = Integer.valueOf(etNum.getText().toString());
				}
			} catch (NumberFormatException e) {
				return;
			}
		}
		TaskParams params = new TaskParams();
		params.addParam("merchantCd", merchantCd);
		params.addParam("activityCd", activityCd);
		// The share code and token are read at submit time, so they reflect the current login.
		params.addParam("shareCode", LoginUT.getInstance().getShareCode());
		params.addParam("bookCount", bookCount);
		params.addParam("remark", etRemark.getText().toString());
		params.addParam("token", LoginUT.getInstance().getToken());
		WebTaskHelper helper = new WebTaskHelper(this);
		helper.request("app/appointment/submitAppointment.do", params, "正在加载..", mContext);
	}

}
