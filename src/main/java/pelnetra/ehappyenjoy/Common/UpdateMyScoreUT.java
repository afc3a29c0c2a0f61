/*
 * Fetches the logged-in user's current score and stores it in LoginUT, optionally writing it into
 * a TextView. The request carries LoginUT's login name and token. The response goes to a built-in
 * listener unless serTaskListener set one earlier, in which case that listener gets it and nothing
 * is stored or shown here.
 */
package pelnetra.ehappyenjoy.Common;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import pelnetra.ehappyenjoy.frame.web.TaskParams;
import pelnetra.ehappyenjoy.frame.web.WebTaskHelper;
import pelnetra.ehappyenjoy.frame.web.WebTaskListener;
import pelnetra.ehappyenjoy.module.login.util.LoginUT;

import org.json.JSONObject;

/**
 * 更新本方积分
 */
public class UpdateMyScoreUT {

	private WebTaskListener taskListener = null;
	private Context mContext;

	/**
	 * 构造
	 * 
	 * @param context
	 */
	public UpdateMyScoreUT(Context context) {
		this.mContext = context;

	}

	/**
	 * 更新本方积分
	 * 
	 * @param TextViewID 显示积分的TextView，-1为不显示
	 * @param head 显示的前方文字
	 */
	public void updateMyScore(final int TextViewID,final String head) {

		LoginUT loginUT = LoginUT.getInstance();
		TaskParams params = new TaskParams();
		params.addParam("loginName", loginUT.getLoginName());
		params.addParam("token", loginUT.getToken());
		WebTaskHelper helper;

		// The choice is made on each call, so a listener set after a call only affects later
		// calls.
		if (taskListener == null) {
			helper = new WebTaskHelper(new WebTaskListener() {
				@Override
				public void onRequest(int status, String tag, JSONObject root) {

					if (tag.equals("/app/score/getThisScore.do")) {
						if (status == 200) {
							try {
								// Example: with head "Score: " and data.thisScore "120" the view
								// shows "Score: 120"; a null or empty head adds no prefix.
								String prefix=head;
								if(TextUtils.isEmpty(prefix)){
									prefix="";
								}
								JSONObject obj = (JSONObject) root.get("data");
								// The view is looked up through mContext, so the context must be
								// an Activity showing that view when the response arrives.
								if(TextViewID!=-1){
									((TextView)((Activity)mContext).findViewById(TextViewID)).setText(prefix+obj.getString("thisScore"));
								}
								LoginUT.getInstance().setThisScore(obj.getString("thisScore"));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}

				@Override
				public void onRequestFail(String tag) {

				}
			});
		} else {
			helper = new WebTaskHelper(taskListener);
		}
		helper.request("/app/score/getThisScore.do", params, "", mContext,
				false);

	}

	public void serTaskListener(WebTaskListener taskListener) {
		this.taskListener = taskListener;
	}
}
