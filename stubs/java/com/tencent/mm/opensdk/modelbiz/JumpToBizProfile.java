// Stand-in for com.tencent.mm.opensdk.modelbiz.JumpToBizProfile, which the served WeChat SDK 6.8.0
// no longer has: the request to open an official account's profile (command 7), sent through
// IWXAPI.sendReq like any other request.
package com.tencent.mm.opensdk.modelbiz;

import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;

public class JumpToBizProfile {

    public static class Req extends BaseReq {

        public String toUserName;
        public String extMsg;
        public int profileType;

        @Override
        public int getType() {
            return ConstantsAPI.COMMAND_JUMP_TO_BIZ_PROFILE;
        }

        @Override
        public boolean checkArgs() {
            // Checks only toUserName; the SDK also limits the extMsg length.
            return !TextUtils.isEmpty(toUserName);
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putString("_wxapi_jump_to_biz_profile_req_to_user_name", toUserName);
            bundle.putString("_wxapi_jump_to_biz_profile_req_ext_msg", extMsg);
            bundle.putInt("_wxapi_jump_to_biz_profile_req_profile_type", profileType);
        }
    }
}
