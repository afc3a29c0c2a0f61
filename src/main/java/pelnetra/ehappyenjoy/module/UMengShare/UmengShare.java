/*
 * Wraps the UMeng social SDK to share an invitation link, built from the invite URL plus the
 * logged-in user's share code. The constructor registers handlers for Sina Weibo, Tencent Weibo,
 * QQ, QZone, WeChat and WeChat Moments on one UMSocialService. Callers may change the title, text
 * and URL through the setters before calling openShare. openShare sends a user with no login name
 * to Login2AT. Otherwise it builds share content for each platform from the current field values
 * and opens the share panel, so setter calls take effect as long as they come before openShare.
 */
package pelnetra.ehappyenjoy.module.UMengShare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import pelnetra.ehappyenjoy.R;
import pelnetra.ehappyenjoy.frame.app.WebFunctionName;
import pelnetra.ehappyenjoy.module.login.activity.Login2AT;
import pelnetra.ehappyenjoy.module.login.util.LoginUT;

public class UmengShare {
	
	/**
	 * Every platform handler and every share content in this class is set on this one controller.
	 */
	private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	/**
	 * The share code is read when the object is built, so a login that happens later is not
	 * reflected unless setShareUrl is called.
	 */
	private String shareUrl = WebFunctionName.invite_url+LoginUT.getInstance().getShareCode();
	private String shareTitle = "亿乐享";
	private String shareContent="亿乐享手机必备神器\n消费分享，还能赚钱";
	private Context mContext;
	
	/**
	 * An Activity is required because the QQ and QZone handlers and openShare cast mContext to
	 * Activity.
	 */
	public UmengShare(Activity context){
		mContext = context;
		configPlatforms();
		// Runs the same expression as the field initializer, after the platforms are configured.
		shareUrl = WebFunctionName.invite_url+LoginUT.getInstance().getShareCode();
	 }
	
	
	
	public String getShareContent() {
		return shareContent;
	}



	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}



	public String getShareTitle() {
		return shareTitle;
	}



	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}



	public String getShareUrl() {
		return shareUrl;
	}



	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
	
	
	private void configPlatforms() {
		// 添加新浪SSO授权
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		// 添加腾讯微博SSO授权
		mController.getConfig().setSsoHandler(new TencentWBSsoHandler());
		addQQQZonePlatform();
		addWXPlatform();
	}
	
	private void addQQQZonePlatform() {

		// 添加QQ支持, 并且设置QQ分享内容的target url
		String appId = "YOUR_QQ_APP_ID";
		String appKey = "YOUR_QQ_APP_KEY";
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler((Activity) mContext,
				appId, appKey);
		// This target URL belongs to the QQ handler; the QQ share content built in setShareContent
		// sets its own target URL from shareUrl.
		qqSsoHandler.setTargetUrl("http://www.umeng.com/social");
		qqSsoHandler.addToSocialSDK();

		// 添加QZone平台
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler((Activity) mContext,
				appId, appKey);
		qZoneSsoHandler.addToSocialSDK();

	}
	/**
	 * 添加微信平台分享
	 */
	private void addWXPlatform() {
		String appId = "YOUR_WEIXIN_APP_ID";
		String appSecret = "YOUR_WEIXIN_APP_SECRET";
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(mContext, appId, appSecret);
		wxHandler.addToSocialSDK();
		// A second WeChat handler with the same credentials, marked with setToCircle(true),
		// registers Moments apart from chat sharing.
		UMWXHandler wxCircleHandler = new UMWXHandler(mContext, appId, appSecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
	}
	
	/**
	 * A private overload distinct from the public setter setShareContent(String); it builds one
	 * content object per platform from the current title, text and URL.
	 */
	private void setShareContent(){
		//设置分享的图片
		UMImage localImage = new UMImage(mContext, R.drawable.icon_app);
		//新浪微博
		SinaShareContent sinaShareContent = new SinaShareContent();
		sinaShareContent.setTitle(shareTitle);
		sinaShareContent.setShareContent(shareContent);
		sinaShareContent.setTargetUrl(shareUrl);
		sinaShareContent.setShareImage(localImage);
		mController.setShareMedia(sinaShareContent);
		
		//微信
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(shareContent);
		weixinContent.setTitle(shareTitle);
		weixinContent.setTargetUrl(shareUrl);
		weixinContent.setShareImage(localImage);
		mController.setShareMedia(weixinContent);
		
		//微信朋友圈
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(shareContent);
		circleMedia.setTitle(shareTitle);
		circleMedia.setShareImage(localImage);
		circleMedia.setTargetUrl(shareUrl);
		mController.setShareMedia(circleMedia);
		
		//qq空间
		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setShareContent(shareContent);
		qzone.setTargetUrl(shareUrl);
		qzone.setTitle(shareTitle);
		qzone.setShareImage(localImage);  
		mController.setShareMedia(qzone);
		//qq内容
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareContent(shareContent);
		qqShareContent.setTitle(shareTitle);
		qqShareContent.setShareImage(localImage);
		qqShareContent.setTargetUrl(shareUrl);
		mController.setShareMedia(qqShareContent);
		
		// Tencent Weibo gets the same title, text, URL and image as the others.
		TencentWbShareContent tencent = new TencentWbShareContent();
		tencent.setTitle(shareTitle);
		tencent.setShareContent(shareContent);
		tencent.setTargetUrl(shareUrl);
		tencent.setShareImage(localImage);
		mController.setShareMedia(tencent);
	}
	
	public void openShare(){
		// An empty or null login name counts as not logged in; the login screen opens and nothing
		// is shared.
		if(TextUtils.isEmpty(LoginUT.getInstance().getLoginName())){
			mContext.startActivity(new Intent(mContext,Login2AT.class));
		}else{
			setShareContent();
			// Sets the six platforms, and the order, offered in the share panel.
			mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE,SHARE_MEDIA.SINA,SHARE_MEDIA.TENCENT);
			mController.openShare((Activity)mContext, false);
		}
	}
	
}
