/*
 * Names the sharing platforms and, in Extra, the sharing or pay channels, each tied to its owning
 * platform. Both enums use the constant name as their string value. The lookups scan the constants
 * for an exact, case-sensitive match and return null when none matches.
 */
package com.soldalin.socialshare.base;

/**
 * 分享平台；Extra 为各平台的分享方式。getValue 与 getPlatform / getExtra 互为逆
 */
public enum Platform {
    WEIXIN, QQ, SINA;

    public String getValue() {
        return name();
    }

    public static Platform getPlatform(String value) {
        for (Platform platform : values()) {
            if (platform.getValue().equals(value)) {
                return platform;
            }
        }
        return null;
    }

    public enum Extra {
        WX_SESSION(WEIXIN), WX_TIMELINE(WEIXIN), WX_FAVORITE(WEIXIN), PAY_WX(WEIXIN),
        QQ_FRIEND(QQ), QQ_QZONE(QQ), SINA_SHARE(SINA);

        private final Platform platform;

        Extra(Platform platform) {
            this.platform = platform;
        }

        public String getValue() {
            return name();
        }

        /**
         * True only for the platform the channel was declared with, e.g. QQ_QZONE with QQ.
         */
        public boolean isSupported(Platform platform) {
            return this.platform == platform;
        }

        public static Extra getExtra(String value) {
            for (Extra extra : values()) {
                if (extra.getValue().equals(value)) {
                    return extra;
                }
            }
            return null;
        }
    }
}
