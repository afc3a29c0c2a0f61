/*
 * Holds the title, text size, text color, background drawable and pixel width that SwipeMenuView
 * turns into one menu button.
 */
package pelnetra.ehappyenjoy.frame.widget.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a swipe menu.
 */
public class SwipeMenuItem {

	private Context mContext;
	private String title;
	private Drawable background;
	private int titleColor;
	private int titleSize;
	/**
	 * Width in pixels. SwipeMenuView adds these widths into the menu width, so an item left at 0
	 * adds nothing, and a menu whose items are all 0 wide counts as empty.
	 */
	private int width;

	public SwipeMenuItem(Context context) {
		mContext = context;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @param size 文字大小(sp)
	 */
	public void setTitleSize(int size) {
		this.titleSize = size;
	}

	public int getTitleSize() {
		return titleSize;
	}

	public void setTitleColor(int color) {
		this.titleColor = color;
	}

	public int getTitleColor() {
		return titleColor;
	}

	/**
	 * @param resId 颜色或图片资源
	 */
	public void setBackground(int resId) {
		// The drawable is resolved at once through the item's context, so the resource id must be
		// valid when this is called.
		this.background = mContext.getResources().getDrawable(resId);
	}

	public Drawable getBackground() {
		return background;
	}

	/**
	 * @param width 宽度(px)
	 */
	public void setWidth(int width) {
		this.width = width;
	}

	public int getWidth() {
		return width;
	}
}
