/*
 * A dialog with a given layout and theme, sized in dp and centred on screen. The content view is
 * set before the window attributes are changed.
 */
package pelnetra.ehappyenjoy.frame.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 自定义布局的对话框，宽高以dp给出
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int width, int height, int layout, int style) {
		super(context, style);
		setContentView(layout);
		float density = context.getResources().getDisplayMetrics().density;
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// Rounds dp to pixels: 301 dp at density 1.5 gives 451.5 + 0.5 = 452 px.
		params.width = (int) (width * density + 0.5f);
		params.height = (int) (height * density + 0.5f);
		params.gravity = Gravity.CENTER;
		window.setAttributes(params);
	}
}
