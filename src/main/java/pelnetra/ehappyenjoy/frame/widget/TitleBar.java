/*
 * Controls a navbar that is already in an Activity's content view. It looks up the left, right and
 * second-right button containers once, by id. Construction either makes the left slot a back arrow
 * that finishes the activity and hides the right slot, or hides all three slots. Later show* calls
 * make a slot visible, set its label and background, and attach a click listener to the container,
 * not to the inner button.
 */
package pelnetra.ehappyenjoy.frame.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pelnetra.ehappyenjoy.R;

public class TitleBar {

	/**
	 * The context passed in must be an Activity; init casts it and throws ClassCastException
	 * otherwise.
	 */
	Activity mActivity;

	RelativeLayout leftbtnlay;
	RelativeLayout rightbtnlay;
	RelativeLayout rightbtnlay2;

	public interface Backable {
		public void Back();
	}

	public interface Editable {
		public void Edit();
	}

	public interface Queryable {
		public void Query();
	}

	public TitleBar(Context context) {
		init(context, true);
	}

	public TitleBar(Context context, boolean showBackButton) {
		init(context, showBackButton);
	}

	/**
	 * Must run after the activity has set a content view that contains the navbar, or the three
	 * lookups return null.
	 */
	private void init(Context context, boolean showBackButton) {
		mActivity = (Activity) context;
		leftbtnlay = (RelativeLayout) ((Activity) context)
				.findViewById(R.id.navbar_left_btn_lay);
		rightbtnlay = (RelativeLayout) ((Activity) context)
				.findViewById(R.id.navbar_right_btn_lay);
		rightbtnlay2 = (RelativeLayout) ((Activity) context)
				.findViewById(R.id.navbar_right_btn_lay2);

		if (showBackButton) {
			// Back mode leaves the second right slot as the layout declares it.
			BackButtonto();
		} else {
			NOButtonto();
		}
	}

	public void setTitle(String title) {

		TextView tv = (TextView) mActivity.findViewById(R.id.navbar_title);
		tv.setText(title);
		// Selected state lets a title set to marquee ellipsizing scroll when it is too long.
		tv.setSelected(true);
	}

	public void setTitle(int title) {
		TextView tv = (TextView) mActivity.findViewById(R.id.navbar_title);
		// Here the int is a string resource id, not a number to display.
		tv.setText(mActivity.getResources().getString(title));
		tv.setSelected(true);
	}

	private void NOButtonto() {
		leftbtnlay.setVisibility(View.GONE);
		rightbtnlay.setVisibility(View.GONE);
		rightbtnlay2.setVisibility(View.GONE);
	}

	public void NOBackButtonto() {
		leftbtnlay.setVisibility(View.GONE);
	}

	public void NOFunctionButton() {
		rightbtnlay.setVisibility(View.GONE);
	}

	private void BackButtonto() {
		rightbtnlay.setVisibility(View.GONE);
		// The arrow is the inner button's background, but the click handler sits on the whole
		// container, so the larger area responds.
		mActivity.findViewById(R.id.navbar_left_btn).setBackgroundResource(R.drawable.bm_back);
		leftbtnlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});

	}

	public void showWritingBackButton() {
		leftbtnlay.setVisibility(View.VISIBLE);
		// Clearing the background (0) removes the arrow drawable so that only the text label
		// shows.
		mActivity.findViewById(R.id.navbar_left_btn).setBackgroundResource(0);
		((Button) mActivity.findViewById(R.id.navbar_left_btn)).setText("返回");
		leftbtnlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});
	}

	/**
	 * Each labeled right-button method follows this pattern; since a view holds one click
	 * listener, a later call replaces the earlier action.
	 */
	public void showWritingDeleteButton(View.OnClickListener onClickListener) {
		rightbtnlay.setVisibility(View.VISIBLE);
		mActivity.findViewById(R.id.navbar_right_btn).setBackgroundResource(0);
		((Button) mActivity.findViewById(R.id.navbar_right_btn)).setText("删除");
		rightbtnlay.setOnClickListener(onClickListener);
	}

	public void showWritingFinishButton(View.OnClickListener onClickListener) {
		rightbtnlay.setVisibility(View.VISIBLE);
		mActivity.findViewById(R.id.navbar_right_btn).setBackgroundResource(0);
		((Button) mActivity.findViewById(R.id.navbar_right_btn)).setText("完成");
		rightbtnlay.setOnClickListener(onClickListener);
	}

	public void showWritingNextButton(View.OnClickListener onClickListener) {
		rightbtnlay.setVisibility(View.VISIBLE);
		mActivity.findViewById(R.id.navbar_right_btn).setBackgroundResource(0);
		((Button) mActivity.findViewById(R.id.navbar_right_btn)).setText("下一步");
		rightbtnlay.setOnClickListener(onClickListener);
	}

	public void showWritingAddButton(View.OnClickListener onClickListener) {
		rightbtnlay.setVisibility(View.VISIBLE);
		mActivity.findViewById(R.id.navbar_right_btn).setBackgroundResource(0);
		((Button) mActivity.findViewById(R.id.navbar_right_btn)).setText("添加");
		rightbtnlay.setOnClickListener(onClickListener);
	}

	public void showWritingSendButton(View.OnClickListener onClickListener) {
		rightbtnlay.setVisibility(View.VISIBLE);
		mActivity.findViewById(R.id.navbar_right_btn).setBackgroundResource(0);
		((Button) mActivity.findViewById(R.id.navbar_right_btn)).setText("发送");
		rightbtnlay.setOnClickListener(onClickListener);
	}
	
	/**
	 * Passing res 0 gives a text-only button; an empty msg with a drawable gives an icon-only
	 * button.
	 */
	public void showRightButton(int res,String msg,View.OnClickListener onClickListener) {
		rightbtnlay.setVisibility(View.VISIBLE);
		mActivity.findViewById(R.id.navbar_right_btn).setBackgroundResource(res);
		((Button) mActivity.findViewById(R.id.navbar_right_btn)).setText(msg);
		rightbtnlay.setOnClickListener(onClickListener);
	}
	
	/**
	 * Same as showRightButton but for the second right slot, which has separate ids.
	 */
	public void showRightButton2(int res,String msg,View.OnClickListener onClickListener) {
		rightbtnlay2.setVisibility(View.VISIBLE);
		mActivity.findViewById(R.id.navbar_right_btn2).setBackgroundResource(res);
		((Button) mActivity.findViewById(R.id.navbar_right_btn2)).setText(msg);
		rightbtnlay2.setOnClickListener(onClickListener);
	}
}
