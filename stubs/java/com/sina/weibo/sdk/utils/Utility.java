// Stand-in for the old Weibo SDK (com.sina.weibo.sdk 4.x, not served): a fresh id for a web-page card.
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {

    public static String generateGUID() {
        return UUID.randomUUID().toString();
    }
}
