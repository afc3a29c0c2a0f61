/*
 * Shows a themed dialog with two buttons whose labels come from the constructor. Tapping either
 * button runs the matching method of the supplied myDialogClick, then closes the dialog.
 */
package pelnetra.ehappyenjoy.frame.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import pelnetra.ehappyenjoy.R;

public class MyAlertDialog extends Dialog implements View.OnClickListener {

	Button btn1;
	Button btn2;
	private String btn1name;
	private String btn2name;
	public interface myDialogClick {
		public void topbtn();

		public void bottombtn();
	}

	myDialogClick dialogClick;

	/**
	 * dialogClick must be non-null, because onClick calls it without a check. The button names are
	 * only applied later, in onCreate.
	 */
	public MyAlertDialog(Context context, int theme,
			myDialogClick dialogClick, String btn1name,
			String btn2name) {
		super(context, theme);
		this.dialogClick = dialogClick;
		this.btn1name = btn1name;
		this.btn2name = btn2name;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inc_my_dialog);
		btn1 = (Button) findViewById(R.id.button1);
		btn2 = (Button) findViewById(R.id.button2);
		btn1.setText(btn1name);
		btn2.setText(btn2name);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// btn1 maps to topbtn and btn2 to bottombtn, and each callback runs before dismiss.
		if (v.equals(btn1)) {
			dialogClick.topbtn();
			MyAlertDialog.this.dismiss();
		}
		if (v.equals(btn2)) {
			dialogClick.bottombtn();
			MyAlertDialog.this.dismiss();
		}
	}
}
