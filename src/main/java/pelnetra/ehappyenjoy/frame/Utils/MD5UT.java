package pelnetra.ehappyenjoy.frame.Utils;

import java.security.MessageDigest;

/**
 * MD5加密
 */
public class MD5UT {

	/**
	 * 32位小写MD5; null stays null, as the empty login model saved at logout has no password.
	 */
	public static String encode32(String str) {
		if (str == null) {
			return null;
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
