/*
 * Holds one shared set of QQ SDK objects for the app. On the first getInstance call it creates a
 * QQAuth, a UserInfo built from that QQAuth's token, and a Tencent instance. Every later call
 * hands back those same objects. Callers such as QQToken get them through the getters and never
 * construct the SDK objects themselves.
 */
package third;

import android.content.Context;

import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.Tencent;

/**
 * 腾讯开放平台QQ认证、分享、授权
 *
 */
public class QQAuthManager {
    private static QQAuthManager instance;
    /**
     * QQ认证
     */
    private QQAuth mQQAuth;
    /**
     * 用户信息
     */
    private UserInfo mUserInfo;
    /**
     * QQ、QQ空间分享
     */
    private Tencent mTencent;

    /**
     * mQQAuth must be created first because the UserInfo constructor takes its token, and a
     * UserInfo built before it would have no token to use.
     */
    private QQAuthManager(Context context) {
        mQQAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", context);
        mUserInfo = new UserInfo(context, mQQAuth.getQQToken());
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
    }

    /**
     * 获取QQAuthManager实例，线程安全
     *
     * @param context
     * @return QQAuthManager
     */
    public synchronized static QQAuthManager getInstance(Context context) {
        // The context is used only when the instance is first built; contexts passed on later
        // calls are ignored.
        if (instance == null) {
            instance = new QQAuthManager(context);
        }
        return instance;
    }

    /**
     * 获取QQAuth
     *
     * @return QQAuth
     */
    public QQAuth getQQAuth() {
        return mQQAuth;
    }

    /**
     * 获取UserInfo
     *
     * @return UserInfo
     */
    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    /**
     * 获取Tencent
     *
     * @return Tencent
     */
    public Tencent getTencent() {
        return mTencent;
    }

}
