package com.ixtaro.toupiao.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixtaro.toupiao.model.UserInfo;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

import stubserver.VoteServer;

/**
 * Shared test support. For each test it starts the server stand-in (stubserver.VoteServer) on a
 * free port, points the app at it through the system properties toupiao.baseUrl (read by
 * NetworkModule) and toupiao.uploadHost (read by ImageUploader), and clears the app's singletons
 * (built component, session, config, drafts, upload client) before and after, so each test starts
 * logged out with a fresh component.
 * <pre>
 * &#64;Rule public final VoteServerRule server = new VoteServerRule();
 * ... server.get().smsCode(phone); server.loginAs("13800000000"); VoteServerRule.waitFor(() -> ...);
 * </pre>
 */
public class VoteServerRule extends ExternalResource {

    /** Classes whose static self-typed field is a lazily built singleton. */
    private static final String[] SINGLETONS = {
            "app.vote.UserSession", "app.vote.AppConfigRepository", "app.vote.PublishVoteManager",
            "app.vote.EditVoteManager", "app.vote.AliLogger", "com.ixtaro.toupiao.util.UploadUrlCache",
            "com.ixtaro.toupiao.ui.module.update.UpdateInfoHolder"};

    private VoteServer server;

    @Override
    protected void before() throws Throwable {
        // Port 0 lets the system choose a free port; baseUrl() reports the port actually bound.
        server = VoteServer.start(0);
        System.setProperty("toupiao.baseUrl", server.baseUrl());
        System.setProperty("toupiao.uploadHost", server.baseUrl());
        // a phone has an ANDROID_ID (DeviceUuidFactory reads it for the cid report); Robolectric has none
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5f2c7a1e9b3d4c60");
        // The singletons are cleared after the properties are set, so whatever the app builds next
        // reads this test's URLs.
        resetApp();
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty("toupiao.baseUrl");
        System.clearProperty("toupiao.uploadHost");
        // This clears what the test built against this server, so the next test cannot reuse it.
        resetApp();
    }

    public VoteServer get() {
        return server;
    }

    /** Logs the app in as this phone's user (as api/user/login would), without the login screen. */
    public UserInfo loginAs(String phone) {
        UserInfo user = new Gson().fromJson(server.login(phone), UserInfo.class);
        app.vote.UserSession.getInstance().setUserInfo(user);
        return user;
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        // 200 rounds of 50 ms allow 10 s at most. A condition that already holds returns without
        // idling.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // The condition is checked once more, so the result of the last idle still counts.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Drops the built component and the app's singletons (classes that are absent are skipped). */
    public static void resetApp() {
        // Every reset is attempted separately. A class or field this build lacks is skipped
        // without affecting the others.
        try {
            Class<?> appContext = Class.forName("com.ixtaro.toupiao.app.AppContext");
            set(appContext.getMethod("getInstance").invoke(null), appContext.getDeclaredField("appComponent"));
        } catch (ReflectiveOperationException | LinkageError ignored) {
        }
        try {
            set(null, Class.forName("app.vote.ImageUploader").getDeclaredField("uploadManager"));
        } catch (ReflectiveOperationException | LinkageError ignored) {
        }
        for (String name : SINGLETONS) {
            try {
                Class<?> c = Class.forName(name);
                for (Field f : c.getDeclaredFields()) {
                    // Only static fields typed exactly as their own class are cleared; other
                    // statics keep their values.
                    if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                        set(null, f);
                    }
                }
            } catch (ReflectiveOperationException | LinkageError ignored) {
            }
        }
    }

    private static void set(Object target, Field field) throws IllegalAccessException {
        // setAccessible lets private fields be cleared.
        field.setAccessible(true);
        field.set(target, null);
    }

    /** The first view under root that shows this text, or null. */
    public static View withText(View root, String text) {
        // Only the whole text counts, not a part of it. Views are searched depth-first in child
        // order, and the first match wins.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the text as a finger would: the nearest view under it that takes clicks. */
    public static void tapText(View root, String text) {
        View view = withText(root, text);
        assertTrue("no view shows " + text, view != null);
        // Walks up from the text to the nearest view with a click listener. The matching view
        // itself is tapped if it has one.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }
}
