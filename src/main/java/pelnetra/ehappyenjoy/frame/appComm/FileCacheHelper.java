/*
 * Keeps a .jpg cache directory on external storage within a size budget in megabytes. The
 * constructor creates the directory if it is missing. If the directory already existed, or storage
 * is not mounted, it runs a trim that deletes the oldest cache files when their total size exceeds
 * the budget or free space falls below it.
 */
package pelnetra.ehappyenjoy.frame.appComm;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public class FileCacheHelper {

	private String SDCARDDIR;
	private int MAXMB;

	public FileCacheHelper(String filePath, int Size) {
		SDCARDDIR = filePath;
		MAXMB = Size;
		boolean flage;
		flage = cleanSdCardExtraData(filePath);
		if (flage) {
			removeCache(getDirectory());
		}
	}

	private boolean cleanSdCardExtraData(String filePath) {
		boolean flage = true;
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			File sdcardDir = Environment.getExternalStorageDirectory();
			String path = sdcardDir.getPath() + filePath;
			File path1 = new File(path);
			if (!path1.exists()) {
				path1.mkdirs();
				// False here means the directory was just created and is empty, so the constructor
				// skips the trim.
				flage = false;
			}
		}
		return flage;
	}

	private String getDirectory() {
		String filepaht = getSDPath() + SDCARDDIR;
		// For example, "/mnt/sdcard" + "/cache" becomes "/sdcard/cache".
		if (filepaht.substring(0, 4).equals("/mnt")) {
			filepaht = filepaht.replace("/mnt", "");
		}
		return filepaht;
	}

	public String getSDPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();
		}
		return sdDir != null ? sdDir.toString() : "";
	}

	/**
	 * Orders files by last-modified time, oldest first, so the first entries after sorting are the
	 * deletion candidates.
	 */
	private class FileLastModifSort implements Comparator<File> {
		@Override
		public int compare(File file1, File file2) {
			if (file1.lastModified() > file2.lastModified()) {
				return 1;
			} else if (file1.lastModified() == file2.lastModified()) {
				return 0;
			} else {
				return -1;
			}
		}
	}

	private boolean removeCache(String dirPath) {
		boolean flage = true;
		File dir = new File(dirPath);
		File[] files = dir.listFiles();
		if (files != null) {
			String state = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				int dirSize = 0;
				for (int i = 0; i < files.length; i++) {
					if (files[i].getName().contains(ImageHelper.CACHEFILE))
						dirSize += files[i].length();
				}
				try {
					if (dirSize > MAXMB * ImageHelper.MB
							|| MAXMB > freeSpaceOnSd()) {
						// The trim starts when the .jpg total exceeds the budget or free megabytes
						// are below it. It checks the oldest 40% plus one of all listed entries:
						// with 10 files, (int)(4.0 + 1) = 5 oldest are checked, and only names
						// containing ".jpg" are deleted.
						int removeFactor = (int) ((0.4 * files.length) + 1);
						Arrays.sort(files, new FileLastModifSort());
						for (int i = 0; i < removeFactor; i++) {
							if (files[i].getName().contains(ImageHelper.CACHEFILE))
								files[i].delete();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Returns false when free space is still at or below the budget after trimming, or
				// when storage is not mounted.
				if (freeSpaceOnSd() <= MAXMB) {
					flage = false;
				}
			} else
				flage = false;
		}
		return flage;
	}

	private int freeSpaceOnSd() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
				.getPath());
		// For example, 1,000,000 free blocks of 4096 bytes is 4,096,000,000 bytes, about 3906 MB
		// after truncation.
		double sdFreeMB = ((double) stat.getAvailableBlocks() * (double) stat
				.getBlockSize()) / ImageHelper.MB;
		return (int) sdFreeMB;
	}
}
