/*
 * Holds one score-change record as ten text fields, each with a plain getter and setter and no
 * checks. Numbers and dates are also kept as text, so callers compare or format them as strings.
 * The score adapter, for example, compares paymentType with "1" and appends 分 to changeAmt.
 */
package pelnetra.ehappyenjoy.merchantModule.MyMerchantScore.model;

public class MerchantScoreMod {

	/**
	 * The score adapter treats only "1" as a gain; any other value is shown with the decrease
	 * icon.
	 */
	private String paymentType;// 收入/支出类型  1 收入
	private String relateType;// 消费类型
	private String relateTypeTxt;// 消费类型名称
	/**
	 * lastScore, changeAmt and thisScore are separate strings; nothing here checks that lastScore
	 * plus changeAmt equals thisScore.
	 */
	private String lastScore;// 变更前积分
	private String changeAmt;// 变更分数
	private String thisScore;// 变更后积分
	private String operateDate;// 操作日期
	private String crtTime;// 创建时间
	/**
	 * Shown as the row's main text by the score adapter.
	 */
	private String remark;//业务类型
	/**
	 * Shown in the row's consume-type view by the score adapter.
	 */
	private String shareTypeTxt;//消费方式名称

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
