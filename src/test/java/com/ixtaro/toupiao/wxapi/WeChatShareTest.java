/*
 * Drives WXEntryActivity through sharing and sign-in, with the server rule answering login and
 * publish calls. open and entry build screens and record their controllers, which closeScreens
 * tears down after each test. sentToWeChat pulls the request the SDK addressed to WeChat off the
 * started-activity queue. answerFromWeChat sends a response back through the SDK's channel and
 * returns the intent, which the test feeds to the entry through newIntent. Login and share events
 * reach the events list only in tests that register this instance with EventBus.
 */
package com.ixtaro.toupiao.wxapi;

import static com.ixtaro.toupiao.testing.VoteServerRule.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.model.MiniProgramModel;
import com.ixtaro.toupiao.model.PublishSuccess;
import com.ixtaro.toupiao.model.event.LoginEvent;
import com.ixtaro.toupiao.model.event.ShareSuccessEvent;
import com.ixtaro.toupiao.testing.VoteServerRule;
import com.ixtaro.toupiao.ui.module.activity.ActivityManagerActivity;
import com.ixtaro.toupiao.ui.module.publish.PublishSuccessActivity;
import com.ixtaro.toupiao.util.Navigator;
import com.soldalin.socialshare.model.ShareEntityBuilder;
import com.soldalin.socialshare.model.ShareType;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shares to WeChat (and to QQ) and signs in with WeChat against the server stand-in. WeChat is
 * stood in for the way its SDK looks for it:
 * the package com.tencent.mm with WeChat's certificate and SDK level in the package manager, and
 * its provider com.tencent.mm.sdk.comm.provider; a request reaches it as the intent the SDK starts
 * (read back with the SDK's own fromBundle), and its answer comes back as WeChat sends it.
 */
@RunWith(RobolectricTestRunner.class)
public class WeChatShareTest {

    @Rule
    public final VoteServerRule server = new VoteServerRule();

    /**
     * Every controller built by open or entry, so that closeScreens can take each one down.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Events recorded by the subscriber methods, in arrival order.
     */
    private final List<Object> events = new ArrayList<>();

    /** WeChat's provider: records the mini-program launches and has nothing else to answer. */
    public static class WeChatProvider extends ContentProvider {
        /**
         * The selection args of each mini-program launch query, one array per call.
         */
        final List<String[]> launches = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Queries on any other path get null, meaning no answer.
            if (!uri.getPath().endsWith("launchWXMiniprogram")) {
                return null;
            }
            launches.add(args);
            // An empty one-column cursor: the launch counts as answered but returns no rows.
            return new MatrixCursor(new String[]{"value"});
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> controller : controllers) {
            // Pauses, stops and destroys every screen still held, in lifecycle order.
            controller.pause().stop().destroy();
        }
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onLogin(LoginEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onShared(ShareSuccessEvent event) {
        events.add(event);
    }

    @Test
    public void chooserSharesTheActivityAsAWebPageAndWeChatsSuccessReloadsTheManager() throws Exception {
        // WeChat must be present before sharing; without it the not-installed tip is shown
        // instead, as the test further down shows.
        installWeChat();
        PublishSuccess published = publish();
        ActivityManagerActivity manager = open(ActivityManagerActivity.class, new Intent().putExtras(ActivityManagerActivity.createIdBundle(published.id)));
        // waitFor polls until the screen has loaded the published activity from the server.
        waitFor(() -> "摄影大赛".contentEquals(((TextView) manager.findViewById(R.id.tvTitle)).getText()));
        assertEquals("0", ((TextView) manager.findViewById(R.id.tvBrowseNum)).getText().toString());

        manager.findViewById(R.id.tvShare).performClick();
        // Tapping share starts WXEntryActivity, which shows the chooser dialog.
        ActivityController<WXEntryActivity> entry = entry(shadowOf(app).getNextStartedActivity());
        // Picking 微信好友 (WeChat friends) should send to the session scene.
        VoteServerRule.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "微信好友");
        // Rebuilds the request from the intent's extras using the SDK's own bundle constructor.
        SendMessageToWX.Req req = new SendMessageToWX.Req(sentToWeChat().getExtras());
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("摄影大赛", req.message.title);
        assertEquals("快来投票", req.message.description);
        assertEquals(published.shareInfo.url, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        // A non-empty thumbnail shows the share image was fetched before the request was sent.
        assertTrue(req.message.thumbData != null && req.message.thumbData.length > 0);

        // a friend opens the shared page, then WeChat reports the share done
        new URL(published.shareInfo.url).openStream().close();
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // The response echoes the request's transaction, as WeChat's answers do.
        resp.transaction = req.transaction;
        // The answer goes to the entry that is already open, which then finishes itself.
        entry.newIntent(answerFromWeChat(resp));
        assertTrue(entry.get().isFinishing());
        // After a successful share the manager reloads and shows the single page view made above.
        waitFor(() -> "1".contentEquals(((TextView) manager.findViewById(R.id.tvBrowseNum)).getText()));
    }

    @Test
    public void directShareUsesTheSceneItsButtonNames() throws Exception {
        installWeChat();
        PublishSuccessActivity success = open(PublishSuccessActivity.class, new Intent().putExtras(PublishSuccessActivity.createArguments(publish())));
        // buttons and scenes are parallel arrays: index i pairs a button with the scene it must
        // send.
        int[] buttons = {R.id.tvWxSession, R.id.tvWxTimeLine, R.id.tvWxFavorite};
        int[] scenes = {SendMessageToWX.Req.WXSceneSession, SendMessageToWX.Req.WXSceneTimeline, SendMessageToWX.Req.WXSceneFavorite};
        for (int i = 0; i < buttons.length; i++) {
            success.findViewById(buttons[i]).performClick();
            ActivityController<WXEntryActivity> entry = entry(shadowOf(app).getNextStartedActivity());
            assertEquals(scenes[i], new SendMessageToWX.Req(sentToWeChat().getExtras()).scene);
            // Each entry is closed and dropped here, so the next click gets a fresh one and
            // closeScreens does not destroy it a second time.
            entry.pause().stop().destroy();
            controllers.remove(entry);
        }
    }

    @Test
    public void miniProgramRequestCarriesTheBannersIdAndPath() {
        // The provider is kept so its recorded launches can be read.
        WeChatProvider weChat = installWeChat();
        Activity home = open(Activity.class, new Intent());
        Navigator.shareMiniProgram(home, new MiniProgramModel("gh_vote2026", "pages/vote/index?id=7", 0));
        // Runs the launch through the entry and idles the looper so the provider query takes
        // place.
        entry(shadowOf(app).getNextStartedActivity());
        assertEquals(1, weChat.launches.size());
        // Elements 1 to 3 of the selection args must be the model's three values in order, the
        // last as text; element 0 is not checked.
        assertArrayEquals(new String[]{"gh_vote2026", "pages/vote/index?id=7", "0"}, Arrays.copyOfRange(weChat.launches.get(0), 1, 4));
    }

    @Test
    public void withoutWeChatTheTipShowsAndNothingIsSent() throws Exception {
        // No installWeChat here, so the SDK finds no WeChat.
        PublishSuccessActivity success = open(PublishSuccessActivity.class, new Intent().putExtras(PublishSuccessActivity.createArguments(publish())));
        success.findViewById(R.id.tvWxSession).performClick();
        ActivityController<WXEntryActivity> entry = entry(shadowOf(app).getNextStartedActivity());
        waitFor(() -> entry.get().isFinishing());
        assertEquals("当前未安装微信或安装的微信版本不支持当前操作，建议安装最新版微信后重试", ShadowToast.getTextOfLatestToast());
        // Nothing was started after the entry, so no request was handed to WeChat.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void eachLoginSendsItsOwnStateAndItsAnswerLogsIn() {
        installWeChat();
        // Registers so onLogin records each login result.
        EventBus.getDefault().register(this);
        List<String> states = new ArrayList<>();
        // Two rounds, to show that each login gets a state of its own.
        for (String code : new String[]{"code1", "code2"}) {
            // The WEIXIN platform extra asks the entry to start a WeChat sign-in.
            ActivityController<WXEntryActivity> entry = entry(new Intent(app, WXEntryActivity.class).putExtra("platform", "WEIXIN"));
            SendAuth.Req req = new SendAuth.Req(sentToWeChat().getExtras());
            states.add(req.state);
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = BaseResp.ErrCode.ERR_OK;
            resp.code = code;
            // Echoes the request's state, as WeChat does.
            resp.state = req.state;
            entry.newIntent(answerFromWeChat(resp));
            // EventBus delivers on the posting thread by default, so this round's LoginEvent is
            // already the last one recorded.
            LoginEvent login = (LoginEvent) events.get(events.size() - 1);
            assertTrue(login.isLoginSuccess);
            assertEquals(code, login.mParams.getCode());
        }
        assertNotEquals(states.get(0), states.get(1));
    }

    @Test
    public void qzoneReportsATextShareAsNotDone() {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // The only thing installed is a bare package entry under the QQ package name.
        shadowOf(app.getPackageManager()).installPackage(qq);
        EventBus.getDefault().register(this);
        ShareEntityBuilder text = new ShareEntityBuilder().setTitle("摄影大赛").setShareType(ShareType.TEXT);
        ActivityController<WXEntryActivity> entry = entry(new Intent(app, WXEntryActivity.class)
                .putExtras(WXEntryActivity.platformShareBundle("QQ", "QQ_QZONE", text)));
        waitFor(() -> entry.get().isFinishing());
        assertEquals("QQ空间暂不支持该类分享", ShadowToast.getTextOfLatestToast());
        // No ShareSuccessEvent was posted, because the share is reported as not done.
        assertTrue(events.isEmpty());
    }

    /** WeChat as its SDK finds it: the package with WeChat's certificate and SDK level, and its provider. */
    private WeChatProvider installWeChat() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        try {
            // Reads the certificate the SDK itself checks against, so the installed package always
            // matches it; any reflection failure fails the test.
            java.lang.reflect.Field certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
            certificate.setAccessible(true);
            weChat.signatures = new Signature[]{new Signature((String) certificate.get(null))};
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = weChat.packageName;
        weChat.applicationInfo.metaData = new Bundle();
        // The SDK reads WeChat's supported level from this metadata key.
        weChat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x28000000);
        shadowOf(app.getPackageManager()).installPackage(weChat);
        // Registers the provider under the authority the SDK queries and returns that instance.
        return Robolectric.setupContentProvider(WeChatProvider.class, "com.tencent.mm.sdk.comm.provider");
    }

    /** Publishes an activity for a logged-in user as api/vote/publish answers it. */
    private PublishSuccess publish() throws Exception {
        // A logged-in token is needed before the server will accept the publish.
        String token = server.loginAs("13800000000").token;
        HttpURLConnection connection = (HttpURLConnection) new URL(server.get().baseUrl() + "api/vote/publish").openConnection();
        // setDoOutput makes this a POST carrying the form body below.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            // The title and detail written here are what the chooser test later expects as the
            // message title and description.
            out.write(("token=" + token + "&title=" + URLEncoder.encode("摄影大赛", "UTF-8") + "&detail=" + URLEncoder.encode("快来投票", "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        JsonObject reply = JsonParser.parseReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
        // Only the reply's data object maps to PublishSuccess.
        return new Gson().fromJson(reply.get("data"), PublishSuccess.class);
    }

    /** WeChat's answer as it sends it: the response through the SDK's channel, with WeChat's token. */
    private Intent answerFromWeChat(BaseResp resp) {
        MMessageActV2.Args args = new MMessageActV2.Args();
        // Addresses the answer to this app's package, as WeChat does.
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
        args.bundle = new Bundle();
        // The SDK serializes the response into the bundle, and the token key is added beside it.
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        // send must report that it started an activity; that intent is taken from the queue
        // instead of being run, and it must target WXEntryActivity.
        assertTrue(MMessageActV2.send(app, args));
        Intent answer = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        return answer;
    }

    /** The next request the SDK hands to WeChat (after the share image is fetched). */
    private Intent sentToWeChat() {
        // A one-element array lets the lambda hand its result out.
        Intent[] sent = new Intent[1];
        waitFor(() -> {
            // Drains started intents until one is addressed to com.tencent.mm; earlier ones are
            // discarded, and any after the match stay queued.
            for (Intent i = shadowOf(app).getNextStartedActivity(); i != null && sent[0] == null; i = shadowOf(app).getNextStartedActivity()) {
                if (i.getComponent() != null && "com.tencent.mm".equals(i.getComponent().getPackageName())) {
                    sent[0] = i;
                }
            }
            // waitFor keeps polling because the SDK sends only after the share image has been
            // fetched.
            return sent[0] != null;
        });
        return sent[0];
    }

    private ActivityController<WXEntryActivity> entry(Intent started) {
        // Every intent passed in must target WXEntryActivity, otherwise the test fails here.
        assertEquals(WXEntryActivity.class.getName(), started.getComponent().getClassName());
        // setup runs create, start and resume, and the controller is recorded for closeScreens.
        ActivityController<WXEntryActivity> controller = Robolectric.buildActivity(WXEntryActivity.class, started).setup();
        controllers.add(controller);
        // Idles the main looper so work the entry posted runs before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * Opens any activity the same way as entry: it is set up, recorded for closeScreens, and the
     * main looper is idled.
     */
    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }
}
