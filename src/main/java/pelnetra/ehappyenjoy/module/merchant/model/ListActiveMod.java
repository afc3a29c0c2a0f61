/*
 * Adds two read-only counts, comments and purchases, both kept as strings, to the fields inherited
 * from ActivityModel.
 */
package pelnetra.ehappyenjoy.module.merchant.model;

import pelnetra.ehappyenjoy.module.HomePage.Model.ActivityModel;

/**
 * 商家详情和商家更多活动中的一个活动
 */
public class ListActiveMod extends ActivityModel {

	private String commentsNum;// 评价数
	private String buyTimes;// 购买次数

	public String getCommentsNum() {
		return commentsNum;
	}

	public String getBuyTimes() {
		return buyTimes;
	}
}
