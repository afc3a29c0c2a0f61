/*
 * Holds nine text values as private String fields, each with a plain getter and setter pair.
 * Nothing is parsed, checked or defaulted, so a field reads back null until its setter is called.
 */
package pelnetra.ehappyenjoy.merchantModule.MerchantOrder.model;

public class MerchantOrderMod {
	
	private String orderformCd;
	
	private String orderFormTime;
	
	/**
	 * Kept as a String and not tied to statusTxt in this class, so setting one never updates the
	 * other.
	 */
	private String isStatus;
	
	private String statusTxt;
	
	private String merchantName;
	
	private String activityLogoUrl;
	
	/**
	 * Stored apart from activityLogoUrl, and no method here joins the two into one address, so a
	 * caller must do that.
	 */
	private String httpUrl;
	
	private String activityTitle;
	
	private String nickName;

	public String getOrderformCd() {
		return orderformCd;
	}

	public void setOrderformCd(String orderformCd) {
		this.orderformCd = orderformCd;
	}

	public String getOrderFormTime() {
		return orderFormTime;
	}

	public void setOrderFormTime(String orderFormTime) {
		this.orderFormTime = orderFormTime;
	}

	

	public String getIsStatus() {
		return isStatus;
	}

	public void setIsStatus(String isStatus) {
		this.isStatus = isStatus;
	}

	public String getStatusTxt() {
		return statusTxt;
	}

	public void setStatusTxt(String statusTxt) {
		this.statusTxt = statusTxt;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public String getActivityLogoUrl() {
		return activityLogoUrl;
	}

	public void setActivityLogoUrl(String activityLogoUrl) {
		this.activityLogoUrl = activityLogoUrl;
	}

	public String getHttpUrl() {
		return httpUrl;
	}

	public void setHttpUrl(String httpUrl) {
		this.httpUrl = httpUrl;
	}

	public String getActivityTitle() {
		return activityTitle;
	}

	public void setActivityTitle(String activityTitle) {
		this.activityTitle = activityTitle;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
}
