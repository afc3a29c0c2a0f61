/*
 * Bean holding the logged-in merchant's details as plain strings, numbers such as the score
 * included. Some fields have setters so they can be updated after login. loginName, merchantCd,
 * token, httpUrl and phonenumber have only getters, so they keep the values the object was built
 * with.
 */
package pelnetra.ehappyenjoy.merchantModule.login.model;

import java.io.Serializable;

/**
 * 商户登录信息，字段名与登录返回的data一致；以序列化形式保存在MerchantLoginInfo中
 */
public class MerchantInfoModel implements Serializable {

	/**
	 * Fixed version id for Java serialization; changing it makes objects saved under the old id
	 * fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String loginName;// 登录名
	private String passWord;// 密码
	private String merchantCd;// 商户编码
	private String merchantName;// 商户名称
	private String nickName;// 昵称
	private String token;
	/**
	 * Kept as text, so callers must parse it before doing any arithmetic.
	 */
	private String thisScore;// 当前积分
	private String logoUrl;
	private String httpUrl;
	private String phonenumber;// 手机号
	private String email;
	private String qq;

	public String getLoginName() {
		return loginName;
	}

	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public String getMerchantCd() {
		return merchantCd;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getToken() {
		return token;
	}

	public String getThisScore() {
		return thisScore;
	}

	public void setThisScore(String thisScore) {
		this.thisScore = thisScore;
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

	public String getPhonenumber() {
		return phonenumber;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}
}
