/*
 * Read-only bean for one recommended merchant on the home page; it has no setters, so its values
 * are fixed once built.
 */
package pelnetra.ehappyenjoy.module.baseMod;

/**
 * 首页推荐商家(品牌)
 */
public class Brand {
	private String merchantCd; //商家编号
	private String logoUrl; //商家图标地址
	private String httpUrl; //图片地址前缀

	public String getMerchantCd() {
		return merchantCd;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public String getHttpUrl() {
		return httpUrl;
	}
}
