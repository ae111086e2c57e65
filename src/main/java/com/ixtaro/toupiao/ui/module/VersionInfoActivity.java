/*
 * Builds a plain-text diagnostic report shown in one TextView. The report covers whether the build
 * may go online, the API environment label, the build channel, the package version code and name,
 * the market channel and the device SDK and model. canGoOnline records failure reasons in
 * logMessage, which restoreState appends at the end. restoreState writes into versionTextView,
 * which initViews assigns. Any exception while building the report is caught and printed, leaving
 * the text unset.
 */
package com.ixtaro.toupiao.ui.module;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.ui.base.BaseActivity;
import com.ixtaro.toupiao.util.ApkFileChecker;

import titlebar.TitleBarBuilder;
import titlebar.TitleBarImageStringString;

public class VersionInfoActivity extends BaseActivity {
    private TextView versionTextView;

    /**
     * Written by canGoOnline only when a check fails, and read afterwards by restoreState.
     */
    private String logMessage;

    /**
     * app 是否可以上线，开发包不可上线
     */
    private boolean canGoOnline() {
        boolean online;
        StringBuilder failedMsg = new StringBuilder();
        // A debuggable APK counts as a development package, which blocks going online.
        boolean isDev = ApkFileChecker.isDebuggable(getApplication());
        // Starts true. Each check can only turn it false and append one reason line; the
        // debuggable check is the only one here.
        online = true;

        if (online && isDev) {
            failedMsg.append("发布配置: 当前为开发包\n");
            online = false;
        }

        if (!online) {
            logMessage = failedMsg.toString();
        }
        return online;
    }

    @Override
    protected View createContentView(ViewGroup root, LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_version_info, root, false);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        try {
            StringBuilder sb = new StringBuilder();

            boolean isOnline = canGoOnline();
            String api;

            // The first report line reflects the result of canGoOnline, which has just filled
            // logMessage if it failed.
            sb.append(String.format("[可否上线] %s \n", isOnline ? "可上线" : "不可上线"));
            // api 环境
            api = "正式环境";
            // The environment label is a fixed string, not derived from any build setting.
            sb.append(String.format("[接口环境] %s \n", api));
            sb.append(String.format("[发布时间] %s \n", ApkFileChecker.getBuildChannel()));

            // getPackageInfo can throw NameNotFoundException, which the outer catch handles by
            // leaving the view's text unchanged.
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            if (pi != null) {
                sb.append(String.format("[市场版本号] %s \n", pi.versionCode));
                sb.append(String.format("[市场版本名] %s \n", pi.versionName));
            }

            sb.append(String.format("[市场渠道] %s \n", ApkFileChecker.channel));
            sb.append("--------------------------------------------\n");
            // In Java's Formatter, %1s and %2s are minimum widths of 1 and 2, not argument
            // indices. Arguments are consumed in order, so "1" under %2s is padded to " 1".
            sb.append(String.format("[API_APP] %1s, %2s\n", "1", "1"));
            sb.append(String.format("[PHONE_SDK_SYS] %1s, %2s \n", Build.VERSION.SDK_INT, Build.VERSION.RELEASE));
            sb.append(String.format("[PHONE_MANU_MODEL] %1s, %2s \n", Build.MANUFACTURER, Build.MODEL));
            sb.append(String.format("[DEBUG & LOG ] %1s,%2s \n", false, false));

            // The log section appears only when the check failed and a reason was actually
            // recorded.
            if (!isOnline && !TextUtils.isEmpty(logMessage)) {
                sb.append("--------------------------------------------\n");
                sb.append("[LOG]: \n");
                sb.append(logMessage + "\n");
            }

            versionTextView.setText(sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void attachHelper(TitleBarBuilder helper) {
        // Title bar with the image-string-string style and a fixed title.
        helper.setStyle(TitleBarImageStringString.create());
        helper.setTitle("版本信息");
    }

    @Override
    protected void initViews(Bundle savedInstanceState, View contentView) {
        versionTextView = findViewById(R.id.tvContent);
    }

    @Override
    protected void initData() {

    }
}
