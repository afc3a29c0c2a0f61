package pelnetra.ehappyenjoy.frame.widget.photo.loader;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;

import pelnetra.ehappyenjoy.R;
import pelnetra.ehappyenjoy.frame.widget.photo.AlbumAT;
import pelnetra.ehappyenjoy.frame.widget.photo.PhotoConfig;
import pelnetra.ehappyenjoy.frame.widget.photo.PhotoOneGridItem;
import pelnetra.ehappyenjoy.frame.widget.photo.Unity.BitmapOperation;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Stack;

/**
 * Loads grid thumbnails off the UI thread through one worker thread fed by a queue, and keeps the
 * results in a soft-reference cache keyed by image ID.
 */
public class AsyncImageThumbnailLoader {
	private int width;
	private int col;
	private int firstID = 0;
	private int count = 20;
	private int angle;
	private Drawable nullDrawable;
	private Drawable cameraDrawable;
	private Bitmap nullBitmap;
	private Bitmap cameraBitmap;
	private ThumbnailCache cache = new ThumbnailCache();
	private Activity activity;
	private LoadImageThread loadImageThread;
	Queue<MyThumbnail> queue = new LinkedList<MyThumbnail>();
	private AlbumAT.PhotoList list = null;
	/**
	 * Remembers the latest ID asked for each grid item, so a recycled item is not given a drawable
	 * that was requested for an earlier ID.
	 */
	private Map<PhotoOneGridItem, Long> viewID = Collections
			.synchronizedMap(new HashMap<PhotoOneGridItem, Long>());

	public AsyncImageThumbnailLoader(Activity activity, Drawable nullDrawable) {
		this.activity = activity;
		loadImageThread = new LoadImageThread(activity);
		loadImageThread.setPriority(Thread.NORM_PRIORITY);
		this.nullDrawable = nullDrawable;
		this.cameraDrawable = activity.getResources().getDrawable(
				R.drawable.album_camera);

	}

	public boolean isSelected(Long id) {
		if (list == null) {
			return false;
		} else {
			return list.isSelected(id);
		}
	}

	public void setList(AlbumAT.PhotoList list) {
		this.list = list;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setCol(int col) {
		this.col = col;
	}

	public void setFirstID(int firstID) {
		this.firstID = firstID;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void loadImage(Long ID, PhotoOneGridItem iv, int angle, int position) {
		// use the cached drawable if there is one
		viewID.put(iv, ID);
		Drawable momeryBitmap = cache.get(ID);
		if (momeryBitmap != null) {
			iv.setDrawable(momeryBitmap, false);
			if (list != null) {
				iv.setSelect(isSelected(ID));
			}
		} else {
			iv.setNullDrawable(nullDrawable);
			// add the ID to the queue and wake up the loader thread
			synchronized (queue) {
				queue.add(new MyThumbnail(ID, iv, angle, position));
				queue.notifyAll();
			}
		}
		// start thread if it's not started yet
		if (loadImageThread.getState() == Thread.State.NEW) {
			loadImageThread.start();
		}
	}

	public Drawable getDrawable(Long id, int angle) {
		Drawable drawable;
		// The pair of ID -1 and angle -30 marks the camera cell, which uses the fixed camera
		// drawable instead of a photo.
		if (id == -1 && angle == -30) {
			drawable = this.cameraDrawable;
		} else {
			String path = PhotoConfig.PHOTO_THUMBNAIL_PATH + "/" + id;
			File file = new File(PhotoConfig.PHOTO_THUMBNAIL_PATH + "/",
					id + "");
			BitmapOperation bo = new BitmapOperation();
			BitmapFactory.Options options = new BitmapFactory.Options();
			Bitmap bitmap;
			// When no saved thumbnail file exists, one is built from the MediaStore mini thumbnail
			// and saved, so later calls read the file instead.
			if (!file.isFile()) {
				bitmap = MediaStore.Images.Thumbnails.getThumbnail(
						activity.getContentResolver(), id,
						MediaStore.Images.Thumbnails.MINI_KIND, options);
				// A file the media store cannot read has no thumbnail; its cell keeps the empty image.
				if (bitmap == null) {
					return nullDrawable;
				}
				// The size is read from the thumbnail itself; newer platforms leave options unset.
				int width = bitmap.getWidth();
				int height = bitmap.getHeight();
				int Min = Math.min(width, height);
				// rotate and scale to the grid cell size
				Matrix m = new Matrix();
				if (angle != 0) {
					m.setRotate(angle);
				}
				// Scales the shorter side to one grid cell, width / col. For example, with width
				// 720, col 3 and a 240-pixel short side, the factor is 720 / (240 * 3) = 1.0.
				m.postScale(this.width / (Min * 1.0f * col) , this.width / (Min * 1.0f * col));
				// crop the centre square
				if (height <= width) {
					bitmap = Bitmap.createBitmap(bitmap, (width - height) / 2,
							0, height, height, m, true);
				} else {
					bitmap = Bitmap.createBitmap(bitmap, 0,
							(height - width) / 2, width, width, m, true);
				}
				bo.saveImage(bitmap, PhotoConfig.PHOTO_THUMBNAIL_PATH + "/",
						id + "");
				drawable = new BitmapDrawable(bitmap);
			} else {
				drawable = Drawable.createFromPath(path);
			}
		}
		return drawable;
	}

	// stores list of images to download
	class ThumbnailStack {
		Stack<MyThumbnail> stack = new Stack<MyThumbnail>();

		// removes the first entry for this item
		public void remove(PhotoOneGridItem iView) {
			for (int i = 0; i < stack.size(); i++) {
				if (stack.get(i).item == iView) {
					stack.remove(i);
					break;
				}
			}
		}
	}

	class LoadImageThread extends Thread {
		Activity activity;

		public LoadImageThread(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			while (true) {
				try {
					while (true) {
						// thread waits until there are images in the
						// queue to be retrieved
						if (queue.size() > 0) {
							final MyThumbnail thumbnail;
							synchronized (queue) {
								thumbnail = queue.poll();
							}
							// Items whose position lies outside the window from firstID - count to
							// firstID + max(count, 30) are skipped, because they were scrolled
							// away before their turn came.
							if (thumbnail.position >= firstID - count
									&& thumbnail.position <= firstID
											+ Math.max(count, 30)) {
								cache.put(thumbnail.ID,
										getDrawable(thumbnail.ID, thumbnail.angle));
								// check if this item is still needed
								Long tag = viewID.get(thumbnail.item);
								if (tag != null && tag.equals(thumbnail.ID)) {
									Runnable runableRunnable = new Runnable() {
										public void run() {
											// The soft reference may have been cleared between the
											// background put and this UI-thread run, so the
											// drawable is rebuilt here if it is gone.
											Drawable bm = cache.get(tag);
											if (bm != null){
												thumbnail.item.setDrawable(bm,
														false);
											}else{
												bm = getDrawable(thumbnail.ID, thumbnail.angle);
												cache.put(thumbnail.ID, bm);
												thumbnail.item.setDrawable(bm);
											}
											if (list != null) {
												thumbnail.item
														.setSelect(isSelected(thumbnail.ID));
											}
										};
									};
									activity.runOnUiThread(runableRunnable);
								}
							}
						}
						// Waits only while the queue is empty; the check is made under the lock
						// loadImage adds and notifies under, so no notifyAll is missed.
						synchronized (queue) {
							if (queue.size() == 0) {
								queue.wait();
							}
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	// Used to store image ID and grid item so that the correct
	// drawable can get assigned to the right item when updating
	// the UI
	class MyThumbnail {
		public Long ID;
		public PhotoOneGridItem item;
		public int angle;
		public int position;

		public MyThumbnail(Long id, PhotoOneGridItem item, int angle,
				int position) {
			ID = id;
			this.item = item;
			this.angle = angle;
			this.position = position;
		}
	}

	public void clear() {
		cache.clear();
	}
}
