/*
 * Shows the signed-in user's appointments as a paged, pull-to-refresh list, with a swipe menu to
 * delete an entry. Each page reply is appended to mods, the same list the adapter draws. Pull-up
 * increments pageId before requesting, and pull-down clears mods and resets pageId to 1. Deleting,
 * cancelling, or coming back from the detail screen with result 200 all clear the list and reload
 * it from page 1. Replies from WebTaskHelper return to onRequest and are dispatched by request
 * path.
 */
package pelnetra.ehappyenjoy.module.merchant.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;

import pelnetra.ehappyenjoy.Common.MyAlerDialog.MyAlertDialog;
import pelnetra.ehappyenjoy.R;
import pelnetra.ehappyenjoy.frame.appComm.BaseActivity;
import pelnetra.ehappyenjoy.frame.web.TaskParams;
import pelnetra.ehappyenjoy.frame.web.WebTaskHelper;
import pelnetra.ehappyenjoy.frame.widget.PullToRefreshView;
import pelnetra.ehappyenjoy.frame.widget.TitleBar;
import pelnetra.ehappyenjoy.frame.widget.swipemenulistview.MySwipeMenuListView;
import pelnetra.ehappyenjoy.frame.widget.swipemenulistview.SwipeMenu;
import pelnetra.ehappyenjoy.frame.widget.swipemenulistview.SwipeMenuCreator;
import pelnetra.ehappyenjoy.frame.widget.swipemenulistview.SwipeMenuItem;
import pelnetra.ehappyenjoy.frame.widget.swipemenulistview.SwipeMenuListView;
import pelnetra.ehappyenjoy.module.login.util.LoginUT;
import pelnetra.ehappyenjoy.module.merchant.adapter.SubscribeListAdapter;
import pelnetra.ehappyenjoy.module.merchant.model.ListAppointmentsMod;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的预约
 */
public class SubscribeListAT extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener,PullToRefreshView.OnNodataClickListener {
    PullToRefreshView pullToRefreshView;
    MySwipeMenuListView listview;
    /**
     * Built over mods, so changing mods and then calling notifyDataSetChanged is how the list is
     * redrawn.
     */
    SubscribeListAdapter adapter;
    /**
     * Pages pile up here in request order. Each path that restarts from page 1 clears the list
     * first, so pages are never added twice.
     */
    List<ListAppointmentsMod> mods;
    MyAlertDialog dialog;
    int pageId = 1 ;//页码
    @Override
    public void onRequest(int flag, String requestKey, JSONObject result) {
        try {
            if (requestKey.equals("app/appointment/listMyAppointment.do")) {
                // Both the header and the footer spinner are stopped whichever gesture started the
                // request.
                pullToRefreshView.onFooterRefreshComplete();
                pullToRefreshView.onHeaderRefreshComplete();
                if (flag == 200) {
                    JSONObject data = result.getJSONObject("data");
                    Gson gson = new Gson();
                    JSONArray arrayComment = data.getJSONArray("listAppointments");
                    for (int i = 0; i < arrayComment.length(); i++){
                        mods.add(gson.fromJson(arrayComment.get(i).toString(), ListAppointmentsMod.class));
                    }
                    adapter.notifyDataSetChanged();
                    if (pageId == 1 && mods.size() == 0){
                        pullToRefreshView.noDataDis("暂无预约信息");
                    }
                    // An empty later page means there is no more data, so the number is rolled
                    // back. For example, if page 3 comes back empty, pageId drops to 2. The check
                    // below does not fire again, because mods is non-empty and flag is 200.
                    if (arrayComment.length()==0 && pageId != 1){
                        pageId -- ;
                    }
                } else {
                    showToast(result.getString("message"));
                }
                // Runs after errors too: if nothing is loaded, or the page failed, the page number
                // is moved back one, so the next pull-up asks for the same page again.
                if(pageId != 1 && (mods.size() == 0 || flag != 200)){
                   pageId -- ;
                }
            }
            // On a true result the list is rebuilt from page 1 so the cancelled entry's new state
            // is shown.
            if (requestKey.equals("app/appointment/escAppointment.do")) {
                if (flag == 200) {
                    boolean data = result.getBoolean("data");
                    if (data){
                        showToast("取消成功");
                        mods.clear();
                        adapter.notifyDataSetChanged();
                        pageId = 1;
                        getListMyAppointment();
                    }
                } else {
                    showToast(result.getString("message"));
                }
            }
            if (requestKey.equals("app/appointment/deleteAppointment.do")) {
                if (flag == 200) {
                    // The confirm dialog is closed here only when the delete succeeds.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    showToast("删除成功");
                    mods.clear();
                    adapter.notifyDataSetChanged();
                    pageId = 1;
                    getListMyAppointment();
                } else {
                    showToast(result.getString("message"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected int setLayoutid() {
        return R.layout.inc_swipe_listview;
    }

    @Override
    protected void findViews() {
        titleBar = new TitleBar(mContext);
        titleBar.setTitle("我的预约");
        pullToRefreshView = (PullToRefreshView) findViewById(R.id.inc_pull_refresh_view);
        listview = (MySwipeMenuListView) findViewById(R.id.inc_listview);
        // Both pull-down refresh and pull-up loading are turned on, and this activity receives
        // both callbacks plus the empty-view tap.
        pullToRefreshView.setEnablePullTorefresh(true);
        pullToRefreshView.setEnablePullLoadMoreDataStatus(true);
        pullToRefreshView.setOnNodataClickListener(this);
        pullToRefreshView.setOnHeaderRefreshListener(this);
        pullToRefreshView.setOnFooterRefreshListener(this);
        mods = new ArrayList<>();
        adapter = new SubscribeListAdapter(mContext,mods);
        listview.setAdapter(adapter);
        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            // Builds a menu with a single delete item, so the click handler only ever sees index
            // 0.
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(R.color.radio_appcolor_checked);
                // set item width
                deleteItem.setWidth(170);
                // set item title
                deleteItem.setTitle("删除预约");
                // set item title fontsize
                deleteItem.setTitleSize(16);
                // set item title font color
                deleteItem.setTitleColor(getResources().getColor(R.color.white));
                menu.addMenuItem(deleteItem);
            }
        };
        listview.setMenuCreator(creator);
    }

    @Override
    protected void setListeners() {
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(mContext,SubscribeDetailAT.class);
                // The row position indexes mods directly, which stays correct because the adapter
                // is built on the same list.
                intent.putExtra("bookCd",mods.get(i).getBookCd());
                // Request code 200 is matched in onActivityResult together with the detail
                // screen's result code 200.
                startActivityForResult(intent,200);
            }
        });
        // set SwipeListener
        listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        dialog = new MyAlertDialog(mContext);
                        dialog.setTitle("提醒");
                        dialog.setMessage("是否删除预约？");
                        dialog.setNegativeButtonListener(null);
                        dialog.setPositiveButtonListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The booking code is looked up when the user confirms, not when
                                // the menu opens.
                                deleteAppointment(((ListAppointmentsMod)listview.getAdapter().getItem(position)).getBookCd());
                            }
                        });
                        dialog.show();
                        break;
                }
                return false;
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
        // Retries with the current pageId, which is 1 whenever the empty view is shown.
        getListMyAppointment();
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Incremented before the request. onRequest rolls it back if the page comes back empty or
        // fails.
        pageId ++ ;
        getListMyAppointment();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Cleared before the request, so the page-1 reply fills an empty list instead of being
        // added to old rows.
        mods.clear();
        adapter.notifyDataSetChanged();
        pageId = 1;
        getListMyAppointment();
    }

    //获取我的预约列表
    public void getListMyAppointment() {
        TaskParams params = new TaskParams();
        // The list request sends the share code and page number but no token.
        params.addParam("shareCode", LoginUT.getInstance().getShareCode());
        params.addParam("pageId", pageId);
        WebTaskHelper task = new WebTaskHelper(this);
        task.request("app/appointment/listMyAppointment.do", params, "正在加载..", mContext);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the detail screen reported a successful cancel. Backing out of it
        // without a cancel leaves the list as it was.
        if (requestCode == 200 && resultCode == 200){
            mods.clear();
            adapter.notifyDataSetChanged();
            pageId = 1;
            getListMyAppointment();
        }
    }

    /**
     * Sends the same cancel request as the detail screen, and its reply is handled in onRequest
     * under the same path.
     */
    public void sendCancel(String reason,String bookCd) {
        TaskParams params = new TaskParams();
        params.addParam("bookCd", bookCd);
        params.addParam("token", LoginUT.getInstance().getToken());
        params.addParam("shareCode", LoginUT.getInstance().getShareCode());
        params.addParam("reason", reason);
        WebTaskHelper task = new WebTaskHelper(this);
        task.request("app/appointment/escAppointment.do", params, "正在提交..", mContext);
    }

    /**
     * Requires the login token and share code. Success is handled in onRequest by reloading from
     * page 1.
     */
    public void deleteAppointment(String bookCd) {
        TaskParams params = new TaskParams();
        params.addParam("bookCd", bookCd);
        params.addParam("token", LoginUT.getInstance().getToken());
        params.addParam("shareCode", LoginUT.getInstance().getShareCode());
        WebTaskHelper task = new WebTaskHelper(this);
        task.request("app/appointment/deleteAppointment.do", params, "正在删除..", mContext);
    }

}
