/*
 * Orders entries by SortAdapter.getSection, A to Z with "#" last. Entries that share a section
 * compare as equal whatever their names, and two "#" entries return 0 before the "#" checks are
 * reached.
 */
package pelnetra.ehappyenjoy.module.contacts;

import java.util.Comparator;

/**
 * 按首字母A-Z排序，不是字母的排在最后
 */
public class PinyinComparator implements Comparator<ContactDataMod> {

	@Override
	public int compare(ContactDataMod o1, ContactDataMod o2) {
		String l1 = SortAdapter.getSection(o1);
		String l2 = SortAdapter.getSection(o2);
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
