// Stand-in for the aliyun SLS (log service) android SDK com.aliyun.sls.android.sdk.model.Log: one record of
// key/value fields.
package com.aliyun.sls.android.sdk.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class Log {

    private final Map<String, Object> content = new LinkedHashMap<>();

    public void PutContent(String key, String value) {
        content.put(key, value);
    }

    public Map<String, Object> GetContent() {
        return content;
    }
}
