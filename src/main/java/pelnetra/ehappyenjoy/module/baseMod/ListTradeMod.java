/*
 * Holds one merchant option as three private strings: a display name, the index of its larger
 * category and the index of its smaller category. Setters store values unchecked, and unset fields
 * stay null.
 */
package pelnetra.ehappyenjoy.module.baseMod;

public class ListTradeMod {
	private String tradeName; //商家名字
	private String tradeBigIndex; //商家大类的标识
	private String tradeIndex; //商家小类的标识

	public String getTradeBigIndex() {
		return tradeBigIndex;
	}

	public void setTradeBigIndex(String tradeBigIndex) {
		this.tradeBigIndex = tradeBigIndex;
	}

	public String getTradeName() {
		return tradeName;
	}

	public void setTradeName(String tradeName) {
		this.tradeName = tradeName;
	}

	public String getTradeIndex() {
		return tradeIndex;
	}

	public void setTradeIndex(String tradeIndex) {
		this.tradeIndex = tradeIndex;
	}
}
