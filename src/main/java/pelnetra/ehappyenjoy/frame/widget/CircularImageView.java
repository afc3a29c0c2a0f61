package pelnetra.ehappyenjoy.frame.widget;

import android.content.Context;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * 圆形图片：图片按控件内最大的圆裁剪显示（头像等）
 */
public class CircularImageView extends RoundImageView {

	public CircularImageView(Context context) {
		super(context);
	}

	public CircularImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircularImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void addShape(Path path, float cw, float ch) {
		path.addCircle(getPaddingLeft() + cw / 2, getPaddingTop() + ch / 2, Math.min(cw, ch) / 2, Path.Direction.CW);
	}
}
