/*
 * Builds a vertical popup menu of icon-and-title rows, shown at the top right of an activity. The
 * constructor records the screen width and creates the row container, and AddPopView appends a row
 * to it. initPopMenu wraps the container in the PopupWindow, so it must run before showPopMenu,
 * isShowPopMenu, dismissPop or any row click, since each of these uses that window. A row click
 * runs its callback and then dismisses the menu.
 */
package pelnetra.ehappyenjoy.frame.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import pelnetra.ehappyenjoy.R;

@SuppressLint({ "NewApi", "NewApi" })
public class PopupMenu {

	private PopupWindow window;
	private LinearLayout popll;
	// The constructor always overwrites this with the real display width.
	private int screenWidth = 480;
	private Activity mActivity;

	public interface Imenu {
		void menuItemOnClick();//菜单点击事件抽象接口
	}

	public PopupMenu(Activity activity) {
		mActivity = activity;
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;

		popll = new LinearLayout(activity);
		popll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		popll.setOrientation(LinearLayout.VERTICAL);

	}

	/**
	 * 添加菜单项
	 * @param drawid 菜单项图片
	 * @param title 菜单项名称
	 * @param imenu 菜单项点击事件实现接口
	 */
	public void AddPopView(int drawid, String title, final Imenu imenu) {
		View v = mActivity.getLayoutInflater().inflate(
				R.layout.pop_menu_item, null);
		((ImageView) v.findViewById(R.id.pop_menu_pic)).setImageResource(drawid);
		((TextView) v.findViewById(R.id.pop_menu_name)).setText(title);
		//定义点击事件
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imenu.menuItemOnClick();
				// Dismissing after the callback means the menu closes even when the callback opens
				// another screen.
				window.dismiss();
			}
		});
		popll.addView(v);
	}

	// The menu width is half the screen minus 10 px: a 1080 px wide screen gives 530 px. Rows
	// added after this call still appear, because the window wraps the same container.
	public void initPopMenu() {
		//设置菜单尺寸
		window = new PopupWindow(popll, screenWidth / 2 -10,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		//设置菜单背景（含菜单阴影）
		window.setBackgroundDrawable(new BitmapDrawable());
		//设置菜单弹出动画效果
		window.setAnimationStyle(android.R.style.Animation_Dialog);
		//设置菜单外区域交互
		window.setOutsideTouchable(true);
		// Focusable lets the popup take key events, so the back key closes it instead of reaching
		// the activity.
		window.setFocusable(true);
		window.update();		
	}

	/**
	 * 显示菜单
	 */
	@SuppressLint("NewApi")
	public void showPopMenu() {
		// Worked numbers: frame top 72, ActionBar 168 and density 3 (49dp = 147) give yoff = 72 +
		// 168 - 147 = 93.
		Rect frame = new Rect();
		// 根据可见区域顶部和ActionBar的高度计算纵向偏移
		mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// The vertical offset: visible-frame top plus ActionBar height minus 49dp.
		int yoff = frame.top + mActivity.getActionBar().getHeight() - Dp2Px(mActivity, 49);
		// With Gravity.RIGHT, xoff is measured in from the right edge, so the menu sits 5dp from
		// it.
		int xoff = Dp2Px(mActivity, 5);
		// 设置View位置，根据用系统自带的布局
		View v = mActivity.getLayoutInflater().inflate(R.layout.main_at, null);
		window.showAtLocation(v, Gravity.TOP | Gravity.RIGHT, xoff, yoff);
	}
	
	/**
	 * 判断是否显示弹出框
	 */
	public boolean isShowPopMenu(){
		return window.isShowing();		
	}
	
	/**
	 * 关闭弹出框
	 */
	public void dismissPop(){
		window.dismiss();
	}

	public int Dp2Px(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to nearest: 49dp at density 1.5 is 73.5, which gives
		// 74.
		return (int) (dp * scale + 0.5f);
	}
}
