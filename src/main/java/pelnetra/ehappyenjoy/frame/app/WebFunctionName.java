/*
 * Central list of server endpoint paths, all relative except the two share URLs. Most paths have
 * no leading slash, but updateMerchantnickName and getMyScore start with one. invite_url and
 * partner_url are built once, when the class is first loaded, from AppConfig's web address for
 * App._Context. They therefore hold whatever that call returns at that moment, and each ends in a
 * query parameter waiting for a share code.
 */
package pelnetra.ehappyenjoy.frame.app;

import pelnetra.ehappyenjoy.frame.appComm.AppConfig;

public class WebFunctionName {

	/**
	 * Member login. Merchants log in through loginMerchantApp under app/merchant2 instead.
	 */
	public static final String login = "app/member/loginApp.do";// 登入
	// --个人设置-开始
	public static final String register = "app/member/register.do";// 注册
	public static final String updateMyPwd = "app/member/updateMyPwd.do";// 修改密码
	public static final String updateMyNickName = "app/member/updateMyNickName.do";// 修改昵称
	public static final String updateMySex = "app/member/updateMySex.do";// 修改性别
	public static final String updateMyAddress = "app/member/updateMyAddress.do";// 修改地址
	public static final String updateMyLogo = "app/member/updateMyLogo.do";// 修改头像
	/**
	 * Password recovery and registration request their SMS codes from two separate endpoints, this
	 * one and registerfind.
	 */
	public static final String psdfind = "app/member/getPwdSmsCode.do";// 找回密码 密码短信验证码获取接口
	public static final String registerfind = "app/member/getRegSmsCode.do";// 注册短信验证码获取接口
	public static final String getbackpsd = "app/member/getBackPassword.do";// 找回密码

	public static final String BINDINGMYBANKCARD = "app/member/bindingMyBankCard.do";// 绑定银行卡

	/**
	 * A full URL rather than a path: the base address plus the member invite page. It stops at
	 * shareCode=, so a code has to be appended to form a complete link.
	 */
	public static final String invite_url = AppConfig.getWebsURL(App._Context)
			+ "/app/member/mi.do?shareCode=";

	// --个人设置-结束
	public static final String LOADMYINVITELISTSERVLET = "app/member/listMyInvite.do";// 获取个人推广码
	public static final String GETLISTMERCHANTPIC = "app/merchant/listMerchantPic.do";// 商家图片列表
	/**
	 * Same path as listMyAttention, so both constants name the same server call.
	 */
	public static final String GETLISTMYATTENTION = "app/follower/listMyAttention.do";// 获取我的关注
	public static final String GETLISTMYAPPOINTMENT = "app/appointment/listMyAppointment.do";// 获取我的预约
	public static final String SENDSUBMITMYATTENTION = "app/follower/submitMyAttention.do";// 我的关注
																						// 增加
	public static final String SENDESCMYATTENTION = "app/follower/escMyAttention.do";// 我的关注
																					// 取消
	public static final String SENDSUBMITAPPOINTMENT = "app/appointment/submitAppointment.do";// 我的预约
																							// 增加
	public static final String SENDESCAPPOINTMENT = "app/appointment/escAppointment.do";// 我的预约
																						// 取消
	public static final String deleteAppointment = "app/appointment/deleteAppointment.do";// 删除预约
	public static final String listMerchant = "app/merchant/listMerchant.do";// 商家列表
	public static final String LISTMERCHANTBYKEYWORD = "app/merchant/listMerchantByKeyWord.do";// 商家列表的商家通过我的推荐码、区域、一级、二级行业列表搜索
	public static final String GETACTIVITYINFO = "app/merchant/getActivityInfo.do";// 活动详情
	public static final String GETAPPOINTMENTINFO = "app/appointment/getAppointmentInfo.do";// 预约详情
	public static final String GETCASHIERINFO = "app/sign/getCashierInfo.do";// 获取商家收银员信息
	public static final String GETSIGNSHAREINFO = "app/sign/getSignShareInfo.do";// 获取商家收银员的二维码
	public static final String LISTSIGNMERCHANT = "app/sign/listSignMerchant.do";// 查询所有签到商家
	public static final String GETMERCHANT = "app/merchant/getMerchant.do";// 获取商家信息
	public static final String REPORTORDERFORM = "app/orderForm/reportOrderForm.do";// 订单举报
	public static final String GETLISTACTIVITYPIC = "app/merchant/listActivityPic.do";// 图片展示
	public static final String SUBMITMYSIGNMERCHANT = "app/sign/submitMySignMerchant.do";// 提交签到
	public static final String SUBMITMYORDERFORM = "app/orderForm/submitMyOrderForm.do";// 提交订单
	
	
	/**
	 * Merchant-side counterpart of updateMyPwd. The app/merchant2 prefix separates merchant
	 * account calls from the member ones under app/member.
	 */
	public static final String updateMerchantMyPwd = "app/merchant2" + "/updateMyPwd.do";// 修改密码
	
	// 订单管理 删除
	public static final String deleteOrderForm = "app/orderForm/deleteOrderForm.do";
	public static final String updateMerchantEmail = "app/merchant2" + "/updateMyEmail.do";// 修改邮箱
	public static final String updateMerchantMyQQNum = "app/merchant2" + "/updateMyQQNum.do";// 修改QQ
	public static final String updateMerchantMyCompany = "app/merchant2" + "/updateMyCompany.do";// 修改单位名称
	/**
	 * Starts with a slash, unlike the other merchant2 paths that are built the same way by
	 * concatenation.
	 */
	public static final String updateMerchantnickName = "/app/merchant2"+ "/updateMyNickName.do";// 修改昵称

	
	// 积分相关
	public static final String listMyScore = "app/score/listMyScore.do";// 获取我的积分
	/**
	 * Member-side single score lookup, also with a leading slash. Its last segment matches the
	 * merchant version, getThisScore under app/merchant2.
	 */
	public static final String getMyScore = "/app/score/getThisScore.do";// 获取单条我的积分
	public static final String withdrawCash = "app/score/withdrawCash.do";// 提现申请
	public static final String getThisScore = "app/merchant2/getThisScore.do";// 获取我的积分(商家版)
	public static final String merchantWithdrawCash = "app/merchant2/merchantWithdrawCash.do";// 提现申请(商家版)
	
	// 消息管理
	public static final String updateMessageStatus = "app/message/updateMessageStatus.do";// 变更消息状态
	// 删除消息
	public static final String deleteMessage = "app/message/deleteMessage.do";// 删除消息
	public static final String getMessage = "app/message/getMessage.do";// 获取系统消息内容
	public static final String listMySystemMessage = "app/message/listMySystemMessage.do";// 获取我的系统消息
	public static final String listMyMessage = "app/message/listMyMessage.do";// 获取我的消息列表
	
	/**
	 * Merchant versions of member calls sit under app/merchant2 with their own names, for example
	 * this one against GETLISTMYATTENTION.
	 */
	public static final String listMerAttention = "app/merchant2/listMerAttention.do";// 获取我的关注(商家版)
	public static final String listMAppointment = "app/merchant2/listMAppointment.do";// 获取商家的预约
	public static final String confirmOrderForm = "app/merchant2/confirmOrderForm.do";// 确认消费
	public static final String scanOrderConfirm = "app/merchant2/scanOrderConfirm.do";// 扫描二维码确认消费
	/**
	 * Member order detail, under app/orderForm. The merchant detail call is getOrderFormInfo under
	 * app/merchant2.
	 */
	public static final String getMyOrderFormInfo = "app/orderForm/getMyOrderFormInfo.do";// 获取我的订单
	public static final String listOrderForm = "app/merchant2/listOrderForm.do";// 获取订单
	public static final String listInviteByShareCode = "app/member/listInviteByShareCode.do";// 获取注册码对应注册人
	public static final String listPartnerByShareCode = "app/partner/listPartnerByShareCode.do";//获取合作伙伴注册码对应注册人
	/**
	 * listTrade, listDistance, listOrder and listCity share the app/dic prefix, and their names
	 * match the listtrade, listdistance, listorder and listcity tables that DBManage creates.
	 */
	public static final String listTrade= "app/dic/listTrade.do";// 行业
	public static final String listProvince= "app/dic/listProvince.do";// 区域列表
	/**
	 * Ends in the same segment as the member's GETAPPOINTMENTINFO but sits under app/merchant2
	 * rather than app/appointment.
	 */
	public static final String getMerchantAppointmentInfo= "app/merchant2/getAppointmentInfo.do";// 预约详情
	public static final String getOrderFormInfo= "app/merchant2/getOrderFormInfo.do";// 订单详情
	/**
	 * Merchant cancellation, separate from the member's SENDESCAPPOINTMENT at
	 * app/appointment/escAppointment.do.
	 */
	public static final String escAppointment= "app/merchant2/escAppointment.do";// 取消预约
	public static final String proofOrderForm= "app/merchant2/proofOrderForm.do";// 待验证
	public static final String updateMyEmail = "app/member/updateMyEmail.do";// 用户更新邮箱
	public static final String loginMerchantApp= "app/merchant2/loginMerchantApp.do";// 商家登陆
	
	public static final String getMerchantCard= "app/merchant2/getMerchantCard.do";// 商家会员信息列表
	
	public static final String getMemberCard= "app/member/getMemberCard.do";// 会员信息列表  会员使用
	
	public static final String getMiTemplate= "app/member/getMiTemplate.do";// 获取商家ID生成注册码网址js
	
	// 供应商相关
	// 供应商交互接口
	public static final String partner_url = AppConfig.getWebsURL(App._Context) + "/app/partner/pi.do?pShareCode=";
	public static final String listMyPartner= "app/partner/listMyPartner.do";// 我的供应商
	public static final String getPiTemplate= "app/partner/getPiTemplate.do";// 获取供应商ID生成模板
	public static final String getMyAttentionStatus="app/follower/getMyAttentionStatus.do";//获取商家是否已被关注
	public static final String checkOptPassword="app/merchant2/checkOptPassword.do";//验证支付密码
	/**
	 * Sits on the same app/sign controller as GETCASHIERINFO but looks the cashier up by share
	 * code instead.
	 */
	public static final String getCashierInfoByShareCode="app/sign/getCashierInfoByShareCode.do";//根据二维码获取收银员信息
	public static final String signedMerchant="app/merchant/signedMerchant.do";// 签到商户
	public static final String listMyAttention = "app/follower/listMyAttention.do";// 获取我的关注
	public static final String listMyOrderForm = "app/orderForm/listMyOrderForm.do";// 获取我的订单
	public static final String listActivity = "app/index/listActivity.do";//获取活动
	public static final String listDistance = "app/dic/listDistance.do";//获取距离字典
	public static final String listOrder = "app/dic/listOrder.do";//获取排序字典
	public static final String listCity = "app/dic/listCity.do";//获取城市字典
	public static final String listAdv = "app/index/listAdv.do";//获取广告(轮播图)
	public static final String listActivityByMerchantCd = "app/merchant/listActivityByMerchantCd.do";//通过商户编号获取活动
	/**
	 * Merchant-side score history. The member list is listMyScore under app/score.
	 */
	public static final String listMerchantScore = "app/merchant2/listMerchantScore.do";// 获取商家流水
	public static final String submitMerchantShareCntInfo="app/sign/submitMerchantShareCntInfo.do";//注册商户信息
	public static final String listActivityIndex="app/index/listActivityIndex.do";//获取活动首页
 	public static final String submitMerchantCashierInfo="app/sign/submitMerchantCashierInfo.do";//注册 收银员
 	
	
	// 监测服务器版本
	public static final String checkVersion = "app/index/checkVersion.do";
	public static final String addComments = "app/merchant/addComments.do";//提交评论
	/**
	 * The read counterpart of addComments; both paths live under app/merchant.
	 */
	public static final String GETCOMMENTS = "app/merchant/listComments.do";//获取评论信息 
	
	/**
	 * Under app/index alongside the activity, advert and version-check calls.
	 */
	public static final String brandlis = "app/index/listRecommendedMerchant.do";//推荐品牌
}
