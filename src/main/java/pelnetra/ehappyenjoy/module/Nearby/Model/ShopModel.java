/*
 * Read-only bean for one merchant in the app's shop lists, with merchantName the only settable
 * field. It is Serializable, and every value, flags and numbers included, is a string.
 */
package pelnetra.ehappyenjoy.module.Nearby.Model;

import java.io.Serializable;

/**
 * 商家列表（附近、分类、搜索、签约商家）中的一个商家
 */
public class ShopModel implements Serializable {

	/**
	 * Changing this id makes earlier serialized copies fail to load.
	 */
	private static final long serialVersionUID = 1L;

	private String merchantCd;// 商家编码
	private String merchantName;// 商家名称
	private String logoUrl;
	private String httpUrl;
	private String address;
	private String latitude;
	private String longitude;
	/**
	 * Text, so callers parse it before any arithmetic.
	 */
	private String totalAvg;// 评分
	private String cost;// 人均
	/**
	 * Flags here are strings, so test them against "1" rather than a number.
	 */
	private String wifi;// 0无 1有
	private String parking;// 0无 1有
	private String wc;// 0无 1有
	private String sumActive;// 优惠活动数
	private String commentsNum;// 评价人数
	private String isSigned;// 1已签约

	public String getMerchantCd() {
		return merchantCd;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public String getHttpUrl() {
		return httpUrl;
	}

	public String getAddress() {
		return address;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getTotalAvg() {
		return totalAvg;
	}

	public String getCost() {
		return cost;
	}

	public String getWifi() {
		return wifi;
	}

	public String getParking() {
		return parking;
	}

	public String getWc() {
		return wc;
	}

	public String getSumActive() {
		return sumActive;
	}

	public String getCommentsNum() {
		return commentsNum;
	}

	public String getIsSigned() {
		return isSigned;
	}
}
