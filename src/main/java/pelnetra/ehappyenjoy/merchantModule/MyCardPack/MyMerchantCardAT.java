/*
 * Lets a merchant view and save one bank card: account name, card number and issuing bank. On
 * start, execCommand asks the server for the stored card, and onRequest fills the three fields
 * from the reply. The bank is picked from a popup list built once in initPop; tapping the bank
 * field opens it, and a tap on a row writes that name back and closes it. The submit button checks
 * the fields, sends them with the login name and token, and on a 200 reply closes the screen with
 * result 1.
 */
package pelnetra.ehappyenjoy.merchantModule.MyCardPack;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import pelnetra.ehappyenjoy.R;
import pelnetra.ehappyenjoy.frame.app.App;
import pelnetra.ehappyenjoy.frame.appComm.AppComm;
import pelnetra.ehappyenjoy.frame.appComm.BaseActivity;
import pelnetra.ehappyenjoy.frame.web.TaskParams;
import pelnetra.ehappyenjoy.frame.web.WebTaskHelper;
import pelnetra.ehappyenjoy.frame.widget.TitleBar;
import pelnetra.ehappyenjoy.merchantModule.login.MerchantLoginInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyMerchantCardAT extends BaseActivity {

    EditText etName, etNumber;
    TextView tvFrom;
    Button btnSubmit;
    /**
     * Holds the same names, in the same order, as the popup rows, so a clicked row position
     * indexes straight into it.
     */
    List<String> bankList;
    /**
     * Built once in initPop and reused: shown on every tap of tvFrom and dismissed after each
     * pick.
     */
    PopupWindow pw;
    SimpleAdapter adapter;

    /**
     * Replies are told apart by the request path in taskKey. The two paths differ, so at most one
     * branch acts per call. Each branch has its own try, so a JSON error in one is caught there
     * and only printed. A cmdFlag of 200 means success; any other value shows the server's
     * "message".
     */
    @Override
    public void onRequest(int cmdFlag, String taskKey,
                          org.json.JSONObject resultObj) {
        try {
            if (taskKey.equals("app/member/bindingMyBankCard.do")) {
                if (cmdFlag == 200) {
                    showToast("保存成功");
                    // Result code 1 tells the calling screen that the card was saved before this
                    // one closes.
                    setResult(1);
                    finish();
                } else {
                    showToast(resultObj.getString("message"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (taskKey.equals("app/merchant2/getMerchantCard.do")) {
                if (cmdFlag == 200) {
                    // The keys are read one at a time, so a missing key throws after the earlier
                    // fields are already set and leaves the form partly filled.
                    JSONObject obj = resultObj.getJSONObject("data");
                    etName.setText(obj.getString("bankSignature"));
                    etNumber.setText(obj.getString("cardNo"));
                    tvFrom.setText(obj.getString("bankOfDeposit"));
                } else {
                    showToast(resultObj.getString("message"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int setLayoutid() {
        return R.layout.activity_my_merchant_card;
    }

    @Override
    protected void findViews() {
        titleBar = new TitleBar(mContext);
        titleBar.setTitle("我的卡包");
        etName = (EditText) findViewById(R.id.card_name);
        etNumber = (EditText) findViewById(R.id.card_number);
        tvFrom = (TextView) findViewById(R.id.card_from);
        btnSubmit = (Button) findViewById(R.id.card_submit);

        initPop();
    }

    private void initPop() {
        // Each bank name becomes a one-entry map under "name", which the adapter binds to
        // R.id.text. For example, row 2 shows "中国农业银行".
        List<Map<String, String>> data = new ArrayList<Map<String, String>>();
        bankList = initList();
        for (int i = 0; i < bankList.size(); i++) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("name", bankList.get(i));
            data.add(map);
        }
        adapter = new SimpleAdapter(mContext, data, R.layout.item_card_pop,
                new String[]{"name"}, new int[]{R.id.text});
        View myView = getLayoutInflater().inflate(R.layout.inc_pop, null);
        // The width is the stored window width less 30dp converted to pixels; the height wraps the
        // list.
        pw = new PopupWindow(myView, App.width_Window
                - AppComm.dip2px(mContext, 30), LayoutParams.WRAP_CONTENT, true);
        pw.setBackgroundDrawable(new ColorDrawable(0));
        pw.setAnimationStyle(R.style.Animation_pop);
        pw.setFocusable(true);
        ListView lv = (ListView) myView.findViewById(R.id.lv_pop);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // arg2 is the clicked row position, and it is valid for bankList because the rows
                // were built from that list in order.
                tvFrom.setText(bankList.get(arg2));
                pw.dismiss();
            }
        });
    }

    @Override
    protected void setListeners() {
        tvFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the popup at the bottom of the window that holds the tapped view, with no
                // offset.
                pw.showAtLocation(v, Gravity.BOTTOM, 0, 0);
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendBindingMyBankCard();
            }
        });
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void execCommand() {
        // Loads the saved card so the form opens prefilled.
        getMerchantCard();
    }

    /**
     * A fixed set of six names; their order sets the popup order and the row-to-name mapping.
     */
    public List<String> initList() {
        List<String> lis = new ArrayList<String>();
        lis.add("中国银行");
        lis.add("中国建设银行");
        lis.add("中国农业银行");
        lis.add("中国工商银行");
        lis.add("中国交通银行");
        lis.add("招商银行");

        return lis;
    }

    /**
     * 网络请求
     */
    public void sendBindingMyBankCard() {
        // Checked in the order name, number, bank; the first empty one shows a toast and stops.
        // Only the exact empty string is refused, so blanks pass.
        String cardFrom = tvFrom.getText().toString();
        final String cardNo = etNumber.getText().toString();
        String cardName = etName.getText().toString();
        if (cardName.equals("")) {
            showToast("请填写开户名");
            return;
        } else if (cardNo.equals("")) {
            showToast("请填写银行卡号");
            return;
        } else if (cardFrom.equals("")) {
            showToast("请选择开户银行");
            return;
        }

        // The current login name and token go along with the three card fields.
        TaskParams params = new TaskParams();
        params.addParam("loginName", MerchantLoginInfo.getInstance().getInfo()
                .getLoginName());
        params.addParam("token", MerchantLoginInfo.getInstance().getInfo()
                .getToken());
        params.addParam("bankOfDeposit", cardFrom);
        params.addParam("cardNo", cardNo);
        params.addParam("bankSignature", cardName);

        WebTaskHelper http = new WebTaskHelper(this);
        // The reply comes back through onRequest under this same path.
        http.request("app/member/bindingMyBankCard.do", params, "正在加载..",
                mContext);
    }

    /**
     * 网络请求获取
     */
    private void getMerchantCard() {
        // Sends only the login name and token; the reply fills the three fields in onRequest.
        TaskParams params = new TaskParams();
        params.addParam("loginName", MerchantLoginInfo.getInstance().getInfo()
                .getLoginName());
        params.addParam("token", MerchantLoginInfo.getInstance().getInfo()
                .getToken());

        WebTaskHelper http = new WebTaskHelper(this);
        http.request("app/merchant2/getMerchantCard.do", params, "正在加载..",
                mContext);
    }
}
