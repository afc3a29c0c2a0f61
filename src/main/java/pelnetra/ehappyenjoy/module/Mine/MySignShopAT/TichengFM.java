/*
 * Shows a merchant's commission shares and lets the user submit a new share value. initView takes
 * the shop from the fragment arguments, and isPreload starts getSignShareInfo, whose reply fills
 * both fields in onRequest. The save button sends the edited value through
 * submitMerchantShareCntInfo; a successful reply triggers another load so the fields show the
 * stored values. Both requests pass this fragment to WebTaskHelper, and onRequest tells the two
 * replies apart by the URL tag each was sent with. A text watcher reshapes the new-share field on
 * every change, including changes made by setText.
 */
package pelnetra.ehappyenjoy.module.Mine.MySignShopAT;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import pelnetra.ehappyenjoy.module.Mine.MySignShopAT.model.TiChengModel;
import pelnetra.ehappyenjoy.module.Nearby.Model.ShopModel;
import pelnetra.ehappyenjoy.module.login.util.LoginUT;

import org.json.JSONObject;

public class TichengFM extends BaseFragment {
    private EditText et_percentage;
    private EditText et_new_percentage;
    private Button btn_save;
    /**
     * Last share info parsed from the server; overwritten by every successful load.
     */
    private TiChengModel tiChengModel;
    /**
     * Set in initView from the arguments; both request methods send nothing while it is null.
     */
    private ShopModel shopModel;
    /**
     * The shop is kept as an argument, which the system gives back to the no-argument constructor
     * when it rebuilds the fragment.
     */
    protected TichengFM(ShopModel shopModel) {
        Bundle args = new Bundle();
        args.putSerializable("mod", shopModel);
        setArguments(args);
    }

    /**
     * Left empty: the shop comes back through the arguments read in initView.
     */
    public TichengFM() {
    }
    @Override
    protected void onlyOneRun() {
    }

    @Override
    protected boolean isPreload() {
        // Starts the share-info load as a side effect whenever the base class asks; what the
        // returned false means is left to BaseFragment.
        getSignShareInfo();
        return false;
    }

    @Override
    protected void everyTimeRun() {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }
    @Override
    protected View initView(View rootView, LayoutInflater inflater) {
        // The key "mod" must match the one used in the one-argument constructor.
        shopModel = (ShopModel) getArguments().getSerializable("mod");
        View mView = inflater.inflate(R.layout.fm_ticheng,null);
        initViews(mView);
        setListeners();
        return mView;
    }

    private void initViews(View v){
        et_percentage= (EditText) v.findViewById(R.id.et_percentage);
        et_new_percentage= (EditText) v.findViewById(R.id.et_new_percentage);
        btn_save= (Button) v.findViewById(R.id.btn_save);
    }
    private void setListeners(){
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               submitMerchantShareCntInfo();
            }
        });
        et_new_percentage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps at most one digit after the dot: for "12.34", 5 - 1 - 2 = 2 > 1, so the
                // text becomes subSequence(0, 4) = "12.3" and the cursor moves to the end.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 1) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 2);
                        et_new_percentage.setText(s);
                        et_new_percentage.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0." with the cursor after the dot, so the value always
                // parses as a number.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    et_new_percentage.setText(s);
                    et_new_percentage.setSelection(2);
                }

                // A leading zero may only be followed by a dot: "05" is cut back to "0", while
                // "0.5" passes.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        et_new_percentage.setText(s.subSequence(0, 1));
                        et_new_percentage.setSelection(1);
                        // Returns early because the text was just replaced and the later checks
                        // would see the old value in s.
                        return;
                    }
                }
                // Empty text is skipped; otherwise 50 or more resets the field to "0" with a
                // toast, so "50" becomes "0" while "49.9" stays.
                if (s.length()!=0){
                    if (Double.parseDouble(s.toString())>=50){
                        et_new_percentage.setText("0");
                        ToastHelper.showToast(mContext,"佣金比不能大于50");
                    }
                }
            }
            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void onRequest(int flag, String urlTag, JSONObject response) {
        // Each reply is matched by its tag in its own try block; a non-200 flag shows the server's
        // message, and parse errors are only printed.
        try {
            if (urlTag.equals("app/sign/getSignShareInfo.do")){
                if (flag==200){
                     JSONObject data=response.getJSONObject("data");
                     Gson gson=new Gson();
                      tiChengModel= gson.fromJson(data.toString(),TiChengModel.class);
                    // Setting this field runs the text watcher, so a loaded value of 50 or more is
                    // shown as "0".
                    et_new_percentage.setText(tiChengModel.getNewShareCnt());
                    et_percentage.setText(tiChengModel.getPartnerShareCnt());

                }else {
                    showToast(response.getString("message"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (urlTag.equals("app/sign/submitMerchantShareCntInfo.do")){
                if (flag==200){
                    // "data" is a boolean here: true shows success and reloads the shares, false
                    // shows the server's message.
                    Boolean results=response.getBoolean("data");
                    if (results){
                        ToastHelper.showToast(mContext,"提交成功");
                        getSignShareInfo();
                    }else {
                        showToast(response.getString("message"));
                    }
                }else {
                    showToast(response.getString("message"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //签约提成信息
    public void getSignShareInfo(){
        // Sends the merchant code and login token; the helper shows the loading text while the
        // request runs.
        if (shopModel!=null){
            TaskParams params = new TaskParams();
            params.addParam("merchantCd",shopModel.getMerchantCd());
            params.addParam("token", LoginUT.getInstance().getToken());
            WebTaskHelper helper = new WebTaskHelper(this);
            helper.request("app/sign/getSignShareInfo.do", params, "正在加载..", mContext);

        }
    }

    private void submitMerchantShareCntInfo(){
        if (shopModel!=null){
            TaskParams params = new TaskParams();
            // Sends the field text as typed, already shaped by the watcher; an empty field is sent
            // as an empty string.
            params.addParam("newShareCnt",et_new_percentage.getText().toString());
            params.addParam("merchantCd",shopModel.getMerchantCd());
            params.addParam("shareCode", LoginUT.getInstance().getShareCode());
            params.addParam("token", LoginUT.getInstance().getToken());
            WebTaskHelper helper = new WebTaskHelper(this);
            helper.request("app/sign/submitMerchantShareCntInfo.do", params, "正在加载..", mContext);
        }
    }

}
