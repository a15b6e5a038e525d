/*
 * Produces one-time codes for a user from the key stored through DbhelperAdpater.
 * challengeResponse feeds that key and a numeric challenge to OCRA, and generateOTP feeds the key
 * to Totp. Keys are looked up on each call, so a newly saved key is used by the next call. The
 * static URL fields are shared by all instances, and constructors taking a prefix overwrite
 * url_prefix for every one of them.
 */
package cn.dorvaren.unionkeysdk;

import android.content.Context;
import android.os.Build;
import android.os.Handler;

import cn.lanriza.api.ble.UPBle;
import cn.lanriza.api.oath.OCRA;
import cn.lanriza.api.otp.Totp;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UnionAccount { 
	private Context m_context;
	private String m_userid;
	private Handler m_handler;
	public static String url_prefix = "https://203.0.113.10";
	public static String url_token = "/api/1.0/dcsa/token"; 
	public static String postfix_reg = "/activate/pull/token/";
	public static String postfix_login = "/api/1.0/qrcode/response";
	
	public static String postfix_msg = "/api/1.0/dcsa/msg";
	public static String postfix_approve = "/api/1.0/dcsa/response";
	public static String postfix_msgs = "/api/1.0/dcsa/msgs";
    
	public static String version_url = "http://www.vendor.example/api/1.0/apkversion?type=vendor";
	
	private Map<String,String> paramap;
	
	public UnionAccount(Context mcontext,String userid,String prefix) {
		m_context = mcontext;
		m_userid=userid;
		paramap = new HashMap<String,String>();
		url_prefix = prefix;
	}

	public UnionAccount(Context mcontext,String userid) {
		m_context = mcontext;
		m_userid=userid;
		paramap = new HashMap<String,String>();
	}

	public UnionAccount(String prefix, Context mcontext) {
		m_context = mcontext;
		paramap = new HashMap<String,String>();
		url_prefix = prefix;
	}

    public UnionAccount(Context mcontext) {
		m_context = mcontext;
		paramap = new HashMap<String,String>();
	}

	public UnionAccount(Handler handler,Context mcontext,String userid) {
		m_context = mcontext;
		m_userid=userid;
		paramap = new HashMap<String,String>();
		m_handler = handler;
	}

	public UnionAccount(Handler handler,Context mcontext) {
		m_context = mcontext;
		paramap = new HashMap<String,String>();
		m_handler = handler;
	}
	
	/**
	 * Returns an empty string when anything throws, for example a challenge that is not a decimal
	 * number, which makes BigInteger fail.
	 */
	public String challengeResponse(String challenge,String userId){
		String ret = "";
		try {
			String key = getTokenById(userId);
			String tstIn = toHexString(key);
			String challendeIn = numStrToHex(challenge);
			ret = OCRA.generateOCRA("OCRA-1:HOTP-SHA1-6:QN06",
					tstIn, "", challendeIn, null, null, null);
		} catch (Exception e) {
		}
		return ret;
	}
    /**
     * Decimal to uppercase hex without padding: "255" becomes "FF", "1000" becomes "3E8".
     */
    private String numStrToHex(String numstr) {  
        BigInteger bt = new BigInteger(numstr,10);  
        String hex= new String(bt.toString(16));  
        hex = hex.toUpperCase();  
        return hex;        
	}
    /**
     * Appends each character's hex code unpadded: "AB" becomes "4142", while a character below
     * 0x10 adds a single digit.
     */
    private String toHexString(String key){
    	String toStr = "";
    	for (int i = 0; i < key.length(); i++) {
    		String str = Integer.toHexString(key.charAt(i));
    		toStr = toStr + str;
    	}
    	return toStr;
    }
    
    /**
     * Empty string when no single row matches; null when the row exists but its key column is
     * null.
     */
    private String getTokenById(String userId){
    	DbhelperAdpater db = new DbhelperAdpater(m_context);
    	HashMap<String, String> map = db.queryUserInfo(userId);
    	String key = "";
    	if(map != null){
    		key = map.get("key");
    	}
		return key;
    	
    }
    /**
     * Returns null when no key is stored or Totp throws, otherwise the value of Totp.now.
     */
    public String generateOTP(String userId){
    	String key = getTokenById(userId);
    	String otp = null;
    	if(key != null && !"".equals(key)){
    		Totp totp;
			try {
				totp = new Totp(key);
				otp = totp.now();
			} catch (Exception e) {
			}
    	}
    	return otp;
    }
	/**
	 * A non-empty key marks the JSON as ictype TOKEN with an empty icname, changing the caller's
	 * object; each get throws JSONException for a missing field, yet only key and userid reach
	 * saveUserIdAndKey.
	 */
	private void tokenStore(JSONObject tokenjson) throws JSONException {
		if (!tokenjson.getString("key").equals("")) {
			tokenjson.put("icname", "");
			tokenjson.put("ictype", "TOKEN");
		}
		String key = (String) tokenjson.get("key");
		String username = (String) tokenjson.get("username");
		String appname = (String) tokenjson.get("appname");
		String userid = (String) tokenjson.get("userid");
		String appid = (String) tokenjson.get("appid");
		String displayname = (String) tokenjson.get("displayname");
		String otptype = (String) tokenjson.get("otptype");
		String desc = (String) tokenjson.get("desc");
		String ictype = (String) tokenjson.get("ictype");
		String icname = (String) tokenjson.get("icname");

		DbhelperAdpater db = new DbhelperAdpater(m_context);
	    db.saveUserIdAndKey(key, userid);
	}
	/**
	 * Does nothing below platform level 18; m_handler is null for instances built without a
	 * Handler.
	 */
	public void generateCardOtp() throws Exception  {
		if(isSupportBLE()){
			UPBle upble = new UPBle(m_handler,m_context);
			upble.doBLEAction();
		}
	}
	public static boolean isSupportBLE(){
		return getAndroidOSVersion()>=18;
	}
    public static int getAndroidOSVersion() {
        int osVersion;
        try {
            osVersion = Integer.valueOf(Build.VERSION.SDK_INT);
        } catch (NumberFormatException e) {
            osVersion = 0;
        }
        return osVersion;
    }
	public void bleChallange(){
		
	}
}
