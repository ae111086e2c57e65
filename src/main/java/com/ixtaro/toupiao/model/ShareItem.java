/*
 * Describes one entry of a share panel, with an action type code, an icon drawable and a label
 * string. The static factories build the fixed item lists for each panel. The lists differ only in
 * which items they include and in their order.
 */
package com.ixtaro.toupiao.model;

import com.ixtaro.toupiao.R;

import java.util.ArrayList;
import java.util.List;

public class ShareItem {
    public static final int TYPE_WX_SESSION = 1;
    public static final int TYPE_WX_TIMELINE = 2;
    public static final int TYPE_WX_FAVORITE = 3;
    public static final int TYPE_QQ = 4;
    public static final int TYPE_SINA = 5;
    public static final int TYPE_QZONE = 6;
    public static final int TYPE_LINK = 7;
    public static final int TYPE_REFRESH = 8;
    public static final int TYPE_MORE = 9;

    public int type;
    public int imgRes;
    public int strRes;

    /**
     * imgRes and strRes are drawable and string resource ids, resolved by whatever displays the
     * item.
     */
    public ShareItem(int type, int imgRes, int strRes) {
        this.type = type;
        this.imgRes = imgRes;
        this.strRes = strRes;
    }

    /**
     * With showFavorite true this yields four items: TYPE_WX_FAVORITE, TYPE_SINA, TYPE_LINK,
     * TYPE_MORE. With false the favorite is dropped, leaving three.
     */
    public static List<ShareItem> initActions(boolean showFavorite) {
        List<ShareItem> list = new ArrayList<>();
        if (showFavorite)
            list.add(new ShareItem(TYPE_WX_FAVORITE, R.drawable.ic_share_favorite, R.string.dialog_share_wx_favorite));
        list.add(new ShareItem(TYPE_SINA, R.drawable.ic_share_sina, R.string.dialog_share_sina));
        list.add(new ShareItem(TYPE_LINK, R.drawable.ic_share_link, R.string.dialog_share_link));
        list.add(new ShareItem(TYPE_MORE, R.drawable.ic_share_more, R.string.dialog_share_more));
        return list;
    }

    /**
     * Always the same four items, in the order TYPE_WX_SESSION, TYPE_WX_TIMELINE, TYPE_QQ,
     * TYPE_QZONE.
     */
    public static List<ShareItem> initList() {
        List<ShareItem> list = new ArrayList<>();
        list.add(new ShareItem(TYPE_WX_SESSION, R.drawable.ic_share_session, R.string.dialog_share_wx_session));
        list.add(new ShareItem(TYPE_WX_TIMELINE, R.drawable.ic_share_timeline, R.string.dialog_share_wx_timeline));
        list.add(new ShareItem(TYPE_QQ, R.drawable.ic_share_qq, R.string.dialog_share_qq));
        list.add(new ShareItem(TYPE_QZONE, R.drawable.ic_share_qzone, R.string.dialog_share_zone));
        return list;
    }

    public static List<ShareItem> initPublishList() {
        // Returns a new, empty, mutable list on each call, so callers may add their own items.
        return new ArrayList<>();
    }

    /**
     * Session and timeline come first, and the favorite item follows only when showFavorite is
     * true, giving two or three items.
     */
    public static List<ShareItem> initWxList(boolean showFavorite) {
        List<ShareItem> list = new ArrayList<>();
        list.add(new ShareItem(TYPE_WX_SESSION, R.drawable.ic_share_session, R.string.dialog_share_wx_session));
        list.add(new ShareItem(TYPE_WX_TIMELINE, R.drawable.ic_share_timeline, R.string.dialog_share_wx_timeline));
        if (showFavorite)
            list.add(new ShareItem(TYPE_WX_FAVORITE, R.drawable.ic_share_favorite, R.string.dialog_share_wx_favorite));
        return list;
    }
}
