/*
 * Previews a camera shot rotated by the given angle and, when confirmed, saves a compressed copy
 * that is shrunk until it fits a byte limit. It then returns the image in the same extras the
 * album picker uses for a single pick. execCommand decodes the bitmap once into a field, and
 * savePhoto compresses that bitmap. The saved file is named after the current time in
 * milliseconds, which is also returned as id0.
 */
package pelnetra.ehappyenjoy.frame.widget.photo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import pelnetra.ehappyenjoy.R;
import pelnetra.ehappyenjoy.frame.appComm.BaseActivity;
import pelnetra.ehappyenjoy.frame.widget.TitleBar;
import pelnetra.ehappyenjoy.frame.widget.photo.Unity.BitmapOperation;

import java.io.File;

import org.json.JSONObject;

/**
 * 拍照完成：按角度旋转照片并预览，确定后压缩到 size 字节以内，
 * 存为 PhotoConfig.PHOTO_MASS_DECREMENT_PATH/id，
 * 返回 RESULT_OK, action="album", num=1, img0 原图路径, id0.
 */
public class CameraFinishAT extends BaseActivity {
	private ImageView iv_photo;
	private String path;
	private int angle;
	private int size;
	private Bitmap bitmap;

	@Override
	protected int setLayoutid() {
		return R.layout.photo_camera_finish_at;
	}

	@Override
	protected void findViews() {
		titleBar = new TitleBar(mContext);
		titleBar.setTitle("照片");
		iv_photo = (ImageView) findViewById(R.id.photo_camera_finish_img);
	}

	@Override
	protected void loadData() {
		path = getIntent().getStringExtra("path");
		angle = getIntent().getIntExtra("angle", 0);
		// The default limit is 4 * 1024 * 1024 = 4194304 bytes.
		size = getIntent().getIntExtra("size", 4 * 1024 * 1024);
	}

	@Override
	protected void setListeners() {
		titleBar.showWritingFinishButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				savePhoto();
			}
		});
	}

	@Override
	protected void execCommand() {
		// 没有拍照（如取消了相机）时文件不存在，读不到图片
		if (path != null) {
			// The file length is passed as the size; a missing file has length 0.
			bitmap = new BitmapOperation().getBitmap(path,
					(int) new File(path).length(), angle, 0);
		}
		if (bitmap == null) {
			showToast("没有获取到照片");
			finish();
			return;
		}
		iv_photo.setImageBitmap(bitmap);
	}

	/**
	 * 保存压缩后的照片，超过 size 时继续缩小
	 */
	private void savePhoto() {
		BitmapOperation bo = new BitmapOperation();
		// The millisecond timestamp is the file name in the decrement folder and also the id0
		// extra.
		long id = System.currentTimeMillis();
		File file = new File(PhotoConfig.PHOTO_MASS_DECREMENT_PATH, id + "");
		Bitmap bitmapSave = bitmap;
		if (!bo.saveImageMassDecrement(bitmapSave,
				PhotoConfig.PHOTO_MASS_DECREMENT_PATH, id + "")) {
			showToast("保存照片失败");
			return;
		}
		// Each pass scales to four fifths and overwrites the same file, for example 3000x4000 to
		// 2400x3200 to 1920x2560. The loop stops when the file is within size or the width is 100
		// px or less.
		while (file.length() > size && bitmapSave.getWidth() > 100) {
			bitmapSave = Bitmap.createScaledBitmap(bitmapSave,
					bitmapSave.getWidth() * 4 / 5,
					bitmapSave.getHeight() * 4 / 5, true);
			bo.saveImageMassDecrement(bitmapSave,
					PhotoConfig.PHOTO_MASS_DECREMENT_PATH, id + "");
		}

		Intent intent = new Intent();
		intent.putExtra("action", "album");
		intent.putExtra("num", 1);
		// img0 is the path of the original, uncompressed shot.
		intent.putExtra("img0", path);
		intent.putExtra("id0", id);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onRequest(int flag, String taskKey, JSONObject result) {
	}
}
