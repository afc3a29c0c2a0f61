/*
 * Feeds a grid of one album's photos, handing each cell to an AsyncImageThumbnailLoader with the
 * photo's ID, angle and position. When the album is named "所有图片" an extra first cell with no photo
 * comes before the photos, and every photo index shifts by one. The loader is set to 3 columns and
 * the given width at construction. setGridView later passes it the first visible position and the
 * count, and setGridViewStatus(1) makes photo cells show the placeholder drawable instead of
 * loading.
 */
package pelnetra.ehappyenjoy.frame.widget.photo.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import pelnetra.ehappyenjoy.frame.appComm.LogHelper;
import pelnetra.ehappyenjoy.frame.widget.photo.Album;
import pelnetra.ehappyenjoy.frame.widget.photo.Photo;
import pelnetra.ehappyenjoy.frame.widget.photo.PhotoOneGridItem;
import pelnetra.ehappyenjoy.frame.widget.photo.loader.AsyncImageThumbnailLoader;

public class AlbumAdapter extends BaseAdapter {
	private Album album;// 相册数据
	private boolean isAll;// 是否所有图片
	private boolean isMore;

	private Context context;
	private int winWidth;
	private int firstViewID;
	private int gridViewStatus;
	private Drawable nullDrawable;
	private int count;
	private Handler hander;
	private AsyncImageThumbnailLoader asy;

	public AlbumAdapter(Activity context, Album data,
			AsyncImageThumbnailLoader asy, int winWidth) {
		this.context = context;
		this.album = data;
		// The match is exact, so any other album name gives no extra cell.
		isAll = data.getName().equals("所有图片");
		this.winWidth = winWidth;
		this.asy = asy;
		asy.setCol(3);
		asy.setWidth(winWidth);
		asy.setFirstID(0);
	}

	public AlbumAdapter(Activity context, Album data,
			AsyncImageThumbnailLoader asy, boolean isMore, int winWidth) {
		this(context, data, asy, winWidth);
		this.isMore = isMore;
	}

	public void setNullDrawable(Drawable nullDrawable) {
		this.nullDrawable = nullDrawable;
	}

	@Override
	public int getCount() {
		int count = album.size();
		if (isAll) {
			count++;// 多一张照相图片
		}
		return count;
	}

	@Override
	public Photo getItem(int position) {
		// In the "所有图片" album the camera cell comes first and has no photo, so the others shift
		// by one.
		if (album.size() > 0 && !(isAll && position == 0)) {
			return album.get(position - (isAll ? 1 : 0));
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public boolean isAll(){
		return isAll;
	}
	


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		LogHelper.yLog().d(position + "");
		PhotoOneGridItem photo ;
		// A recycled cell is cast to PhotoOneGridItem, so it must come from an earlier call to
		// this method.
		if(convertView == null){
			photo = new PhotoOneGridItem(context);
			AbsListView.LayoutParams slpm = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,AbsListView.LayoutParams.MATCH_PARENT);
			photo.setLayoutParams(slpm);
		}else{
			 photo = (PhotoOneGridItem)convertView;
		}
		

	
		
		
		// This check comes first, so the extra first cell still loads when status is 1. It hides
		// the selection mark and gets the fixed ID -1 and angle -30 rather than a photo's.
		if (position == 0 && isAll) {
			photo.showPhotoSelect(false);
			asy.loadImage(-1L, photo, -30,position);
		}else if(gridViewStatus ==1){
			// No load is requested, so the cell keeps the placeholder until status changes and
			// getView runs again.
			photo.setNullDrawable(nullDrawable);
		}else {
			photo.showPhotoSelect(isMore);
			LogHelper.yLog().v("enter");
			// Same shift as getItem: in "所有图片", position 3 reads album.get(2).
			Long ID = new Long(album.get(position - (isAll ? 1 : 0)).getID());
			int angle =  album.get(position - (isAll ? 1 : 0)).getAngle();
			asy.loadImage(ID, photo,angle, position);
		}
		

		return photo;

	}

	public void setGridViewStatus(int status) {
		gridViewStatus = status;
	}

	public void setGridView(int firstViewID, int count) {
		this.firstViewID = firstViewID;
		this.count = count;
		asy.setCount(count);
		asy.setFirstID(firstViewID);
	}

}
