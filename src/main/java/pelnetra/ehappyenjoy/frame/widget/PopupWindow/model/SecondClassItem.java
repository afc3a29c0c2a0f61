package pelnetra.ehappyenjoy.frame.widget.PopupWindow.model;

/**
 * 第二级分类
 */
public class SecondClassItem {

	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
