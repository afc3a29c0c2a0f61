/*
 * List adapter that renders ScoreMod rows, reusing inflated views through a ViewHolder stored in
 * each view's tag. getView fills in the amount, time, remark and type text, alternates the row
 * background and picks an increase or reduce icon from paymentType. MyScoreListAT creates it for
 * page 1 and calls addItemsToEnd for later pages, which grows the same list given to the
 * constructor.
 */
package pelnetra.ehappyenjoy.module.Mine.myScore;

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

import java.util.List;

public class ScoreAdapter extends BaseAdapter {
	Context mContext;
	List<ScoreMod> mods;

	public ScoreAdapter(Context mContext, List<ScoreMod> mods) {
		super();
		this.mContext = mContext;
		// Keeps the caller's list itself rather than a copy, so addItemsToEnd changes that list.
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
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new view is inflated and its children are looked up once; a recycled view reuses the
		// holder from its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.myscorelist_item, null);
			holder.rela_all = (RelativeLayout) convertView
					.findViewById(R.id.rela_all);
			holder.score_img = (CircularImageView) convertView
					.findViewById(R.id.score_img);
			holder.scorenum = (TextView) convertView.findViewById(R.id.scorenum);
			holder.scoretime = (TextView) convertView.findViewById(R.id.scoretime);
			holder.scoreyewu = (TextView) convertView.findViewById(R.id.scoreyewu);
			holder.tv_consume_type = (TextView) convertView.findViewById(R.id.tv_consume_type);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ScoreMod mod = mods.get(position);
		holder.scorenum.setText(mod.getChangeAmt());
		holder.scoretime.setText("时间：" + mod.getOperateDate());
		holder.scoreyewu.setText(mod.getRemark());
		holder.tv_consume_type.setText(mod.getShareTypeTxt());

		// Even positions are white and odd ones light grey; position 3, for example, gets rgb(246,
		// 246, 246).
		if (position % 2 == 0) {
			holder.rela_all.setBackgroundColor(Color.WHITE);
		} else {
			holder.rela_all.setBackgroundColor(Color.rgb(246, 246, 246));
		}

		// "1" selects the increase icon; any other value selects the reduce icon.
		if (mod.getPaymentType().equals("1")) {
			holder.score_img.setImageResource(R.drawable.icon_increase);
		} else {
			holder.score_img.setImageResource(R.drawable.icon_reduce);
		}
		return convertView;
	}

	class ViewHolder {
		private RelativeLayout rela_all;
		private TextView scorenum;
		private TextView scoretime;
		private TextView scoreyewu;
		private TextView tv_consume_type;
		private CircularImageView score_img;
	}
	/**
	 * A null list is ignored; otherwise each item is appended in order (adding at index size is an
	 * append), and a single notifyDataSetChanged redraws the list.
	 */
	public void addItemsToEnd(List<ScoreMod> mods) {
		if (mods == null) {
			return;
		}
		for (ScoreMod cp : mods) {
			this.mods.add(this.mods.size(), cp);
		}
		notifyDataSetChanged();
	}	
}
