// Stand-in for the QQ SDK's QQAuth: login answers as the QQ app would, with an openid and access
// token made here (no network); the session lasts until it expires or logout ends it.
package com.tencent.connect.auth;

import android.app.Activity;
import android.content.Context;

import com.tencent.tauth.IUiListener;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class QQAuth {
    private static final long EXPIRES_IN = 7776000;
    private final QQToken token = new QQToken();

    public static QQAuth createInstance(String appId, Context context) {
        return new QQAuth();
    }

    public QQToken getQQToken() {
        return token;
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        String openId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        String accessToken = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        token.setSession(openId, accessToken, EXPIRES_IN);
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("openid", openId);
        result.put("access_token", accessToken);
        result.put("expires_in", EXPIRES_IN);
        listener.onComplete(new JSONObject(result));
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    public void logout(Context context) {
        token.setSession(null, null, 0);
    }
}
