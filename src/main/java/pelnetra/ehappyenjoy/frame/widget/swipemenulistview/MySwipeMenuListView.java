package pelnetra.ehappyenjoy.frame.widget.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * SwipeMenuListView that shows all its rows when its height is not limited (inside a
 * ScrollView); otherwise it scrolls as usual.
 */
public class MySwipeMenuListView extends SwipeMenuListView {

	public MySwipeMenuListView(Context context) {
		super(context);
	}

	public MySwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MySwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Inside a ScrollView the height spec is UNSPECIFIED, and ListView then measures only one
		// row. An AT_MOST spec with a huge size makes it measure every row instead. The shift
		// keeps the size within MeasureSpec's 30 size bits.
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
