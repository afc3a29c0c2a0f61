/*
 * Keeps two children: the adapter's row view and its SwipeMenuView. It shows the menu by shifting
 * both left by mOffset pixels, clamped between 0 and the menu's width. The list's touch handling
 * sets the offset directly while dragging, then calls smoothOpenMenu or smoothCloseMenu, which
 * animate it over 200 ms. The row's height is the content view's measured height, and the menu is
 * stretched to that same height.
 */
package pelnetra.ehappyenjoy.frame.widget.swipemenulistview;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;

/**
 * Wraps one list row: the adapter's view on top, and its menu to the right, revealed as the
 * row's content slides left.
 */
class SwipeMenuLayout extends FrameLayout {

	private View mContentView;
	private SwipeMenuView mMenuView;
	/**
	 * Pixels the content is shifted left; 0 means closed and getMenuWidth means fully open.
	 */
	private int mOffset;
	/**
	 * Adapter position of the item this layout currently shows, set by SwipeMenuAdapter on each
	 * getView.
	 */
	private int mPosition;
	private ValueAnimator mAnimator;

	SwipeMenuLayout(View contentView, SwipeMenuView menuView) {
		super(contentView.getContext());
		setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		setContentView(contentView);
		setMenuView(menuView);
	}

	void setContentView(View contentView) {
		if (mContentView != null) {
			removeView(mContentView);
		}
		mContentView = contentView;
		ViewGroup.LayoutParams lp = contentView.getLayoutParams();
		int height = lp != null ? lp.height : LayoutParams.WRAP_CONTENT;
		// Index 0 keeps the content beneath the menu view in drawing order. The content's own
		// layout height is carried over, so a fixed-height row stays fixed; with no layout params
		// it wraps its content.
		addView(contentView, 0, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
	}

	void setMenuView(SwipeMenuView menuView) {
		if (mMenuView != null) {
			removeView(mMenuView);
		}
		mMenuView = menuView;
		// The menu view needs its layout so that item clicks can tell the list which row they came
		// from.
		menuView.setLayout(this);
		addView(menuView);
		// A new menu may be narrower than the current offset, so the row is reset to closed.
		closeMenu();
	}

	View getContentView() {
		return mContentView;
	}

	SwipeMenuView getMenuView() {
		return mMenuView;
	}

	int getPosition() {
		return mPosition;
	}

	void setPosition(int position) {
		mPosition = position;
	}

	int getOffset() {
		return mOffset;
	}

	int getMenuWidth() {
		return mMenuView.getMenuWidth();
	}

	boolean hasMenu() {
		return mMenuView.hasItems();
	}

	boolean isOpen() {
		return mOffset > 0;
	}

	/**
	 * Slides the content left by offset pixels (0 = closed, menu width = fully open).
	 */
	void setOffset(int offset) {
		// Example with a 300 px menu: 350 becomes 300 and -20 becomes 0. The children are moved at
		// once, without waiting for a layout pass.
		mOffset = Math.max(0, Math.min(offset, getMenuWidth()));
		layoutChildren();
	}

	void closeMenu() {
		if (mAnimator != null) {
			// Cancelling keeps a running animation from writing a nonzero offset after the jump to
			// 0.
			mAnimator.cancel();
		}
		setOffset(0);
	}

	void smoothOpenMenu() {
		smoothTo(getMenuWidth());
	}

	void smoothCloseMenu() {
		smoothTo(0);
	}

	private void smoothTo(int target) {
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		// Starts from the current offset, so a half-dragged row animates only the remaining
		// distance.
		mAnimator = ValueAnimator.ofInt(mOffset, target);
		mAnimator.setDuration(200);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setOffset((Integer) animation.getAnimatedValue());
			}
		});
		mAnimator.start();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		ViewGroup.LayoutParams lp = mContentView.getLayoutParams();
		// A positive fixed height is enforced exactly; MATCH_PARENT or WRAP_CONTENT, both
		// negative, let the content take the height it needs.
		int contentHeightSpec = lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		mContentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), contentHeightSpec);
		int height = mContentView.getMeasuredHeight();
		mMenuView.measure(MeasureSpec.makeMeasureSpec(getMenuWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		layoutChildren();
	}

	private void layoutChildren() {
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		// Example with width 1080, offset 200 and a 300 px menu: the content spans -200 to 880,
		// and the menu spans 880 to 1180, so 200 px of it are visible.
		mContentView.layout(-mOffset, 0, width - mOffset, height);
		mMenuView.layout(width - mOffset, 0, width - mOffset + getMenuWidth(), height);
	}
}
