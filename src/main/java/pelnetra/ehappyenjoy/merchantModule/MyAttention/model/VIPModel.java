/*
 * Holds one list row's values as Strings for the adapter. Gson fills it by matching JSON keys to
 * field names, so renaming a field stops that value from being read.
 */
package pelnetra.ehappyenjoy.merchantModule.MyAttention.model;

public class VIPModel {
	
	private String logoUrl;
	
	private String shareCode;
	
	private String nickName;

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	/**
	 * The adapter puts this straight in front of logoUrl, with no separator added.
	 */
	private String httpUrl;

	public String getHttpUrl() {
		return httpUrl;
	}

	public void setHttpUrl(String httpUrl) {
		this.httpUrl = httpUrl;
	}
	private String merchantCd;

	public String getMerchantCd() {
		return merchantCd;
	}

	public void setMerchantCd(String merchantCd) {
		this.merchantCd = merchantCd;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public String getShareCode() {
		return shareCode;
	}

	public void setShareCode(String shareCode) {
		this.shareCode = shareCode;
	}
	private String sex;

	private String birthday;
	/**
	 * The adapter masks this and shows nothing if it is null or shorter than 7 characters.
	 */
	private String phonenumber;
	
	
	
	public String getPhonenumber() {
		return phonenumber;
	}

	public void setPhonenumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}
	
	
}
