/*
 * Builds a settings tab as a fragment. It inflates its layout, sends every row's clicks to one
 * handler, and on each onStart sets the login row's label and icon according to whether LoginUT
 * holds a login name. Rows open WebViewAT pages under the configured web base URL, open the about
 * screen, confirm before clearing the image loader's disk cache, or clear stored credentials and
 * open the login screen. The version check sends the current version name to the server and, when
 * the reply reports a newer version, offers to open its download URL. The version-check row is
 * hidden in initViews.
 */
package pelnetra.ehappyenjoy.module.more;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import pelnetra.ehappyenjoy.Common.MyAlerDialog.MyAlertDialog;
import pelnetra.ehappyenjoy.R;
import pelnetra.ehappyenjoy.frame.app.App;
import pelnetra.ehappyenjoy.frame.appComm.AppComm;
import pelnetra.ehappyenjoy.frame.appComm.AppConfig;
import pelnetra.ehappyenjoy.frame.appComm.BaseFragment;
import pelnetra.ehappyenjoy.frame.appComm.ToastHelper;
import pelnetra.ehappyenjoy.frame.web.TaskParams;
import pelnetra.ehappyenjoy.frame.web.WebTaskHelper;
import pelnetra.ehappyenjoy.frame.web.WebTaskListener;
import pelnetra.ehappyenjoy.merchantModule.login.MerchantLoginInfo;
import pelnetra.ehappyenjoy.merchantModule.login.model.MerchantInfoModel;
import pelnetra.ehappyenjoy.module.login.activity.Login2AT;
import pelnetra.ehappyenjoy.module.login.util.LoginUT;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreFM extends BaseFragment implements View.OnClickListener {

	private LinearLayout ll_guide, ll_problem, ll_about, ll_clean_cache, ll_login_status, ll_checkversion, ll_03, ll_04;
	private TextView tv_login_status, tv_version;
	private ImageView tv_login_status_iv;

	@Override
	protected boolean isPreload() {
		return false;
	}

	@Override
	protected void everyTimeRun() {
	}

	@Override
	protected View initView(View view, LayoutInflater layoutInflater) {
		// The view argument is ignored and replaced by the inflated layout. initViews must run
		// before setListeners because the listeners attach to the fields it fills.
		view = layoutInflater.inflate(R.layout.fm_setting, null);
		initViews(view);
		setListeners();
		return view;
	}

	private void initViews(View view) {
		ll_guide = (LinearLayout) view.findViewById(R.id.ll_guide);
		ll_problem = (LinearLayout) view.findViewById(R.id.ll_problem);
		ll_about = (LinearLayout) view.findViewById(R.id.ll_about);
		ll_clean_cache = (LinearLayout) view.findViewById(R.id.ll_clean_cache);
		ll_login_status = (LinearLayout) view.findViewById(R.id.ll_login_status);

		ll_checkversion = (LinearLayout) view.findViewById(R.id.ll_checkversion);
		// Hidden from the layout. Its click listener is still attached in setListeners.
		ll_checkversion.setVisibility(View.GONE);

		ll_03 = (LinearLayout) view.findViewById(R.id.ll_03);
		ll_04 = (LinearLayout) view.findViewById(R.id.ll_04);

		tv_login_status_iv = (ImageView) view.findViewById(R.id.tv_login_status_iv);
		tv_login_status = (TextView) view.findViewById(R.id.tv_login_status);
		tv_version = (TextView) view.findViewById(R.id.tv_version);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try {
			// Runs after initView has set tv_version. For example, version "1.2.0" shows "V1.2.0".
			// If the lookup fails, the label keeps its layout text.
			tv_version.setText("V" + AppComm.getVersionName(App._Context));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setListeners() {
		ll_guide.setOnClickListener(this);
		ll_problem.setOnClickListener(this);
		ll_about.setOnClickListener(this);
		ll_clean_cache.setOnClickListener(this);
		ll_login_status.setOnClickListener(this);
		ll_checkversion.setOnClickListener(this);
		ll_03.setOnClickListener(this);
		ll_04.setOnClickListener(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Refreshing in onStart rather than once means the label is recomputed each time the
		// fragment becomes visible again, for example after returning from Login2AT.
		initData();
	}

	private void initData() {
		// A null or empty login name counts as logged out, which shows the login/register label.
		// Any other value shows the switch-account label, each with its own icon.
		if (TextUtils.isEmpty(LoginUT.getInstance().getLoginName())) {
			tv_login_status.setText("登录/注册");
			tv_login_status_iv.setBackgroundResource(R.drawable.more_loginorregister);
		} else {
			tv_login_status.setText("切换账号");
			tv_login_status_iv.setBackgroundResource(R.drawable.more_qhzh);
		}
	}

	@Override
	protected void onlyOneRun() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_about:// 关于
			// This intent variable is declared in the switch block's shared scope, so the later
			// cases reassign it instead of declaring their own.
			Intent intent = new Intent(mContext, AboutAT.class);
			startActivity(intent);
			break;
		case R.id.ll_guide:// 优惠指南
			intent = new Intent(mContext, WebViewAT.class);
			intent.putExtra("title", "优惠指南");
			intent.putExtra("url", AppConfig.getWebsURL(mContext) + "/mobile/html/guide.html");
			startActivity(intent);
			break;
		case R.id.ll_problem:// 常见问题
			intent = new Intent(mContext, WebViewAT.class);
			intent.putExtra("title", "常见问题");
			intent.putExtra("url", AppConfig.getWebsURL(mContext) + "/mobile/html/faq.html");
			startActivity(intent);
			break;
		case R.id.ll_03:// 支付帮助
			intent = new Intent(mContext, WebViewAT.class);
			intent.putExtra("title", "支付帮助");
			intent.putExtra("url", AppConfig.getWebsURL(mContext) + "/mobile/html/payhelp.html");
			startActivity(intent);
			break;
		case R.id.ll_04:// 合伙人必读
			intent = new Intent(mContext, WebViewAT.class);
			intent.putExtra("title", "合伙人必读");
			intent.putExtra("url", AppConfig.getWebsURL(mContext) + "/mobile/html/pk.html");
			startActivity(intent);
			break;
		case R.id.ll_clean_cache:// 清除缓存
			// The dialog is final so the positive listener can dismiss it. Only the shared
			// ImageLoader's disk cache is cleared, and only when the positive button is tapped.
			final MyAlertDialog myAlertDialog = new MyAlertDialog(mContext);
			myAlertDialog.setMessage("是否清除缓存");
			myAlertDialog.setNegativeButtonListener(null);
			myAlertDialog.setPositiveButtonListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ImageLoader.getInstance().clearDiscCache();
					myAlertDialog.dismiss();
					ToastHelper.showToast(mContext, "清除成功");
				}
			});
			myAlertDialog.show();
			break;
		case R.id.ll_checkversion:// 检查更新
			checkVersion();
			break;
		case R.id.ll_login_status:// 登录／切换账号
			// Both login and account switching begin the same way: auto-login is turned off for
			// the user and merchant sides, the stored name and password are blanked, and an empty
			// MerchantInfoModel is saved before Login2AT starts.
			LoginUT.getInstance().setAutoLogin(false);
			MerchantLoginInfo.getInstance().setAutoLogin(false);
			LoginUT.getInstance().setLoginName("");
			LoginUT.getInstance().setPassWord("");
			MerchantLoginInfo.getInstance().saveInfo(new MerchantInfoModel());
			startActivity(new Intent(mContext, Login2AT.class));
			break;
		default:
			break;
		}
	}

	private void checkVersion() {
		TaskParams params = new TaskParams();
		params.addParam("os", "0");
		try {
			// If the version name cannot be read, the exception is logged and the request is still
			// sent without a version parameter.
			params.addParam("version", AppComm.getVersionName(mContext));
		} catch (Exception e) {
			e.printStackTrace();
		}
		WebTaskHelper helper = new WebTaskHelper(new WebTaskListener() {

			@Override
			public void onRequest(int flag, String taskKey, final JSONObject result) {
				// Only flag 200 is handled. The reply must hold a data object with a boolean
				// newVersion. A missing key throws JSONException, which is logged, and no dialog
				// appears.
				if (flag == 200) {
					try {
						final JSONObject jsonObject = result.getJSONObject("data");

						if (jsonObject.getBoolean("newVersion")) {
							new AlertDialog.Builder(mContext).setTitle("提示").setMessage("有新版本可更新，是否更新？")
									.setPositiveButton("下载", new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											// appUrl is read from the reply only when the user
											// taps download, not when the dialog is built.
											Intent intent = null;
											try {
												intent = new Intent(Intent.ACTION_VIEW,
														Uri.parse(jsonObject.getString("appUrl")));
											} catch (JSONException e) {
												e.printStackTrace();
											}
											startActivity(intent);
										}
									}).setNegativeButton("以后再说", null).create().show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onRequestFail(String taskKey) {

			}
		});
		// The reply is delivered to the anonymous listener above, not to this fragment's own
		// onRequest.
		helper.request("app/index/checkVersion.do", params, "", mContext, true);
	}

	@Override
	public void onRequest(int flag, String taskKey, JSONObject result) {
	}

}
