// Stand-in for the old Weibo SDK (com.sina.weibo.sdk 4.x, not served): one post of text, picture
// and web-page card.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public WebpageObject mediaObject;
}
