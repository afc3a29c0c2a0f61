/*
 * Binds each appointment in the supplied list to a row that shows the activity title, booking
 * number, booking time, logo and a status badge, and reuses recycled rows through a ViewHolder
 * kept in the view's tag. getItem returns the appointment at the given position, so code holding
 * the adapter can fetch it by position. Every view a row shows is set again on each bind, so
 * nothing carries over from the recycled row's previous item.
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
import pelnetra.ehappyenjoy.module.merchant.model.ListAppointmentsMod;

import java.util.List;

public class SubscribeListAdapter extends BaseAdapter {

	private Context context;

	private List<ListAppointmentsMod> mods;

	public SubscribeListAdapter(Context context,
			List<ListAppointmentsMod> mods) {
		this.context = context;
		this.mods = mods;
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
		ViewHolder mHolder;
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.item_subscribelist, null);
			mHolder=new ViewHolder();
			mHolder.tvName=(TextView)convertView.findViewById(R.id.subscribelist_name);
			mHolder.tvNumber=(TextView)convertView.findViewById(R.id.subscribelist_number);
			mHolder.tvTime=(TextView)convertView.findViewById(R.id.subscribelist_time);
			mHolder.imgPhoto=(ImageView)convertView.findViewById(R.id.subscribelist_img);
			mHolder.imgState=(ImageView)convertView.findViewById(R.id.subscribelist_state);
			convertView.setTag(mHolder);
		}else{
			mHolder=(ViewHolder)convertView.getTag();
		}
		ListAppointmentsMod mod=mods.get(position);
		mHolder.tvName.setText(mod.getActivityTitle());
		// The number and time are shown after the labels "预约单号：" and "预约时间：".
		mHolder.tvNumber.setText("预约单号："+mod.getBookCd());
		mHolder.tvTime.setText("预约时间："+mod.getBookTime());
		// When there is no logo path, passing a null URI to displayImage cancels any pending load
		// for this view and shows the empty-URI image from the options, or no image, so the
		// recycled row drops its old picture.
		if(!TextUtils.isEmpty(mod.getLogoUrl())){
			ImageLoader.getInstance().displayImage(mod.getHttpUrl()+mod.getLogoUrl(), mHolder.imgPhoto, AppImageLoader.options_xc);
		}else{
			ImageLoader.getInstance().displayImage(null, mHolder.imgPhoto, AppImageLoader.options_xc);
		}
		// Only statuses "0", "1" and "4" have a badge; any other value, or none, shows no badge
		// rather than the one of the recycled row.
		mHolder.imgState.setImageDrawable(null);
		// These are separate ifs rather than else-ifs, but each compares against a different
		// string, so at most one matches; calling equals on the literal also handles a null status
		// without throwing.
		if("0".equals(mod.getIsStatus())){
			mHolder.imgState.setImageResource(R.drawable.pic_nosf);
		}if("1".equals(mod.getIsStatus())){
			mHolder.imgState.setImageResource(R.drawable.pic_oksf);
		}if("4".equals(mod.getIsStatus())){
			mHolder.imgState.setImageResource(R.drawable.pic_cancle);
		}
		return convertView;
	}
	private class ViewHolder{
		TextView tvName;
		TextView tvNumber;
		TextView tvTime;
		ImageView imgPhoto;
		ImageView imgState;
	}
}
