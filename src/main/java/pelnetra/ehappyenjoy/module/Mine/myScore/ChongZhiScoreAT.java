/*
 * Screen that shows the user's current score and a fixed list of three payment methods, wired
 * through the BaseActivity hooks setLayoutid, findViews, setListeners and loadData. loadData uses
 * the "type" extra to choose where the score comes from, then fills the list; tapping any entry
 * except the first shows a not-supported toast. The submit button only shows a toast. onRequest
 * handles the withdrawCash.do reply: it finishes with RESULT_OK on success and otherwise shows the
 * server's message.
 */
package pelnetra.ehappyenjoy.module.Mine.myScore;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import pelnetra.ehappyenjoy.R;
import pelnetra.ehappyenjoy.frame.appComm.BaseActivity;
import pelnetra.ehappyenjoy.frame.widget.TitleBar;
import pelnetra.ehappyenjoy.merchantModule.login.MerchantLoginInfo;
import pelnetra.ehappyenjoy.module.login.util.LoginUT;
import pelnetra.ehappyenjoy.module.merchant.activity.pay.adapter.PayTypeListAdapter;
import pelnetra.ehappyenjoy.module.merchant.activity.pay.model.PayTypeModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChongZhiScoreAT extends BaseActivity {
	private Button btn_submit;
	EditText edit_txScore;
	private TextView tv_score;
	private ListView lv_paytype;
	/**
	 * Holds the "type" extra read in loadData; "0" shows the merchant score from
	 * MerchantLoginInfo, and any other value shows the LoginUT score.
	 */
	String type;

	@Override
	public void onRequest(int flag, String taskKey, JSONObject result) {

		// Only replies for this task key are handled; any other key is ignored.
		if (taskKey.equals("app/score/withdrawCash.do")) {
			if (flag == 200) {
				Toast.makeText(mContext, "已提交申请", Toast.LENGTH_SHORT).show();
				// RESULT_OK reports success to a caller that used startActivityForResult, though
				// MyScoreListAT reloads its list for any result.
				this.setResult(RESULT_OK);
				finish();
			} else {

				try {
					// A non-200 reply is expected to carry a "message" string; if it is missing,
					// the JSONException is only printed and no toast appears.
					String message = result.getString("message");
					Toast.makeText(mContext, message, Toast.LENGTH_SHORT)
							.show();

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	}

	public static final int key_formtixian = 2;

	@Override
	protected int setLayoutid() {
		return R.layout.activity_chongzhi;
	}

	@Override
	protected void findViews() {
		titleBar = new TitleBar(mContext);
		titleBar.setTitle("积分充值");
		lv_paytype = (ListView) findViewById(R.id.lv_paytype);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		edit_txScore = (EditText) findViewById(R.id.edit_txScore);
		tv_score = (TextView) findViewById(R.id.tv_score);

	}
	
    @Override
    protected void setListeners() {
    	btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
    }

    
    @Override
    protected void loadData() {
    	Intent it = getIntent();
    	// The starting intent must carry extras with "type"; MyScoreListAT passes "1", which takes
    	// the LoginUT branch.
    	type = it.getExtras().getString("type");
    	if(type.equals("0")){
    		tv_score.setText(MerchantLoginInfo.getInstance().getInfo().getThisScore());
    	}else{
    		tv_score.setText(LoginUT.getInstance().getThisScore());
    	}
    	
    	PayTypeModel model;
    	final List<PayTypeModel> payTypeModelList = new ArrayList<PayTypeModel>();
    	// Builds exactly three entries in fixed order, indexes 0, 1 and 2 using the
    	// icon_weixin_pay, icon_alipay and icon_upay drawables, all with status false so none
    	// starts selected.
    	for (int i = 0; i < 3; i++) {
    		model = new PayTypeModel();
    		switch(i){
    		case 0:
    			model.setImg(R.drawable.icon_weixin_pay);
    			model.setName("微信支付");
    			model.setDescribe("推荐已安装微信用户使用");
    			model.setStatus(false);
    			break;
    		case 1:
    			model.setImg(R.drawable.icon_alipay);
    			model.setName("支付宝支付");
    			model.setDescribe("推荐支付宝用户使用");
    			model.setStatus(false);
    			break;
    		case 2:
    			model.setImg(R.drawable.icon_upay);
    			model.setName("银联支付");
    			model.setDescribe("支持银联卡支付");
    			model.setStatus(false);
    			break;
    		}
    		payTypeModelList.add(model);
        }
    	lv_paytype.setAdapter(new PayTypeListAdapter(mContext, payTypeModelList));
    	lv_paytype.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Position 0 is the only method accepted and does nothing here; tapping position
				// 2, for example, shows the not-supported toast with the third entry's name.
				if(arg2 != 0){
					Toast.makeText(mContext, "暂不支持"+payTypeModelList.get(arg2).getName(), Toast.LENGTH_SHORT).show();
				}
			}
		});
    }

    @Override
    protected void execCommand() {
    }

    /**
     * Sends no request; it only shows a toast.
     */
    void submit()
    {
    	Toast.makeText(mContext, "功能开发中，敬请期待!", Toast.LENGTH_SHORT).show();
    }
}
