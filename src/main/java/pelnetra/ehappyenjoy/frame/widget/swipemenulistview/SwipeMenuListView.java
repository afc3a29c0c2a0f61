/*
 * Watches each gesture in dispatchTouchEvent before the ListView's own handling sees it. A press
 * finds the touched row and, if another row's menu is open, whether the press should only close
 * it. Movement then settles into a vertical scroll, left to the ListView, or a horizontal drag
 * that moves the touched row's offset directly; release snaps the row open or closed. Menu clicks
 * come back through onMenuItemClick, which asks the listener whether to keep the menu open.
 * mOpenedView remembers the row last snapped open, so the next press elsewhere can close it.
 */
package pelnetra.ehappyenjoy.frame.widget.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView whose rows can be swiped left to reveal a menu made by the SwipeMenuCreator. A touch
 * anywhere else while a menu is open only closes it.
 */
public class SwipeMenuListView extends ListView {

	private static final int TOUCH_STATE_NONE = 0;
	private static final int TOUCH_STATE_X = 1;
	private static final int TOUCH_STATE_Y = 2;
	/** 本次按下只用于关闭已打开的菜单 */
	private static final int TOUCH_STATE_BLOCK = 3;

	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;

	private int mTouchSlop;
	private int mTouchState = TOUCH_STATE_NONE;
	private float mDownX;
	private float mDownY;
	/**
	 * The row's offset when the drag was recognized, so a drag on an already open row continues
	 * from where it is.
	 */
	private int mStartOffset;
	/**
	 * The row under the current press, or null when the press is outside any row.
	 */
	private SwipeMenuLayout mTouchView;
	private SwipeMenuLayout mOpenedView;

	public SwipeMenuListView(Context context) {
		super(context);
		init();
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// getAdapter therefore returns the wrapper; the caller's adapter is reached through
		// getWrappedAdapter.
		super.setAdapter(new SwipeMenuAdapter(adapter, this));
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		// Rows already built keep their old menu until SwipeMenuAdapter next binds them and sees
		// that the creator changed.
		mMenuCreator = menuCreator;
	}

	SwipeMenuCreator getMenuCreator() {
		return mMenuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
		mOnMenuItemClickListener = onMenuItemClickListener;
	}

	void onMenuItemClick(SwipeMenuLayout layout, SwipeMenu menu, int index) {
		boolean keepOpen = false;
		if (mOnMenuItemClickListener != null) {
			keepOpen = mOnMenuItemClickListener.onMenuItemClick(layout.getPosition(), menu, index);
		}
		// Closing also forgets the row as open, so the next press elsewhere isn't used up just to
		// close it.
		if (!keepOpen) {
			layout.smoothCloseMenu();
			if (mOpenedView == layout) {
				mOpenedView = null;
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
			mTouchState = TOUCH_STATE_NONE;
			mTouchView = null;
			// The press is located in adapter positions and turned into a child index by
			// subtracting the first visible position.
			int position = pointToPosition((int) mDownX, (int) mDownY);
			if (position != INVALID_POSITION) {
				View view = getChildAt(position - getFirstVisiblePosition());
				if (view instanceof SwipeMenuLayout) {
					mTouchView = (SwipeMenuLayout) view;
				}
			}
			if (mOpenedView != null && mOpenedView.isOpen()) {
				// A press on the open row's menu goes on to the menu item; any other press closes it.
				boolean onOpenedMenu = mOpenedView == mTouchView
						&& mDownX - mTouchView.getLeft() >= mTouchView.getWidth() - mTouchView.getOffset();
				if (!onOpenedMenu) {
					mOpenedView.smoothCloseMenu();
					mOpenedView = null;
					mTouchState = TOUCH_STATE_BLOCK;
					// Because the down event is never passed on, the ListView never starts a
					// click, long press or scroll for this gesture. The BLOCK branch then consumes
					// every later event until the next down.
					return true;
				}
			}
		} else if (mTouchState == TOUCH_STATE_BLOCK) {
			return true;
		} else if (action == MotionEvent.ACTION_MOVE) {
			float dx = ev.getX() - mDownX;
			float dy = ev.getY() - mDownY;
			if (mTouchState == TOUCH_STATE_NONE) {
				// Vertical movement wins ties, and nothing is decided until movement passes the
				// touch slop. A row without menu items never becomes a horizontal drag, so the
				// ListView keeps the gesture.
				if (Math.abs(dy) > mTouchSlop && Math.abs(dy) >= Math.abs(dx)) {
					mTouchState = TOUCH_STATE_Y;
				} else if (Math.abs(dx) > mTouchSlop && mTouchView != null && mTouchView.hasMenu()) {
					mTouchState = TOUCH_STATE_X;
					mStartOffset = mTouchView.getOffset();
					if (getParent() != null) {
						// Keeps an enclosing scrolling parent from intercepting the rest of the
						// drag.
						getParent().requestDisallowInterceptTouchEvent(true);
					}
					// The list and the row stop treating this gesture as a press or a scroll.
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
				}
			}
			if (mTouchState == TOUCH_STATE_X) {
				// Dragging left makes dx negative and opens the row further: start 0 and dx -120
				// give offset 120. setOffset clamps the result to the menu width.
				mTouchView.setOffset(mStartOffset - (int) dx);
				return true;
			}
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			if (mTouchState == TOUCH_STATE_X) {
				mTouchState = TOUCH_STATE_NONE;
				// Snaps open only past half the menu width: with a 300 px menu, an offset of 151
				// opens and 150 closes.
				if (mTouchView.getOffset() > mTouchView.getMenuWidth() / 2) {
					mTouchView.smoothOpenMenu();
					mOpenedView = mTouchView;
				} else {
					mTouchView.smoothCloseMenu();
				}
				return true;
			}
		}
		// Reached by unblocked down events, moves not claimed as a drag, and releases outside a
		// drag.
		return super.dispatchTouchEvent(ev);
	}

	public interface OnMenuItemClickListener {
		/**
		 * @return true to keep the menu open, false to close it
		 */
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}
}
