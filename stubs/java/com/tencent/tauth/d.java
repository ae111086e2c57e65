// Stand-in for the QQ open SDK (not served), under the obfuscated names the app calls: d is
// UiError; b = errorMessage.
package com.tencent.tauth;

public class d {

    public String b;

    public d(String errorMessage) {
        this.b = errorMessage;
    }

    @Override
    public String toString() {
        return b;
    }
}
