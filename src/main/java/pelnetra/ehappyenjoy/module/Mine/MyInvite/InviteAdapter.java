/*
 * Binds a list of InviteMod records to list rows that show avatar, nickname, masked phone, join
 * date and invite count. The list passed to the constructor is held by reference, so addItemsToEnd
 * and the caller share the same list object.
 */
package pelnetra.ehappyenjoy.module.Mine.MyInvite;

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
import pelnetra.ehappyenjoy.frame.appComm.AppComm;
import pelnetra.ehappyenjoy.frame.widget.RoundImageView;

import java.util.List;

public class InviteAdapter extends BaseAdapter {
	private Context mContext;
	private List<InviteMod> mods;

	public InviteAdapter(Context mContext, List<InviteMod> mods) {
		super();
		this.mContext = mContext;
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
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		// Each call inflates a new row and holder, overwriting the recycled view passed in as v.
		LayoutInflater inflater = LayoutInflater.from(mContext);
		
		v = inflater.inflate(R.layout.item_invite, null);
		ViewHolder holder = new ViewHolder();
		holder.img=(RoundImageView)v.findViewById(R.id.invite_item_img);
		holder.name=(TextView)v.findViewById(R.id.invite_item_name);
		holder.phone=(TextView)v.findViewById(R.id.invite_item_phone);
		holder.time=(TextView)v.findViewById(R.id.invite_item_time);
		holder.num=(TextView)v.findViewById(R.id.invite_item_yqnum);
		v.setTag(holder);
		
		InviteMod mod = mods.get(position);
		holder.name.setText(mod.getNickName());
		try{
			// mask the 4th to 7th digits of the phone number
			String phone=mod.getPhonenumber();
			// Keeps the first three characters and everything from index 7 on, so "13812345678"
			// becomes "138****5678". A null number, or one shorter than seven characters, throws,
			// and the catch leaves the phone text unset.
			holder.phone.setText(phone.substring(0,3)+"****"+phone.substring(7));
		}catch(Exception e){	
			e.printStackTrace();
		}
		
		holder.time.setText(AppComm.getDateFormatLong(mod.getCrtTime(),"yyyy-MM-dd"));
		holder.num.setText("邀请"+mod.getDirectChildrenCnt()+"人");
		// The avatar is loaded only when logoUrl is non-empty, with httpUrl joined directly in
		// front of it and no separator added.
		if (!TextUtils.isEmpty(mod.getLogoUrl())) {
			ImageLoader.getInstance().displayImage(mod.getHttpUrl() + mod.getLogoUrl(), holder.img, AppImageLoader.options_xc);
		}
		return v;
	}
	private class ViewHolder {
		public RoundImageView img ;
		public TextView name;
		public TextView  phone;
		public TextView  num;
		public TextView  time;
	}


	/**
	 * Appends in order into the shared list and calls notifyDataSetChanged once; a null list does
	 * nothing.
	 */
	public void addItemsToEnd(List<InviteMod> mods) {
		if (mods != null) {
			for (InviteMod mod : mods) {
				this.mods.add(this.mods.size(), mod);
			}
			notifyDataSetChanged();
		}

	}
}
