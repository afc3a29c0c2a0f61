package pelnetra.ehappyenjoy.module.merchant.model;

/**
 * 商家详情和商家更多活动中的一个活动
 */
public class ListActiveMod {

	private String activityCd;// 活动编码
	private String merchantCd;// 商家编码
	private String merchantName;
	private String title;// 标题
	private String logoUrl;
	private String httpUrl;
	private String discount;// 现价
	private String commentsNum;// 评价数
	private String buyTimes;// 购买次数

	public String getActivityCd() {
		return activityCd;
	}

	public void setActivityCd(String activityCd) {
		this.activityCd = activityCd;
	}

	public String getMerchantCd() {
		return merchantCd;
	}

	public void setMerchantCd(String merchantCd) {
		this.merchantCd = merchantCd;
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

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public String getHttpUrl() {
		return httpUrl;
	}

	public void setHttpUrl(String httpUrl) {
		this.httpUrl = httpUrl;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getCommentsNum() {
		return commentsNum;
	}

	public void setCommentsNum(String commentsNum) {
		this.commentsNum = commentsNum;
	}

	public String getBuyTimes() {
		return buyTimes;
	}

	public void setBuyTimes(String buyTimes) {
		this.buyTimes = buyTimes;
	}

}
