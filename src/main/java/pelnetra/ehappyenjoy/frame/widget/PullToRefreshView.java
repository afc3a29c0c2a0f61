package pelnetra.ehappyenjoy.frame.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * 下拉刷新、上拉加载更多的容器。布局中放入一个内容控件（ListView、GridView或ScrollView），
 * 头部和底部在代码中添加。内容顶部继续下拉超过头部高度后松开，调用OnHeaderRefreshListener；
 * 内容底部继续上拉超过底部高度后松开，调用OnFooterRefreshListener。
 * noDataDis显示一个可点击的空数据提示代替内容，点击调用OnNodataClickListener；
 * 下一次onHeaderRefreshComplete/onFooterRefreshComplete时提示自动隐藏。
 */
public class PullToRefreshView extends LinearLayout {

	private static final int PULL_TO_REFRESH = 2;
	private static final int RELEASE_TO_REFRESH = 3;
	private static final int REFRESHING = 4;

	private static final int PULL_UP_STATE = 0;
	private static final int PULL_DOWN_STATE = 1;

	private LinearLayout mHeaderView;
	private ProgressBar mHeaderProgressBar;
	private TextView mHeaderTextView;

	private LinearLayout mFooterView;
	private ProgressBar mFooterProgressBar;
	private TextView mFooterTextView;

	private LinearLayout mNodataView;
	private ImageView mNodataImageView;
	private TextView mNodataTextView;
	private boolean mNodataShowing = false;
	private Map<View, Integer> mContentVisibility = new HashMap<View, Integer>();

	private int mHeaderState = PULL_TO_REFRESH;
	private int mFooterState = PULL_TO_REFRESH;
	private int mPullState;

	private boolean mEnablePullTorefresh = true;
	private boolean mEnablePullLoadMoreDataStatus = true;

	private int mTouchSlop;
	private float mDownX;
	private float mDownY;
	private float mLastMotionY;
	private boolean mIsBeingDragged = false;

	/** 内容下移的距离：正数露出头部，负数露出底部 */
	private float mOffset = 0;
	private ValueAnimator mAnimator;

	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;
	private OnNodataClickListener mOnNodataClickListener;

	public PullToRefreshView(Context context) {
		super(context);
		init();
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

		mHeaderView = createBar();
		mHeaderProgressBar = (ProgressBar) mHeaderView.getChildAt(0);
		mHeaderTextView = (TextView) mHeaderView.getChildAt(1);
		mHeaderTextView.setText("下拉刷新");
		addView(mHeaderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		mFooterView = createBar();
		mFooterProgressBar = (ProgressBar) mFooterView.getChildAt(0);
		mFooterTextView = (TextView) mFooterView.getChildAt(1);
		mFooterTextView.setText("上拉加载更多");
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		mNodataView = new LinearLayout(getContext());
		mNodataView.setOrientation(VERTICAL);
		mNodataView.setGravity(Gravity.CENTER);
		mNodataImageView = new ImageView(getContext());
		mNodataView.addView(mNodataImageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		mNodataTextView = new TextView(getContext());
		mNodataTextView.setTextColor(0xFF999999);
		mNodataTextView.setTextSize(15);
		mNodataTextView.setGravity(Gravity.CENTER);
		int pad = dp(20);
		mNodataTextView.setPadding(pad, pad, pad, pad);
		mNodataView.addView(mNodataTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		mNodataView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnNodataClickListener != null) {
					mOnNodataClickListener.onNodata(PullToRefreshView.this);
				}
			}
		});
		mNodataView.setVisibility(View.GONE);
		addView(mNodataView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** 头部/底部：进度圈 + 文字 */
	private LinearLayout createBar() {
		LinearLayout bar = new LinearLayout(getContext());
		bar.setOrientation(HORIZONTAL);
		bar.setGravity(Gravity.CENTER);
		bar.setMinimumHeight(dp(60));
		ProgressBar progressBar = new ProgressBar(getContext());
		progressBar.setVisibility(View.GONE);
		LayoutParams lp = new LayoutParams(dp(20), dp(20));
		lp.rightMargin = dp(8);
		bar.addView(progressBar, lp);
		TextView textView = new TextView(getContext());
		textView.setTextColor(0xFF666666);
		textView.setTextSize(14);
		bar.addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		return bar;
	}

	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	private boolean isContentChild(View child) {
		return child != mHeaderView && child != mFooterView && child != mNodataView;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int horizontalPadding = getPaddingLeft() + getPaddingRight();
		int verticalPadding = getPaddingTop() + getPaddingBottom();
		int contentHeight = 0;
		int maxWidth = 0;
		float totalWeight = 0;
		// 内容控件自上而下排列，与竖直LinearLayout相同
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (!isContentChild(child) || child.getVisibility() == View.GONE) {
				continue;
			}
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			if (lp.weight > 0 && lp.height == 0) {
				totalWeight += lp.weight;
				continue;
			}
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, contentHeight);
			contentHeight += child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			maxWidth = Math.max(maxWidth, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
		}
		if (totalWeight > 0) {
			int remaining = 0;
			if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
				remaining = Math.max(0, MeasureSpec.getSize(heightMeasureSpec) - verticalPadding - contentHeight);
			}
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (!isContentChild(child) || child.getVisibility() == View.GONE) {
					continue;
				}
				LayoutParams lp = (LayoutParams) child.getLayoutParams();
				if (lp.weight > 0 && lp.height == 0) {
					int childHeight = Math.max(0, (int) (remaining * lp.weight / totalWeight) - lp.topMargin - lp.bottomMargin);
					int childWidthSpec = getChildMeasureSpec(widthMeasureSpec,
							horizontalPadding + lp.leftMargin + lp.rightMargin, lp.width);
					child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
					contentHeight += childHeight + lp.topMargin + lp.bottomMargin;
					maxWidth = Math.max(maxWidth, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
				}
			}
		}

		int width = resolveSize(Math.max(maxWidth + horizontalPadding, getSuggestedMinimumWidth()), widthMeasureSpec);
		int innerWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, width - horizontalPadding), MeasureSpec.EXACTLY);
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		mHeaderView.measure(innerWidthSpec, unspecified);
		mFooterView.measure(innerWidthSpec, unspecified);
		if (mNodataShowing) {
			mNodataView.measure(innerWidthSpec, unspecified);
			contentHeight = Math.max(contentHeight, mNodataView.getMeasuredHeight());
		}
		int height = resolveSize(Math.max(contentHeight + verticalPadding, getSuggestedMinimumHeight()), heightMeasureSpec);
		if (mNodataShowing) {
			mNodataView.measure(innerWidthSpec,
					MeasureSpec.makeMeasureSpec(Math.max(0, height - verticalPadding), MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int bottom = b - t - getPaddingBottom();
		int childTop = top;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (!isContentChild(child) || child.getVisibility() == View.GONE) {
				continue;
			}
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			childTop += lp.topMargin;
			int childLeft = left + lp.leftMargin;
			child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
			childTop += child.getMeasuredHeight() + lp.bottomMargin;
		}
		// 头部在内容之上、底部在内容之下，平时在可见区域外，拉动时滚动出来
		mHeaderView.layout(left, top - mHeaderView.getMeasuredHeight(), left + mHeaderView.getMeasuredWidth(), top);
		mFooterView.layout(left, bottom, left + mFooterView.getMeasuredWidth(), bottom + mFooterView.getMeasuredHeight());
		if (mNodataShowing) {
			mNodataView.layout(left, top, left + mNodataView.getMeasuredWidth(), top + mNodataView.getMeasuredHeight());
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		float x = e.getX();
		float y = e.getY();
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = x;
			mDownY = y;
			mLastMotionY = y;
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged && startDrag(x, y)) {
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		float x = e.getX();
		float y = e.getY();
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = x;
			mDownY = y;
			mLastMotionY = y;
			mIsBeingDragged = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged && !startDrag(x, y)) {
				return true;
			}
			float deltaY = y - mLastMotionY;
			mLastMotionY = y;
			// 拉动距离减半，有阻力感
			if (mPullState == PULL_DOWN_STATE) {
				setOffset(Math.max(0, mOffset + deltaY / 2));
				if (mHeaderState != REFRESHING) {
					if (mOffset >= mHeaderView.getMeasuredHeight()) {
						mHeaderState = RELEASE_TO_REFRESH;
						mHeaderTextView.setText("松开后刷新");
					} else {
						mHeaderState = PULL_TO_REFRESH;
						mHeaderTextView.setText("下拉刷新");
					}
				}
			} else {
				setOffset(Math.min(0, mOffset + deltaY / 2));
				if (mFooterState != REFRESHING) {
					if (-mOffset >= mFooterView.getMeasuredHeight()) {
						mFooterState = RELEASE_TO_REFRESH;
						mFooterTextView.setText("松开后加载");
					} else {
						mFooterState = PULL_TO_REFRESH;
						mFooterTextView.setText("上拉加载更多");
					}
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mIsBeingDragged) {
				mIsBeingDragged = false;
				if (mPullState == PULL_DOWN_STATE) {
					if (mHeaderState == RELEASE_TO_REFRESH) {
						headerRefreshing();
					} else {
						smoothTo(0);
					}
				} else {
					if (mFooterState == RELEASE_TO_REFRESH) {
						footerRefreshing();
					} else {
						smoothTo(0);
					}
				}
			}
			return true;
		}
		return super.onTouchEvent(e);
	}

	/**
	 * 竖直移动超过触摸阈值，且内容已到顶（下拉）或到底（上拉）时开始拉动
	 */
	private boolean startDrag(float x, float y) {
		float dy = y - mDownY;
		float dx = x - mDownX;
		if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) < Math.abs(dx)) {
			return false;
		}
		if (mHeaderState == REFRESHING || mFooterState == REFRESHING) {
			return false;
		}
		if (dy > 0 && mEnablePullTorefresh && isContentAtTop()) {
			mPullState = PULL_DOWN_STATE;
		} else if (dy < 0 && mEnablePullLoadMoreDataStatus && !mNodataShowing && isContentAtBottom()) {
			mPullState = PULL_UP_STATE;
		} else {
			return false;
		}
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		mLastMotionY = y;
		mIsBeingDragged = true;
		return true;
	}

	/** 内容中负责滚动的控件：第一个内容控件，或其中第一个AdapterView/ScrollView */
	private View getScrollTarget() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (isContentChild(child) && child.getVisibility() != View.GONE) {
				View target = findScrollable(child);
				return target != null ? target : child;
			}
		}
		return null;
	}

	private View findScrollable(View view) {
		if (view instanceof AdapterView || view instanceof ScrollView) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = findScrollable(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private boolean isContentAtTop() {
		if (mNodataShowing) {
			return true;
		}
		View target = getScrollTarget();
		if (target == null) {
			return true;
		}
		if (target instanceof AdapterView) {
			AdapterView<?> adapterView = (AdapterView<?>) target;
			if (adapterView.getChildCount() == 0) {
				return true;
			}
			return adapterView.getFirstVisiblePosition() == 0
					&& adapterView.getChildAt(0).getTop() >= adapterView.getPaddingTop();
		}
		if (target instanceof ScrollView) {
			return target.getScrollY() <= 0;
		}
		return !target.canScrollVertically(-1);
	}

	private boolean isContentAtBottom() {
		View target = getScrollTarget();
		if (target == null) {
			return true;
		}
		if (target instanceof AdapterView) {
			AdapterView<?> adapterView = (AdapterView<?>) target;
			if (adapterView.getChildCount() == 0) {
				return true;
			}
			View last = adapterView.getChildAt(adapterView.getChildCount() - 1);
			return adapterView.getLastVisiblePosition() == adapterView.getCount() - 1
					&& last.getBottom() <= adapterView.getHeight() - adapterView.getPaddingBottom();
		}
		if (target instanceof ScrollView) {
			ScrollView scrollView = (ScrollView) target;
			View child = scrollView.getChildAt(0);
			return child == null
					|| child.getBottom() + scrollView.getPaddingBottom() <= scrollView.getHeight() + scrollView.getScrollY();
		}
		return !target.canScrollVertically(1);
	}

	private void setOffset(float offset) {
		mOffset = offset;
		scrollTo(0, -(int) offset);
	}

	private void smoothTo(float target) {
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		mAnimator = ValueAnimator.ofFloat(mOffset, target);
		mAnimator.setDuration(200);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setOffset((Float) animation.getAnimatedValue());
			}
		});
		mAnimator.start();
	}

	private void headerRefreshing() {
		mHeaderState = REFRESHING;
		mHeaderTextView.setText("正在刷新...");
		mHeaderProgressBar.setVisibility(View.VISIBLE);
		smoothTo(mHeaderView.getMeasuredHeight());
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	private void footerRefreshing() {
		mFooterState = REFRESHING;
		mFooterTextView.setText("正在加载...");
		mFooterProgressBar.setVisibility(View.VISIBLE);
		smoothTo(-mFooterView.getMeasuredHeight());
		if (mOnFooterRefreshListener != null) {
			mOnFooterRefreshListener.onFooterRefresh(this);
		}
	}

	/**
	 * 下拉刷新结束，收起头部；空数据提示同时隐藏
	 */
	public void onHeaderRefreshComplete() {
		mHeaderState = PULL_TO_REFRESH;
		mHeaderTextView.setText("下拉刷新");
		mHeaderProgressBar.setVisibility(View.GONE);
		if (mOffset > 0 && !mIsBeingDragged) {
			smoothTo(0);
		}
		hideNodata();
	}

	/**
	 * 上拉加载结束，收起底部；空数据提示同时隐藏
	 */
	public void onFooterRefreshComplete() {
		mFooterState = PULL_TO_REFRESH;
		mFooterTextView.setText("上拉加载更多");
		mFooterProgressBar.setVisibility(View.GONE);
		if (mOffset < 0 && !mIsBeingDragged) {
			smoothTo(0);
		}
		hideNodata();
	}

	/**
	 * 显示默认的空数据提示
	 */
	public void noDataDis() {
		noDataDis("暂无数据");
	}

	/**
	 * 显示文字空数据提示
	 */
	public void noDataDis(String text) {
		mNodataImageView.setVisibility(View.GONE);
		mNodataTextView.setVisibility(View.VISIBLE);
		mNodataTextView.setText(text);
		showNodata();
	}

	/**
	 * 显示图片空数据提示
	 */
	public void noDataDis(int drawable) {
		mNodataImageView.setImageResource(drawable);
		mNodataImageView.setVisibility(View.VISIBLE);
		mNodataTextView.setVisibility(View.GONE);
		showNodata();
	}

	private void showNodata() {
		if (!mNodataShowing) {
			mNodataShowing = true;
			mContentVisibility.clear();
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (isContentChild(child) && child.getVisibility() != View.GONE) {
					mContentVisibility.put(child, child.getVisibility());
					child.setVisibility(View.INVISIBLE);
				}
			}
			mNodataView.setVisibility(View.VISIBLE);
		}
		requestLayout();
	}

	private void hideNodata() {
		if (mNodataShowing) {
			mNodataShowing = false;
			mNodataView.setVisibility(View.GONE);
			for (Map.Entry<View, Integer> entry : mContentVisibility.entrySet()) {
				entry.getKey().setVisibility(entry.getValue());
			}
			mContentVisibility.clear();
			requestLayout();
		}
	}

	public void setEnablePullTorefresh(boolean enable) {
		mEnablePullTorefresh = enable;
	}

	public void setEnablePullLoadMoreDataStatus(boolean enable) {
		mEnablePullLoadMoreDataStatus = enable;
	}

	public void setHeadViewVisible(int visibility) {
		mHeaderView.setVisibility(visibility);
	}

	public void setFooterViewVisible(int visibility) {
		mFooterView.setVisibility(visibility);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
		mOnHeaderRefreshListener = headerRefreshListener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
		mOnFooterRefreshListener = footerRefreshListener;
	}

	public void setOnNodataClickListener(OnNodataClickListener nodataClickListener) {
		mOnNodataClickListener = nodataClickListener;
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	public interface OnNodataClickListener {
		void onNodata(PullToRefreshView view);
	}
}
