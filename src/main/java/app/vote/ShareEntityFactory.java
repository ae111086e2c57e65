/*
 * Copies a ShareInfo's icon, title, description, url, scale size and favorite flag into a new
 * share builder and marks it as a web share.
 */
package app.vote;

import com.ixtaro.toupiao.model.ShareInfo;
import com.soldalin.socialshare.model.ShareEntityBuilder;
import com.soldalin.socialshare.model.ShareType;

/**
 * 分享实体工厂 - 将 ShareInfo 转换为 ShareEntityBuilder
 */
public class ShareEntityFactory {

    public static ShareEntityBuilder toShareEntity(ShareInfo shareInfo) {
        ShareEntityBuilder builder = new ShareEntityBuilder();
        builder.setIcon(shareInfo.icon);
        builder.setTitle(shareInfo.title);
        builder.setDescription(shareInfo.des);
        builder.setUrl(shareInfo.url);
        builder.setScaleSize(shareInfo.scaleSize);
        builder.showWXFavorite = shareInfo.showWXFavorite;
        // Every entity built here is a web-link share, whatever the ShareInfo holds.
        builder.setShareType(ShareType.WEB);
        return builder;
    }
}
