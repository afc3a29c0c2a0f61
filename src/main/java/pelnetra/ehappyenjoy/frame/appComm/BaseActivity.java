/*
 * Base screen for the app's activities. onCreate fixes a title-less portrait window, inflates the
 * layout id a subclass supplies, registers the activity with MyActicityManager and creates the
 * wait dialog. It then calls the subclass hooks findViews, loadData, setListeners and execCommand
 * in that order. Subclasses also get shared helpers for the wait dialog, failure alerts, toasts
 * and inline field errors, plus a default network-failure toast for web tasks.
 */
package pelnetra.ehappyenjoy.frame.appComm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.view.Menu;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import pelnetra.ehappyenjoy.R;
import pelnetra.ehappyenjoy.frame.web.WebTaskListener;
import pelnetra.ehappyenjoy.frame.widget.TitleBar;

import java.lang.reflect.Field;

public abstract class BaseActivity extends FragmentActivity implements
		WebTaskListener {
	public Context mContext;
	protected Handler mHandler;
	protected TitleBar titleBar;
	CommDialog dwDialogWait;
	protected Bundle savedInstanceState;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.savedInstanceState = savedInstanceState;
		mHandler = new Handler();
		// Window features must be requested before setContentView, so this line has to stay above
		// the layout call.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(setLayoutid());
		// mContext is set before the dialog and the four hooks, so all of them can use it.
		this.mContext = this;
		MyActicityManager.getInstance().addActivity(this);
		dwDialogWait = new CommDialog(this, R.style.feedback_dialog);
		// Hide the hardware menu key flag so the overflow menu is always shown
		try {
			ViewConfiguration mconfig = ViewConfiguration.get(this);
			// If the private field does not exist, getDeclaredField throws and the empty catch
			// below leaves the menu behaviour unchanged.
			Field menuKeyField = ViewConfiguration.class
					.getDeclaredField("sHasPermanentMenuKey");
			if (menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(mconfig, false);
			}
		} catch (Exception e) {
		}
		// The hooks run once per onCreate in this fixed order, so views found in findViews are
		// available to loadData, setListeners and execCommand.
		findViews();
		loadData();
		setListeners();
		execCommand();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return super.onCreateOptionsMenu(menu);
	}

	protected abstract void findViews();

	protected abstract void setListeners();

	protected abstract void loadData();

	protected abstract void execCommand();

	protected abstract int setLayoutid();

	/**
	 * showWait and closeWait use the dialog created in onCreate, so they work only after onCreate
	 * has run.
	 */
	public void showWait(int stringID) {
		showWait(getString(stringID));
	}

	public void showWait(String msg) {
		dwDialogWait.show(msg);
	}

	public void closeWait() {
		dwDialogWait.dismiss();
	}

	public void alert(int stringID) {
		alert(getString(stringID));
	}

	public void alert(String msg) {
		new AlertDialog.Builder(this).setTitle("失败").setMessage(msg)
				.setPositiveButton("确定", new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	public void alertAndFinish(int stringID, final Activity activity) {
		alertAndFinish(getString(stringID), activity);
	}

	/**
	 * The dialog is built on this activity, but its OK button finishes the activity passed in,
	 * which may be a different one.
	 */
	public void alertAndFinish(String msg, final Activity activity) {
		new AlertDialog.Builder(this).setTitle("失败").setMessage(msg)
				.setPositiveButton("确定", new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						activity.finish();
					}
				}).show();
	}

	public void showToast(String content) {
		Toast.makeText(mContext, content, Toast.LENGTH_SHORT).show();
	}

	public void showToast(int content) {
		Toast.makeText(mContext, getResources().getString(content),
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * The red background span covers the whole message, from 0 to its length; the field also takes
	 * focus so its error popup is displayed.
	 */
	public void sendErrMessage(EditText ed, String msg) {
		SpannableString str = new SpannableString(msg);
		str.setSpan(new BackgroundColorSpan(0xFFFF0000), 0, str.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ed.setError(str);
		ed.requestFocus();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Calls FragmentActivity.finish directly, skipping any finish override a subclass defines.
	 */
	public void finishReally() {
		super.finish();
	}

	@Override
	public void onRequestFail(String taskKey) {
			showToast("亲，您的网络不给力");
	}
}
