/*
 * Read-only bean for one home carousel ad: picUrl and httpUrl give its image, and showType, an int
 * that stays 0 if never set, says which link field applies.
 */
package pelnetra.ehappyenjoy.module.HomePage.Model;

/**
 * 首页轮播广告；showType 1商家 2活动 3网页
 */
public class AdsMdel {

	private int showType;// 展示类型
	private String merchantCd;
	private String activityCd;
	private String relationUrl;// 网页地址
	private String picUrl;
	private String httpUrl;

	public int getShowType() {
		return showType;
	}

	public String getMerchantCd() {
		return merchantCd;
	}

	public String getActivityCd() {
		return activityCd;
	}

	public String getRelationUrl() {
		return relationUrl;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getHttpUrl() {
		return httpUrl;
	}
}
