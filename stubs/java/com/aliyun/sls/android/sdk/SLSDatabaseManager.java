// Stand-in for the aliyun SLS (log service) android SDK com.aliyun.sls.android.sdk.SLSDatabaseManager: the
// SDK's cache of unsent logs. The stand-in client never leaves logs unsent, so there is nothing to set up.
package com.aliyun.sls.android.sdk;

import android.content.Context;

public class SLSDatabaseManager {

    private static final SLSDatabaseManager INSTANCE = new SLSDatabaseManager();

    public static SLSDatabaseManager getInstance() {
        return INSTANCE;
    }

    public void setupDB(Context context) {
    }
}
