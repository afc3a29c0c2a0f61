/*
 * Draws the 27 labels of b down a vertical strip, each in an equal slice of the view's height, and
 * turns touches on the strip into a selected index. dispatchTouchEvent maps the touch's y to a
 * slice. Each time the slice changes, it calls the listener, shows the letter in the optional
 * TextView and stores the index in choose. onDraw then paints that label in red. Lifting or
 * cancelling the touch clears choose, hides the TextView and sets the background back to
 * transparent.
 */
package pelnetra.ehappyenjoy.module.city;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 右侧A-Z字母索引栏
 */
public class SideBar extends View {

	/**
	 * Public and static, so every SideBar shares this array. Its length sets both the slice height
	 * in onDraw and the index maths in dispatchTouchEvent, so adding or removing a label changes
	 * both.
	 */
	public static String[] b = { "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
			"W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	// 当前选中的字母
	private int choose = -1;
	private Paint paint = new Paint();
	// 中间显示当前字母的提示框
	private TextView mTextDialog;

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setTextView(TextView mTextDialog) {
		this.mTextDialog = mTextDialog;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		// Integer division: a 550 px bar gives each of the 27 labels 20 px, and the 10 px left
		// over stay blank at the bottom.
		int singleHeight = height / b.length;
		float density = getResources().getDisplayMetrics().density;
		for (int i = 0; i < b.length; i++) {
			// reset clears the red colour and fake bold left by the selected label, so only the
			// label at choose is highlighted.
			paint.reset();
			paint.setColor(Color.rgb(0x66, 0x66, 0x66));
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setAntiAlias(true);
			// Text is at most 12 dp and shrinks to 80% of a slice on short bars. For example, at
			// density 2 with 20 px slices, min(24, 16) gives 16 px.
			paint.setTextSize(Math.min(12 * density, singleHeight * 0.8f));
			if (i == choose) {
				paint.setColor(Color.rgb(0xE8, 0x45, 0x3C));
				paint.setFakeBoldText(true);
			}
			float xPos = width / 2 - paint.measureText(b[i]) / 2;
			// The baseline sits at the bottom edge of slice i, so label 0 is drawn inside
			// 0..singleHeight.
			float yPos = singleHeight * i + singleHeight;
			canvas.drawText(b[i], xPos, yPos, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();
		final int oldChoose = choose;
		// 点击位置对应的字母
		final int c = (int) (y / getHeight() * b.length);

		switch (action) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackgroundColor(Color.TRANSPARENT);
			choose = -1;
			invalidate();
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
			break;

		default:
			setBackgroundColor(Color.argb(0x33, 0, 0, 0));
			// c comes from the whole height. For example, y = 310 on a 540 px bar gives 310 / 540
			// * 27 = 15.5, truncated to 15, which is "P". Indexes outside 0..26 are ignored. A
			// move that stays on the same index fires nothing, so the listener and the dialog hear
			// each letter once per change.
			if (oldChoose != c && c >= 0 && c < b.length) {
				if (onTouchingLetterChangedListener != null) {
					onTouchingLetterChangedListener.onTouchingLetterChanged(b[c]);
				}
				if (mTextDialog != null) {
					mTextDialog.setText(b[c]);
					mTextDialog.setVisibility(View.VISIBLE);
				}
				choose = c;
				invalidate();
			}
			break;
		}
		// The event is always consumed, so the bar keeps getting the move and up events of the
		// same gesture.
		return true;
	}

	public void setOnTouchingLetterChangedListener(
			OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}
}
