package pelnetra.ehappyenjoy.frame.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片：图片按控件内最大的圆裁剪显示（头像等）
 */
public class CircularImageView extends ImageView {

	private Paint maskPaint;
	private Path maskPath = new Path();

	public CircularImageView(Context context) {
		super(context);
		init();
	}

	public CircularImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CircularImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		float cw = w - getPaddingLeft() - getPaddingRight();
		float ch = h - getPaddingTop() - getPaddingBottom();
		maskPath.reset();
		// 圆以外的部分作为遮罩，绘制时擦除
		maskPath.setFillType(Path.FillType.INVERSE_WINDING);
		maskPath.addCircle(getPaddingLeft() + cw / 2, getPaddingTop() + ch / 2, Math.min(cw, ch) / 2, Path.Direction.CW);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (getDrawable() == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		int sc = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
		super.onDraw(canvas);
		canvas.drawPath(maskPath, maskPaint);
		canvas.restoreToCount(sc);
	}
}
