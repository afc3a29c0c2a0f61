/*
 * Holds a merchant's commission shares: TichengFM fills it with Gson from the "data" object of the
 * share-info reply, so field names must match the JSON keys. The two share strings are put
 * straight into the fragment's fields without conversion.
 */
package pelnetra.ehappyenjoy.module.Mine.MySignShopAT.model;

public class TiChengModel {
    private String merchantCd;
    private String merchantName;
    private String newShareCnt;
    private String partnerShareCnt;

    public String getMerchantCd() {
        return merchantCd;
    }

    public void setMerchantCd(String merchantCd) {
        this.merchantCd = merchantCd;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getNewShareCnt() {
        return newShareCnt;
    }

    public void setNewShareCnt(String newShareCnt) {
        this.newShareCnt = newShareCnt;
    }

    public String getPartnerShareCnt() {
        return partnerShareCnt;
    }

    public void setPartnerShareCnt(String partnerShareCnt) {
        this.partnerShareCnt = partnerShareCnt;
    }
}
