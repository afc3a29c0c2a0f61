/*
 * Persists the logged-in merchant's record and an auto-login flag in a private SharedPreferences
 * file. saveInfo serializes the model with Java object serialization, encodes the bytes as Base64
 * text and stores the result under a key equal to the file name. getInfo reverses those steps. A
 * single shared instance is built lazily from the application context by getInstance.
 */
package pelnetra.ehappyenjoy.merchantModule.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.umeng.socialize.net.utils.Base64;

import pelnetra.ehappyenjoy.frame.app.App;
import pelnetra.ehappyenjoy.merchantModule.login.model.MerchantInfoModel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class MerchantLoginInfo {
	protected final String TAG = "MerchantLoginInfo";

	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static MerchantLoginInfo merchantLoginInfo = null;// 单实例
	private Context mContext = null; // 上下文
	private SharedPreferences preference;

	private final String xmlFile = "MerchantLoginInfo";// 文件名
	private final String KEY_AUTOLOGIN = "autologin";// 自动登录

	public MerchantLoginInfo(Context context) {
		mContext = context;
		preference = context.getSharedPreferences(xmlFile, Context.MODE_PRIVATE);
	}

	/*
	 * 获取商户登录信息单实例
	 */
	public static MerchantLoginInfo getInstance() {
		if (merchantLoginInfo == null) {
			merchantLoginInfo = new MerchantLoginInfo(App._Context);
		}

		return merchantLoginInfo;
	}

	// =========================
	// 功能区
	// =========================
	/*
	 * 保存Info对象（密码以MD5保存：登录时传入所发的MD5，读出再存的对象原样保存）
	 * 
	 * @param merchantInfoModel 要保存的对象
	 */
	public void saveInfo(MerchantInfoModel merchantInfoModel) {
		try {
			// 序列化对象
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			// The model must be Serializable. Otherwise writeObject throws an IOException, which
			// is caught below and leaves the stored value unchanged.
			oos.writeObject(merchantInfoModel);
			// Base64编码对象字节码
			String productBase64 = new String(
					Base64.encodeBase64String(baos.toByteArray()));

			SharedPreferences.Editor editor = preference.edit();
			editor.putString(xmlFile, productBase64);
			// commit writes the change before returning.
			editor.commit();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 获取Info对象
	 * 
	 * @return 获取到Info对象，未保存过时为null
	 */
	public MerchantInfoModel getInfo() {
		// Returns null only when nothing was stored. If decoding or reading fails, the exception
		// is caught and this empty model is returned instead.
		MerchantInfoModel merchantInfoModel = new MerchantInfoModel();
		try {
			// 读取存储字符串，Base64解码后获取对象
			String productBase64 = preference.getString(xmlFile, "");

			if (TextUtils.isEmpty(productBase64)) {

				merchantInfoModel = null;
			} else {

				byte[] base64Bytes = Base64.decodeBase64(productBase64);
				// 反序列化获取对象
				ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
				ObjectInputStream ois = new ObjectInputStream(bais);

				// 读对象
				merchantInfoModel = (MerchantInfoModel) ois.readObject();
				// 关闭输入流
				ois.close();
				bais.close();
			}
			// end else
		} catch (Exception e) {
			e.printStackTrace();
		}

		return merchantInfoModel;
	}

	/**
	 * 判断是否自动登录
	 * 
	 * @return 是否自动登录
	 */
	public Boolean getAutoLogin() {
		// Defaults to false when the flag has never been saved.
		return preference.getBoolean(KEY_AUTOLOGIN, false);
	}

	/**
	 * 保存否自动登录标志
	 * 
	 * @param autologin
	 *            否自动登录
	 */
	public void setAutoLogin(Boolean autologin) {
		SharedPreferences.Editor editor = preference.edit();
		editor.putBoolean(KEY_AUTOLOGIN, autologin);
		editor.commit();
	}	
}
