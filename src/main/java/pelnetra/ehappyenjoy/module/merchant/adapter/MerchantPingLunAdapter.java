/*
 * Binds each comment in the supplied list to a row that shows the nickname, date, comment text,
 * total score and activity title, plus two rating bars, and reuses recycled rows through a
 * ViewHolder kept in the view's tag. Unlike the detail-page comment adapter, it scores service and
 * environment separately, halves each for its bar, and prints the total as text instead of drawing
 * it.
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

public class MerchantPingLunAdapter extends BaseAdapter {

	private List<ListCommentMod> listCommentMods;

	private Context context;
	private String merchantName;

	public MerchantPingLunAdapter(Context context,  List<ListCommentMod> listCommentMods, String merchantName) {
		this.context = context;
		this.listCommentMods = listCommentMods;
		this.merchantName = merchantName;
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
					R.layout.item_merchant_pinglun, null);
			mHolder = new ViewHolder();
			mHolder.name = (TextView) convertView
					.findViewById(R.id.merchant_detail_plname);
			mHolder.time = (TextView) convertView
					.findViewById(R.id.merchant_detail_pltime);
			mHolder.ratingBarfuwu = (RatingBar) convertView
					.findViewById(R.id.merchant_detail_plrainfuwu);
			mHolder.ratingBarhuanjin = (RatingBar) convertView
					.findViewById(R.id.merchant_detail_plrainhuanjin);
			mHolder.remark = (TextView) convertView
					.findViewById(R.id.merchant_detail_plremark);
			mHolder.fen = (TextView)  convertView
					.findViewById(R.id.merchant_detail_plsum);
			mHolder.mname = (TextView) convertView
					.findViewById(R.id.merchant_detail_plmname);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		ListCommentMod mod = listCommentMods.get(position);
		mHolder.name.setText(mod.getNickName());
		// Shows only the text before the first space of the creation time; the value must contain
		// a space, or substring receives -1 and throws.
		mHolder.time.setText(mod.getCrtTime().substring(0,
				mod.getCrtTime().indexOf(" ")));
		mHolder.remark.setText(mod.getComments());
		mHolder.remark.setText(mod.getComments());
		// The total average is printed as raw text after the label "总分：", without the scaling
		// applied to the bars.
		mHolder.fen.setText("总分："+mod.getTotalAvg());
		mHolder.mname.setText(mod.getActivityTitle());
		// Both averages are parsed with Float.valueOf, which throws on null or on text that is not
		// a number, and then halved for the bars: an average of 10 gives 5.0 and 7 gives 3.5.
		float fuwuRain = Float.valueOf(mod.getSvrAvg());
		float huanjinRain = Float.valueOf(mod.getEnvAvg());
		mHolder.ratingBarfuwu.setRating(fuwuRain/2);
		mHolder.ratingBarhuanjin.setRating(huanjinRain/2);
		return convertView;
	}

	private class ViewHolder {
		TextView name;
		TextView time;
		RatingBar ratingBarfuwu;
		RatingBar ratingBarhuanjin;
		TextView fen;
		TextView remark;
		TextView mname;
	}
}
