/*
 * Shows contacts in a list, one row each, and puts a letter header on the first row of each
 * section. getView asks getPositionForSection for the first index whose section matches the row's,
 * so each letter appears once as a header only when the list is already grouped by section, as
 * PinyinComparator orders it. updateListView swaps the backing list and redraws the rows.
 */
package pelnetra.ehappyenjoy.module.contacts;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import pelnetra.ehappyenjoy.R;

import java.util.List;

/**
 * 联系人列表，每组首字母的第一项上显示字母
 */
public class SortAdapter extends BaseAdapter {
	/**
	 * Held by reference and read on every call, so a change to its contents is only shown after
	 * notifyDataSetChanged or updateListView.
	 */
	private List<ContactDataMod> list;
	private Context mContext;

	public SortAdapter(Context mContext, List<ContactDataMod> list) {
		this.mContext = mContext;
		this.list = list;
	}

	/**
	 * 列表数据变化时刷新
	 */
	public void updateListView(List<ContactDataMod> list) {
		this.list = list;
		notifyDataSetChanged();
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
		ViewHolder holder;
		// A recycled row keeps its ViewHolder in the tag, which skips the findViewById calls.
		// Every view is set again below, because a recycled row may still show another contact's
		// header.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_contact, null);
			holder.tv_catalog = (TextView) convertView.findViewById(R.id.tv_catalog);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ContactDataMod mod = list.get(position);
		String section = getSection(mod);
		// 该项是其首字母的第一项时显示字母
		if (position == getPositionForSection(section.charAt(0))) {
			holder.tv_catalog.setVisibility(View.VISIBLE);
			holder.tv_catalog.setText(section);
		} else {
			holder.tv_catalog.setVisibility(View.GONE);
		}
		holder.tv_name.setText(mod.getName());
		holder.tv_number.setText(mod.getNumber());
		return convertView;
	}

	/**
	 * 首字母为section的第一项的位置，没有时为-1
	 */
	public int getPositionForSection(int section) {
		// Scans from the top on each call and compares the first char of getSection with section
		// as a char code. For example, 'C' is 67, and '#' is 35, which finds the first non-letter
		// entry.
		for (int i = 0; i < getCount(); i++) {
			if (getSection(list.get(i)).charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 分组字母：A-Z，其余为"#"
	 */
	static String getSection(ContactDataMod mod) {
		String letter = mod.getLetter();
		// A null or empty letter skips the checks and falls through to "#".
		if (!TextUtils.isEmpty(letter)) {
			// Only the first character counts, upper-cased, so "zhang" gives "Z". A digit or a
			// Chinese character fails the [A-Z] match and also maps to "#".
			letter = letter.substring(0, 1).toUpperCase();
			if (letter.matches("[A-Z]")) {
				return letter;
			}
		}
		return "#";
	}

	class ViewHolder {
		TextView tv_catalog;
		TextView tv_name;
		TextView tv_number;
	}
}
