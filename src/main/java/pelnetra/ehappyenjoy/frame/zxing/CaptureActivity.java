/*
 * Shows a camera preview on a SurfaceView and decodes frames with ZXing on a background thread.
 * Each frame is requested with a one-shot preview callback. Its bytes go to the decode thread, and
 * the result comes back to the main handler, which either handles the text or requests the next
 * frame. startCamera runs when the surface appears, on resume if the surface already exists, and
 * after the camera permission is granted; stopCamera runs on pause and when the surface goes away.
 * Once scanned is set, no more frames are requested; a network failure of the merchant
 * confirmation clears it so scanning resumes.
 */
package pelnetra.ehappyenjoy.frame.zxing;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import pelnetra.ehappyenjoy.R;
import pelnetra.ehappyenjoy.frame.Utils.MD5UT;
import pelnetra.ehappyenjoy.frame.app.WebFunctionName;
import pelnetra.ehappyenjoy.frame.appComm.BaseActivity;
import pelnetra.ehappyenjoy.frame.web.TaskParams;
import pelnetra.ehappyenjoy.frame.web.WebTaskHelper;
import pelnetra.ehappyenjoy.frame.widget.TitleBar;
import pelnetra.ehappyenjoy.frame.zxing.view.ViewfinderResultPointCallback;
import pelnetra.ehappyenjoy.frame.zxing.view.ViewfinderViewBarCode;
import pelnetra.ehappyenjoy.merchantModule.login.MerchantLoginInfo;
import pelnetra.ehappyenjoy.merchantModule.login.model.MerchantInfoModel;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫一扫
 * 会员：扫到商家二维码后返回 resultCode 2, "num" = 扫描内容。
 * 商家（isMerchant=true, nPassword 操作密码）：扫描会员订单二维码"orderFormCd,confirmCd"，
 * 提交 scanOrderConfirm 确认消费，显示返回信息，同样返回 resultCode 2, "num"。
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback,
		Camera.PreviewCallback {
	private static final int REQUEST_CAMERA_PERMISSION = 1;
	/**
	 * Delay between focus cycles, used only when plain auto focus is the best mode available.
	 */
	private static final long AUTO_FOCUS_INTERVAL = 2000L;

	private SurfaceView surfaceView;
	private ViewfinderViewBarCode viewfinderView;

	private boolean isMerchant;
	private String nPassword;
	private String scanText;

	private Camera camera;
	private int previewWidth;
	private int previewHeight;
	private boolean hasSurface;
	/**
	 * Keeps startCamera from asking again after a denial, since it runs again on every resume and
	 * surface creation.
	 */
	private boolean permissionAsked;
	private boolean scanned;// 已扫到结果，不再解码

	private HandlerThread decodeThread;
	private Handler decodeHandler;
	private MultiFormatReader multiFormatReader;

	@Override
	protected int setLayoutid() {
		return R.layout.scan_capture_at;
	}

	@Override
	protected void findViews() {
		titleBar = new TitleBar(mContext);
		titleBar.setTitle("扫一扫");
		surfaceView = (SurfaceView) findViewById(R.id.scan_preview);
		viewfinderView = (ViewfinderViewBarCode) findViewById(R.id.scan_viewfinder);
	}

	@Override
	protected void loadData() {
		isMerchant = getIntent().getBooleanExtra("isMerchant", false);
		nPassword = getIntent().getStringExtra("nPassword");

		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(
				DecodeHintType.class);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK,
				new ViewfinderResultPointCallback(viewfinderView));
		multiFormatReader = new MultiFormatReader();
		multiFormatReader.setHints(hints);
	}

	@Override
	protected void setListeners() {
		surfaceView.getHolder().addCallback(this);
	}

	@Override
	protected void execCommand() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new decode thread is made on each resume because onPause quits the previous one.
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper());
		if (hasSurface) {
			startCamera();
		}
	}

	@Override
	protected void onPause() {
		stopCamera();
		// quit discards decode tasks still waiting on this thread.
		decodeThread.quit();
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		startCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
		stopCamera();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_CAMERA_PERMISSION) {
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				if (hasSurface) {
					startCamera();
				}
			} else {
				showToast("没有相机权限，无法扫描");
			}
		}
	}

	private void startCamera() {
		// The early return lets the surface, resume and permission callbacks all call this. After
		// a result, the camera isn't reopened.
		if (camera != null || scanned) {
			return;
		}
		if (Build.VERSION.SDK_INT >= 23
				&& checkSelfPermission("android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
			if (!permissionAsked) {
				permissionAsked = true;
				requestPermissions(new String[] { "android.permission.CAMERA" },
						REQUEST_CAMERA_PERMISSION);
			}
			return;
		}
		try {
			// 后置摄像头
			int cameraId = -1;
			Camera.CameraInfo info = new Camera.CameraInfo();
			for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
				Camera.getCameraInfo(i, info);
				if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
					cameraId = i;
					break;
				}
			}
			if (cameraId < 0) {
				showToast("没有找到相机");
				return;
			}
			camera = Camera.open(cameraId);

			// The sensor orientation minus the screen rotation, kept within 0 to 359. A sensor at
			// 90 with an unrotated screen gives 90; with a screen turned 270, it gives (90 - 270 +
			// 360) % 360 = 180.
			int rotation = (info.orientation - getDisplayDegrees() + 360) % 360;
			camera.setDisplayOrientation(rotation);

			Camera.Parameters parameters = camera.getParameters();
			Camera.Size size = getPreviewSize(parameters.getSupportedPreviewSizes());
			if (size != null) {
				parameters.setPreviewSize(size.width, size.height);
			}
			List<String> focusModes = parameters.getSupportedFocusModes();
			boolean autoFocus = false;
			// Continuous focus is preferred; plain auto focus needs repeated autoFocus calls,
			// which autoFocusRunnable schedules.
			if (focusModes != null
					&& focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			} else if (focusModes != null
					&& focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
				autoFocus = true;
			}
			camera.setParameters(parameters);

			// Read back after setParameters, so the decoder and the viewfinder use the size
			// actually in effect, even when no supported size fit the limit.
			Camera.Size previewSize = camera.getParameters().getPreviewSize();
			previewWidth = previewSize.width;
			previewHeight = previewSize.height;
			viewfinderView.setCameraFrame(previewWidth, previewHeight, rotation);

			camera.setPreviewDisplay(surfaceView.getHolder());
			camera.startPreview();
			if (autoFocus) {
				mHandler.post(autoFocusRunnable);
			}
			requestFrame();
		} catch (Exception e) {
			e.printStackTrace();
			if (camera != null) {
				camera.release();
				camera = null;
			}
			showToast("无法打开相机");
		}
	}

	private void stopCamera() {
		mHandler.removeCallbacks(autoFocusRunnable);
		if (camera != null) {
			// Clearing the one-shot callback first leaves no frame request pending on a camera
			// that is about to be released.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	private int getDisplayDegrees() {
		switch (getWindowManager().getDefaultDisplay().getRotation()) {
		case Surface.ROTATION_90:
			return 90;
		case Surface.ROTATION_180:
			return 180;
		case Surface.ROTATION_270:
			return 270;
		default:
			return 0;
		}
	}

	/**
	 * 不超过 1280x720 的最大预览尺寸，解码足够清晰又不太慢
	 */
	private Camera.Size getPreviewSize(List<Camera.Size> sizes) {
		Camera.Size best = null;
		if (sizes == null) {
			return null;
		}
		for (Camera.Size size : sizes) {
			// Compares pixel area: 1280x720 (921600 px) fits and beats 800x480, while 1920x1080 is
			// skipped. If nothing fits, the result is null and the camera's default size stays.
			if (size.width * size.height <= 1280 * 720
					&& (best == null || size.width * size.height > best.width * best.height)) {
				best = size;
			}
		}
		return best;
	}

	private Runnable autoFocusRunnable = new Runnable() {
		@Override
		public void run() {
			if (camera == null) {
				return;
			}
			try {
				camera.autoFocus(new Camera.AutoFocusCallback() {
					@Override
					public void onAutoFocus(boolean success, Camera cam) {
						// The next cycle is queued only after this one reports, so cycles don't
						// overlap. If it runs after the camera is closed, the null check ends the
						// chain.
						mHandler.postDelayed(autoFocusRunnable, AUTO_FOCUS_INTERVAL);
					}
				});
			} catch (RuntimeException e) {
				// A failed autoFocus call doesn't stop focusing; it is retried after the same
				// interval.
				mHandler.postDelayed(autoFocusRunnable, AUTO_FOCUS_INTERVAL);
			}
		}
	};

	private void requestFrame() {
		if (camera != null && !scanned) {
			camera.setOneShotPreviewCallback(this);
		}
	}

	@Override
	public void onPreviewFrame(final byte[] data, Camera cam) {
		// The size is captured now, so the decode thread uses this frame's size even if the camera
		// restarts meanwhile.
		final int width = previewWidth;
		final int height = previewHeight;
		decodeHandler.post(new Runnable() {
			@Override
			public void run() {
				final Result result = decode(data, width, height);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// A late result, arriving after another frame already succeeded or a
						// merchant request is pending, is discarded here.
						if (scanned) {
							return;
						}
						if (result != null) {
							handleDecode(result.getText());
						} else {
							// No code was found, so the next frame is requested and the decode
							// loop keeps going.
							requestFrame();
						}
					}
				});
			}
		});
	}

	/**
	 * 解码一帧 NV21 预览数据，没有识别到时返回 null
	 */
	private Result decode(byte[] data, int width, int height) {
		// The whole frame is the luminance source, with no crop and no mirroring. Only the first
		// width*height bytes, the Y plane of NV21, are read.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data,
				width, height, 0, 0, width, height, false);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
		try {
			return multiFormatReader.decodeWithState(bitmap);
		} catch (ReaderException e) {
			return null;
		} finally {
			// The reader's state is cleared after every attempt, whether or not it found a code.
			multiFormatReader.reset();
		}
	}

	/**
	 * 处理扫描结果
	 */
	public void handleDecode(String text) {
		// Set first, so further frame results are dropped and no new frame is requested.
		scanned = true;
		scanText = text;
		if (isMerchant) {
			// Only text that splits into exactly two parts on a comma is sent for confirmation;
			// any other text is returned unchanged.
			String[] strings = text.split(",");
			// 格式不对时由调用者提示"二维码有误"
			if (strings.length == 2) {
				scanOrderConfirm(strings[0], strings[1]);
				return;
			}
		}
		answer();
	}

	/**
	 * 商家扫码确认消费
	 */
	private void scanOrderConfirm(String orderFormCd, String confirmCd) {
		MerchantInfoModel merchantInfoModel = MerchantLoginInfo.getInstance().getInfo();
		TaskParams params = new TaskParams();
		params.addParam("orderFormCd", orderFormCd);
		params.addParam("confirmCd", confirmCd);
		params.addParam("merchantCd", merchantInfoModel.getMerchantCd());
		// The operation password is sent in its MD5UT.encode32 form, not as typed.
		params.addParam("nPassword", MD5UT.encode32(nPassword));
		params.addParam("token", merchantInfoModel.getToken());
		params.addParam("loginName", merchantInfoModel.getLoginName());
		WebTaskHelper helper = new WebTaskHelper(this);
		// onRequest and onRequestFail match the reply by the WebFunctionName.scanOrderConfirm key.
		helper.request(WebFunctionName.scanOrderConfirm, params, "正在确认消费..", mContext);
	}

	private void answer() {
		Intent intent = new Intent();
		intent.putExtra("num", scanText);
		// The same result is returned whether or not the server accepted a merchant confirmation;
		// only the toast differs.
		setResult(2, intent);
		finish();
	}

	@Override
	public void onRequest(int flag, String taskKey, JSONObject result) {
		if (taskKey.equals(WebFunctionName.scanOrderConfirm)) {
			try {
				// The server's message is shown as given. Only when it is missing does the flag
				// pick a fallback, 200 meaning success.
				showToast(result.getString("message"));
			} catch (JSONException e) {
				showToast(flag == 200 ? "确认成功" : "确认失败");
			}
			answer();
		}
	}

	@Override
	public void onRequestFail(String taskKey) {
		super.onRequestFail(taskKey);
		// 网络失败，继续扫描
		if (taskKey.equals(WebFunctionName.scanOrderConfirm)) {
			// Clearing scanned lets requestFrame work again, so decoding resumes with the next
			// frame.
			scanned = false;
			requestFrame();
		}
	}
}
