/*
 * Merchant home screen: fills a header from the stored login record, builds a six-item feature
 * grid and keeps the shop score current. Grid position 0 opens a password dialog; its confirm
 * button sends the hashed password to checkOptPassword.do, and a true reply in onRequest opens the
 * scanner with request code 18. The other grid positions and the header taps start their own
 * activities. The score is refreshed through getThisScore.do on every onResume and after each
 * activity result, and onRequest shows the returned value and saves it into the stored record.
 * Logout clears both login stores and returns to the login screen.
 */
package pelnetra.ehappyenjoy.merchantModule.main;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import pelnetra.ehappyenjoy.Common.MyAlerDialog.MyAlertDialog;
import pelnetra.ehappyenjoy.R;
import pelnetra.ehappyenjoy.frame.Utils.MD5UT;
import pelnetra.ehappyenjoy.frame.app.AppImageLoader;
import pelnetra.ehappyenjoy.frame.appComm.BaseActivity;
import pelnetra.ehappyenjoy.frame.appComm.ToastHelper;
import pelnetra.ehappyenjoy.frame.web.TaskParams;
import pelnetra.ehappyenjoy.frame.web.WebTaskHelper;
import pelnetra.ehappyenjoy.frame.widget.CircularImageView;
import pelnetra.ehappyenjoy.frame.widget.MyGridView;
import pelnetra.ehappyenjoy.frame.zxing.CaptureActivity;
import pelnetra.ehappyenjoy.merchantModule.MerchantOrder.MerchantOrderAT;
import pelnetra.ehappyenjoy.merchantModule.MyAttention.MyMerchantAttentionListAT;
import pelnetra.ehappyenjoy.merchantModule.MyCardPack.MyMerchantCardAT;
import pelnetra.ehappyenjoy.merchantModule.MyMerchantInfo.MyMerchantInfoAT;
import pelnetra.ehappyenjoy.merchantModule.MyMerchantMessage.MyMerchantMessageAT;
import pelnetra.ehappyenjoy.merchantModule.MyMerchantScore.MyMerchantScoreListAT;
import pelnetra.ehappyenjoy.merchantModule.MyMerchantSubscribe.MerchantSubscribeListAT;
import pelnetra.ehappyenjoy.merchantModule.login.MerchantLoginInfo;
import pelnetra.ehappyenjoy.merchantModule.login.model.MerchantInfoModel;
import pelnetra.ehappyenjoy.module.login.activity.Login2AT;
import pelnetra.ehappyenjoy.module.login.util.LoginUT;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商户app首页
 */
public class MerchantMainAT extends BaseActivity implements View.OnClickListener {

	CircularImageView img_header_photo;// 头像
	TextView tv_nikeName;// 昵称
	TextView tv_title;
	LinearLayout line_header_photo;// 头像栏，点击进入资料
	LinearLayout line_nikename;// 个人资料
	TextView tv_shopPhone;// 绑定的登录名
	TextView tv_thisscore;// 本店积分
	Button btnMessage;
	private Button btn_logout;
	ImageView iv_code;// 二维码
	private MyGridView gv;
	/**
	 * Kept in a field because checkOptPassword and onRequest read the text typed into it after the
	 * confirm button is pressed.
	 */
	MyAlertDialog myAlertDialog;

	/**
	 * Parallel to itemPics: entry i of each array forms grid cell i, and the click switch in
	 * setListeners relies on this order.
	 */
	private String[] itemNames = { "扫一扫", "积分管理", "订单管理", "预约管理", "我的卡包",
			"关注会员", };

	/**
	 * Must have at least as many entries as itemNames, because loadData indexes both arrays with
	 * the same counter.
	 */
	private int[] itemPics = { R.drawable.icon_mine9, R.drawable.icon_mine0,
			R.drawable.icon_mine1, R.drawable.icon_mine2,
			R.drawable.icon_mine4, R.drawable.icon_mine5 };

	private boolean checkOptPassword = false;

	@Override
	protected int setLayoutid() {
		return R.layout.activity_merchant_main;
	}

	@Override
	protected void findViews() {
		img_header_photo = (CircularImageView) findViewById(R.id.img_header_photo);
		tv_nikeName = (TextView) findViewById(R.id.tv_nikeName);
		tv_title = (TextView) findViewById(R.id.tv_title);
		line_header_photo = (LinearLayout) findViewById(R.id.line_header_photo);
		line_nikename = (LinearLayout) findViewById(R.id.line_nikename);
		tv_shopPhone = (TextView) findViewById(R.id.tv_shopPhone);
		tv_thisscore = (TextView) findViewById(R.id.tv_thisscore);
		btnMessage=(Button) findViewById(R.id.navbar_right_btn);
		btn_logout=(Button) findViewById(R.id.btn_logout);
		iv_code=(ImageView) findViewById(R.id.iv_code);
		gv = (MyGridView) findViewById(R.id.gv);

	}

	@Override
	protected void setListeners() {
		line_header_photo.setOnClickListener(this);
		line_nikename.setOnClickListener(this);
		btnMessage.setOnClickListener(this);
		iv_code.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(MerchantMainAT.this.mContext,CodeAT.class);
				startActivity(intent);
			}
		});
		btn_logout.setOnClickListener(this);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				// position is the cell index in the order of itemNames. For example, a tap on the
				// fourth cell gives 3 and opens the appointment list.
				switch (position) {
				case 0:
					myAlertDialog = new MyAlertDialog(mContext);
					myAlertDialog.setTitle("请输入密码");
					myAlertDialog.setEdit("密码");
					myAlertDialog.setEditTypePWD();
					myAlertDialog.setPositiveButtonListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							checkOptPassword();
						}
					});
					myAlertDialog.setNegativeButtonListener(null);
					myAlertDialog.show();
					break;
				case 1:
					intent.setClass(mContext, MyMerchantScoreListAT.class);
					// Started for a result, so onActivityResult runs on return and refreshes the
					// header and the score.
					startActivityForResult(intent, 0);
					break;
				case 2:
					intent.setClass(mContext, MerchantOrderAT.class);
					startActivity(intent);
					break;
				case 3:
					intent.setClass(mContext, MerchantSubscribeListAT.class);
					startActivity(intent);
					break;
				case 4:
					intent.setClass(mContext, MyMerchantCardAT.class);
					startActivity(intent);
					break;
				case 5:
					intent.setClass(mContext, MyMerchantAttentionListAT.class);
					startActivity(intent);
					break;
				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent=new Intent();
		switch (v.getId()) {
		case R.id.navbar_right_btn:
			intent.setClass(mContext, MyMerchantMessageAT.class);
			startActivity(intent);
			break;
		case R.id.line_header_photo:
			// 进入编辑资料界面
			intent.setClass(mContext, MyMerchantInfoAT.class);
			startActivity(intent);
			break;
		case R.id.line_nikename:
			// 进入编辑资料界面
			intent.setClass(mContext, MyMerchantInfoAT.class);
			startActivity(intent);
			break;
		case R.id.btn_logout:
			// 清空本地登录信息
			LoginUT.getInstance().setAutoLogin(false);
			MerchantLoginInfo.getInstance().setAutoLogin(false);
	        LoginUT.getInstance().setLoginName("");
	        LoginUT.getInstance().setPassWord("");
	        // An empty model is saved rather than nothing, so later getInfo calls return that
	        // empty model instead of null.
	        MerchantLoginInfo.getInstance().saveInfo(new MerchantInfoModel());	        
	        // 切换到登录界面
	        Intent it = new Intent(mContext,
	                Login2AT.class);
	        startActivity(it);
	        // finish removes this screen, so going back from the login screen does not return
	        // here.
	        finish();
		default:
			break;
		}
	}

	@Override
	protected void loadData() {
		// Each getInfo call deserializes the stored record again, and these lines assume a record
		// was saved at login.
		tv_title.setText(MerchantLoginInfo.getInstance().getInfo().getMerchantName());
		tv_nikeName.setText(MerchantLoginInfo.getInstance().getInfo().getNickName());
		tv_shopPhone.setText(MerchantLoginInfo.getInstance().getInfo().getLoginName());
		tv_thisscore.setText(MerchantLoginInfo.getInstance().getInfo().getThisScore());
		
		String headerUrl=MerchantLoginInfo.getInstance().getInfo().getHttpUrl()+MerchantLoginInfo.getInstance().getInfo().getLogoUrl();
		ImageLoader.getInstance().displayImage(headerUrl,
				img_header_photo, AppImageLoader.options_tx_round);
		// 显示九宫格
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < itemNames.length; i++) {
			Map<String, Object> m = new HashMap<String, Object>();
			m.put("name", itemNames[i]);
			m.put("pic", itemPics[i]);
			data.add(m);
		}

		// The "pic" value, an Integer drawable id, goes to iv_item and the "name" string goes to
		// tv_item. With 3 columns, the six cells make two rows.
		SimpleAdapter adapter = new SimpleAdapter(
				mContext,
				data,
				R.layout.grid_mine,
				new String[] { "pic", "name" },
				new int[] { R.id.iv_item, R.id.tv_item });
		gv.setNumColumns(3);
		gv.setAdapter(adapter);
	}

	@Override
	protected void execCommand() {

	}
	
	@Override
	protected void onResume() {
		// Shows the cached score at once, then asks the server for a fresh one, whose reply
		// arrives in onRequest.
		System.out.println("onResume"+MerchantLoginInfo.getInstance().getInfo().getThisScore());
		tv_thisscore.setText(MerchantLoginInfo.getInstance().getInfo().getThisScore());
		getlistMerchantScore();
		super.onResume();
	}
	
	@Override
	public void onRequest(int flag, String taskKey, JSONObject result) {
		if (taskKey.equals("app/merchant2/checkOptPassword.do")) {
			try {
				if(flag == 200){
					// A 200 reply carries a boolean data field that tells whether the password
					// matched. When it did not, the dialog stays open.
					if(result.getBoolean("data")){
						Intent intent = new Intent();
						intent.setClass(mContext, CaptureActivity.class);
						intent.putExtra("isMerchant", true);
						// The scanner receives the dialog text as typed, not the trimmed MD5 hash
						// that was sent to the server.
						intent.putExtra("nPassword", myAlertDialog.getEditTxt());
						startActivityForResult(intent, 18);
						myAlertDialog.dismiss();
					}else{
						ToastHelper.showToast(mContext, "密码有误");
					}
					
				}else{
					// For any other status code, the server's message text is shown.
					String message = result.getString("message");
					Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if (taskKey.equals("app/merchant2/getThisScore.do")) {
			if (flag == 200) {
				
					try {
						JSONObject obj = (JSONObject) result.get("data");
						try {
							if(obj.getString("thisScore")!=null){
								System.out.println("thisScore==="+obj.getString("thisScore"));
								tv_thisscore.setText(obj.getString("thisScore"));
								// The new score is written into the stored record, so the next
								// onResume shows it before the network reply arrives.
								MerchantInfoModel merchantInfoModel=MerchantLoginInfo.getInstance().getInfo();
								merchantInfoModel.setThisScore(obj.getString("thisScore"));
								MerchantLoginInfo.getInstance().saveInfo(merchantInfoModel);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs on return from either activity started for a result here, the score list or the
		// scanner.
		String headerUrl=MerchantLoginInfo.getInstance().getInfo().getHttpUrl()+MerchantLoginInfo.getInstance().getInfo().getLogoUrl();
		ImageLoader.getInstance().displayImage(headerUrl,
				img_header_photo, AppImageLoader.options_tx_round);
		super.onActivityResult(requestCode, resultCode, data);
		// 更新本店积分
		getlistMerchantScore();
		// 处理扫描结果
		if (requestCode == 18 && resultCode == 2) {
			String[] strings = data.getStringExtra("num").split(",");
			if (strings.length != 2) {
				ToastHelper.showToast(mContext, "二维码有误");
			}

		}
	}
	
	private void checkOptPassword() {
		TaskParams taskParams = new TaskParams();
		taskParams.addParam("loginName", MerchantLoginInfo.getInstance().getInfo().getLoginName());
		// The password is trimmed and hashed with MD5UT.encode32 before sending, so the plain text
		// does not go into the request.
		taskParams.addParam("optPassword", MD5UT.encode32(myAlertDialog.getEditTxt().trim()));
		taskParams.addParam("token", MerchantLoginInfo
				.getInstance().getInfo().getToken());
		WebTaskHelper taskHelper = new WebTaskHelper(this);
		taskHelper.request("app/merchant2/checkOptPassword.do", taskParams,
				mContext);
	}
	
	public void getlistMerchantScore() {
		MerchantLoginInfo merchantLoginInfo = MerchantLoginInfo.getInstance();
		TaskParams params = new TaskParams();
		params.addParam("merchantCd", merchantLoginInfo.getInfo().getMerchantCd());
		params.addParam("token", merchantLoginInfo.getInfo().getToken());
		WebTaskHelper helper = new WebTaskHelper(this);
		// The reply is delivered to onRequest under this same task key.
		helper.request("app/merchant2/getThisScore.do", params, "", mContext, false);
	}
}
