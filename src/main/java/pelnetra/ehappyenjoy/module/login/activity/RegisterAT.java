/*
 * Drives the member sign-up screen: it checks the form, asks the server to text a verification
 * code, and submits the registration through WebTaskHelper, whose replies return to onRequest
 * keyed by request path. After a code request succeeds, a worker thread counts seconds down from
 * the VerifyTime singleton and posts each value to a Handler, which shows the remaining time on
 * the code button and makes it clickable again at zero. Because VerifyTime is a singleton,
 * loadVerify can resume a countdown still pending when the screen reopens.
 */
package pelnetra.ehappyenjoy.module.login.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import pelnetra.ehappyenjoy.R;
import pelnetra.ehappyenjoy.frame.Utils.MD5UT;
import pelnetra.ehappyenjoy.frame.appComm.AppConfig;
import pelnetra.ehappyenjoy.frame.appComm.BaseActivity;
import pelnetra.ehappyenjoy.frame.appComm.VerifyClass;
import pelnetra.ehappyenjoy.frame.appComm.VerifyTime;
import pelnetra.ehappyenjoy.frame.web.TaskParams;
import pelnetra.ehappyenjoy.frame.web.WebTaskHelper;
import pelnetra.ehappyenjoy.frame.widget.TitleBar;
import pelnetra.ehappyenjoy.module.more.WebViewAT;

import org.json.JSONObject;

public class RegisterAT extends BaseActivity {
	
	TextView etAcc;
	TextView etYqm;
	TextView etPhone;
	TextView etYzm;
	TextView etPwd;
	TextView etSub;
	TextView register_tiaokuan;
	CheckBox cbOk;
	Button btnYzm;

	Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg) {
			// msg.obj holds the Integer posted by runnable; zero ends the countdown, making the
			// button clickable again with its original label, while a positive count is shown
			// followed by the seconds unit.
			if((Integer)msg.obj<=0){
				setclick();
				btnYzm.setText("获取验证码");
			}else{
				btnYzm.setText(msg.obj+"秒");
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Counts down on a worker thread from the LastTime read once at start, posting one value per
	 * second before decrementing; with LastTime 3 it posts 3, 2, 1, 0 over four seconds and stops
	 * once i reaches -1.
	 */
	Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			VerifyTime vt=VerifyTime.getInstance();
			int i=vt.LastTime;
			while(true){
				try {
					Thread.sleep(1000);
					Message msg=new Message();
					msg.obj=i;
					handler.sendMessage(msg);
					i=i-1;
					if(i<0){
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
		
		return R.layout.activity_register;
	}

	@Override
	protected void findViews() {

		titleBar = new TitleBar(mContext);
		titleBar.setTitle("注 册");
		
		etAcc=(TextView)findViewById(R.id.register_edt_acc);
		etYqm=(TextView)findViewById(R.id.register_edt_yqm);
		etPhone=(TextView)findViewById(R.id.register_edt_phone);
		etYzm=(TextView)findViewById(R.id.register_edt_yzm);
		etPwd=(TextView)findViewById(R.id.register_edt_pwd);
		etSub=(TextView)findViewById(R.id.register_sub);
		register_tiaokuan=(TextView)findViewById(R.id.register_tiaokuan);
		cbOk=(CheckBox)findViewById(R.id.register_checkbox);
		btnYzm=(Button)findViewById(R.id.register_btn_yzm);
	}

	@Override
	protected void setListeners() {
		
		etSub.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendRegisterData();	
			}
		});
		
		btnYzm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getYzm();
				
			}
		});
		
		register_tiaokuan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(mContext,WebViewAT.class);
				intent.putExtra("title", "关于亿乐享");
				intent.putExtra("url", AppConfig.getWebsURL(mContext) + 
						"/mobile/html/agreement.html");
				startActivity(intent);
			}
		});

	}

	@Override
	protected void loadData() {
		loadVerify();
	}

	@Override
	protected void execCommand() {
		
	}
	
	@Override
	public void onRequest(int flag, String taskKey, JSONObject result) {
		try{
			// Register reply: status 200 shows a toast and closes the screen; any other status
			// shows the reply's message field.
			if(taskKey.equals("app/member/register.do")){
				if(flag == 200){
					showToast("注册成功");
					finish();
				}else{
					showToast(result.getString("message"));
				}
			}
		}catch (Exception e) {
		}
		
		try{
			// Code-request reply: on 200 the button stays disabled, VerifyTime is given 120 and a
			// new countdown thread starts; on any other status the button is re-enabled so the
			// user can ask again.
			if(taskKey.equals("app/member/getRegSmsCode.do")){
				if(flag == 200){
					showToast("验证码正在发送..\n" +
							"若收不到验证码请重新点击发送按钮");	
					setnoclick();
					VerifyTime vt=VerifyTime.getInstance();
					vt.runTime(120);
					new Thread(runnable).start();
				}else{
					setclick();
					showToast(result.getString("message"));
				}
			}
		}catch (Exception e) {
		}
	}
	
	/**
	 * Fields are checked in screen order and only the first failure is reported, with its field
	 * focused; the terms checkbox is checked last. The password is trimmed and MD5-hashed before
	 * sending, while the other values go as typed.
	 */
	public  void sendRegisterData(){
		/*
		 * 
		 * 昵称(nickName)
		 * 邀请码(shareCode)
		 * 手机号码(phoneNumber)
		 * 验证码(smsCode)
		 * 新密码(nPassword)，MD5加密后提交
		 * 
		 */
		if(VerifyClass.isEmpty(etAcc.getText().toString())){
			showToast("请填写昵称");
			VerifyClass.viewGetFocus(etAcc);
			return;
		}else if(VerifyClass.isEmpty(etYqm.getText().toString())){
			showToast("请填写邀请码");
			VerifyClass.viewGetFocus(etYqm);
			return;
		}else if(!VerifyClass.isMobileNO(etPhone.getText().toString())){
			showToast("请填写正确手机号码");
			VerifyClass.viewGetFocus(etPhone);
			return;
		}else if(VerifyClass.isEmpty(etYzm.getText().toString())){
			showToast("请填写验证码");
			VerifyClass.viewGetFocus(etYzm);
			return;
		}else if(VerifyClass.isEmpty(etPwd.getText().toString())){
			showToast("请填写密码");
			VerifyClass.viewGetFocus(etPwd);
			return;
		}else if(cbOk.isChecked()==false){
			showToast("请同意《亿乐享使用条款》");
			return;
		}
		
		TaskParams tp = new TaskParams();
		tp.addParam("nickName", etAcc.getText().toString());
		tp.addParam("shareCode", etYqm.getText().toString());
		tp.addParam("phoneNumber", etPhone.getText().toString());
		tp.addParam("smsCode", etYzm.getText().toString());
		tp.addParam("nPassword", MD5UT.encode32(etPwd.getText().toString().trim()));
		WebTaskHelper wth = new WebTaskHelper(this);
		wth.request("app/member/register.do",
				tp, "正在提交..", mContext);
	}
	
	/**
	 * A nonzero LastTime left in the VerifyTime singleton means a countdown was under way, so the
	 * button is disabled and a fresh counting thread resumes from that value.
	 */
	private void loadVerify(){
		VerifyTime vt=VerifyTime.getInstance();
		if(vt.LastTime!=0){
			setnoclick();
			new Thread(runnable).start();
		}
	}
	private void setnoclick(){
		btnYzm.setClickable(false);
		btnYzm.setFocusable(false);
		btnYzm.setFocusableInTouchMode(false);
	}
	private void setclick(){
		btnYzm.setClickable(true);
		btnYzm.setFocusable(true);
		btnYzm.setFocusableInTouchMode(true);
	}
	/**
	 * Sends the phone number plus the device ID under the key token; the reply reaches onRequest,
	 * which starts the countdown on success.
	 */
	public void getYzm(){
		if(!VerifyClass.isMobileNO(etPhone.getText().toString())){
			showToast("请填写正确手机号码");
			VerifyClass.viewGetFocus(etPhone);
			return;
		}
		
		TaskParams tp = new TaskParams();
		tp.addParam("phoneNumber", etPhone.getText().toString());
		tp.addParam("token", ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getDeviceId());
		
		WebTaskHelper wth = new WebTaskHelper(this);
		wth.request("app/member/getRegSmsCode.do",
				tp, "正在提交..", mContext);
	}
}
