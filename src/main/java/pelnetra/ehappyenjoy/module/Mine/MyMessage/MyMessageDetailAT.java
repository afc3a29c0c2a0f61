/*
 * Shows one message fetched with the materialId and messageId from the launching intent. loadData
 * calls getMessage, which sends those ids with the user's share code and token. onRequest parses
 * the data object into a MessageDetailModel and fills the title, time, sender, content, read state
 * and two images.
 */
package pelnetra.ehappyenjoy.module.Mine.MyMessage;

import android.text.TextUtils;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import pelnetra.ehappyenjoy.R;
import pelnetra.ehappyenjoy.frame.app.AppImageLoader;
import pelnetra.ehappyenjoy.frame.appComm.BaseActivity;
import pelnetra.ehappyenjoy.frame.web.TaskParams;
import pelnetra.ehappyenjoy.frame.web.WebTaskHelper;
import pelnetra.ehappyenjoy.frame.widget.RoundImageView;
import pelnetra.ehappyenjoy.frame.widget.TitleBar;
import pelnetra.ehappyenjoy.module.Mine.MyMessage.model.MessageDetailModel;
import pelnetra.ehappyenjoy.module.login.util.LoginUT;

import org.json.JSONObject;

public class MyMessageDetailAT extends BaseActivity {
	private RoundImageView img_small_pic;
	private RoundImageView img_pic;
	private TextView tv_title;
	private TextView tv_creater;
	private TextView tv_time;
	private TextView tv_status;
	private TextView tv_content;
	/**
	 * One Gson instance is reused for parsing replies.
	 */
	private Gson gson = new Gson();

	@Override
	protected int setLayoutid() {
		return R.layout.activity_my_message_detail;
	}

	@Override
	protected void findViews() {
		titleBar = new TitleBar(mContext);
		titleBar.setTitle("消息内容");
		img_small_pic = (RoundImageView) findViewById(R.id.img_small_pic);
		img_pic = (RoundImageView) findViewById(R.id.img_pic);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_creater = (TextView) findViewById(R.id.tv_creater);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_status = (TextView) findViewById(R.id.tv_status);
		tv_content = (TextView) findViewById(R.id.tv_content);
	}

	@Override
	protected void setListeners() {
	}

	@Override
	protected void loadData() {
		getMessage();
	}

	@Override
	protected void execCommand() {
	}

	@Override
	public void onRequest(int flag, String taskKey,
			JSONObject result) {
		try {
			if (taskKey.equals("app/message/getMessage.do")) {
				if (flag == 200) {
					// The whole data object is mapped onto the model fields by Gson in one step.
					MessageDetailModel obj = gson.fromJson(result
							.getJSONObject("data").toString(),
							MessageDetailModel.class);
					tv_title.setText(obj.getTitle());
					tv_time.setText(obj.getCrtTime());
					// The sender line is set only when non-empty. Otherwise the view keeps
					// whatever text the layout gives it.
					if (!TextUtils.isEmpty(obj.getCrtBy())) {
						tv_creater.setText("发送人" + obj.getCrtBy());
					}
					tv_content.setText(obj.getContents());
					// Status "1" gets the read background and text. Any other value changes only
					// the text and leaves the background as laid out.
					if(obj.getIsStatus().equals("1")){
						tv_status.setBackgroundResource(R.drawable.order_status_yes);
						tv_status.setText("已读");
					}else{
						tv_status.setText("未读");	
					}
					// The image address is plain concatenation of the base and the relative path.
					// For example, httpUrl "base/" and smallPicUrl "img.png" give "base/img.png".
					ImageLoader.getInstance().displayImage(
							obj.getHttpUrl() + obj.getSmallPicUrl(),
							img_small_pic, AppImageLoader.options_tx_round);
					ImageLoader.getInstance().displayImage(
							obj.getHttpUrl() + obj.getPicUrl(), img_pic,
							AppImageLoader.options_tx_round);
				} else {
					showToast(result.getString("message"));
				}
			}
		} catch (Exception e) {
			// A parsing failure or missing field only prints a stack trace. Views set before the
			// failure keep their new values.
			e.printStackTrace();
		}
	}

	private void getMessage() {
		TaskParams params = new TaskParams();
		params.addParam("shareCode", LoginUT.getInstance().getShareCode());
		params.addParam("token", LoginUT.getInstance().getToken());
		// getStringExtra yields null when the extra is absent, and that value is what gets added
		// as the parameter.
		params.addParam("materialId", getIntent().getStringExtra("materialId"));
		params.addParam("messageId", getIntent().getStringExtra("messageId"));
		WebTaskHelper helper = new WebTaskHelper(this);
		helper.request("app/message/getMessage.do", params, "正在加载..",
				mContext);
	}

}
