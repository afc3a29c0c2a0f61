/*
 * Binds a list of appointment records to rows of the item_subscribelist layout for a list widget.
 * getView inflates a row once, keeps its five child views in a ViewHolder stored as the row's tag,
 * and on later calls reuses that holder. It then fills in the merchant name, booking code, booking
 * time, logo and a status icon. The adapter reads the caller's list directly, so the count and the
 * rows follow whatever that list holds when the widget next asks.
 */
package pelnetra.ehappyenjoy.merchantModule.MyMerchantSubscribe.adapter;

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
import pelnetra.ehappyenjoy.module.merchant.model.ListAppointmentsMod;

import java.util.List;

public class MerchantSubscribeListAdapter  extends BaseAdapter{
	private Context context;
	/**
	 * Rows are read from this list exactly as it was passed in, and getCount and getView index it
	 * directly, so a position must stay within its current size.
	 */
	private List<ListAppointmentsMod> mods;

	public MerchantSubscribeListAdapter(Context context, List<ListAppointmentsMod> datas){
		this.context = context;
		this.mods = datas;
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no row is available for reuse, so the child lookups are done
		// once here and cached in the tag.
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_subscribelist, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.subscribelist_name);
			holder.tvNumber = (TextView) convertView.findViewById(R.id.subscribelist_number);
			holder.tvTime = (TextView) convertView.findViewById(R.id.subscribelist_time);
			holder.imgPhoto = (ImageView) convertView.findViewById(R.id.subscribelist_img);
			holder.imgState = (ImageView) convertView.findViewById(R.id.subscribelist_state);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ListAppointmentsMod mod = mods.get(position);
		holder.tvName.setText(mod.getMerchantName());
		holder.tvNumber.setText("预约号："+mod.getBookCd());
		holder.tvTime.setText("预约时间："+mod.getBookTime());
		if(!TextUtils.isEmpty(mods.get(position).getLogoUrl())){
			// The image address is the record's base URL followed by its logo path. When the logo
			// path is empty, no load is started for this row.
			ImageLoader.getInstance().displayImage(mod.getHttpUrl()+mod.getLogoUrl(),
					holder.imgPhoto, AppImageLoader.options_xc);
		}
		// Only the status codes "0", "1" and "4" each select a drawable for the state icon.
		if(mod.getIsStatus().equals("0")){
			holder.imgState.setImageResource(R.drawable.pic_nosf);
		}
		if(mod.getIsStatus().equals("1")){
			holder.imgState.setImageResource(R.drawable.pic_oksf);
		}
		if(mod.getIsStatus().equals("4")){
			holder.imgState.setImageResource(R.drawable.pic_cancle);
		}
		return convertView;
	}
	
	 private class ViewHolder {
		    TextView tvName;
		    TextView tvNumber;
		    TextView tvTime;
		    ImageView imgPhoto;
		    ImageView imgState;
	 }
}
