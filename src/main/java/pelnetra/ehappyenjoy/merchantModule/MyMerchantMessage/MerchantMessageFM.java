/*
 * Shows one tab of a merchant's messages as a paged, pull-to-refresh list, and lets the user open
 * or delete entries. Pull-down, the no-data tap, a successful delete and first creation each clear
 * the shared mods list, reset pageId to 1 and call listMyMessage; pull-up increments pageId and
 * appends. Every server reply comes back through onRequest, which stops both refresh indicators
 * and then branches on the task key: list replies are parsed into MessageModel rows, and delete
 * replies trigger a full reload. Tapping a row opens either the linked activity page or the detail
 * screen, and flags unread rows as read on the server.
 */
package pelnetra.ehappyenjoy.merchantModule.MyMerchantMessage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;

import pelnetra.ehappyenjoy.Common.MyAlerDialog.MyAlertDialog;
import pelnetra.ehappyenjoy.R;
import pelnetra.ehappyenjoy.frame.appComm.BaseFragment;
import pelnetra.ehappyenjoy.frame.web.TaskParams;
import pelnetra.ehappyenjoy.frame.web.WebTaskHelper;
import pelnetra.ehappyenjoy.frame.widget.PullToRefreshView;
import pelnetra.ehappyenjoy.frame.widget.swipemenulistview.MySwipeMenuListView;
import pelnetra.ehappyenjoy.frame.widget.swipemenulistview.SwipeMenu;
import pelnetra.ehappyenjoy.frame.widget.swipemenulistview.SwipeMenuCreator;
import pelnetra.ehappyenjoy.frame.widget.swipemenulistview.SwipeMenuItem;
import pelnetra.ehappyenjoy.frame.widget.swipemenulistview.SwipeMenuListView;
import pelnetra.ehappyenjoy.merchantModule.MyMerchantMessage.adapter.MyMessageListAdapter;
import pelnetra.ehappyenjoy.merchantModule.MyMerchantMessage.model.MessageModel;
import pelnetra.ehappyenjoy.merchantModule.login.MerchantLoginInfo;
import pelnetra.ehappyenjoy.module.login.util.LoginUT;
import pelnetra.ehappyenjoy.module.merchant.activity.MerchantActivityAT;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的发布消息
 *
 */
public class MerchantMessageFM extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnNodataClickListener {
    PullToRefreshView pullToRefreshView;
    MySwipeMenuListView listview;
    private MyMessageListAdapter adapter;
    /**
     * The adapter holds this same list instance, so every add or clear here must be followed by
     * notifyDataSetChanged for the rows on screen to match.
     */
    private List<MessageModel> mods = new ArrayList<MessageModel>();
    /**
     * One-based page number sent with each list request; reset to 1 for a fresh load and stepped
     * back when a later page comes back empty.
     */
    private int pageId = 1;
    int type, isStatus;
    /**
     * Holds the most recent delete confirmation so onRequest can dismiss it once the delete
     * succeeds.
     */
    private MyAlertDialog dialog;

    /**
     * type and isStatus are sent as the list's msgTypeId and isStatus; the activity builds its
     * three tabs as (0,0), (0,1) and (1,2).
     */
    public MerchantMessageFM(int type, int isStatus) {
        super();
        this.type = type;
        this.isStatus = isStatus;
    }

    @Override
    protected boolean isPreload() {
        return false;
    }

    @Override
    protected View initView(View v, LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fm_message, null);
        pullToRefreshView = (PullToRefreshView) view.findViewById(R.id.inc_pull_refresh_view);
        listview = (MySwipeMenuListView) view.findViewById(R.id.inc_listview);
        // Header and footer pulls are both enabled and routed to this fragment's onHeaderRefresh
        // and onFooterRefresh.
        pullToRefreshView.setEnablePullTorefresh(true);
        pullToRefreshView.setEnablePullLoadMoreDataStatus(true);
        pullToRefreshView.setOnNodataClickListener(this);
        pullToRefreshView.setOnHeaderRefreshListener(this);
        pullToRefreshView.setOnFooterRefreshListener(this);
        adapter = new MyMessageListAdapter(view.getContext(), mods);
        listview.setAdapter(adapter);
        setListener();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each row gets a single swipe action, at menu index 0, which the menu handler in
        // setListener treats as delete.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(mContext);
                deleteItem.setBackground(R.color.radio_red_checked);
                deleteItem.setWidth(170);
                deleteItem.setTitle("删除消息");
                deleteItem.setTitleSize(16);
                deleteItem.setTitleColor(getResources().getColor(R.color.white));
                menu.addMenuItem(deleteItem);
            }
        };
        listview.setMenuCreator(creator);
        // Starts from an empty list on page 1, so the first load fills mods from scratch.
        mods.clear();
        adapter.notifyDataSetChanged();
        pageId = 1;
        listMyMessage();
    }

    private void setListener() {
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A message tied to an activity opens that activity's page; any other opens the
                // detail screen, which reads materialId and messageId from these extras.
                if (!TextUtils.isEmpty(mods.get(position).getRelationActivityCd())) {
                    Intent intent = new Intent(mContext, MerchantActivityAT.class);
                    intent.putExtra("merchantCd", mods.get(position).getMerchantCd());
                    intent.putExtra("activityCd", mods.get(position).getRelationActivityCd());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, MyMerchantMessageDetailAT.class);
                    intent.putExtra("materialId", mods.get(position).getMaterialId());
                    intent.putExtra("messageId", mods.get(position).getMessageId());
                    startActivity(intent);
                }
                // Only a status of "0" sends the status update; onRequest has no branch for that
                // task key and mods is not changed here, so the row keeps its old status until the
                // list is reloaded.
                if (mods.get(position).getIsStatus().equals("0")) {
                    updateMessageStatus(mods.get(position).getMessageId());
                }
            }
        });
        listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // Index 0 is the only menu item; the delete request is sent only after the user
                // confirms in the dialog.
                switch (index) {//操作点击
                    case 0:
                    dialog = new MyAlertDialog(mContext);
                    dialog.setTitle("提醒");
                    dialog.setMessage("是否删除消息？");
                    dialog.setNegativeButtonListener(null);
                    dialog.setPositiveButtonListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            deleteMessage(mods.get(position).getMessageId());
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
    public void onNodata(PullToRefreshView view) {
        // Tapping the no-data view retries from page 1, the same way a pull-down does.
        mods.clear();
        adapter.notifyDataSetChanged();
        pageId = 1;
        listMyMessage();
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // The page is advanced before the request; if that page comes back empty, onRequest steps
        // it back.
        pageId++;
        listMyMessage();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        mods.clear();
        adapter.notifyDataSetChanged();
        pageId = 1;
        listMyMessage();
    }

    /**
     * @Description:请求消息列表
     * @Return:void
     */
    private void listMyMessage() {
        TaskParams params = new TaskParams();
        // Each request carries the share code and the merchant token from their singletons, plus
        // this tab's type and isStatus as filters.
        params.addParam("shareCode", LoginUT.getInstance().getShareCode());
        params.addParam("pageId", pageId);
        params.addParam("token", MerchantLoginInfo.getInstance().getInfo().getToken());
        params.addParam("msgTypeId", type + "");
        params.addParam("isStatus", isStatus);
        WebTaskHelper helper = new WebTaskHelper(this);
        // 商户的系统消息页签 type 为 1
        helper.request(type == 1 ? "app/message/listMySystemMessage.do" : "app/message/listMyMessage.do", params, "正在加载..", mContext);
    }

    /**
     * @param messageId
     * @Description:删除消息
     * @Return:void
     */
    private void deleteMessage(String messageId) {
        TaskParams params = new TaskParams();
        params.addParam("shareCode", LoginUT.getInstance().getShareCode());
        params.addParam("token", MerchantLoginInfo.getInstance().getInfo().getToken());
        params.addParam("messageId", messageId);
        WebTaskHelper helper = new WebTaskHelper(this);
        helper.request("app/message/deleteMessage.do", params, "正在删除", mContext);
    }

    @Override
    public void onRequest(int flag, String taskKey, JSONObject result) {
        // Both indicators are stopped on every reply, whatever its task, because either pull may
        // have started the request.
        pullToRefreshView.onFooterRefreshComplete();
        pullToRefreshView.onHeaderRefreshComplete();
        try {
            // Both list endpoints share one reply format, so the system-message tab reuses this
            // parsing.
            if (taskKey.equals("app/message/listMyMessage.do") || taskKey.equals("app/message/listMySystemMessage.do")) {
                if (flag == 200) {
                    JSONObject data = result.getJSONObject("data");
                    Gson gson = new Gson();
                    JSONArray arrayComment = data.getJSONArray("listMessages");
                    // Rows are appended, not replaced, which is what makes footer paging
                    // accumulate; fresh loads depend on the caller clearing mods first.
                    for (int i = 0; i < arrayComment.length(); i++) {
                        mods.add(gson.fromJson(arrayComment.get(i).toString(), MessageModel.class));
                    }
                    adapter.notifyDataSetChanged();
                    // Example: on pageId 3 with 20 rows already shown, an empty listMessages
                    // leaves mods at 20 and moves pageId back to 2, so the next pull-up asks for
                    // page 3 again. If nothing was shown at all, the no-data view appears instead.
                    if (mods.size() == 0) {
                        pullToRefreshView.noDataDis("未获取到消息");
                    } else {
                        if (arrayComment.length() == 0) {
                            if (pageId > 1) {
                                pageId--;
                            }
                        }
                    }
                } else {
                    showToast(result.getString("message"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A missing key or a parse error in a list reply falls back to the no-data view.
            pullToRefreshView.noDataDis("未获取到消息");
        }
        try {
            if (taskKey.equals("app/message/deleteMessage.do")) {
                if (flag == 200) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    showToast("删除成功");
                    // After a delete the whole list is reloaded from page 1, rather than the row
                    // being removed locally.
                    mods.clear();
                    adapter.notifyDataSetChanged();
                    pageId = 1;
                    listMyMessage();
                } else {
                    showToast(result.getString("message"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onlyOneRun() {

    }

    @Override
    protected void everyTimeRun() {
    }

    /**
     * @param messageId
     * @Description:修改消息状态
     * @Return:void
     */
    private void updateMessageStatus(String messageId) {
        TaskParams params = new TaskParams();
        params.addParam("shareCode", LoginUT.getInstance().getShareCode());
        params.addParam("token", MerchantLoginInfo.getInstance().getInfo().getToken());
        params.addParam("messageId", messageId);
        WebTaskHelper helper = new WebTaskHelper(this);
        helper.request("app/message/updateMessageStatus.do", params, "", mContext, false);
    }
}
