/*
 * Shows the logged-in merchant's account details and lets the user change the nickname, email, QQ
 * number and company name, or replace the avatar from the camera or the album. Each edit opens the
 * shared input dialog, checks the text, stores the candidate value in a field and posts a request
 * with the login name and token through WebTaskHelper. onRequest matches the reply to its request
 * path, copies the stored value into the cached MerchantInfoModel and its TextView on status 200,
 * or toasts the server message, and then saves the model. Avatar results come back through
 * onActivityResult under request codes 57 and 35, pass through the crop screen, and are uploaded
 * as Base64.
 */
package pelnetra.ehappyenjoy.merchantModule.MyMerchantInfo;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import pelnetra.ehappyenjoy.R;
import pelnetra.ehappyenjoy.frame.app.AppImageLoader;
import pelnetra.ehappyenjoy.frame.appComm.AppComm;
import pelnetra.ehappyenjoy.frame.appComm.BaseActivity;
import pelnetra.ehappyenjoy.frame.appComm.TimeParser;
import pelnetra.ehappyenjoy.frame.web.TaskParams;
import pelnetra.ehappyenjoy.frame.web.WebTaskHelper;
import pelnetra.ehappyenjoy.frame.widget.CircularImageView;
import pelnetra.ehappyenjoy.frame.widget.TitleBar;
import pelnetra.ehappyenjoy.frame.widget.dialog.CustomDialog;
import pelnetra.ehappyenjoy.frame.widget.dialog.MyAlertDialog;
import pelnetra.ehappyenjoy.frame.widget.photo.AlbumAT;
import pelnetra.ehappyenjoy.frame.widget.photo.CameraFinishAT;
import pelnetra.ehappyenjoy.frame.widget.photo.PhotoConfig;
import pelnetra.ehappyenjoy.frame.widget.photo.Unity.BitmapOperation;
import pelnetra.ehappyenjoy.merchantModule.login.MerchantLoginInfo;
import pelnetra.ehappyenjoy.merchantModule.login.model.MerchantInfoModel;
import pelnetra.ehappyenjoy.module.Mine.MyDetailData.SelAddressAT;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills the base activity's hooks: the layout id, view lookup, listener wiring and loading data
 * from the merchant login singleton; server replies arrive in onRequest.
 */
public class MyMerchantInfoAT extends BaseActivity implements View.OnClickListener
{
	RelativeLayout rela_company;// 公司名称
	RelativeLayout rela_header_photo;// 头像
	RelativeLayout rela_nikeName;// 昵称
	RelativeLayout rela_mobiePhone;// 手机号
	RelativeLayout rela_email;// 邮箱
	RelativeLayout rela_changePassword;// 修改密码
	RelativeLayout rela_qq;// QQ

	CircularImageView img_header_photo;
	WindowManager wm;
	TextView tv_nikeName;
	TextView tv_mobiePhone;
	TextView tv_email;
	TextView tv_company;
	TextView tv_qq;

	MerchantLoginInfo merchantLoginInfo;
	MerchantInfoModel merchantInfoModel;
	/**
	 * Request code passed with the address picker intent, kept apart from 35 (album and crop) and
	 * 57 (camera).
	 */
	int key_choseAddress = 2;
	/**
	 * Shared between steps of the photo flow: paizhao sets it to the camera file before capture,
	 * request 57 reads it back, and the album branch overwrites it with the compressed copy's
	 * path.
	 */
	String photoPath = "";
	/**
	 * These new_ fields hold the value sent in the latest request of each kind, so onRequest can
	 * apply it on success; if two requests of one kind overlap, the later value is the one
	 * applied.
	 */
	String new_nikeName;
	String new_email;
	String newProvince;
	String new_city;
	String new_qq;
	String new_company;
	@Override
	protected int setLayoutid()
	{
		return R.layout.activity_my_merchant_info;
	}

	@Override
	protected void findViews()
	{
		titleBar = new TitleBar(mContext);
		titleBar.setTitle("我的帐户");
		wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		rela_company = (RelativeLayout) findViewById(R.id.rela_company);
		rela_header_photo = (RelativeLayout) findViewById(R.id.rela_header_photo);
		img_header_photo = (CircularImageView) findViewById(R.id.img_header_photo);
		rela_nikeName = (RelativeLayout) findViewById(R.id.rela_nikeName);
		tv_nikeName = (TextView) findViewById(R.id.tv_nikeName);
		rela_mobiePhone = (RelativeLayout) findViewById(R.id.rela_mobiePhone);
		tv_mobiePhone = (TextView) findViewById(R.id.tv_mobiePhone);
		rela_email = (RelativeLayout) findViewById(R.id.rela_email);
		tv_email = (TextView) findViewById(R.id.tv_email);
		rela_changePassword = (RelativeLayout) findViewById(R.id.rela_changePassword);
		rela_qq = (RelativeLayout) findViewById(R.id.rela_qq);
		tv_qq = (TextView) findViewById(R.id.tv_qq);
		tv_company = (TextView) findViewById(R.id.tv_company);
	}

	@Override
	protected void setListeners()
	{
		rela_header_photo.setOnClickListener(this);
		rela_nikeName.setOnClickListener(this);
		rela_email.setOnClickListener(this);
		rela_changePassword.setOnClickListener(this);
		rela_qq.setOnClickListener(this);
		rela_company.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		// The cancel buttons of all four edit dialogs also register this activity as their
		// listener, so their clicks land in this switch too.
		switch (v.getId())
		{

		case R.id.rela_header_photo:
			// The top button starts the camera and the bottom button opens the album; both paths
			// end in onActivityResult.
			MyAlertDialog dialog = new MyAlertDialog(mContext, R.style.default_dialog2, new MyAlertDialog.myDialogClick()
			{
				@Override
				public void topbtn()
				{
					paizhao();
				}

				@Override
				public void bottombtn()
				{
					gotoxiangce();
				}
			}, "照相", "相册");
			dialog.show();

			break;
		case R.id.rela_nikeName:// 更改昵称
			ShowChangeNikeNameDialog();
			break;
		case R.id.rela_email:// 更改邮箱
			ShowChangeEmailDialog();
			break;
		case R.id.rela_qq:// 更改qq号
			ShowChangeQQDialog();
			break;
		case R.id.rela_changePassword:// 更改密码
			Intent intent = new Intent(mContext, ChangeMerchantPassWorldAT.class);
			startActivity(intent);
			break;
		case R.id.rela_company:// 更改公司名称
			ShowChangeCompanyDialog();
			break;
		// Closes whichever dialog customDialog points to, which is always the one opened most
		// recently.
		case R.id.dialog_btn_cancle:
			if (customDialog != null)
			{
				customDialog.dismiss();
			}
			break;
		case R.id.rela_myAddress:
			Intent seladdress = new Intent(mContext, SelAddressAT.class);
			startActivityForResult(seladdress, key_choseAddress);
			break;
		default:
			break;
		}

	}

	@Override
	protected void loadData()
	{
		merchantLoginInfo = MerchantLoginInfo.getInstance();
		merchantInfoModel = merchantLoginInfo.getInfo();

		// The full image address is the server's base URL joined directly to the stored relative
		// logo path.
		ImageLoader.getInstance().displayImage(merchantInfoModel.getHttpUrl() + merchantInfoModel.getLogoUrl(),
				img_header_photo, AppImageLoader.options_xc);
		tv_nikeName.setText(merchantInfoModel.getNickName());
		tv_mobiePhone.setText(merchantInfoModel.getPhonenumber());
		// An empty or null email shows a red placeholder built with Html.fromHtml instead of a
		// blank field.
		tv_email.setText(TextUtils.isEmpty(merchantInfoModel.getEmail()) ? Html.fromHtml("<font color=\"red\">未绑定邮箱</font>") : merchantInfoModel.getEmail());
		tv_qq.setText(merchantInfoModel.getQq());
		tv_company.setText(merchantInfoModel.getMerchantName());

	}

	@Override
	protected void execCommand()
	{
	}

	@Override
	public void onRequest(int flag, String id, JSONObject result)
	{
		String message;
		try
		{
			// The status field of the reply replaces the incoming flag; if reading it throws
			// JSONException, flag keeps the value the caller passed.
			flag = Integer.parseInt(result.getString("status"));
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		// Replies are matched by the exact path string given to helper.request, so each branch
		// must match the sending call character for character, including any leading slash.
		if (id.equals("/app/merchant2/updateMyNickName.do"))
		{

			if (flag == 200)
			{
				// The model is updated as well as the view, so the next dialog is prefilled with
				// the new value and the change is persisted below.
				merchantInfoModel.setNickName(new_nikeName);
				tv_nikeName.setText(new_nikeName);
			} else
			{
				try
				{
					message = result.getString("message");
					Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
				} catch (JSONException e)
				{
					e.printStackTrace();
				}

			}

		} else
			if (id.equals("app/merchant2/updateMyEmail.do"))
			{

				if (flag == 200)
				{
					merchantInfoModel.setEmail(new_email);
					tv_email.setText(new_email);
				} else
				{
					try
					{
						message = result.getString("message");
						Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
					} catch (JSONException e)
					{
						e.printStackTrace();
					}

				}

			} else
				if (id.equals("app/member/updateMyLogo.do"))
				{
					// On success the model keeps the new logo path the server answers.
					if (flag == 200)
					{
						try
						{
							merchantInfoModel.setLogoUrl(result.getJSONObject("data").getString("logoUrl"));
						} catch (JSONException e)
						{
							e.printStackTrace();
						}
					} else
					{
						try
						{
							message = result.getString("message");
							Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
						} catch (JSONException e)
						{
							e.printStackTrace();
						}

					}
				} else
					if (id.equals("app/merchant2/updateMyQQNum.do"))
					{
						// Unlike the branches above, one try block here covers both the success
						// and the failure path.
						try
						{
							if (flag == 200)
							{
								merchantInfoModel.setQq(new_qq);
								tv_qq.setText(new_qq);
							} else
							{
								message = result.getString("message");
								Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e)
						{
							e.printStackTrace();
						}

					} else
						if (id.equals("app/merchant2/updateMyCompany.do"))
						{
							try
							{
								if (flag == 200)
								{
									merchantInfoModel.setMerchantName(new_company);
									tv_company.setText(new_company);
								} else
								{
									message = result.getString("message");
									Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e)
							{
								e.printStackTrace();
							}

						}

		// Runs after every reply, including failures and unmatched ids, and persists whatever
		// state the cached model holds at that point.
		merchantLoginInfo.saveInfo(merchantInfoModel);
	}

	/**
	 * Holds the edit dialog opened most recently; each Show method replaces it with a new
	 * instance.
	 */
	CustomDialog customDialog;

	// 弹出更详昵称的Dialog
	public void ShowChangeNikeNameDialog()
	{
		// All four edit dialogs inflate this one layout and reuse its edit field and buttons,
		// changing only the title and hint.
		customDialog = new CustomDialog(mContext, 300, 170, R.layout.dialog_change_nikename, R.style.Mydialog);
		customDialog.show();
		final EditText edit_nikeName = (EditText) customDialog.findViewById(R.id.dialog_edit_nikeName);
		edit_nikeName.setText(merchantInfoModel.getNickName());
		Button btn_cancle = (Button) customDialog.findViewById(R.id.dialog_btn_cancle);
		Button btn_sure = (Button) customDialog.findViewById(R.id.dialog_btn_sure);
		btn_cancle.setOnClickListener(this);
		btn_sure.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Only an exactly empty string is rejected; text made of spaces is sent as it is.
				if (edit_nikeName.getText().toString().equals(""))
				{
					Toast.makeText(mContext, "昵称不能为空", Toast.LENGTH_SHORT).show();
				} else
				{
					TaskParams params = new TaskParams();
					params.addParam("loginName", merchantInfoModel.getLoginName());
					params.addParam("nickName", edit_nikeName.getText().toString());
					params.addParam("token", merchantInfoModel.getToken());
					// Kept in a field because the reply comes back later, in onRequest, where this
					// value is applied on status 200.
					new_nikeName = edit_nikeName.getText().toString();
					WebTaskHelper helper = new WebTaskHelper(MyMerchantInfoAT.this);
					helper.request("/app/merchant2/updateMyNickName.do", params, "正在修改资料..", mContext);
					// The dialog closes as soon as the request is sent; a failure shows up only as
					// a toast from onRequest.
					if (customDialog != null)
						customDialog.dismiss();
				}
			}
		});
	}

	// 弹出修改QQ号的Dialog
	public void ShowChangeQQDialog()
	{
		customDialog = new CustomDialog(mContext, 300, 170, R.layout.dialog_change_nikename, R.style.Mydialog);
		customDialog.show();
		// The QQ input reuses the nickname field id from the shared layout.
		final EditText edit_qq = (EditText) customDialog.findViewById(R.id.dialog_edit_nikeName);
		TextView dialog_title = (TextView) customDialog.findViewById(R.id.dialog_title);
		dialog_title.setText("修改QQ号");
		edit_qq.setText(merchantInfoModel.getQq());
		edit_qq.setHint("");
		Button btn_cancle = (Button) customDialog.findViewById(R.id.dialog_btn_cancle);
		Button btn_sure = (Button) customDialog.findViewById(R.id.dialog_btn_sure);
		btn_cancle.setOnClickListener(this);
		btn_sure.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (edit_qq.getText().toString().equals(""))
				{
					Toast.makeText(mContext, "QQ不能为空", Toast.LENGTH_SHORT).show();
				} else
				{
					
					TaskParams params = new TaskParams();
					params.addParam("loginName", merchantInfoModel.getLoginName());
					params.addParam("qqnum", edit_qq.getText());
					params.addParam("token", merchantInfoModel.getToken());
					new_qq = edit_qq.getText().toString();
					WebTaskHelper helper = new WebTaskHelper(MyMerchantInfoAT.this);
					helper.request("app/merchant2/updateMyQQNum.do", params, "正在修改资料..", mContext);
					if (customDialog != null)
						customDialog.dismiss();
				}
			}
		});
	}

	// 弹出修改公司名称的Dialog
	public void ShowChangeCompanyDialog()
	{
		customDialog = new CustomDialog(mContext, 300, 170, R.layout.dialog_change_nikename, R.style.Mydialog);
		customDialog.show();
		// Despite its name, edit_qq here holds the company name input.
		final EditText edit_qq = (EditText) customDialog.findViewById(R.id.dialog_edit_nikeName);
		TextView dialog_title = (TextView) customDialog.findViewById(R.id.dialog_title);
		dialog_title.setText("修改公司名");
		edit_qq.setText(merchantInfoModel.getMerchantName());
		edit_qq.setHint("");
		Button btn_cancle = (Button) customDialog.findViewById(R.id.dialog_btn_cancle);
		Button btn_sure = (Button) customDialog.findViewById(R.id.dialog_btn_sure);
		btn_cancle.setOnClickListener(this);
		btn_sure.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (edit_qq.getText().toString().equals(""))
				{
					Toast.makeText(mContext, "公司名不能为空", Toast.LENGTH_SHORT).show();
				} else
				{
					new_company = edit_qq.getText().toString();
					// This goes through updateMyCompany() with the trimmed-free
					// text; only an empty string is rejected, so blank spaces get through.
					updateMyCompany(new_company);
					if (customDialog != null)
						customDialog.dismiss();
				}
			}
		});
	}

	// 弹出绑定邮箱的Dialog
	public void ShowChangeEmailDialog()
	{
		customDialog = new CustomDialog(mContext, 300, 170, R.layout.dialog_change_nikename, R.style.Mydialog);
		customDialog.show();
		final EditText edit_email = (EditText) customDialog.findViewById(R.id.dialog_edit_nikeName);
		TextView dialog_title = (TextView) customDialog.findViewById(R.id.dialog_title);
		dialog_title.setText("绑定邮箱");
		edit_email.setText(merchantInfoModel.getEmail());
		edit_email.setHint("请输入要绑定的邮箱地址");
		Button btn_cancle = (Button) customDialog.findViewById(R.id.dialog_btn_cancle);
		Button btn_sure = (Button) customDialog.findViewById(R.id.dialog_btn_sure);
		btn_cancle.setOnClickListener(this);
		btn_sure.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (edit_email.getText().toString().equals(""))
				{
					Toast.makeText(mContext, "邮箱不能为空", Toast.LENGTH_SHORT).show();
				} else if (!isEmail(edit_email.getText().toString()))
				{
					Toast.makeText(mContext, "邮箱格式不正确", Toast.LENGTH_SHORT).show();
				} else
				{
					TaskParams params = new TaskParams();
					params.addParam("loginName", merchantInfoModel.getLoginName());
					params.addParam("email", edit_email.getText());
					params.addParam("token", merchantInfoModel.getToken());
					new_email = edit_email.getText().toString();
					WebTaskHelper helper = new WebTaskHelper(MyMerchantInfoAT.this);
					helper.request("app/merchant2/updateMyEmail.do", params, "正在修改资料..", mContext);
					if (customDialog != null)
						customDialog.dismiss();
				}
			}
		});
	}

	// 判断邮箱地址是否合法
	public boolean isEmail(String email)
	{
		String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		// The pattern is compiled again on every call.
		Pattern p = Pattern.compile(str);
		Matcher m = p.matcher(email);
		return m.matches();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// 相册选图或裁剪完成
		if (requestCode == 35 && resultCode == RESULT_OK)
		{
			String action = data.getExtras().getString("action");
			if (action.equals("album"))
			{
				int num = data.getExtras().getInt("num");
				List<String> paths = new ArrayList<String>();
				List<Long> ids = new ArrayList<Long>();
				// Index i builds the keys "img0", "id0", "img1" and so on, matching the count in
				// num.
				for (int i = 0; i < num; i++)
				{
					paths.add(data.getExtras().getString("img" + i));
					ids.add(data.getExtras().getLong("id" + i));
				}
				// Only the first id is used, and the path is built from the compressed photo
				// directory plus that id rather than from the returned path list; the album is
				// opened with photo_size 1.
				photoPath = PhotoConfig.PHOTO_MASS_DECREMENT_PATH + "/" + ids.get(0);
				try
				{
					// Encoding, preview and upload share one try block, so an exception while
					// reading the file skips both the preview and the upload.
					String photoBase64 = AppComm.encodeBase64File(photoPath);
					// The preview is shown from the local file straight away, before the server
					// accepts the upload.
					ImageLoader.getInstance().displayImage(Uri.fromFile(new File(photoPath)).toString(), img_header_photo, AppImageLoader.options_xc);
					uploadHeadPic(photoBase64);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			} else if (action.equals("camera"))
			{
				String path = data.getExtras().getString("path");
				int angle = data.getExtras().getInt("angle");
				Log.v("chat_at_camera", "path:" + path + ",angle:" + angle);
				gotoClipPicture(path, angle);
			}
		}
		// 拍照返回（取消拍照时没有照片，不裁剪）
		if (requestCode == 57 && resultCode == RESULT_OK)
		{
			// The path comes from the field that paizhao set before starting the capture, and the
			// angle is read from the saved file itself.
			String path = photoPath;
			int angle = new BitmapOperation().readPictureDegree(path);
			gotoClipPicture(path, angle);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Sends the whole image as a Base64 string; the reply is handled in onRequest's logo branch,
	 * which stores the logo path the server returns.
	 */
	public void uploadHeadPic(String photoBase64)
	{
		TaskParams params = new TaskParams();
		params.addParam("loginName", merchantInfoModel.getLoginName());
		params.addParam("logoBase64", photoBase64);
		params.addParam("token", merchantInfoModel.getToken());
		WebTaskHelper helper = new WebTaskHelper(this);
		helper.request("app/member/updateMyLogo.do", params, "正在上传头像..", mContext);

	}

	/**
	 *更新公司名称
	 */
	public void updateMyCompany(String new_company)
	{
		// Called from the company dialog with the raw text; on success onRequest applies
		// new_company, which the dialog sets before calling here.
		TaskParams params = new TaskParams();
		params.addParam("loginName", merchantInfoModel.getLoginName());
		params.addParam("company",new_company);
		params.addParam("token", merchantInfoModel.getToken());
		WebTaskHelper helper = new WebTaskHelper(this);
		helper.request("app/merchant2/updateMyCompany.do", params, "正在上传头像..", mContext);
	
	}
	public void paizhao()
	{
		// 有存储卡时才调用相机拍照
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			try
			{
				File dir = new File(PhotoConfig.CAMERA_SAVE_PATH);
				// The camera save directory is created on first use.
				if (!(dir.exists()))
				{
					dir.mkdirs();
				}
				DateFormat df = new DateFormat();
				// The file name is the current time in yyyyMMdd_HHmmss form followed by ".jpg".
				final String fileName = new TimeParser().getTime(System.currentTimeMillis(), "yyyyMMdd_HHmmss") + ".jpg";
				Intent takephotointent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				File f = new File(dir, fileName);
				Uri u = Uri.fromFile(f);

				// 读取照片的旋转角度
				takephotointent.putExtra("orientation", new BitmapOperation().readPictureDegree(PhotoConfig.CAMERA_SAVE_PATH + fileName));
				// Stored before the camera starts, because the result for request 57 carries no
				// path and onActivityResult reads it from here.
				photoPath = PhotoConfig.CAMERA_SAVE_PATH + fileName;
				// EXTRA_OUTPUT makes the camera app write the full image to this file.
				takephotointent.putExtra(MediaStore.EXTRA_OUTPUT, u);
				startActivityForResult(takephotointent, 57);
			} catch (ActivityNotFoundException anfe)
			{
				Toast.makeText(MyMerchantInfoAT.this, "没有找到储存目录", Toast.LENGTH_LONG).show();
			}
		} else
		{
			Toast.makeText(MyMerchantInfoAT.this, "没有储存卡", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 用相册
	 */
	private void gotoxiangce()
	{
		Intent intent = new Intent(mContext, AlbumAT.class);
		// The picker is opened in multi-select mode but limited to one photo, which matches the
		// ids.get(0) read in onActivityResult.
		intent.putExtra("isMore", true);
		intent.putExtra("photo_size", 1);
		startActivityForResult(intent, 35);
	}

	/**
	 * 裁剪照片
	 */
	private void gotoClipPicture(String path, int angle)
	{
		Intent intent = new Intent(mContext, CameraFinishAT.class);
		// The crop screen's result also comes back under request code 35, where it is read through
		// the "action" extra.
		intent.putExtra("action", "ChatAT");
		intent.putExtra("path", path);
		intent.putExtra("angle", angle);
		// 4194304 is 4 × 1024 × 1024 bytes.
		intent.putExtra("size", 4194304); // 4MB
		startActivityForResult(intent, 35);
	}
}
