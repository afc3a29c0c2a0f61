/*
 * Collects a photo and a text description as evidence for an order and posts them to the
 * proofOrderForm endpoint. Tapping the image opens a two-choice dialog. One choice starts the
 * camera under request 57; the other opens the album screen under request 35. A finished capture
 * is sent to the clip screen, which also reports back under request 35. An "album" result sets
 * photoPath and shows that file, while a "camera" result is passed on to clipping. Submitting
 * base64-encodes the file at photoPath and sends it with the order code from the launching intent
 * and the stored merchant code and token. onRequest finishes the screen on flag 200 and otherwise
 * shows the server's message.
 */
package pelnetra.ehappyenjoy.merchantModule.MerchantOrder;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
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
import pelnetra.ehappyenjoy.merchantModule.login.MerchantLoginInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MerchantProofAT extends BaseActivity implements View.OnClickListener {
	private RoundImageView iv_take_photo;
	private EditText et_description;
	private Button btn_submit;
	/** Empty until a photo is picked or clipped. */
	private String photoPath = "";
	/** The file the camera is asked to write; set before the camera starts so its result can find it. */
	private String cameraPath = "";

	@Override
	protected int setLayoutid() {
		return R.layout.activity_complaint;
	}

	@Override
	protected void findViews() {
		titleBar = new TitleBar(mContext);
		titleBar.setTitle("举证");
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
	public void onClick(final View v) {
		// The dialog's top button starts the camera and its bottom button opens the album.
		switch (v.getId()) {
		case R.id.iv_take_photo:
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
		case R.id.btn_submit:
			// A request is sent only when the description is non-empty and the image view holds a
			// drawable; otherwise a toast is shown.
			if (TextUtils.isEmpty(et_description.getText().toString())
					|| iv_take_photo.getDrawable() == null) {
				ToastHelper.showToast(mContext, "请拍摄消费证明并填写描述");
			} else {
				proofOrderForm();
			}
			break;
		}
	}

	@Override
	public void onRequest(int flag, String taskKey, JSONObject result) {
		// Only results tagged with the key passed to helper.request are handled. Any flag other
		// than 200 reads "message" from the result, and if that key is missing the JSONException
		// is only printed.
		if (taskKey.equals("app/merchant2/proofOrderForm.do")) {
			if (flag == 200) {
				ToastHelper.showToast(mContext, "提交成功");
				finish();
			} else {
				try {
					String message = result.getString("message");
					Toast.makeText(mContext, message, Toast.LENGTH_SHORT)
							.show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 35: album / clip result, 57: camera capture
		if (requestCode == 35
				&& resultCode == Activity.RESULT_OK) {
			// Request 35 is shared by the album screen and the clip screen, so the "action" extra
			// picks the branch.
			String action = data.getExtras().getString("action");
			if (action.equals("album")) {
				int num = data.getExtras().getInt("num");
				List<String> atttachs = new ArrayList<String>();
				List<Long> ids = new ArrayList<Long>();
				// Extras arrive as numbered pairs img0/id0, img1/id1 and so on up to num. Only
				// ids.get(0) is used, so the shown file is PHOTO_MASS_DECREMENT_PATH plus "/" plus
				// the first id.
				for (int i = 0; i < num; i++) {
					atttachs.add(data.getExtras().getString("img" + i));
					ids.add(data.getExtras().getLong("id" + i));
				}
				photoPath = PhotoConfig.PHOTO_MASS_DECREMENT_PATH + "/"
						+ ids.get(0);
				try {
					ImageLoader
							.getInstance()
							.displayImage(
									Uri.fromFile(new File(photoPath))
											.toString(), iv_take_photo, AppImageLoader.options_xc);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (action.equals("camera")) {
				// A "camera" result carries a path and an angle, which go to the clip screen again
				// rather than being shown directly.
				String path = data.getExtras().getString("path");
				int angle = data.getExtras().getInt("angle");
				Log.v("chat_at_camera", "path:" + path + ",angle:" + angle);
				gotoClipPicture(path, angle);
			}

		}
		// Only a finished capture opens the clip screen; a cancelled one wrote no file.
		if (requestCode == 57 && resultCode == Activity.RESULT_OK) {
			String path = cameraPath;
			// The rotation passed to clipping is read by BitmapOperation from the file the camera
			// wrote at cameraPath.
			int degree = new BitmapOperation().readPictureDegree(path);
			gotoClipPicture(path, degree);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 举证
	 */
	public void proofOrderForm() {
		// If encoding throws, the stack trace is printed and null is still sent as agaReportPic.
		String imgToBase64 = null;
		try {
			imgToBase64 = AppComm.encodeBase64File(photoPath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		MerchantLoginInfo merchantLoginInfo = MerchantLoginInfo.getInstance();
		TaskParams params = new TaskParams();
		// The order code is read from the intent that started this activity, not from any field.
		params.addParam("orderFormCd", getIntent()
				.getStringExtra("orderFormCd"));
		params.addParam("agaReportPic", imgToBase64);
		params.addParam("merchantCd", merchantLoginInfo.getInfo()
				.getMerchantCd());
		params.addParam("token", merchantLoginInfo.getInfo().getToken());
		params.addParam("agaReport", et_description.getText().toString());
		WebTaskHelper helper = new WebTaskHelper(this);
		// The request path also serves as the task key that onRequest matches.
		helper.request("app/merchant2/proofOrderForm.do", params, "正在提交..",
				mContext);
	}

	/** 照相 */
	public void paizhao() {
		// The camera is started only when external storage is mounted; otherwise a toast is shown.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			try {
				File folder = new File(PhotoConfig.CAMERA_SAVE_PATH);
				if (!folder.exists()) {
					folder.mkdirs();
				}
				DateFormat df = new DateFormat();
				// The file name is the current time formatted as yyyyMMdd_HHmmss with ".jpg"
				// appended, so it is unique only to the second.
				String filename = new TimeParser().getTime(
						System.currentTimeMillis(), "yyyyMMdd_HHmmss")
						+ ".jpg";
				Intent takephotointent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				File f = new File(folder, filename);
				Uri u = Uri.fromFile(f);
				takephotointent.putExtra(
						"orientation",
						new BitmapOperation().readPictureDegree(PhotoConfig.CAMERA_SAVE_PATH
								+ filename));
				// Set before launching the camera because the camera result carries no path back;
				// the request-57 branch reads it from here. photoPath keeps the shown photo until
				// the clipped one returns.
				cameraPath = PhotoConfig.CAMERA_SAVE_PATH + filename;
				// EXTRA_OUTPUT asks the camera app to write the full image to this file, which is
				// why the result branch reads cameraPath instead of the returned intent.
				takephotointent.putExtra(MediaStore.EXTRA_OUTPUT, u);
				startActivityForResult(takephotointent, 57);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, "没有找到储存目录", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this, "没有储存卡", Toast.LENGTH_LONG).show();
		}
	}

	private void gotoxiangce() {
		Intent intent = new Intent(mContext, AlbumAT.class);
		// The album is asked for a photo_size of 1, and its result returns under request 35 with
		// action "album".
		intent.putExtra("isMore", true);
		intent.putExtra("photo_size", 1);
		startActivityForResult(intent, 35);
	}

	private void gotoClipPicture(String path, int angle) {
		Intent intent = new Intent(mContext, CameraFinishAT.class);
		intent.putExtra("action", "ChatAT");
		intent.putExtra("path", path);
		intent.putExtra("angle", angle);
		// The size limit is 4 * 1024 * 1024 = 4194304 bytes. The clip screen's result also returns
		// under request 35.
		intent.putExtra("size", 4 * 1024 * 1024);
		startActivityForResult(intent, 35);
	}
}
