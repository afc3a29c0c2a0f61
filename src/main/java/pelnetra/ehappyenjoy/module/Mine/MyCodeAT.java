/*
 * Shows the string passed in the "code" intent extra as a QR code image, under a "我的二维码" title
 * bar. MineFM fills this extra with the invite URL followed by the user's share code.
 */
package pelnetra.ehappyenjoy.module.Mine;

import android.widget.ImageView;

import pelnetra.ehappyenjoy.R;
import pelnetra.ehappyenjoy.frame.appComm.AppComm;
import pelnetra.ehappyenjoy.frame.appComm.BaseActivity;
import pelnetra.ehappyenjoy.frame.widget.TitleBar;

import org.json.JSONObject;

public class MyCodeAT extends BaseActivity {
	private ImageView iv_code;
	@Override
	protected int setLayoutid() {
		return R.layout.activity_my_code;
	}

	@Override
	protected void findViews() {
		titleBar = new TitleBar(mContext);
		titleBar.setTitle("我的二维码");
		iv_code = (ImageView) findViewById(R.id.iv_code);	
	}

	@Override
	protected void setListeners() {
		// Uses iv_code, which findViews sets, so BaseActivity must call findViews before
		// setListeners.
		iv_code.setImageBitmap(AppComm.createQRCodeImage(getIntent().getStringExtra("code")));
	}

	@Override
	public void onRequest(int flag, String taskKey, JSONObject result) {
		
		
	}

	@Override
	protected void loadData() {
		
		
	}

	@Override
	protected void execCommand() {
		
		
	}

	

}
