// Stand-in for the aliyun SLS (log service) android SDK com.aliyun.sls.android.sdk.core.auth.PlainTextAKSKCredentialProvider:
// the access key pair; the stand-in client does not sign anything.
package com.aliyun.sls.android.sdk.core.auth;

public class PlainTextAKSKCredentialProvider {

    public PlainTextAKSKCredentialProvider(String accessKeyId, String accessKeySecret) {
    }
}
