/*
 * Plain data holder for one score-change record; MyScoreListAT fills it with Gson from each
 * element of listScore, matching JSON keys to these field names. All fields are strings, so
 * amounts and dates are shown exactly as received. ScoreAdapter reads changeAmt, operateDate,
 * remark, shareTypeTxt and paymentType, and compares paymentType with "1" to choose the increase
 * or reduce icon.
 */
package pelnetra.ehappyenjoy.module.Mine.myScore;

public class ScoreMod {

	/**
	 * Must be non-null when ScoreAdapter.getView runs, because that method calls equals on it.
	 */
	private String paymentType;
	private String relateType;
	private String relateTypeTxt;
	private String lastScore;
	/**
	 * Shown as-is in the amount column, with no number formatting.
	 */
	private String changeAmt;
	private String thisScore;
	private String operateDate;
	private String crtTime;
	
	private String remark;
	
	private String shareTypeTxt;
	
	
	public String getPaymentType() {
		return paymentType;
	}

	public void setPaymentType(String paymentType) {
		this.paymentType = paymentType;
	}

	public String getRelateType() {
		return relateType;
	}

	public void setRelateType(String relateType) {
		this.relateType = relateType;
	}

	public String getRelateTypeTxt() {
		return relateTypeTxt;
	}

	public void setRelateTypeTxt(String relateTypeTxt) {
		this.relateTypeTxt = relateTypeTxt;
	}

	public String getLastScore() {
		return lastScore;
	}

	public void setLastScore(String lastScore) {
		this.lastScore = lastScore;
	}

	public String getChangeAmt() {
		return changeAmt;
	}

	public void setChangeAmt(String changeAmt) {
		this.changeAmt = changeAmt;
	}

	public String getThisScore() {
		return thisScore;
	}

	public void setThisScore(String thisScore) {
		this.thisScore = thisScore;
	}

	public String getOperateDate() {
		return operateDate;
	}

	public void setOperateDate(String operateDate) {
		this.operateDate = operateDate;
	}

	public String getCrtTime() {
		return crtTime;
	}

	public void setCrtTime(String crtTime) {
		this.crtTime = crtTime;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getShareTypeTxt() {
		return shareTypeTxt;
	}

	public void setShareTypeTxt(String shareTypeTxt) {
		this.shareTypeTxt = shareTypeTxt;
	}

	
}
