/*
 * Signs a user in as either a member or a merchant by sending the account, an MD5 hash of the
 * password, the device IMEI and fixed version fields to one of two server endpoints through
 * WebTaskHelper. Replies come back to onRequest, which picks a branch by the task key that was
 * passed to the request. On success it sets which side auto-logs in through LoginUT and
 * MerchantLoginInfo, stores the profile, opens that side's main screen and closes itself. When
 * merchant auto-login is on, findViews starts the merchant request at once with the saved name and
 * hash.
 */
package pelnetra.ehappyenjoy.module.login.activity;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;

import pelnetra.ehappyenjoy.R;
import pelnetra.ehappyenjoy.frame.Utils.MD5UT;
import pelnetra.ehappyenjoy.frame.appComm.BaseActivity;
import pelnetra.ehappyenjoy.frame.web.TaskParams;
import pelnetra.ehappyenjoy.frame.web.WebTaskHelper;
import pelnetra.ehappyenjoy.frame.widget.TitleBar;
import pelnetra.ehappyenjoy.frame.widget.dialog.MyAlertDialog;
import pelnetra.ehappyenjoy.merchantModule.login.MerchantLoginInfo;
import pelnetra.ehappyenjoy.merchantModule.login.model.MerchantInfoModel;
import pelnetra.ehappyenjoy.merchantModule.main.MerchantMainAT;
import pelnetra.ehappyenjoy.module.login.util.LoginUT;
import pelnetra.ehappyenjoy.module.main.MainAT;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Login2AT extends BaseActivity
{
	TextView btnFindPsd;
	TextView btnRegister;
	Button btnLogin;
	Button btn_merchant;
	EditText etAccount,etPassword;
	TextView tvForgetPwd;
	TextView tv_imei;
	String merchantPwd;// 商户登录所发的MD5密码，登录成功后保存
	@Override
	protected int setLayoutid()
	{
		return R.layout.activity_login2;
	}

	@Override
	protected void findViews()
	{
		titleBar = new TitleBar(mContext);
		titleBar.setTitle("登录亿乐享");
		btnRegister = (TextView) findViewById(R.id.login_btn_register);
		btnFindPsd = (TextView) findViewById(R.id.login_tv_forgetpwd);
		tv_imei = (TextView) findViewById(R.id.tv_imei);
		btnLogin = (Button) findViewById(R.id.login_btn_login);
		btn_merchant = (Button)findViewById(R.id.btn_merchant);
		etAccount = (EditText)findViewById(R.id.login_edt_acc);
		etPassword = (EditText)findViewById(R.id.login_edt_pwd);

		//自动登陆商户端
		if(MerchantLoginInfo.getInstance().getAutoLogin())
		{
			// Runs only when merchant auto-login is on and a non-empty name is saved. The saved
			// password goes to loginMerchantApp unchanged, because it is the hash stored after an
			// earlier merchant login, so it is not hashed twice.
			if(MerchantLoginInfo.getInstance().getInfo().getLoginName()!=null&&!MerchantLoginInfo.getInstance().getInfo().getLoginName().equals(""))
			{
				etAccount.setText(MerchantLoginInfo.getInstance().getInfo().getLoginName());
				loginMerchantApp(MerchantLoginInfo.getInstance().getInfo().getLoginName(),MerchantLoginInfo.getInstance().getInfo().getPassWord());
			}
		}
	}

	@Override
	protected void setListeners()
	{
		btnFindPsd.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Asks which kind of account to recover: the top choice opens FindPsdAT with
				// isMember "1" and the bottom one with "0", in the order of the two labels passed
				// last.
				MyAlertDialog dialog = new MyAlertDialog(mContext, R.style.default_dialog2, new MyAlertDialog.myDialogClick()
				{
					@Override
					public void topbtn()
					{
						Intent intent = new Intent(mContext, FindPsdAT.class);
						intent.putExtra("isMember", "1");
						startActivity(intent);
					}

					@Override
					public void bottombtn()
					{
						Intent intent = new Intent(mContext, FindPsdAT.class);
						intent.putExtra("isMember", "0");
						startActivity(intent);
					}
				}, "我是会员", "我是商家");
				dialog.show();
			}
		});
		btnRegister.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(mContext, RegisterAT.class);
				startActivity(intent);
			}
		});
		btnLogin.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The typed text goes to Login as plain text, because Login hashes it itself. Both
				// buttons check the name first, so with both fields empty only the name warning
				// shows.
				String user = etAccount.getText().toString();
				String pwd = etPassword.getText().toString();
				if("".equals(user))
				{
					showToast("用户名不能为空");
				}
				else if("".equals(pwd))
				{
					showToast("密码不能为空");
				}
				else
				{
					//登录会员端
					Login(user,pwd);
				}
			}
		});
		btn_merchant.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String user = etAccount.getText().toString();
				String pwd = etPassword.getText().toString();
				if("".equals(user))
				{
					showToast("用户名不能为空");
				}
				else if("".equals(pwd))
				{
					showToast("密码不能为空");
				}
				else
				{
					// The merchant path hashes the password here, and loginMerchantApp sends pwd
					// as given, so the hash saved on success can be reused later for auto-login.
					loginMerchantApp(user,MD5UT.encode32(pwd));
				}
			}
		});
		//显示IMEI
		tv_imei.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Shows the IMEI from TelephonyManager in a dialog with both button listeners set
				// to null.
				pelnetra.ehappyenjoy.Common.MyAlerDialog.MyAlertDialog myAlertDialog = new pelnetra.ehappyenjoy.Common.MyAlerDialog.MyAlertDialog(mContext);
				TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				String szImei = tm.getDeviceId();
				myAlertDialog.setMessage(szImei);
				myAlertDialog.setTitle("IMEI");
				myAlertDialog.setNegativeButtonListener(null);
				myAlertDialog.setPositiveButtonListener(null);
				myAlertDialog.show();
			}
		});
	}

	@Override
	protected void loadData()
	{
	}

	@Override
	protected void execCommand()
	{
	}

	@Override
	public void onRequest(int flag, String taskKey, JSONObject result)
	{
		try
		{
			// taskKey is the endpoint string given to helper.request, so each branch handles the
			// reply to one kind of login. A flag of 200 means success; any other flag shows the
			// server's message.
			if (taskKey.equals("app/member/loginApp.do"))
			{
				if (flag == 200)
				{
					// Clears both auto-login flags, the saved member name and password, and the
					// saved merchant model before member auto-login is switched on, so no merchant
					// session stays stored after a member login.
					LoginUT.getInstance().setAutoLogin(false);
					MerchantLoginInfo.getInstance().setAutoLogin(false);

					LoginUT.getInstance().setLoginName("");
					LoginUT.getInstance().setPassWord("");
					MerchantLoginInfo.getInstance().saveInfo(new MerchantInfoModel());

					LoginUT.getInstance().setAutoLogin(true);
					MerchantLoginInfo.getInstance().setAutoLogin(false);

					// getString throws JSONException when data or any listed key is missing. The
					// catch below only prints it, so the flag changes above stay, nothing is
					// saved, no toast shows and the screen stays open.
					JSONObject object = result.getJSONObject("data");
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("birthday", object.getString("birthday"));
					map.put("shareCode", object.getString("shareCode"));
					map.put("areaIndex", object.getString("areaIndex"));
					map.put("bankSignature", object.getString("bankSignature"));
					map.put("address", object.getString("address"));
					map.put("nickName", object.getString("nickName"));
					map.put("sex", object.getString("sex"));
					map.put("phonenumber", object.getString("phonenumber"));
					map.put("directChildrenCnt", object.getString("directChildrenCnt"));
					map.put("cardNo", object.getString("cardNo"));
					map.put("logoUrl", object.getString("logoUrl"));
					map.put("bankOfDeposit", object.getString("bankOfDeposit"));
					map.put("token", object.getString("token"));
					map.put("cityIndex", object.getString("cityIndex"));
					map.put("cityName", object.getString("cityName"));
					map.put("areaName", object.getString("areaName"));
					map.put("httpUrl", object.getString("httpUrl"));
					map.put("loginName", object.getString("loginName"));
					map.put("id", object.getString("id"));
					map.put("provinceName", object.getString("provinceName"));
					map.put("signCnt", object.getString("signCnt"));
					map.put("thisScore", object.getString("thisScore"));
					map.put("provinceIndex", object.getString("provinceIndex"));
					map.put("email", object.getString("email"));
					// Stores the password text as typed in the field, not the hash that Login
					// sent.
					LoginUT.getInstance().setPassWord(etPassword.getText().toString());
					LoginUT.getInstance().setData(map);

					// Success is shown, and the main screen opens, only once the reply is read and saved.
					showToast("登录成功!");
					// A new MainAT is started only when isForeground returns false for the name
					// "MainAT". finish then closes this screen in either case.
					if(!isForeground(mContext,"MainAT")) {
						Intent intent = new Intent(mContext, MainAT.class);
						startActivity(intent);
					}

					finish();

				}
				else
				{
					showToast(result.getString("message"));
				}
			}

			if (taskKey.equals("app/merchant2/loginMerchantApp.do"))
			{
				if (flag == 200)
				{
					// Closes the member main screen that MainAT holds, if there is one, before the
					// merchant main screen opens.
					if(MainAT.getInstance()!=null)
					{
						MainAT.getInstance().finish();
					}
					showToast("登录成功!");
					MerchantLoginInfo.getInstance().setAutoLogin(true);
					LoginUT.getInstance().setAutoLogin(false);
					JSONObject object = result.getJSONObject("data");
					Gson gson = new Gson();
					// Gson maps the data object onto MerchantInfoModel. Its password is then set
					// to the hash this request sent, which was kept in merchantPwd.
					MerchantInfoModel model = gson.fromJson(object.toString(), MerchantInfoModel.class);
					model.setPassWord(merchantPwd);
					MerchantLoginInfo.getInstance().saveInfo(model);
					Intent intent = new Intent(mContext, MerchantMainAT.class);
					startActivity(intent);
					finish();
				}
				else
				{
					showToast(result.getString("message"));
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Asks ActivityManager for only the most recent task and compares className with the class
	 * name of that task's top activity. Returns false when the list is null or empty.
	 */
	private boolean isForeground(Context context, String className)
	{
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
		if (list != null && list.size() > 0)
		{
			ComponentName cpn = list.get(0).topActivity;
			if (className.equals(cpn.getClassName()))
			{
				return true;
			}
		}

		return false;
	}

	//普通用户登录
	private void Login(String loginName, String pwd)
	{
		// Hashes pwd here with MD5UT.encode32, so callers pass plain text. It also sends version
		// "3.7", system "android" and the IMEI, and the reply arrives in onRequest under the same
		// task key.
		TaskParams params = new TaskParams();
		params.addParam("loginName", loginName);
		//版本号和系统参数
		params.addParam("ver", "3.7");
		params.addParam("sys", "android");
		params.addParam("nPassword", MD5UT.encode32(pwd));

		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String szImei = tm.getDeviceId();
		params.addParam("imei", szImei);
		WebTaskHelper helper = new WebTaskHelper(this);
		helper.request("app/member/loginApp.do", params, "正在登录..", mContext);
	}

	//商户登录
	private void loginMerchantApp(String loginName,String pwd)
	{
		// pwd is sent as given and kept in merchantPwd until onRequest saves it with the merchant
		// model. Each call overwrites merchantPwd, so the value from the last request sent is the
		// one saved.
		TaskParams params = new TaskParams();
		params.addParam("loginName",loginName);
		params.addParam("nPassword",pwd);
		merchantPwd = pwd;
		params.addParam("ver", "3.7");
		params.addParam("sys", "android");
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String szImei = tm.getDeviceId();
		params.addParam("imei", szImei);
		WebTaskHelper helper = new WebTaskHelper(this);
		helper.request("app/merchant2/loginMerchantApp.do", params, "正在登录..", mContext);
	}
}
