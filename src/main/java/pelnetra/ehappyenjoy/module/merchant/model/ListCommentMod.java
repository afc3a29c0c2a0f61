/*
 * Holds one comment record as plain String fields, each with a getter and setter that store and
 * return the value unchanged, so averages and times arrive and leave as text with no parsing,
 * checks or defaults.
 */
package pelnetra.ehappyenjoy.module.merchant.model;

/**
 * Unlike the photo and activity models in this package, this class does not implement
 * Serializable.
 */
public class ListCommentMod {
	/**
	 * Fields have package access, so classes in this package can read or write them without going
	 * through the accessors.
	 */
	String id;
	String activityCd;
	String activityTitle;
	String nickName;
	String shareCode;
	String merchantCd;
	String comments;
	/**
	 * The three averages are kept as text; a caller that needs numbers must parse them and handle
	 * null or malformed values itself.
	 */
	String svrAvg;
	String envAvg;
	String totalAvg;
	String crtTime;

	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getActivityCd() {
		return activityCd;
	}
	public void setActivityCd(String activityCd) {
		this.activityCd = activityCd;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getShareCode() {
		return shareCode;
	}
	public void setShareCode(String shareCode) {
		this.shareCode = shareCode;
	}
	public String getMerchantCd() {
		return merchantCd;
	}
	public void setMerchantCd(String merchantCd) {
		this.merchantCd = merchantCd;
	}
	public String getComments() {
		return comments;
	}
	public void setComments(String comments) {
		this.comments = comments;
	}
	public String getSvrAvg() {
		return svrAvg;
	}
	public void setSvrAvg(String svrAvg) {
		this.svrAvg = svrAvg;
	}
	public String getEnvAvg() {
		return envAvg;
	}
	public void setEnvAvg(String envAvg) {
		this.envAvg = envAvg;
	}
	public String getTotalAvg() {
		return totalAvg;
	}
	public void setTotalAvg(String totalAvg) {
		this.totalAvg = totalAvg;
	}
	public String getCrtTime() {
		return crtTime;
	}
	public void setCrtTime(String crtTime) {
		this.crtTime = crtTime;
	}
	public String getActivityTitle() {
		return activityTitle;
	}
	public void setActivityTitle(String activityTitle) {
		this.activityTitle = activityTitle;
	}


}
