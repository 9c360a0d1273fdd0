// Stand-in for the QQ open SDK's IUiListener (the SDK is not served): what the QQ app's answer to an
// authorisation calls.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object result);

    void onError(UiError error);

    void onCancel();
}
