// Stand-in for the QQ SDK's UserInfo: answers the profile of the signed-in user of the QQToken
// (nickname made from the openid, gender not given), or an error without a session.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        if (!token.isSessionValid()) {
            listener.onError(new UiError());
            return;
        }
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("nickname", "QQ" + token.getOpenId().substring(0, 8));
        result.put("gender", "");
        listener.onComplete(new JSONObject(result));
    }
}
