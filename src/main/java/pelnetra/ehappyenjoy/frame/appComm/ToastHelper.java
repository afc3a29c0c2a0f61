package pelnetra.ehappyenjoy.frame.appComm;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class ToastHelper {
	
	/**
	 * Created when the class loads, so it binds to the looper of the thread that first touches
	 * ToastHelper. That thread must have a looper, normally the main thread, for posted toasts to
	 * show.
	 */
	static Handler toastHandler = new Handler();
	
	/**
	 * 通过Handler显示Toast
	 * 
	 * @param context
	 *            上下文
	 * @param message
	 *            Toast内容
	 */
	public static void showToast(final Context context, final String message) {
		// Posting lets callers on background threads show a toast; the Toast is built and shown on
		// the handler's thread.
		toastHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * 通过Handler显示Toast
	 * 
	 * @param context
	 *            上下文
	 * @param message
	 *            Toast内容的字符串资源id
	 */
	public static void showToast(final Context context, final int message) {
		toastHandler.post(new Runnable() {
			@Override
			public void run() {
				// The resource id is resolved inside the runnable, so an invalid id throws on the
				// handler's thread, not the caller's.
				Toast.makeText(context, context.getResources().getString(message), Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * 通过Handler显示带有图片的Toast
	 * 
	 * @param context
	 *            上下文
	 * @param message
	 *            Toast内容
	 * @param resourceId
	 *            图片资源id
	 */
	public static void showToastAndImg(final Context context, final String message, final int resourceId) {
		toastHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
				// The default toast view is a LinearLayout; newer platforms give a text toast no view,
				// so one holding the text is made. Index 0 puts the image before the text.
				LinearLayout line = (LinearLayout) toast.getView();
				if (line == null) {
					line = new LinearLayout(context);
					TextView text = new TextView(context);
					text.setText(message);
					line.addView(text);
					toast.setView(line);
				}
				ImageView image = new ImageView(context);
				image.setImageResource(resourceId);
				line.addView(image, 0);
				toast.show();
			}
		});
	}

	/**
	 * 通过Handler在屏幕中央显示Toast
	 * 
	 * @param context
	 *            上下文
	 * @param message
	 *            Toast内容
	 */
	public static void showToastAndCenter(final Context context, final String message) {
		toastHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		});
	}

}
