package pelnetra.ehappyenjoy.merchantModule.MyMerchantMessage.model;

/**
 * 商户消息列表中的一条消息
 */
public class MessageModel {

	private String messageId;// 消息ID
	private String materialId;// 素材ID
	private String title;// 标题
	private String contents;// 内容
	private String crtTime;// 创建时间
	private String merchantCd;
	private String relationActivityCd;// 活动编码
	private String isStatus;// 0未读 1已读
	private String smallPicUrl;
	private String httpUrl;

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getMaterialId() {
		return materialId;
	}

	public void setMaterialId(String materialId) {
		this.materialId = materialId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public String getCrtTime() {
		return crtTime;
	}

	public void setCrtTime(String crtTime) {
		this.crtTime = crtTime;
	}

	public String getMerchantCd() {
		return merchantCd;
	}

	public void setMerchantCd(String merchantCd) {
		this.merchantCd = merchantCd;
	}

	public String getRelationActivityCd() {
		return relationActivityCd;
	}

	public void setRelationActivityCd(String relationActivityCd) {
		this.relationActivityCd = relationActivityCd;
	}

	public String getIsStatus() {
		return isStatus;
	}

	public void setIsStatus(String isStatus) {
		this.isStatus = isStatus;
	}

	public String getSmallPicUrl() {
		return smallPicUrl;
	}

	public void setSmallPicUrl(String smallPicUrl) {
		this.smallPicUrl = smallPicUrl;
	}

	public String getHttpUrl() {
		return httpUrl;
	}

	public void setHttpUrl(String httpUrl) {
		this.httpUrl = httpUrl;
	}

}
