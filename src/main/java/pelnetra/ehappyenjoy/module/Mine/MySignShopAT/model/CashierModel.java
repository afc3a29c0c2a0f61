/*
 * Plain data holder for a cashier linked to a merchant, with string fields for the merchant code
 * and name, the relation code, phone, share and name. It has only getters and setters, with no
 * checks or conversion.
 */
package pelnetra.ehappyenjoy.module.Mine.MySignShopAT.model;

public class CashierModel {
    private String merchantCd;
    private String merchantName;
    private String cashierRelationCd;
    private String cashierTel;
    /**
     * The share is held as a string, like the share fields of TiChengModel, so any numeric parsing
     * is left to the code that reads it.
     */
    private String cashierShareCnt;
    private String cashierName;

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

    public String getCashierRelationCd() {
        return cashierRelationCd;
    }

    public void setCashierRelationCd(String cashierRelationCd) {
        this.cashierRelationCd = cashierRelationCd;
    }

    public String getCashierTel() {
        return cashierTel;
    }

    public void setCashierTel(String cashierTel) {
        this.cashierTel = cashierTel;
    }

    public String getCashierShareCnt() {
        return cashierShareCnt;
    }

    public void setCashierShareCnt(String cashierShareCnt) {
        this.cashierShareCnt = cashierShareCnt;
    }

    public String getCashierName() {
        return cashierName;
    }

    public void setCashierName(String cashierName) {
        this.cashierName = cashierName;
    }
}
