/*
 * Lets the logged-in user change their password. findViews binds the three input fields and the
 * save button, which setListeners then needs, so it must run first. The click handler validates
 * the fields and sends the request. onRequest handles the reply, matched by the same path string.
 * On a 200 reply the stored LoginUT password is updated and the screen closes; otherwise the
 * server's message is shown.
 */
package pelnetra.ehappyenjoy.module.Mine.MyDetailData;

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
import pelnetra.ehappyenjoy.module.login.util.LoginUT;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码页面
 *@ClassName ChangePassWorldAT
 */
public class ChangePassWorldAT extends BaseActivity {
    Button btn_save;
    EditText edit_oldpwd;
    EditText edit_newpwd;
    EditText edit_newpwd2;
    WindowManager windowManager;

    @Override
    protected int setLayoutid() {
        return R.layout.changepassworldat;
    }

    @Override
    protected void findViews() {
        titleBar = new TitleBar(mContext);
        titleBar.setTitle("修改密码");
        windowManager = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        // These ids must exist in the changepassworldat layout, or findViewById returns null and
        // setListeners fails on btn_save.
        btn_save =(Button)findViewById(R.id.btn_savepwd);
        edit_oldpwd=(EditText)findViewById(R.id.edit_oldpwd);
        edit_newpwd=(EditText)findViewById(R.id.edit_newpwd);
        edit_newpwd2=(EditText)findViewById(R.id.edit_newpwd2);

    }

    @Override
    protected void setListeners() {

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String edit_oldpwdStr = edit_oldpwd.getText().toString();
                String edit_newpwdStr = edit_newpwd.getText().toString();
                String edit_newpwd2Str = edit_newpwd2.getText().toString();
                LoginUT loginUT = LoginUT.getInstance();
                // Checks run in this order and stop at the first failure, so each click shows at
                // most one toast; a field holding only spaces passes these empty checks.
                if (edit_oldpwdStr.equals("")) {
                    Toast.makeText(mContext, "当前密码不能为空", Toast.LENGTH_SHORT).show();
                } else if (edit_newpwdStr.equals("")) {
                    Toast.makeText(mContext, "新密码不能为空", Toast.LENGTH_SHORT).show();
                } else if (edit_newpwd2Str.equals("")) {
                    Toast.makeText(mContext, "重复新密码不正确", Toast.LENGTH_SHORT).show();
                } else if (!MD5UT.encode32(edit_oldpwdStr.trim()).equals(loginUT.getPassWord())) {
                    Toast.makeText(mContext, "当前密码不正确", Toast.LENGTH_SHORT).show();
                } else if (!edit_newpwdStr.equals(edit_newpwd2Str)) {
                    Toast.makeText(mContext, "两次输入的密码不相同", Toast.LENGTH_SHORT).show();
                } else {
                    TaskParams taskParams = new TaskParams();
                    taskParams.addParam("loginName",loginUT.getLoginName());
                    // Both passwords are sent in encode32 form, each trimmed first.
                    taskParams.addParam("nPassword",MD5UT.encode32(edit_oldpwdStr.trim()));
                    taskParams.addParam("newPassword",MD5UT.encode32(edit_newpwd.getText().toString().trim()));
                    WebTaskHelper webTaskHelper=new WebTaskHelper(ChangePassWorldAT.this);
                    // The path string doubles as the tag checked in onRequest, so the two must
                    // change together.
                    webTaskHelper.request("app/member/updateMyPwd.do", taskParams,"正在修改资料..",mContext);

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

    @Override
    public void onRequest(int statusCode, String tag, JSONObject result) {
        // Replies for any other tag are ignored.
        if (tag.equals("app/member/updateMyPwd.do")){
            if (statusCode ==200){
                Toast.makeText(mContext, "修改密码成功", Toast.LENGTH_SHORT).show();
                LoginUT.getInstance().setPassWord(edit_newpwd.getText().toString().trim());
                finish();
            }
            else {
                try {
                    // If the reply has no "message" field, the JSONException is caught and no
                    // toast appears.
                    String message = result.getString("message");
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
