/*
 * Hosts the app's four-tab main screen. Four fragments are added to one container, and the
 * RadioGroup listener shows the selected fragment while hiding the other three. On start it either
 * hands off to the merchant main screen when a merchant is logged in, or starts a location request
 * and a server version check; the first location fix with a city loads data into the home and
 * nearby fragments. Once the user is logged in, the scan button opens a capture screen whose
 * result either follows a merchant through a web request, answered in onRequest, or switches tabs.
 * Fragments are saved and restored under fixed keys, and a static field exposes the latest
 * instance.
 */
package pelnetra.ehappyenjoy.module.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

import pelnetra.ehappyenjoy.Common.Common;
import pelnetra.ehappyenjoy.R;
import pelnetra.ehappyenjoy.frame.DBTable.TB_ListCity;
import pelnetra.ehappyenjoy.frame.appComm.AppComm;
import pelnetra.ehappyenjoy.frame.appComm.BaseActivity;
import pelnetra.ehappyenjoy.frame.web.HttpClient;
import pelnetra.ehappyenjoy.frame.web.TaskParams;
import pelnetra.ehappyenjoy.frame.web.WebTaskHelper;
import pelnetra.ehappyenjoy.frame.web.WebTaskListener;
import pelnetra.ehappyenjoy.frame.widget.MyRadioButton;
import pelnetra.ehappyenjoy.frame.zxing.CaptureActivity;
import pelnetra.ehappyenjoy.merchantModule.login.MerchantLoginInfo;
import pelnetra.ehappyenjoy.merchantModule.main.MerchantMainAT;
import pelnetra.ehappyenjoy.module.HomePage.HomePageFM;
import pelnetra.ehappyenjoy.module.Mine.MineFM;
import pelnetra.ehappyenjoy.module.Nearby.NearbyFM;
import pelnetra.ehappyenjoy.module.ZBDMap.MylocationUtils;
import pelnetra.ehappyenjoy.module.city.Model.CityModel;
import pelnetra.ehappyenjoy.module.login.activity.Login2AT;
import pelnetra.ehappyenjoy.module.login.util.LoginUT;
import pelnetra.ehappyenjoy.module.merchant.activity.MerchantDetailAT;
import pelnetra.ehappyenjoy.module.more.MoreFM;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainAT extends BaseActivity {
    /**
     * Set in findViews to the most recently set-up instance; getInstance returns null until
     * findViews has run.
     */
    public static MainAT context;
    public static MainAT getInstance(){
        return context;
    }
    /**
     * 四个主页面
     */
    private HomePageFM homePageFM;
    private NearbyFM nearbyFM;
    private MineFM mineFM;
    private MoreFM moreFM;

    private FragmentManager fm = getSupportFragmentManager();
    /**
     * Reused for every fragment change; each tab switch begins a fresh transaction here before
     * committing it.
     */
    private FragmentTransaction transaction;
    /**
     * 四个导航按钮
     */
    private RadioGroup rg;
    /**
     * True until the first usable location has triggered the home and nearby data loads, then
     * false, so those loads run once per activity instance.
     */
    private boolean isShown = true;
    Button btnScan;
    /**
     * Id of the most recently selected tab button, written by the tab listener; 0 until the first
     * selection.
     */
    int lastCheckID = 0;

    @Override
    protected int setLayoutid() {
        return R.layout.activity_main;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Each non-null fragment is stored under the same key that findViews reads back, so a key
        // renamed here but not there loses that fragment after recreation.
        if (homePageFM != null)
        {
            getSupportFragmentManager().putFragment(outState, "HomePageFM", homePageFM);
        }
        if (nearbyFM != null)
        {
            getSupportFragmentManager().putFragment(outState, "NearbyFM", nearbyFM);
        }
        if (mineFM != null)
        {
            getSupportFragmentManager().putFragment(outState, "MineFM", mineFM);
        }
        if (moreFM != null)
        {
            getSupportFragmentManager().putFragment(outState, "MoreFM", moreFM);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void findViews() {
        // Published here so getInstance returns this activity until another MainAT runs findViews.
        context = this;
        rg = (RadioGroup) findViewById(R.id.rg);
        btnScan = (Button) findViewById(R.id.scan_btn);
        // On recreation the fragment manager already holds the fragments, so they are looked up by
        // key rather than added again, which would put a second set into the container.
        if (savedInstanceState != null) {
            homePageFM= (HomePageFM) getSupportFragmentManager().getFragment(savedInstanceState, "HomePageFM");
            nearbyFM= (NearbyFM) getSupportFragmentManager().getFragment(savedInstanceState, "NearbyFM");
            mineFM= (MineFM) getSupportFragmentManager().getFragment(savedInstanceState, "MineFM");
            moreFM= (MoreFM) getSupportFragmentManager().getFragment(savedInstanceState, "MoreFM");
        } else {
            // On a fresh start all four fragments go into the same container in one transaction;
            // the tab listener then decides which one is visible.
            transaction = fm.beginTransaction();
            homePageFM = new HomePageFM();
             nearbyFM = new NearbyFM();
            mineFM = new MineFM();
            moreFM = new MoreFM();
            transaction.add(R.id.ll_fm, homePageFM);
            transaction.add(R.id.ll_fm, nearbyFM);
            transaction.add(R.id.ll_fm, mineFM);
            transaction.add(R.id.ll_fm, moreFM);
            transaction.commit();
        }
    }


    @Override
    protected void loadData() {
        createDir();
        // A logged-in merchant (non-null info with a non-empty login name) is sent to the merchant
        // main screen and this activity finishes, so location and the version check only run when
        // no merchant is logged in.
        if (MerchantLoginInfo.getInstance().getInfo() != null && !TextUtils.isEmpty(MerchantLoginInfo.getInstance().getInfo().getLoginName())) {
            Intent intent2 = new Intent(mContext, MerchantMainAT.class);
            startActivity(intent2);
            finish();
        } else {

            getLocation();
            checkVersion();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void execCommand() {

    }

    @Override
    protected void setListeners() {
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A new transaction per change: the selected fragment is shown, the other three
                // are hidden, and the whole transaction is committed after the switch.
                transaction = fm.beginTransaction();
                switch (checkedId) {
                    case R.id.rbtn_01:
                        lastCheckID = R.id.rbtn_01;
                        if (homePageFM == null) {
                            homePageFM = new HomePageFM();
                            transaction.add(R.id.ll_fm, homePageFM);
                            transaction.commit();
                        }
                        transaction.show(homePageFM);
                        transaction.hide(nearbyFM);
                        transaction.hide(mineFM);
                        transaction.hide(moreFM);
                        break;
                    case R.id.rbtn_02:
                        lastCheckID = R.id.rbtn_02;
                        if (nearbyFM == null) {
                            nearbyFM = new NearbyFM();
                            transaction.add(R.id.ll_fm, homePageFM);
                            transaction.commit();
                        }
                        transaction.show(nearbyFM);
                        transaction.hide(homePageFM);
                        transaction.hide(mineFM);
                        transaction.hide(moreFM);
                        break;
                    case R.id.rbtn_03:
                        lastCheckID = R.id.rbtn_03;
                        if (mineFM == null) {
                            mineFM = new MineFM();
                            transaction.add(R.id.ll_fm, homePageFM);
                            transaction.commit();
                        }
                        transaction.show(mineFM);
                        transaction.hide(homePageFM);
                        transaction.hide(nearbyFM);
                        transaction.hide(moreFM);
                        break;
                                case R.id.rbtn_04:
                                lastCheckID=R.id.rbtn_04;
                                if(moreFM==null)
                                {
                                    moreFM=new MoreFM();
                                    transaction.add(R.id.ll_fm, homePageFM);
                                    transaction.commit();
                                }
                                    transaction.hide(mineFM);
                                    transaction.hide(homePageFM);
                                    transaction.hide(nearbyFM);
                                    transaction.show(moreFM);
                                    break;
                }
                transaction.commit();
            }
        });
        // Checking the first tab fires the listener set above, which shows the home fragment and
        // hides the rest; this therefore has to come after the listener is registered.
        rg.check(R.id.rbtn_01);

        btnScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scanning needs a login name; without one, the login screen opens. The capture
                // screen is started with request code 18, which onActivityResult matches.
                if (TextUtils.isEmpty(LoginUT.getInstance().getLoginName())) {
                    startActivity(new Intent(mContext, Login2AT.class));
                } else {
                    Intent intent = new Intent(mContext, CaptureActivity.class);
                    startActivityForResult(intent, 18);
                }
            }
        });
    }

    @Override
    public void onRequest(int flag, String taskKey, JSONObject result) {
        try {
            // Only the follow request is handled; its task key is the same path that
            // submitMyAttention sends. On flag 200 the merchant detail screen opens with the code
            // saved by onActivityResult; otherwise the server's message is shown.
            if (taskKey.equals("app/follower/submitMyAttention.do")) {
                if (flag == 200) {
                    showToast("关注成功");
                    Intent intent = new Intent(mContext, MerchantDetailAT.class);
                    intent.putExtra("merchantCd", code);
                    startActivity(intent);
                } else {
                    showToast(result.getString("message"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Merchant code from the last scan result, kept so that onRequest can open that merchant's
     * detail once the follow request succeeds.
     */
    String code = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 2 carries the scanned value in the num extra, which is treated as a merchant
        // code and followed. Result code 3 carries a tab id in checkedId, and checking that id
        // switches tabs through the listener.
        if (requestCode == 18 && resultCode == 2) {
            code = data.getStringExtra("num");
            submitMyAttention(code);

        }
        if (requestCode == 18 && resultCode == 3) {
            int checkedId = data.getIntExtra("checkedId", 0);
            rg.check(checkedId);

        }


    }

    public void submitMyAttention(String merchantCd) {
        // Without a login name the login screen opens and no request is sent. Otherwise shareCode,
        // merchantCd and token go to the follow endpoint with this activity as listener, so the
        // reply arrives in onRequest.
        if (TextUtils.isEmpty(LoginUT.getInstance().getLoginName())) {
            startActivity(new Intent(mContext, Login2AT.class));
        } else {
            TaskParams params = new TaskParams();
            params.addParam("shareCode", LoginUT.getInstance().getShareCode());
            params.addParam("merchantCd", merchantCd);
            params.addParam("token", LoginUT.getInstance().getToken());
            WebTaskHelper helper = new WebTaskHelper(this);
            helper.request("app/follower/submitMyAttention.do", params, "正在提交..", mContext);
        }
    }

    private MylocationUtils mylocationUtils;

    private void getLocation() {
        mylocationUtils = new MylocationUtils(mContext);
        mylocationUtils.setBdLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Fixes without a city name are ignored, and updates keep running until one
                // arrives that has a city.
                if (location != null && location.getCity() != null) {
                    Common.myLocation = location;
                    Common.cityName = location.getCity();
                    // The city index comes from the first stored city whose name matches; with no
                    // match, Common.cityIndex keeps its previous value.
                    List<CityModel> cityModelList = new TB_ListCity().getCityListByName(location.getCity());
                    if (cityModelList != null && cityModelList.size() > 0) {
                        Common.cityIndex = cityModelList.get(0).getCityIndex();
                    }
                    Common.myLocation.setLongitude(location.getLongitude());
                    Common.myLocation.setLatitude(location.getLatitude());
                    // The home and nearby loads run after the shared Common location fields above
                    // are filled; nearbyFM is asked for page 1.
                    if (isShown) {
                        homePageFM.getData();
                        homePageFM.getAds();
                        homePageFM.getBrands();
                        homePageFM.getListMyAppointment();
                        nearbyFM.getData(1);
                        isShown = false;
                    }
                    // Updates stop after the first fix with a city; onDestroy also stops them in
                    // case no such fix arrived.
                    mylocationUtils.stop();
                }
            }
        });

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mylocationUtils != null)
            mylocationUtils.stop();
    }

    private void createDir() {
        // Creates the temp directory and any missing parents; an existing directory is left as it
        // is.
        File file = new File(Common.SD_CARD_TEMP_DIR);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: exitTime starts at 0, so the first press always shows the toast and records
            // its time; a second press 3000 ms later exits, while one 6000 ms later shows the
            // toast again and restarts the window.
            if ((System.currentTimeMillis() - exitTime) > 5000) {
                Toast.makeText(getApplicationContext(), "再按一次退出",
                        Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {

                // A second press within 5 seconds closes the shared HTTP client, finishes the
                // activity and ends the process.
                HttpClient.closeHttpClient();
                finish();
                System.exit(0);
            }
            // Back is consumed in both branches, so the default back handling never closes this
            // activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void checkVersion() {
        final WebTaskListener taskListener = new WebTaskListener() {
            @Override
            public void onRequest(int flag, String taskKey, JSONObject result) {
                // Only flag 200 is acted on; other flags and request failures are ignored, so a
                // failed check shows nothing to the user.
                switch (flag) {
                    case 200:
                        try {
                            final JSONObject jsonObject = result.getJSONObject("data");
                            // When the data object reports newVersion, a dialog offers to open
                            // appUrl with ACTION_VIEW; the negative button only dismisses it.
                            if (jsonObject.getBoolean("newVersion")) {
                                new AlertDialog.Builder(mContext)
                                        .setTitle("提示")
                                        .setMessage("有新版本可更新，是否更新？")
                                        .setPositiveButton("下载",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        Intent intent = null;
                                                        try {
                                                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(jsonObject.getString("appUrl")));
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                        startActivity(intent);
                                                    }
                                                })
                                        .setNegativeButton("以后再说", null)
                                        .create()
                                        .show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;
                }
            }

            @Override
            public void onRequestFail(String taskKey) {

            }
        };
        TaskParams taskParams = new TaskParams();
        taskParams.addParam("os", "0");
        try {
            // The version name is added only if AppComm returns it without throwing; the request
            // is sent either way.
            taskParams.addParam("version", AppComm.getVersionName(mContext));
        } catch (Exception e) {
            e.printStackTrace();
        }
        WebTaskHelper webTaskHelper = new WebTaskHelper(taskListener);
        // The reply goes to taskListener, not to this activity's onRequest.
        webTaskHelper.request("app/index/checkVersion.do", taskParams, "", this, false);
    }


    /**
     * Checking the id switches tabs through the listener, and the bundle is then passed to
     * nearbyFM.getTypeData.
     */
    public void setCheck(int id, Bundle bundle) {
        rg.check(id);
        nearbyFM.getTypeData(bundle);
    }

    public void setCheck(int id){
        // Only the child whose id matches is checked, through setChecked on it as a MyRadioButton;
        // children with other ids are left untouched.
        for (int i=0;i<rg.getChildCount();i++){
            if(rg.getChildAt(i).getId()==id){
                ((MyRadioButton)rg.getChildAt(i)).setChecked(true);
            }
        }
    }
}
