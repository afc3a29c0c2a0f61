/*
 * Keeps the login flags, the password hash and the member's profile fields in the
 * SharedPreferences file named login, opened with mode 0, which is private to the app. Each value
 * has a getter that falls back to a default when its key is absent and a setter that opens an
 * editor, writes that one key and commits synchronously; setData writes a whole map of strings in
 * a single commit. getInstance lazily builds one shared instance on App._Context, while the public
 * constructor opens the same file for any other context.
 */
package pelnetra.ehappyenjoy.module.login.util;

import android.content.Context;
import android.content.SharedPreferences;

import pelnetra.ehappyenjoy.frame.Utils.MD5UT;
import pelnetra.ehappyenjoy.frame.app.App;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LoginUT {
	protected final String TAG="LoginUT";
	
	/**
	 * Private keys for the two boolean flags and the stored password; xmlFile names the
	 * preferences file itself.
	 */
	private  final String KEY_ISFIRST="isfirst";
	private  final String KEY_AUTOLOGIN="autologin";
	private  final String KEY_PASS="password";
	private  final String xmlFile="login";
	
	/**
	 * setData writes map keys verbatim, so a map entry is read back by a getter only when its key
	 * equals one of these strings exactly.
	 */
	public   final String KEY_BIRTHDAY="birthday";
	public   final String KEY_SHARECODE="shareCode";
	public   final String KEY_AREAINDEX="areaIndex";
	public   final String KEY_BANKSIGNATURE="bankSignature";
	public   final String KEY_ADDRESS="address";
	public   final String KEY_NICKNAME="nickName";
	public   final String KEY_SEX="sex";
	/**
	 * The stored key is all lower case, phonenumber, unlike the phoneNumber parameter name
	 * RegisterAT sends, so a setData entry keyed phoneNumber would not be returned by
	 * getPhonenumber.
	 */
	public   final String KEY_PHONENUMBER="phonenumber";
	public   final String KEY_DIRECTCHILDRENCNT="directChildrenCnt";
	public   final String KEY_CARDNO="cardNo";
	public   final String KEY_LOGOURL="logoUrl";
	public   final String KEY_BANKOFDEPOSIT="bankOfDeposit";
	public   final String KEY_TOKEN="token";
	public   final String KEY_CITYINDEX="cityIndex";
	public   final String KEY_CITYNAME="cityName";
	public   final String KEY_AREANAME="areaName";
	public   final String KEY_HTTPURL="httpUrl";
	public   final String KEY_LOGINNAME="loginName";
	public   final String KEY_ID="id";
	public   final String KEY_PROVINCENAME="provinceName";
	public   final String KEY_SIGNCNT="signCnt";
	public   final String KEY_THISSCORE="thisScore";
	public   final String KEY_PROVINCEINDEX="provinceIndex";
	public   final String KEY_EMAIL="email";

	/**
	 * Backing store used by every accessor; assigned once in the constructor.
	 */
	private SharedPreferences preference;

	private static LoginUT loginUT;
	
	/**
	 * Creates the instance on first call from App._Context and returns that same one afterwards;
	 * App._Context must already be set, since the constructor calls getSharedPreferences on it.
	 */
	public static LoginUT getInstance(){
		if(loginUT==null){
			loginUT=new LoginUT(App._Context);
		}
		return loginUT;
	}
	
	public LoginUT(Context context)
	{
		// Mode 0 is Context.MODE_PRIVATE; every instance opened on the name login reads and writes
		// the same stored keys.
		preference=context.getSharedPreferences(xmlFile,0);
	}
	
	/**
	 * 获取是否第一次进入
	 */
	public Boolean getIsFirst(){
		// An absent key reads as false, so a fresh install reports false until setIsFirst stores a
		// value.
		Boolean bl=preference.getBoolean(KEY_ISFIRST,false);
		return bl;
	}
	/**
	 * 设置是否第一次进入
	 * @param isfirst 是否第一次
	 */
	public void setIsFirst(Boolean isfirst){
		// commit writes to disk before returning, so a read right afterwards sees the new value;
		// every setter below follows the same edit, put, commit sequence.
		SharedPreferences.Editor editor = preference.edit();
		editor.putBoolean(KEY_ISFIRST, isfirst);
		editor.commit();
	}
	/**
	 * 获取是否自动登陆
	 */
	public Boolean getAutoLogin(){
		// False when never set, so auto login stays off until setAutoLogin(true) is stored.
		Boolean bl=preference.getBoolean(KEY_AUTOLOGIN,false);
		return bl;
	}
	/**
	 * 设置是否自动登陆
	 * @param autologin 是否自动登陆
	 */
	public void setAutoLogin(Boolean autologin){
		SharedPreferences.Editor editor = preference.edit();
		editor.putBoolean(KEY_AUTOLOGIN, autologin);
		editor.commit();
	}
	/**
	 * 获取保存的MD5密码
	 * @return 获取到的密码
	 */
	public String getPassWord(){
		// Returns whatever MD5UT.encode32 produced in setPassWord, or the empty string if nothing
		// was saved, so it can only be matched against a value hashed the same way.
		String str=preference.getString(KEY_PASS,"");
		return str;
	}
	/**
	 * 设置密码，以MD5形式保存
	 * @param pass 设置的明文密码
	 */
	public void setPassWord(String pass){
		SharedPreferences.Editor editor = preference.edit();
		// The argument is hashed as given, without the trim RegisterAT applies before hashing, so
		// a password with surrounding spaces yields different hashes in the two places.
		editor.putString(KEY_PASS, MD5UT.encode32(pass));
		editor.commit();
	}
	
	/**
	 * 获取=birthday,设置=birthday
	 */
	public String getBirthday(){
		// Every string getter in this class returns the empty string when its key is absent,
		// except getThisScore.
		String str=preference.getString(KEY_BIRTHDAY,"");
		return str;
	}
	public void setBirthday(String birthday){
		SharedPreferences.Editor editor = preference.edit();
		editor.putString(KEY_BIRTHDAY, birthday);
		editor.commit();
	}
	/**
	 * 获取=shareCode,设置=shareCode
	 */
	public String getShareCode(){
		String str=preference.getString(KEY_SHARECODE,"");
		return str;
	}
	public void setShareCode(String shareCode){
		SharedPreferences.Editor editor = preference.edit();
		editor.putString(KEY_SHARECODE, shareCode);
		editor.commit();
	}
	/**
	 * 获取=areaIndex,设置=areaIndex
	 */
	public String getAreaIndex(){
		String str=preference.getString(KEY_AREAINDEX,"");
		return str;
	}
	public void setAreaIndex(String areaIndex){
		SharedPreferences.Editor editor = preference.edit();
		editor.putString(KEY_AREAINDEX, areaIndex);
		editor.commit();
	}
	/**
	 * 获取=bankSignature,设置=bankSignature
	 */
	public String getBankSignature(){
		String str=preference.getString(KEY_BANKSIGNATURE,"");
		return str;
	}
	public void setBankSignature(String bankSignature){
		SharedPreferences.Editor editor = preference.edit();
		editor.putString(KEY_BANKSIGNATURE, bankSignature);
		editor.commit();
	}
	/**
	 * 获取=address,设置=address
	 */
	public String getAddress(){
		String str=preference.getString(KEY_ADDRESS,"");
		return str;
	}
	public void setAddress(String address){
		SharedPreferences.Editor editor = preference.edit();
		editor.putString(KEY_ADDRESS, address);
		editor.commit();
	}
	/**
	 * 获取=nickName,设置=nickName
	 */
	public String getNickName(){
		String str=preference.getString(KEY_NICKNAME,"");
		return str;
	}
	public void setNickName(String nickName){
		SharedPreferences.Editor editor = preference.edit();
		editor.putString(KEY_NICKNAME, nickName);
		editor.commit();
	}
	/**
	 * 获取=sex,设置=sex
	 */
	public String getSex(){
		String str=preference.getString(KEY_SEX,"");
		return str;
	}
	public void setSex(String sex){
		SharedPreferences.Editor editor = preference.edit();
		editor.putString(KEY_SEX, sex);
		editor.commit();
	}
	/**
	 * 获取=phonenumber,设置=phonenumber
	 */
	public String getPhonenumber(){
		String str=preference.getString(KEY_PHONENUMBER,"");
		return str;
	}
	public void setPhonenumber(String phonenumber){
		SharedPreferences.Editor editor = preference.edit();
		editor.putString(KEY_PHONENUMBER, phonenumber);
		editor.commit();
	}
	/**
	 * 获取=directChildrenCnt,设置=directChildrenCnt
	 */
	public String getDirectChildrenCnt(){
		// Counts are kept as strings too; callers must parse the returned text, and an unset value
		// comes back empty rather than as zero.
		String str=preference.getString(KEY_DIRECTCHILDRENCNT,"");
		return str;
	}
	public void setDirectChildrenCnt(String directChildrenCnt){
		SharedPreferences.Editor editor = preference.edit();
		editor.putString(KEY_DIRECTCHILDRENCNT, directChildrenCnt);
		editor.commit();
	}
	/**
	 * 获取=cardNo,设置=cardNo
	 */
	public String getCardNo(){
		String str=preference.getString(KEY_CARDNO,"");
		return str;
	}
	public void setCardNo(String cardNo){
		SharedPreferences.Editor editor = preference.edit();
		editor.putString(KEY_CARDNO, cardNo);
		editor.commit();
	}
	/**
	 * 获取=logoUrl,设置=logoUrl
	 */
	public String getLogoUrl(){
		String str=preference.getString(KEY_LOGOURL,"");
		return str;
	}
	public void setLogoUrl(String logoUrl){
		SharedPreferences.Editor editor = preference.edit();
		editor.putString(KEY_LOGOURL, logoUrl);
		editor.commit();
	}
	/**
	 * 获取=bankOfDeposit,设置=bankOfDeposit
	 */
	public String getBankOfDeposit(){
		String str=preference.getString(KEY_BANKOFDEPOSIT,"");
		return str;
	}
	public void setBankOfDeposit(String bankOfDeposit){
		SharedPreferences.Editor editor = preference.edit();
		editor.putString(KEY_BANKOFDEPOSIT, bankOfDeposit);
		editor.commit();
	}
	/**
	 * 获取=token,设置=token
	 */
	public String getToken(){
		String str=preference.getString(KEY_TOKEN,"");
		return str;
	}
	public void setToken(String token){
		SharedPreferences.Editor editor = preference.edit();
		editor.putString(KEY_TOKEN, token);
		editor.commit();
	}
	/**
	 * 获取=cityIndex,设置=cityIndex
	 */
	public String getCityIndex(){
		String str=preference.getString(KEY_CITYINDEX,"");
		return str;
	}
	public void setCityIndex(String cityIndex){
		SharedPreferences.Editor editor = preference.edit();
		editor.putString(KEY_CITYINDEX, cityIndex);
		editor.commit();
	}
	/**
	 * 获取=cityName,设置=cityName
	 */
	public String getCityName(){
		String str=preference.getString(KEY_CITYNAME,"");
		return str;
	}
	public void setCityName(String cityName){
		SharedPreferences.Editor editor = preference.edit();
		editor.putString(KEY_CITYNAME, cityName);
		editor.commit();
	}
	/**
	 * 获取=areaName,设置=areaName
	 */
	public String getAreaName(){
		String str=preference.getString(KEY_AREANAME,"");
		return str;
	}
	public void setAreaName(String areaName){
		SharedPreferences.Editor editor = preference.edit();
		editor.putString(KEY_AREANAME, areaName);
		editor.commit();
	}
	/**
	 * 获取=httpUrl,设置=httpUrl
	 */
	public String getHttpUrl(){
		String str=preference.getString(KEY_HTTPURL,"");
		return str;
	}
	public void setHttpUrl(String httpUrl){
		SharedPreferences.Editor editor = preference.edit();
		editor.putString(KEY_HTTPURL, httpUrl);
		editor.commit();
	}
	/**
	 * 获取=loginName,设置=loginName
	 */
	public String getLoginName(){
		String str=preference.getString(KEY_LOGINNAME,"");
		return str;
	}
	public void setLoginName(String loginName){
		SharedPreferences.Editor editor = preference.edit();
		editor.putString(KEY_LOGINNAME, loginName);
		editor.commit();
	}
	/**
	 * 获取=id,设置=id
	 */
	public String getID(){
		String str=preference.getString(KEY_ID,"");
		return str;
	}
	public void setID(String id){
		SharedPreferences.Editor editor = preference.edit();
		editor.putString(KEY_ID, id);
		editor.commit();
	}
	/**
	 * 获取=provinceName,设置=provinceName
	 */
	public String getProvinceName(){
		String str=preference.getString(KEY_PROVINCENAME,"");
		return str;
	}
	public void setProvinceName(String provinceName){
		SharedPreferences.Editor editor = preference.edit();
		editor.putString(KEY_PROVINCENAME, provinceName);
		editor.commit();
	}
	/**
	 * 获取=signCnt,设置=signCnt
	 */
	public String getSignCnt(){
		String str=preference.getString(KEY_SIGNCNT,"");
		return str;
	}
	public void setSignCnt(String signCnt){
		SharedPreferences.Editor editor = preference.edit();
		editor.putString(KEY_SIGNCNT, signCnt);
		editor.commit();
	}
	/**
	 * 获取=thisScore,设置=thisScore
	 */
	public String getThisScore(){
		// The only string default that is not empty: an unset score reads as the text 0, so
		// parsing it as a number works before any score has been saved.
		String str=preference.getString(KEY_THISSCORE,"0");
		return str;
	}
	public void setThisScore(String thisScore){
		SharedPreferences.Editor editor = preference.edit();
		editor.putString(KEY_THISSCORE, thisScore);
		editor.commit();
	}
	/**
	 * 获取=provinceIndex,设置=provinceIndex
	 */
	public String getProvinceIndex(){
		String str=preference.getString(KEY_PROVINCEINDEX,"");
		return str;
	}
	public void setProvinceIndex(String provinceIndex){
		SharedPreferences.Editor editor = preference.edit();
		editor.putString(KEY_PROVINCEINDEX, provinceIndex);
		editor.commit();
	}
	/**
	 * 获取=email,设置=email
	 */
	public String getEmail(){
		String str=preference.getString(KEY_EMAIL,"");
		return str;
	}
	public void setEmail(String email){
		SharedPreferences.Editor editor = preference.edit();
		editor.putString(KEY_EMAIL, email);
		editor.commit();
	}
	
	
	/**
	 * Writes every entry of dataMap through one editor and one commit, using each key verbatim;
	 * for example a map holding nickName and sex updates those two keys and leaves all other
	 * stored keys untouched, while a key matching no KEY_ constant is stored but no getter reads
	 * it.
	 */
	public void setData(HashMap<String, String> dataMap){
		SharedPreferences.Editor editor = preference.edit();
		  Map<String, String> mp = new HashMap<String, String>();
		  Iterator iter = dataMap.entrySet().iterator();
		  while (iter.hasNext()) {
              Map.Entry entry = (Map.Entry) iter.next();
              String key = (String) entry.getKey();
              // A null value passed to putString removes that key, per the
              // SharedPreferences.Editor contract.
              String val = (String) entry.getValue();
              editor.putString(key, val);
          }
		  // One commit for the whole map, so the new entries are applied together rather than one
		  // write per key.
		  editor.commit();
	}
}
