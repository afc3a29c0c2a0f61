/*
 * Runs one web request as an Android AsyncTask and reports the outcome to a WebTaskListener. The
 * request overloads store the key, parameters and context, may show a loading dialog, and call
 * execute. onPreExecute aborts when NetUT reports no connection. doInBackground calls
 * HttpClient.getJson off the UI thread, and onPostExecute reads the reply's status, dismisses the
 * dialog and posts the listener callback. AsyncTask runs only once per instance, so each request
 * needs a new WebTaskHelper.
 */
package pelnetra.ehappyenjoy.frame.web;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.Settings;

import pelnetra.ehappyenjoy.R;
import pelnetra.ehappyenjoy.frame.appComm.CommDialog;
import pelnetra.ehappyenjoy.frame.appComm.MyActicityManager;
import pelnetra.ehappyenjoy.frame.appComm.ToastHelper;
import pelnetra.ehappyenjoy.module.login.activity.Login2AT;
import pelnetra.ehappyenjoy.module.login.util.LoginUT;

import org.json.JSONException;
import org.json.JSONObject;

public class WebTaskHelper extends AsyncTask<TaskParams, Object, WebTaskResult> {

	private TaskParams params;

	private String msg;

	private WebTaskListener webListener;

	private String taskKey;

	private WebTaskDialog webTaskDialog = null;

	private int reconnectionNum = 0;

	private Context mContext;

	public WebTaskHelper(WebTaskListener listener) {
		this.webListener = listener;
	}

	public WebTaskHelper(WebTaskListener listener, WebTaskDialog webTaskDialog) {
		this.webListener = listener;
		this.webTaskDialog = webTaskDialog;
	}

	/**
	 * Bound to the constructing thread's Looper, so the helper must be built on a thread that has
	 * one, normally the UI thread.
	 */
	Handler handler = new Handler();

	/**
	 * Status read from a successful reply; it stays -1 when the reply has no integer status.
	 */
	int flag = -1;

	public void request(String taskKey, TaskParams params, Context context) {
		this.request(taskKey, params, "正在加载...", context);
	}
	/**
	 * Only shows the dialog; nothing is executed, so no listener callback follows.
	 */
	public void request(String msg, Context context){
		if (webTaskDialog == null) {
			webTaskDialog = new CommDialog(context, R.style.feedback_dialog);
		}
		webTaskDialog.setWebHelper(WebTaskHelper.this);
		webTaskDialog.show(msg);
	}

	/**
	 * The fields are set before execute because doInBackground and the callbacks read taskKey and
	 * mContext from them.
	 */
	public void request(final String taskKey, final TaskParams params,
			final String msg, Context context) {
		this.taskKey = taskKey;
		this.msg = msg;
		this.params = params;
		this.mContext = context;
		if (webTaskDialog == null) {
			// 显示默认加载对话框
			webTaskDialog = new CommDialog(context, R.style.feedback_dialog);
		}
		webTaskDialog.setWebHelper(WebTaskHelper.this);
		webTaskDialog.show(msg);
		// execute is called on the caller's thread, the UI thread, where onPreExecute must run.
		execute(params);
	}

	/**
	 * @param showdig
	 *            是否显示加载对话框
	 */
	public void request(final String taskKey, final TaskParams params,
			final String msg, Context context, boolean showdig) {
		this.taskKey = taskKey;
		this.msg = msg;
		this.params = params;
		this.mContext = context;
		// Passing false drops any dialog given to the constructor, so none is shown or dismissed
		// for this request.
		if (!showdig) {
			webTaskDialog = null;
		} else {
			if (webTaskDialog == null) {
				// 显示默认加载对话框
				webTaskDialog = new CommDialog(context, R.style.feedback_dialog);
			}
			webTaskDialog.setWebHelper(WebTaskHelper.this);
			webTaskDialog.show(msg);
		}
		execute(params);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		try {
			if (!NetUT.isConnected(mContext)) {
				cancel(true);
				// The cancelled task never reaches onPostExecute, so the dialog is closed and the
				// listener told here.
				if (webTaskDialog != null) {
					webTaskDialog.dismiss();
				}
				webListener.onRequestFail(taskKey);
				// The Settings button opens the wireless settings screen; Cancel calls
				// MyActicityManager exit.
				new AlertDialog.Builder(mContext)
						.setTitle("连接失败")
						.setMessage("网络连接失败")
						.setPositiveButton("设置",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialogInterface,
											int i) {
										Intent intent = new Intent(
												Settings.ACTION_WIRELESS_SETTINGS);
										mContext.startActivity(intent);
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialogInterface,
											int i) {
										MyActicityManager.getInstance().exit();
									}
								}).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected WebTaskResult doInBackground(TaskParams... params) {
		final WebTaskResult mResult = new WebTaskResult();
		try {
			// Only params[0] is used; taskKey and mContext come from the fields.
			JSONObject data = HttpClient.getJson(taskKey, params[0], mContext);
			if (data != null) {
				mResult.setData(data);
				mResult.setState(WebTaskResult.STATE.SUCESS);
			} else {
				// A null from getJson, such as after a non-200 status or an I/O error, is reported
				// as FAIL.
				mResult.setState(WebTaskResult.STATE.FAIL);
			}
		} catch (Exception e) {
			mResult.setState(WebTaskResult.STATE.FAIL);
		}
		return mResult;

	}

	@Override
	protected void onPostExecute(final WebTaskResult result) {
		WebTaskResult.STATE taskState = result.getState();
		if (taskState.equals(WebTaskResult.STATE.SUCESS)) {
			try {
				// A body without an integer status throws here and is only printed, yet the
				// success callback still runs; a wrapped non-JSON reply {"flag":1,"data":...} has
				// no status, so flag keeps -1.
				flag = result.getData().getInt("status");
				// On 509 the login screen opens and the stored login name is cleared, and the
				// listener below still receives 509.
				if (flag == 509) {
					mContext.startActivity(new Intent(mContext, Login2AT.class));
					LoginUT.getInstance().setLoginName(null);
					ToastHelper.showToast(mContext, "请重新登录");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Posting with zero delay runs the callback after onPostExecute returns, so the dialog
			// is already dismissed when the listener runs.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (mContext != null) {
						webListener.onRequest(flag, taskKey, result.getData());

					}
				}
			}, 0);
		} else {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (mContext != null) {
						webListener.onRequestFail(taskKey);
					}
				}
			}, 0);
		}
		if (webTaskDialog != null) {
			webTaskDialog.dismiss();
		}
		super.onPostExecute(result);
	}

	@Override
	public void onCancelled() {
		super.onCancelled();
	}
}
