/*
 * Shows one thumbnail per photo in the supplied list. Every call to getView inflates a new row
 * instead of reusing convertView. The image URL is the host prefix followed by the small-image
 * path, loaded by Universal Image Loader with the shared options.
 */
package pelnetra.ehappyenjoy.module.merchant.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import pelnetra.ehappyenjoy.R;
import pelnetra.ehappyenjoy.frame.app.AppImageLoader;
import pelnetra.ehappyenjoy.module.merchant.model.MerchantPhotoListMod;

import java.util.List;

public class MoreImagesAdapter extends BaseAdapter {

	Context context;
	private List<MerchantPhotoListMod> mods;

	public MoreImagesAdapter(Context context, List<MerchantPhotoListMod> mods) {
		this.context = context;
		this.mods = mods;
	}

	@Override
	public int getCount() {
		return mods.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView hv = new HolderView();
		convertView = LayoutInflater.from(context).inflate(
				R.layout.moreimages_item, null);
		hv.iv = (ImageView) convertView.findViewById(R.id.images);
		// A photo with no small-image path loads nothing, so its freshly inflated ImageView keeps
		// whatever the layout gives it.
		if (!TextUtils.isEmpty(mods.get(position).getSmallurl())) {
			ImageLoader.getInstance().displayImage(mods.get(position).getHttpurl() + mods.get(position).getSmallurl(), hv.iv, AppImageLoader.options_xc);
		}
		convertView.setTag(hv);
		return convertView;
	}

	private class HolderView {
		ImageView iv;
		TextView name;
	}
}
