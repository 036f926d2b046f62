// Stand-in for the QQ SDK's UiError: the failure passed to IUiListener.onError.
package com.tencent.tauth;

public class UiError {
}
