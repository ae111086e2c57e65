// Stand-in for the aliyun SLS (log service) android SDK com.aliyun.sls.android.sdk.model.LogGroup: the records
// of one post.
package com.aliyun.sls.android.sdk.model;

import java.util.ArrayList;
import java.util.List;

public class LogGroup {

    private final List<Log> logs = new ArrayList<>();

    public void PutLog(Log log) {
        logs.add(log);
    }

    public List<Log> getLogs() {
        return logs;
    }
}
