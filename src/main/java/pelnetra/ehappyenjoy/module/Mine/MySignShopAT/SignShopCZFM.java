/*
 * Shows the logged-in user's score on the recharge tab: the value cached in LoginUT appears as
 * soon as the view is built, and a listMyScore.do request for page 1, sent from isPreload,
 * replaces it when a successful reply comes back. The submit button shows only a "feature in
 * development" toast and sends no request.
 */
package pelnetra.ehappyenjoy.module.Mine.MySignShopAT;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import pelnetra.ehappyenjoy.R;
import pelnetra.ehappyenjoy.frame.appComm.BaseFragment;
import pelnetra.ehappyenjoy.frame.web.TaskParams;
import pelnetra.ehappyenjoy.frame.web.WebTaskHelper;
import pelnetra.ehappyenjoy.module.login.util.LoginUT;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值
 */
public class SignShopCZFM extends BaseFragment {
    Button btn_submit;
    TextView tv_score;
    EditText edit_txScore, edit_loginPwd;

    @Override
    protected void everyTimeRun() {

    }

    @Override
    protected void onlyOneRun() {
    }

    @Override
    protected boolean isPreload() {
        getDataList();
        return true;
    }

    @Override
    protected View initView(View v, LayoutInflater inflater) {
        v = inflater.inflate(R.layout.signshopcz, null);
        initViews(v);
        setListeners();
        return v;
    }

    private void initViews(View v) {
        tv_score = (TextView) v.findViewById(R.id.tv_score);
        edit_txScore = (EditText) v.findViewById(R.id.edit_txScore);
        edit_loginPwd = (EditText) v.findViewById(R.id.edit_loginPwd);
        btn_submit = (Button) v.findViewById(R.id.btn_submit);

        //getScore
        LoginUT loginUT = LoginUT.getInstance();
        // Shows the score cached in LoginUT at once; a later successful reply overwrites it.
        tv_score.setText(loginUT.getThisScore());
    }

    private void setListeners() {
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(mContext, "功能开发中，敬请期待!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {

        super.onHiddenChanged(hidden);
    }

    @Override
    public void onRequest(int flag, String taskKey, JSONObject result) {
        // Only a status-200 reply for the score task is handled; any other status leaves the
        // cached score and shows no message.
        if (taskKey.equals("app/score/listMyScore.do")) {
            if (flag == 200) {
                JSONObject obj = null;
                try {
                    obj = (JSONObject) result.get("data");
                    try {
                        // org.json's getString throws rather than returning null when thisScore is
                        // absent, so that case lands in the inner catch and the cached score stays
                        // on screen.
                        if (obj.getString("thisScore") != null) {
                            tv_score.setText(obj.getString("thisScore"));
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

    /**
     * 查询我的积分
     */
    public void getDataList() {
        LoginUT loginUT = LoginUT.getInstance();
        TaskParams p = new TaskParams();
        p.addParam("shareCode", loginUT.getShareCode());
        p.addParam("token", loginUT.getToken());
        // Only the first page is asked for, and only the top-level thisScore is read from the
        // reply.
        p.addParam("pageId", 1);
        WebTaskHelper taskHeclper = new WebTaskHelper(this);
        taskHeclper.request("app/score/listMyScore.do", p, "正在加载数据..", mContext);
    }

}
