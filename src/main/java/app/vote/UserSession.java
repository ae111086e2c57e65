/*
 * Keeps the signed-in user's info in memory, backed by the cache under "key-user", and announces
 * login changes through EventBus. The cached object is loaded in the constructor and again
 * whenever it is asked for while null. Every setUserInfo writes through to the cache.
 */
package app.vote;

import android.text.TextUtils;

import com.ixtaro.toupiao.model.Response;
import com.ixtaro.toupiao.model.SensitiveConfig;
import com.ixtaro.toupiao.model.UserInfo;
import com.ixtaro.toupiao.model.event.RefreshLoginViewEvent;
import com.ixtaro.toupiao.ui.module.mine.LoginActivity;
import com.ixtaro.toupiao.util.CacheManager;

import org.greenrobot.eventbus.EventBus;

/**
 * 用户会话管理 - 单例模式
 */
public class UserSession {
    private static volatile UserSession instance;
    private UserInfo userInfo;
    /**
     * Held only in memory, and separate from userInfo.token, which is the value isLoggedIn checks.
     */
    private String token;

    private UserSession() {
        loadUserInfo();
    }

    public static UserSession getInstance() {
        if (instance == null) {
            synchronized (UserSession.class) {
                if (instance == null) {
                    instance = new UserSession();
                }
            }
        }
        return instance;
    }

    private void loadUserInfo() {
        if (userInfo == null) {
            userInfo = CacheManager.getInstance().getObject("key-user", UserInfo.class);
        }
    }

    public String getToken() {
        return token;
    }

    public SensitiveConfig getSensitiveConfig() {
        return getUserInfo().sensitiveConfig;
    }

    public UserInfo getUserInfo() {
        loadUserInfo();
        return userInfo;
    }

    public boolean isLoggedIn() {
        return getUserInfo() != null && !TextUtils.isEmpty(getUserInfo().token);
    }

    public void logout() {
        CacheManager.getInstance().putBoolean("debug_user", false);
        setUserInfo(null);
        // The cached upload token is cleared before the refresh event is posted.
        CacheManager.getInstance().putObject("upload_token", null);
        EventBus.getDefault().post(new RefreshLoginViewEvent());
    }

    /** 处理登录成功响应 */
    public void handleLoginResponse(Response<UserInfo> response) {
        if (!response.isSuccess() || response.data == null) {
            return;
        }
        if (userInfo != null && !TextUtils.isEmpty(userInfo.token) && TextUtils.isEmpty(response.data.token)) {
            // 保留原来的 token（避免被清空）
            response.data.token = userInfo.token;
        }
        // The new info is saved before the event is posted, so listeners read the new user.
        setUserInfo(response.data);
        EventBus.getDefault().post(new RefreshLoginViewEvent());
        if (response.data != null) {
            // 统计登录
            AliLogger.getInstance().logEventValue("auth", "success count-" + response.data.loginCount, LoginActivity.class);
        }
    }

    public void refreshUserInfo() {
        // Writes the current in-memory info to the cache again, for example after its fields were
        // changed in place.
        setUserInfo(userInfo);
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        if (userInfo == null) {
            // A null user is stored as a null string under the key, not as a null object.
            CacheManager.getInstance().putString("key-user", null);
        } else {
            CacheManager.getInstance().putObject("key-user", userInfo);
        }
    }
}
