// Stand-in for the old Weibo SDK (com.sina.weibo.sdk 4.x, not served): the web-page card of a post.
package com.sina.weibo.sdk.api;

public class WebpageObject {
    public String identify;
    public String title;
    public String description;
    public byte[] thumbData;
    public String defaultText;
    public String actionUrl;
}
