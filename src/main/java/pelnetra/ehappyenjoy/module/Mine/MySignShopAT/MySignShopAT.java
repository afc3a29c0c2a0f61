/*
 * Lists the shops signed under the logged-in user's share code, one page at a time, below a header
 * with the user's avatar, nickname and sign counts. execCommand loads the first page; pulling down
 * clears the list and restarts at page 1, pulling up asks for the next page, and each reply fills
 * the header again and appends its shops to the mods list the adapter draws from. Tapping a shop
 * opens EarnMoneyAT for it.
 */
package pelnetra.ehappyenjoy.module.Mine.MySignShopAT;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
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
import pelnetra.ehappyenjoy.module.Mine.MySignShopAT.adapter.SignShopListAdapter;
import pelnetra.ehappyenjoy.module.Nearby.Model.ShopModel;
import pelnetra.ehappyenjoy.module.login.util.LoginUT;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MySignShopAT extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnNodataClickListener {
    private PullToRefreshView pullToRefreshView;
    private ListView listview;
    /**
     * Backing list shared with the adapter; it is cleared only on a pull-down refresh, so
     * load-more replies add to it.
     */
    private List<ShopModel> mods;
    private SignShopListAdapter adapter;
    private CircularImageView imgPhoto;
    private TextView tv_signcnt, invite_yqm, tv_directChildrenCnt, tv_secondhandChildrenCnt, tv_nickName;
    /**
     * Page number sent with each request; it starts at 1, goes up before a load-more and is reset
     * to 1 by a pull-down.
     */
    int pageId = 1;

    @Override
    protected int setLayoutid() {
        return R.layout.activity_sign_shop;
    }

    @Override
    protected void findViews() {
        titleBar = new TitleBar(mContext);
        titleBar.setTitle("签约商家");
        pullToRefreshView = (PullToRefreshView) findViewById(R.id.inc_pull_refresh_view);
        listview = (ListView) findViewById(R.id.inc_listview);
        imgPhoto = (CircularImageView) findViewById(R.id.invite_img);
        tv_signcnt = (TextView) findViewById(R.id.tv_signcnt);
        invite_yqm = (TextView) findViewById(R.id.invite_yqm);
        tv_directChildrenCnt = (TextView) findViewById(R.id.tv_directChildrenCnt);
        tv_secondhandChildrenCnt = (TextView) findViewById(R.id.tv_secondhandChildrenCnt);
        tv_nickName = (TextView) findViewById(R.id.tv_nickName);
        pullToRefreshView.setEnablePullTorefresh(true);
        pullToRefreshView.setEnablePullLoadMoreDataStatus(true);
        pullToRefreshView.setOnNodataClickListener(this);
        pullToRefreshView.setOnHeaderRefreshListener(this);
        pullToRefreshView.setOnFooterRefreshListener(this);
        mods = new ArrayList<ShopModel>();
        adapter = new SignShopListAdapter(mContext, mods);
        listview.setAdapter(adapter);
    }

    @Override
    protected void setListeners() {
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The ShopModel is put in the extra, which EarnMoneyAT reads
                // back as "mod".
                startActivity(new Intent(mContext, EarnMoneyAT.class).
                        putExtra("mod", mods.get(position)));
            }
        });
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void execCommand() {
        getListSignMerchant();
    }

    @Override
    public void onRequest(int flag, String taskKey, JSONObject result) {
        // Both refresh indicators are stopped before the task key is checked, so any reply ends
        // whichever pull is showing, success or not.
        pullToRefreshView.onFooterRefreshComplete();
        pullToRefreshView.onHeaderRefreshComplete();
        // Any parsing failure is caught and dropped, leaving the list and header as they were and
        // showing no message.
        try {
            if (taskKey.equals("app/sign/listSignMerchant.do")) {
                if (flag == 200) {
                    JSONObject data = result.getJSONObject("data");
                    // The avatar address joins the reply's httpUrl and logoUrl with a slash, so
                    // httpUrl "img" and logoUrl "u/1.png" give "img/u/1.png".
                    ImageLoader.getInstance().displayImage(data.getString("httpUrl") + "/" + data.getString("logoUrl"), imgPhoto, AppImageLoader.options_tx_round);
                    tv_nickName.setText("昵称：" + data.getString("nickName"));
                    tv_signcnt.setText("签约总数：" + data.getString("signCnt"));
                    invite_yqm.setText(data.getString("shareCode"));
                    tv_directChildrenCnt.setText(data.getString("directChildrenSignCnt"));
                    tv_secondhandChildrenCnt.setText(data.getString("secondhandChildrenSignCnt"));

                    Gson gson = new Gson();
                    JSONArray arrayComment = data.getJSONArray("listMerchantSigned");
                    // Each array item is turned back into JSON text and parsed by Gson into a
                    // ShopModel, appended after the shops already shown.
                    for (int i = 0; i < arrayComment.length(); i++) {
                        mods.add(gson.fromJson(arrayComment.get(i).toString(), ShopModel.class));
                    }
                    adapter.notifyDataSetChanged();
                    // An empty later page undoes the increment, so the next load-more asks for the
                    // same page again; page 1 stays 1.
                    if (arrayComment.length() == 0 && pageId > 1) pageId--;
                    // The empty-state image shows only when no shop has been loaded at all, not
                    // when just a later page comes back empty.
                    if (mods.size() == 0) {
                        pullToRefreshView.noDataDis(R.drawable.bm_no_sign_shop);
                    }
                } else {
                    showToast(result.getString("message"));
                }
            }
        } catch (Exception e) {

        }
    }




    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // The page is raised before the request; if that page comes back empty, onRequest lowers
        // it again, so with pages 1 and 2 loaded an empty page 3 sets pageId back to 2.
        pageId++;
        getListSignMerchant();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Clearing before the reset keeps page 1's shops from being appended after the old list.
        mods.clear();
        adapter.notifyDataSetChanged();
        pageId = 1;
        getListSignMerchant();
    }


    @Override
    public void onNodata(PullToRefreshView view) {
        // Retries with the current pageId, which after an empty first load is still 1.
        getListSignMerchant();
    }

    /**
     * 接口名称 app/sign/listSignMerchant.do
     * 功能描述 返回已签约商家列表
     **/
    public void getListSignMerchant() {
        TaskParams p = new TaskParams();
        p.addParam("shareCode", LoginUT.getInstance().getShareCode());
        p.addParam("pageId", pageId);
        p.addParam("token", LoginUT.getInstance().getToken());
        WebTaskHelper wth = new WebTaskHelper(this);
        wth.request("app/sign/listSignMerchant.do", p, "正在加载..", mContext);
    }


}
