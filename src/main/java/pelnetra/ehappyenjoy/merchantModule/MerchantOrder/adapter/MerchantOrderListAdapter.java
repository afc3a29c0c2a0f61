/*
 * Binds a list of MerchantOrderMod to rows built from merchant_orderlist_item, reusing inflated
 * rows through a ViewHolder kept in each row's tag. The list given to the constructor is kept and
 * grown in place by addItemsToEnd, which then notifies the list view to redraw.
 */
package pelnetra.ehappyenjoy.merchantModule.MerchantOrder.adapter;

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
import pelnetra.ehappyenjoy.frame.widget.RoundImageView;
import pelnetra.ehappyenjoy.merchantModule.MerchantOrder.model.MerchantOrderMod;

import java.util.ArrayList;
import java.util.List;

public class MerchantOrderListAdapter extends BaseAdapter {
	Context mContext;
	List<MerchantOrderMod> mods;

	public MerchantOrderListAdapter(Context mContext,
			List<MerchantOrderMod> merchantOrderModels) {
		this.mContext = mContext;
		// The caller's list is kept by reference, so later appends also appear in it. A null list
		// becomes an empty ArrayList, making getCount return 0.
		mods = merchantOrderModels == null ? new ArrayList<MerchantOrderMod>()
				: merchantOrderModels;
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
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A row is inflated and its views looked up only when no recycled view is given; recycled
		// rows get their holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.merchant_orderlist_item, null);
			holder.order_img = (RoundImageView) convertView
					.findViewById(R.id.order_img);
			holder.order_state = (ImageView) convertView
					.findViewById(R.id.order_state);
			holder.order_number = (TextView) convertView
					.findViewById(R.id.order_number);
			holder.order_name = (TextView) convertView.findViewById(R.id.order_name);
			holder.order_timevalue = (TextView) convertView
					.findViewById(R.id.order_timevalue);
			holder.tv_nickname = (TextView) convertView
					.findViewById(R.id.tv_nickname);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MerchantOrderMod mor = mods.get(position);
		// The logo URL is httpUrl followed directly by activityLogoUrl with no separator added,
		// and it is loaded only when the logo part is non-empty.
		if (!TextUtils.isEmpty(mor.getActivityLogoUrl())) {
			ImageLoader
					.getInstance()
					.displayImage(
							new StringBuilder().append(mor.getHttpUrl())
									.append(mor.getActivityLogoUrl()).toString(),
							holder.order_img, AppImageLoader.options_xc);
		}
		// Status "1", "0" and "55" each pick a badge background; any other value sets none here.
		if (mor.getIsStatus().equals("1")) {
			holder.order_state.setBackgroundResource(R.drawable.yichuli);
		} else if (mor.getIsStatus().equals("0")) {
			holder.order_state.setBackgroundResource(R.drawable.weichuli);
		}else if (mor.getIsStatus().equals("55")) {
			holder.order_state.setBackgroundResource(R.drawable.icon_jubao);
		}
		holder.order_name.getPaint().setFakeBoldText(true);
		holder.order_number.setText("订单号："+mor.getOrderformCd());
		holder.order_name.setText(mor.getActivityTitle());
		holder.order_timevalue.setText(mor.getOrderFormTime());
		holder.tv_nickname.setText(mor.getNickName());
		return convertView;
	}

	public void addItemsToEnd(List<MerchantOrderMod> merchantOrderModels) {
		if (merchantOrderModels != null) {
			for (MerchantOrderMod it : merchantOrderModels) {
				// Adding at index size() appends, so items keep their incoming order. A single
				// notify follows the whole batch, and a null list changes nothing.
				mods.add(mods.size(), it);
			}
			notifyDataSetChanged();
		}
	}

	class ViewHolder {
		private ImageView order_state;
		private RoundImageView order_img;
		private TextView order_number, order_name, order_timevalue,tv_nickname;
	}

}
