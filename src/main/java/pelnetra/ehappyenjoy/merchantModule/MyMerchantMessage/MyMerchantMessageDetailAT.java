/*
 * Shows the detail of one message. loadData calls getMessage, which posts the share code, the
 * merchant token, and the materialId and messageId extras from the launching intent. onRequest
 * then fills the title, time, sender, content, read status and two images from the reply's data
 * object. MerchantMessageFM puts these extras when a message without a linked activity is tapped.
 */
package pelnetra.ehappyenjoy.merchantModule.MyMerchantMessage;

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
import pelnetra.ehappyenjoy.merchantModule.MyMerchantMessage.model.MessageDetailModel;
import pelnetra.ehappyenjoy.merchantModule.login.MerchantLoginInfo;
import pelnetra.ehappyenjoy.module.login.util.LoginUT;

import org.json.JSONObject;

/**
 * 消息详情页
 *
 */
public class MyMerchantMessageDetailAT extends BaseActivity {
    private TextView tv_title, tv_creater, tv_time, tv_status, tv_content;
    private Gson gson = new Gson();
    private RoundImageView img_small_pic, img_pic;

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
    public void onRequest(int flag, String taskKey, JSONObject result) {
        try {
            if (taskKey.equals("app/message/getMessage.do")) {
                if (flag == 200) {
                    // The whole data object maps onto MessageDetailModel with Gson; a reply
                    // without data throws and falls to the catch below.
                    MessageDetailModel model = gson.fromJson(result.getJSONObject("data").toString(), MessageDetailModel.class);
                    tv_title.setText(model.getTitle());
                    tv_time.setText(model.getCrtTime());
                    // With no creator, the sender view keeps its layout text; otherwise it reads
                    // "发送人" followed by the name.
                    if (!TextUtils.isEmpty(model.getCrtBy())) {
                        tv_creater.setText("发送人" + model.getCrtBy());
                    }
                    tv_content.setText(model.getContents());
                    // Status "1" gets the read label and the order_status_yes background; any
                    // other value shows the unread label and keeps the default background.
                    if (model.getIsStatus().equals("1")) {
                        tv_status.setBackgroundResource(R.drawable.order_status_yes);
                        tv_status.setText("已读");
                    } else {
                        tv_status.setText("未读");
                    }
                    // Each full image address is httpUrl followed directly by the relative path,
                    // with no separator inserted between them.
                    ImageLoader.getInstance().displayImage(model.getHttpUrl() + model.getSmallPicUrl(), img_small_pic, AppImageLoader.options_tx_round);
                    ImageLoader.getInstance().displayImage(model.getHttpUrl() + model.getPicUrl(), img_pic, AppImageLoader.options_tx_round);
                } else {
                    showToast(result.getString("message"));
                }
            }
        } catch (Exception e) {
            // Exceptions are only logged, so any views already set before the failure stay as
            // filled.
            e.printStackTrace();
        }
    }

    /**
     * @Description:获取消息详情
     * @Return:void
     */
    private void getMessage() {
        TaskParams params = new TaskParams();
        params.addParam("shareCode", LoginUT.getInstance().getShareCode());
        params.addParam("token", MerchantLoginInfo.getInstance().getInfo().getToken());
        // Both ids come from the intent extras; a missing extra gives null for that parameter.
        params.addParam("materialId", getIntent().getStringExtra("materialId"));
        params.addParam("messageId", getIntent().getStringExtra("messageId"));
        WebTaskHelper helper = new WebTaskHelper(this);
        helper.request("app/message/getMessage.do", params, "正在加载..", mContext);
    }

}
