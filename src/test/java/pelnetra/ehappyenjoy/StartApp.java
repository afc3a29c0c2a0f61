package pelnetra.ehappyenjoy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import pelnetra.ehappyenjoy.frame.DBTable.TB_ListDistance;
import pelnetra.ehappyenjoy.module.main.MainAT;

/**
 * The start, not a test: runs the app in its host as a phone would (the README's start command,
 * `mvn -B test -Dtest=StartApp`). ServerTestBase starts the server stand-in and points AppConfig
 * at it; this launches the manifest's launcher, WelComeAT, follows it to MainAT, and prints each
 * screen it reached with its visible texts and a screenshot under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends ServerTestBase {

	@Test
	public void run() throws Exception {
		WelComeAT welcome = Robolectric.buildActivity(WelComeAT.class).setup().get();
		show(welcome, "1-welcome");
		// The splash fills the dictionary tables from the server; the distance table having data
		// is taken as the sign that it is done.
		waitFor(() -> new TB_ListDistance().IshaveData());
		// Advances the looper's clock three seconds so delayed posts run, among them the splash
		// starting its next screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(welcome).getNextStartedActivity();

		MainAT main = Robolectric.buildActivity(MainAT.class, next).setup().get();
		// The list gets an adapter only once the server's reply is handled.
		waitFor(() -> ((ListView) main.findViewById(R.id.lv_nearby)).getAdapter() != null);
		show(main, "2-main-home");
		main.setCheck(R.id.rbtn_02);
		shadowOf(Looper.getMainLooper()).idle();
		show(main, "3-main-nearby");
	}

	private static void show(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collect(root, texts);
		System.out.println("== " + activity.getClass().getSimpleName() + " (" + name + ")" + texts);
		// The qualifiers make the window 360 by 640 dp at xhdpi, which is 720 by 1280 px. A root
		// not yet laid out has width 0, and createBitmap would throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   screenshot: " + file);
	}

	private static void collect(View view, StringBuilder texts) {
		// isShown is false when any ancestor is hidden, so a hidden subtree is skipped whole.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append("\n   ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
