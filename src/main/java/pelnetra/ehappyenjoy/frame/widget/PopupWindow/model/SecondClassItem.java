package pelnetra.ehappyenjoy.frame.widget.PopupWindow.model;

/**
 * 第二级分类, with the same id and name as a first-level one.
 */
public class SecondClassItem extends FirstClassItem {
}
