/*
 * Plain data holder with eleven private String fields, each read and written only through its own
 * getter and setter, with no validation, defaults or derived values.
 */
package pelnetra.ehappyenjoy.module.Mine.MyMessage.model;

public class MessageDetailModel {

	/**
	 * No field is initialized, so every getter returns null until the matching setter has been
	 * called.
	 */
	private String title; // 标题
	private String picUrl;
	private String httpUrl;
	private String contents;
	private String crtBy;// 创建者
	/**
	 * crtTime is kept as a raw String, so any parsing or formatting of the time is left to whoever
	 * reads it.
	 */
	private String crtTime;
	private String merchantCd;
	/**
	 * isStatus is a String rather than a boolean, and its values are not checked here, so any
	 * text, including null, is stored as given.
	 */
	private String isStatus;// 状态
	private String smallPicUrl;
	private String shareCode; // 分享编码
	private String relationActivityCd;// 活动编码

 

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getHttpUrl() {
		return httpUrl;
	}

	public void setHttpUrl(String httpUrl) {
		this.httpUrl = httpUrl;
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public String getMerchantCd() {
		return merchantCd;
	}

	public void setMerchantCd(String merchantCd) {
		this.merchantCd = merchantCd;
	}

	public String getCrtTime() {
		return crtTime;
	}

	public void setCrtTime(String crtTime) {
		this.crtTime = crtTime;
	}

	public String getSmallPicUrl() {
		return smallPicUrl;
	}

	public void setSmallPicUrl(String smallPicUrl) {
		this.smallPicUrl = smallPicUrl;
	}

	public String getShareCode() {
		return shareCode;
	}

	public void setShareCode(String shareCode) {
		this.shareCode = shareCode;
	}

	public String getIsStatus() {
		return isStatus;
	}

	public void setIsStatus(String isStatus) {
		this.isStatus = isStatus;
	}

	public String getCrtBy() {
		return crtBy;
	}

	public void setCrtBy(String crtBy) {
		this.crtBy = crtBy;
	}

	public String getRelationActivityCd() {
		return relationActivityCd;
	}

	public void setRelationActivityCd(String relationActivityCd) {
		this.relationActivityCd = relationActivityCd;
	}

}
