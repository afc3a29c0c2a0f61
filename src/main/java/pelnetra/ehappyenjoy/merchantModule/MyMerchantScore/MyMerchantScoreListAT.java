/*
 * Shows the merchant's score records as a paged list with pull-to-refresh, plus a header with
 * nickname, current score and avatar. The pageId field drives every load: a header pull and any
 * return from a child screen reset it to 1, a footer pull increments it, and onRequest uses it to
 * decide whether to rebuild the adapter or append to it. Each reply also carries the current
 * score, which is written back into MerchantLoginInfo and saved. The withdraw and recharge buttons
 * open their screens for a result, and whatever they return reloads page 1.
 */
package pelnetra.ehappyenjoy.merchantModule.MyMerchantScore;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import pelnetra.ehappyenjoy.R;
import pelnetra.ehappyenjoy.frame.app.AppImageLoader;
import pelnetra.ehappyenjoy.frame.appComm.BaseActivity;
import pelnetra.ehappyenjoy.frame.web.TaskParams;
import pelnetra.ehappyenjoy.frame.web.WebTaskHelper;
import pelnetra.ehappyenjoy.frame.widget.CircularImageView;
import pelnetra.ehappyenjoy.frame.widget.PullToRefreshView;
import pelnetra.ehappyenjoy.frame.widget.TitleBar;
import pelnetra.ehappyenjoy.merchantModule.MyMerchantScore.adapter.MerchantScoreAdapter;
import pelnetra.ehappyenjoy.merchantModule.MyMerchantScore.model.MerchantScoreMod;
import pelnetra.ehappyenjoy.merchantModule.login.MerchantLoginInfo;
import pelnetra.ehappyenjoy.merchantModule.login.model.MerchantInfoModel;
import pelnetra.ehappyenjoy.module.Mine.myScore.ChongZhiScoreAT;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyMerchantScoreListAT extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnNodataClickListener {
    private ListView listview;
    private PullToRefreshView pullView;
    /**
     * The page number is 1-based and goes out as "pageId" with every request.
     */
    private int pageId = 1;
    MerchantScoreAdapter adapter;
    private RelativeLayout rela_nodata;
    private TextView tv_nodata, tv_nickname, tv_score;
    private Button btn_tixian, btn_chongzhi;
    private CircularImageView header_pic;

    List<MerchantScoreMod> mods;
    WindowManager wm;

    @Override
    public void onRequest(int flag, String taskKey, JSONObject result) {
        // Both refresh indicators are stopped first for every reply, whatever its task or status,
        // so a failed load does not leave a spinner running.
        pullView.onFooterRefreshComplete();
        pullView.onHeaderRefreshComplete();
        if (taskKey.equals("app/merchant2/listMerchantScore.do")) {
            if (flag == 200) {
                try {
                    // Holds only this page's rows, which either seed a new adapter or are appended
                    // to the existing one.
                    List<MerchantScoreMod> mods = new ArrayList<MerchantScoreMod>();
                    JSONObject obj = (JSONObject) result.get("data");
                    JSONArray jsArray = obj.getJSONArray("listScore");
                    try {
                        // The score gets its own try, so a missing "thisScore" does not stop the
                        // list from parsing. A found value is saved to MerchantLoginInfo, which is
                        // where MerchantTiXianScoreAT reads its starting label and its withdrawal
                        // limit.
                        if (obj.getString("thisScore") != null) {
                            System.out.println("thisScore===" + obj.getString("thisScore"));
                            tv_score.setText("当前积分："+obj.getString("thisScore"));
                            MerchantInfoModel merchantInfoModel = MerchantLoginInfo.getInstance().getInfo();
                            merchantInfoModel.setThisScore(obj.getString("thisScore"));
                            MerchantLoginInfo.getInstance().saveInfo(merchantInfoModel);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                    Gson mGson = new Gson();
                    int len = jsArray.length();
                    if (len > 0) {
                        for (int i = 0; i < len; i++) {

                            MerchantScoreMod mod = new MerchantScoreMod();
                            // Each array element is turned back into JSON text and mapped by Gson
                            // onto MerchantScoreMod; the instance created just above is replaced.
                            mod = mGson.fromJson(jsArray.get(i).toString(), MerchantScoreMod.class);
                            mods.add(mod);
                        }
                        rela_nodata.setVisibility(View.GONE);
                        pullView.setVisibility(View.VISIBLE);

                        // Page 1 builds a fresh adapter and drops the earlier rows; for example, a
                        // header pull after three pages resets pageId to 1 and replaces the whole
                        // list.
                        if (pageId == 1) {
                            adapter = new MerchantScoreAdapter(mContext, mods);
                            listview.setAdapter(adapter);
                        } else {
                            adapter.addItemsToEnd(mods);
                        }


                    } else if (pageId == 1) {
                        rela_nodata.setVisibility(View.VISIBLE);
                        pullView.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure, like a non-200 reply below, shows the no-data view only on
                    // page 1; on later pages the rows already shown stay.
                    if (pageId == 1) {
                        rela_nodata.setVisibility(View.VISIBLE);
                        pullView.setVisibility(View.GONE);
                    }
                }

            } else {
                if (pageId == 1) {
                    rela_nodata.setVisibility(View.VISIBLE);
                    pullView.setVisibility(View.GONE);
                }

            }

        }

    }

    @Override
    protected int setLayoutid() {
        return R.layout.myscorelist;
    }

    @Override
    protected void findViews() {
        titleBar = new TitleBar(mContext);
        titleBar.setTitle("我的积分");
        wm = (WindowManager) mContext.getSystemService(mContext.WINDOW_SERVICE);
        btn_chongzhi = (Button) findViewById(R.id.btn_chongzhi);
        header_pic = (CircularImageView) findViewById(R.id.header_pic);
        pullView=(PullToRefreshView)findViewById(R.id.pullView);
        listview = (ListView) findViewById(R.id.lv_myorder);
        rela_nodata = (RelativeLayout) findViewById(R.id.rela_nodata);
        tv_nodata = (TextView) findViewById(R.id.tv_nodata);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        tv_score = (TextView) findViewById(R.id.tv_score);
        btn_tixian = (Button) findViewById(R.id.btn_tixian);
        tv_nodata.setText("没有可管理的积分");
        pullView.setEnablePullTorefresh(true);
        pullView.setEnablePullLoadMoreDataStatus(true);
        pullView.setOnNodataClickListener(this);
        pullView.setOnHeaderRefreshListener(this);
        pullView.setOnFooterRefreshListener(this);



    }

    @Override
    protected void setListeners() {
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });


        btn_tixian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, MerchantTiXianScoreAT.class);
                // Request codes 1 and 2 are not told apart; onActivityResult reloads page 1 for
                // either.
                MyMerchantScoreListAT.this.startActivityForResult(intent, 1);
            }
        });
        btn_chongzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ChongZhiScoreAT.class);
                intent.putExtra("type","0");
                MyMerchantScoreListAT.this.startActivityForResult(intent, 2);
            }
        });

    }

    @Override
    protected void loadData() {
        // The request goes out first; until it answers, the header shows the cached nickname and
        // score.
        getDataList();
        tv_nickname.setText("昵称："+MerchantLoginInfo.getInstance().getInfo().getNickName());
        tv_score.setText("当前积分："+MerchantLoginInfo.getInstance().getInfo().getThisScore());
        // The avatar URL is the cached httpUrl and logoUrl joined directly, with no separator
        // added.
        String headerUrl = MerchantLoginInfo.getInstance().getInfo().getHttpUrl() + MerchantLoginInfo.getInstance().getInfo().getLogoUrl();
        ImageLoader.getInstance().displayImage(headerUrl,header_pic,AppImageLoader.options_tx_round);

    }

    @Override
    protected void execCommand() {

    }

    @Override
    public void onNodata(PullToRefreshView view) {

    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        pageId++;
        getDataList();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        pageId=1;
        getDataList();
    }

    public void getDataList() {
        MerchantLoginInfo merchantLoginInfo = MerchantLoginInfo.getInstance();
        TaskParams params = new TaskParams();
        params.addParam("merchantCd",merchantLoginInfo.getInfo().getMerchantCd());
        params.addParam("token", merchantLoginInfo.getInfo().getToken());
        params.addParam("pageId", pageId);
        WebTaskHelper helper = new WebTaskHelper(this);
        helper.request("app/merchant2/listMerchantScore.do", params, "正在加载数据..", mContext);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // pageId is reset before the request so the reply rebuilds the list; this runs for any
        // request or result code, including a cancel.
        pageId = 1;
        getDataList();
        super.onActivityResult(requestCode, resultCode, data);
    }
}
