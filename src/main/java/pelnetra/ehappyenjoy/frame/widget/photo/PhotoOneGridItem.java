package pelnetra.ehappyenjoy.frame.widget.photo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * One square cell of the album grid: the thumbnail and, in multi-select mode, a tick in the top
 * right corner.
 */
public class PhotoOneGridItem extends FrameLayout {
	private ImageView photo;
	private CheckBox select;

	public PhotoOneGridItem(Context context) {
		super(context);
		init(context);
	}

	public PhotoOneGridItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		photo = new ImageView(context);
		photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(photo, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		// The padding is 2dp, truncated: density 1.5 gives 3px.
		int pad = (int) (2 * getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);

		// 只显示选中状态，点击由GridView处理
		select = new CheckBox(context);
		select.setClickable(false);
		select.setFocusable(false);
		select.setFocusableInTouchMode(false);
		addView(select, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		select.setVisibility(View.GONE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 正方形，高度等于宽度
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}

	/**
	 * true shows the tick (multi-select), false hides it (camera cell, single pick).
	 */
	public void showPhotoSelect(boolean show) {
		select.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void setSelect(boolean checked) {
		select.setChecked(checked);
	}

	public void setNullDrawable(Drawable nullDrawable) {
		// GridView reuses cells, so a fade left over from the previous thumbnail is cancelled and
		// the tick is cleared. Callers must set the tick again afterwards.
		photo.clearAnimation();
		photo.setImageDrawable(nullDrawable);
		select.setChecked(false);
	}

	public void setDrawable(Drawable drawable) {
		setDrawable(drawable, true);
	}

	/**
	 * fadeIn shows a newly loaded thumbnail with a short fade; cached ones appear at once.
	 */
	public void setDrawable(Drawable drawable, boolean fadeIn) {
		photo.setImageDrawable(drawable);
		if (fadeIn) {
			// The thumbnail fades from 20% to full opacity over 300 ms.
			AlphaAnimation animation = new AlphaAnimation(0.2f, 1.0f);
			animation.setDuration(300);
			photo.startAnimation(animation);
		}
	}
}
