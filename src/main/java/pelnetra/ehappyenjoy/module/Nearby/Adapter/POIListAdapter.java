/*
 * List adapter for Baidu map search results that shows each place's name, address, optional phone
 * and distance from the location given at construction. Distance is worked out again on every
 * bind, and the location never changes after construction. More results can be appended to the
 * end, which redraws the list.
 */
package pelnetra.ehappyenjoy.module.Nearby.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import pelnetra.ehappyenjoy.R;
import pelnetra.ehappyenjoy.module.ZBDMap.MyDistanceUtil;

import java.util.List;

/**
 * 百度周边检索结果列表：名称、地址、电话、与当前位置的距离
 */
public class POIListAdapter extends BaseAdapter {
	private List<PoiInfo> mods;
	private Context mContext;
	/**
	 * May be null; rows then show no distance.
	 */
	private BDLocation location;

	public POIListAdapter(Context mContext, List<PoiInfo> mods, BDLocation location) {
		this.mContext = mContext;
		this.mods = mods;
		this.location = location;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_poi, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
			holder.tv_juli = (TextView) convertView.findViewById(R.id.tv_juli);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PoiInfo poi = mods.get(position);
		holder.tv_name.setText(poi.name);
		holder.tv_address.setText(poi.address);
		// An empty or null phone hides the line, so a recycled row never keeps an earlier place's
		// number.
		if (!TextUtils.isEmpty(poi.phoneNum)) {
			holder.tv_phone.setVisibility(View.VISIBLE);
			holder.tv_phone.setText("电话：" + poi.phoneNum);
		} else {
			holder.tv_phone.setVisibility(View.GONE);
		}
		if (poi.location != null && location != null) {
			holder.tv_juli.setText(MyDistanceUtil.getDistance(
					new LatLng(location.getLatitude(), location.getLongitude()), poi.location));
		} else {
			// Cleared rather than left alone, because the row may be recycled from a place that
			// had a distance.
			holder.tv_juli.setText("");
		}
		return convertView;
	}

	public void addItemsToEnd(List<PoiInfo> mods) {
		if (mods != null) {
			// Appends to the same list passed to the constructor, so that list must accept
			// additions; a null page changes nothing.
			this.mods.addAll(mods);
			notifyDataSetChanged();
		}
	}

	class ViewHolder {
		TextView tv_name;
		TextView tv_address;
		TextView tv_phone;
		TextView tv_juli;
	}
}
