package com.ixtaro.toupiao.ui.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.ixtaro.toupiao.testing.VoteServerRule.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.testing.VoteServerRule;
import com.ixtaro.toupiao.util.CacheManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;

import stubserver.VoteServer;

/**
 * Start, main screen and home against the server stand-in (its template groups 评选/报名 and
 * templates 摄影评选/人气之星 come from stubs/server/stubserver/data/home.json).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeStartTest {

    /**
     * Supplies the server the app loads from; get() returns it.
     */
    @Rule
    public final VoteServerRule server = new VoteServerRule();

    @Test
    public void firstStartAsksTheAgreementAndConfirmShowsHomeWhileTheSecondStartSkipsIt() {
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The agreement is the latest dialog shown during setup.
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());
        // Confirming lets the start go on to load home; the names checked come from the server's
        // home data.
        agreement.findViewById(R.id.tvSure).performClick();
        waitFor(() -> texts(first).contains("摄影评选"));
        assertTrue(texts(first).contains("评选") && texts(first).contains("报名") && texts(first).contains("人气之星"));

        // A second start in the same test shows no agreement: the count of shown dialogs stays at
        // one.
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        waitFor(() -> texts(second).contains("摄影评选"));
    }

    @Test
    public void failingHomeLoadShowsRetryAndRetryLoads() throws Exception {
        // The port is kept so a new server can be started on the same address after the rule's
        // server is stopped.
        int port = URI.create(server.get().baseUrl()).getPort();
        server.get().stop();
        // With this flag set, the start goes straight to loading home, like the second start in
        // the first test.
        CacheManager.getInstance().putBoolean("agreement_privacy", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.findViewById(R.id.tvReloadButton) != null && main.findViewById(R.id.tvReloadButton).isShown());

        // Restarted on the same port; the finally block stops it even when the wait fails.
        VoteServer again = VoteServer.start(port);
        try {
            main.findViewById(R.id.tvReloadButton).performClick();
            waitFor(() -> texts(main).contains("摄影评选"));
        } finally {
            again.stop();
        }
    }

    @Test
    public void createWhileLoggedOutOpensLogin() {
        CacheManager.getInstance().putBoolean("agreement_privacy", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clicked before home has loaded: while logged out, create starts login.
        main.findViewById(R.id.ivCreate).performClick();
        assertEquals("LoginActivity", nextStarted(main));

        // After home loads, the tvCreate button inside the home content leads to login as well.
        waitFor(() -> texts(main).contains("摄影评选"));
        main.findViewById(R.id.tvCreate).performClick();
        assertEquals("LoginActivity", nextStarted(main));
    }

    @Test
    public void deepLinkOpensThePageItNames() {
        // The data query parameter is URL-encoded JSON naming the class to open.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("toupiao://open?data=" + Uri.encode("{\"className\":\"VersionInfoActivity\"}")));
        // Resolving through the package manager checks that MainActivity handles this link.
        String handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name;
        assertEquals(MainActivity.class.getName(), handler);

        CacheManager.getInstance().putBoolean("agreement_privacy", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        // MainActivity reads the link and starts the activity the JSON names.
        assertEquals("VersionInfoActivity", nextStarted(main));
    }

    /** The simple name of the activity the started intent resolves to, through the manifest. */
    static String nextStarted(Activity activity) {
        // getNextStartedActivity takes the intent off the queue, so each call sees the next start;
        // with nothing started it is null and the next line throws.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Explicit intents carry a component; implicit ones are resolved through the package
        // manager.
        String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                : activity.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        // Keeps the part after the last dot, e.g. "a.b.LoginActivity" gives "LoginActivity".
        return name.substring(name.lastIndexOf('.') + 1);
    }

    /** The texts of the visible views on the screen. */
    static String texts(Activity activity) {
        StringBuilder sb = new StringBuilder();
        // Starts at the window's decor view; dialogs have their own windows, so their texts are
        // not included.
        collect(activity.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        // A view that is not VISIBLE hides its whole subtree, so the walk stops there.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            // Each text ends with a newline; contains checks can still match part of a longer
            // text.
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }
}
