/*
 * Shows the signed-in member's invite summary and a paged list of invited members, and lets them
 * share an invite link. Every page request goes to listMyInvite.do and is answered in onRequest,
 * which fills the header views and then replaces the adapter for page 1 or appends for later
 * pages. pageId is the shared paging state: a header pull resets it to 1, a footer pull raises it
 * first, and onRequest lowers it again when a later page comes back empty. The share button
 * fetches text from getMiTemplate.do, and a contact result opens the SMS app with the invite link.
 */
package pelnetra.ehappyenjoy.module.Mine.MyInvite;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import pelnetra.ehappyenjoy.R;
import pelnetra.ehappyenjoy.frame.app.AppImageLoader;
import pelnetra.ehappyenjoy.frame.app.WebFunctionName;
import pelnetra.ehappyenjoy.frame.appComm.BaseActivity;
import pelnetra.ehappyenjoy.frame.appComm.ToastHelper;
import pelnetra.ehappyenjoy.frame.web.TaskParams;
import pelnetra.ehappyenjoy.frame.web.WebTaskHelper;
import pelnetra.ehappyenjoy.frame.web.WebTaskListener;
import pelnetra.ehappyenjoy.frame.widget.CircularImageView;
import pelnetra.ehappyenjoy.frame.widget.PullToRefreshView;
import pelnetra.ehappyenjoy.frame.widget.TitleBar;
import pelnetra.ehappyenjoy.module.UMengShare.UmengShare;
import pelnetra.ehappyenjoy.module.contacts.ContactsListAT;
import pelnetra.ehappyenjoy.module.login.activity.Login2AT;
import pelnetra.ehappyenjoy.module.login.util.LoginUT;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyInviteAT extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener ,PullToRefreshView.OnFooterRefreshListener,PullToRefreshView.OnNodataClickListener {
    @Override
    public void onRequest(int flag, String taskKey, JSONObject result) {
        try {
            // Only the invite list task is handled here; the share request uses its own listener.
            if (taskKey.equals("app/member/listMyInvite.do")) {
                System.out.println("resultresult="+result);
                // Both refresh states are completed whichever pull started the request, before the
                // result is checked.
                pullToRefreshView.onFooterRefreshComplete();
                pullToRefreshView.onHeaderRefreshComplete();
                List<InviteMod> mods = new ArrayList<InviteMod>();
                if (flag == 200) {
                    JSONObject data = result.getJSONObject("data");
                    // Unlike the list rows, the header avatar URL joins httpUrl and logoUrl with a
                    // "/".
                    ImageLoader.getInstance().displayImage(data.getString("httpUrl") + "/" + data.getString("logoUrl"), imgPhoto,
                            AppImageLoader.options_tx_round);
                    tvName.setText("昵称：" + data.getString("nickName"));
                    tvJifen.setText("当前邀请：" + data.getString("sumCnt"));
                    tvYqm.setText(data.getString("shareCode"));
                    tvZjYq.setText(data.getString("directChildrenCnt"));
                    tvJjYq.setText(data.getString("secondhandChildrenCnt"));

                    Gson gson = new Gson();
                    // Each entry is turned back into a string and mapped by Gson onto InviteMod by
                    // field name.
                    JSONArray arrayComment = data.getJSONArray("listMember");
                    for (int i = 0; i < arrayComment.length(); i++) {
                        mods.add(gson.fromJson(arrayComment.get(i).toString(), InviteMod.class));
                    }
                    // Page 1 swaps in a new adapter over this response's list and drops the
                    // earlier rows, so a header refresh rebuilds the list. Other pages append to
                    // the current adapter.
                    if (pageId == 1) {
                        adapter = new InviteAdapter(mContext, mods);
                        listview.setAdapter(adapter);
                    } else {
                        adapter.addItemsToEnd(mods);
                    }
                    // Checked only after a successful response, so a failed first load does not
                    // show the empty-state picture.
                    if(adapter.getCount()==0){
                        pullToRefreshView.noDataDis(R.drawable.bm_noyaoqing);
                    }
                } else {
                    showToast(result.getString("message"));
                }
                // Rolls back a footer pull that brought nothing, on failure as well. At pageId 3
                // with no rows it returns to 2, so the next footer pull asks for page 3 again.
                if (pageId != 1 && mods.size() == 0) {
                    pageId--;
                }
            }

        } catch (Exception e) {
            // Exceptions are only printed. One thrown before the rollback, such as from a missing
            // data key, leaves pageId raised.
            e.printStackTrace();
        }
    }

    PullToRefreshView pullToRefreshView;
    ListView listview;
    Button btn_yaoqing;
    CircularImageView imgPhoto ;
    TextView tvName,tvJifen,tvYqm,tvZjYq,tvJjYq ;
    /**
     * Backs only the empty adapter made in findViews; once page 1 loads, the adapter holds the
     * list built in onRequest instead.
     */
    List<InviteMod> mods = new ArrayList<InviteMod>();
    /**
     * 1-based page number sent with every list request.
     */
    int pageId = 1;
    InviteAdapter adapter;

    @Override
    protected int setLayoutid() {
        return R.layout.activity_myinvite;
    }

    @Override
    protected void findViews() {
        titleBar = new TitleBar(mContext);
        titleBar.setTitle("我的邀请");
        pullToRefreshView = (PullToRefreshView) findViewById(R.id.inc_pull_refresh_view);
        listview = (ListView) findViewById(R.id.inc_listview);
        imgPhoto = (CircularImageView)findViewById(R.id.invite_img);
        tvName = (TextView)findViewById(R.id.invite_name);
        tvJifen = (TextView)findViewById(R.id.invite_jifen);
        tvYqm = (TextView)findViewById(R.id.invite_yqm);
        tvZjYq = (TextView)findViewById(R.id.invite_zjyq);
        tvJjYq = (TextView)findViewById(R.id.invite_jjyq);
        btn_yaoqing = (Button)findViewById(R.id.btn_yaoqing);

        // This activity is registered for pull-down, pull-up and no-data taps, and all three call
        // getListMyAppointment.
        pullToRefreshView.setEnablePullTorefresh(true);
        pullToRefreshView.setEnablePullLoadMoreDataStatus(true);
        pullToRefreshView.setOnNodataClickListener(this);
        pullToRefreshView.setOnHeaderRefreshListener(this);
        pullToRefreshView.setOnFooterRefreshListener(this);

        //初始化Adapter
        adapter = new InviteAdapter(mContext, mods);
        listview.setAdapter(adapter);


    }

    @Override
    protected void setListeners() {
        btn_yaoqing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getShareContent();
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // A row opens otherInviteAT with that member's shareCode only when their direct
                // invite count is not "0".
                InviteMod mod = (InviteMod) adapterView.getAdapter().getItem(position);
                if (!mod.getDirectChildrenCnt().equals("0")) {
                    Intent intent = new Intent(mContext, otherInviteAT.class);
                    intent.putExtra("sharecode", mod.getShareCode());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void execCommand() {
        getListMyAppointment();
    }
    @Override
    public void onNodata(PullToRefreshView view) {
        // A tap on the empty view reloads the current pageId without changing it.
        getListMyAppointment();
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Raised before the request; onRequest lowers it back if that page returns no rows.
        pageId++;
        getListMyAppointment();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        pageId = 1;
        getListMyAppointment();
    }

    public void getListMyAppointment(){
        // Sends shareCode, pageId and token. This activity is the listener, so the response
        // arrives in onRequest under the same task key string checked there.
        TaskParams params = new TaskParams();
        params.addParam("shareCode",LoginUT.getInstance().getShareCode());
        params.addParam("pageId",pageId);
        params.addParam("token", LoginUT.getInstance().getToken());
        WebTaskHelper helper = new WebTaskHelper(this);
        helper.request("app/member/listMyInvite.do",params,
                "正在加载..", mContext);}
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked, so any returning screen that uses ContactsListAT's OK
        // code lands here.
        if(resultCode == ContactsListAT.KEY_RESULT_OK){
            String phone = data.getStringExtra(ContactsListAT.KEY_RESULT_INDEX);
            if(!TextUtils.isEmpty(phone)) {
                // Colons are removed before the smsto URI is built, so "12:34" becomes
                // "smsto:1234". The message body is the invite URL followed by the member's
                // shareCode.
                phone = phone.replace(":", "");
                Uri uri = Uri.parse("smsto:" + phone);
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                intent.putExtra("sms_body", WebFunctionName.invite_url + LoginUT.getInstance().getShareCode());
                startActivity(intent);
            } else {
                ToastHelper.showToast(mContext,"无法获取号码");
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
    private void getShareContent(){
        // With no login name, the login screen is opened with startActivity and no result, so
        // sharing is not retried from here.
        if (TextUtils.isEmpty(LoginUT.getInstance().getLoginName())) {
            Intent intent = new Intent(mContext, Login2AT.class);
            startActivity(intent);
        } else {
            TaskParams taskParams = new TaskParams();
            taskParams.addParam("shareCode", LoginUT.getInstance().getShareCode());
            // On 200, the data object's url and msg feed UmengShare, which needs mContext to be an
            // Activity; any other code shows the server message.
            WebTaskHelper webTaskHelper = new WebTaskHelper(new WebTaskListener() {
                @Override
                public void onRequest(int flag, String taskKey, JSONObject result) {
                    try {
                        if (flag == 200) {
                            JSONObject jsonObject = result.getJSONObject("data");
                            UmengShare umengShare = new UmengShare((Activity) mContext);
                            umengShare.setShareUrl(jsonObject.getString("url"));
                            umengShare.setShareContent(jsonObject.getString("msg"));
                            umengShare.openShare();
                        } else {
                            ToastHelper.showToast(mContext, result.getString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Failed share requests are ignored without feedback.
                @Override
                public void onRequestFail(String taskKey) {

                }
            });
            webTaskHelper.request("app/member/getMiTemplate.do", taskParams, "", mContext, true);
        }
    }

}
