/*
 * Shows one page inside the app through the BaseActivity hooks. findViews builds the title bar and
 * finds the WebView that setListeners, loadData and execCommand then use directly. Link taps are
 * loaded in the same WebView, JavaScript is enabled, UTF-8 is the default text encoding, and the
 * intent's URL is loaded last.
 */
package pelnetra.ehappyenjoy.module.more;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import pelnetra.ehappyenjoy.R;
import pelnetra.ehappyenjoy.frame.appComm.BaseActivity;
import pelnetra.ehappyenjoy.frame.widget.TitleBar;

import org.json.JSONObject;

/**
 * 网页：标题取"title"，加载"url"
 */
public class WebViewAT extends BaseActivity {

	private WebView webView;

	@Override
	protected int setLayoutid() {
		return R.layout.activity_webview;
	}

	@Override
	protected void findViews() {
		titleBar = new TitleBar(mContext);
		titleBar.setTitle(getIntent().getStringExtra("title"));
		webView = (WebView) findViewById(R.id.webview);
	}

	@Override
	protected void setListeners() {
		// 页面内的链接仍在本页打开
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				// Returning true tells the WebView the navigation is handled here, after it has
				// been started in this same view.
				return true;
			}
		});
	}

	@Override
	protected void loadData() {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName("utf-8");
	}

	@Override
	protected void execCommand() {
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onRequest(int flag, String taskKey, JSONObject result) {

	}
}
