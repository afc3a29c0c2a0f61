// Stand-in for the UMeng social SDK class BitmapUtils, written for this project from its callers
// (not recalled from the maker's code). It writes the bitmap to the named file for real.
package com.umeng.socialize.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

	/**
	 * Creates the missing folders of the path. A name ending in ".png" is written as PNG, any other
	 * as JPEG. A failure is only printed.
	 */
	public static void saveBitmap(String path, Bitmap bitmap) {
		File file = new File(path);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
				? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(format, 100, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
