/*
 * Shows the signed-in user's paged order list, switches between two time ranges, supports
 * pull-to-refresh and load-more, deletes an order by swiping, and opens an order's detail on tap.
 * Every load goes through getDataList, which posts the shared showType and pageId fields to the
 * list endpoint. The reply comes back in onRequest, which appends the parsed OrderMod objects to
 * mods, the same list instance that OrderListAdapter renders. Every full reload keeps one order:
 * set pageId to 1, clear mods, notify the adapter, then request, so page 1 is never appended after
 * stale rows. Deleting goes through a confirm dialog and, on success, reloads from page 1.
 */
package pelnetra.ehappyenjoy.module.Mine.MyOrder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 我的订单
 * @FileName MyOrderAT.java
 */
public class MyOrderAT extends BaseActivity implements
        PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener,
        PullToRefreshView.OnNodataClickListener {

    RadioGroup radioGroup;
    /**
     * Set to "1" by the radio listener for any checked button other than the three-month one, and
     * sent unchanged with every list request, including load-more and refresh.
     */
    String showType = "0"; //显示类型（0：最近3个月）
    /**
     * Replaced once in findViews before the adapter is built; after that it is only cleared and
     * appended in place, never reassigned, so the adapter keeps reading the same instance.
     */
    List<OrderMod> mods = new ArrayList<OrderMod>();
    OrderListAdapter adapter;
    private PullToRefreshView pullView;
    private MySwipeMenuListView listview; //自定义的滑动删除组件
    private RelativeLayout rela_nodata;
    /**
     * Holds the latest confirm dialog built by the swipe menu, so the delete-success branch in
     * onRequest can dismiss it.
     */
    private MyAlertDialog dialog;
    /**
     * 1-based number of the last requested page. For example, on page 3 a load-more moves it to 4;
     * if that reply is empty or fails, onRequest sets it back to 3, so the next pull asks for page
     * 4 again.
     */
    private int pageId = 1;
    WindowManager wm;

    /**
     * Handles replies from both endpoints and routes them by taskKey. Both refresh indicators are
     * stopped first, whatever the outcome.
     */
    @Override
    public void onRequest(int flag, String taskKey, JSONObject result) {
        pullView.onFooterRefreshComplete();
        pullView.onHeaderRefreshComplete();
        //加载初始数据
        try {
            if (taskKey.equals("app/orderForm/listMyOrderForm.do")) {
                if (flag == 200) {
                    // Gson maps each element of data.listOrder onto OrderMod by matching JSON keys
                    // to field names, and each result is appended after the rows already in mods.
                    JSONObject jobjectdata = (JSONObject) result.get("data");
                    JSONArray jsArray = jobjectdata.getJSONArray("listOrder");
                    Gson mGson = new Gson();
                    final int len = jsArray.length();
                    if (len > 0) {
                        for (int i = 0; i < len; i++) {
                            OrderMod mod = new OrderMod();
                            mod = mGson.fromJson(jsArray.get(i).toString(), OrderMod.class);
                            mods.add(mod);
                        }
                        // Rows were added, so the empty-state view is hidden and the list is
                        // shown.
                        rela_nodata.setVisibility(View.GONE);
                        pullView.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                    } else {
                        //没有返回数据时，页码大于1则回退一页
                        if (pageId != 1)
                            pageId = pageId - 1;
                    }


                    // Checked after both branches. A first page with zero orders, reached with
                    // mods already cleared, shows the empty-state view. An empty later page leaves
                    // the existing rows visible.
                    if (mods.size() == 0) {
                        rela_nodata.setVisibility(View.VISIBLE);
                        pullView.setVisibility(View.GONE);
                    }

                } else {
                    // On a non-200 flag, the server's message field is shown as a toast.
                    showToast(result.getString("message"));
                }
                // A failed request past page 1 also steps pageId back, so the next load-more asks
                // for the same page again.
                if (pageId != 1) {

                    if (flag != 200) {
                        pageId = pageId - 1;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //订单的删除
        try {
            // After a confirmed delete, the dialog is closed and the whole list is rebuilt from
            // page 1 instead of removing one row locally.
            if (taskKey.equals("app/orderForm/deleteOrderForm.do")) {
                if (flag == 200) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    showToast("删除成功");
                    mods.clear();
                    adapter.notifyDataSetChanged();
                    pageId = 1;
                    getDataList();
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
        return R.layout.myorderat;
    }

    @Override
    protected void findViews() {
        titleBar = new TitleBar(mContext);
        titleBar.setTitle("我的订单");
        wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        pullView = (PullToRefreshView) findViewById(R.id.pullView);
        listview = (MySwipeMenuListView) findViewById(R.id.lv_myorder);
        rela_nodata = (RelativeLayout) findViewById(R.id.rela_nodata);
        // Turns on both pull-down refresh and pull-up load-more; this activity receives the
        // header, footer and no-data callbacks.
        pullView.setEnablePullTorefresh(true);
        pullView.setEnablePullLoadMoreDataStatus(true);
        pullView.setOnNodataClickListener(this);
        pullView.setOnHeaderRefreshListener(this);
        pullView.setOnFooterRefreshListener(this);
        // From here on, mods and the adapter share this instance, which is why every reload clears
        // it rather than assigning a new list.
        mods = new ArrayList<OrderMod>();
        adapter = new OrderListAdapter(mContext, mods);
        listview.setAdapter(adapter);
        // Every row gets a single swipe item, the delete button, which arrives as menu index 0 in
        // the menu click listener below.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                deleteItem
                        .setBackground(R.color.radio_appcolor_checked);
                deleteItem.setWidth(170);
                deleteItem.setTitle("删除订单");
                deleteItem.setTitleSize(16);
                deleteItem.setTitleColor(getResources().getColor(R.color.white));
                menu.addMenuItem(deleteItem);
            }
        };
        listview.setMenuCreator(creator);

    }


    @Override
    protected void setListeners() {
        // Changing the range restarts paging: page 1, an emptied list, then one request with the
        // new showType.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                pageId = 1;
                mods.clear();
                adapter.notifyDataSetChanged();
                if (checkedId == R.id.radio_threeMonth) {
                    showType = "0";
                    getDataList();
                } else {
                    showType = "1";
                    getDataList();
                }
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, OrderDetailAT.class);
                // The item is taken from the list's own adapter. Its order code travels under the
                // extra key OrderformCd, which OrderDetailAT reads, and the result returns to
                // onActivityResult.
                OrderMod orderform = (OrderMod) parent.getAdapter().getItem(position);
                intent.putExtra("OrderformCd", orderform.getOrderformCd());
                startActivityForResult(intent, 1);
            }
        });
        listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // Index 0 is the only item the creator adds. It opens a confirm dialog, and the
                // delete request is sent only from the positive button.
                switch (index) {
                    case 0: // Delete
                        dialog = new MyAlertDialog(mContext);
                        dialog.setTitle("提醒");
                        dialog.setMessage("是否删除订单？");
                        dialog.setNegativeButtonListener(null);
                        dialog.setPositiveButtonListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The position captured when the swipe menu was clicked chooses
                                // the order in mods whose code is sent for deletion.
                                deleteOrderForm(mods.get(position).getOrderformCd());
                            }
                        });
                        dialog.show();
                        break;
                    default:
                        break;

                }
                return false;
            }
        });
    }

    @Override
    protected void loadData() {
        // The first load uses pageId 1 and showType "0", as the fields are initialised.
        getDataList();


    }

    @Override
    protected void execCommand() {

    }

    @Override
    public void onNodata(PullToRefreshView view) {

    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Load-more advances the page before requesting. onRequest undoes this step when the reply
        // is empty or fails.
        pageId = pageId + 1;
        getDataList();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Pull-down refresh restarts from page 1 with an emptied list, keeping the current
        // showType.
        pageId = 1;
        mods.clear();
        adapter.notifyDataSetChanged();
        getDataList();

    }


    /**
     * 我的订单列表
     */
    public void getDataList() {

        // Every list request carries shareCode and token from the login singleton, a fixed
        // orderFormType of 1, and the current showType and pageId. Callers therefore set those two
        // fields before calling.
        LoginUT instance = LoginUT.getInstance();
        TaskParams params = new TaskParams();
        params.addParam("shareCode", instance.getShareCode());
        params.addParam("token", instance.getToken());
        params.addParam("orderFormType", 1);
        params.addParam("showType", showType);
        params.addParam("pageId", pageId);
        WebTaskHelper orderlist = new WebTaskHelper(this);
        // The reply reaches onRequest tagged with this same path string, which is how onRequest
        // tells it apart from the delete reply.
        orderlist.request("app/orderForm/listMyOrderForm.do", params, "正在加载数据..", mContext);
    }


    /**
     * 订单删除
     */
    public void deleteOrderForm(String orderFormCd) {
        // Sends the order code with the user's token and shareCode; the reply is handled in the
        // delete branch of onRequest.
        TaskParams params = new TaskParams();
        params.addParam("orderFormCd", orderFormCd);
        params.addParam("token", LoginUT.getInstance().getToken());
        params.addParam("shareCode", LoginUT.getInstance().getShareCode());
        WebTaskHelper deleteorderForm = new WebTaskHelper(this);
        deleteorderForm.request("app/orderForm/deleteOrderForm.do", params, "正在删除..", mContext);
    }

    //    返回后刷新列表
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs on return from the detail screen and reloads from page 1 whatever the request or
        // result code, so changes made there appear in the list.
        super.onActivityResult(requestCode, resultCode, data);
        pageId = 1;
        mods.clear();
        adapter.notifyDataSetChanged();
        getDataList();
    }

}
