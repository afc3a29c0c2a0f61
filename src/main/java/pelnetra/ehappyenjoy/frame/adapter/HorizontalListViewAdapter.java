package pelnetra.ehappyenjoy.frame.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import pelnetra.ehappyenjoy.R;
import pelnetra.ehappyenjoy.frame.app.AppImageLoader;
import pelnetra.ehappyenjoy.module.baseMod.Brand;

import java.util.List;

/**
 * 首页横向品牌栏，每格显示一个商家图标
 */
public class HorizontalListViewAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<Brand> mBrands;

	public HorizontalListViewAdapter(Context context, List<Brand> brands) {
		mInflater = LayoutInflater.from(context);
		mBrands = brands;
	}

	@Override
	public int getCount() {
		return mBrands.size();
	}

	@Override
	public Object getItem(int position) {
		return mBrands.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.horizontal_list_item, parent, false);
			holder = new ViewHolder();
			holder.mImg = (ImageView) convertView.findViewById(R.id.img_list_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Brand brand = mBrands.get(position);
		if (!TextUtils.isEmpty(brand.getLogoUrl())) {
			ImageLoader.getInstance().displayImage(brand.getHttpUrl() + brand.getLogoUrl(), holder.mImg,
					AppImageLoader.options_xc);
		} else {
			holder.mImg.setImageResource(R.drawable.imagephoto_round);
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView mImg;
	}
}
