/*
 * Renders a list of PayTypeModel rows, each with an icon, a name, an optional description and a
 * checkbox that mirrors isStatus. The adapter only reads the models. To move the tick, the caller
 * changes the models' status and redraws the list, for example with notifyDataSetChanged from
 * BaseAdapter.
 */
package pelnetra.ehappyenjoy.module.merchant.activity.pay.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import pelnetra.ehappyenjoy.R;
import pelnetra.ehappyenjoy.module.merchant.activity.pay.model.PayTypeModel;

import java.util.List;

/**
 * 支付方式列表：图标、名称、说明，选中的一项打勾
 */
public class PayTypeListAdapter extends BaseAdapter {
	/**
	 * Kept by reference; getView reads it again on each call, so changes made to the models show
	 * on the next redraw.
	 */
	private List<PayTypeModel> mods;
	private Context mContext;

	public PayTypeListAdapter(Context mContext, List<PayTypeModel> mods) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row reuses the views cached in its ViewHolder tag instead of inflating and
		// searching again.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pay_type, null);
			holder.img_icon = (ImageView) convertView.findViewById(R.id.img_icon);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_describe = (TextView) convertView.findViewById(R.id.tv_describe);
			holder.cb_status = (CheckBox) convertView.findViewById(R.id.cb_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PayTypeModel mod = mods.get(position);
		holder.img_icon.setImageResource(mod.getImg());
		holder.tv_name.setText(mod.getName());
		holder.tv_describe.setText(mod.getDescribe());
		// A null or empty description is hidden with GONE, so no blank line is left under the
		// name. The visibility is set on every call because a recycled row may have been hidden
		// for another entry.
		holder.tv_describe.setVisibility(TextUtils.isEmpty(mod.getDescribe()) ? View.GONE : View.VISIBLE);
		// Only shows the model's status. This adapter sets no listener on the box, so tapping it
		// does not change the model.
		holder.cb_status.setChecked(mod.isStatus());
		return convertView;
	}

	class ViewHolder {
		ImageView img_icon;
		TextView tv_name;
		TextView tv_describe;
		CheckBox cb_status;
	}
}
