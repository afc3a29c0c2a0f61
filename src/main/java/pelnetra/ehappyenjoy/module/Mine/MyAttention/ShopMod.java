/*
 * Plain data holder for one followed shop, filled by Gson from each entry of the listAttentions
 * array. The adapter shows merchantName, address and telNumber, and builds the logo address from
 * httpUrl plus logoUrl. merchantCd identifies the shop for the detail screen and for unfollowing.
 */
package pelnetra.ehappyenjoy.module.Mine.MyAttention;

public class ShopMod {
	/**
	 * Gson matches fields by name, so each field name must equal its JSON key; a field with no
	 * matching key stays null.
	 */
	private String merchantName;// 商家名称
	private String logoUrl; // 商家头像
	private String httpUrl;// 头像的共同部分
	private String address;// 地址
	private String merchantCd;// 商家merchantCd
	private String shareCode; // 传入
	private String telNumber;// 联系电话

	public String getMerchantName() {
		return merchantName;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getMerchantCd() {
		return merchantCd;
	}

	public void setMerchantCd(String merchantCd) {
		this.merchantCd = merchantCd;
	}

	public String getShareCode() {
		return shareCode;
	}

	public void setShareCode(String shareCode) {
		this.shareCode = shareCode;
	}

	public String getTelNumber() {
		return telNumber;
	}

	public void setTelNumber(String telNumber) {
		this.telNumber = telNumber;
	}
}
