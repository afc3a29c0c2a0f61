/*
 * Resets an account password with an SMS code. getYzm validates the phone number and asks the
 * server to send a code. On a 200 reply, onRequest locks btnYzm, calls VerifyTime2.runTime(120)
 * and starts a worker thread that posts one message per second to handler, which shows the
 * remaining seconds and unlocks the button at zero. sendRegisterData checks phone, code and
 * password before submitting, and a 200 reply closes the activity. Because the countdown value is
 * read from the VerifyTime2 instance, execCommand restarts the display whenever its LastTime is
 * non-zero.
 */
package pelnetra.ehappyenjoy.module.login.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import pelnetra.ehappyenjoy.R;
import pelnetra.ehappyenjoy.frame.Utils.MD5UT;
import pelnetra.ehappyenjoy.frame.appComm.BaseActivity;
import pelnetra.ehappyenjoy.frame.appComm.VerifyClass;
import pelnetra.ehappyenjoy.frame.appComm.VerifyTime2;
import pelnetra.ehappyenjoy.frame.web.TaskParams;
import pelnetra.ehappyenjoy.frame.web.WebTaskHelper;
import pelnetra.ehappyenjoy.frame.widget.TitleBar;
import pelnetra.ehappyenjoy.module.login.util.LoginUT;

import org.json.JSONObject;

public class FindPsdAT extends BaseActivity {
	TextView etPhone, etYzm,etPwd;
	Button btnYzm, btnSub;
	//倒计时
		Handler handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// handler was built without a Looper argument on the thread creating the activity,
				// so this runs on the main thread and may change btnYzm, while the worker only
				// sends messages.
				if ((int) msg.obj <= 0) {
					setclick();
					btnYzm.setText("获取验证码");
				} else {
					btnYzm.setText(msg.obj+"秒");
				}
				super.handleMessage(msg);
			}
		};
		Runnable runnable=new Runnable() {

			@Override
			public void run() {
				// Reads LastTime once, then after each one-second sleep posts t and decrements it;
				// starting at 3 it posts 3, 2, 1, 0 over four seconds, and the 0 makes the handler
				// re-enable the button.
				int t = VerifyTime2.getInstance().LastTime;
				while (true) {
					try {
						Thread.sleep(1000);
						Message msg=new Message();
						msg.obj=t;
						handler.sendMessage(msg);
						t--;
						if (t < 0) {
							break;
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}
			}
		};
	
	@Override
	protected int setLayoutid() {
		return R.layout.activity_findpsd;
	}

	@Override
	protected void findViews() {
		titleBar = new TitleBar(mContext);
		titleBar.setTitle("修改密码");
		etPhone = (TextView) findViewById(R.id.findpsd_edt_phone);
		etYzm = (TextView) findViewById(R.id.findpsd_edt_yzm);
		etPwd = (TextView) findViewById(R.id.findpsd_edt_pwd);
		btnYzm = (Button) findViewById(R.id.findpsd_btn_yzm);
		btnSub = (Button) findViewById(R.id.findpsd_submit);
	}

	@Override
	protected void setListeners() {
		btnYzm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getYzm();
			}
		});
		btnSub.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendRegisterData();
			}
		});
	}

	@Override
	protected void loadData() {

	}

	@Override
	protected void execCommand() {
		loadVerify();
	}

	@Override
	public void onRequest(int flag, String taskKey, JSONObject result) {
		try {
			// Each task key has its own try block, so an exception in one branch, such as a
			// missing "message", is dropped without affecting the other.
			if (taskKey.equals("app/member/getBackPassword.do")) {
				if (flag == 200) {
					showToast("修改密码成功");
					finish();
				} else {
					showToast(result.getString("message"));
				}
			}
		} catch (Exception e) {
		}
		try {
			if (taskKey.equals("app/member/getPwdSmsCode.do")) {
				if (flag == 200) {
					showToast("验证码正在发送..\n"
							+ "若收不到验证码请重新点击发送按钮");
						setnoclick();
						VerifyTime2.getInstance().runTime(120);
						new Thread(runnable).start();
				} else {
					// A failed code request unlocks the button so the user can ask again.
					setclick();
					showToast(result.getString("message"));
				}
			}
		} catch (Exception e) {
		}
	}
	public void getYzm() {
		if (!VerifyClass.isMobileNO(etPhone.getText().toString())) {
			showToast("请填写正确手机号码");
			VerifyClass.viewGetFocus(etPhone);
		} else {
			TaskParams p = new TaskParams();
			p.addParam("phoneNumber", etPhone.getText().toString());
			p.addParam("token", LoginUT.getInstance().getToken());
			p.addParam("isMember", getIntent().getStringExtra("isMember"));
			WebTaskHelper wth = new WebTaskHelper(FindPsdAT.this);
			wth.request("app/member/getPwdSmsCode.do", p, "正在提交..",mContext);
		}
	}
	public void sendRegisterData() {
		// Checks stop at the first failure in the order phone, code, password, and focus that
		// field.
		if (!VerifyClass.isMobileNO(etPhone.getText().toString())) {
			showToast("请填写正确手机号码");
			VerifyClass.viewGetFocus(etPhone);
		} else if (VerifyClass.isEmpty(etYzm.getText().toString())) {
			showToast("请填写验证码");
			VerifyClass.viewGetFocus(etYzm);
		} else if(VerifyClass.isEmpty(etPwd.getText().toString())){
			showToast("请填写密码");
			VerifyClass.viewGetFocus(etPwd);
		} else {
			TaskParams p = new TaskParams();
			p.addParam("phoneNumber", etPhone.getText().toString());
			p.addParam("smsCode", etYzm.getText().toString());
			// The password is sent as MD5UT.encode32 output rather than as typed, and isMember is
			// passed through from the launching intent.
			p.addParam("newPassword",MD5UT.encode32(etPwd.getText().toString()));
			p.addParam("isMember", getIntent().getStringExtra("isMember"));
			WebTaskHelper wth = new WebTaskHelper(FindPsdAT.this);
			wth.request("app/member/getBackPassword.do", p, "正在提交..",mContext);
		}
	}
	private void loadVerify() {
		if (VerifyTime2.getInstance().LastTime != 0) {
			setnoclick();
			new Thread(runnable).start();
		}
	}
	private void setnoclick() {
		btnYzm.setClickable(false);
		btnYzm.setFocusable(false);
		btnYzm.setFocusableInTouchMode(false);
	}

	private void setclick() {
		btnYzm.setClickable(true);
		btnYzm.setFocusable(true);
		btnYzm.setFocusableInTouchMode(true);
	}
}
