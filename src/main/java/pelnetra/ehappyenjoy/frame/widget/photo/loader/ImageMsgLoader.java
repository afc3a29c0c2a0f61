/*
 * Reads every external image row from the media store, newest first by date added, and keeps those
 * at or above a size threshold in one combined album; loadImage regroups that album by bucket
 * name. The query runs at most once per instance, because isLoad is set after the first load and
 * later calls return the held album. A threshold passed to loadAllImage(int) therefore only takes
 * effect if it comes before the first load.
 */
package pelnetra.ehappyenjoy.frame.widget.photo.loader;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import pelnetra.ehappyenjoy.frame.appComm.LogHelper;
import pelnetra.ehappyenjoy.frame.widget.photo.Album;
import pelnetra.ehappyenjoy.frame.widget.photo.Photo;

import java.util.HashMap;
import java.util.Map;

/**
 * ImageMsgLoader
 *  Function: Loader image message, including path, album name,
 * ID, photo angle and size.
 * loadImage() //load image, sorted by date from newest to oldest
 */
public class ImageMsgLoader {
	/**
	 * Column order matters: load reads these columns by index 0 to 4.
	 */
	private final static String[] STORE_IMAGES = {
			MediaStore.Images.Media.DATA,
			MediaStore.Images.Media._ID,
			MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
			MediaStore.Images.Media.ORIENTATION,
			MediaStore.Images.Media.SIZE
			};
	private Album album;
	private boolean isLoad;
	private Context context;
	private int num;
	
	public ImageMsgLoader(Context context) {
		this.context = context;
		isLoad = false;
		album = new Album();
		album.setName("\u6240\u6709\u56fe\u7247");
		num = 50;
	}
	
	private void load() {
		Cursor cursor = MediaStore.Images.Media.query(context
				.getContentResolver(),
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				STORE_IMAGES, null,
				MediaStore.Images.Media.DATE_ADDED + " desc");
		// This local counter only numbers log lines; the size threshold is the field this.num.
		int num = 1;
		LogHelper.yLog().d("start");
		while (cursor.moveToNext()) {
			String path = cursor.getString(0);
			long id = cursor.getLong(1);
			String dir = cursor.getString(2);
			String or = cursor.getString(3);
			int size = cursor.getInt(4);
			LogHelper.yLog().d("num: " + num++ + ", path:" + path + ", id:" + id + ", dir:" + dir + ", or:" + or + ", size: " + size + "Btye");
			int angle;
			// A missing orientation counts as 0 degrees; any other text must parse as an integer.
			if (or == null || "".equals(or)) {
				angle = 0;
			} else {
				angle = Integer.parseInt(or);
			}
			// Bytes are divided down to whole kilobytes, so with the default of 50, 51199 bytes
			// gives 49 and is skipped, while 51200 gives 50 and is kept.
			if (size / 1024 >= this.num) {
				album.pushBack(new Photo(path, dir, id, angle, size));
			}
		}
		cursor.close();
		isLoad = true;
	}
	
	/**
	 * loadAllImage(int num),load image of which size is at least 'num'/K
	 */
	public Album loadAllImage(int num) {
		this.num = num;
		return loadAllImage();
	}

	/**
	 * LoadAllImage(), load all image
	 */
	public Album loadAllImage() {
		if (!isLoad) {
			load();
		}
		LogHelper.yLog().d("loadAllImage() end()");
		return album;
	}

	/**
	 * loadImage(), mapAlbum.get(albumName), the key is albumName
	 */
	public Map<String, Album> loadImage() {
		if (!isLoad) {
			load();
		}
		Map<String, Album> mapAlbum = new HashMap<String, Album>();
		// Each call builds a new map of new Photo copies, keeping the combined album's
		// newest-first order within each bucket.
		for (int i = 0; i < album.size(); i++) {
			String dir = album.get(i).getDir();
			String path = album.get(i).getPath();
			int angle = album.get(i).getAngle();
			long id = album.get(i).getID();
			int size = album.get(i).getSize();
			// add by album Name
			if (mapAlbum.containsKey(dir)) {
				mapAlbum.get(dir).pushBack(
						new Photo(path, dir, id, angle, size));
			} else {
				Album temp = new Album();
				temp.setName(dir);
				temp.pushBack(new Photo(path, dir, id, angle, size));
				mapAlbum.put(dir, temp);
			}
		}
		return mapAlbum;
	}
}
