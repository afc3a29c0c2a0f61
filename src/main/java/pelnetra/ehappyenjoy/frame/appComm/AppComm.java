package pelnetra.ehappyenjoy.frame.appComm;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Base64;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

/**
 * 公共工具方法
 */
public class AppComm {

	/** 二维码图片边长(像素) */
	private static final int QR_WIDTH = 400;
	private static final int QR_HEIGHT = 400;

	/**
	 * 生成二维码图片
	 * 
	 * @param text
	 *            二维码内容
	 * @return 失败时返回null
	 */
	public static Bitmap createQRCodeImage(String text) {
		try {
			if (TextUtils.isEmpty(text)) {
				return null;
			}
			Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			hints.put(EncodeHintType.MARGIN, 1);
			BitMatrix bitMatrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
			int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
			for (int y = 0; y < QR_HEIGHT; y++) {
				for (int x = 0; x < QR_WIDTH; x++) {
					pixels[y * QR_WIDTH + x] = bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 将文件内容转成Base64字符串
	 * 
	 * @param path
	 *            文件路径
	 */
	public static String encodeBase64File(String path) throws Exception {
		File file = new File(path);
		FileInputStream inputFile = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int len;
			while ((len = inputFile.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
		} finally {
			inputFile.close();
		}
	}

	/**
	 * 获取版本名称
	 */
	public static String getVersionName(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * dp 转 px
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 格式化时间
	 * 
	 * @param time
	 *            毫秒数，或 "yyyy-MM-dd HH:mm:ss" / "yyyy-MM-dd" 格式的时间
	 * @param pattern
	 *            输出格式
	 * @return 无法解析时原样返回
	 */
	public static String getDateFormatLong(String time, String pattern) {
		if (TextUtils.isEmpty(time)) {
			return "";
		}
		String value = time.trim();
		Date date = null;
		if (value.matches("\\d+")) {
			date = new Date(Long.parseLong(value));
		} else {
			String[] forms = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };
			for (String form : forms) {
				try {
					date = new SimpleDateFormat(form).parse(value);
					break;
				} catch (ParseException e) {
					// 尝试下一种格式
				}
			}
		}
		if (date == null) {
			return time;
		}
		return new SimpleDateFormat(pattern).format(date);
	}
}
