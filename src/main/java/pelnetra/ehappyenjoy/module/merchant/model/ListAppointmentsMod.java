/*
 * Holds one booking as text: a code, merchant name, activity title, booking time, logo and page
 * URLs, and a status. Every value, the time and status included, is a String, so callers compare
 * status as text. Only merchantName can be changed after the object is filled.
 */
package pelnetra.ehappyenjoy.module.merchant.model;

/**
 * 一条预约；isStatus 为文字，如"0"、"1"、"4"
 */
public class ListAppointmentsMod {

	private String bookCd;// 预约编码
	private String merchantName;
	private String activityTitle;// 活动标题
	private String bookTime;// 预约时间
	private String logoUrl;
	private String httpUrl;
	private String isStatus;// 状态

	public String getBookCd() {
		return bookCd;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public String getActivityTitle() {
		return activityTitle;
	}

	public String getBookTime() {
		return bookTime;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public String getHttpUrl() {
		return httpUrl;
	}

	public String getIsStatus() {
		return isStatus;
	}
}
