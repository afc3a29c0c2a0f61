/*
 * Lets the grid show all its rows when the parent measures it without a height limit, as a
 * ScrollView does. It does this by turning that spec into AT_MOST with a very large size.
 */
package pelnetra.ehappyenjoy.frame.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 图片/标签网格：高度不受限时（如放在ScrollView中）显示全部行，否则按给定高度滚动
 */
public class TagsGridView extends GridView {

	public TagsGridView(Context context) {
		super(context);
	}

	public TagsGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TagsGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			// Integer.MAX_VALUE >> 2 stays clear of the two mode bits of a MeasureSpec, so the
			// size is packed without being cut.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
