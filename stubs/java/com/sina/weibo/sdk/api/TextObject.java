// Stand-in for the old Weibo SDK (com.sina.weibo.sdk 4.x, not served): the text part of a post.
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}
