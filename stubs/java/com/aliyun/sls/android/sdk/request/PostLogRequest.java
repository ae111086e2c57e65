// Stand-in for the aliyun SLS (log service) android SDK com.aliyun.sls.android.sdk.request.PostLogRequest: a log
// group bound for one project's log store.
package com.aliyun.sls.android.sdk.request;

import com.aliyun.sls.android.sdk.model.LogGroup;

public class PostLogRequest {

    public final String project;
    public final String logStore;
    public final LogGroup logGroup;

    public PostLogRequest(String project, String logStore, LogGroup logGroup) {
        this.project = project;
        this.logStore = logStore;
        this.logGroup = logGroup;
    }
}
