/*
 * Carries one activity together with its merchant, location, category and search-bound data as
 * String fields, each read and written through a plain getter and setter pair. No method derives
 * one field from another: the status text, the bounds and the averages are each set on their own
 * by whoever fills the object, and nothing checks formats, ranges or nulls. Prices, counts and
 * coordinates must be parsed by the code that uses them.
 */
package pelnetra.ehappyenjoy.module.merchant.model;

import java.io.Serializable;

/**
 * Implementing Serializable lets instances pass through Java serialization, and every field is a
 * String, so no field needs special handling.
 */
public class MerchantActivityMod implements Serializable {

	/**
	 * Fields have package access, so code in this package can bypass the accessors and set them
	 * directly.
	 */
	String title;
	String description;
	String summary;
	String logoUrl;
	/**
	 * The two picture fields are independent values; nothing here copies either from logoUrl or
	 * picUrl, so each must be filled on its own.
	 */
	String pic900x375;
	String pic270x216;
	String httpUrl;
	/**
	 * The date range is kept as two strings; the class neither parses them nor checks that
	 * fromDate comes before toDate.
	 */
	String fromDate;
	String toDate;
	/**
	 * Price and discount are text, so any computed sale price comes from parsing them elsewhere;
	 * an empty or null value reaches the caller unchanged.
	 */
	String originalPrice;
	String discount;
    String checkBy;
	String crtTime;
	/**
	 * isStatus and statusTxt have separate setters, and changing one leaves the other as it was,
	 * so code that updates a status must set both to keep them consistent.
	 */
	String isStatus;
	String statusTxt;
	String ifAutoRefund;
	String ifRefund;
	String buyTimes;
	String totalAvg;
	/**
	 * Longitude and latitude are stored as text; the bound fields further down are not derived
	 * from them here.
	 */
	String longitude;
	String latitude;

	/**
	 * Merchant identity and contact fields sit beside the activity fields, so one object carries
	 * both the activity and the merchant behind it.
	 */
	String merchantCd;
    String merchantName;
	String address;
	String telNumber;
    String activityCd;

    /**
     * Each location or category level comes as an index paired with a name; the pair is not
     * cross-checked, so the two can disagree if set separately.
     */
    String cityIndex;
    String cityName;
    String areaIndex;
    String areaName;
    String tradeBigIndex;
    String tradeBigName;
    String tradeSmallIndex;
    String tradeSmallName;
    String brandIndex;
    String brandName;
    /**
     * Three groups of four bounds, told apart by the 1000, 3000 and 5000 suffixes, each hold a
     * latitude from/to and a longitude from/to pair; nothing enforces from <= to or ties any group
     * to latitude and longitude.
     */
    String latFrom1000;
    String latTo1000;
    String lonFrom1000;
    String lonTo1000;
    String latFrom3000;
    String latTo3000;
    String lonFrom3000;
    String lonTo3000;
    String latFrom5000;
    String latTo5000;
    String lonFrom5000;
    String lonTo5000;
    String instruction;
    String picUrl;
    /**
     * orderVal and commentsNum are strings, so sorting them as text compares character by
     * character: "10" sorts before "9" because '1' is less than '9'.
     */
    String orderVal;
    String commentsNum;
    /**
     * These accessors come before the activityId field; Java resolves fields by name regardless of
     * declaration order, so this compiles as written.
     */
    public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	/**
	 * activityId sits beside activityCd without any link, so setting one does not set the other.
	 */
	String activityId;


    public String getActivityCd() {
        return activityCd;
    }

    public void setActivityCd(String activityCd) {
        this.activityCd = activityCd;
    }



	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public String getPic900x375() {
		return pic900x375;
	}

	public void setPic900x375(String pic900x375) {
		this.pic900x375 = pic900x375;
	}

	public String getPic270x216() {
		return pic270x216;
	}

	public void setPic270x216(String pic270x216) {
		this.pic270x216 = pic270x216;
	}

	public String getHttpUrl() {
		return httpUrl;
	}

	public void setHttpUrl(String httpUrl) {
		this.httpUrl = httpUrl;
	}

	public String getFromDate() {
		return fromDate;
	}

	public void setFromDate(String fromDate) {
		this.fromDate = fromDate;
	}

	public String getToDate() {
		return toDate;
	}

	public void setToDate(String toDate) {
		this.toDate = toDate;
	}

	public String getOriginalPrice() {
		return originalPrice;
	}

	public void setOriginalPrice(String originalPrice) {
		this.originalPrice = originalPrice;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getCheckBy() {
		return checkBy;
	}

	public void setCheckBy(String checkBy) {
		this.checkBy = checkBy;
	}

	public String getCheckByName() {
		return checkByName;
	}

	public void setCheckByName(String checkByName) {
		this.checkByName = checkByName;
	}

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

	public String getTelNumber() {
		return telNumber;
	}

	public void setTelNumber(String telNumber) {
		this.telNumber = telNumber;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

    /**
     * The name that pairs with the checkBy code is set only through setCheckByName; no other
     * method writes it, so it stays null until that call.
     */
    String checkByName;

    public String getOrderVal() {
        return orderVal;
    }

    public void setOrderVal(String orderVal) {
        this.orderVal = orderVal;
    }


    public String getCityIndex() {
        return cityIndex;
    }

    public void setCityIndex(String cityIndex) {
        this.cityIndex = cityIndex;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getAreaIndex() {
        return areaIndex;
    }

    public void setAreaIndex(String areaIndex) {
        this.areaIndex = areaIndex;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getTradeBigIndex() {
        return tradeBigIndex;
    }

    public void setTradeBigIndex(String tradeBigIndex) {
        this.tradeBigIndex = tradeBigIndex;
    }

    public String getTradeBigName() {
        return tradeBigName;
    }

    public void setTradeBigName(String tradeBigName) {
        this.tradeBigName = tradeBigName;
    }

    public String getTradeSmallIndex() {
        return tradeSmallIndex;
    }

    public void setTradeSmallIndex(String tradeSmallIndex) {
        this.tradeSmallIndex = tradeSmallIndex;
    }

    public String getTradeSmallName() {
        return tradeSmallName;
    }

    public void setTradeSmallName(String tradeSmallName) {
        this.tradeSmallName = tradeSmallName;
    }

    public String getBrandIndex() {
        return brandIndex;
    }

    public void setBrandIndex(String brandIndex) {
        this.brandIndex = brandIndex;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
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

    /**
     * The bound accessors only store and return, so a caller building a range must fill all four
     * values of a group, since any value never set comes back as null.
     */
    public String getLatFrom1000() {
        return latFrom1000;
    }

    public void setLatFrom1000(String latFrom1000) {
        this.latFrom1000 = latFrom1000;
    }

    public String getLatTo1000() {
        return latTo1000;
    }

    public void setLatTo1000(String latTo1000) {
        this.latTo1000 = latTo1000;
    }

    public String getLonFrom1000() {
        return lonFrom1000;
    }

    public void setLonFrom1000(String lonFrom1000) {
        this.lonFrom1000 = lonFrom1000;
    }

    public String getLonTo1000() {
        return lonTo1000;
    }

    public void setLonTo1000(String lonTo1000) {
        this.lonTo1000 = lonTo1000;
    }

    public String getLatFrom3000() {
        return latFrom3000;
    }

    public void setLatFrom3000(String latFrom3000) {
        this.latFrom3000 = latFrom3000;
    }

    public String getLatTo3000() {
        return latTo3000;
    }

    public void setLatTo3000(String latTo3000) {
        this.latTo3000 = latTo3000;
    }

    public String getLonFrom3000() {
        return lonFrom3000;
    }

    public void setLonFrom3000(String lonFrom3000) {
        this.lonFrom3000 = lonFrom3000;
    }

    public String getLonTo3000() {
        return lonTo3000;
    }

    public void setLonTo3000(String lonTo3000) {
        this.lonTo3000 = lonTo3000;
    }

    public String getLatFrom5000() {
        return latFrom5000;
    }

    public void setLatFrom5000(String latFrom5000) {
        this.latFrom5000 = latFrom5000;
    }

    public String getLatTo5000() {
        return latTo5000;
    }

    public void setLatTo5000(String latTo5000) {
        this.latTo5000 = latTo5000;
    }

    public String getLonFrom5000() {
        return lonFrom5000;
    }

    public void setLonFrom5000(String lonFrom5000) {
        this.lonFrom5000 = lonFrom5000;
    }

    public String getLonTo5000() {
        return lonTo5000;
    }

    public void setLonTo5000(String lonTo5000) {
        this.lonTo5000 = lonTo5000;
    }

    public String getTotalAvg() {
        return totalAvg;
    }

    public void setTotalAvg(String totalAvg) {
        this.totalAvg = totalAvg;
    }

    public String getBuyTimes() {
        return buyTimes;
    }

    public void setBuyTimes(String buyTimes) {
        this.buyTimes = buyTimes;
    }

    public String getIfRefund() {
        return ifRefund;
    }

    public void setIfRefund(String ifRefund) {
        this.ifRefund = ifRefund;
    }

    public String getIfAutoRefund() {
        return ifAutoRefund;
    }

    public void setIfAutoRefund(String ifAutoRefund) {
        this.ifAutoRefund = ifAutoRefund;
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

    public String getCrtTime() {
        return crtTime;
    }

    public void setCrtTime(String crtTime) {
        this.crtTime = crtTime;
    }

    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getCommentsNum() {
        return commentsNum;
    }

    public void setCommentsNum(String commentsNum) {
        this.commentsNum = commentsNum;
    }
}
