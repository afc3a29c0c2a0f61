/*
 * Shows a list of score-change records as rows in a list view. Each row's layout is inflated once,
 * and its child views are cached in a ViewHolder that is stored as the row's tag and reused. The
 * list given to the constructor is kept by reference, so addItemsToEnd changes the caller's list
 * too and then refreshes the view. For each position, getView fills in the amount, date, remark
 * and type text, alternates the row background, and picks an increase or decrease icon.
 */
package pelnetra.ehappyenjoy.merchantModule.MyMerchantScore.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pelnetra.ehappyenjoy.R;
import pelnetra.ehappyenjoy.frame.widget.CircularImageView;
import pelnetra.ehappyenjoy.merchantModule.MyMerchantScore.model.MerchantScoreMod;

import java.util.List;

public class MerchantScoreAdapter extends BaseAdapter {
	Context mContext;
	/**
	 * This is the caller's own list, not a copy, and getCount and getItem read it directly.
	 */
	List<MerchantScoreMod> mods;

	public MerchantScoreAdapter(Context context, List<MerchantScoreMod> mods) {
		this.mContext = context;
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
		// Every row reports the same id, 0, whatever its position.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder = null;

		// Only a fresh view is inflated and searched for children; a recycled view brings back its
		// holder through the tag set below.
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.myscorelist_item, null);

			viewholder.rela_all = (RelativeLayout) convertView.findViewById(R.id.rela_all);
			viewholder.score_img = (CircularImageView) convertView.findViewById(R.id.score_img);
			viewholder.scorenum = (TextView) convertView.findViewById(R.id.scorenum);
			viewholder.scoretime = (TextView) convertView.findViewById(R.id.scoretime);
			viewholder.scoreyewu = (TextView) convertView.findViewById(R.id.scoreyewu);
			viewholder.tv_consume_type=(TextView) convertView.findViewById(R.id.tv_consume_type);

			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}

		MerchantScoreMod mod = mods.get(position);

		// The amount string is shown as given with 分 appended, so "-5" reads "-5分"; no sign is
		// added here.
		viewholder.scorenum.setText(mod.getChangeAmt() + "分");
		viewholder.scoretime.setText("时间：" + mod.getOperateDate());
		viewholder.scoreyewu.setText(mod.getRemark());
		viewholder.tv_consume_type.setText(mod.getShareTypeTxt());
		// Even rows are white and odd rows light grey, so rows 0, 2, 4 are white and 1, 3 are
		// grey; both branches set a colour, so a recycled view never keeps its old stripe.
		if(position%2==0){
			viewholder.rela_all.setBackgroundColor(Color.WHITE);
		}else{
			viewholder.rela_all.setBackgroundColor(Color.rgb(246, 246, 246));
		}
		// 判断是加分还是减分
		if (mod.getPaymentType().equals("1")) {
			viewholder.score_img.setImageResource(R.drawable.icon_increase);
		} else {
			viewholder.score_img.setImageResource(R.drawable.icon_reduce);
		}

		return convertView;
	}

	/**
	 * Appends each record in order, then redraws once; a null list does nothing, and an empty list
	 * still triggers a refresh.
	 */
	public void addItemsToEnd(List<MerchantScoreMod> moddlist) {
		if (moddlist != null) {
			for (MerchantScoreMod mod : moddlist) {
				// Inserting at index size adds at the end, so existing rows keep their positions.
				mods.add(mods.size(), mod);
			}
			notifyDataSetChanged();
		}
	}

	class ViewHolder {
		private TextView tv_consume_type;//消费方式名称
		private RelativeLayout rela_all;
		private CircularImageView score_img;// 分数增减符号
		private TextView scorenum;// 分数
		private TextView scoretime;// 消费时间
		private TextView scoreyewu;// 业务类型
	}
}
