// Stand-in for the aliyun SLS (log service) android SDK com.aliyun.sls.android.sdk.result.PostLogResult: the
// answer to a post.
package com.aliyun.sls.android.sdk.result;

public class PostLogResult {
}
