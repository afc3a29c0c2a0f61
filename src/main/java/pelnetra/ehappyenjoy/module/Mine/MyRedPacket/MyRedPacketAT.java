/*
 * Shows the "my red packet" screen: the layout comes from activity_red_packet and a title bar is
 * set, while the listener, loading, command and request hooks are all left empty, so nothing is
 * fetched.
 */
package pelnetra.ehappyenjoy.module.Mine.MyRedPacket;

import pelnetra.ehappyenjoy.R;
import pelnetra.ehappyenjoy.frame.appComm.BaseActivity;
import pelnetra.ehappyenjoy.frame.widget.TitleBar;

import org.json.JSONObject;

public class MyRedPacketAT extends BaseActivity {


    @Override
    protected int setLayoutid() {
        return R.layout.activity_red_packet;
    }

    @Override
    protected void findViews() {
        titleBar=new TitleBar(mContext);
        titleBar.setTitle("我的红包");
    }

    @Override
    protected void setListeners() {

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
