/*
 * Horizontal scroller that snaps to whole pages. A fling moves one page forward or back by the
 * sign of its velocity, and a slow drag snaps to the nearest page on release. setParameters must
 * supply the page count and width before snapping works. Both paths end in scrollToPage, which
 * scrolls and reports any change of page to the presenter.
 */
package pelnetra.ehappyenjoy.module.HomePage.hgridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * 按页滑动的横向滚动条：每次滑动停在整页上，页码改变时通知IDrawerPresenter
 */
public class DrawerHScrollView extends HorizontalScrollView {

	private IDrawerPresenter drawerPresenter = null;
	// 当前页、总页数、每页宽度（像素）
	private int currentPage = 0;
	private int totalPages = 1;
	private int pageWidth = 0;
	// 本次抬手是否已按fling翻页
	private boolean flung = false;

	public DrawerHScrollView(Context context) {
		super(context);
	}

	public DrawerHScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DrawerHScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Keeps the presenter's getInstance() result and the starting page; page count and width still
	 * come from setParameters.
	 */
	public void setPresenter(IDrawerPresenter drawerPresenter, int itemCount, int currentPage) {
		this.drawerPresenter = drawerPresenter.getInstance();
		this.currentPage = currentPage;
	}

	/**
	 * @param totalPages 总页数
	 * @param currentPage 当前页
	 * @param pageWidth 每页宽度（像素）
	 */
	public void setParameters(int totalPages, int currentPage, int pageWidth) {
		this.totalPages = totalPages;
		this.currentPage = currentPage;
		this.pageWidth = pageWidth;
		// Moves to the page without notifying the presenter; page 2 at width 300 scrolls to x 600.
		smoothScrollTo(currentPage * pageWidth, 0);
	}

	@Override
	public void fling(int velocityX) {
		// 快速滑动时翻到前一页或后一页
		flung = true;
		int page = currentPage;
		if (velocityX > 0 && currentPage < totalPages - 1) {
			page++;
		} else if (velocityX < 0 && currentPage > 0) {
			page--;
		}
		scrollToPage(page);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		// Cleared before super so that a fling() triggered inside super.onTouchEvent on release
		// can be detected below.
		flung = false;
		boolean handled = super.onTouchEvent(ev);
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// 未触发fling时停在离当前位置最近的一页
			if (!flung && pageWidth > 0) {
				// Rounds to the nearest page: at width 300, scrollX 440 gives 590/300 = page 1 and
				// scrollX 460 gives 610/300 = page 2.
				int page = (getScrollX() + pageWidth / 2) / pageWidth;
				if (page >= totalPages) {
					page = totalPages - 1;
				}
				if (page != currentPage || getScrollX() != currentPage * pageWidth) {
					scrollToPage(page);
				}
			}
		}
		return handled;
	}

	private void scrollToPage(int page) {
		if (page < 0) {
			page = 0;
		}
		smoothScrollTo(page * pageWidth, 0);
		if (page != currentPage) {
			currentPage = page;
			if (drawerPresenter != null) {
				drawerPresenter.dispatchEvent(totalPages, currentPage);
			}
		}
	}
}
