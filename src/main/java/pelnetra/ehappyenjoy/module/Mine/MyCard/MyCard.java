/*
 * Lets the user view and bind a bank card: account name, card number and deposit bank. execCommand
 * fetches the stored card through getMemberCard, and the response fills the three fields. The bank
 * is picked from a fixed list in a popup that dims the window while it is open. Submit checks the
 * fields and sends bindingMyBankCard; on success the activity returns result code 1 and finishes.
 * Both responses arrive in onRequest, matched by request path.
 */
package pelnetra.ehappyenjoy.module.Mine.MyCard;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import pelnetra.ehappyenjoy.R;
import pelnetra.ehappyenjoy.frame.app.App;
import pelnetra.ehappyenjoy.frame.appComm.AppComm;
import pelnetra.ehappyenjoy.frame.appComm.BaseActivity;
import pelnetra.ehappyenjoy.frame.web.TaskParams;
import pelnetra.ehappyenjoy.frame.web.WebTaskHelper;
import pelnetra.ehappyenjoy.frame.widget.TitleBar;
import pelnetra.ehappyenjoy.module.login.util.LoginUT;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyCard extends BaseActivity {

	EditText etName, etNumber;
	TextView tvFrom;
	Button btnSubmit;
	PopupWindow pw;
	SimpleAdapter adapter;
	List<String> bankNames;

	@Override
	public void onRequest(int flag, String taskKey, JSONObject result) {
		// Each task has its own try block, so an exception while handling one response cannot skip
		// the check for the other.
		try {
			if (taskKey.equals("app/member/bindingMyBankCard.do")) {
				if (flag == 200) {
					showToast("保存成功");
					setResult(1);
					finish();
				} else {
					showToast(result.getString("message"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (taskKey.equals("app/member/getMemberCard.do")) {
				if (flag == 200) {
					// Fields are filled in order, so a missing key throws partway through.
					// Example: without cardNo, the name is set while the number and the bank keep
					// their old text.
					JSONObject data = result.getJSONObject("data");
					etName.setText(data.getString("bankSignature"));
					etNumber.setText(data.getString("cardNo"));
					tvFrom.setText(data.getString("bankOfDeposit"));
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
		return R.layout.activity_my_card;
	}

	@Override
	protected void findViews() {
		titleBar = new TitleBar(mContext);
		titleBar.setTitle("绑定银行卡");

		etName = (EditText) findViewById(R.id.card_name);
		etNumber = (EditText) findViewById(R.id.card_number);
		tvFrom = (TextView) findViewById(R.id.card_from);
		btnSubmit = (Button) findViewById(R.id.card_submit);
		initPop();

	}

	private void initPop() {

		// Each row is a map with the single key "name", which the adapter binds to R.id.text.
		List<Map<String, String>> data = new ArrayList<Map<String, String>>();
		// The popup rows and the click handler share bankNames, so the position from a tap indexes
		// straight into the bank names.
		bankNames = initList();
		for (int i = 0; i < bankNames.size(); i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("name", bankNames.get(i));
			data.add(map);
		}

		adapter = new SimpleAdapter(mContext, data, R.layout.item_card_pop,
				new String[] { "name" }, new int[] { R.id.text });
		View myView = getLayoutInflater().inflate(R.layout.inc_pop, null);
		// Width is the window width minus 30 dp converted to pixels, height wraps the list, and
		// true makes the popup focusable.
		pw = new PopupWindow(myView, App.width_Window
				- AppComm.dip2px(mContext, 30),
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		// A transparent background drawable lets the popup be closed by touching outside it or
		// pressing back, which also runs the dismiss listener that restores the alpha.
		pw.setBackgroundDrawable(new ColorDrawable(0x00000000));
		pw.setAnimationStyle(R.style.Animation_pop);
		pw.setFocusable(true);
		// 设置各个控件的点击响应
		ListView lv = (ListView) myView.findViewById(R.id.lv_pop);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The chosen name goes into tvFrom, and sendBindingMyBankCard reads it from there
				// as the deposit bank.
				tvFrom.setText(bankNames.get(arg2));
				pw.dismiss();
			}

		});
	}

	@Override
	protected void setListeners() {
		tvFrom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 获取需要在其上方显示的控件的位置信息
				int[] location = new int[2];
				v.getLocationOnScreen(location);
				// The popup is placed at the bottom of the window with no offset.
				pw.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				pw.update();
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				// The window is dimmed to 40% opacity while the popup is open; onDismiss sets it
				// back to 1.
				lp.alpha = 0.4f;
				getWindow().setAttributes(lp);
				// The listener is set again on each tap, replacing the previous one.
				pw.setOnDismissListener(new PopupWindow.OnDismissListener() {

					// 在dismiss中恢复透明度
					public void onDismiss() {
						WindowManager.LayoutParams lp = getWindow()
								.getAttributes();
						lp.alpha = 1f;
						getWindow().setAttributes(lp);
					}
				});

			}
		});
		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendBindingMyBankCard();
			}
		});
	}

	@Override
	protected void loadData() {

	}

	@Override
	protected void execCommand() {

		// The stored card is requested here, and loadData does nothing.
		getMemberCard();
	}

	/**
	 * Fixed list of six bank names; list order is the popup order, and a row's position indexes
	 * this list.
	 */
	public List<String> initList() {
		List<String> lis = new ArrayList<String>();
		lis.add("中国银行");
		lis.add("中国建设银行");
		lis.add("中国农业银行");
		lis.add("中国工商银行");
		lis.add("中国交通银行");
		lis.add("招商银行");
		return lis;
	}

	public void sendBindingMyBankCard() {
		final String cardFrom = tvFrom.getText().toString();
		final String cardNo = etNumber.getText().toString();
		final String cardName = etName.getText().toString();
		// Fields are checked in order: name, then number, then bank. Only the first empty one is
		// reported, and nothing is sent. Example: with the name and the number both empty, only
		// the name message appears. Text made only of spaces is not treated as empty.
		if(cardName.equals("")){
			showToast("请填写开户名");
		}else if(cardNo.equals("")){
			showToast("请填写银行卡号");
		}else if(cardFrom.equals("")){
			showToast("请选择开户银行");
		}else{
		TaskParams params = new TaskParams();
		// The login name and token come from LoginUT; the three card values are sent exactly as
		// typed or picked.
		params.addParam("loginName", LoginUT.getInstance().getLoginName());
		params.addParam("token", LoginUT.getInstance().getToken());
		params.addParam("bankOfDeposit", cardFrom);
		params.addParam("cardNo", cardNo);
		params.addParam("bankSignature", cardName);
		WebTaskHelper helper = new WebTaskHelper(this);
		helper.request("app/member/bindingMyBankCard.do", params, "正在加载..",
				mContext);
		}
	}

	/**
	 * Asks for the card stored for the logged-in member; onRequest fills the fields when flag is
	 * 200.
	 */
	private void getMemberCard() {
		TaskParams params = new TaskParams();
		params.addParam("loginName", LoginUT.getInstance().getLoginName());
		params.addParam("token", LoginUT.getInstance().getToken());
		WebTaskHelper helper = new WebTaskHelper(this);
		helper.request("app/member/getMemberCard.do", params, "正在加载..",
				mContext);
	}

}
