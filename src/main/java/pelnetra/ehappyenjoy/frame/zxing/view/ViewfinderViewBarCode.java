/*
 * Draws the scan overlay and redraws itself every 30 ms so that the scan line moves. The square
 * frame is recomputed on each draw from the view's size. Result points arrive through
 * addPossibleResultPoint and are mapped from preview-frame coordinates onto the view, using the
 * size and rotation given by setCameraFrame. Points from one draw are shown again, smaller, on the
 * next, then dropped.
 */
package pelnetra.ehappyenjoy.frame.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫描框：框外半透明遮罩、框角、上下移动的扫描线，以及解码时找到的可能结果点。
 */
public final class ViewfinderViewBarCode extends View {
	private static final long ANIMATION_DELAY = 30L;
	/**
	 * Caps the points waiting to be drawn; when more arrive between draws, the oldest are removed.
	 */
	private static final int MAX_RESULT_POINTS = 20;
	private static final int MASK_COLOR = 0x60000000;
	private static final int FRAME_COLOR = 0xFFE8453C;
	private static final int POINT_COLOR = 0xC0FFBD21;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<ResultPoint> possibleResultPoints = new ArrayList<ResultPoint>();
	/**
	 * Points drawn on the previous draw, drawn again smaller so they fade out over two draws.
	 */
	private final List<ResultPoint> lastPossibleResultPoints = new ArrayList<ResultPoint>();
	private final Rect frame = new Rect();
	/**
	 * -1 lies above any frame top, so the first draw starts the line at the top of the frame.
	 */
	private int laserTop = -1;

	// 相机预览帧的尺寸和显示时的旋转角度，用于把结果点换算到屏幕上
	private int cameraWidth;
	private int cameraHeight;
	private int cameraRotation;

	public ViewfinderViewBarCode(Context context) {
		super(context);
	}

	public ViewfinderViewBarCode(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCameraFrame(int width, int height, int rotation) {
		cameraWidth = width;
		cameraHeight = height;
		cameraRotation = rotation;
	}

	public void addPossibleResultPoint(ResultPoint point) {
		// Locked together with onDraw, which reads and clears this list, so additions from another
		// thread don't interleave with drawing.
		synchronized (possibleResultPoints) {
			possibleResultPoints.add(point);
			if (possibleResultPoints.size() > MAX_RESULT_POINTS) {
				possibleResultPoints.remove(0);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// The side is five eighths of the shorter edge: a 1080x1920 view gives a side of 675,
		// centered at left 202 and top 622.
		int side = Math.min(width, height) * 5 / 8;
		int left = (width - side) / 2;
		int top = (height - side) / 2;
		frame.set(left, top, left + side, top + side);

		// 遮罩
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(MASK_COLOR);
		// Four rectangles cover everything outside the frame: full-width bands above and below it,
		// and side pieces level with it.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);

		// 边框和四个角
		float density = getResources().getDisplayMetrics().density;
		// Each corner is drawn as one horizontal and one vertical bar, 18 dp long and 4 dp thick.
		int corner = (int) (18 * density);
		int thick = (int) (4 * density);
		paint.setColor(0x80FFFFFF);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		canvas.drawRect(frame, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(FRAME_COLOR);
		canvas.drawRect(frame.left, frame.top, frame.left + corner, frame.top + thick, paint);
		canvas.drawRect(frame.left, frame.top, frame.left + thick, frame.top + corner, paint);
		canvas.drawRect(frame.right - corner, frame.top, frame.right, frame.top + thick, paint);
		canvas.drawRect(frame.right - thick, frame.top, frame.right, frame.top + corner, paint);
		canvas.drawRect(frame.left, frame.bottom - thick, frame.left + corner, frame.bottom, paint);
		canvas.drawRect(frame.left, frame.bottom - corner, frame.left + thick, frame.bottom, paint);
		canvas.drawRect(frame.right - corner, frame.bottom - thick, frame.right, frame.bottom, paint);
		canvas.drawRect(frame.right - thick, frame.bottom - corner, frame.right, frame.bottom, paint);

		// 扫描线
		if (laserTop < frame.top || laserTop > frame.bottom - thick) {
			laserTop = frame.top;
		}
		canvas.drawRect(frame.left + thick, laserTop, frame.right - thick,
				laserTop + density * 2, paint);
		laserTop += (int) (3 * density);

		// 提示文字
		paint.setColor(0xFFFFFFFF);
		paint.setTextSize(14 * density);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText("将二维码放入框内，即可自动扫描", width / 2f,
				frame.bottom + 30 * density, paint);

		// 可能的结果点
		paint.setColor(POINT_COLOR);
		// Points are skipped until setCameraFrame gives a nonzero size, which keeps drawPoint from
		// dividing by zero; until then they stay queued, up to the cap.
		if (cameraWidth > 0 && cameraHeight > 0) {
			synchronized (possibleResultPoints) {
				for (ResultPoint point : lastPossibleResultPoints) {
					drawPoint(canvas, point, 3 * density);
				}
				lastPossibleResultPoints.clear();
				for (ResultPoint point : possibleResultPoints) {
					drawPoint(canvas, point, 5 * density);
				}
				lastPossibleResultPoints.addAll(possibleResultPoints);
				possibleResultPoints.clear();
			}
		}

		// Scheduling the next draw here keeps the scan line moving without any outside timer.
		postInvalidateDelayed(ANIMATION_DELAY);
	}

	/**
	 * 预览帧坐标 -> 屏幕坐标（预览按 cameraRotation 顺时针旋转后铺满本View）
	 */
	private void drawPoint(Canvas canvas, ResultPoint point, float radius) {
		float x = point.getX();
		float y = point.getY();
		float sx;
		float sy;
		switch (cameraRotation) {
		case 90:
			// Example at 90: a point at (640, 180) in a 1280x720 frame gives sx = (720 - 180) /
			// 720 = 0.75 of the width and sy = 640 / 1280 = 0.5 of the height.
			sx = (cameraHeight - y) / cameraHeight * getWidth();
			sy = x / cameraWidth * getHeight();
			break;
		case 180:
			sx = (cameraWidth - x) / cameraWidth * getWidth();
			sy = (cameraHeight - y) / cameraHeight * getHeight();
			break;
		case 270:
			sx = y / cameraHeight * getWidth();
			sy = (cameraWidth - x) / cameraWidth * getHeight();
			break;
		default:
			sx = x / cameraWidth * getWidth();
			sy = y / cameraHeight * getHeight();
			break;
		}
		canvas.drawCircle(sx, sy, radius, paint);
	}
}
