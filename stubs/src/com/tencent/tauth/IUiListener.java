// Stand-in for QQ Connect's IUiListener (sign-in SDK that can't run here); a plain stand-in.
package com.tencent.tauth;

/** Receives the outcome of a QQ Connect call such as login. */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
