/*
 * Stand-in for the QQ SDK's IUiListener (com.tencent.tauth; the QQ SDK is not served here),
 * written from the app's calls: the answer to a QQ login or user-info request.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError uiError);

    void onCancel();
}
