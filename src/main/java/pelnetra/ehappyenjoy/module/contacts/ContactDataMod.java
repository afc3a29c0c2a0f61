/*
 * Plain holder for one phone entry. SortAdapter.getSection reads letter to group and order
 * entries, and any field may be left null.
 */
package pelnetra.ehappyenjoy.module.contacts;

/**
 * 通讯录中的一个号码：姓名、号码和姓名拼音的大写首字母
 */
public class ContactDataMod {

	private String name;
	private String number;
	private String letter;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getLetter() {
		return letter;
	}

	public void setLetter(String letter) {
		this.letter = letter;
	}
}
