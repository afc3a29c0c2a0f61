/*
 * Turns each VIPModel in a list into one row showing picture, nickname, share code, masked phone,
 * sex and birthday. getView builds or reuses a row, then fills every field from the model at that
 * position. The count and the rows come straight from the list given at construction, so a caller
 * that changes that list must call notifyDataSetChanged.
 */
package pelnetra.ehappyenjoy.merchantModule.MyAttention.adapter;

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
import pelnetra.ehappyenjoy.merchantModule.MyAttention.model.VIPModel;

import java.util.ArrayList;
import java.util.List;

public class MerchantAttentionAdapter extends BaseAdapter {
	Context mContext;
	List<VIPModel> mods;
	public MerchantAttentionAdapter(Context mContext, List<VIPModel> mods) {
		this.mContext = mContext;
		// A null list is replaced by a private empty one that the caller never sees, so later
		// additions by the caller would not show.
		this.mods = mods == null ? new ArrayList<VIPModel>() : mods;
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
		ViewHolder ho;
		// Row views are reused through a ViewHolder, so every field is set for each row, also when
		// the new row's value is empty.
		if (convertView == null) {	
			ho = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_merchant_attention, null);
			ho.iv_pic= (RoundImageView)convertView.findViewById(R.id.iv_pic);
			ho.tv_nickname= (TextView)convertView.findViewById(R.id.tv_nickname);
			ho.tv_sharecode= (TextView)convertView.findViewById(R.id.tv_sharecode);
			ho.tv_phone= (TextView)convertView.findViewById(R.id.tv_phone);
			ho.tv_sex= (TextView)convertView.findViewById(R.id.tv_sex);
			ho.tv_birthday= (TextView)convertView.findViewById(R.id.tv_birthday);
			convertView.setTag(ho);
		} else {
			ho = (ViewHolder) convertView.getTag();
		}
		// The base URL and logo path are joined with no separator, so httpUrl must end with one or
		// logoUrl must start with one. With no logo, null is passed so a reused row does not keep
		// the previous row's picture.
		if(!TextUtils.isEmpty(mods.get(position).getLogoUrl()))
			ImageLoader.getInstance().displayImage(mods.get(position).getHttpUrl()+mods.get(position).getLogoUrl(), ho.iv_pic,
					AppImageLoader.options_xc);
		else
			ImageLoader.getInstance().displayImage(null, ho.iv_pic, AppImageLoader.options_xc);
		ho.tv_nickname.setText(mods.get(position).getNickName());
		ho.tv_sharecode.setText(mods.get(position).getShareCode());
		try {
			// mask the 4th to 7th digits of the phone number
			String phone= mods.get(position).getPhonenumber();
			// For example, 13812345678 becomes 138****5678. A number shorter than 7 characters, or
			// null, throws and is caught below, and the row shows no number.
			ho.tv_phone.setText(phone.substring(0, 3)+"****"+phone.substring(7));
		} catch (Exception e) {
			e.printStackTrace();
			ho.tv_phone.setText("");
		}
		// Sex is shown as the raw string the model holds, with no mapping.
		ho.tv_sex.setText(mods.get(position).getSex());
		if(!TextUtils.isEmpty(mods.get(position).getBirthday()))
			ho.tv_birthday.setText("生日:"+mods.get(position).getBirthday());
		else
			ho.tv_birthday.setText("");
		return convertView;
	}


	
	class ViewHolder {
		private RoundImageView iv_pic;
		private TextView tv_nickname,tv_sharecode;
		private TextView tv_phone,tv_sex,tv_birthday;
		
	}

}
