/*
 * Read-only bean for one message, every field a string. The list adapter joins httpUrl and
 * smallPicUrl into the picture address and treats isStatus "0" as unread.
 */
package pelnetra.ehappyenjoy.module.Mine.MyMessage.model;

/**
 * 消息列表中的一条消息
 */
public class MessageModel {

	private String messageId;// 消息ID
	private String materialId;// 素材ID
	private String title;// 标题
	private String contents;// 内容
	/**
	 * Shown as it is, so its format is whatever the data holds.
	 */
	private String crtTime;// 创建时间
	private String merchantCd;
	private String relationActivityCd;// 活动编码
	private String isStatus;// 0未读 1已读
	private String smallPicUrl;
	private String httpUrl;

	public String getMessageId() {
		return messageId;
	}

	public String getMaterialId() {
		return materialId;
	}

	public String getTitle() {
		return title;
	}

	public String getCrtTime() {
		return crtTime;
	}

	public String getMerchantCd() {
		return merchantCd;
	}

	public String getRelationActivityCd() {
		return relationActivityCd;
	}

	public String getIsStatus() {
		return isStatus;
	}

	public String getSmallPicUrl() {
		return smallPicUrl;
	}

	public String getHttpUrl() {
		return httpUrl;
	}
}
