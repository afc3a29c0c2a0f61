/*
 * Wraps a full-screen PopupWindow holding two side-by-side lists of first-level and second-level
 * category items, plus a view that closes the window when tapped. The constructor inflates the
 * layout and sets up the window once. Callers then attach an adapter and an item-click listener to
 * each list, and use the getters to turn a clicked position back into its item. showAsDropDown
 * toggles the window, and each dismissal scrolls both lists back to their first row.
 */
package pelnetra.ehappyenjoy.frame.widget.PopupWindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import pelnetra.ehappyenjoy.R;
import pelnetra.ehappyenjoy.frame.widget.PopupWindow.adapter.FirstClassAdapter;
import pelnetra.ehappyenjoy.frame.widget.PopupWindow.adapter.SecondClassAdapter;
import pelnetra.ehappyenjoy.frame.widget.PopupWindow.model.FirstClassItem;
import pelnetra.ehappyenjoy.frame.widget.PopupWindow.model.SecondClassItem;
import pelnetra.ehappyenjoy.frame.widget.PopupWindow.utils.ScreenUtils;

import java.util.List;

public class MyPopupWindow {

	private Context mContext;

	private PopupWindow popupWindow;

	private ListView leftLV;
	private ListView rightLV;

	private List<FirstClassItem> firstList;
	private List<SecondClassItem> secondList;

	private TextView mainTab1TV;
	private Animation animIn;
	private Animation animOut;
	private View view;

	/**
	 * The context must be an Activity, because initPopup casts it to one to read the screen size;
	 * any other Context throws ClassCastException here.
	 */
	public MyPopupWindow(Context context) {
		this.mContext = context;
		animIn = AnimationUtils.loadAnimation(mContext, R.anim.fade_in);
		animOut = AnimationUtils.loadAnimation(mContext, R.anim.fade_out);
		initPopup();
	}

	private void initPopup() {

		popupWindow = new PopupWindow(mContext);

		View view = LayoutInflater.from(mContext).inflate(R.layout.popup_layout, null);
		leftLV = (ListView) view.findViewById(R.id.pop_listview_left);
		rightLV = (ListView) view.findViewById(R.id.pop_listview_right);
		// The field view is the tap-to-close area inside the layout, not the inflated root that
		// the local variable of the same name holds.
		this.view = view.findViewById(R.id.view);

		popupWindow.setContentView(view);
		// 点击空白区域关闭popup
		this.view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();

			}
		});
		// 半透明背景
		ColorDrawable dw = new ColorDrawable(0x3f000000);
		popupWindow.setBackgroundDrawable(dw);
		// Making the window focusable lets it take key input, such as the back key, while it is
		// shown.
		popupWindow.setFocusable(true);
		// 铺满整个屏幕
		popupWindow.setHeight(ScreenUtils.getScreenH((Activity) mContext));
		popupWindow.setWidth(ScreenUtils.getScreenW((Activity) mContext));
		// 关闭时两个列表回到顶部
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				leftLV.setSelection(0);
				rightLV.setSelection(0);
			}
		});
	}

	/**
	 * 第一大分类适配器
	 * 
	 * @param firstAdapter
	 */
	public void setFirstListAdapter(FirstClassAdapter firstAdapter) {
		leftLV.setAdapter(firstAdapter);

	}

	/**
	 * 获取第一大分类list点击item
	 * 
	 * @param position
	 */
	public FirstClassItem getFitstSelectItem(int position) {
		// Works only after setFirstListAdapter has been called; with no adapter, getAdapter
		// returns null and this throws. The cast fails if the adapter's items are not
		// FirstClassItem.
		return (FirstClassItem) leftLV.getAdapter().getItem(position);
	}

	/**
	 * 第一大分类listview的点击事件
	 * 
	 * @param onItemClickListener
	 */
	public void setFirstListOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		leftLV.setOnItemClickListener(onItemClickListener);
	}

	/**
	 * 第二大分类适配器
	 * 
	 * @param secondAdapter
	 */
	public void setSecondListAdapter(SecondClassAdapter secondAdapter) {
		rightLV.setAdapter(secondAdapter);
	}

	/**
	 * 获取第二大分类list点击item
	 * @param position
	 */
	public SecondClassItem getSecondSelectItem(int position) {
		// As with the first list, this needs setSecondListAdapter first and items of type
		// SecondClassItem.
		return (SecondClassItem) rightLV.getAdapter().getItem(position);
	}

	/**
	 * 第二大分类listview的点击事件
	 * @param onItemClickListener
	 */
	public void setSecondListOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		rightLV.setOnItemClickListener(onItemClickListener);
	}

	/**
	 * 显示popup，已显示时则关闭
	 * @param v 显示的位置，在哪个view底下
	 */
	public void showAsDropDown(View v) {
		// A second call while the window is shown closes it, which also fires the dismiss listener
		// that resets both lists to the top.
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			popupWindow.showAsDropDown(v);
			// The animation style is set after showing, so it applies from the next showing or
			// update on, not to the opening just performed.
			popupWindow.setAnimationStyle(-1);
		}
	}
/**
 * 关闭popup
 */
	public void dissmiss() {
		popupWindow.dismiss();
	}

	/**
	 * 设置第一大分类listview的宽高
	 * 
	 * @param width 宽
	 * @param height 高
	 */
	public void setFirstListWidth(int width ,int height ) {
		// Sets both width and height, replacing the list's layout params with LinearLayout params
		// that take pixel sizes or the MATCH_PARENT and WRAP_CONTENT constants.
		leftLV.setLayoutParams(new LinearLayout.LayoutParams(width , height));
	}
	
	/**
	 * 设置第二大分类listview的宽高
	 * 
	 * @param width 宽
	 * @param height 高
	 */
	public void setSecondListWidth(int width,int height){
		rightLV.setLayoutParams(new LinearLayout.LayoutParams(width,height));
	}
	/**
	 * 获取第一大分类listview
	 */
	public ListView getFirstListView(){
		return leftLV;
	}
	/**
	 * 获取 popupwondow实体类
	 */
	public PopupWindow getPopupWindow(){
		// Exposes the underlying window so callers can change settings made in initPopup.
		return popupWindow;
	}
}
