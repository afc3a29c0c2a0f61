package pelnetra.ehappyenjoy.frame.widget.PopupWindow.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import pelnetra.ehappyenjoy.R;
import pelnetra.ehappyenjoy.frame.widget.PopupWindow.model.FirstClassItem;

import java.util.List;

/**
 * 第一级分类列表，选中行高亮
 */
public class FirstClassAdapter extends BaseAdapter {

	private Context context;
	private List<FirstClassItem> list;
	private int selectedPosition = -1;

	/**
	 * @param selectedName 与之同名的一行显示为选中
	 */
	public FirstClassAdapter(Context context, List<FirstClassItem> list, String selectedName) {
		this.context = context;
		this.list = list;
		for (int i = 0; i < list.size(); i++) {
			if (selectedName.equals(list.get(i).getName())) {
				selectedPosition = i;
				break;
			}
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 设置选中行
	 */
	public void setSelection(int position) {
		selectedPosition = position;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.widget_popup_first_item, parent, false);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.widget_popup_item_name);
		tv.setText(list.get(position).getName());
		if (position == selectedPosition) {
			convertView.setBackgroundColor(Color.WHITE);
			tv.setTextColor(context.getResources().getColor(R.color.appcolor));
		} else {
			convertView.setBackgroundColor(0xFFF2F2F2);
			tv.setTextColor(0xFF333333);
		}
		return convertView;
	}
}
