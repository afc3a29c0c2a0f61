/*
 * Mutable bean for one region row, every field a string, shared by the province, city and district
 * pickers. CityListAdapter sorts by letter, falling back to cityName's pinyin when letter is
 * empty, and the pickers return cityName and cityIndex.
 */
package pelnetra.ehappyenjoy.module.city.Model;

/**
 * 本地地区表的一行
 */
public class CityModel {
	private String cityIndex; //地区标识
	private String cityName; //地区名称
	private String letter; //首字母
	private String orderVal; //排序
	private String parentCity; //上级地区标识
	/**
	 * A string, so compare it with "1", "2" or "3" rather than numbers.
	 */
	private String type; //层级 1省 2市 3区县

	public String getCityIndex() {
		return cityIndex;
	}

	public void setCityIndex(String cityIndex) {
		this.cityIndex = cityIndex;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getLetter() {
		return letter;
	}

	public void setLetter(String letter) {
		this.letter = letter;
	}

	public String getOrderVal() {
		return orderVal;
	}

	public void setOrderVal(String orderVal) {
		this.orderVal = orderVal;
	}

	public String getParentCity() {
		return parentCity;
	}

	public void setParentCity(String parentCity) {
		this.parentCity = parentCity;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
