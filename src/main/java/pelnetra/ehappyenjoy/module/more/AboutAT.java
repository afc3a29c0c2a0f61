/*
 * Shows an about screen: a version label built from the app name and version name, plus rows that
 * open the user agreement in WebViewAT, open the clause text as a web address in a browser, or
 * open the dialer with the shown phone number. findViews must run before setListeners and
 * loadData, since both use the views it looks up. onClick routes each tapped view by its id.
 */
package pelnetra.ehappyenjoy.module.more;

import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import pelnetra.ehappyenjoy.R;
import pelnetra.ehappyenjoy.frame.app.App;
import pelnetra.ehappyenjoy.frame.appComm.AppComm;
import pelnetra.ehappyenjoy.frame.appComm.AppConfig;
import pelnetra.ehappyenjoy.frame.appComm.BaseActivity;
import pelnetra.ehappyenjoy.frame.appComm.ToastHelper;
import pelnetra.ehappyenjoy.frame.widget.TitleBar;

import org.json.JSONObject;

public class AboutAT extends BaseActivity implements View.OnClickListener {

	private TextView tv_version, tv_clause, tv_phone;
	private LinearLayout ll_about, ll_pone, ll_welcome;

	@Override
	protected int setLayoutid() {
		return R.layout.activity_about;
	}

	@Override
	protected void findViews() {
		titleBar = new TitleBar(mContext);
		tv_version = (TextView) findViewById(R.id.tv_version);
		tv_clause = (TextView) findViewById(R.id.tv_clause);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		// Underlines the clause text so it reads as a link. setFlags replaces every other paint
		// flag, so anti-aliasing has to be turned on again on the next line.
		tv_clause.getPaint().setFlags(TextPaint.UNDERLINE_TEXT_FLAG);
		tv_clause.getPaint().setAntiAlias(true);// 抗锯齿
		ll_about = (LinearLayout) findViewById(R.id.ll_about);
		ll_pone = (LinearLayout) findViewById(R.id.ll_pone);
		ll_welcome = (LinearLayout) findViewById(R.id.ll_welcome);
	}

	@Override
	protected void setListeners() {
		ll_about.setOnClickListener(this);
		ll_welcome.setOnClickListener(this);
		tv_clause.setOnClickListener(this);
		ll_pone.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		try {
			// For example, app name "X" and version "1.2.0" give "XV1.2.0". If the version lookup
			// throws, setText is skipped and the label keeps its layout text.
			tv_version.setText(new StringBuilder().append(getResources().getString(R.string.app_name)).append("V")
					.append(AppComm.getVersionName(App._Context)).toString());
		} catch (Exception e) {
			e.printStackTrace();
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
		case R.id.ll_about:// 用户协议
			Intent intent = new Intent(mContext, WebViewAT.class);
			intent.putExtra("title", "亿乐享用户协议");
			// The agreement page is the configured web base URL plus a fixed path.
			intent.putExtra("url", AppConfig.getWebsURL(mContext) + "/mobile/html/agreement.html");
			startActivity(intent);
			break;
		case R.id.tv_clause:// 官网
			Uri uri = Uri.parse("http://" + tv_clause.getText().toString());
			Intent intent1 = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent1);
			break;
		case R.id.ll_pone:// 电话
			// An empty number shows a toast instead. ACTION_DIAL only opens the dialer with the
			// number filled in and does not place the call.
			if (!TextUtils.isEmpty(tv_phone.getText().toString())) {
				// 系统拨号服务
				Uri uri2 = Uri.parse("tel:" + tv_phone.getText().toString());
				Intent intent2 = new Intent();
				intent2.setAction(Intent.ACTION_DIAL);
				intent2.setData(uri2);
				startActivity(intent2);
			} else {
				ToastHelper.showToast(mContext, "号码为空");
			}
			break;

		default:
			break;
		}
	}

}
