package pelnetra.ehappyenjoy.module.HomePage.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.nostra13.universalimageloader.core.ImageLoader;

import pelnetra.ehappyenjoy.Common.Common;
import pelnetra.ehappyenjoy.R;
import pelnetra.ehappyenjoy.frame.Utils.TextViewSpannableStringUtil;
import pelnetra.ehappyenjoy.frame.app.AppImageLoader;
import pelnetra.ehappyenjoy.module.HomePage.Model.ActivityModel;
import pelnetra.ehappyenjoy.module.ZBDMap.MyDistanceUtil;

import java.util.List;

/** 适配器 */
public class LVATAdapter extends BaseAdapter {
	/**
	 * The adapter holds the caller's list, not a copy; addItemsToEnd appends to it, so the
	 * caller's list grows too.
	 */
	private List<ActivityModel> mods;
	private Context mContext;

	public LVATAdapter(Context context, List<ActivityModel> mods) {
		this.mods = mods;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return mods.size();
	}

	@Override
	public Object getItem(int position) {
		return mods.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_activity, null);
			holder.img_tick = (ImageView) convertView.findViewById(R.id.img_pic);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_description = (TextView) convertView
					.findViewById(R.id.tv_description);
			holder.tv_originalPrice = (TextView) convertView
					.findViewById(R.id.tv_originalPrice);
			holder.tv_discount = (TextView) convertView.findViewById(R.id.tv_discount);
			holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The image is loaded only when a logo path exists; otherwise the row shows the empty-URI
		// placeholder, so a recycled row does not keep the image it last showed.
		if (!TextUtils.isEmpty(mods.get(position).getLogoUrl())) {
			ImageLoader.getInstance().displayImage(
					mods.get(position).getHttpUrl()+ mods.get(position).getLogoUrl(),
					holder.img_tick,
					AppImageLoader.options_xc);

		} else {
			ImageLoader.getInstance().displayImage(null, holder.img_tick, AppImageLoader.options_xc);
		}

		ActivityModel mod = mods.get(position);
		holder.tv_title.setText(mod.getTitle());// 标题
		holder.tv_description.setText(mod.getMerchantName());// 商家名称
		// The original price is drawn struck through only when non-empty; the span length is one
		// more than the price to cover the leading ¥. A row without one shows no original price.
		if(mod.getOriginalPrice()!=null&&mod.getOriginalPrice().length()>0)
		{
			TextViewSpannableStringUtil.getInstance().changeStrikethroughSpan(holder.tv_originalPrice,
					"¥"+mod.getOriginalPrice(), 0, mod.getOriginalPrice().length() + 1);//原价
		}
		else
		{
			holder.tv_originalPrice.setText("");
		}
			
		holder.tv_discount.setText("¥"+mod.getDiscount());//现价
		//计算距离
		LatLng llA = new LatLng(Common.myLocation.getLatitude()
				, Common.myLocation.getLongitude());
		// A null or non-numeric latitude or longitude is caught with the distance calculation, and
		// the row then shows no distance.
		try {
			LatLng llB = new LatLng(Double.valueOf(mod.getLatitude())
					, Double.valueOf(mod.getLongitude()));
			holder.tv_distance.setText(MyDistanceUtil.getDistance(llA, llB));
		} catch (Exception e) {
			e.printStackTrace();
			holder.tv_distance.setText("");
		}

		return convertView;
	}

	/**
	 * Null input is ignored; otherwise items are appended in order and the list is redrawn once.
	 */
	public void addItemsToEnd(List<ActivityModel> mods) {
		if (mods != null) {
			for (ActivityModel mod : mods) {
				this.mods.add(this.mods.size(), mod);
			}
			notifyDataSetChanged();
		}
	}

	class ViewHolder {
		private ImageView img_tick;
		private TextView tv_title,tv_description,tv_originalPrice,tv_discount,tv_distance;
	}
}
