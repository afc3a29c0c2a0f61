/*
 * Controls a navbar inside a given root view, such as a fragment's view, instead of an Activity's
 * content. The constructor looks up the left and right button containers and an avatar image once
 * and changes no visibility. Public show* methods then set a slot's label, background and click
 * listener. Actions that finish cast the root view's context to Activity.
 */
package pelnetra.ehappyenjoy.frame.widget;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import pelnetra.ehappyenjoy.R;
import pelnetra.ehappyenjoy.frame.app.AppImageLoader;

public class TitleBarFM {

	View view;

	CircularImageView img;

	RelativeLayout leftbtnlay;
	RelativeLayout rightbtnlay;

	public interface Backable {
		public void Back();
	}

	public interface Editable {
		public void Edit();
	}

	public interface Queryable {
		public void Query();
	}

	/**
	 * The layout's initial visibilities stay in place until a show* or NOBackButtonto call changes
	 * them.
	 */
	public TitleBarFM(View view) {
		this.view = view;
		leftbtnlay = (RelativeLayout) view.findViewById(R.id.navbar_left_btn_lay);
		rightbtnlay = (RelativeLayout) view
				.findViewById(R.id.navbar_right_btn_lay);
		img = (CircularImageView) view.findViewById(R.id.navbar_left_img);
	}

	public void setTitle(String title) {
		TextView tv = (TextView) view.findViewById(R.id.navbar_title);
		tv.setText(title);
	}

	public void setTitle(int title) {
		TextView tv = (TextView) view.findViewById(R.id.navbar_title);
		tv.setText(view.getResources().getString(title));
	}

	private void NOButtonto() {
		leftbtnlay.setVisibility(View.GONE);
		rightbtnlay.setVisibility(View.GONE);
	}

	public void NOBackButtonto() {
		leftbtnlay.setVisibility(View.GONE);
	}

	private void BackButtonto() {
		rightbtnlay.setVisibility(View.GONE);
		view.findViewById(R.id.navbar_left_btn).setBackgroundResource(
				R.drawable.bm_back);
		// Finishing works only when the root view's context is an Activity; otherwise the cast
		// throws.
		leftbtnlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity) view.getContext()).finish();
			}
		});

	}

	/**
	 * Hides both button containers and shows the avatar in their place. A null or empty URL skips
	 * loading, so the image keeps whatever it last showed.
	 */
	public void showBackHeadButton(String headUrl,View.OnClickListener onClickListener) {
		leftbtnlay.setVisibility(View.GONE);
		rightbtnlay.setVisibility(View.GONE);
		img.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(headUrl)) {
			ImageLoader.getInstance().displayImage(headUrl, img, AppImageLoader.options_xc);
		}
		img.setOnClickListener(onClickListener);
	}

	/**
	 * Shows the same back arrow as BackButtonto, but the click runs the caller's listener instead
	 * of finishing.
	 */
	public void showBackNotFinishButton(View.OnClickListener onClickListener) {
		leftbtnlay.setVisibility(View.VISIBLE);
		view.findViewById(R.id.navbar_left_btn).setBackgroundResource(
				R.drawable.bm_back);
		leftbtnlay.setOnClickListener(onClickListener);
	}

	private void BackNotFinishButtonto() {
		rightbtnlay.setVisibility(View.GONE);
		view.findViewById(R.id.navbar_left_btn).setBackgroundResource(
				R.drawable.bm_back);
		leftbtnlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click does something only when the root view itself implements Backable;
				// otherwise it is ignored.
				if (view instanceof TitleBarFM.Backable) {
					((TitleBarFM.Backable) view).Back();
				}
			}
		});
	}

	public void showWritingBackButton() {
		leftbtnlay.setVisibility(View.VISIBLE);
		// Background 0 drops the arrow so the "返回" text label shows instead.
		view.findViewById(R.id.navbar_left_btn).setBackgroundResource(0);
		((Button) view.findViewById(R.id.navbar_left_btn)).setText("返回");
		leftbtnlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity) view.getContext()).finish();
			}
		});
	}

	/**
	 * The right-button methods differ only in label; each replaces the container's previous
	 * listener.
	 */
	public void showWritingFinishButton(View.OnClickListener onClickListener) {
		rightbtnlay.setVisibility(View.VISIBLE);
		view.findViewById(R.id.navbar_right_btn).setBackgroundResource(0);
		((Button) view.findViewById(R.id.navbar_right_btn)).setText("完成");
		rightbtnlay.setOnClickListener(onClickListener);
	}

	public void showWritingNextButton(View.OnClickListener onClickListener) {
		rightbtnlay.setVisibility(View.VISIBLE);
		view.findViewById(R.id.navbar_right_btn).setBackgroundResource(0);
		((Button) view.findViewById(R.id.navbar_right_btn)).setText("下一步");
		rightbtnlay.setOnClickListener(onClickListener);
	}

	public void showWritingAddButton(View.OnClickListener onClickListener) {
		rightbtnlay.setVisibility(View.VISIBLE);
		view.findViewById(R.id.navbar_right_btn).setBackgroundResource(0);
		((Button) view.findViewById(R.id.navbar_right_btn)).setText("添加");
		rightbtnlay.setOnClickListener(onClickListener);
	}

	/**
	 * Same pattern with the "发送" label; the listener goes on the container, so taps anywhere in
	 * the slot trigger it.
	 */
	public void showWritingSendButton(View.OnClickListener onClickListener) {
		rightbtnlay.setVisibility(View.VISIBLE);
		view.findViewById(R.id.navbar_right_btn).setBackgroundResource(0);
		((Button) view.findViewById(R.id.navbar_right_btn)).setText("发送");
		rightbtnlay.setOnClickListener(onClickListener);
	}
}
