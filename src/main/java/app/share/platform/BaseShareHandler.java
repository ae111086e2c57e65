/*
 * Supplies empty default bodies for activity results, mini programs, official accounts, payment
 * and auth, so a platform handler overrides only the hooks it uses. Share, login and release stay
 * abstract from SharePlatform.
 */
package app.share.platform;

import android.content.Intent;

import com.soldalin.socialshare.base.Platform;
import com.soldalin.socialshare.model.MiniProgram;
import com.soldalin.socialshare.model.PayParams;

import share.ShareCallback;
import share.SharePlatform;

public abstract class BaseShareHandler implements SharePlatform {

    /**
     * Package-private, so ShareManager in this package can forward activity results without
     * exposing this hook publicly.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void openMiniProgram(MiniProgram miniProgram,ShareCallback callback){

    }

    public void followOfficialAccount(String appId, String extraMessage, ShareCallback callback) {

    }

    public void pay(Platform.Extra extra, PayParams params, ShareCallback shareCallback){

    }

    public void startAuth(String url, String redirectUrl, ShareCallback callback) {

    }

}
