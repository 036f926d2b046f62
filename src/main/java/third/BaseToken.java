package third;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Token fields shared by the third-party logins. Each subclass sets its own key names, so all of
 * them keep their copy in the one "third_token" file. Times are in seconds.
 */
public class BaseToken {
    private static final String FILE_NAME = "third_token";

    public String token;
    public String tokenSecret;
    public String userid;
    public long expTime;
    public long modifyTime;
    public String flag;
    public String status;
    public String reFreshToken;
    public SupportSite site;
    public boolean isSync;
    public String unionid;
    public String userNick;
    public int userSex;

    protected String tokenKey;
    protected String secretKey;
    protected String useridKey;
    protected String expTimeKey;
    protected String modifyTimeKey;
    protected String isSyncKey;

    public BaseToken(Context context) {
    }

    private SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public void bind(Context context) {
        getPreferences(context).edit().putString(tokenKey, token)
                .putString(secretKey, tokenSecret).putString(useridKey, userid)
                .putLong(expTimeKey, expTime).putLong(modifyTimeKey, modifyTime)
                .putBoolean(isSyncKey, isSync).commit();
    }

    public void initToken(Context context) {
        SharedPreferences sp = getPreferences(context);
        token = sp.getString(tokenKey, null);
        tokenSecret = sp.getString(secretKey, null);
        userid = sp.getString(useridKey, null);
        expTime = sp.getLong(expTimeKey, 0);
        modifyTime = sp.getLong(modifyTimeKey, 0);
        isSync = sp.getBoolean(isSyncKey, false);
    }

    /**
     * Bound while a saved token is present and its expTime seconds from modifyTime have not passed.
     */
    public boolean isBind(Context context) {
        SharedPreferences sp = getPreferences(context);
        return !TextUtils.isEmpty(sp.getString(tokenKey, null))
                && System.currentTimeMillis() / 1000 < sp.getLong(modifyTimeKey, 0)
                + sp.getLong(expTimeKey, 0);
    }
}
