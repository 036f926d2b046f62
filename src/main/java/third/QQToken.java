/*
 * Runs QQ login and sharing through the SDK objects held by QQAuthManager, and keeps the resulting
 * credentials in the fields it inherits from BaseToken. Login first checks that the QQ app is
 * installed and offers a download if it is not. It then calls QQAuth.login and parses the JSON
 * result into the token fields, calls bind, and requests user info to fill the nickname and sex.
 * Finally it fires either a token callback or a sync result on ThirdAuthEnvent; an error or cancel
 * during login fires a cancel event instead. The share methods build a Bundle of title, summary,
 * target URL and image. On success they show a toast, start MainActivity and finish the calling
 * activity. getInstance keeps one static instance but reruns initToken on every call.
 */
package third;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.zendato.bjzshospital.R;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.zs.app.MainActivity;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;

import org.json.JSONException;
import org.json.JSONObject;

import util.GlobalUtil;
import util.LogUtils;

/**
 * QQToken
 *
 */
public final class QQToken extends BaseToken {

    public static QQToken instance;
    public static final String CALLBACK_HOST = "auth.qq.com";
    public final static String CALLBACK_URL = "http://www.app.example";
    public final static String CALLBACK_URL_TWO = "http://www.app.example";
    public static final String app_Key = "YOUR_QQ_APP_ID";
    public static final String SNS_USERINFO_URI = "https://graph.qq.com/user/get_user_info";
    public static final String SNSTYPE_KEY = "tencent";
    public interface IQQTokenListener {
        public void onLoginSuccess(BaseToken token);
    }

    private String mShareTitle;

    /**
     * Only the first call constructs the object, but initToken is rerun with the caller's context
     * on every call, not just at creation.
     */
    public static synchronized QQToken getInstance(Context context) {
        if (instance == null) {
            instance = new QQToken(context);
        }
        instance.initToken(context);
        return instance;
    }

    /**
     * isLogin picks the event fired once user info arrives: true fires fireTokenCallBack with this
     * token, false fires fireSyncAunthor(0). If QQ is not installed, the method returns after
     * isRegisterToQQ shows its dialog, and no event is fired.
     */
    public void login(final Activity activity, final boolean isLogin) {
        if (!isRegisterToQQ(activity)) {
            return;
        } else {
            QQAuthManager.getInstance(activity).getQQAuth()
                    .login(activity, "all", new IUiListener() {
                        @Override
                        public void onError(UiError arg0) {
                            ThirdAuthEnvent.getInstance().fireCancelAuth();
                        }

                        @Override
                        public void onComplete(Object arg0) {
                            // The SDK's result object is turned into a string and parsed as JSON
                            // by handleQQLoginResult.
                            handleQQLoginResult(activity, arg0.toString(), isLogin);
                        }

                        @Override
                        public void onCancel() {
                            ThirdAuthEnvent.getInstance().fireCancelAuth();
                        }
                    });
        }
    }

    @Override
    public boolean isBind(Context context) {
        // The base check alone is not enough; the token counts as bound only while the QQ package
        // is also installed on the device.
        return super.isBind(context) && isInstallQQ(context);
    }

    public boolean isLogin(final Context context) {
        // The three checks are evaluated left to right and stop at the first false one, so a null
        // QQAuth is never dereferenced for its session or token.
        return QQAuthManager.getInstance(context).getQQAuth() != null
                && QQAuthManager.getInstance(context).getQQAuth().isSessionValid()
                && QQAuthManager.getInstance(context).getQQAuth().getQQToken()
                .getOpenId() != null;
    }

    public void logout(final Context context) {
        QQAuthManager.getInstance(context).getQQAuth().logout(context);
    }

    /**
     * Example: a result of {"openid":"A","access_token":"T","expires_in":"7776000"} gives userid
     * "A", token "T" and expTime 7776000. optString returns "" for a missing key, so an absent
     * expires_in makes parseLong fail; expTime then keeps its previous value.
     */
    private void handleQQLoginResult(final Activity activity, String result,
                                     final boolean isLogin) {
        JSONObject o = null;
        try {
            o = new JSONObject(result);
            String openId = o.optString("openid");
            String token = o.optString("access_token");
            String expires = o.optString("expires_in");
            this.token = token;
            this.tokenSecret = "";
            this.userid = openId;

            // The clock is in milliseconds and is divided down to whole seconds, so 12345 ms is
            // stored as 12.
            this.modifyTime = System.currentTimeMillis() / 1000;
            try {
                this.expTime = Long.parseLong(expires);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            this.flag = null;
            this.reFreshToken = "";
            this.site = SupportSite.QQ;
            this.status = null;
            this.isSync = true;
            // bind runs before user info is requested, so the token fields go through bind
            // whatever the user info request later returns.
            this.bind(activity);

            // The user info reply only adds the nickname and sex; which event fires still depends
            // on isLogin. onCancel fires nothing, so a cancelled request leaves the caller without
            // any event.
            QQAuthManager.getInstance(activity).getUserInfo()
                    .getUserInfo(new IUiListener() {
                        @Override
                        public void onError(UiError arg0) {
                            // On error the sex is set to 0 and the nickname is left as it was, but
                            // the same event as on success is still fired, so the caller proceeds
                            // with partial user data.
                            userSex = 0;
                            if (isLogin) {
                                ThirdAuthEnvent.getInstance().fireTokenCallBack(
                                        QQToken.this);
                            } else {
                                /* 返回同步结果 */
                                ThirdAuthEnvent.getInstance().fireSyncAunthor(0);
                            }
                        }

                        @Override
                        public void onComplete(Object arg0) {
                            JSONObject o;
                            try {
                                // If this reply is not valid JSON, the exception is caught below
                                // and neither event is fired.
                                o = new JSONObject(arg0.toString());
                                userNick = o
                                        .optString("nickname");
                                String gender = o
                                        .optString("gender");
                                // "男" maps to 1, and every other value, including an empty
                                // one, maps to 2.
                                if (TextUtils.equals(gender, "男")) {
                                    userSex = 1;
                                } else {
                                    userSex = 2;
                                }
                                if (isLogin) {
                                    ThirdAuthEnvent.getInstance()
                                            .fireTokenCallBack(QQToken.this);
                                } else {
                                    /* 返回同步结果 */
                                    ThirdAuthEnvent.getInstance()
                                            .fireSyncAunthor(0);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onCancel() {
                        }
                    });

        } catch (JSONException e) {
            // The constructor is the only call here that can throw, so an invalid login result
            // assigns no fields, skips bind and fires no event.
            e.printStackTrace();
        }
    }

    /**
     * The key names are stored in the fields inherited from BaseToken, one name for each token
     * field. They are set before anything is read from them.
     */
    public QQToken(Context context) {
        super(context);
        tokenKey = "QQ_TOKEN";
        secretKey = "QQ_TOKEN_SECRET";
        useridKey = "QQ_USER_ID";
        expTimeKey = "QQ_EXPTIME";
        modifyTimeKey = "QQ_MODIFY_TIME";
        isSyncKey = "QQ_SYNC_KEY";

        // The returned manager is discarded; the call is made only so that the SDK objects exist
        // before login or sharing needs them.
        QQAuthManager.getInstance(context);
    }

    /**
     * 检查QQ是否安装，未安装时提示下载
     *
     * @param context 上下文
     * @return QQ是否已安装
     */
    public boolean isRegisterToQQ(final Context context) {
        // When the package is missing, the dialog is shown and false is returned at once, without
        // waiting for the user's choice. Callers therefore simply stop.
        PackageInfo info = null;
        try {
            PackageManager manager = context.getPackageManager();
            info = manager.getPackageInfo("com.tencent.mobileqq", 0);
        } catch (PackageManager.NameNotFoundException e) {
            info = null;
            e.printStackTrace();
        }
        if (info == null) {
            // The download button opens the URL with ACTION_VIEW, dismisses the dialog and, if the
            // context is an Activity, finishes it. The cancel button only dismisses the dialog.
            new AlertDialog.Builder(context)
                    .setMessage(R.string.download_qq_tip)
                    .setPositiveButton(R.string.download,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    Intent i = new Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse("http://down.myapp.com/myapp/qqteam/AndroidQQ/mobileqq_android.apk"));
                                    context.startActivity(i);
                                    dialog.dismiss();
                                    if (context instanceof Activity) {
                                        ((Activity) context).finish();
                                    }

                                }
                            })
                    .setNegativeButton(R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();

                                }
                            }).show();
            return false;
        }
        return true;
    }

    /**
     * 检查QQ是否安装
     *
     * @return QQ是否已安装
     */
    public boolean isInstallQQ(final Context context) {

        // Uses the same package lookup as isRegisterToQQ but shows no UI, so it is the one to use
        // where no dialog should appear.
        PackageInfo info = null;
        try {
            PackageManager manager = context.getPackageManager();
            info = manager.getPackageInfo("com.tencent.mobileqq", 0);
        } catch (PackageManager.NameNotFoundException e) {
            info = null;
            e.printStackTrace();
        }
        if (info == null) {
            return false;
        }
        return true;
    }

    /**
     * 分享到QQ好友
     *
     * @param context  上下文
     * @param title    文章标题
     * @param content  文章内容
     * @param shareUrl 原文地址
     * @param imageUrl 图片链接
     */
    public void shareToQQ(final Activity context, String title, String content,
                          final String shareUrl, final String imageUrl) {
        // The title is stored in the shared field rather than passed on, because the four-argument
        // overload reads it from mShareTitle.
        if (!isRegisterToQQ(context)) {
            return;
        } else {
            mShareTitle = title;
            shareToQQ(context, content, shareUrl, imageUrl);
        }
    }

    /**
     * 分享到QQ好友
     *
     * @param context  上下文
     * @param content  文章内容
     * @param shareUrl 原文地址
     * @param imageUrl 图片链接
     */
    public void shareToQQ(final Activity context, String content,
                          final String shareUrl, final String imageUrl) {

        // The title comes from mShareTitle, so a direct call to this overload uses the title from
        // the last five-argument call, or null if there was none.
        final Bundle b = new Bundle();
        b.putString("title", mShareTitle);
        b.putString("targetUrl", shareUrl);
        b.putString("summary", content);
        b.putString("imageUrl", imageUrl);
        b.putString("appName", context.getString(R.string.app_name));
        b.putInt("req_type", 1);
        // The SDK call is made on a new background thread, so every UI step in the callbacks is
        // posted back with runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                QQAuthManager.getInstance(context).getTencent()
                        .shareToQQ(context, b, new IUiListener() {
                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onComplete(Object response) {
                                context.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // On success, tab 0 is selected on MainActivity before it
                                        // is started, and then the sharing activity is finished.
                                        GlobalUtil.showToast(context,
                                                R.string.success_to_share);
                                        MainActivity.setTabSelection(0);
                                        Intent intent = new Intent();
                                        intent.setClass(context, MainActivity.class);
                                        context.startActivity(intent);
                                        context.finish();
                                    }
                                });
                            }

                            @Override
                            public void onError(UiError e) {
                                context.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        GlobalUtil.showToast(context,
                                                R.string.fail_to_share);
                                    }
                                });
                            }
                        });
            }
        }).start();
    }

    /**
     * 分享到QQ空间
     *
     * @param context  上下文
     * @param content  文章内容
     * @param shareUrl 原文地址
     * @param imageUrl 图片链接
     */
    public void shareToQQZone(final Activity context, String content,
                              final String shareUrl, final String imageUrl) {
        // Unlike shareToQQ, this overload skips the install check, calls the SDK on the caller's
        // thread, and always uses the app name as the title. The single image URL is placed in a
        // one-element list under imageUrl.
        Bundle params = new Bundle();
        String title = context.getString(R.string.app_name);
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", content);
        params.putString("targetUrl", shareUrl);
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add(imageUrl);
        params.putStringArrayList("imageUrl", imageUrls);
        QQAuthManager.getInstance(context).getTencent()
                .shareToQzone(context, params, new IUiListener() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(UiError e) {
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                GlobalUtil.showToast(context,
                                        R.string.fail_to_share);
                            }
                        });
                    }

                    @Override
                    public void onComplete(Object response) {
                        // Unlike a successful QQ share, this success path does not call
                        // MainActivity.setTabSelection before starting MainActivity.
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                GlobalUtil.showToast(context,
                                        R.string.success_to_share);
                                Intent intent = new Intent();
                                intent.setClass(context, MainActivity.class);
                                context.startActivity(intent);
                                context.finish();
                            }
                        });
                    }
                });
    }

    /**
     * 分享到QQ空间
     *
     * @param context  上下文
     * @param title    文章标题
     * @param content  文章内容
     * @param shareUrl 原文地址
     * @param imageUrl 图片链接
     */
    public void shareToQQZone(final Activity context, String title,
                              String content, final String shareUrl, final String imageUrl) {
        // Behaves the same as the other shareToQQZone overload, except that the caller supplies
        // the title instead of the app name being used.
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", content);
        params.putString("targetUrl", shareUrl);
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add(imageUrl);
        params.putStringArrayList("imageUrl", imageUrls);
        QQAuthManager.getInstance(context).getTencent()
                .shareToQzone(context, params, new IUiListener() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(UiError e) {
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                GlobalUtil.showToast(context,
                                        R.string.fail_to_share);
                            }
                        });
                    }

                    @Override
                    public void onComplete(Object response) {
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                GlobalUtil.showToast(context,
                                        R.string.success_to_share);
                                Intent intent = new Intent();
                                intent.setClass(context, MainActivity.class);
                                context.startActivity(intent);
                                context.finish();
                            }
                        });
                    }
                });
    }

    /**
     * 获取ip地址
     *
     * @return 第一个非回环地址，没有时为null
     */
    public String getLocalIpAddress() {
        // Walks every interface and each of its addresses in the order the system enumerates them,
        // returning the first address that is not loopback. That address may be IPv4 or IPv6,
        // whichever comes first. Null is returned when none is found or when a SocketException is
        // logged.
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            LogUtils.error("", ex.toString());
        }
        return null;
    }

    /**
     * This is a separate field from the isSync assigned during login; setSync and isSync read and
     * write only this one.
     */
    private boolean sync = false;

    public boolean isSync() {
        return sync;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }
}
