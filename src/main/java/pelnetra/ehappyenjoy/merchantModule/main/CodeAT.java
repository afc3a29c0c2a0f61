/*
 * Shows the logged-in merchant's code as a QR image on a titled screen. The bitmap is built from
 * the merchant code in the stored login record, and the data and request hooks are left empty.
 */
package pelnetra.ehappyenjoy.merchantModule.main;

import android.widget.ImageView;

import pelnetra.ehappyenjoy.R;
import pelnetra.ehappyenjoy.frame.appComm.AppComm;
import pelnetra.ehappyenjoy.frame.appComm.BaseActivity;
import pelnetra.ehappyenjoy.frame.widget.TitleBar;
import pelnetra.ehappyenjoy.merchantModule.login.MerchantLoginInfo;

import org.json.JSONObject;

public class CodeAT extends BaseActivity{

	private ImageView iv_code;
	
	@Override
	protected int setLayoutid() {
		return R.layout.activity_code;
	}

	@Override
	protected void findViews() {
		titleBar = new TitleBar(mContext);
		titleBar.setTitle("我的二维码");
		iv_code=(ImageView) findViewById(R.id.iv_code);
	}

	@Override
	protected void setListeners() {
		// Needs iv_code already bound by findViews and a saved login record, because the result of
		// getInfo is used without a check.
		iv_code.setImageBitmap(AppComm.createQRCodeImage(MerchantLoginInfo.getInstance().getInfo().getMerchantCd()));
	}

	@Override
	protected void loadData() {
		
	}

	@Override
	protected void execCommand() {
		
	}

	@Override
	public void onRequest(int flag, String taskKey, JSONObject result) {
		
	}
	
}
