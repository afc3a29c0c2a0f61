/*
 * Implements one tab of the user's messages: a pull-to-refresh swipe list whose rows open either a
 * merchant activity screen or a message detail screen. The type and isStatus arguments choose the
 * endpoint and the filter, and every list request carries pageId. onRequest appends the returned
 * messages to mods, which the adapter displays. Swiping a row offers delete; after confirmation it
 * calls deleteMessage, and a successful reply reloads from page 1. Opening an unread row also
 * sends a status update whose reply is not acted on here.
 */
package pelnetra.ehappyenjoy.module.Mine.MyMessage;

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
import pelnetra.ehappyenjoy.module.Mine.MyMessage.adapter.MyMessageListAdapter;
import pelnetra.ehappyenjoy.module.Mine.MyMessage.model.MessageModel;
import pelnetra.ehappyenjoy.module.login.util.LoginUT;
import pelnetra.ehappyenjoy.module.merchant.activity.MerchantActivityAT;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageFM extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnNodataClickListener {
	private List<MessageModel> mods = new ArrayList<MessageModel>();
	MySwipeMenuListView listview;
	PullToRefreshView pullToRefreshView;
	private int pageId = 1;
	private MyMessageListAdapter adapter;

	@Override
	public void onRequest(int flag, String taskKey, JSONObject result) {
		// Both refresh indicators are stopped first, for every task key and before any parsing, so
		// a failed or unrelated reply still ends the spinner.
		pullToRefreshView.onFooterRefreshComplete();
		pullToRefreshView.onHeaderRefreshComplete();
		System.out.println("onRequestonRequestonRequest" + result.toString());
		try {
			// Both list endpoints share this parsing. Which one was called depends on type in
			// listMyMessage.
			if (taskKey.equals("app/message/listMyMessage.do")
					||taskKey.equals("app/message/listMySystemMessage.do")) {
				if (flag == 200) {
					JSONObject data = result.getJSONObject("data");

					Gson gson = new Gson();

					JSONArray arrayComment = data.getJSONArray("listMessages");
					for (int i = 0; i < arrayComment.length(); i++) {
						mods.add(gson.fromJson(arrayComment.get(i).toString(),
								MessageModel.class));
					}
					adapter.notifyDataSetChanged();

					// This runs after appending. An empty total shows the no-data view. An empty
					// page beyond page 1 steps pageId back, so pageId 3 returning nothing goes
					// back to 2 and the next footer pull asks for page 3 again.
					if (mods.size() == 0) {
						pullToRefreshView.noDataDis("未获取到消息");
					} else if (arrayComment.length() == 0 && pageId > 1) {
						pageId--;
					}
				} else {
					showToast(result.getString("message"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any parsing failure in a list reply, such as a missing data or listMessages field,
			// also shows the no-data view.
			pullToRefreshView.noDataDis("未获取到消息");

		}
		try {
			if (taskKey.equals("app/message/deleteMessage.do")) {
				if (flag == 200) {
					if(dialog!=null){
						dialog.dismiss();
					}
					showToast("删除成功");
					// After a successful delete the whole list is rebuilt from page 1 instead of
					// removing a single row. Pages loaded earlier are dropped until the user pages
					// again.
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
	protected void everyTimeRun() {

	}

	@Override
	protected void onlyOneRun() {

	}

	@Override
	protected boolean isPreload() {
		return false;
	}

	@Override
	protected View initView(View v, LayoutInflater inflater) {
		// These read the values stored by the two-argument constructor. type picks the endpoint in
		// listMyMessage, and isStatus is sent unchanged with each list request.
		type = getArguments().getInt("type");
		isStatus = getArguments().getInt("isStatus");
		View view = inflater.inflate(R.layout.fm_message, null);
		pullToRefreshView = (PullToRefreshView) view
				.findViewById(R.id.inc_pull_refresh_view);
		listview = (MySwipeMenuListView) view.findViewById(R.id.inc_listview);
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
		// The creator gives every row exactly one menu item, so index 0 in onMenuItemClick is that
		// delete item.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(mContext);
				// set item background
				deleteItem.setBackground(R.color.radio_red_checked);
				// set item width
				deleteItem.setWidth(170);
				deleteItem.setTitle("删除消息");
				deleteItem.setTitleSize(16);
				deleteItem.setTitleColor(getResources().getColor(R.color.white));
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		listview.setMenuCreator(creator);
		System.out.println("MessageFMonActivityCreated");
		// The first load starts from an empty list at page 1, after the swipe menu is installed on
		// the list.
		mods.clear();
		adapter.notifyDataSetChanged();
		pageId = 1;
		listMyMessage();
	}

	private void setListener() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// A non-empty relation activity code routes to the merchant activity screen with
				// the merchant and activity codes. Otherwise the detail screen receives materialId
				// and messageId, which it sends to getMessage.do.
				if(!TextUtils.isEmpty(mods.get(position).getRelationActivityCd())){
					Intent intent= new Intent(mContext, MerchantActivityAT.class);
					intent.putExtra("merchantCd", mods.get(position).getMerchantCd());
					intent.putExtra("activityCd", mods.get(position).getRelationActivityCd());
					startActivity(intent);
				}else{
					Intent intent= new Intent(mContext, MyMessageDetailAT.class);
					intent.putExtra("materialId", mods.get(position).getMaterialId());
					intent.putExtra("messageId", mods.get(position).getMessageId());
					startActivity(intent);
				}
				// Only rows whose status is "0" trigger a status update, sent after the next
				// screen is started. The row in mods itself is not changed here.
				if(mods.get(position).getIsStatus().equals("0")){
					updateMessageStatus(mods.get(position).getMessageId());
				}
			}
		});
		listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu,
					int index) {
				switch (index) {
				case 0:
					// delete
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
				// false : close the menu; true : not close the menu
				return false;
			}
		});
	}

	@Override
	public void onNodata(PullToRefreshView view) {
		// This applies the same reset as a header pull: an empty list and page 1, then a fresh
		// request.
		mods.clear();
		pageId = 1;
		listMyMessage();

	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// onRequest appends the next page. If that page comes back empty, onRequest steps pageId
		// back.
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

	int type;// 0系统消息
	int isStatus;// 状态(0未读1已读)

	/**
	 * type 0 selects the system-message endpoint; any other value uses listMyMessage.do with
	 * msgTypeId set to type. Both are kept as arguments, which the system gives back to the
	 * no-argument constructor when it rebuilds the tab.
	 */
	public MessageFM(int type, int isStatus) {
		Bundle args = new Bundle();
		args.putInt("type", type);
		args.putInt("isStatus", isStatus);
		setArguments(args);
	}

	public MessageFM() {
	}

	private void listMyMessage() {
		System.out.println("listMyMessage()");
		TaskParams params = new TaskParams();
		params.addParam("shareCode", LoginUT.getInstance().getShareCode());
		params.addParam("pageId", pageId);
		params.addParam("token", LoginUT.getInstance().getToken());
		// type is sent as a string, while isStatus is sent as an int.
		params.addParam("msgTypeId", type+"");
		params.addParam("isStatus", isStatus);
		System.out.println("shareCode="+LoginUT.getInstance().getShareCode()
				+"&pageId="+pageId
				+"&msgTypeId="+type
				+"&isStatus="+isStatus);
		WebTaskHelper helper = new WebTaskHelper(this);
		if(type==0){
		helper.request("app/message/listMySystemMessage.do", params, "正在加载..",
				mContext);
		}else{
		helper.request("app/message/listMyMessage.do", params, "正在加载..",
				mContext);
		}
	}

	private MyAlertDialog dialog;

	private void deleteMessage(String messageID) {
		TaskParams params = new TaskParams();
		params.addParam("shareCode", LoginUT.getInstance().getShareCode());
		params.addParam("token", LoginUT.getInstance().getToken());
		params.addParam("messageId", messageID);
		WebTaskHelper helper = new WebTaskHelper(this);
		helper.request("app/message/deleteMessage.do", params, "正在删除",
				mContext);
	}
	
	private void updateMessageStatus(String messageID) {
		TaskParams params = new TaskParams();
		params.addParam("shareCode", LoginUT.getInstance().getShareCode());
		params.addParam("token", LoginUT.getInstance().getToken());
		params.addParam("messageId", messageID);
		WebTaskHelper helper = new WebTaskHelper(this);
		// Unlike the other requests, this one passes an empty loading text and an extra false
		// argument.
		helper.request("app/message/updateMessageStatus.do", params, "",
				mContext,false);
	}

}
