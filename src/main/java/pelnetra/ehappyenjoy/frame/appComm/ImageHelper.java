/*
 * Process-wide image helper that shrinks images for storage or upload. init, which must run once
 * before use, records the context, cache budget and cache directory, and trims the cache through
 * FileCacheHelper. The CompressImage methods decode a file or content Uri with a sample size from
 * getbe, so the longer side lands near frameSize. They then hand the bitmap to Compress, which
 * lowers JPEG quality until the encoded bytes fit memorySize and either decodes them back into a
 * Bitmap or writes them with writePic2SDCard. The last decoded bitmap is kept in a shared field
 * that destroy recycles.
 */
package pelnetra.ehappyenjoy.frame.appComm;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageHelper {
	/**
	 * Set only by init; writePic2SDCard appends it to the external storage path when it names a
	 * new file.
	 */
	public static String SDCARDDIR;
	private Bitmap bitmap = null;
	private static int MAXMB;
	/**
	 * Also used by FileCacheHelper to convert byte counts and free space into megabytes.
	 */
	public static final int MB = 1024 * 1024;
	private volatile static ImageHelper imageHelper = null;
	private Context context = null;
	private static final String ERROR_INIT_CONFIG_WITH_NULL = "ImageHelper context can not be initialized with null";
	private static final String WARNING_RE_INIT_CONFIG = "Try to initialize ImageHelper which had already been initialized before. "
			+ "To re-init ImageHelper with new configuration call ImageHelper.destroy() at first.";
	public static final String CACHEFILE = ".jpg";
	FileCacheHelper fileCacheHelper;

	protected ImageHelper() {
	}

	/**
	 * Double-checked locking; the volatile field makes the fully constructed instance visible to
	 * other threads.
	 */
	public static ImageHelper getInstance() {
		if (imageHelper == null) {
			synchronized (ImageHelper.class) {
				if (imageHelper == null) {
					imageHelper = new ImageHelper();
				}
			}
		}
		return imageHelper;
	}

	public synchronized void init(Context context, int MAXMB,
			String FileAdderss) {
		if (context == null) {
			throw new IllegalArgumentException(ERROR_INIT_CONFIG_WITH_NULL);
		}
		// The first non-null context fixes the configuration; later calls only log a warning and
		// keep the first values, including the cache budget and directory.
		if (this.context == null) {
			this.context = context;
			this.MAXMB = MAXMB;
			this.SDCARDDIR = FileAdderss;
			this.fileCacheHelper = new FileCacheHelper(FileAdderss, MAXMB);
		} else {
			LogHelper.bLog().w(WARNING_RE_INIT_CONFIG);
		}
	}

	public Bitmap Compress(Bitmap bitmap, int memorySize) {
		Bitmap result = bitmap;
		if (bitmap != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			int options = 100;
			// memorySize counts bytes of JPEG output, not bitmap memory. The qualities tried are
			// 100, 100, 90 and so on down to 10; the loop stops at the first one that fits, or
			// after quality 10 even when the bytes are still too large.
			while (baos.toByteArray().length > memorySize) {
				baos.reset();
				bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
				options -= 10;
				if (options < 10) {
					break;
				}
			}
			ByteArrayInputStream isBm = new ByteArrayInputStream(
					baos.toByteArray());
			// The result is a new Bitmap decoded from the final JPEG bytes; it has the input's
			// pixel size and differs only by recompression.
			result = BitmapFactory.decodeStream(isBm, null, null);
			try {
				baos.close();
				isBm.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public File Compress(String filePath, Bitmap bitmap, int memorySize,
			boolean isNewFile) {
		File result = null;
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		// Any failure while compressing or writing is printed, and null is returned.
		try {
			int options = 100;
			while (baos.toByteArray().length > memorySize) {
				baos.reset();
				bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
				options -= 10;
				if (options < 10) {
					break;
				}
			}
			ByteArrayInputStream isBm = new ByteArrayInputStream(
					baos.toByteArray());
			// With isNewFile, a timestamped .jpg is created in the cache directory; otherwise
			// filePath is overwritten with the compressed bytes.
			if (isNewFile) {
				result = writePic2SDCard(null, isBm);
			} else {
				result = writePic2SDCard(filePath, isBm);
			}
			baos.close();
			isBm.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public Bitmap CompressImage(String filePath, int memorySize, int frameSize) {
		Bitmap result = null;
		if (filePath != null) {
			BitmapFactory.Options newOpts = new BitmapFactory.Options();
			// The first decode only fills outWidth and outHeight and returns no bitmap; the second
			// decode uses the computed sample size.
			newOpts.inJustDecodeBounds = true;
			bitmap = BitmapFactory.decodeFile(filePath, newOpts);
			newOpts.inSampleSize = getbe(newOpts, frameSize);
			newOpts.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(filePath, newOpts);
			result = Compress(bitmap, memorySize);
		}
		return result;
	}

	public Bitmap CompressImage(Uri uri, int memorySize, int frameSize)
			throws FileNotFoundException {
		Bitmap result = null;
		if (uri != null) {
			// context comes from init, so the Uri variants need init to have run; the stream is
			// opened twice because the bounds pass consumes the first one.
			ContentResolver cr = context.getContentResolver();
			Rect rect = new Rect();
			BitmapFactory.Options newOpts = new BitmapFactory.Options();
			newOpts.inJustDecodeBounds = true;
			bitmap = BitmapFactory.decodeStream(cr.openInputStream(uri), rect,
					newOpts);
			newOpts.inJustDecodeBounds = false;
			newOpts.inSampleSize = getbe(newOpts, frameSize);
			bitmap = BitmapFactory.decodeStream(cr.openInputStream(uri), rect,
					newOpts);
			result = Compress(bitmap, memorySize);
		}
		return result;
	}

	public File CompressImage(String filePath, int memorySize, int frameSize,
			boolean isNewFile) {
		File result = null;
		if (filePath != null) {
			BitmapFactory.Options newOpts = new BitmapFactory.Options();
			newOpts.inJustDecodeBounds = true;
			bitmap = BitmapFactory.decodeFile(filePath, newOpts);
			int be = getbe(newOpts, frameSize);
			newOpts.inSampleSize = be;
			newOpts.inJustDecodeBounds = false;
			try {
				// On OutOfMemoryError, the sample size is raised by one and decoding is retried
				// once; a second OutOfMemoryError propagates.
				bitmap = BitmapFactory.decodeFile(filePath, newOpts);
			} catch (OutOfMemoryError err) {
				System.gc();
				be = be + 1;
				newOpts.inSampleSize = be;
				bitmap = BitmapFactory.decodeFile(filePath, newOpts);
			}
			result = Compress(filePath, bitmap, memorySize, isNewFile);
		}
		return result;
	}

	public File CompressImage(Uri uri, int memorySize, int frameSize,
			boolean isNewFile) throws FileNotFoundException {
		File result = null;
		if (uri != null) {
			ContentResolver cr = context.getContentResolver();
			Rect rect = new Rect();
			BitmapFactory.Options newOpts = new BitmapFactory.Options();
			newOpts.inJustDecodeBounds = true;
			bitmap = BitmapFactory.decodeStream(cr.openInputStream(uri), rect,
					newOpts);
			newOpts.inJustDecodeBounds = false;
			newOpts.inSampleSize = getbe(newOpts, frameSize);
			bitmap = BitmapFactory.decodeStream(cr.openInputStream(uri), rect,
					newOpts);
			// The Uri's path is used as the file path when isNewFile is false; only a file Uri's
			// path names a file.
			result = Compress(uri.getPath(), bitmap, memorySize, isNewFile);
		}
		return result;
	}

	public File writePic2SDCard(String filePath, ByteArrayInputStream bis)
			throws Exception {
		File myCaptureFile = null;
		if (filePath == null) {
			String path = Environment.getExternalStorageDirectory().getPath()
					+ SDCARDDIR;
			String filenamePath = path + "/" + System.currentTimeMillis()
					+ ImageHelper.CACHEFILE;
			myCaptureFile = new File(filenamePath);
		} else {
			myCaptureFile = new File(filePath);
		}
		BufferedOutputStream fos = new BufferedOutputStream(
				new FileOutputStream(myCaptureFile));
		// For a ByteArrayInputStream, available() is the remaining byte count, so the first read
		// normally copies everything and the next returns -1.
		byte[] buf = new byte[bis.available()];
		while (true) {
			int len = bis.read(buf);
			if (len == -1) {
				break;
			}
			fos.write(buf, 0, len);
		}
		if (bis != null)
			bis.close();
		if (fos != null)
			fos.close();
		return myCaptureFile;
	}

	/**
	 * Returns the integer ratio of the longer side to frameSize, with 1 as the floor, and the
	 * decoder may round it down to a power of two. For example, 4000x3000 with frameSize 800 gives
	 * 4000/800 = 5, and 1500x1000 gives 1. A square image always gets 1, because neither branch
	 * accepts w == h.
	 */
	private int getbe(BitmapFactory.Options newOpts, int frameSize) {
		int be1 = 1;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		if (w > h && w > frameSize) {
			be1 = newOpts.outWidth / frameSize;
		} else if (w < h && h > frameSize) {
			be1 = newOpts.outHeight / frameSize;
		}
		if (be1 <= 0) {
			be1 = 1;
		}
		return be1;
	}

	/**
	 * Recycles only the bitmap last decoded by a CompressImage call; the bitmaps Compress returns
	 * are separate objects and are left untouched.
	 */
	public void destroy() {
		if (bitmap != null) {
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
				bitmap = null;
			}
			System.gc();
		}
	}
}
