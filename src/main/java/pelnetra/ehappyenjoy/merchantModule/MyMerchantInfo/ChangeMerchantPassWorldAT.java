/*
 * Changes the logged-in merchant's password. The save button checks that the old password, the new
 * password and its repeat are all filled in and that the two new entries match. It then sends the
 * login name, token and both passwords, each run through MD5UT.encode32. On a 200 reply, onRequest
 * stores the encoded new password in the saved merchant info and closes; otherwise it shows the
 * server's message.
 */
package pelnetra.ehappyenjoy.merchantModule.MyMerchantInfo;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import pelnetra.ehappyenjoy.R;
import pelnetra.ehappyenjoy.frame.Utils.MD5UT;
import pelnetra.ehappyenjoy.frame.appComm.BaseActivity;
import pelnetra.ehappyenjoy.frame.web.TaskParams;
import pelnetra.ehappyenjoy.frame.web.WebTaskHelper;
import pelnetra.ehappyenjoy.frame.widget.TitleBar;
import pelnetra.ehappyenjoy.merchantModule.login.MerchantLoginInfo;
import pelnetra.ehappyenjoy.merchantModule.login.model.MerchantInfoModel;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeMerchantPassWorldAT extends BaseActivity {

    WindowManager wm;
    Button btn_save;
    EditText edit_oldpwd, edit_newpwd, edit_newpwd2;

    @Override
    public void onRequest(int cmdFlag, String taskKey,
                          org.json.JSONObject resultObj) {
        // Only replies for the password path are handled; others are ignored.
        if (taskKey.equals("app/merchant2/updateMyPwd.do")) {

            if (cmdFlag == 200) {// 请求成功
                Toast.makeText(mContext, "修改密码成功", Toast.LENGTH_SHORT).show();
                // The new password is read from edit_newpwd when the reply arrives, not when it
                // was sent, then encoded and saved through saveInfo so the stored login info
                // matches the server.
                MerchantInfoModel model = MerchantLoginInfo.getInstance().getInfo();
                model.setPassWord(MD5UT.encode32(edit_newpwd.getText().toString()));
                MerchantLoginInfo.getInstance().saveInfo(model);
                finish();
            } else {// 请求不成功
                // A reply with no "message" key is caught here and only printed, so no toast
                // appears.
                try {
                    String message = resultObj.getString("message");
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    @Override
    protected int setLayoutid() {
        return R.layout.changepassworldat;
    }

    @Override
    protected void findViews() {
        titleBar = new TitleBar(mContext);
        titleBar.setTitle("修改密码");
        wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        btn_save = (Button) findViewById(R.id.btn_savepwd);
        edit_oldpwd = (EditText) findViewById(R.id.edit_oldpwd);
        edit_newpwd = (EditText) findViewById(R.id.edit_newpwd);
        edit_newpwd2 = (EditText) findViewById(R.id.edit_newpwd2);

    }

    @Override
    protected void setListeners() {
        btn_save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String oldPwdString = edit_oldpwd.getText().toString();
                String newPwdString = edit_newpwd.getText().toString();
                String newPwdString2 = edit_newpwd2.getText().toString();
                // 编辑框数据验证
                if (oldPwdString.equals("")) {
                    Toast.makeText(mContext, "当前密码不能为空", Toast.LENGTH_SHORT)
                            .show();
                } else if (newPwdString.equals("")) {
                    Toast.makeText(mContext, "新密码不能为空", Toast.LENGTH_SHORT).show();
                } else if (newPwdString2.equals("")) {
                    Toast.makeText(mContext, "重复新密码不正确", Toast.LENGTH_SHORT)
                            .show();
                } else if (!newPwdString.equals(newPwdString2)) {
                    Toast.makeText(mContext, "两次输入的密码不相同", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    TaskParams params = new TaskParams();
                    params.addParam("loginName", MerchantLoginInfo.getInstance()
                            .getInfo().getLoginName());
                    // The old password goes under "nPassword" and the new one under "newPassword",
                    // both encoded the same way as the value stored on success.
                    params.addParam("nPassword", MD5UT.encode32(oldPwdString));
                    params.addParam("token", MerchantLoginInfo.getInstance().getInfo()
                            .getToken());
                    params.addParam("newPassword", MD5UT.encode32(newPwdString));

                    // The outer class is named because `this` inside the anonymous listener is the
                    // listener, not the activity that receives onRequest.
                    WebTaskHelper http = new WebTaskHelper(ChangeMerchantPassWorldAT.this);
                    http.request("app/merchant2/updateMyPwd.do", params, "正在修改资料..",
                            mContext);
                }
            }
        });

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void execCommand() {
    }

}
