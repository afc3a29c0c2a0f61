/*
 * Feeds a ListView with one row per activity in the supplied list and reuses recycled rows through
 * a ViewHolder kept in the view's tag. Each row shows a logo, which Universal Image Loader loads
 * in the background, plus the merchant name, title, discount, review count and purchase count.
 * Tapping a row starts MerchantActivityAT with the merchant code, activity code and merchant name
 * as extras, then plays a left-slide transition. The list is held by reference, so after changing
 * it the caller must call notifyDataSetChanged for the rows to update.
 */
package pelnetra.ehappyenjoy.module.merchant.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import pelnetra.ehappyenjoy.module.merchant.activity.MerchantActivityAT;
import pelnetra.ehappyenjoy.module.merchant.model.ListActiveMod;

import java.util.List;

public class MerchantDetailHuoDongAdapter extends BaseAdapter {

	/**
	 * Not copied: getCount and getView read this list directly, so it must be non-null.
	 */
	private List<ListActiveMod> listActiveMods;

	/**
	 * Must be an Activity, because the click handler casts it to Activity to call
	 * overridePendingTransition.
	 */
	private Context context;

	public MerchantDetailHuoDongAdapter(Context context,
			List<ListActiveMod> listActiveMods) {
		this.context = context;
		this.listActiveMods = listActiveMods;
	}

	@Override
	public int getCount() {
		return listActiveMods.size();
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
		// Only a new row is inflated and has its six views looked up; a recycled row gets its
		// holder back from the tag, which avoids calling findViewById again.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_merchant_detail_huodong, null);
			mHolder = new ViewHolder();
			mHolder.img = (ImageView) convertView
					.findViewById(R.id.merchant_detail_huodong_img);
			mHolder.name = (TextView) convertView
					.findViewById(R.id.merchant_detail_huodong_name);
			mHolder.remark = (TextView) convertView
					.findViewById(R.id.merchant_detail_huodong_remark);
			mHolder.money = (TextView) convertView
					.findViewById(R.id.merchant_detail_huodong_money);
			mHolder.fen = (TextView) convertView
					.findViewById(R.id.merchant_detail_huodong_fen);
			mHolder.num = (TextView) convertView
					.findViewById(R.id.merchant_detail_huodong_num);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		final ListActiveMod mod = listActiveMods.get(position);
		if (!TextUtils.isEmpty(mod.getLogoUrl())) {
			// The URL is getHttpUrl and getLogoUrl joined with nothing added between them, so the
			// prefix must already end where the path begins.
			ImageLoader.getInstance().displayImage(mod.getHttpUrl() + mod.getLogoUrl(), mHolder.img, AppImageLoader.options_xc);
		}
		mHolder.name.setText(mod.getMerchantName());
		mHolder.remark.setText(mod.getTitle());
		// Each label follows its value, so a discount of 5 shows "5元", 12 reviews show "12人好评" and
		// 30 purchases show "30人消费".
		mHolder.money.setText(mod.getDiscount() + "元");
		mHolder.fen.setText(mod.getCommentsNum() + "人好评");
		mHolder.num.setText(mod.getBuyTimes() + "人消费");
		// A new listener is set on every bind, so a recycled row opens the activity for its
		// current item; mod is final so the anonymous class can capture it.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MerchantActivityAT.class);
				intent.putExtra("merchantCd", mod.getMerchantCd());
				intent.putExtra("activityCd", mod.getActivityCd());
				intent.putExtra("merchantName", mod.getMerchantName());
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(R.anim.trans_left_in_a, R.anim.trans_left_out_a);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		ImageView img;
		TextView name;
		TextView remark;
		TextView money;
		TextView fen;
		TextView num;
	}
}
