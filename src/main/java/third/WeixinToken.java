/*
 * Runs a WeChat OAuth login and reports the result through ThirdAuthEnvent. Token fields are read
 * from a private SharedPreferences file, and login() uses isRefreshToken to pick a path: refresh
 * the saved token with requestRefreshToken, or send a SendAuth request whose returned code
 * requestNewestToken exchanges for tokens. Both token replies go to parserToken, which copies the
 * values into the inherited BaseToken fields. When not syncing, parserToken also saves them and
 * calls requestUserInfo, whose reply is packed into a new BaseToken for fireTokenCallBack. A null
 * callback is fired when a token request or its parsing fails.
 */
package third;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

import net.DataRequest;
import net.DataRequestListener;

import org.json.JSONObject;

import util.LogUtils;

public class WeixinToken extends BaseToken{
	private final static String TAG = "WeixinToken";
	/**
	 * Single shared object created by getInstance; the fields below are the in-memory copy of the
	 * stored token.
	 */
	private static WeixinToken instance;
	private Context mContext;
	
	private static final String FILE_NAME  = "weixin";
	/**
	 * Sent as the state of the SendAuth request.
	 */
	private static final String LOAGIN_STATUS = "loagin_status";
	//token数据
	private static final String PRE_OPENID = "openid";
	private static final String PRE_ACCESS_TOKEN = "access_token";
	private static final String PRE_EXPIRES_IN = "expires_in";
	private static final String PRE_REFRESH_TOKEN  = "refresh_token";
	private static final String PRE_SCOPE = "scope";
	//记录当前时间
	private static final String PRE_LAST_TIME = "last_time";	
	
	/**
	 * Query-string prefixes; each request appends its parameters directly to one of these.
	 */
	private static final String ACCESS_TOKEN_URL = "https://api.weixin.qq.com/sns/oauth2/access_token?";
	private static final String REFRESH_TOKEN_URL = "https://api.weixin.qq.com/sns/oauth2/refresh_token?";
	private static final String USER_INFO_URL = "https://api.weixin.qq.com/sns/userinfo?";
	
	private String accessToken;//接口调用凭证
	private long expiresIn;//返回token时间，单位：秒
	private String refreshToken;//用户刷新accessToken
	private String openId;//授权用户唯一标识
	private String scope;
	private WeixinUserInfo userInfo;//获取用户信息
	
	/**
	 * Opened on FILE_NAME. initPreferences and isRefreshToken read it; logout and parserToken
	 * write it.
	 */
	private final SharedPreferences mPreferences;
	
	private WeixinToken(Context context) {
		super(context);
		this.mContext = context;
		// Key strings for the inherited BaseToken fields, separate from the FILE_NAME keys above.
		this.tokenKey = "WEIXIN_TOKEN";
		this.secretKey = "WEIXIN_TOKEN_SECRET";
		this.useridKey = "WEIXIN_USER_ID";
		this.expTimeKey = "WEIXIN_EXPTIME";	
		this.modifyTimeKey = "WEIXIN_MODIFY_TIME";
		this.isSyncKey = "WEIXIN_SYNC_KEY";
		
		mPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		// Loads the saved token into the fields, so a new process starts from the last stored
		// login.
		initPreferences();
	}
	
	/**
	 * Lazily creates the single object. Only the context from the first call is kept; contexts
	 * passed later are ignored.
	 */
	public static WeixinToken getInstance(Context context) {
		if (instance == null) {
			instance = new WeixinToken(context);
		}
		return instance;
	}	
	
	/**
	 * Missing keys read as empty strings and 0, which is also what logout writes, so a cleared
	 * login and a first run look the same.
	 */
	public void initPreferences() {
		accessToken = mPreferences.getString(PRE_ACCESS_TOKEN, "");
		expiresIn = mPreferences.getLong(PRE_EXPIRES_IN, 0);
		refreshToken = mPreferences.getString(PRE_REFRESH_TOKEN, "");
		openId = mPreferences.getString(PRE_OPENID, "");
		scope = mPreferences.getString(PRE_SCOPE, "");		
	}
	
	public void login(boolean isSyn) {
		//注册微信
		if (Weixin.registerToWX(mContext)) {
		    // If registerToWX fails, nothing else runs and no callback fires. isSyn decides in
		    // parserToken whether the token is saved and user info fetched.
		    this.isSync = isSyn;
		    // Reloaded here because logout() clears only the stored copy. Without this,
		    // isRefreshToken would still see the old expiresIn.
		    initPreferences();
			if (isRefreshToken()) {//自动刷新token			    
				requestRefreshToken();
			} else {
				//sdk发送开启授权   
			    final SendAuth.Req req = new SendAuth.Req();
			    req.scope = "snsapi_userinfo";
			    req.state = LOAGIN_STATUS;
			    Weixin.getApi().sendReq(req);	    
			}
		}
	}
	
	public void logout() {
		// Writing PRE_LAST_TIME as 0 makes isRefreshToken return false, so the next login sends a
		// new authorization request rather than a refresh. commit() writes before returning.
		SharedPreferences.Editor editor = mPreferences.edit();  
		editor.putString(PRE_ACCESS_TOKEN, "");
		editor.putLong(PRE_EXPIRES_IN, 0);
		
		editor.putString(PRE_REFRESH_TOKEN, "");
		editor.putString(PRE_OPENID, "");
		editor.putString(PRE_SCOPE, "");
		editor.putLong(PRE_LAST_TIME, 0);
		editor.commit();
	}
	
	/**
	 * 用户同意授权后，拿到code进行代码，请求到token
	 */
	public void requestNewestToken(SendAuth.Resp resp) {
		// The authorization code is exchanged with grant_type=authorization_code. Every value
		// travels in the query string; setParameters gets null.
		String params = "&code=" + resp.code;
		DataRequest.create(mContext).setMethod("post").setParameters(null).setUrl(ACCESS_TOKEN_URL + "appid=YOUR_WEIXIN_APP_ID" +
				"&secret=YOUR_WEIXIN_APP_SECRET" + params + "&grant_type=authorization_code").setCallback(new DataRequestListener() {
			@Override
			public void responseSuccess(int status, int requestCode, String result, String cacheUrl) {
				LogUtils.info(TAG, "requestNewestToken status=" + status + ", cacheUrl:" + cacheUrl);
				parserToken(result);
			}
			
			@Override
			public void responseFail(int status, int requestCode, String msg) {
				LogUtils.info(TAG,
						"requestNewestToken status=" + status + ",result:" + msg);
				// Null tells listeners the token exchange failed.
				ThirdAuthEnvent.getInstance().fireTokenCallBack(null);
			}
		}).excute();
	}
	/**
	 * 刷新获取token
	 */
	public void requestRefreshToken() {	
		// Uses the in-memory refreshToken, which login reloads from preferences just before
		// calling here.
		String params = "&refresh_token=" + refreshToken;
		DataRequest.create(mContext).setMethod("post").setParameters(null).setUrl(REFRESH_TOKEN_URL + "appid=YOUR_WEIXIN_APP_ID" +
				"&grant_type=refresh_token" + params).setCallback(new DataRequestListener() {
			@Override
			public void responseSuccess(int status, int requestCode, String result, String cacheUrl) {
				LogUtils.info(TAG, "requestRefreshToken:status=" + status + ", cacheUrl:" + cacheUrl);
				parserToken(result);
			}
			
			@Override
			public void responseFail(int status, int requestCode, String msg) {
				LogUtils.info(TAG, "status=" + status + ",result:" + msg);
				ThirdAuthEnvent.getInstance().fireTokenCallBack(null);
			}
		}).excute();
	}
	//获取用户信息
	public void requestUserInfo() {
		// Both values come from the last parserToken or initPreferences; an empty value is still
		// sent as an empty parameter.
		String url = USER_INFO_URL +"access_token="+accessToken+"&openid="+openId;
		DataRequest.create(mContext).setMethod("post").setParameters(null).setUrl(url).setCallback(new DataRequestListener() {
			@Override
			public void responseSuccess(int status, int requestCode, String result, String cacheUrl) {
				LogUtils.info(TAG, "requestUserInfo status=" + status + ",result:" + result);
				parserUserInfo(result);
			}
			
			@Override
			public void responseFail(int status, int requestCode, String msg) {
				// A failed user-info call still sends a non-null base token, with nickname and sex
				// only if userInfo was filled by an earlier call.
				LogUtils.info(TAG, "status=" + status + ",result:" + msg);
				//返回base基本数据
				callBackBaseToken();
			}
		}).excute();
	}
	
	/**
	 * Shared by new and refreshed tokens. accessToken is overwritten before the check, so a reply
	 * without access_token leaves it empty in memory and fires null; a body that is not JSON fires
	 * null through the catch.
	 */
	private void parserToken(String json) {
		try {
			JSONObject jsonObj = new JSONObject(json);
			accessToken = jsonObj.optString("access_token");
			if(!TextUtils.isEmpty(accessToken)){
				expiresIn = jsonObj.optLong("expires_in");
				refreshToken = jsonObj.optString("refresh_token");
				openId = jsonObj.optString("openid");
				scope = jsonObj.optString("scope");
				
				// expTime gets the raw lifetime, e.g. 7200, not an end time; callBackBaseToken
				// adds modifyTime instead.
				this.expTime = expiresIn;
				this.token = accessToken;
				this.userid = openId;
				this.modifyTime = System.currentTimeMillis() / 1000;
				this.site = SupportSite.WEIXIN;
				
				bind(mContext);
				ThirdAuthEnvent.getInstance().fireSyncAunthor(2);
				
				//非同步时保存token并请求用户信息
				if (!isSync) {
					// Only non-sync logins save the token and its time. With isSync the stored
					// copy is left as it was, and neither user info nor a token callback follows.
					SharedPreferences.Editor editor = mPreferences.edit();  
					editor.putString(PRE_ACCESS_TOKEN, accessToken);
					editor.putLong(PRE_EXPIRES_IN, expiresIn);
					
					editor.putString(PRE_REFRESH_TOKEN, refreshToken);					
					editor.putString(PRE_OPENID, openId);
					editor.putString(PRE_SCOPE, scope);
					// Saving the current second is what later lets isRefreshToken choose a
					// refresh.
					editor.putLong(PRE_LAST_TIME, System.currentTimeMillis() / 1000);			
					editor.commit();
					//请求用户信息
					requestUserInfo();
				}
			}else{
				ThirdAuthEnvent.getInstance().fireTokenCallBack(null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ThirdAuthEnvent.getInstance().fireTokenCallBack(null);
		}
	}
	
	/**
	 * 判断是否是刷新token
	 */
	public boolean isRefreshToken() {	
		boolean isRefresh = false;
		long lastTime = mPreferences.getLong(PRE_LAST_TIME, 0);
		long curTime = System.currentTimeMillis() / 1000;

		// A refresh needs a saved time and either an unexpired lifetime or expiresIn of at most
		// 7200. Example: saved at 1000, now 9000, expiresIn 7200: 8000 is not below 7200, but 7200
		// <= 7200, so it refreshes. With lastTime 0 it returns false.
		if(lastTime != 0 && ((curTime - lastTime) < expiresIn || expiresIn <= 7200)){	
			isRefresh = true;
		}
		return isRefresh;
	}
	
	private void parserUserInfo(String json) {
		try {
			JSONObject jsonObj = new JSONObject(json);
			// A new WeixinUserInfo replaces any earlier one; missing keys become empty strings,
			// and sex becomes 0.
			userInfo = new WeixinUserInfo();
			userInfo.openid = jsonObj.optString("openid");
			userInfo.nickname = jsonObj.optString("nickname");
			userInfo.sex = jsonObj.optInt("sex");
			userInfo.province = jsonObj.optString("province");
			userInfo.city = jsonObj.optString("city");
			userInfo.country = jsonObj.optString("country");
			userInfo.headimgurl = jsonObj.optString("headimgurl");
			userInfo.unionid = jsonObj.optString("unionid");	
			// Kept on the inherited unionid so callBackBaseToken can send it.
			unionid = userInfo.unionid;
			
			callBackBaseToken();
		} catch (Exception e) {
			// A parse error only prints the trace; no token callback fires in that case.
			e.printStackTrace();
		}
	}
	
	private void callBackBaseToken(){		
		//base数据
		BaseToken token = new BaseToken(mContext);
		token.token = accessToken;
		token.userid = openId;
		token.modifyTime = System.currentTimeMillis() / 1000;
		token.expTime = token.modifyTime + expiresIn;
		token.site = SupportSite.WEIXIN;
		token.unionid = unionid;
		
		// userInfo is null until a user-info reply has been parsed, and then sex and nick stay
		// unset.
		if(userInfo != null){
			token.userSex = userInfo.sex;
			token.userNick = userInfo.nickname;	
		}		
		ThirdAuthEnvent.getInstance().fireTokenCallBack(token);
	}
	
	public WeixinUserInfo getUserInfo(){
		return userInfo;
	}
	
	/**
	 * 微信用户信息 
	 */
	public class WeixinUserInfo{
		/**
		 * Filled by parserUserInfo from the reply keys of the same names.
		 */
		public String openid;
		public String nickname;
		public int sex;
		public String province;
		public String city;
		public String country;
		public String headimgurl;
		public String unionid;
	}
}
