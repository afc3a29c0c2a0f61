package pelnetra.ehappyenjoy.frame.Utils;

import java.math.BigDecimal;

/**
 * 精确的浮点数运算
 */
public class Arith {

	/**
	 * 精确的减法运算
	 */
	public static double sub(double v1, double v2) {
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.subtract(b2).doubleValue();
	}
}
