/*
 * Decodes image files into Bitmaps, then crops, scales and rotates them, writes Bitmaps out as
 * JPEG, and reads a file's EXIF rotation. The getters decode a path and pass the result through
 * changeBitmap with a degree, which a caller can take from readPictureDegree. getBitmap(path,
 * size, degree, width) and zoomOutBitmap first shrink the decode by getSampleSize of a file size,
 * while get decodes at full size and crops. The class keeps no state, so its methods can be called
 * in any order.
 */
package pelnetra.ehappyenjoy.frame.widget.photo.Unity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapOperation {
	/*
	 * 压缩bitmap时，根据图片的大小来确定size的值
	 */
	public int getSampleSize(int size) {
		int sampleSize = 1;
		// w is about five times the size in MiB, truncated by integer division: size 2,000,000
		// gives 10,000,000 / 1024 = 9765, then / 1024 = 9, so sampleSize 3.
		int w = size * 5 / 1024 / 1024;

		if (w <= 1) {
			sampleSize = 1;
		} else if (w <= 4) {
			sampleSize = 2;
		} else if (w <= 9) {
			sampleSize = 3;
		} else {
			// Above 9 the sample size is the square root rounded up, e.g. w = 20 gives 5.
			sampleSize = (int) Math.ceil(Math.sqrt(w));
		}
		// Steps back by one when the sampled result would be under 200 KiB: size 800,000 gives w =
		// 3 and sampleSize 2, then 800,000 / 2 / 2 / 1024 = 195, so 1 is returned; size 2,000,000
		// gives 217 and keeps 3.
		if (sampleSize > 1) {
			int resul;
			resul = (size / sampleSize / sampleSize) / 1024;
			if (resul < 200)
				sampleSize--;
		}

		return sampleSize;
	}
	
	public Bitmap getSmallBitmap(String path,int degree){
		// Center-crops to a 96 by 96 square, then rotates.
		return changeBitmap(get(path, 96,96), degree);
	}

	/*
	 * 获取按指定宽高裁剪并旋转后的Bitmap
	 */
	public Bitmap getBitmap1(String path, int winWidth, int colWidth, int degree) {
		// Rotation comes after the crop, so with 90 or 270 degrees the result is colWidth wide and
		// winWidth high.
		return changeBitmap(get(path, winWidth,colWidth), degree);
	}
	
	public Bitmap getBitmap1(String path, int colWidth, int degree) {
		return getBitmap1(path, colWidth, colWidth, degree);
	}
	

	/*
	 * 按目标宽高比居中裁剪图片，并缩放到目标大小
	 */
	public Bitmap get(String path, int winWidth, int colWidth) {
		Bitmap bitmapFull = null;
		BitmapFactory.Options op = new BitmapFactory.Options();
		// Decodes at full resolution with no sampling; op then holds the decoded size in outWidth
		// and outHeight.
		bitmapFull = BitmapFactory.decodeFile(path, op);
		// A missing or undecodable file gives null, which is passed on to the caller.
		if (bitmapFull == null) {
			return null;
		}

		int bitmapFullWidth = op.outWidth;
		int bitmapFullHeight = op.outHeight;
		
		// 按目标宽高比居中裁剪
		int newWidth = bitmapFullWidth;
		int newHeight = bitmapFullHeight;
		// Compares width/height with winWidth/colWidth by cross-multiplying. An equal or wider
		// image keeps its full height and loses width equally on both sides; a taller one keeps
		// its full width and loses height at top and bottom. Both branches scale so the height
		// becomes colWidth and the width about winWidth: 4000 by 3000 with 96, 96 crops 3000 wide
		// from x 500, then scales by 96/3000 to 96 by 96.
		if (bitmapFullWidth * colWidth >= bitmapFullHeight * winWidth) {
			newWidth = (int) (bitmapFullHeight * winWidth * 1.0 / colWidth);
			Matrix matrix = new Matrix();
			matrix.postScale(colWidth * 1.0f / newHeight, colWidth * 1.0f / newHeight);
			bitmapFull = Bitmap.createBitmap(bitmapFull,
					(bitmapFullWidth - newWidth) / 2, 0, newWidth, newHeight,
					matrix, true); // 截图

		} else {
			// 修改图片尺寸
			newHeight = (int) (bitmapFullWidth * colWidth * 1.0 / winWidth);
			Matrix matrix = new Matrix();
			matrix.postScale(colWidth * 1.0f / newHeight, colWidth * 1.0f / newHeight);
			bitmapFull = Bitmap.createBitmap(bitmapFull, 0,
					(bitmapFullHeight - newHeight) / 2, newWidth, newHeight,
					matrix, true); // 截图
		}

		return bitmapFull;
	}


	/*
	 * 
	 * 获取图片资源
	 */
	public Bitmap getBitmap(String path) {

		return BitmapFactory.decodeFile(path);

	}

	/*
	 * 按文件大小size压缩读取图片并旋转，图片宽度小于width时放大到width
	 */
	public Bitmap getBitmap(String path, int size, int degree, int width) {
		Bitmap bitmapFull = null;
		Bitmap bitmapNew = null;
		
		BitmapFactory.Options op = new BitmapFactory.Options();
		//压缩比例
		op.inSampleSize = getSampleSize(size);
		bitmapFull = BitmapFactory.decodeFile(path, op);

		if (bitmapFull == null) {
			bitmapNew = null;
		} else {

			Log.v("width", "width:" + bitmapFull.getWidth() + "," + width);

			bitmapNew = changeBitmap(bitmapFull, degree);
			Log.v("width", "width:" + bitmapNew.getWidth() + "," + width);
			// Only upscales, with both factors equal to width over the rotated width so the aspect
			// ratio holds: a rotated width of 540 and width 1080 give 2.0 on each axis. An image
			// already at least width wide is returned as rotated.
			if (bitmapNew.getWidth() < width) {
				// 修改图片尺寸
				float scaleWidth = width * 1.0f / bitmapNew.getWidth();
				float scaleHeight = width * 1.0f / bitmapNew.getWidth();
				Matrix matrix = new Matrix();

				matrix.postScale(scaleWidth, scaleHeight);
				bitmapNew = Bitmap.createBitmap(bitmapNew, 0, 0,
						bitmapNew.getWidth(), bitmapNew.getHeight(), matrix,
						true); // 生成新图片
			}
		}

		return bitmapNew;
	}
	
	


	/*
	 * 按文件大小size压缩读取图片并旋转，再将图片宽度缩放为width
	 */
	public Bitmap zoomOutBitmap(String path, int size,int degree, int width) {
		Bitmap bitmapFull = null;
		Bitmap bitmapNew = null;

		BitmapFactory.Options op = new BitmapFactory.Options();
		// 压缩比例
		op.inSampleSize = getSampleSize(size);
		bitmapFull = BitmapFactory.decodeFile(path, op);

		if (bitmapFull == null) {
			bitmapNew = null;
		} else {
			bitmapNew = changeBitmap(bitmapFull, degree);
			// 修改图片尺寸
			float scaleWidth = width * 1.0f / bitmapNew.getWidth();
			float scaleHeight = width * 1.0f / bitmapNew.getWidth();
			// Unlike getBitmap this scales up or down, so the rotated width always becomes width
			// and the height follows at the same factor.
			Matrix matrix = new Matrix();

			matrix.postScale(scaleWidth, scaleHeight);
			bitmapNew = Bitmap.createBitmap(bitmapNew, 0, 0,
					bitmapNew.getWidth(), bitmapNew.getHeight(), matrix, true); // 生成新图片
		}

		return bitmapNew;
	}

	/*
	 * 改变bitmap的角度
	 */
	public Bitmap changeBitmap(Bitmap bitmapFull, int degree) {
		Bitmap bitmapNew;
		// A zero degree or a null input returns the same object, with no copy made.
		if (degree == 0 || bitmapFull == null) {
			bitmapNew = bitmapFull;
		} else {
			Matrix m = new Matrix();
			int width = bitmapFull.getWidth();
			int height = bitmapFull.getHeight();
			m.setRotate(degree); // 旋转degree度
			// createBitmap sizes the output to the rotated bounds, so 90 or 270 swap width and
			// height.
			bitmapNew = Bitmap.createBitmap(bitmapFull, 0, 0, width, height, m,
					true);// 从新生成图片
		}
		return bitmapNew;
	}

	public boolean saveImage(Bitmap bitmap, String path, String name) {
		boolean flag = false;
		// With no mounted external storage nothing is written and false is returned.
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {// 判断扩展目录卡是否存在，并且是否具有读写权限

			File path1 = new File(path);
			if (!path1.exists()) {
				// The result of mkdirs is not checked; a directory that cannot be made surfaces as
				// FileNotFoundException below.
				path1.mkdirs();// 若不存在则创建
			}
			File file = new File(path, name);// 文件的放置目录
			FileOutputStream fileOutputStream = null;
			try {

				fileOutputStream = new FileOutputStream(file);
				// flag is set as soon as compress returns; its boolean result is not read.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
						fileOutputStream);
				flag = true;

			} catch (FileNotFoundException e) {
				flag = false;
				e.printStackTrace();
			} catch (NullPointerException e) {
				// A null bitmap throws here after the stream has already created or emptied the
				// file, and false is returned.
				flag = false;
			} finally {
				if (fileOutputStream != null)
					try {
						// The stream is closed on every path once opened; a close failure is only
						// logged.
						fileOutputStream.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
			}
		}

		return flag;

	}
	
	
	/*
	 * 以90的质量保存图片
	 */
	public boolean saveImageMassDecrement(Bitmap bitmap, String path, String name) {
		boolean flag = false;
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {// 判断扩展目录卡是否存在，并且是否具有读写权限

			File path1 = new File(path);
			if (!path1.exists()) {
				path1.mkdirs();// 若不存在则创建
			}
			File file = new File(path, name);// 文件的放置目录
			FileOutputStream fileOutputStream = null;
			try {

				fileOutputStream = new FileOutputStream(file);
				// Same steps as saveImage except for JPEG quality 90.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90,
						fileOutputStream);
				flag = true;

			} catch (FileNotFoundException e) {
				flag = false;
				e.printStackTrace();
			} catch (NullPointerException e) {
				flag = false;
			} finally {
				if (fileOutputStream != null)
					try {
						fileOutputStream.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
			}
		}

		return flag;

	}

	/*
	 * 读取图片属性：旋转的角度
	 */
	public int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Only the three pure rotations map to degrees; normal, missing or mirrored
			// orientations leave 0.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			// A file that cannot be read also gives 0.
			e.printStackTrace();
		}
		return degree;
	}
}
