package pelnetra.ehappyenjoy.frame.widget.photo;

import android.os.Environment;

import pelnetra.ehappyenjoy.frame.app.App;

import java.io.File;

/**
 * Folders of the photo screens, under the app's own folder on external storage (writable without
 * a storage permission).
 */
public class PhotoConfig {
	/**
	 * This is computed when the class first loads, so App._Context must be set before any path
	 * here is read.
	 */
	public static final String PHOTO_ROOT_PATH = getRootPath();

	// 相机照片，调用处直接拼接文件名，故以"/"结尾
	public static final String CAMERA_SAVE_PATH = PHOTO_ROOT_PATH + "/camera/";
	// 压缩后的照片，文件名为图片id
	public static final String PHOTO_MASS_DECREMENT_PATH = PHOTO_ROOT_PATH + "/decrement";
	// 相册缩略图，文件名为图片id
	public static final String PHOTO_THUMBNAIL_PATH = PHOTO_ROOT_PATH + "/thumbnail";

	private static String getRootPath() {
		File dir = App._Context.getExternalFilesDir(null);
		// getExternalFilesDir returns null when shared storage is unavailable.
		if (dir == null) {
			return Environment.getExternalStorageDirectory().getPath() + "/eHappyEnjoy/photo";
		}
		return dir.getPath() + "/photo";
	}
}
