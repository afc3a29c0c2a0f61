/*
 * Lets the user pick images from the phone's media store, or take one with the camera, and returns
 * the choice to the caller as extras. Once the read permission is settled, loadAlbums groups the
 * images by folder and stores an all-images album in albumMap. showAlbum builds a fresh grid
 * adapter for the chosen album, and the folder list switches between albums. A tap on the grid
 * starts the camera, returns one image at once, or toggles the image in photoList. That list is
 * shared with thumbnailLoader, and its order becomes img0..imgN when the finish button is pressed.
 */
package pelnetra.ehappyenjoy.frame.widget.photo;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import pelnetra.ehappyenjoy.R;
import pelnetra.ehappyenjoy.frame.appComm.BaseActivity;
import pelnetra.ehappyenjoy.frame.appComm.TimeParser;
import pelnetra.ehappyenjoy.frame.widget.TitleBar;
import pelnetra.ehappyenjoy.frame.widget.photo.Unity.BitmapOperation;
import pelnetra.ehappyenjoy.frame.widget.photo.adapter.AlbumAdapter;
import pelnetra.ehappyenjoy.frame.widget.photo.adapter.AlbumDirAdapter;
import pelnetra.ehappyenjoy.frame.widget.photo.loader.AsyncImageThumbnailLoader;
import pelnetra.ehappyenjoy.frame.widget.photo.loader.ImageMsgLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 相册选图
 * extras: isMore 是否多选, photo_size 最多选几张.
 * 选图返回 RESULT_OK, action="album", num, img<i> 原图路径, id<i> 图片id,
 * 压缩图保存在 PhotoConfig.PHOTO_MASS_DECREMENT_PATH/id；
 * 拍照返回 RESULT_OK, action="camera", path, angle.
 */
public class AlbumAT extends BaseActivity {
	private static final int REQUEST_CAMERA = 57;
	private static final int REQUEST_PERMISSION = 1;
	/**
	 * Key of the combined album in albumMap; showDirList uses that album's size as the total image
	 * count.
	 */
	private static final String ALL_ALBUM = "所有图片";

	private GridView gv_photo;
	private ListView lv_dir;
	private TextView tv_dir;

	private boolean isMore;
	private int photoSize;
	private int winWidth;
	/**
	 * Kept across recreation through onSaveInstanceState, because the activity can be destroyed
	 * while the camera app is in front and the result still needs this path.
	 */
	private String cameraPath;

	private Map<String, Album> albumMap;
	private Album album;
	private AlbumAdapter albumAdapter;
	private AlbumDirAdapter albumDirAdapter;
	private AsyncImageThumbnailLoader thumbnailLoader;
	private Drawable nullDrawable;
	/**
	 * The one selection list, handed to thumbnailLoader in loadData so both see the same
	 * selection.
	 */
	private PhotoList photoList = new PhotoList();

	@Override
	protected int setLayoutid() {
		return R.layout.photo_album_at;
	}

	@Override
	protected void findViews() {
		isMore = getIntent().getBooleanExtra("isMore", false);
		photoSize = getIntent().getIntExtra("photo_size", 1);
		// Restores the pending camera path when the activity is recreated.
		if (savedInstanceState != null) {
			cameraPath = savedInstanceState.getString("cameraPath");
		}

		titleBar = new TitleBar(mContext);
		titleBar.setTitle("相册");
		gv_photo = (GridView) findViewById(R.id.photo_album_grid);
		lv_dir = (ListView) findViewById(R.id.photo_album_dir_list);
		tv_dir = (TextView) findViewById(R.id.photo_album_dir_btn);
	}

	@Override
	protected void loadData() {
		winWidth = getResources().getDisplayMetrics().widthPixels;
		nullDrawable = new ColorDrawable(0xFFDDDDDD);
		thumbnailLoader = new AsyncImageThumbnailLoader(this, nullDrawable);
		thumbnailLoader.setList(photoList);
	}

	@Override
	protected void setListeners() {
		if (isMore) {
			titleBar.showWritingFinishButton(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (photoList.size() == 0) {
						showToast("请选择图片");
					} else {
						answerPhotos(photoList.getPhotos());
					}
				}
			});
		}

		gv_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				onPhotoClick(view, position);
			}
		});

		gv_photo.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// albumAdapter stays null until the albums are loaded, so scroll events before
				// that are ignored.
				if (albumAdapter == null) {
					return;
				}
				// 快速滑动时不加载缩略图，停下后再加载
				if (scrollState == SCROLL_STATE_FLING) {
					albumAdapter.setGridViewStatus(1);
				} else {
					albumAdapter.setGridViewStatus(0);
					if (scrollState == SCROLL_STATE_IDLE) {
						// Once scrolling stops, the grid is rebound so cells skipped during the
						// fling get their thumbnails.
						albumAdapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (albumAdapter != null) {
					albumAdapter.setGridView(firstVisibleItem, visibleItemCount);
				}
			}
		});

		tv_dir.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDirList();
			}
		});

		lv_dir.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The items of the folder list are album names, which are also the keys of
				// albumMap.
				String name = (String) albumDirAdapter.getItem(position);
				showAlbum(albumMap.get(name));
				lv_dir.setVisibility(View.GONE);
			}
		});
	}

	@Override
	protected void execCommand() {
		// From API 33 images need READ_MEDIA_IMAGES instead of the storage read permission; below
		// API 23 permissions are granted at install, so no request is made.
		String permission = Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_IMAGES"
				: "android.permission.READ_EXTERNAL_STORAGE";
		if (Build.VERSION.SDK_INT >= 23
				&& checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { permission }, REQUEST_PERMISSION);
		} else {
			loadAlbums();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode != REQUEST_PERMISSION) {
			return;
		}
		// An empty grantResults, for an interrupted request, counts as denied.
		boolean granted = grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED;
		// Android 10 起无权限也可查询（只能看到本应用的图片）
		if (granted || Build.VERSION.SDK_INT >= 29) {
			loadAlbums();
		} else {
			showToast("没有读取相册的权限");
			finish();
		}
	}

	/**
	 * 读取手机图片，按相册分组，"所有图片"放在最前
	 */
	private void loadAlbums() {
		ImageMsgLoader imageMsgLoader = new ImageMsgLoader(mContext);
		Album allAlbum = imageMsgLoader.loadAllImage();
		albumMap = imageMsgLoader.loadImage();
		// The combined album is loaded separately and added to the per-folder map under ALL_ALBUM.
		albumMap.put(ALL_ALBUM, allAlbum);
		showAlbum(allAlbum);
	}

	private void showAlbum(Album newAlbum) {
		album = newAlbum;
		// Each album switch builds a new adapter. The adapter's isAll later tells onPhotoClick
		// whether cell 0 is the camera cell.
		albumAdapter = new AlbumAdapter(this, album, thumbnailLoader, isMore,
				winWidth);
		albumAdapter.setNullDrawable(nullDrawable);
		gv_photo.setAdapter(albumAdapter);
		tv_dir.setText(album.getName());
	}

	private void showDirList() {
		if (lv_dir.getVisibility() == View.VISIBLE) {
			lv_dir.setVisibility(View.GONE);
			return;
		}
		// The folder list is not shown before the albums load, or when there are no images at all.
		if (albumMap == null || albumMap.get(ALL_ALBUM).size() == 0) {
			showToast("没有找到图片");
			return;
		}
		// The folder adapter is built on first open and reused after that.
		if (albumDirAdapter == null) {
			albumDirAdapter = new AlbumDirAdapter(mContext, albumMap);
			lv_dir.setAdapter(albumDirAdapter);
		}
		lv_dir.setVisibility(View.VISIBLE);
	}

	private void onPhotoClick(View view, int position) {
		// In the combined album cell 0 starts the camera and photo indexes shift by one: tapping
		// position 5 picks album.get(4).
		if (albumAdapter.isAll() && position == 0) {
			takePhoto();
			return;
		}
		Photo photo = album.get(position - (albumAdapter.isAll() ? 1 : 0));
		// In single-pick mode a tap returns that image at once.
		if (!isMore) {
			List<Photo> photos = new ArrayList<Photo>();
			photos.add(photo);
			answerPhotos(photos);
			return;
		}
		// A tap toggles the image; the limit only blocks adding, so a full selection can still be
		// reduced.
		if (photoList.isSelected(photo.getID())) {
			photoList.remove(photo.getID());
		} else if (photoList.size() >= photoSize) {
			showToast("最多只能选择" + photoSize + "张图片");
			return;
		} else {
			photoList.add(photo);
		}
		((PhotoOneGridItem) view).setSelect(photoList.isSelected(photo.getID()));
		// The title shows the count against the limit, for example 相册(2/9).
		titleBar.setTitle("相册(" + photoList.size() + "/" + photoSize + ")");
	}

	/**
	 * 压缩选中的图片存到 PHOTO_MASS_DECREMENT_PATH/id，并返回给调用者
	 */
	private void answerPhotos(List<Photo> photos) {
		BitmapOperation bo = new BitmapOperation();
		Intent intent = new Intent();
		intent.putExtra("action", "album");
		intent.putExtra("num", photos.size());
		// Extras are indexed from 0: three photos give num=3, img0..img2 and id0..id2.
		for (int i = 0; i < photos.size(); i++) {
			Photo photo = photos.get(i);
			Bitmap bitmap = bo.getBitmap(photo.getPath(), photo.getSize(),
					photo.getAngle(), 0);
			// An image that fails to decode is still returned with its path and id, but it gets no
			// compressed file.
			if (bitmap != null) {
				bo.saveImageMassDecrement(bitmap,
						PhotoConfig.PHOTO_MASS_DECREMENT_PATH, photo.getID() + "");
			}
			intent.putExtra("img" + i, photo.getPath());
			intent.putExtra("id" + i, photo.getID());
		}
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * 拍照，照片存到 CAMERA_SAVE_PATH
	 */
	private void takePhoto() {
		// The camera output is written to external storage, so that storage must be mounted.
		if (!Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			showToast("没有储存卡");
			return;
		}
		File dir = new File(PhotoConfig.CAMERA_SAVE_PATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		String fileName = new TimeParser().getTime(System.currentTimeMillis(),
				"yyyyMMdd_HHmmss") + ".jpg";
		cameraPath = PhotoConfig.CAMERA_SAVE_PATH + fileName;
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT makes the camera write to cameraPath, so onActivityResult reads the path
		// from the field, not from the returned intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraPath)));
		try {
			startActivityForResult(intent, REQUEST_CAMERA);
		} catch (Exception e) {
			// This covers the case where no app can handle the capture intent.
			showToast("无法启动相机");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
			Intent intent = new Intent();
			intent.putExtra("action", "camera");
			intent.putExtra("path", cameraPath);
			// The angle is read from the saved file and sent with the path, so the caller can
			// rotate the picture.
			intent.putExtra("angle", new BitmapOperation().readPictureDegree(cameraPath));
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("cameraPath", cameraPath);
	}

	@Override
	public void onBackPressed() {
		// Back closes the folder list first and only leaves the screen on a second press.
		if (lv_dir.getVisibility() == View.VISIBLE) {
			lv_dir.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		// thumbnailLoader is created in loadData, so this relies on that step having run.
		thumbnailLoader.clear();
		super.onDestroy();
	}

	@Override
	public void onRequest(int flag, String taskKey, JSONObject result) {
	}

	/**
	 * 已选中的图片
	 */
	public static class PhotoList {
		/**
		 * Kept in tap order, which is the order of the returned extras.
		 */
		private List<Photo> photos = new ArrayList<Photo>();

		public boolean isSelected(Long id) {
			for (Photo photo : photos) {
				// Comparing a Long with a long unboxes the Long, so this compares the id values.
				if (photo.getID() == id) {
					return true;
				}
			}
			return false;
		}

		public void add(Photo photo) {
			photos.add(photo);
		}

		public void remove(Long id) {
			for (int i = 0; i < photos.size(); i++) {
				if (photos.get(i).getID() == id) {
					photos.remove(i);
					return;
				}
			}
		}

		public int size() {
			return photos.size();
		}

		public List<Photo> getPhotos() {
			return photos;
		}
	}
}
