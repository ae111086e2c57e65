/*
 * Hosts the two-tab home screen and routes out of it. A FragmentSwitcher swaps the home and mine
 * fragments into flContent, and a create button opens vote creation or login depending on the
 * session. A "data" query parameter in an incoming URI is parsed as a NativePage and opened, and
 * EventBus update events toggle a red dot on the mine tab. The tabs are built only once the
 * privacy agreement is accepted, either now or on an earlier launch. onCreate registers with
 * EventBus and onDestroy releases the switcher and unregisters. Other screens come back through
 * onNewIntent with the bundles from the static factories.
 */
package com.ixtaro.toupiao.ui.module;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.model.NativePage;
import com.ixtaro.toupiao.model.event.UpdateRedDotEvent;
import com.ixtaro.toupiao.ui.base.BaseActivity;
import com.ixtaro.toupiao.ui.dialog.AgreementPrivacyDialog;
import com.ixtaro.toupiao.ui.module.home.HomeFragment;
import com.ixtaro.toupiao.ui.module.home.VoteChooseActivity;
import com.ixtaro.toupiao.ui.module.mine.LoginActivity;
import com.ixtaro.toupiao.ui.module.mine.MineFragment;
import com.ixtaro.toupiao.ui.module.update.VersionActivity;
import com.ixtaro.toupiao.ui.widget.tablayout.widget.MsgView;
import com.ixtaro.toupiao.util.CacheManager;
import com.ixtaro.toupiao.util.FragmentSwitcher;
import com.ixtaro.toupiao.util.BundleBuilder;
import com.ixtaro.toupiao.util.log.Logger;
import com.ixtaro.toupiao.util.Navigator;
import com.ixtaro.toupiao.util.ToastUtils;

import app.vote.AliLogger;
import app.vote.UserSession;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {

    public static Bundle createGoHomeBundle() {
        // onNewIntent reads this flag and switches back to the home tab (index 0).
        return BundleBuilder.withBoolean("goHome", true).build();
    }

    /**
     * token过期返回登录页面
     */
    public static Bundle createTokenTimeOutBundle() {
        // onNewIntent opens LoginActivity for this flag only while UserSession reports no login;
        // otherwise the intent falls through to the goHome check and then deep-link handling.
        return BundleBuilder.withBoolean("tokenTimeOut", true).build();
    }

    /**
     * One view per tab. Its length of 2 also sets how many fragments the switcher creates and how
     * many click streams initData subscribes.
     */
    private View[] tabViews = new View[2];
    private FragmentSwitcher tabManager;
    /**
     * Time of the last back press that showed the exit toast. Starting at 0 makes the first press
     * show the toast.
     */
    private long lastBackPressTime = 0;
    private MsgView tvRedDot;

    private void setupTabs(Bundle savedInstanceState) {
        // tabManager stays null until this runs, which can be never if the agreement dialog is
        // exited, so onDestroy checks it before releasing.
        tabManager = new FragmentSwitcher(getSupportFragmentManager());
        // Routes the switcher's switch notifications into selectTab so the tab views' selected
        // state follows the shown fragment.
        tabManager.setSwitchListener(this::handleTabSelect);
        tabManager.initFragments(R.id.flContent,
                savedInstanceState, tabViews.length,
                index -> {
                    // Index 0 is the home fragment and any other index the mine fragment, matching
                    // the order of tabViews set in initViews.
                    if (index == 0) {
                        return new HomeFragment();
                    } else {
                        return new MineFragment();
                    }
                });
    }

    private void handleTabSelect(int index) {
        selectTab(index);
    }

    private void handleTabClick(int index, Object click) throws Exception {
        selectTab(index);
    }

    private void onCreateClick(Object click) throws Exception {
        // Logs the login state as "login-true" or "login-false" before branching, so the event
        // records whether the tap led to creation or to login.
        AliLogger.getInstance().logEventValue("index_tab_create", "login-" + UserSession.getInstance().isLoggedIn(), HomeFragment.class);
        if (UserSession.getInstance().isLoggedIn()) {
            Navigator.startActivity(this, VoteChooseActivity.class);
        } else {
            Navigator.startActivity(this, LoginActivity.class);
        }
    }

    private void handleDeepLink(Intent intent) {
        // A null intent or one with no data URI has nothing to route.
        Uri uri = intent == null ? null : intent.getData();
        if (uri != null) {
            String jsonString = uri.getQueryParameter("data");
            Logger.log("jsonString: " + jsonString);
            // A missing or empty "data" parameter stops here, before Gson runs.
            if (TextUtils.isEmpty(jsonString)) {
                return;
            }

            // 解析 Json 格式
            Gson gson = new Gson();
            try {
                // Malformed JSON throws JsonSyntaxException, which is caught below, so a bad link
                // leaves the user on this screen.
                NativePage nativePage = gson.fromJson(jsonString, NativePage.class);
                Navigator.openPage(this, nativePage);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    public void handleExitPress() {
        // Two-press exit. With presses at 10000 ms and 11500 ms the gap is 1500, which is not over
        // 2000, so the second press finishes. A press at 12500 after 10000 is 2500 apart, so it
        // shows the toast again and restarts the window.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            ToastUtils.showToastById(R.string.tip_click_exist);
            // The timestamp is updated only when the toast shows, so the window is measured from
            // the first press of each pair.
            lastBackPressTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    /**
     * 切换选项卡
     *
     * @param index 选项卡序号
     */
    public void selectTab(int index) {
        // Exceptions from the switcher, or from a tab view not yet bound, are caught and printed
        // so a tap does not crash the screen.
        try {
            tabManager.switchTo(index);
            // 修改按钮状态
            for (int i = 0; i < tabViews.length; i++) {
                // Only the chosen index ends up selected; every other tab view is cleared.
                tabViews[i].setSelected(i == index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is never passed to the default handling, so the activity closes only through the
        // two-press rule.
        handleExitPress();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must happen before any UpdateRedDotEvent arrives, and is paired with the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
        handleDeepLink(getIntent());
    }

    @Override
    protected void onDestroy() {
        if (tabManager != null) {
            tabManager.release();
            tabManager = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The update check (UpdateInfoHolder) tells whether a newer version waits; the mine tab shows
     * it as a red dot.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateRedDotEvent(UpdateRedDotEvent event) {
        // Events tagged with another screen's simple name are ignored; only the VersionActivity
        // tag moves this dot.
        if (event.isExtraData(VersionActivity.class.getSimpleName())) {
            tvRedDot.setVisibility(event.isShow() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Checks run in order: token timeout first, then goHome, then deep link. A timeout intent
        // that arrives while still logged in therefore continues to the later branches.
        if (intent != null && intent.getExtras() != null && intent.getExtras().getBoolean("tokenTimeOut") && !UserSession.getInstance().isLoggedIn()) {
            Navigator.startActivity(this, LoginActivity.class);
        } else if (intent != null && intent.getExtras() != null && intent.getExtras().getBoolean("goHome")) {
            selectTab(0);
        } else {
            handleDeepLink(intent);
        }
    }

    @Override
    protected View createContentView(ViewGroup root, LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_main, root, false);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {

    }

    @Override
    protected void initViews(Bundle savedInstanceState, View contentView) {
        tabViews[0] = findViewById(R.id.tvHome);
        tabViews[1] = findViewById(R.id.tvMine);
        tvRedDot = findViewById(R.id.tvRedDot);
        // On first launch the flag is false and the dialog appears. Confirming stores it, so later
        // launches skip the dialog. Exiting finishes the activity without ever building the tabs.
        if (!CacheManager.getInstance().getBoolean("agreement_privacy")) {
            AgreementPrivacyDialog.show(this, new AgreementPrivacyDialog.AgreementListener() {
                @Override
                public void onConfirm() {
                    CacheManager.getInstance().putBoolean("agreement_privacy", true);
                    setupTabs(savedInstanceState);
                }

                @Override
                public void onExit() {
                    finish();
                }
            });
        } else {
            setupTabs(savedInstanceState);
        }
    }

    @Override
    protected void initData() {
        for (int index = 0; index < tabViews.length; index++) {
            // A per-iteration copy is needed because the lambda can capture only effectively final
            // locals. Each view's clicks select its own index.
            int finalIndex = index;
            clickEvents(tabViews[index]).subscribe(click -> handleTabClick(finalIndex, click));
        }
        // The create button's taps go to onCreateClick, which picks creation or login.
        clickEvents(R.id.ivCreate).subscribe(this::onCreateClick);
    }
}
