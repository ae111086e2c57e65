// Stand-in for the QQ open SDK (not served), under the obfuscated names the app calls: b is
// IUiListener, the outcome of a share or sign-in: b(Object) = onComplete, a(d) = onError.
package com.tencent.tauth;

public interface b {

    void b(Object response);

    void a(d error);

    void onCancel();
}
