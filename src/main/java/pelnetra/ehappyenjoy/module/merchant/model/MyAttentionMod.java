/*
 * Holds one merchant entry as seven String fields, each with a plain getter and setter and no
 * validation, defaults or derived values; unlike the photo and activity models, it is not
 * Serializable.
 */
package pelnetra.ehappyenjoy.module.merchant.model;

public class MyAttentionMod {

    /**
     * Fields have package access, so other classes in this package can set them directly; any
     * field never set stays null.
     */
    String merchantName;
    String merchantCd;
    String address;
    String logoUrl;
    String httpUrl;
    String telNumber;
    String shareCode;

    public String getShareCode() {
        return shareCode;
    }

    public void setShareCode(String shareCode) {
        this.shareCode = shareCode;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getMerchantCd() {
        return merchantCd;
    }

    public void setMerchantCd(String merchantCd) {
        this.merchantCd = merchantCd;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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

    public String getTelNumber() {
        return telNumber;
    }

    public void setTelNumber(String telNumber) {
        this.telNumber = telNumber;
    }
}
