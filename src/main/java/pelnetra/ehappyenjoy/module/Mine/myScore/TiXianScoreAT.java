/*
 * Withdraws score points to the member's bound bank card. On load the screen shows the current
 * score from LoginUT and requests the member's card. onRequest handles that reply by switching
 * between the "bound" and "not bound" panels and setting ishave_bankcard. Tapping the not-bound
 * panel opens MyCard for a result, and every return reloads the card. The submit button checks the
 * card, amount and password before submit() posts the withdrawal, and a 200 reply closes the
 * screen with RESULT_OK.
 */
package pelnetra.ehappyenjoy.module.Mine.myScore;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import pelnetra.ehappyenjoy.R;
import pelnetra.ehappyenjoy.frame.Utils.MD5UT;
import pelnetra.ehappyenjoy.frame.appComm.BaseActivity;
import pelnetra.ehappyenjoy.frame.web.TaskParams;
import pelnetra.ehappyenjoy.frame.web.WebTaskHelper;
import pelnetra.ehappyenjoy.frame.widget.TitleBar;
import pelnetra.ehappyenjoy.module.Mine.MyCard.MyCard;
import pelnetra.ehappyenjoy.module.login.util.LoginUT;

import org.json.JSONException;
import org.json.JSONObject;

public class TiXianScoreAT extends BaseActivity{

	/**
	 * Request code used when starting MyCard; onActivityResult reloads the card whatever request
	 * code comes back.
	 */
	final public static int key_formtixian = 1;
	WindowManager wm;
	String score;
	RelativeLayout rela_bank_no;//绑定相关信息
	RelativeLayout rela_bank_yes;//银行已绑定的信息
	TextView tv_name,tv_score,tv_bankName,tv_bankCardNo;
	EditText edit_txScore;//输入提现分数
	EditText edit_loginPwd;//登录密码
	Button btn_submit;//提交
	/**
	 * Only the getMemberCard reply sets this, and it stays false until that reply arrives, so a
	 * submit tapped earlier is refused.
	 */
	Boolean ishave_bankcard = false;//是否绑定银行卡了
	@Override
	public void onRequest(int flag, String taskKey, JSONObject result) {

		// Both network replies arrive here and are told apart by task key. A non-200 withdrawal
		// reply toasts the server's "message", and a missing key only logs the JSONException.
		if (taskKey.equals("app/score/withdrawCash.do")) {

			if (flag==200) {

				Toast.makeText(mContext, "已提交申请", Toast.LENGTH_SHORT).show();
				setResult(RESULT_OK);
				finish();

			}else {

				try {
					String message = result.getString("message");
					Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}


			}

		}

		try {

			if (taskKey.equals("app/member/getMemberCard.do")) {

				if (flag==200) {
					// The bound panel is shown first and switched back below when cardNo is empty,
					// so a 200 reply with a blank card number still leaves ishave_bankcard false.
					rela_bank_yes.setVisibility(View.VISIBLE);
					rela_bank_no.setVisibility(View.GONE);
					ishave_bankcard = true;

					JSONObject data = result.getJSONObject("data");
					tv_name.setText(data.getString("bankSignature"));
					tv_bankCardNo.setText(data.getString("cardNo"));
					tv_bankName.setText(data.getString("bankOfDeposit"));

					//银行卡判断 如果没有银行卡 则显示没有
					if (TextUtils.isEmpty(data.getString("cardNo"))) {

						rela_bank_no.setVisibility(View.VISIBLE);
						rela_bank_yes.setVisibility(View.GONE);
						ishave_bankcard = false;
					}


				}else {

					showToast(result.getString("message"));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected int setLayoutid() {
		return R.layout.tixianscoreat;
	}

	@Override
	protected void findViews() {
		titleBar = new TitleBar(mContext);
		titleBar.setTitle("积分提现");
		wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		score = getIntent().getStringExtra("score");
		rela_bank_no = (RelativeLayout) findViewById(R.id.rela_bank_no);
		rela_bank_yes = (RelativeLayout) findViewById(R.id.rela_bank_yes);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_score = (TextView) findViewById(R.id.tv_score);
		tv_bankName = (TextView) findViewById(R.id.tv_bankName);
		tv_bankCardNo = (TextView) findViewById(R.id.tv_bankCardNo);
		edit_txScore = (EditText) findViewById(R.id.edit_txScore);
		edit_loginPwd = (EditText) findViewById(R.id.edit_loginPwd);
		btn_submit = (Button) findViewById(R.id.btn_submit);
	}

	@Override
	protected void setListeners() {

		rela_bank_no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, MyCard.class);
				startActivityForResult(intent, key_formtixian);
			}
		});

		btn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Checks run in order: card bound, amount non-empty, password non-empty, then the
				// numeric range. Only the first failing check shows a toast.
				if (!ishave_bankcard) {

					Toast.makeText(mContext, "您还没有绑定很行卡", Toast.LENGTH_SHORT).show();
				}else if ("".equals(edit_txScore.getText().toString())) {
					Toast.makeText(mContext, "提取分数不能为空", Toast.LENGTH_SHORT).show();
				}else if ("".equals(edit_loginPwd.getText().toString())) {

					Toast.makeText(mContext, "密码不能为空", Toast.LENGTH_SHORT).show();
				}else {

					float inputscore;
					try {
						inputscore = Float.parseFloat(edit_txScore.getText().toString());
					} catch (NumberFormatException e) {
						// A lone "." is no amount: it is refused as less than one point.
						inputscore = 0;
					}
					// Example: with an account score of "50", input "0.5" is refused as under one
					// point, "60" as above the balance, and "20" goes on to submit().
					if (inputscore < 1.00f) {

						Toast.makeText(mContext, "提取积分不能小于1分", Toast.LENGTH_SHORT).show();
					} else if (inputscore > Float.parseFloat(LoginUT.getInstance().getThisScore())) {

						Toast.makeText(mContext, "提取积分不能高于账户的积分", Toast.LENGTH_SHORT).show();
					} else {

						submit();
					}
				}
			}
		});

	}

	@Override
	protected void loadData() {
		tv_score.setText(LoginUT.getInstance().getThisScore());
		// The card reply decides which panel is shown and whether submitting is allowed.
		getMemberCard();
	}

	@Override
	protected void execCommand() {

	}

	//获取卡信息
	private void getMemberCard(){
		TaskParams params = new TaskParams();
		params.addParam("loginName",LoginUT.getInstance().getLoginName());
		params.addParam("token",LoginUT.getInstance().getToken());
		WebTaskHelper helper = new WebTaskHelper(this);
		helper.request("app/member/getMemberCard.do", params,"正在加载..",mContext);
	}



	/**
	 * Sends the amount exactly as typed rather than the parsed float, and the password trimmed and
	 * hashed with MD5UT.encode32. The reply returns to onRequest under the same task key.
	 */
	void submit(){

		LoginUT loginUT = LoginUT.getInstance();
		TaskParams params = new TaskParams();
		params.addParam("token", loginUT.getToken());
		params.addParam("loginName", loginUT.getLoginName());
		params.addParam("nPassword", MD5UT.encode32(edit_loginPwd.getText().toString().trim()));
		params.addParam("score", edit_txScore.getText().toString());
		params.addParam("shareCode", loginUT.getShareCode());
		WebTaskHelper helpter = new WebTaskHelper(this);
		helpter.request("app/score/withdrawCash.do" ,params , "正在提交数据..",mContext);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {


		// Reloads the card after returning from MyCard, so a newly bound card shows and enables
		// submitting, whatever result code is returned.
		getMemberCard();
		super.onActivityResult(requestCode, resultCode, data);
	}

}
