/*
 * Holds one message's details as plain strings, each read and written through its matching getter
 * and setter with no checking or conversion.
 */
package pelnetra.ehappyenjoy.merchantModule.MyMerchantMessage.model;

/**
 * No constructor is declared, so a new instance starts with every field null until its setter
 * runs; the setters store null or empty values as they are.
 */
public class MessageDetailModel {
    private String title;
    private String picUrl;
    private String httpUrl;
    private String contents;
    private String merchantCd;
    /**
     * Kept as a String, so any date or time format is left to whoever fills and reads it; nothing
     * here parses it.
     */
    private String crtTime;
    private String smallPicUrl;
    private String shareCode;
    /**
     * Held as a String rather than a boolean, so any test on it is a text comparison and not a
     * true/false check.
     */
    private String isStatus;
    private String crtBy;
    private String relationActivityCd;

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
