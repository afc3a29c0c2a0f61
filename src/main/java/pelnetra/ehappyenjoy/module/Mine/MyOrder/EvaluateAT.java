/*
 * Collects a review for a merchant: three rating bars for service, environment and overall, a
 * good/neutral/bad choice and free text, which are then posted together. Moving a bar writes a
 * scaled whole-number score into its paired text view. Submit reads the scores back from those
 * views rather than from the bars. The activity and merchant codes come from the launching intent,
 * and a 200 reply sets RESULT_OK and closes the screen.
 */
package pelnetra.ehappyenjoy.module.Mine.MyOrder;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import pelnetra.ehappyenjoy.R;
import pelnetra.ehappyenjoy.frame.appComm.BaseActivity;
import pelnetra.ehappyenjoy.frame.appComm.ToastHelper;
import pelnetra.ehappyenjoy.frame.web.TaskParams;
import pelnetra.ehappyenjoy.frame.web.WebTaskHelper;
import pelnetra.ehappyenjoy.frame.widget.TitleBar;
import pelnetra.ehappyenjoy.module.login.util.LoginUT;

import org.json.JSONObject;

/**
 * 评价
 * 
 */
public class EvaluateAT extends BaseActivity implements View.OnClickListener,
		RatingBar.OnRatingBarChangeListener {
	private EditText et_pay_pwd;// 支付密码
	private LinearLayout ll_service;// 服务
	private LinearLayout ll_environment;// 环境
	private LinearLayout ll_total;// 综合
	private RadioGroup rg_comment;// 好中差评
	private RatingBar rb_service, rb_environment, rb_total;// 评分
	/**
	 * These views hold the scaled scores that are actually sent; their text changes only in
	 * onRatingChanged, so an untouched bar sends whatever its view already shows.
	 */
	private TextView tv_service, tv_environment, tv_total;// 对应的评分
	private EditText et_comment;// 评价内容
	private Button btn_pay;// 提交评价按钮

	@Override
	protected int setLayoutid() {
		return R.layout.activity_evaluate;
	}

	@Override
	protected void findViews() {
		this.titleBar = new TitleBar(mContext);
		this.titleBar.setTitle("评价");

		this.ll_service = (LinearLayout) findViewById(R.id.ll_service);
		this.ll_environment = (LinearLayout) findViewById(R.id.ll_environment);
		this.ll_total = (LinearLayout) findViewById(R.id.ll_total);
		this.tv_service = (TextView) findViewById(R.id.tv_service);
		this.tv_environment = (TextView) findViewById(R.id.tv_environment);
		this.tv_total = (TextView) findViewById(R.id.tv_total);
		this.et_comment = (EditText) findViewById(R.id.et_comment);
		this.btn_pay = (Button) findViewById(R.id.btn_pay);
		this.rg_comment = (RadioGroup) findViewById(R.id.rg_comment);
		this.rb_service = (RatingBar) findViewById(R.id.rb_service);
		this.rb_environment = (RatingBar) findViewById(R.id.rb_environment);
		this.rb_total = (RatingBar) findViewById(R.id.rb_total);
	}

	@Override
	protected void setListeners() {
		btn_pay.setOnClickListener(this);
		rb_service.setOnRatingBarChangeListener(this);
		rb_environment.setOnRatingBarChangeListener(this);
		rb_total.setOnRatingBarChangeListener(this);
	}

	@Override
	protected void loadData() {
		// Pre-checks the first option so that a rank is selected from the start.
		rg_comment.check(R.id.rbtn_01);
	}

	@Override
	protected void execCommand() {
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pay:
			// Scores are taken as strings from the text views, not read from the bars.
			String svrAvg = tv_service.getText().toString();// 服务
			String environment = tv_environment.getText().toString();// 环境
			String total = tv_total.getText().toString();// 总的
			// If the checked id matches none of the three buttons, this default 好 is sent.
			String assessRank = "好";
			switch (rg_comment.getCheckedRadioButtonId()) {
			case R.id.rbtn_01:
				assessRank = "好";
				break;
			case R.id.rbtn_02:
				assessRank = "中";
				break;
			case R.id.rbtn_03:
				assessRank = "差";
				break;
			}
			String evaluation = et_comment.getText().toString();// 评价内容
			addComments(svrAvg, environment, total, assessRank, evaluation);// 添加评论
			break;
		}
	}

	/**
	 * 数据请求
	 */
	@Override
	public void onRequest(int flag, String taskName, JSONObject result) {
		if (taskName.equals("app/merchant/addComments.do"))//添加评价的回调
		{
			if (flag == 200) {
				ToastHelper.showToast(mContext, "评价成功");
				// RESULT_OK tells the caller the comment was saved.
				setResult(RESULT_OK);
				finish();
			} else {
				// On failure the screen stays open with the input intact, so the user can submit
				// again.
				ToastHelper.showToast(mContext, "评价失败");
			}
		}
	}

	/**
	 * 评分改变监听事件
	 */
	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		// fromUser is ignored, so rating changes made in code also update the views.
		switch (ratingBar.getId()) {
		case R.id.rb_service:
			// The cast drops any half star before doubling: a rating of 3.5 becomes 3 and shows
			// "6".
			this.tv_service.setText(2 * (int) rating + "");
			break;
		case R.id.rb_environment:
			this.tv_environment.setText(2 * (int) rating + "");
			break;
		case R.id.rb_total:
			// The overall score is scaled by 20 instead: 4 stars show "80", and so does 4.5.
			this.tv_total.setText(20 * (int) rating + "");
			break;
		}
	}

	/**
	 * 添加评论
	 */
	private void addComments(String svrAvg, String environment, String total,
			String assessRank, String evaluation) {
		TaskParams params = new TaskParams();
		params.addParam("token", LoginUT.getInstance().getToken());
		params.addParam("shareCode", LoginUT.getInstance().getShareCode());
		// The intent extras use the capitalized keys "ActivityCd" and "MerchantCd"; a missing
		// extra yields null.
		params.addParam("activityCd",
				getIntent().getStringExtra("ActivityCd"));
		params.addParam("merchantCd",
				getIntent().getStringExtra("MerchantCd"));
		params.addParam("svrAvg", svrAvg);
		params.addParam("envAvg", environment);
		params.addParam("totalAvg", total);
		params.addParam("general", assessRank);
		params.addParam("comments", evaluation);
		// The reply is routed to onRequest, which matches it by this endpoint string.
		WebTaskHelper webTaskHelper = new WebTaskHelper(this);
		webTaskHelper.request("app/merchant/addComments.do", params, "正在提交..",
				mContext);
	}
}
