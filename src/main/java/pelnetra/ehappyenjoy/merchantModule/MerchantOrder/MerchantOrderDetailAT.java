/*
 * Loads one order from its code, received as an intent extra, and fills the detail views from the
 * reply's data object. It also shows the confirmation code as a QR image. When the order is not
 * yet confirmed, a "举证" title button opens the proof screen, and the confirm button asks for a
 * password. confirmOrderForm sends that password with the stored confirmation code. A successful
 * confirm calls getDataDetail again, so status and buttons reflect the new state. Replies from
 * both requests arrive in onRequest and are told apart by endpoint path.
 */
package pelnetra.ehappyenjoy.merchantModule.MerchantOrder;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import pelnetra.ehappyenjoy.Common.MyAlerDialog.MyAlertDialog;
import pelnetra.ehappyenjoy.R;
import pelnetra.ehappyenjoy.frame.Utils.MD5UT;
import pelnetra.ehappyenjoy.frame.appComm.AppComm;
import pelnetra.ehappyenjoy.frame.appComm.BaseActivity;
import pelnetra.ehappyenjoy.frame.appComm.ToastHelper;
import pelnetra.ehappyenjoy.frame.web.TaskParams;
import pelnetra.ehappyenjoy.frame.web.WebTaskHelper;
import pelnetra.ehappyenjoy.frame.widget.TitleBar;
import pelnetra.ehappyenjoy.merchantModule.login.MerchantLoginInfo;
import pelnetra.ehappyenjoy.merchantModule.login.model.MerchantInfoModel;

import org.json.JSONException;
import org.json.JSONObject;

public class MerchantOrderDetailAT extends BaseActivity {

	Bitmap bitmap;
	TextView tv_activityTitle,tv_orderFormSumitTime,tv_amount,tv_nickname,tv_confirmCd,tv_ordernum,tv_order_status,tv_telNumber,tv_offsetScore;
	ImageView img_qcode;
	private Button btn_confirm;
	private EditText et_pwd;
	String orderFormCd;
	/**
	 * confirmCd is taken from the detail reply and used both for the QR image and the confirm
	 * request, so confirming relies on getDataDetail having succeeded first.
	 */
	String confirmCd,shareCode;
	String telNumber;
	RelativeLayout rela_right;
	private LinearLayout ll_pwd,line_offsetScore;
	private MyAlertDialog myAlertDialog;
	@Override
	protected int setLayoutid() {
		return R.layout.merchant_orderdetailat;
	}

	@Override
	protected void findViews() {
		titleBar = new TitleBar(mContext);
		titleBar.setTitle("订单详情");
		// The key must match the extra the order list puts in its intent.
		orderFormCd=getIntent().getStringExtra("OrderformCd");
		rela_right = (RelativeLayout) findViewById(R.id.rela_right);
		tv_ordernum = (TextView) findViewById(R.id.tv_ordernum);
		tv_confirmCd = (TextView) findViewById(R.id.tv_confirmCd);
		tv_orderFormSumitTime=(TextView)findViewById(R.id.tv_orderFormSumitTime);
		tv_amount=(TextView)findViewById(R.id.tv_amount);
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		tv_activityTitle = (TextView) findViewById(R.id.tv_activityTitle);
		img_qcode=(ImageView)findViewById(R.id.img_qcode);
		tv_order_status=(TextView)findViewById(R.id.tv_order_status);
		tv_telNumber=(TextView)findViewById(R.id.tv_telNumber);
		tv_offsetScore=(TextView)findViewById(R.id.tv_offsetScore);
		btn_confirm=(Button)findViewById(R.id.btn_confirm);
		et_pwd=(EditText)findViewById(R.id.et_pwd);
		ll_pwd=(LinearLayout)findViewById(R.id.ll_pwd);
		line_offsetScore=(LinearLayout)findViewById(R.id.line_offsetScore);
		myAlertDialog= new MyAlertDialog(mContext);
	}

	@Override
	protected void setListeners() {
		rela_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_DIAL only opens the dialer with the number shown on screen; it places no
				// call.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+tv_telNumber.getText().toString()));
				startActivity(intent);
			}
		});
		
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myAlertDialog.setTitle("温馨提示");
				myAlertDialog.setMessage("是否确认该订单？");
				myAlertDialog.setPositiveButtonListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// An empty password shows a toast and sends no request.
						if (TextUtils.isEmpty(et_pwd.getText().toString())) {
							ToastHelper.showToast(mContext, "请输入密码");
						} else {
							confirmOrderForm();	
						}
					}
				});
				myAlertDialog.setNegativeButtonListener(null);
				myAlertDialog.show();	
			}
		});
		
	}

	@Override
	protected void loadData() {
		getDataDetail();
	}

	@Override
	protected void execCommand() {

	}
	/**
	 * Only the order code is sent here, with no merchant code or token.
	 */
	public void getDataDetail()
	{
		TaskParams params= new TaskParams();
		params.addParam("orderFormCd", orderFormCd);
		WebTaskHelper helper = new WebTaskHelper(this);
		helper.request("app/merchant2/getOrderFormInfo.do", params, "正在加载数据..",mContext);
	}
	@Override
	public void onRequest(int flag, String taskKey, JSONObject result) {
		if (taskKey.equals("app/merchant2/getOrderFormInfo.do")) {
			if (flag == 200) {
				try {
						final JSONObject obj = (JSONObject) result.get("data");
						tv_ordernum.setText("订单号："+obj.getString("orderFormCd"));
						tv_confirmCd.setText("消费确认码："+obj.getString("confirmCd"));
						tv_orderFormSumitTime.setText("消费时间："+obj.getString("orderFormSumitTime"));
						tv_amount.setText("总价："+obj.getString("amount"));
						tv_nickname.setText(obj.getString("nickName"));
						// The points row stays only when offsetScore exists and is neither "0" nor
						// "0.0"; for example, "12.5" is shown, while "0.0" hides the row.
						if(obj.has("offsetScore") && !obj.getString("offsetScore").equals("0.0") && !obj.getString("offsetScore").equals("0") )
						{
							tv_offsetScore.setText("积分抵现："+obj.getString("offsetScore"));
						}else
						{
							line_offsetScore.setVisibility(View.GONE);
						}
						tv_activityTitle.setText(obj.getString("activityTitle"));
						tv_telNumber.setText(obj.getString("phoneNumber"));
						tv_order_status.setText(obj.getString("statusTxt"));
						confirmCd=obj.getString("confirmCd");
						
						// isStatus "1" marks a confirmed order: the confirm button and password
						// row are hidden and the status gets the confirmed background.
						if(obj.getString("isStatus").equals("1"))
						{
							btn_confirm.setVisibility(View.GONE);
							ll_pwd.setVisibility(View.GONE);
							tv_order_status.setBackgroundResource(R.drawable.order_status_yes);
						}else{
							// The click handler keeps a reference to this response's obj to read
							// the order code when tapped.
							titleBar.showRightButton(R.drawable.titlepress, "举证", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									try {
										startActivity(new Intent(mContext,MerchantProofAT.class).putExtra("orderFormCd", obj.getString("orderFormCd")));
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
						}
						
						// A null bitmap leaves the image view as it was.
						bitmap = AppComm.createQRCodeImage(confirmCd);
						if (bitmap != null) {
							img_qcode.setImageBitmap(bitmap);// 确认码二维码图片的回显
						} 
				
				} catch (Exception e) {
					// A missing key or other error stops filling at that point; fields already set
					// keep their new values.
					e.printStackTrace();
				}
				
			}else
			{
				try 
				{
					String message=result.getString("message");
					Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		} else if (taskKey.equals("app/merchant2/confirmOrderForm.do")) {
        	// Only a 200 flag closes the dialog; otherwise the server's message is shown and the
        	// dialog stays as it was.
        	try {
				if(flag==200)
				{
					myAlertDialog.dismiss();
					Toast.makeText(mContext, "确认成功", Toast.LENGTH_SHORT).show();
					// Reloading the detail updates the status text, background and button
					// visibility after confirmation.
					getDataDetail();
				}else
				{
					String message=result.getString("message");
					Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
				}
        	} catch (Exception e) {
				e.printStackTrace();
        	}
        }
	}
	
	/**
	 * Sends the order and confirmation codes, the merchant code, the token and the login name. The
	 * trimmed password is encoded with MD5UT.encode32 first.
	 */
	public void confirmOrderForm()
	{
		MerchantInfoModel merchantInfoModel=MerchantLoginInfo.getInstance().getInfo();
		TaskParams params= new TaskParams();
		params.addParam("orderFormCd", orderFormCd);
		params.addParam("confirmCd", confirmCd);
		params.addParam("merchantCd", merchantInfoModel.getMerchantCd());
		params.addParam("nPassword", MD5UT.encode32(et_pwd.getText().toString().trim()));
		params.addParam("token", merchantInfoModel.getToken());
		params.addParam("logiNname", merchantInfoModel.getLoginName());
		WebTaskHelper helper = new WebTaskHelper(this);
		helper.request("app/merchant2/confirmOrderForm.do", params, "正在加载数据..",mContext);
	}
}
