// Stand-in for the QQ SDK's IUiListener: receives the answer to a login, profile or share request.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
