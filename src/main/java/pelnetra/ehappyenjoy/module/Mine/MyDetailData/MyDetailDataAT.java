/*
 * Shows the signed-in user's profile, read from the LoginUT singleton, and lets the user change
 * nickname, sex, email, address, avatar and password. Text fields are edited in a CustomDialog. On
 * confirm the new value is kept in a pending field and sent with loginName and token through
 * WebTaskHelper. It is copied into LoginUT and the view only when onRequest receives that task key
 * with flag 200. The camera returns under request code 57 and goes to the crop screen; results
 * under 35 carry an action extra, where "album" uploads the picked file as Base64 and "camera"
 * reopens the crop screen.
 */
package pelnetra.ehappyenjoy.module.Mine.MyDetailData;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import pelnetra.ehappyenjoy.R;
import pelnetra.ehappyenjoy.frame.app.AppImageLoader;
import pelnetra.ehappyenjoy.frame.app.WebFunctionName;
import pelnetra.ehappyenjoy.frame.appComm.AppComm;
import pelnetra.ehappyenjoy.frame.appComm.BaseActivity;
import pelnetra.ehappyenjoy.frame.appComm.TimeParser;
import pelnetra.ehappyenjoy.frame.web.TaskParams;
import pelnetra.ehappyenjoy.frame.web.WebTaskHelper;
import pelnetra.ehappyenjoy.frame.widget.CircularImageView;
import pelnetra.ehappyenjoy.frame.widget.TitleBar;
import pelnetra.ehappyenjoy.frame.widget.dialog.CustomDialog;
import pelnetra.ehappyenjoy.frame.widget.dialog.MyAlertDialog;
import pelnetra.ehappyenjoy.frame.widget.dialog.MyAlertDialog.myDialogClick;
import pelnetra.ehappyenjoy.frame.widget.photo.AlbumAT;
import pelnetra.ehappyenjoy.frame.widget.photo.CameraFinishAT;
import pelnetra.ehappyenjoy.frame.widget.photo.PhotoConfig;
import pelnetra.ehappyenjoy.frame.widget.photo.Unity.BitmapOperation;
import pelnetra.ehappyenjoy.module.Mine.MyCodeAT;
import pelnetra.ehappyenjoy.module.login.util.LoginUT;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class MyDetailDataAT extends BaseActivity {
	RelativeLayout rela_code,rela_header_photo,rela_nikeName,rela_sex,rela_mobiePhone,rela_email,rela_changePassword,rela_myAddress;
	TextView tv_nikeName,tv_sex,tv_mobiePhone,tv_email,tv_myAddress;
	CircularImageView img_header_photo;
	/**
	 * Pending values captured before each update request; onRequest reads them to refresh LoginUT
	 * and the views after a successful reply, so they must be set before the request is sent.
	 */
	String new_nikeName,new_sex,new_email,newaddress,new_city,newProvince,new_area;
	String newProvince_index,new_city_index,new_area_index;
	/**
	 * Request code for SelAddressAT; onActivityResult matches it with the literal case 2, so the
	 * two must stay equal.
	 */
	int key_choseAddress=2;//选择地点标识
	/**
	 * Local file of the newest avatar image: set to the camera output before capture, read back
	 * under request code 57, and overwritten by the album branch of request code 35.
	 */
	String photoPath="";
	LoginUT loginUT;
	WindowManager wm;
	/**
	 * The dialog currently open; each edit dialog method replaces it, and the shared cancel case
	 * in listener dismisses whichever one it holds.
	 */
	CustomDialog customDialog;
	@Override
	protected int setLayoutid() {
		return R.layout.mydetaildataat;
	}
	@Override
	protected void findViews() {
		
		titleBar=new TitleBar(mContext);
		titleBar.setTitle("我的帐户");
		
		wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
		rela_code=(RelativeLayout)findViewById(R.id.rela_code);
		rela_header_photo=(RelativeLayout)findViewById(R.id.rela_header_photo);
		img_header_photo=(CircularImageView)findViewById(R.id.img_header_photo);
		rela_nikeName=(RelativeLayout)findViewById(R.id.rela_nikeName);
		tv_nikeName=(TextView)findViewById(R.id.tv_nikeName);
		rela_sex=(RelativeLayout)findViewById(R.id.rela_sex);
		tv_sex=(TextView)findViewById(R.id.tv_sex);
		rela_mobiePhone=(RelativeLayout)findViewById(R.id.rela_mobiePhone);
		tv_mobiePhone=(TextView)findViewById(R.id.tv_mobiePhone);
		rela_email=(RelativeLayout)findViewById(R.id.rela_email);
		tv_email=(TextView)findViewById(R.id.tv_email);
		ImageView tv_codepic=(ImageView)findViewById(R.id.tv_codepic);
		// The QR code encodes the invite URL followed by the user's share code, the same string
		// that the rela_code row passes to MyCodeAT under "code".
		Bitmap bitmap=AppComm.createQRCodeImage(WebFunctionName.invite_url+LoginUT.getInstance().getShareCode());
		tv_codepic.setImageBitmap(bitmap);
		rela_changePassword=(RelativeLayout)findViewById(R.id.rela_changePassword);
		rela_myAddress=(RelativeLayout)findViewById(R.id.rela_myAddress);
		tv_myAddress=(TextView)findViewById(R.id.tv_myAddress);
	}
	@Override
	protected void setListeners() {
		rela_header_photo.setOnClickListener(listener);
		rela_nikeName.setOnClickListener(listener);
		rela_sex.setOnClickListener(listener);
		rela_email.setOnClickListener(listener);
		rela_changePassword.setOnClickListener(listener);
		rela_myAddress.setOnClickListener(listener);
		rela_code.setOnClickListener(listener);
	}
	@Override
	protected void loadData() {
		// loginUT is first assigned here, and the dialogs and onRequest read this field, so this
		// must have run before any of them.
		loginUT=LoginUT.getInstance();
		// The avatar address is the host prefix from getHttpUrl joined with the stored logo path.
		ImageLoader.getInstance().displayImage(loginUT.getHttpUrl()+loginUT.getLogoUrl(), img_header_photo,
				AppImageLoader.options_xc);
		tv_nikeName.setText(loginUT.getNickName());
		tv_sex.setText(loginUT.getSex());
		// An empty stored sex is shown as "未知" instead of a blank.
		if(loginUT.getSex().equals("")){
			tv_sex.setText("未知");
		}
		tv_mobiePhone.setText(loginUT.getPhonenumber());
		// Both Java null and the literal text "null" count as no email; that case shows a red
		// "未绑定邮箱" label.
		if(loginUT.getEmail()!=null&&!loginUT.getEmail().equals("null")){
			
			tv_email.setText(loginUT.getEmail());
		}else{
			tv_email.setText(Html.fromHtml("<font color=red>未绑定邮箱</font>"));
		}
		// The address line is shown as area name, a slash, then the street address only when both
		// are neither null nor "null"; otherwise it is cleared.
		if (loginUT.getAddress()!=null&&
				!loginUT.getAddress().equals("null")&&loginUT.getAreaName()!=null&&
				!loginUT.getAreaName().equals("null")) {
			tv_myAddress.setText(loginUT.getAreaName()+"/"+loginUT.getAddress());
		}else{
			tv_myAddress.setText("");
		}
	}
	@Override
	protected void execCommand() {
		
	}

	OnClickListener listener=new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rela_header_photo:
				// The dialog's top button starts the camera and its bottom button opens the album;
				// both come back through onActivityResult.
				MyAlertDialog	dialog = new MyAlertDialog(mContext,R.style.default_dialog2,
						new myDialogClick() {
					@Override
					public void topbtn() {
						paizhao();
					}
					@Override
					public void bottombtn() {
						gotoxiangce();
					}
				}, "照相", "相册");
				dialog.show();
				break;
				
			case R.id.rela_nikeName:
				ShowChangeNikeNameDialog();
				break;
				
			case R.id.rela_email:
				ShowChangeEmailDialog();
				break;
			
			case R.id.rela_changePassword:
				Intent intent=new Intent(mContext, ChangePassWorldAT.class);
				startActivity(intent);
				break;
				
			// Cancel buttons of the edit dialogs are wired to this listener, so this case closes
			// whichever dialog customDialog last held.
			case R.id.dialog_btn_cancle:
				if (customDialog != null) {
					customDialog.dismiss();
				}
				break;

			case R.id.rela_sex:
				ShowChangeSexDialog();
				break;
				
			case R.id.rela_code:
				startActivity(new Intent(mContext, MyCodeAT.class).putExtra("code", WebFunctionName.invite_url+LoginUT.getInstance().getShareCode()));
			break;
				
			case R.id.rela_myAddress:
				Intent seladdress=new Intent(mContext, SelAddressAT.class);
				// The chosen address comes back in onActivityResult under key_choseAddress, which
				// also sends the update request.
				startActivityForResult(seladdress, key_choseAddress);
				break;
				

			default:
				break;
			}
		}
	};
	
	
	@Override
	public void onRequest(int flag, String taskKey, JSONObject result) {
		// Replies are matched by the same endpoint strings used in the requests; a flag of 200
		// means success and any other flag shows the server's "message" text as a toast.
		if (taskKey.equals("app/member/updateMyNickName.do")) {
			if (flag==200) {
				loginUT.setNickName(new_nikeName);
				tv_nikeName.setText(new_nikeName);
			}else{
				try {
					String message=result.getString("message");
					Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}else if (taskKey.equals("app/member/updateMySex.do")) {
			if (flag==200) {
				loginUT.setSex(new_sex);
				tv_sex.setText(new_sex);
			}else{
				try {
					String message=result.getString("message");
					Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}else if (taskKey.equals("app/member/updateMyEmail.do")) {
			if (flag==200) {
				loginUT.setEmail(new_email);
				tv_email.setText(new_email);
			}else{
				try {
					String message=result.getString("message");
					Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}else if (taskKey.equals("app/member/updateMyAddress.do")) {
			if (flag==200) {
				// The saved address is read back from tv_myAddress, which onActivityResult already
				// set to the chosen address; the area, city and province names and indexes come
				// from the pending fields set there.
				LoginUT.getInstance().setAddress(tv_myAddress.getText().toString());
				LoginUT.getInstance().setAreaIndex(new_area_index);
				LoginUT.getInstance().setAreaName(new_area);
				LoginUT.getInstance().setProvinceIndex(newProvince_index);
				LoginUT.getInstance().setProvinceName(newProvince);
				LoginUT.getInstance().setCityIndex(new_city_index);
				LoginUT.getInstance().setCityName(new_city);
			}else{
				try {
					String message=result.getString("message");
					Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}else if (taskKey.equals("app/member/updateMyLogo.do")) {
			System.out.println("resulr=="+result);
			// Only success is handled: the new logo path from data.logoUrl is stored, while the
			// avatar view already shows the local file set before upload.
			if (flag==200) {
				try {
					String message="头像设置成功";
					   LoginUT.getInstance().setLogoUrl(result.getJSONObject("data").getString("logoUrl"));
					Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

//修改昵称
	@SuppressWarnings("deprecation")
	public void ShowChangeNikeNameDialog() {
		// Opens the nickname editor prefilled with the current nickname; an empty entry is refused
		// with a toast, otherwise the text goes to new_nikeName, the request is sent and the
		// dialog closes without waiting for the reply.
		customDialog = new CustomDialog(mContext, 300 , 170, R.layout.dialog_change_nikename, R.style.Mydialog);
		customDialog.show();
		final EditText edit_nikeName=(EditText)customDialog.findViewById(R.id.dialog_edit_nikeName);
		edit_nikeName.setText(loginUT.getNickName());
		Button btn_cancle = (Button) customDialog .findViewById(R.id.dialog_btn_cancle);
		Button btn_sure = (Button) customDialog .findViewById(R.id.dialog_btn_sure);

		btn_cancle.setOnClickListener(listener);
		btn_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
             if(edit_nikeName.getText().toString().equals("")){
            	 Toast.makeText(mContext, "昵称不能为空", Toast.LENGTH_SHORT).show();
             }else{
     			TaskParams params = new TaskParams();
     			params.addParam("loginName", loginUT.getLoginName());
     			params.addParam("nickName", edit_nikeName.getText().toString());
     			params.addParam("token", loginUT.getToken());
     			new_nikeName=edit_nikeName.getText().toString();
     			WebTaskHelper helper=new WebTaskHelper(MyDetailDataAT.this);
     			helper.request("app/member/updateMyNickName.do", params, "正在修改资料..", mContext);
     			if (customDialog != null) {
    				customDialog.dismiss();
    			}
             }
			}
		});
	}
	
	
	/**
	 * Preselects women when the stored sex is "女" and men in every other case, including empty; on
	 * confirm any choice other than the men button is sent as "女".
	 */
	@SuppressWarnings("deprecation")
	public void ShowChangeSexDialog() {
		customDialog = new CustomDialog(mContext, 300, 173, R.layout.dialog_change_sex, R.style.Mydialog);
		customDialog.show();
        final RadioGroup radiogoup=(RadioGroup)customDialog.findViewById(R.id.radio_sex);
		Button btn_cancle = (Button) customDialog
				.findViewById(R.id.dialog_btn_cancle);
		Button btn_sure = (Button) customDialog
				.findViewById(R.id.dialog_btn_sure);

		if (loginUT.getSex().equals("女")) {
			radiogoup.check(R.id.radio_sex_women);
		}else{
			radiogoup.check(R.id.radio_sex_man);
		}
		btn_cancle.setOnClickListener(listener);

		btn_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (radiogoup.getCheckedRadioButtonId() == R.id.radio_sex_man) {
					new_sex="男";
				}else{
					new_sex="女";
				}
					TaskParams params = new TaskParams();
					params.addParam("loginName", loginUT.getLoginName());
					params.addParam("sex", new_sex);
					params.addParam("token", loginUT.getToken());
					WebTaskHelper helper=new WebTaskHelper(MyDetailDataAT.this);
					helper.request("app/member/updateMySex.do", params, "正在修改资料..", mContext);
					if (customDialog != null) {
						customDialog.dismiss();
					}
			
			}
		});
	}	
	
// 绑定邮箱
	public void ShowChangeEmailDialog() {
		// Reuses the nickname layout with a new title and hint; the entry must be non-empty and
		// pass isEmail before new_email is set and the request sent.
		customDialog = new CustomDialog(mContext, 300 , 170, R.layout.dialog_change_nikename, R.style.Mydialog);
		customDialog.show();
		final EditText edit_email=(EditText)customDialog.findViewById(R.id.dialog_edit_nikeName);
		TextView dialog_title=(TextView)customDialog.findViewById(R.id.dialog_title);
		dialog_title.setText("绑定邮箱");
		if(loginUT.getEmail()!=null&&loginUT.getEmail().equals("null")){
			edit_email.setText("");
		}else{
			edit_email.setText(loginUT.getEmail());
		}
		edit_email.setHint("请输入要绑定的邮箱地址");
		Button btn_cancle = (Button) customDialog .findViewById(R.id.dialog_btn_cancle);
		Button btn_sure = (Button) customDialog .findViewById(R.id.dialog_btn_sure);

		btn_cancle.setOnClickListener(listener);
		btn_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
             if(edit_email.getText().toString().equals("")){
            	 Toast.makeText(mContext, "邮箱不能为空", Toast.LENGTH_SHORT).show();
             }else{
            	 if (!isEmail(edit_email.getText().toString())) {
            		 Toast.makeText(mContext, "邮箱格式不正确", Toast.LENGTH_SHORT).show();
				}else{
     			TaskParams params = new TaskParams();
     			params.addParam("loginName", loginUT.getLoginName());
     			params.addParam("email", edit_email.getText());
     			params.addParam("token", loginUT.getToken());
     			new_email=edit_email.getText().toString();
     			WebTaskHelper helper=new WebTaskHelper(MyDetailDataAT.this);
     			helper.request("app/member/updateMyEmail.do", params, "正在修改资料..", mContext);
     			if (customDialog != null) {
    				customDialog.dismiss();
    			}
				}
             }
			}
		});
	}
	
/**
 * 匹配邮箱是否有效
 */
	public boolean isEmail(String email) {
		String regex = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(email);
		return m.matches();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		//选择的地址
		case 2:
			// Only a result flagged KEY_RESULT_OK updates anything; the address text is shown at
			// once, before the server replies.
			if (requestCode == key_choseAddress && resultCode == SelAddressAT.KEY_RESULT_OK) {
				new_city = data.getStringExtra(SelAddressAT.KEY_RESULT_City_VALUE);
				newProvince = data.getStringExtra(SelAddressAT.KEY_RESULT_Pro_VALUE);
				new_area = data.getStringExtra(SelAddressAT.KEY_RESULT_AREA_VALUE);
				newaddress=data.getStringExtra(SelAddressAT.KEY_RESULT_ADDRESS);
				tv_myAddress.setText(newaddress);
				new_city_index=data.getStringExtra(SelAddressAT.KEY_RESULT_City_INDEX);
				newProvince_index=data.getStringExtra(SelAddressAT.KEY_RESULT_Pro_INDEX);
				new_area_index=data.getStringExtra(SelAddressAT.KEY_RESULT_AREA_INDEX);
				// Province and city indexes are read from the Intent again rather than the pending
				// fields, giving the same values.
				TaskParams params = new TaskParams();
				params.addParam("loginName", loginUT.getLoginName());
				params.addParam("provinceIndex", data.getStringExtra(SelAddressAT.KEY_RESULT_Pro_INDEX));
				params.addParam("cityIndex", data.getStringExtra(SelAddressAT.KEY_RESULT_City_INDEX));
				params.addParam("areaIndex", new_area_index);
				params.addParam("token", loginUT.getToken());
				params.addParam("address", data.getStringExtra(SelAddressAT.KEY_RESULT_ADDRESS));
				WebTaskHelper helper=new WebTaskHelper(MyDetailDataAT.this);
				helper.request("app/member/updateMyAddress.do", params, "正在修改资料..", mContext);
			}
		break;
		
		case 35:
			if (requestCode == 35
					&& resultCode == Activity.RESULT_OK) {

				// Results under 35 come from both the album and the crop screen; the action extra
				// picks the branch.
				String action = data.getExtras().getString("action");

				if (action.equals("album")) {

					// The album returns num pictures as extras img0, id0, img1, id1 and so on;
					// only the first id is used, to build the path of the picture to upload.
					int num = data.getExtras().getInt("num");
					List<String> list = new ArrayList<String>();
					List<Long> id=new ArrayList<Long>();
					for (int i = 0; i < num; i++) {
						list.add(data.getExtras().getString("img" + i));
						id.add(data.getExtras().getLong("id" + i));
					}
					photoPath=PhotoConfig.PHOTO_MASS_DECREMENT_PATH+"/"+id.get(0);
					try {
						// Encoding runs first, so if it throws, neither the local preview nor the
						// upload happens and the error is only printed.
						String photoBase64= AppComm.encodeBase64File(photoPath);
						ImageLoader.getInstance().displayImage(Uri.fromFile(new File(photoPath)).toString(),img_header_photo,
								AppImageLoader.options_xc);
						uploadHeadPic(photoBase64);
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else if (action.equals("camera")) {
					// A camera action does not upload; it sends the image path and rotation angle
					// back to the crop screen.
					String path = data.getExtras().getString("path");
					int angle = data.getExtras().getInt("angle");
					Log.v("chat_at_camera", "path:" + path + ",angle:" + angle);

					gotoClipPicture(path, angle);
				}
			}
		break;
		
		// The camera was given an explicit output file, so its path comes from photoPath, not from
		// data. A cancelled capture wrote no photo and opens no crop screen.
		case 57:
			if (resultCode == Activity.RESULT_OK) {
				String path = photoPath;
				BitmapOperation bop = new BitmapOperation();
				// 读取相机相片角度
				int angle = bop.readPictureDegree(path);
				gotoClipPicture(path, angle);
			}
			break;

		default:
			break;
		}
		// Every request code, handled or not, is also passed on to the superclass.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
//上传头像
	public void uploadHeadPic(String photoBase64){
		System.out.println("uploadHeadPicuploadHeadPicuploadHeadPicuploadHeadPicuploadHeadPic");
		// The reply is handled in onRequest under the updateMyLogo.do key.
		TaskParams params = new TaskParams();
		params.addParam("loginName", loginUT.getLoginName());
		params.addParam("logoBase64", photoBase64);
		params.addParam("token", loginUT.getToken());
		WebTaskHelper helper=new WebTaskHelper(MyDetailDataAT.this);
		helper.request("app/member/updateMyLogo.do", params, "正在上传头像..", mContext);
	}
	
	/** 启动手机相机拍摄照片 **/
	public void paizhao() {
		String filename;
		// Capture needs mounted external storage; otherwise a toast is shown and no camera starts.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			try {
				File dir = new File(PhotoConfig.CAMERA_SAVE_PATH);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				DateFormat format = new DateFormat();
				// The file name is the current time as yyyyMMdd_HHmmss plus ".jpg", so captures in
				// different seconds get different files.
				filename = new TimeParser().getTime(System.currentTimeMillis(),                              "yyyyMMdd_HHmmss")
						+ ".jpg";
				Intent takephotointent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				Uri u = Uri.fromFile(new File(dir, filename));
				takephotointent.putExtra(
						"orientation",new BitmapOperation().readPictureDegree
						(PhotoConfig.CAMERA_SAVE_PATH+filename));
				// photoPath is recorded before launching because the result under request code 57
				// reads it rather than the returned Intent.
				photoPath=PhotoConfig.CAMERA_SAVE_PATH+filename;
				takephotointent.putExtra(MediaStore.EXTRA_OUTPUT, u);
				startActivityForResult(takephotointent,
						57);
			} catch (ActivityNotFoundException e) {
				// Raised by startActivityForResult when no app can handle the capture Intent.
				Toast.makeText(this, "没有找到储存目录", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this, "没有储存卡", Toast.LENGTH_LONG).show();
		}
	}

	private void gotoxiangce(){
		//启动相册
		Intent intent = new Intent(mContext, AlbumAT.class);
		
		// The album is opened with isMore set and photo_size 1; its selection comes back under
		// request code 35.
		intent.putExtra("isMore", true);
		intent.putExtra("photo_size", 1);
		
		startActivityForResult(intent, 35);
	}
	
	
	/**
	 * 跳转到照片裁剪
	 */
	private void gotoClipPicture(String path, int angle) {

		// Starts the crop screen with the image path, rotation angle, the action tag "ChatAT" and
		// a "size" of 4194304; its result comes back under request code 35, the same code the
		// album uses.
		Intent intent = new Intent();
		intent.setClass(mContext, CameraFinishAT.class);
		intent.putExtra("action", "ChatAT");
		intent.putExtra("path", path);
		intent.putExtra("angle", angle);
		intent.putExtra("size", 4194304);
		startActivityForResult(intent, 35);
	}

	
}
