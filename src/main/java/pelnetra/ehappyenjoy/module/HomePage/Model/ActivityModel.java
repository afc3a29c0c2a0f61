/*
 * Read-only bean for one promotion, with merchantName the only field that has a setter. Prices and
 * coordinates are strings, so they can be shown directly but must be parsed before comparing or
 * measuring distance.
 */
package pelnetra.ehappyenjoy.module.HomePage.Model;

/**
 * 首页和更多优惠列表中的一个活动
 */
public class ActivityModel {

	private String activityCd;// 活动编码
	private String merchantCd;// 商家编码
	private String merchantName;// 商家名称
	private String title;// 标题
	private String logoUrl;
	private String httpUrl;
	private String originalPrice;// 原价
	private String discount;// 现价
	/**
	 * Kept as text, like longitude, so parse both before building a map position.
	 */
	private String latitude;
	private String longitude;

	public String getActivityCd() {
		return activityCd;
	}

	public String getMerchantCd() {
		return merchantCd;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public String getTitle() {
		return title;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public String getHttpUrl() {
		return httpUrl;
	}

	public String getOriginalPrice() {
		return originalPrice;
	}

	public String getDiscount() {
		return discount;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}
}
