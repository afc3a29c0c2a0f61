package pelnetra.ehappyenjoy.frame.widget.swipemenulistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * One row's swipe menu: the items shown from left to right when the row is swiped open.
 */
public class SwipeMenu {

	private Context mContext;
	private List<SwipeMenuItem> mItems;

	public SwipeMenu(Context context) {
		mContext = context;
		mItems = new ArrayList<SwipeMenuItem>();
	}

	public Context getContext() {
		return mContext;
	}

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}

	/**
	 * Returns the live list, not a copy. SwipeMenuView reads it once when it is built, so items
	 * added later never reach a menu view that already exists.
	 */
	public List<SwipeMenuItem> getMenuItems() {
		return mItems;
	}
}
