/*
 * Shows the user's profile area (nickname, login name, share code, score and avatar) and a set of
 * rows that open the order, score, card, red packet, follow, subscribe, invite, partner and
 * signed-shop screens. initView inflates the layout and wires two anonymous click listeners. On
 * each onStart, initData fills the fields from the LoginUT singleton and, when a user is logged
 * in, asks the server for the current score; the reply arrives in onRequest and overwrites the
 * score text. Both listeners check the login name first and open Login2AT instead when it is
 * empty.
 */
package pelnetra.ehappyenjoy.module.Mine;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import pelnetra.ehappyenjoy.Common.UpdateMyScoreUT;
import pelnetra.ehappyenjoy.R;
import pelnetra.ehappyenjoy.frame.app.AppImageLoader;
import pelnetra.ehappyenjoy.frame.app.WebFunctionName;
import pelnetra.ehappyenjoy.frame.appComm.BaseFragment;
import pelnetra.ehappyenjoy.frame.web.TaskParams;
import pelnetra.ehappyenjoy.frame.web.WebTaskHelper;
import pelnetra.ehappyenjoy.frame.widget.CircularImageView;
import pelnetra.ehappyenjoy.module.Mine.MyAttention.MyAttentionListAT;
import pelnetra.ehappyenjoy.module.Mine.MyCard.MyCard;
import pelnetra.ehappyenjoy.module.Mine.MyDetailData.MyDetailDataAT;
import pelnetra.ehappyenjoy.module.Mine.MyInvite.MyInviteAT;
import pelnetra.ehappyenjoy.module.Mine.MyMessage.MyMessageAT;
import pelnetra.ehappyenjoy.module.Mine.MyOrder.MyOrderAT;
import pelnetra.ehappyenjoy.module.Mine.MyPartner.MyPartnerListAT;
import pelnetra.ehappyenjoy.module.Mine.MyRedPacket.MyRedPacketAT;
import pelnetra.ehappyenjoy.module.Mine.MySignShopAT.MySignShopAT;
import pelnetra.ehappyenjoy.module.Mine.myScore.MyScoreListAT;
import pelnetra.ehappyenjoy.module.login.activity.Login2AT;
import pelnetra.ehappyenjoy.module.login.util.LoginUT;
import pelnetra.ehappyenjoy.module.merchant.activity.SubscribeListAT;

import org.json.JSONException;
import org.json.JSONObject;

public class MineFM extends BaseFragment implements View.OnClickListener {

	CircularImageView img_header_photo;
	TextView tv_nikeName,tv_sharecode,tv_thisscore,tv_loginName;
	
	LinearLayout line_header_photo,line_nikename;	
	Button btnMessage;	
	/**
	 * The nine entry rows; all of them share listener2, which picks the target screen by view id.
	 */
	private LinearLayout mine_jf,mine_dd,mine_yy,mine_yq,mine_kb,mine_hb,mine_gz,mine_hhr,mine_qysj;
	ImageView iv_code;
	
	
	@Override
	protected View initView(View contentView, LayoutInflater inflater) {
		// The contentView argument is ignored and replaced by a fresh inflation with no parent, so
		// the root's layout params do not come from a container.
		contentView = inflater.inflate(R.layout.fm_mine, null);
		initViews(contentView);
		setListeners();
		return contentView;
	}
	
	@Override
	protected void everyTimeRun() {
		
	}

	@Override
	protected void onlyOneRun() {
		
	}
	

	@Override
	protected boolean isPreload() {
		return false;
	}
	@Override
	public void onHiddenChanged(boolean hidden) {//只要回到主界面就更新积分
		super.onHiddenChanged(hidden);
		if(!hidden){
			// Refreshes the score in the view with id tv_thisscore each time the fragment turns
			// visible again (hidden goes to false), not on the first show.
			new UpdateMyScoreUT(mContext).updateMyScore(R.id.tv_thisscore, "");
		}
	}

	private void initViews(View view){
		img_header_photo=(CircularImageView) view.findViewById(R.id.img_header_photo);
		tv_nikeName=(TextView) view.findViewById(R.id.tv_nikeName);
		line_header_photo=(LinearLayout) view.findViewById(R.id.line_header_photo);
		line_nikename=(LinearLayout) view.findViewById(R.id.line_nikename);
		tv_sharecode=(TextView) view.findViewById(R.id.tv_sharecode);
		tv_thisscore=(TextView) view.findViewById(R.id.tv_thisscore);
		tv_loginName=(TextView) view.findViewById(R.id.tv_loginName);
		btnMessage = (Button) view.findViewById(R.id.navbar_right_btn);
		iv_code=(ImageView) view.findViewById(R.id.iv_code);
		mine_jf=(LinearLayout) view.findViewById(R.id.mine_jf);
		mine_dd=(LinearLayout) view.findViewById(R.id.mine_dd);
		mine_yy=(LinearLayout) view.findViewById(R.id.mine_yy);
		mine_yq=(LinearLayout) view.findViewById(R.id.mine_yq);
		mine_kb=(LinearLayout) view.findViewById(R.id.mine_kb);
		mine_hb=(LinearLayout) view.findViewById(R.id.mine_hb);
		mine_gz=(LinearLayout) view.findViewById(R.id.mine_gz);
		mine_hhr=(LinearLayout) view.findViewById(R.id.mine_hhr);
		mine_qysj=(LinearLayout) view.findViewById(R.id.mine_qysj);
		
		// Registration happens here rather than in setListeners, so these rows are clickable as
		// soon as the views are found.
		mine_jf.setOnClickListener(listener2);
		mine_dd.setOnClickListener(listener2);
		mine_yy.setOnClickListener(listener2);
		mine_yq.setOnClickListener(listener2);
		mine_kb.setOnClickListener(listener2);
		mine_hb.setOnClickListener(listener2);
		mine_gz.setOnClickListener(listener2);
		mine_hhr.setOnClickListener(listener2);
		mine_qysj.setOnClickListener(listener2);
	}
	private void setListeners(){
		// Header photo, nickname row, message button and code image share listener, which also
		// branches on view id.
		line_header_photo.setOnClickListener(listener);
		line_nikename.setOnClickListener(listener);
		btnMessage.setOnClickListener(listener);
		iv_code.setOnClickListener(listener);
		
		
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Because initData runs on every onStart, coming back from the login or detail screens
		// shows the updated login state and profile fields.
		initData();
		
	};
	private void initData(){
		System.out.println("initDatainitDatainitDatainitDatainitData");
		// Login state is judged only by whether the cached login name is null or empty.
		if(TextUtils.isEmpty(LoginUT.getInstance().getLoginName())){//未登录
			tv_nikeName.setText("未登陆");
			tv_sharecode.setText("--");
			tv_thisscore.setText("--");
			tv_loginName.setText("");
			
			// With no user, the avatar URL is just the base HTTP URL with an empty string
			// appended, shown with the round avatar options.
			String url = LoginUT.getInstance().getHttpUrl() + "";
			ImageLoader.getInstance().displayImage(url, img_header_photo, AppImageLoader.options_tx_round);
			
		}else{//已登录就去获取数据
			// The request is sent before the cached values below are written. Its reply later
			// replaces tv_thisscore in onRequest, so the cached LoginUT score shows only until the
			// server answers.
			getMyScore();
			//对界面赋值
			tv_loginName.setText(LoginUT.getInstance().getLoginName());
			tv_nikeName.setText(LoginUT.getInstance().getNickName());
			tv_sharecode.setText(LoginUT.getInstance().getShareCode());
			tv_thisscore.setText(LoginUT.getInstance().getThisScore());
			//头像是通过地址和图片文件名去获取,需要拼接起来
			String url = LoginUT.getInstance().getHttpUrl() + LoginUT.getInstance().getLogoUrl();
			ImageLoader.getInstance().displayImage(url, img_header_photo, AppImageLoader.options_tx_round);
		}
		
	}
	View.OnClickListener listener2 = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// Same login gate as listener: without a login name, any row opens the login screen
			// whatever its id.
			if(TextUtils.isEmpty(LoginUT.getInstance().getLoginName())){
				startActivity(new Intent(mContext, Login2AT.class));
			}else{
				
				Intent intent = new Intent();
				
				// An id that matches no case does nothing, although the Intent has already been
				// created.
				switch (v.getId()) {
				case R.id.mine_dd:
					intent.setClass(getActivity(), MyOrderAT.class);
					startActivity(intent);
					break;
					case R.id.mine_jf:
						intent.setClass(getActivity(), MyScoreListAT.class);
						startActivity(intent);
						break;
				case R.id.mine_kb:
					intent.setClass(getActivity(), MyCard.class);
					startActivity(intent);
					break;
				case R.id.mine_hb:
					intent.setClass(getActivity(), MyRedPacketAT.class);
					startActivity(intent);
					break;
				case R.id.mine_gz:
					intent.setClass(getActivity(), MyAttentionListAT.class);
					startActivity(intent);
					break;
				case R.id.mine_yy:
					intent.setClass(getActivity(), SubscribeListAT.class);
					startActivity(intent);
					break;
				case R.id.mine_yq:
					intent.setClass(getActivity(), MyInviteAT.class);
					startActivity(intent);
					break;
				case R.id.mine_hhr:
					intent.setClass(getActivity(), MyPartnerListAT.class);
					startActivity(intent);
					break;
				case R.id.mine_qysj:
					intent.setClass(getActivity(), MySignShopAT.class);
					startActivity(intent);
					break;
				default:
					break;
				}
			}
			
			
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_header_photo:
		
			break;	
		default:
			break;
		}		

	}
	
	
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			if(TextUtils.isEmpty(LoginUT.getInstance().getLoginName())){
				startActivity(new Intent(mContext, Login2AT.class));
			}else{
				Intent intent = new Intent();
				switch (v.getId()) {
				case R.id.line_header_photo:
					intent.setClass(mContext, MyDetailDataAT.class);
					startActivity(intent);
					break;
				case R.id.line_nikename:
					intent.setClass(mContext, MyDetailDataAT.class);
					startActivity(intent);
					break;  
				case R.id.navbar_right_btn:
					intent.setClass(mContext, MyMessageAT.class);
					startActivity(intent);
					break; 
				case R.id.iv_code:
					// Sends the invite URL with the user's share code appended as the "code"
					// extra; MyCodeAT turns that string into a QR image.
					startActivity(new Intent(mContext, MyCodeAT.class).putExtra("code", WebFunctionName.invite_url+LoginUT.getInstance().getShareCode()));
					break;    
				default:
					break;
				}
			}
			
			
		}
	};
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads the avatar on every activity result, whatever the request or result code, so a
		// logo changed on another screen shows at once.
		String url = LoginUT.getInstance().getHttpUrl() + LoginUT.getInstance().getLogoUrl();
		ImageLoader.getInstance().displayImage(url, img_header_photo, AppImageLoader.options_tx_round);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	/**
	 * 获取我所有积分
	 */
	public void getMyScore(){
		LoginUT userInfo = LoginUT.getInstance();
		TaskParams taskParams = new TaskParams();
		taskParams.addParam("loginName", userInfo.getLoginName());
		taskParams.addParam("token", userInfo.getToken());
		WebTaskHelper taskHelper = new WebTaskHelper(this);
		// The path is also the task key that onRequest matches on, so the two strings must stay
		// identical.
		taskHelper.request("/app/score/getThisScore.do", taskParams, "", mContext, false);
	}

	@Override
	public void onRequest(int flag, String taskKey, JSONObject result) {
		// Only the score reply is handled; replies with any other key are ignored.
		if (taskKey.equals("/app/score/getThisScore.do")) {
			System.out.println("getMyScoregetMyScore===" + result);
			// Any flag other than 200 leaves the score text as it was.
			if (flag == 200) {
				JSONObject obj = null;
				try {
					// A reply without a "data" object throws JSONException, which is caught by the
					// outer catch, and the score stays unchanged.
					obj = result.getJSONObject("data");
					
					try {
						
						// In org.json a missing key makes getString throw instead of returning
						// null, so that case lands in the inner catch and leaves the text
						// unchanged.
						if (obj.getString("thisScore")!=null) {
								System.out.println("当前积分总额度为========================"+ obj.getString("thisScore"));
								tv_thisscore.setText(obj.getString("thisScore"));

						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		}
	}
	
}
