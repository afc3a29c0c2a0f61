package pelnetra.ehappyenjoy.frame.widget.PopupWindow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import pelnetra.ehappyenjoy.R;
import pelnetra.ehappyenjoy.frame.widget.PopupWindow.model.SecondClassItem;

import java.util.List;

/**
 * 第二级分类列表
 */
public class SecondClassAdapter extends BaseAdapter {

	private Context context;
	private List<SecondClassItem> list;

	public SecondClassAdapter(Context context, List<SecondClassItem> list) {
		this.context = context;
		this.list = list;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.widget_popup_second_item, parent, false);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.widget_popup_item_name);
		tv.setText(list.get(position).getName());
		return convertView;
	}
}
