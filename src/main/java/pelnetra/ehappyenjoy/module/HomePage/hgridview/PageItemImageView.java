/*
 * ImageView for one page dot that starts with the unselected indicator drawable from either
 * constructor; showing a page as current needs a different image set on it.
 */
package pelnetra.ehappyenjoy.module.HomePage.hgridview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import pelnetra.ehappyenjoy.R;

/**
 * 品牌横条下方的页码圆点，默认显示未选中的图片
 */
public class PageItemImageView extends ImageView {

	public PageItemImageView(Context context) {
		super(context);
		init();
	}

	public PageItemImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setImageResource(R.drawable.indicator_normasl);
	}
}
