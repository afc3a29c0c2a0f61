/*
 * Withdraws merchant score to a bound bank card. On load the screen shows the cached current
 * score, then asks the server for the fresh score and for the bound card; both replies come back
 * through onRequest, which picks the branch by task key. A successful card reply is what unlocks
 * submission through the shared ishave_bankcard flag. The submit button validates the form, posts
 * the withdrawal with the hashed login password, and on success returns RESULT_OK and closes.
 * Returning from the card screen re-requests the card, so a newly bound card enables submission.
 */
package pelnetra.ehappyenjoy.merchantModule.MyMerchantScore;

import android.content.Intent;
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
import pelnetra.ehappyenjoy.merchantModule.login.MerchantLoginInfo;
import pelnetra.ehappyenjoy.merchantModule.MyCardPack.MyMerchantCardAT;

import org.json.JSONException;
import org.json.JSONObject;

public class MerchantTiXianScoreAT extends BaseActivity {
    WindowManager wm;
    RelativeLayout rela_bank_no,rela_bank_yes;
    TextView tv_score,tv_name,tv_bankName,tv_bankCardNo;
    EditText edit_txScore,edit_loginPwd;
    Button btn_submit;
    /**
     * Starts false and is set to true only after a 200 card reply whose three fields all read
     * without error; nothing sets it back to false.
     */
    Boolean ishave_bankcard= false;
    String score;
    /**
     * Request code for the card screen; onActivityResult ignores both the request and result
     * codes, so any return, even a cancel, refetches the card.
     */
    public static final int key_formtixian = 1;

    @Override
    public void onRequest(int flag, String taskKey, JSONObject result) {
        // The task key is the same URL passed to request, so each reply is routed by it. On a
        // non-200 reply the server "message" is toasted; if that key is absent the JSONException
        // is only printed and the user sees nothing.
        if (taskKey.equals("app/merchant2/merchantWithdrawCash.do")) {
            if (flag == 200) {
                Toast.makeText(mContext, "已提交申请", Toast.LENGTH_SHORT).show();
               // Set before finish so the calling screen receives RESULT_OK in its
               // onActivityResult.
               setResult(RESULT_OK);
                finish();
            } else {
                try {
                    String message = result.getString("message");
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        if (taskKey.equals("app/merchant2/getThisScore.do")) {
            if (flag == 200) {

                try {
                    // Only the label is updated here; the upper limit checked on submit is read
                    // from MerchantLoginInfo, not from this reply.
                    JSONObject jsonObject = result.getJSONObject("data");
                    tv_score.setText(jsonObject.getString("thisScore"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    String message = result.getString("message");
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        if (taskKey.equals("app/merchant2/getMerchantCard.do")) {
            if (flag == 200) {
                try {
                    JSONObject jsonObject = result.getJSONObject("data");
                    tv_name.setText(jsonObject.getString("bankSignature"));
                    tv_bankCardNo.setText(jsonObject.getString("cardNo"));
                    tv_bankName.setText(jsonObject.getString("bankOfDeposit"));
                    // Set after the three reads, so a missing key throws first and leaves the flag
                    // false, which keeps submit blocked.
                    ishave_bankcard = true;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    String message = result.getString("message");
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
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
        wm = (WindowManager) mContext.getSystemService(mContext.WINDOW_SERVICE);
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
        // Opens the card screen with key_formtixian so that its return triggers a fresh card
        // request.
        rela_bank_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, MyMerchantCardAT.class);
                startActivityForResult(intent, key_formtixian);
            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order: card bound, score not empty, password not empty, score
                // at least 1, score not above the cached score; the first failure toasts and
                // returns without sending anything.
                if (!ishave_bankcard) {
                    Toast.makeText(mContext, "您还没有绑定很行卡", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The empty checks compare the raw text; nothing is trimmed at this step.
                if ("".equals(edit_txScore.getText().toString())) {
                    Toast.makeText(mContext, "提取分数不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if ("".equals(edit_loginPwd.getText().toString())) {
                    Toast.makeText(mContext, "密码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                float inputscore;
                try {
                    inputscore = Float.parseFloat(edit_txScore.getText().toString());
                } catch (NumberFormatException e) {
                    // A lone "." and the like pass the decimal keyboard but are no number.
                    inputscore = 0;
                }
                // Example: "0.5" parses to 0.5 and is refused; "." throws, becomes 0 and is
                // refused; "12.5" passes on to the upper-limit check.
                if (inputscore < 1.0f) {
                    Toast.makeText(mContext, "提取积分不能小于1分", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only strictly greater values are refused: with a cached "100", an input of "120"
                // stops here and "100" goes through to submit.
                float nowscore = Float.parseFloat(MerchantLoginInfo.getInstance().getInfo().getThisScore());
                if (inputscore > nowscore) {
                    Toast.makeText(mContext, "提取积分不能高于消费的积分", Toast.LENGTH_SHORT).show();
                    return;
                }
                submit();
            }
        });

    }

    @Override
    protected void loadData() {
        // The cached score shows at once, and the two requests then refresh it and the card; each
        // reply is matched by task key, so their order does not matter.
        tv_score.setText(MerchantLoginInfo.getInstance().getInfo().getThisScore());
        getThisScore();
        getMerchantCard();
    }

    @Override
    protected void execCommand() {

    }

    private void submit() {
        TaskParams params = new TaskParams();
        params.addParam("token", MerchantLoginInfo.getInstance().getInfo().getToken());
        params.addParam("loginName", MerchantLoginInfo.getInstance().getInfo().getLoginName());
        // The trimmed password goes as its MD5UT.encode32 hash, while the score goes as the exact
        // typed text, not the parsed float, so "1.50" is sent as "1.50".
        params.addParam("nPassword", MD5UT.encode32(edit_loginPwd.getText().toString().trim()));
        params.addParam("score", edit_txScore.getText().toString());
        params.addParam("merchantCd",  MerchantLoginInfo.getInstance().getInfo().getMerchantCd());
        WebTaskHelper helper = new WebTaskHelper(this);
        helper.request("app/merchant2/merchantWithdrawCash.do", params, "正在提交数据..", mContext);
    }

    private void getThisScore() {
        TaskParams params = new TaskParams();
        params.addParam("token", MerchantLoginInfo.getInstance().getInfo().getToken());
        params.addParam("merchantCd", MerchantLoginInfo.getInstance().getInfo().getMerchantCd());
        WebTaskHelper helper = new WebTaskHelper(this);
        helper.request("app/merchant2/getThisScore.do", params, "正在提交数据..", mContext);
    }

    private void getMerchantCard() {
        TaskParams params = new TaskParams();
        params.addParam("token", MerchantLoginInfo.getInstance().getInfo().getToken());
        params.addParam("loginName", MerchantLoginInfo.getInstance().getInfo().getLoginName());
        WebTaskHelper helper = new WebTaskHelper(this);
        helper.request("app/merchant2/getMerchantCard.do", params, "正在提交数据..", mContext);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any request or result code, so a card bound on the card screen shows up and
        // sets ishave_bankcard once the reply arrives.
        getMerchantCard();
    }
}
