/*
 * Lists albums from a name-to-Album map, one row each, showing the first photo's MediaStore micro
 * thumbnail, the album name and its photo count followed by "张". "所有图片" comes first and the other
 * names follow in the map's iteration order. Positions index that name list and a Bitmap array
 * that caches each row's thumbnail once it has been rotated.
 */
package pelnetra.ehappyenjoy.frame.widget.photo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import pelnetra.ehappyenjoy.R;
import pelnetra.ehappyenjoy.frame.widget.photo.Album;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AlbumDirAdapter extends BaseAdapter {
	private Map<String, Album> albumList;
	private Context context;
	private List<String> albumNameList;
	private Bitmap[] bitmapCache;

	public AlbumDirAdapter(Context context, Map<String, Album> albumList) {
		this.context = context;
		this.albumList = albumList;
		albumNameList = new ArrayList<String>();
		// The list always starts with "所有图片", while getCount is the map size, so the two agree
		// only when the map holds that key.
		albumNameList.add("所有图片");
		for (Map.Entry<String, Album> item : albumList.entrySet()) {
			if (!("所有图片".equals(item.getKey())))
				albumNameList.add(item.getKey());
		}
		// One slot per map entry; slots fill lazily in getView and are never cleared.
		bitmapCache = new Bitmap[albumList.size()];
	}

	@Override
	public int getCount() {

		return this.albumList.size();
	}

	@Override
	public Object getItem(int position) {
		if (albumNameList.size() > 0) {
			return albumNameList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewCache cache;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.album_listview_dir_item, null);
			cache = new ItemViewCache();
			cache.albumName = (TextView) convertView
					.findViewById(R.id.dir_name);
			cache.albumNum = (TextView) convertView
					.findViewById(R.id.album_num);
			cache.firstPhoto = (ImageView) convertView
					.findViewById(R.id.imageView1);
			convertView.setTag(cache);
		} else {
			cache = (ItemViewCache) convertView.getTag();
		}
		
		// Reads the album's photo at index 0, so each listed album must hold at least one photo. A
		// slot left null is fetched again on the next call for that row.
		if(bitmapCache[position] == null){
			// The micro thumbnail can be null; it is then kept null and not rotated.
			Bitmap bitmapFull = MediaStore.Images.Thumbnails  
	                .getThumbnail(context.getContentResolver(), albumList  
	                        .get(albumNameList.get(position)).get(0)  
	                        .getID(), MediaStore.Images.Thumbnails.MICRO_KIND,  
	                        null);  
			int degree=albumList.get(albumNameList.get(position)).get(0).getAngle();
			if (degree != 0 && bitmapFull != null) {// degree==0不需要转换
				Matrix m = new Matrix();
				int width = bitmapFull.getWidth();
				int height = bitmapFull.getHeight();
				m.setRotate(degree); // 旋转degree度
			
				bitmapFull = Bitmap.createBitmap(bitmapFull, 0, 0, width, height,
						m, true);// 从新生成图片
			}
			
			bitmapCache[position] = bitmapFull;
		}
		
	
				
		cache.firstPhoto.setImageBitmap(bitmapCache[position]);

		String strTemp;
		strTemp = albumList.get(albumNameList.get(position)).getName();
		
		// Only the exact names "Camera" and "Screenshots" get Chinese labels; any other name shows
		// as stored.
		if(strTemp.equals("Camera")){
			cache.albumName.setText("照相机");
		}else if(strTemp.equals("Screenshots")){
			cache.albumName.setText("截图");
		}else{
			cache.albumName.setText(albumList.get(albumNameList.get(position))
					.getName());
		}
		cache.albumNum.setText(albumList.get(albumNameList.get(position))
				.size() + "张");

		return convertView;
	}

	

	

	/**
	 * Holds an inflated row's three child views as its tag, so a recycled row skips findViewById.
	 */
	private class ItemViewCache {

		TextView albumName;
		TextView albumNum;
		ImageView firstPhoto;

	}
}
