/*
 * Feeds a list with one row per ShopModel, inflating list_item_shop only when no recycled row is
 * supplied and keeping its child views in a ViewHolder stored as the row's tag. Each getView call
 * rebinds every field from the model at that position: the logo, name, address, distance from
 * Common.myLocation, rating, cost per person, amenity icons, and the offer and review counts.
 * Tapping the logo opens MerchantDetailAT for that shop's merchantCd. The list given to the
 * constructor is kept as is, not copied, and addItemsToEnd appends to it before refreshing the
 * view.
 */
package pelnetra.ehappyenjoy.module.Nearby.Adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.nostra13.universalimageloader.core.ImageLoader;

import pelnetra.ehappyenjoy.Common.Common;
import pelnetra.ehappyenjoy.R;
import pelnetra.ehappyenjoy.frame.app.AppImageLoader;
import pelnetra.ehappyenjoy.module.Nearby.Model.ShopModel;
import pelnetra.ehappyenjoy.module.ZBDMap.MyDistanceUtil;
import pelnetra.ehappyenjoy.module.merchant.activity.MerchantDetailAT;

import java.util.List;

public class ShopListAdapter extends BaseAdapter {

	/**
	 * Same list object the caller passed in, so appends made by addItemsToEnd also show up in the
	 * caller's list.
	 */
	private List<ShopModel> mods;
	private Context mContext;

	/**
	 * Holds the row's child views so that a recycled row skips the findViewById lookups.
	 */
	class ViewHolder {
		private ImageView img_shopPic, img_wifi, img_park, img_wc;     
		private TextView tv_pingjiaNum, tv_address, tv_juli, tv_shopName ,tv_youhui,tv_cost;
		private RatingBar rb_pingfen;
	}

	public ShopListAdapter(Context context, List<ShopModel> mods) {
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
		// The position doubles as the id; addItemsToEnd only appends, so ids of rows already shown
		// stay the same.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_shop, null);

			holder.img_shopPic = (ImageView) convertView
					.findViewById(R.id.img_shoppic);
			holder.tv_shopName = (TextView) convertView
					.findViewById(R.id.shop_name);
			holder.tv_pingjiaNum = (TextView) convertView
					.findViewById(R.id.pingjiaNum);
			holder.tv_address = (TextView) convertView
					.findViewById(R.id.address);
			holder.tv_youhui = (TextView) convertView
					.findViewById(R.id.youhui);
			holder.tv_juli = (TextView) convertView
					.findViewById(R.id.juli);
			holder.rb_pingfen = (RatingBar) convertView
					.findViewById(R.id.rb_quality);
			holder.img_wifi = (ImageView) convertView
					.findViewById(R.id.img_wifi);

			holder.img_park = (ImageView) convertView
					.findViewById(R.id.img_park);

			holder.img_wc = (ImageView) convertView
					.findViewById(R.id.img_wc);
			holder.tv_cost = (TextView) convertView
					.findViewById(R.id.cost);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The listener is replaced on every bind, so a recycled row's tap opens the shop now at
		// this position and not the one the row was first built for.
		holder.img_shopPic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(mContext,MerchantDetailAT.class)
				.putExtra("merchantCd", mods.get(position).getMerchantCd()));
			}
		});
		// With no logo URL the row shows the empty-URI placeholder, not the previous shop's picture.
		if (!TextUtils.isEmpty(mods.get(position).getLogoUrl())) {
			// The image address is the model's HTTP base concatenated with its logo path.
			ImageLoader.getInstance().displayImage(
					mods.get(position).getHttpUrl()
							+ mods.get(position).getLogoUrl(),
					holder.img_shopPic, AppImageLoader.options_xc);
		} else {
			ImageLoader.getInstance().displayImage(null, holder.img_shopPic, AppImageLoader.options_xc);
		}

		holder.tv_shopName.setText(mods.get(position).getMerchantName());

		holder.tv_address.setText(mods.get(position).getAddress());

		// Coordinates arrive as strings; a null or non-numeric value makes parseDouble throw, and
		// Common.myLocation must already be set before any row is drawn.
		LatLng p1 = new LatLng(Double.parseDouble(mods.get(position)
				.getLatitude()), Double.parseDouble(mods.get(position)
				.getLongitude()));
		LatLng p2 = new LatLng(Common.myLocation.getLatitude(),
				Common.myLocation.getLongitude());
		// Formatted by MyDistanceUtil, for example 850 metres shows as "850m" and 1234 metres as
		// "1.2km".
		holder.tv_juli.setText(MyDistanceUtil.getDistance(p1, p2));

		// Rating is parsed as a decimal, so an average such as "4.5" shows as four and a half stars.
		holder.rb_pingfen.setRating(Float.parseFloat(mods
				.get(position).getTotalAvg()));
		holder.tv_cost.setText("人均"+mods
				.get(position).getCost()+"元");
		// Recycled rows must have their icons shown again
		holder.img_wifi.setVisibility(mods.get(position).getWifi().equals("0") ? View.GONE : View.VISIBLE);
		holder.img_park.setVisibility(mods.get(position).getParking().equals("0") ? View.GONE : View.VISIBLE);
		holder.img_wc.setVisibility(mods.get(position).getWc().equals("0") ? View.GONE : View.VISIBLE);
		holder.tv_youhui.setText("共"+mods.get(position).getSumActive()+"优惠活动");
		holder.tv_pingjiaNum.setText("共"+mods.get(position).getCommentsNum()+"人评价");
		return convertView;
	}

	/**
	 * The parameter hides the field, so this.mods is the adapter's list; a null argument does
	 * nothing, and the view is refreshed once after all items are added.
	 */
	public void addItemsToEnd(List<ShopModel> mods) {
		if (mods != null) {
			for (ShopModel mod : mods) {
				// Inserting at index size() appends at the end.
				this.mods.add(this.mods.size(), mod);
			}
			notifyDataSetChanged();
		}
	}
}
