/*
 * Fills each row of list_item_mappontment with one appointment record: the merchant name, the
 * booking number and time behind their Chinese labels, a logo loaded through the shared
 * ImageLoader and a status image. Rows are recycled, and a ViewHolder stored as the row's tag
 * keeps its five child views, so findViewById runs only when a row is first inflated. The list
 * given to the constructor is kept as it is and not copied, so getCount reads its current size.
 */
package pelnetra.ehappyenjoy.module.HomePage.Adapter;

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

public class MAppointmentLVAdapter extends BaseAdapter {

	private Context context;
	private List<ListAppointmentsMod> mods;
	
	public MAppointmentLVAdapter(Context context,List<ListAppointmentsMod> mods){
		this.context = context;
		// The list must not be null, because getCount and getView read it directly.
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
	public View getView(final int position, View v, ViewGroup parent) {
		ViewHolder holder;
		// A null v means there is no recycled row to reuse. The row is inflated without a parent,
		// and the holder is attached as its tag so that a later reuse skips the lookups.
		if(v == null){
			v = LayoutInflater.from(context).inflate(R.layout.list_item_mappontment, null);
			holder = new ViewHolder();

			holder.tvName = (TextView) v.findViewById(R.id.subscribelist_name);
			holder.tvNumber = (TextView) v.findViewById(R.id.subscribelist_number);
			holder.tvTime=(TextView) v.findViewById(R.id.subscribelist_time);
			holder.imgPhoto = (ImageView) v.findViewById(R.id.subscribelist_img);
			holder.imgState = (ImageView) v.findViewById(R.id.subscribelist_state);
			v.setTag(holder);
		}else{
			holder = (ViewHolder) v.getTag();
		}
		// Every text field below is set on each call, so a recycled row never shows text from the
		// record it held before.
		ListAppointmentsMod mod = mods.get(position);
		holder.tvName.setText(mod.getMerchantName());
		holder.tvNumber.setText("预约号："+mod.getBookCd());
		holder.tvTime.setText("预约时间："+mod.getBookTime());
		// With no logo path, the row shows the empty-URI placeholder, not its previous photo.
		if(!TextUtils.isEmpty(mods.get(position).getLogoUrl()) ){
			ImageLoader.getInstance().displayImage(
					mod.getHttpUrl()+mod.getLogoUrl() , holder.imgPhoto, AppImageLoader.options_xc);
		}else{
			ImageLoader.getInstance().displayImage(null, holder.imgPhoto, AppImageLoader.options_xc);
		}

		// Only statuses "0", "1" and "4" set an image; any other status, or none, shows no image
		// rather than the one of the recycled row.
		holder.imgState.setImageDrawable(null);
		if("0".equals(mod.getIsStatus())){
			holder.imgState.setImageResource(R.drawable.pic_nosf);
		}
		if("1".equals(mod.getIsStatus())){
			holder.imgState.setImageResource(R.drawable.pic_oksf);
		}
		if("4".equals(mod.getIsStatus())){
			holder.imgState.setImageResource(R.drawable.pic_cancle);
		}
		return v;
	}

	/**
	 * This holder only caches the row's child views. getView rebinds all five views for the
	 * current position.
	 */
	private class ViewHolder{
		TextView tvName,tvNumber,tvTime;
		ImageView imgPhoto,imgState;
	}
	
}
