/*
 * Holds the result of one payment as plain strings: result and order codes, amounts, and the
 * points rebated to each party, with a getter and setter for each field. Every value is kept
 * exactly as set, so nothing here parses, rounds or checks it, and a field stays null until its
 * setter runs; callers that need numbers must parse the text themselves. Because the class
 * implements Serializable, an instance can go through Java serialization, for example as an Intent
 * extra or in a Bundle; this works because every field is a String, which is serializable.
 */
package pelnetra.ehappyenjoy.module.merchant.activity.pay.model;

import java.io.Serializable;

/**
 * 支付结果的数据模型
 */
public class PayResultModel implements Serializable {
    /**
     * Fields start as null and getters return them unchanged, so readers must handle null as well
     * as text that is not a number.
     */
    private String confirmCd; // 支付结果编号
    private String offsetScore; // 积分抵扣
    private String totalAmount; // 订单总金额
    private String partnerBackNow; // 合作商返利
    private String cashierBackNow; // 收银员积分返点
    private String agentBackNow; // 代理商积分返利
    private String memberBackNow; // 返利积分
    private String paymentSum;
    private String orderFormCd;  //订单号
    private String actualAmount; // 实付金额（元）
    private String thisScore; // 本次积分返利

    public String getConfirmCd() {
        return confirmCd;
    }

    public void setConfirmCd(String confirmCd) {
        this.confirmCd = confirmCd;
    }

    public String getOffsetScore() {
        return offsetScore;
    }

    public void setOffsetScore(String offsetScore) {
        this.offsetScore = offsetScore;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getPartnerBackNow() {
        return partnerBackNow;
    }

    public void setPartnerBackNow(String partnerBackNow) {
        this.partnerBackNow = partnerBackNow;
    }

    public String getCashierBackNow() {
        return cashierBackNow;
    }

    public void setCashierBackNow(String cashierBackNow) {
        this.cashierBackNow = cashierBackNow;
    }

    public String getAgentBackNow() {
        return agentBackNow;
    }

    public void setAgentBackNow(String agentBackNow) {
        this.agentBackNow = agentBackNow;
    }

    public String getMemberBackNow() {
        return memberBackNow;
    }

    public String getPaymentSum() {
        return paymentSum;
    }

    public void setPaymentSum(String paymentSum) {
        this.paymentSum = paymentSum;
    }

    public String getOrderFormCd() {
        return orderFormCd;
    }

    public void setOrderFormCd(String orderFormCd) {
        this.orderFormCd = orderFormCd;
    }

    public String getActualAmount() {
        return actualAmount;
    }

    public void setActualAmount(String actualAmount) {
        this.actualAmount = actualAmount;
    }

    /**
     * Pairs with getMemberBackNow above and, like the other setters, only stores the value.
     */
    public void setMemberBackNow(String memberBackNow) {
        this.memberBackNow = memberBackNow;
    }

    public String getThisScore() {
        return thisScore;
    }

    public void setThisScore(String thisScore) {
        this.thisScore = thisScore;
    }
}
