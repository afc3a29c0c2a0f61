/*
 * Loading dialog that WebTaskHelper registers with, shows and later dismisses.
 */
package pelnetra.ehappyenjoy.frame.web;

/**
 * @ClassName: WebTaskDialog
 * @Description: web处理过程中的加载对话框接口
 * 
 */
public interface WebTaskDialog {
	void show(String msg);
	void dismiss();
	void setWebHelper(WebTaskHelper webTaskHelper);
}
