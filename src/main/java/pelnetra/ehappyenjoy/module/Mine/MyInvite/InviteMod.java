/*
 * Plain serializable record for one invited member, filled by Gson from each listMember entry in
 * MyInviteAT, so field names must match the JSON keys. Every value, counts and time included, is
 * held as a string.
 */
package pelnetra.ehappyenjoy.module.Mine.MyInvite;

import java.io.Serializable;

public class InviteMod  implements Serializable{
	 String id;
	 String nickName;
	 String logoUrl;
	 String httpUrl;
	 /**
	  * InviteAdapter masks this by character position and needs at least seven characters to show
	  * it.
	  */
	 String phonenumber;
	 /**
	  * MyInviteAT opens a member's own invite list only when this is not the string "0".
	  */
	 String directChildrenCnt;
	 String secondhandChildrenCnt;
	 String sumCnt;
	 String signCnt;
	 String shareCode;
	 /**
	  * Formatted for display by AppComm.getDateFormatLong with the pattern yyyy-MM-dd.
	  */
	 String crtTime;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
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
	public String getPhonenumber() {
		return phonenumber;
	}
	public void setPhonenumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}
	public String getDirectChildrenCnt() {
		return directChildrenCnt;
	}
	public void setDirectChildrenCnt(String directChildrenCnt) {
		this.directChildrenCnt = directChildrenCnt;
	}
	public String getSecondhandChildrenCnt() {
		return secondhandChildrenCnt;
	}
	public void setSecondhandChildrenCnt(String secondhandChildrenCnt) {
		this.secondhandChildrenCnt = secondhandChildrenCnt;
	}
	public String getSumCnt() {
		return sumCnt;
	}
	public void setSumCnt(String sumCnt) {
		this.sumCnt = sumCnt;
	}
	public String getSignCnt() {
		return signCnt;
	}
	public void setSignCnt(String signCnt) {
		this.signCnt = signCnt;
	}
	public String getShareCode() {
		return shareCode;
	}
	public void setShareCode(String shareCode) {
		this.shareCode = shareCode;
	}
	public String getCrtTime() {
		return crtTime;
	}
	public void setCrtTime(String crtTime) {
		this.crtTime = crtTime;
	}
	
}
