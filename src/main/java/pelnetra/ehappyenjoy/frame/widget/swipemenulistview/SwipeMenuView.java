/*
 * Builds one centered TextView per SwipeMenuItem at construction, in item order. The items' pixel
 * widths are added into mMenuWidth, which SwipeMenuLayout uses as the distance a row opens. A
 * button click reports to the list with the SwipeMenuLayout given through setLayout and the item's
 * index.
 */
package pelnetra.ehappyenjoy.frame.widget.swipemenulistview;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The row of menu buttons that sits to the right of a swiped row.
 */
class SwipeMenuView extends LinearLayout {

	private SwipeMenu mMenu;
	private SwipeMenuListView mListView;
	private SwipeMenuCreator mCreator;
	private SwipeMenuLayout mLayout;
	private int mMenuWidth;

	SwipeMenuView(SwipeMenu menu, SwipeMenuListView listView, SwipeMenuCreator creator) {
		super(menu.getContext());
		mMenu = menu;
		mListView = listView;
		mCreator = creator;
		setOrientation(HORIZONTAL);
		List<SwipeMenuItem> items = menu.getMenuItems();
		for (int i = 0; i < items.size(); i++) {
			addItem(items.get(i), i);
		}
	}

	private void addItem(SwipeMenuItem item, final int index) {
		TextView tv = new TextView(getContext());
		// Width is fixed in pixels. The height follows the row, which SwipeMenuLayout measures
		// exactly.
		tv.setLayoutParams(new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
		tv.setGravity(Gravity.CENTER);
		tv.setBackgroundDrawable(item.getBackground());
		tv.setText(item.getTitle());
		// A size of 0 or less keeps the TextView's default text size.
		if (item.getTitleSize() > 0) {
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
		}
		tv.setTextColor(item.getTitleColor());
		tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// mLayout is read at click time, so it must have been set; SwipeMenuLayout sets it
				// when it takes this view.
				mListView.onMenuItemClick(mLayout, mMenu, index);
			}
		});
		addView(tv);
		mMenuWidth += item.getWidth();
	}

	void setLayout(SwipeMenuLayout layout) {
		mLayout = layout;
	}

	SwipeMenuCreator getCreator() {
		return mCreator;
	}

	int getMenuWidth() {
		return mMenuWidth;
	}

	boolean hasItems() {
		// Both checks matter: a menu whose items are all 0 px wide could never open, so it counts
		// as empty.
		return getChildCount() > 0 && mMenuWidth > 0;
	}
}
