/*
 * Hosts three tabs for one signed shop: the shop arrives as the "mod" intent extra, its name
 * replaces the title, and it is passed to the cashier and commission fragments. All three
 * fragments are built once in loadData and shown in the ll_fm container, the cashier tab first,
 * and the radio group swaps them in by replacing whatever is there.
 */
package pelnetra.ehappyenjoy.module.Mine.MySignShopAT;

import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import pelnetra.ehappyenjoy.R;
import pelnetra.ehappyenjoy.frame.appComm.BaseActivity;
import pelnetra.ehappyenjoy.frame.widget.TitleBar;
import pelnetra.ehappyenjoy.module.Nearby.Model.ShopModel;

import org.json.JSONObject;

public class EarnMoneyAT extends BaseActivity {

    private TichengFM tichengFM;
    private SignShopCZFM signshopczFM;

    private ShopModel shopModel;

    @Override
    protected int setLayoutid() {
        return R.layout.activity_earn_money;
    }

    private RadioGroup radiogroup;

    private CashierFM cashierFM;

    @Override
    protected void findViews() {
        titleBar = new TitleBar(mContext);
        titleBar.setTitle("签约商家");
        radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
    }

    @Override
    protected void setListeners() {
        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each check change starts its own transaction; the fragment instances come from
                // loadData, so the same object is shown again each time its tab is picked.
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                switch (checkedId) {
                    case R.id.rbtn_01:
                        ft.replace(R.id.ll_fm, cashierFM);
                        ft.commit();
                        break;

                    case R.id.rbtn_02:
                        ft.replace(R.id.ll_fm, tichengFM);
                        ft.commit();
                        break;
                    case R.id.rbtn_03:
                        ft.replace(R.id.ll_fm, signshopczFM);
                        ft.commit();
                        break;
                }

            }
        });
    }

    @Override
    protected void loadData() {
        shopModel = (ShopModel) getIntent().getSerializableExtra("mod");
        // Without a shop the title stays "签约商家", and the null shop is still handed to both
        // fragments.
        if (shopModel != null) {
            titleBar.setTitle(shopModel.getMerchantName());
        }
        cashierFM = new CashierFM(shopModel);
        tichengFM = new TichengFM(shopModel);
        // The recharge fragment is built without the shop.
        signshopczFM = new SignShopCZFM();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.ll_fm, cashierFM);
        ft.commit();
    }


    @Override
    protected void execCommand() {
    }

    @Override
    public void onRequest(int flag, String taskKey, JSONObject result) {
    }

}
