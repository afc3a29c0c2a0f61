/*
 * Turns a list of ShopMod entries into list rows, each showing a shop's logo, name, address and
 * phone number. The list passed to the constructor is kept as given, so when the owner adds or
 * clears entries and calls notifyDataSetChanged, getView reads the current entry by position. Row
 * views are reused: the child views are looked up once per inflated row and kept in a ViewHolder
 * stored as the row's tag.
 */
package pelnetra.ehappyenjoy.module.Mine.MyAttention;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import pelnetra.ehappyenjoy.R;
import pelnetra.ehappyenjoy.frame.app.AppImageLoader;
import pelnetra.ehappyenjoy.frame.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class AttentionAdapter extends BaseAdapter {

	Context mContext;// 上下文
	List<ShopMod> mods; // 数据list

	public AttentionAdapter(Context mContext, List<ShopMod> mList) {
		super();
		this.mContext = mContext;
		// A null list becomes a new empty one, so getCount returns 0 instead of throwing;
		// otherwise the caller's own list is shared, not copied.
		this.mods = mList == null ? new ArrayList<ShopMod>() : mList;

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
		// Every row reports id 0, so rows are told apart by position and getItem, as the click
		// handlers that use this adapter do.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// Only a freshly inflated row looks up its four child views; a recycled convertView
		// already carries its holder in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.myattentionlist_item, null);
			holder.img_shopPic = (RoundImageView) convertView
					.findViewById(R.id.img_shopPic);
			holder.tv_shopName = (TextView) convertView
					.findViewById(R.id.tv_shopName);
			holder.tv_shopAddress = (TextView) convertView
					.findViewById(R.id.tv_shopAddress);
			holder.tv_shopPhone = (TextView) convertView
					.findViewById(R.id.tv_shopPhone);

			convertView.setTag(holder);
		}
		// The holder is read back from the tag on both paths, so a new row and a recycled row are
		// filled the same way below.
		holder = (ViewHolder) convertView.getTag();

		// The logo address is httpUrl followed by logoUrl. With an empty logoUrl no image is
		// requested: the row shows the placeholder, not the picture of the shop it showed before.
		if (!TextUtils.isEmpty(mods.get(position).getLogoUrl())) {
			ImageLoader.getInstance().displayImage(
					mods.get(position).getHttpUrl()
							+ mods.get(position).getLogoUrl(),
					holder.img_shopPic, AppImageLoader.options_xc);
		} else {
			ImageLoader.getInstance().displayImage(null, holder.img_shopPic, AppImageLoader.options_xc);
		}
		// Text is set on every call, so a recycled row never keeps text from the shop it showed
		// before.
		holder.tv_shopName.setText(mods.get(position).getMerchantName());
		holder.tv_shopAddress.setText(mods.get(position).getAddress());
		holder.tv_shopPhone.setText(mods.get(position).getTelNumber());

		return convertView;
	}

	class ViewHolder {

		private RoundImageView img_shopPic;
		private TextView tv_shopName, tv_shopAddress, tv_shopPhone;
	}

}
