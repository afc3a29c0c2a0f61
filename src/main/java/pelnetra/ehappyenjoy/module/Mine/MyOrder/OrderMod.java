/*
 * Holds one order row, parsed by Gson from an element of the list reply's listOrder array, with
 * every field stored as a string. Gson fills the fields by matching JSON key names to these field
 * names, so renaming a field changes which key it reads.
 */
package pelnetra.ehappyenjoy.module.Mine.MyOrder;

public class OrderMod {
    private String orderformCd;//订单代码
    private String orderFormTime;//订单添加时间
    /**
     * Compared by the adapter as the strings "0", "1" and "55" to pick the row's status icon.
     */
    private String isStatus;//订单状态
    private String statusTxt;//订单状态
    private String merchantName;
    private String activityLogoUrl;//活动图标地址
    /**
     * Joined directly before activityLogoUrl, with nothing in between, to form the logo image
     * address.
     */
    private String httpUrl;//Logo图片前部
    private String activityTitle;//活动名称

    public String getOrderformCd() {
        return orderformCd;
    }

    public void setOrderformCd(String orderformCd) {
        this.orderformCd = orderformCd;
    }

    public String getOrderFormTime() {
        return orderFormTime;
    }

    public void setOrderFormTime(String orderFormTime) {
        this.orderFormTime = orderFormTime;
    }

    public String getIsStatus() {
        return isStatus;
    }

    public void setIsStatus(String isStatus) {
        this.isStatus = isStatus;
    }

    public String getStatusTxt() {
        return statusTxt;
    }

    public void setStatusTxt(String statusTxt) {
        this.statusTxt = statusTxt;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getActivityLogoUrl() {
        return activityLogoUrl;
    }

    public void setActivityLogoUrl(String activityLogoUrl) {
        this.activityLogoUrl = activityLogoUrl;
    }

    public String getHttpUrl() {
        return httpUrl;
    }

    public void setHttpUrl(String httpUrl) {
        this.httpUrl = httpUrl;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }
}
