/*
 * Drives WebActivity's JavaScript bridge from the Java side. Each test opens the activity on the
 * server's photo template page. It then hands JSON messages to the bridge's native receiver, calls
 * the WebView's client callbacks directly, or checks a WebData URL. The helpers share one path:
 * post builds a handler call, receive delivers it through the interface registered under
 * NATIVE_NAME and idles the main looper, and bridge finds the BridgeSystemWebView in the view
 * tree. Assertions read the started intent's bare class name or Robolectric's last evaluated
 * script and last loaded URL.
 */
package com.ixtaro.toupiao.ui.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.model.WebData;
import com.ixtaro.toupiao.model.event.PublishWebDataEvent;
import com.ixtaro.toupiao.testing.VoteServerRule;
import com.ixtaro.toupiao.ui.widget.jsbridge.BridgeSystemWebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.vote.UserSession;

/**
 * Robolectric's WebView runs no script, so these post the messages the bridge script
 * (assets/bridge.js) sends for the stand-in's pages, and fire the WebView's client events.
 */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {

    @Rule
    public final VoteServerRule server = new VoteServerRule();

    /**
     * Keeps only the latest PublishWebDataEvent from the default EventBus, so it is registered
     * just around the editorCallback post it watches.
     */
    public static class Receiver {
        PublishWebDataEvent event;

        @Subscribe
        public void onEvent(PublishWebDataEvent event) {
            this.event = event;
        }
    }

    @Test
    public void pageCallsReachTheirNativeHandlers() {
        WebActivity web = open();
        // A showTitleBar of 0 is expected to hide the centre title, so title_center is no longer
        // shown.
        post(web, "title_config", "{'showTitleBar':0,'showClose':1,'showShareButton':0,'showBackButton':1}");
        assertFalse(web.findViewById(R.id.title_center).isShown());
        // A nativeShare call carrying a title and link should start the share entry activity.
        post(web, "nativeShare", "{'title':'摄影评选','link':'" + server.get().baseUrl() + "vote/1'}");
        assertEquals("WXEntryActivity", nextStarted(web));
        // native to page: the share button asks the page for its share info, the reply is shared
        web.findViewById(R.id.title_right).performClick();
        // The callback id native_1 seen in the evaluated script is the id the page's reply must
        // quote as responseId to reach the waiting native callback.
        assertTrue(shadowOf(bridge(web)).getLastEvaluatedJavascript().contains("\"handlerName\":\"getShareInfo\",\"data\":\"\",\"callbackId\":\"native_1\""));
        // responseData is itself a JSON string, so its inner quotes are written as \' here and
        // receive turns them into \" before posting.
        receive(web, "{'responseId':'native_1','responseData':'{\\'title\\':\\'摄影评选\\'}'}");
        assertEquals("WXEntryActivity", nextStarted(web));

        // createVoteActivity opens the publish screen for a logged-in user and the login screen
        // otherwise, so the same handler is tried in both session states.
        server.loginAs("13800000000");
        post(web, "createVoteActivity", "{'template_key':'photo','banner_url':'" + server.get().baseUrl() + "static/template-a.png','key':'photo'}");
        assertEquals("PublishActivity", nextStarted(web));
        UserSession.getInstance().logout();
        post(web, "createVoteActivity", "{'template_key':'photo','key':'photo'}");
        assertEquals("LoginActivity", nextStarted(web));

        Receiver receiver = new Receiver();
        EventBus.getDefault().register(receiver);
        // Each handler that ends its activity gets a fresh one, because editorCallback,
        // manageVoteActivity and finish each leave it finishing.
        WebActivity editor = open();
        post(editor, "editorCallback", "{'id':'1','data':'活动详情'}");
        EventBus.getDefault().unregister(receiver);
        assertEquals("活动详情", receiver.event.data);
        assertTrue(editor.isFinishing());

        WebActivity vote = open();
        post(vote, "manageVoteActivity", "{'id':'1001'}");
        assertEquals("ActivityManagerActivity", nextStarted(vote));
        assertTrue(vote.isFinishing());

        WebActivity page = open();
        // A null data goes into the message as JSON null, not as the string "null".
        post(page, "finish", null);
        assertTrue(page.isFinishing());
    }

    @Test
    public void nonHttpLinkGoesToTheSystemAndHttpLinkLoadsInPlace() {
        WebActivity web = open();
        BridgeSystemWebView view = bridge(web);
        // A true result means the WebView does not load the link itself; the tel: link goes out as
        // an ACTION_VIEW intent with the URL unchanged.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "tel:10086"));
        Intent intent = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("tel:10086", intent.getDataString());

        // An http link is also taken over, but it is reloaded in the same view with a phone_sdk
        // query parameter appended, so only the prefix is compared.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, server.get().baseUrl() + "vote/1"));
        assertTrue(shadowOf(view).getLastLoadedUrl().startsWith(server.get().baseUrl() + "vote/1?phone_sdk="));
    }

    @Test
    public void editContentReachesThePageWhole() {
        // The text holds a space and an ampersand, and it decodes back whole, so WebData encodes
        // it and the ampersand does not split it into a second parameter.
        String url = WebData.newInstance(server.get().baseUrl() + "template/photo").setEditContent("摄影 & 绘画大赛").getUrl();
        assertEquals("摄影 & 绘画大赛", Uri.parse(url).getQueryParameter("editContent"));
    }

    @Test
    public void loadingShowsUntilThePageFinishesWhichInjectsTheBridge() {
        WebActivity web = open();
        BridgeSystemWebView view = bridge(web);
        ProgressBar bar = web.findViewById(R.id.pBar);
        // The bar is visible from the start, before any progress callback arrives.
        assertTrue(bar.isShown());
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 40);
        assertEquals(40, bar.getProgress());
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, "摄影评选");
        assertEquals("摄影评选", ((TextView) web.findViewById(R.id.title_center)).getText().toString());

        shadowOf(view).getWebViewClient().onPageFinished(view, server.get().baseUrl() + "template/photo");
        assertFalse(bar.isShown());
        assertTrue(shadowOf(view).getLastEvaluatedJavascript().contains("window.WebViewJavascriptBridge = {"));
    }

    /**
     * Builds a new WebActivity through its full lifecycle on the photo template page, with the
     * arguments WebActivity itself creates.
     */
    private WebActivity open() {
        Intent intent = new Intent().putExtras(WebActivity.createArguments(WebData.newInstance(server.get().baseUrl() + "template/photo")));
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    /** Posts a page's call as bridge.js does: callHandler(name, JSON.stringify(data)). */
    private static void post(WebActivity web, String handler, String data) {
        JsonObject message = new JsonObject();
        message.addProperty("handlerName", handler);
        // Single quotes in the test literals stand for double quotes, so data can be written
        // without escaping. data stays a string inside the message, as JSON.stringify would leave
        // it.
        message.addProperty("data", data == null ? null : data.replace('\'', '"'));
        receive(web, message.toString());
    }

    /**
     * Turns \' into \" and the remaining ' into ", then calls postMessage on the receiver; idling
     * the main looper runs the tasks it queued before the caller asserts.
     */
    private static void receive(WebActivity web, String json) {
        BridgeSystemWebView view = bridge(web);
        ((BridgeSystemWebView.NativeReceiver) shadowOf(view).getJavascriptInterface(BridgeSystemWebView.NATIVE_NAME)).postMessage(json.replace("\\'", "\\\"").replace('\'', '"'));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches the window's decor view depth first and returns the first BridgeSystemWebView it
     * meets, or null.
     */
    private static BridgeSystemWebView bridge(WebActivity web) {
        return find(web.getWindow().getDecorView());
    }

    private static BridgeSystemWebView find(View view) {
        if (view instanceof BridgeSystemWebView) {
            return (BridgeSystemWebView) view;
        }
        // The instanceof test is part of the loop condition, so a leaf view skips the loop and
        // falls through to null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            BridgeSystemWebView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String nextStarted(WebActivity web) {
        // getNextStartedActivity consumes the intent, so each call sees the next start. Dropping
        // everything up to the last dot leaves only the class name, so a name such as
        // WXEntryActivity matches in any package.
        return shadowOf(web).getNextStartedActivity().getComponent().getShortClassName().replaceAll(".*\\.", "");
    }
}
