/*
 * Lets a shop's cashier details be viewed and saved. The shop passed in the fragment arguments
 * keys a lookup that fills four text fields, leaving the share-code field starts a second lookup
 * that fills three of them, and the save button posts all four fields back. Every request goes
 * through WebTaskHelper with this fragment as callback, and onRequest tells the replies apart by
 * their task key. shopModel is set only in initView, so any request that needs it depends on the
 * view having been built first.
 */
package pelnetra.ehappyenjoy.module.Mine.MySignShopAT;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;

import pelnetra.ehappyenjoy.R;
import pelnetra.ehappyenjoy.frame.appComm.BaseFragment;
import pelnetra.ehappyenjoy.frame.appComm.ToastHelper;
import pelnetra.ehappyenjoy.frame.web.TaskParams;
import pelnetra.ehappyenjoy.frame.web.WebTaskHelper;
import pelnetra.ehappyenjoy.module.Mine.MySignShopAT.model.CashierModel;
import pelnetra.ehappyenjoy.module.Nearby.Model.ShopModel;
import pelnetra.ehappyenjoy.module.login.util.LoginUT;

import org.json.JSONObject;

public class CashierFM extends BaseFragment  {

    private ShopModel shopModel;
    private EditText et_name,et_phone,et_code,et_cashierRelationCd;
    private Button btn_save;

    /**
     * Holds the latest cashier reply parsed by Gson and is replaced by either lookup; the fields
     * are filled from it at once, and saving reads the fields, not this model.
     */
    private CashierModel cashierModel;

    /**
     * The shop can be null; then getCashierInfo sends nothing, but saving would throw on
     * shopModel.getMerchantCd(). It is kept as an argument, which the system gives back to the
     * no-argument constructor when it rebuilds the fragment.
     */
    protected CashierFM(ShopModel shopModel) {
        Bundle args = new Bundle();
        args.putSerializable("mod", shopModel);
        setArguments(args);
    }

    public CashierFM() {
    }

    @Override
    protected void everyTimeRun() {

    }

    @Override
    protected void onlyOneRun() {
    }
    @Override
    protected boolean isPreload() {
        // The lookup is sent only if initView has already read shopModel; while that field is
        // still null, getCashierInfo does nothing.
        getCashierInfo();
        return true;
    }

    @Override
    protected View initView(View v, LayoutInflater inflater) {
        shopModel = (ShopModel) getArguments().getSerializable("mod");
        v= inflater.inflate(R.layout.fm_cashier, null);
        initViews(v);
        setListeners();
        return v;
    }

    private void initViews(View v) {
        et_name=(EditText) v.findViewById(R.id.et_name);
        et_phone=(EditText) v.findViewById(R.id.et_phone);
        et_code=(EditText) v.findViewById(R.id.et_code);
        et_cashierRelationCd =(EditText)v.findViewById(R.id.et_cashierRelationCd);
        btn_save=(Button) v.findViewById(R.id.btn_save);
    }

    private void setListeners() {
        btn_save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                submitMerchantCashierInfo();
            }
        });
        et_cashierRelationCd.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus){
                    System.out.println("et_cashierRelationCd======true");
                }else{
                    System.out.println("et_cashierRelationCd======false");
                    // Only the length is tested: on losing focus with exactly ten characters, for
                    // example "0123456789", the lookup is sent; any other length just shows a
                    // toast and leaves the other fields as they are.
                    if (et_cashierRelationCd.getText().length()!=10) {
                        showToast("请输入十位数字会员分享码");
                    }else {
                        getCashierInfoByShareCode(et_cashierRelationCd.getText().toString());
                    }
                }
            }
        });
    }


    @Override
    public void onHiddenChanged(boolean hidden) {

        super.onHiddenChanged(hidden);
    }


    @Override
    public void onRequest(int flag, String taskKey, JSONObject result) {
        // Each of the three try blocks checks its own task key, so one reply runs at most one
        // branch, and an exception in one block cannot skip the checks after it.
        try {
            if (taskKey.equals("app/sign/getCashierInfo.do")) {
                if (flag == 200) {
                    JSONObject data=result.getJSONObject("data");
                    Gson gson=new Gson();
                    // The whole "data" object maps onto CashierModel; its name, phone, share count
                    // and relation code are copied into the four fields.
                    cashierModel=gson.fromJson(data.toString(), CashierModel.class);
                    et_name.setText(cashierModel.getCashierName());
                    et_phone.setText(cashierModel.getCashierTel());
                    et_code.setText(cashierModel.getCashierShareCnt());
                    et_cashierRelationCd.setText(cashierModel.getCashierRelationCd());
                } else {
                    showToast(result.getString("message"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Unlike the getCashierInfo reply, this one leaves the relation-code field untouched,
            // so the share code the user typed stays in place.
            if (taskKey.equals("app/sign/getCashierInfoByShareCode.do")) {
                if (flag == 200) {
                    JSONObject data=result.getJSONObject("data");
                    Gson gson=new Gson();
                    cashierModel=gson.fromJson(data.toString(), CashierModel.class);
                    et_name.setText(cashierModel.getCashierName());
                    et_phone.setText(cashierModel.getCashierTel());
                    et_code.setText(cashierModel.getCashierShareCnt());
                } else {
                    showToast(result.getString("message"));
                }
            }
        } catch (Exception e) {
            // Any failure in this branch, such as a reply without a "data" object, empties name,
            // phone and share count, so details from an earlier lookup do not stay beside a new
            // share code.
            e.printStackTrace();
            et_name.setText("");
            et_phone.setText("");
            et_code.setText("");
        }
        try {
            if (taskKey.equals("app/sign/submitMerchantCashierInfo.do")) {
                if (flag == 200) {
                    // The reply's "data" is read as a boolean; only true shows the saved toast,
                    // while false with status 200 shows nothing.
                    Boolean data=result.getBoolean("data");
                    if (data) {
                        ToastHelper.showToast(mContext,"保存成功");
                    }
                } else {
                    showToast(result.getString("message"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 接口名称 app/sign/getCashierInfo.do
     *  功能描述 收款设置-现金收入--查
     * */
    public void getCashierInfo(){
        if(shopModel!=null){
            TaskParams p=new TaskParams();
            p.addParam("merchantCd", shopModel.getMerchantCd());
            p.addParam("token", LoginUT.getInstance().getToken());
            // A new WebTaskHelper is made for each request with this fragment as callback, so the
            // reply arrives in onRequest under the task key passed here.
            WebTaskHelper wth = new WebTaskHelper(this);
            wth.request("app/sign/getCashierInfo.do", p, "正在加载..", mContext);
        }
    }
    private void getCashierInfoByShareCode(String str){
        TaskParams p=new TaskParams();
        // This lookup sends only the typed share code, without the login token the other two
        // requests carry.
        p.addParam("shareCode", str);
        WebTaskHelper wth = new WebTaskHelper(this);
        wth.request("app/sign/getCashierInfoByShareCode.do", p, "正在加载..", mContext);
    }
    /**
     * 接口名称 app/sign/submitMerchantCashierInfo.do
     * 功能描述 收款设置-现金收入--保存
     **/
    private void submitMerchantCashierInfo(){
        TaskParams p=new TaskParams();
        // The logged-in user's own share code goes under "shareCode" and the typed code under
        // "cashierRelationCd"; every field's text is sent as it stands, even when empty.
        p.addParam("shareCode", LoginUT.getInstance().getShareCode());
        p.addParam("merchantCd", shopModel.getMerchantCd());
        p.addParam("cashierName", et_name.getText().toString());
        p.addParam("cashierTel", et_phone.getText().toString());
        p.addParam("cashierRelationCd",et_cashierRelationCd.getText().toString());
        p.addParam("cashierShareCnt", et_code.getText().toString());
        p.addParam("token", LoginUT.getInstance().getToken());
        WebTaskHelper wth = new WebTaskHelper(this);
        wth.request("app/sign/submitMerchantCashierInfo.do", p, "正在保存..", mContext);
    }

}
