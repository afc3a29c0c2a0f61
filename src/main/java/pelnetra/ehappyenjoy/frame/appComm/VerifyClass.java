package pelnetra.ehappyenjoy.frame.appComm;

import android.text.TextUtils;
import android.view.View;

public class VerifyClass {
	/**
	 * 验证手机格式
	 */

	public static boolean isMobileNO(String mobiles) {
		// Exactly 11 digits: a 1, then 3 to 9, then nine more. String.matches requires the whole
		// string to match.
		String telRegex = "[1][3-9]\\d{9}";
		// "[1]"代表第1位为数字1，"[3-9]"代表第二位可以为3至9其中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
		if (VerifyClass.isEmpty(mobiles))
			return false;
		else
			return mobiles.matches(telRegex);
	}

	/**
	 * 判断输入框是否为空
	 */
	public static boolean isEmpty(String text) {
		return TextUtils.isEmpty(text);
	}

	/**
	 * 判断两次输入的是否一致
	 */
	public static boolean isSame(String text, String text2) {
		// Throws NullPointerException when text is null; a null text2 only gives false.
		return text.equals(text2);
	}

	/**
	 * 设置焦点
	 */
	public static void viewGetFocus(View view) {
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		view.requestFocusFromTouch();
	}

	
	/**
	 * 判断密码
	 */	
	public static boolean is6pwd(String text2) {
		// Whitespace anywhere fails the whole match, and there is no upper length limit.
		String telRegex = "\\S{6,}";// 至少6位非空白字符
		if (VerifyClass.isEmpty(text2))
			return false;
		else
			return text2.matches(telRegex);

	}
	
}
