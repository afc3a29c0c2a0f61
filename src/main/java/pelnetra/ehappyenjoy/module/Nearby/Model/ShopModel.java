package pelnetra.ehappyenjoy.module.Nearby.Model;

import java.io.Serializable;

/**
 * 商家列表（附近、分类、搜索、签约商家）中的一个商家
 */
public class ShopModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String merchantCd;// 商家编码
	private String merchantName;// 商家名称
	private String logoUrl;
	private String httpUrl;
	private String address;
	private String latitude;
	private String longitude;
	private String totalAvg;// 评分
	private String cost;// 人均
	private String wifi;// 0无 1有
	private String parking;// 0无 1有
	private String wc;// 0无 1有
	private String sumActive;// 优惠活动数
	private String commentsNum;// 评价人数
	private String isSigned;// 1已签约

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

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getTotalAvg() {
		return totalAvg;
	}

	public void setTotalAvg(String totalAvg) {
		this.totalAvg = totalAvg;
	}

	public String getCost() {
		return cost;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}

	public String getWifi() {
		return wifi;
	}

	public void setWifi(String wifi) {
		this.wifi = wifi;
	}

	public String getParking() {
		return parking;
	}

	public void setParking(String parking) {
		this.parking = parking;
	}

	public String getWc() {
		return wc;
	}

	public void setWc(String wc) {
		this.wc = wc;
	}

	public String getSumActive() {
		return sumActive;
	}

	public void setSumActive(String sumActive) {
		this.sumActive = sumActive;
	}

	public String getCommentsNum() {
		return commentsNum;
	}

	public void setCommentsNum(String commentsNum) {
		this.commentsNum = commentsNum;
	}

	public String getIsSigned() {
		return isSigned;
	}

	public void setIsSigned(String isSigned) {
		this.isSigned = isSigned;
	}

}
