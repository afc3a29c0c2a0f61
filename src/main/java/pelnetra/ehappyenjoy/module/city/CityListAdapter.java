/*
 * Adapter for the province, city and district lists, plus the letter rules shared by sorting and
 * the side bar. getSortLetter gives each entry an uppercase letter or "#", and LetterComparator
 * orders entries by it. getPositionForSection finds the first entry of a letter, which getView
 * uses to place headers, so headers only come out right when the list is sorted with
 * LetterComparator.
 */
package pelnetra.ehappyenjoy.module.city;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import pelnetra.ehappyenjoy.R;
import pelnetra.ehappyenjoy.module.city.Model.CityModel;

import java.util.Comparator;
import java.util.List;

/**
 * 省、市、区列表适配器；showCatalog为true时在每组首字母的第一项上显示字母
 */
public class CityListAdapter extends BaseAdapter {
	private List<CityModel> list;
	private Context mContext;
	private boolean showCatalog;

	public CityListAdapter(Context mContext, List<CityModel> list, boolean showCatalog) {
		this.mContext = mContext;
		this.list = list;
		this.showCatalog = showCatalog;
	}

	/**
	 * 列表数据变化时刷新
	 */
	public void updateListView(List<CityModel> list) {
		// Swaps the list reference; the old list is left unchanged.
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_city, null);
			holder.tv_catalog = (TextView) convertView.findViewById(R.id.tv_catalog);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CityModel mod = list.get(position);
		// In a sorted list [安阳, 北京, 保定], positions 0 and 1 show headers A and B and position 2
		// shows none. Each row scans from the start, so the cost grows with the list's length.
		String letter = getSortLetter(mod);
		// 该项是其首字母的第一项时显示字母
		if (showCatalog && position == getPositionForSection(letter.charAt(0))) {
			holder.tv_catalog.setVisibility(View.VISIBLE);
			holder.tv_catalog.setText(letter);
		} else {
			holder.tv_catalog.setVisibility(View.GONE);
		}
		holder.tv_name.setText(mod.getCityName());
		return convertView;
	}

	/**
	 * 首字母为section的第一项的位置，没有时为-1
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			// Compares a char with the int section, so callers pass a letter's char code, as the
			// side bar does with s.charAt(0).
			if (getSortLetter(list.get(i)).charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 排序用的大写首字母，取库中的letter，没有时取名称拼音的首字母，不是A-Z的为"#"
	 */
	public static String getSortLetter(CityModel mod) {
		String letter = mod.getLetter();
		if (TextUtils.isEmpty(letter) && !TextUtils.isEmpty(mod.getCityName())) {
			// Falls back to the name's pinyin: no letter and the name 郑州 give zhengzhou and so Z,
			// while a name starting with a digit gives #.
			letter = CharacterParser.getInstance().getSelling(mod.getCityName());
		}
		if (TextUtils.isEmpty(letter)) {
			return "#";
		}
		letter = letter.substring(0, 1).toUpperCase();
		if (letter.matches("[A-Z]")) {
			return letter;
		}
		return "#";
	}

	/**
	 * 按首字母A-Z排序，"#"排在最后
	 */
	public static class LetterComparator implements Comparator<CityModel> {
		@Override
		public int compare(CityModel o1, CityModel o2) {
			String l1 = getSortLetter(o1);
			String l2 = getSortLetter(o2);
			// Equal letters, "#" included, compare as 0, so a stable sort keeps their existing
			// order.
			if (l1.equals(l2)) {
				return 0;
			} else if (l1.equals("#")) {
				return 1;
			} else if (l2.equals("#")) {
				return -1;
			}
			return l1.compareTo(l2);
		}
	}

	class ViewHolder {
		TextView tv_catalog;
		TextView tv_name;
	}
}
