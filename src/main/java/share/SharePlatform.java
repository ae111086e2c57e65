/*
 * Contract each platform handler meets: share an entity for an Extra variant, log in, and release
 * held resources.
 */
package share;

import com.soldalin.socialshare.base.Platform;
import com.soldalin.socialshare.model.ShareEntity;

public interface SharePlatform {

    void share(ShareEntity shareEntity, Platform.Extra extra, ShareCallback shareCallback);

    void release();

    void login(ShareCallback callback);

}
