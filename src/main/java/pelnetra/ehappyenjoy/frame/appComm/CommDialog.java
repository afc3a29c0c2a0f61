/*
 * Title-less wait dialog using the feedback_dialog layout, which cannot be dismissed by touch or
 * by the normal back handling. A web task can attach its WebTaskHelper, so that releasing the back
 * key cancels that task and closes the dialog.
 */
package pelnetra.ehappyenjoy.frame.appComm;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import pelnetra.ehappyenjoy.R;
import pelnetra.ehappyenjoy.frame.web.WebTaskDialog;
import pelnetra.ehappyenjoy.frame.web.WebTaskHelper;

public class CommDialog extends Dialog implements WebTaskDialog {
	Context context;
	String dialogTitle = "";
	ProgressBar progressBar;
	TextView txtTitle;
	WebTaskHelper webTaskHelper;

	public CommDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	public void setWebHelper(WebTaskHelper webTaskHelper) {
		this.webTaskHelper = webTaskHelper;
	}

	public void show(String msg) {
		dialogTitle = msg;
		this.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.feedback_dialog);
		// With cancelable off, the default back handling in super never dismisses the dialog,
		// which is why dispatchKeyEvent handles the back release itself.
		setCancelable(false);
	}

	// Back key release cancels the running web task and closes the dialog
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the back key's ACTION_UP is consumed here, returning false; the back press-down and
		// all other keys go to super.
		boolean flag = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				if (webTaskHelper != null) {
					webTaskHelper.cancel(true);
				}
				dismiss();
				return flag;
			}
		}
		flag = super.dispatchKeyEvent(event);
		return flag;
	}
}
