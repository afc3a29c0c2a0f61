/*
 * Lets the user file a complaint against an order, with one photo as evidence and a text
 * description, and posts both to the server. Tapping the photo opens a camera-or-album choice. The
 * camera writes into a file whose path is kept in photoPath and returns under request code 57. The
 * album and the clip screen both return under code 35 and are told apart by the result's "action"
 * extra. Camera shots are first passed through the clip screen with their rotation angle. On
 * submit, the file at photoPath is Base64-encoded and sent with the order code, login values and
 * description, and a 200 reply closes the screen.
 */
package pelnetra.ehappyenjoy.module.Mine.MyOrder;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import pelnetra.ehappyenjoy.R;
import pelnetra.ehappyenjoy.frame.app.AppImageLoader;
import pelnetra.ehappyenjoy.frame.appComm.AppComm;
import pelnetra.ehappyenjoy.frame.appComm.BaseActivity;
import pelnetra.ehappyenjoy.frame.appComm.TimeParser;
import pelnetra.ehappyenjoy.frame.appComm.ToastHelper;
import pelnetra.ehappyenjoy.frame.web.TaskParams;
import pelnetra.ehappyenjoy.frame.web.WebTaskHelper;
import pelnetra.ehappyenjoy.frame.widget.RoundImageView;
import pelnetra.ehappyenjoy.frame.widget.TitleBar;
import pelnetra.ehappyenjoy.frame.widget.dialog.MyAlertDialog;
import pelnetra.ehappyenjoy.frame.widget.photo.AlbumAT;
import pelnetra.ehappyenjoy.frame.widget.photo.CameraFinishAT;
import pelnetra.ehappyenjoy.frame.widget.photo.PhotoConfig;
import pelnetra.ehappyenjoy.frame.widget.photo.Unity.BitmapOperation;
import pelnetra.ehappyenjoy.module.login.util.LoginUT;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投诉界面
 */
public class ComplaintAT extends BaseActivity implements View.OnClickListener {
	private RoundImageView iv_take_photo;// 消费证据的照片
	private EditText et_description;// 描述
	private Button btn_submit;// 提交按钮
	/**
	 * Shared by paizhao, onActivityResult and reportOrderForm: it is set before the camera starts
	 * or when an album pick returns, and read at upload time, and it stays empty until one of
	 * those runs.
	 */
	private String photoPath = ""; // 拍照或照相的路径，上传时使用

	@Override
	protected int setLayoutid() {
		return R.layout.activity_complaint;
	}

	@Override
	protected void findViews() {
		titleBar = new TitleBar(mContext);
		titleBar.setTitle("投诉");

		iv_take_photo = (RoundImageView) findViewById(R.id.iv_take_photo);
		et_description = (EditText) findViewById(R.id.et_description);
		btn_submit = (Button) findViewById(R.id.btn_submit);
	}

	@Override
	protected void setListeners() {
		iv_take_photo.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
	}

	@Override
	protected void loadData() {

	}

	@Override
	protected void execCommand() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			// The photo check only tests that the view has some drawable; the description must be
			// non-empty.
			if (TextUtils.isEmpty(et_description.getText().toString())
					|| iv_take_photo.getDrawable() == null)//没有拍摄照片，或者没有填写描述 
				ToastHelper.showToast(mContext, "请拍摄消费证明并填写描述");
			else
				reportOrderForm();//投诉
			break;
		case R.id.iv_take_photo://拍摄照片
			// The dialog's top button launches the camera and its bottom button opens the album.
			MyAlertDialog dialog = new MyAlertDialog(mContext,
					R.style.default_dialog2, new MyAlertDialog.myDialogClick() {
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
		default:
			break;
		}
	}

	/**
	 * 请求数据
	 */
	@Override
	public void onRequest(int flag, String taskKey, JSONObject result) {
		// Only replies for the complaint endpoint are handled; on failure the server's "message"
		// field is shown, and a reply lacking it is only logged.
		if (taskKey.equals("app/orderForm/reportOrderForm.do"))//投诉
		{
			if (flag == 200) {
				ToastHelper.showToast(mContext, "投诉成功");
				finish();
			} else {
				try {
					String message = result.getString("message");
					Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 界面跳转响应
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 35 is used by both gotoxiangce and gotoClipPicture, so this branch handles the
		// album pick and the clip screen's reply alike; it assumes data and its extras are
		// present.
		if (requestCode == 35 && resultCode == RESULT_OK) {
			String action = data.getExtras().getString("action");
			if (action.equals("album")) {//是从相册中返回的照片
				// 获取图片路径
				int num = data.getExtras().getInt("num");
				List<String> imgPathList = new ArrayList<String>();
				List<Long> imgIdList = new ArrayList<Long>();
				for (int i = 0; i < num; i++) {
					imgPathList.add(data.getExtras().getString("img" + i));
					imgIdList.add(data.getExtras().getLong("id" + i));
				}

				// Only the first picked image is used, located by its id under
				// PHOTO_MASS_DECREMENT_PATH: an id of 42 gives PHOTO_MASS_DECREMENT_PATH + "/42".
				// With num 0 the list is empty and get(0) throws.
				photoPath = PhotoConfig.PHOTO_MASS_DECREMENT_PATH + "/"
						+ imgIdList.get(0);
				try {
					// Display errors are logged and swallowed, so photoPath stays set even if
					// nothing is shown.
					ImageLoader.getInstance().displayImage(
							Uri.fromFile(new File(photoPath)).toString(),
							iv_take_photo, AppImageLoader.options_xc);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (action.equals("camera")) {//是从拍照中返回的照片
				// 获取图片路径
				String path = data.getExtras().getString("path");
				int angle = data.getExtras().getInt("angle");
				Log.v("chat_at_camera", "path:" + path + ",angle:" + angle);

				// 根据图片旋转角度进行旋转处理
				gotoClipPicture(path, angle);
			}
		}

		// 拍照照片带回
		if (requestCode == 57 && resultCode == RESULT_OK) {
			// The camera was given photoPath as its output file, so the path comes from that field
			// rather than from data, which need not carry extras here.
			String path = photoPath;
			// 获取图片角度
			int angle = new BitmapOperation().readPictureDegree(path);

			// 根据图片旋转角度进行旋转处理
			gotoClipPicture(path, angle);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 投诉
	 */
	public void reportOrderForm() {
		String str = null;
		try {
			// If reading or encoding the file throws, str stays null and the request is still
			// built with a null reportPic.
			str = AppComm.encodeBase64File(photoPath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		LoginUT loginUT = new LoginUT(mContext);
		TaskParams params = new TaskParams();
		// The order code comes from the launching intent's "orderFormCd" extra, so the caller must
		// supply it.
		params.addParam("orderFormCd",
				getIntent().getStringExtra("orderFormCd"));
		params.addParam("reportPic", str);
		params.addParam("shareCode", loginUT.getShareCode());
		params.addParam("token", loginUT.getToken());
		params.addParam("report", et_description.getText().toString());

		// The reply arrives in onRequest, which matches it by this same endpoint string.
		WebTaskHelper webTaskHelper = new WebTaskHelper(this);
		webTaskHelper.request("app/orderForm/reportOrderForm.do", params,
				"正在提交..", mContext);
	}

	/**
	 * 拍照
	 */
	public void paizhao() {
		// The camera writes into external storage, so nothing is launched unless that storage is
		// mounted.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			try {
				File dir = new File(PhotoConfig.CAMERA_SAVE_PATH);
				if (!dir.exists())
					dir.mkdirs();

				String fileName = new TimeParser().getTime(
						System.currentTimeMillis(), "yyyyMMdd_HHmmss")
						+ ".jpg";
				Intent takephotointent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				File f = new File(dir, fileName);
				Uri u = Uri.fromFile(f);

				takephotointent.putExtra("orientation",
						new BitmapOperation().readPictureDegree(PhotoConfig.CAMERA_SAVE_PATH + fileName));
				// Stored before launching so that the code 57 result and the later upload can find
				// the file the camera writes to.
				photoPath = PhotoConfig.CAMERA_SAVE_PATH + fileName;
				takephotointent.putExtra(MediaStore.EXTRA_OUTPUT, u);
				startActivityForResult(takephotointent, 57);
			} catch (ActivityNotFoundException e) {
				// Thrown when no app can handle the capture intent.
				Toast.makeText(this, "没有找到储存目录", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this, "没有储存卡", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 去相册
	 */
	private void gotoxiangce() {
		Intent intent = new Intent(mContext, AlbumAT.class);
		// The album is opened with isMore true and photo_size 1, and only the first returned image
		// is used in any case.
		intent.putExtra("isMore", true);
		intent.putExtra("photo_size", 1);
		startActivityForResult(intent, 35);
	}

	/**
	 * 用于跳转到图片裁剪的界面
	 * @param path图片的路径
	 * @param angle图片的角度
	 */
	private void gotoClipPicture(String path, int angle) {
		Intent intent = new Intent(mContext, CameraFinishAT.class);
		// The clip screen gets the "ChatAT" tag, the path, the angle and a size of 4194304 (4 ×
		// 1024 × 1024), and its result comes back under code 35.
		intent.putExtra("action", "ChatAT");
		intent.putExtra("path", path);
		intent.putExtra("angle", angle);
		intent.putExtra("size", 4194304);// 设置图片大小限制
		startActivityForResult(intent, 35);
	}
}
