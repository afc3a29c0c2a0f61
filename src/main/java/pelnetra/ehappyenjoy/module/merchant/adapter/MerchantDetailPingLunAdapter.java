/*
 * Binds each comment in the supplied list to a row that shows the nickname, the date, one rating
 * bar and the comment text, and reuses recycled rows through a ViewHolder stored in the view's
 * tag. The date is the part of the creation time before its first space, and the bar shows the
 * overall average divided by 20.
 */
package pelnetra.ehappyenjoy.module.merchant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import pelnetra.ehappyenjoy.R;
import pelnetra.ehappyenjoy.module.merchant.model.ListCommentMod;

import java.util.List;

public class MerchantDetailPingLunAdapter extends BaseAdapter {

	private List<ListCommentMod> listCommentMods;

	private Context context;

	public MerchantDetailPingLunAdapter(Context context,
			List<ListCommentMod> listCommentMods) {
		this.context = context;
		this.listCommentMods = listCommentMods;
	}

	@Override
	public int getCount() {
		return listCommentMods.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_merchant_detail_pinglun, null);
			mHolder = new ViewHolder();
			mHolder.name = (TextView) convertView
					.findViewById(R.id.merchant_detail_plname);
			mHolder.time = (TextView) convertView
					.findViewById(R.id.merchant_detail_pltime);
			mHolder.ratingBar = (RatingBar) convertView
					.findViewById(R.id.merchant_detail_plrain);
			mHolder.remark = (TextView) convertView
					.findViewById(R.id.merchant_detail_plremark);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		ListCommentMod mod = listCommentMods.get(position);
		mHolder.name.setText(mod.getNickName());
		// Keeps everything before the first space, so "A B" shows "A"; the value must contain a
		// space, because otherwise indexOf returns -1 and substring throws.
		mHolder.time.setText(mod.getCrtTime().substring(0,
				mod.getCrtTime().indexOf(" ")));
		// Float.valueOf throws on null or on text that is not a number; dividing by 20 turns an
		// average of 100 into 5.0 and 80 into 4.0 on the bar.
		float ratsum = Float.valueOf(mod.getTotalAvg());
		mHolder.ratingBar.setRating(ratsum/20);
		mHolder.remark.setText(mod.getComments());
		return convertView;
	}

	private class ViewHolder {
		TextView name;
		TextView time;
		RatingBar ratingBar;
		TextView remark;
	}
}
