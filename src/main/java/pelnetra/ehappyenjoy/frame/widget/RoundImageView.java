/*
 * Clips the picture of an ImageView to a rounded rectangle inside the padding. onSizeChanged
 * rebuilds a path that covers everything outside the shape, and onDraw draws the picture into an
 * offscreen layer. It then paints that path with a DST_OUT paint, so the corners are erased before
 * the layer is merged back. Subclasses can change the shape by overriding addShape, which receives
 * the content width and height.
 */
package pelnetra.ehappyenjoy.frame.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片：图片按圆角矩形裁剪显示
 */
public class RoundImageView extends ImageView {

	/** 圆角半径(dp) */
	private static final int RADIUS_DP = 6;

	private Paint maskPaint;
	private Path maskPath = new Path();

	public RoundImageView(Context context) {
		super(context);
		init();
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// DST_OUT keeps the destination only where the source is transparent, so every pixel under
		// the mask path is erased.
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		maskPath.reset();
		// 形状以外的部分作为遮罩，绘制时擦除
		maskPath.setFillType(Path.FillType.INVERSE_WINDING);
		addShape(maskPath, w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
	}

	/** 圆角矩形 */
	protected void addShape(Path path, float cw, float ch) {
		// Converts dp to pixels: at density 2.0 the 6 dp radius becomes 12 px.
		float radius = RADIUS_DP * getResources().getDisplayMetrics().density;
		path.addRoundRect(new RectF(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + cw, getPaddingTop() + ch),
				radius, radius, Path.Direction.CW);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (getDrawable() == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		// The layer keeps the erase on this view's own pixels; without it DST_OUT would also clear
		// whatever the parent had already drawn behind the corners.
		int sc = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
		super.onDraw(canvas);
		canvas.drawPath(maskPath, maskPaint);
		canvas.restoreToCount(sc);
	}
}
